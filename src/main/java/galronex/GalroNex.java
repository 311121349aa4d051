/*
 * Builds a semicolon-separated balance matrix file for one or more bodies from the monthly ledger
 * and current-account XML documents stored in CONTABIL_TRIBUNAL_ARQUIVO. The constructor loads the
 * account and nature de-para maps. gerarGalroNex then works through each body: it loads the layout
 * rows, runs processarContaCorrente before processarContaContabil and drops rows whose four values
 * are all zero. It writes the CSV only when no inconsistency was recorded. Both passes translate
 * ledger codes through the de-para lists and fold each movement into the matching Conta with
 * acumular. The two Conta lists, the inconsistency list, empenhos and xml_resto are instance state
 * shared by these calls.
 */
package galronex;

import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.ArrecadacaoDiaria_;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.xml.ConcessaoAdiantamentos_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DevolucaoAdiantamentos_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.contascorrentes.xml.DomicilioBancario_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.EmpenhoEmitido_;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.contascorrentes.xml.InscricaoRPNaoProcessado_;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;
import syriria.contascorrentes.xml.PreEmpenho_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import syriria.contascorrentes.xml.ReceitaArrecadar_;
import syriria.contascorrentes.xml.ReforcoEmpenho_;
import syriria.contascorrentes.xml.UtilizadoAdiantamentos_;
import syriria.contascorrentes.xml.VencimentoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipInputStream;

import galronex.classes.ChavePrimaria;
import galronex.classes.Conta;
import galronex.classes.ContaDeParaFonteRecurso;
import galronex.classes.Inconsistencia;
import galronex.classes.NaturezaDespesaDallelix;
import galronex.classes.NaturezaReceitaDallelix;

public class GalroNex {
    /**
     * Body ids handled in list order by gerarGalroNex. The layout rows of every body are appended
     * to the same two Conta lists and told apart by their orgao field.
     */
    private List<String> orgaos;
    private Acesso acesso;
    /**
     * Reference month chosen by the caller. Months 12 and 13 trigger extra work. Month 12 with
     * restosPagar adds a generated month-13 ledger pass. Month 13 reads current-account files
     * through month 14 and adds a month-14 ledger pass.
     */
    private int mes;
    private String caminho;
    /**
     * Layout rows with none of the NR, ND or FS types, one Conta per account and type combination
     * per body. Lookups use indexOf, so Conta.equals decides which incoming movement lands on
     * which row. gerarGalroNex replaces the list with its non-zero rows after each body.
     */
    private List<Conta> mapContasContabil;
    /**
     * Layout rows that have NR, ND, FS or FR among their types. processarConta appends clones
     * carrying function, source and nature, so the list grows by one row per distinct combination
     * found in the movements.
     */
    private List<Conta> mapContasCorrente;
    /**
     * DALLELIX expense natures. From 2020 on they are 8-character prefixes; before that they are
     * full leaf codes. retornarNDDallelix reads them through contemDespesaDallelix or indexOf.
     */
    private List<NaturezaDespesaDallelix> mapNaturezaDespesa;
    private List<NaturezaReceitaDallelix> mapNaturezaReceita;
    /**
     * Every problem found in any pass. Nothing in this class clears it, so any entry blocks the
     * CSV in gerarGalroNex. Some places check contains before adding; duplicates are removed
     * through a HashSet before display.
     */
    private List<Inconsistencia> mapInconsistencias;
    /**
     * Emission records taken from the accumulated current-account data of the body being
     * processed, rebuilt by processarContaCorrente. processarValoresEmpenhos looks here for the
     * emission whose number matches an annulment, liquidation, payment or similar record.
     */
    private List<EmissaoEmpenho_> empenhos;
    /**
     * Progress bar and log table. Every pass and most lookups write to it, so it must be set
     * before generation starts.
     */
    private DlgGalroNex dlg ;
    /**
     * Current-year account de-para from ledger code to DALLELIX code. Both passes check it first.
     */
    private List<ContaDeParaFonteRecurso> mapContaDePara;
    /**
     * Consulted only when an account has no mapping in the current or previous year, to supply the
     * suggested id_plano_dallelix key of the recorded inconsistency.
     */
    private List<ContaDeParaFonteRecurso> mapContaDeParaAnterior;
    /**
     * Previous-year account de-para, filled in the constructor with Global.exercicio - 1. Both
     * passes use it when the current-year list has no match for a ledger code.
     */
    private List<ContaDeParaFonteRecurso> mapContaDeParaResto;
    /**
     * Text of generated XML fragments for the three accounts listed in the December switch
     * statements. processarContaCorrente resets and fills it from current accounts.
     * processarContaContabil resets it before the month-12 pass, refills it from ledger movements
     * and consumes it in the month-13 pass.
     */
    private String xml_resto;
    /**
     * Set by the caller and only effective when mes is 12. There it enables the restos validation,
     * the fragment generation and the extra month-13 ledger pass.
     */
    private boolean restosPagar;
    /**
     * Revenue de-para keyed and valued by 8-character prefixes, filled once in the constructor and
     * read by retornarNRDallelix.
     */
    private HashMap<String, String> mapReceitaDePara;
    /**
     * Expense de-para keyed and valued by 8-character prefixes, filled once in the constructor and
     * read by retornarNDDallelix.
     */
    private HashMap<String, String> mapDespesaDePara;

    /**
     * Formats CSV amounts with a dot as decimal separator, no grouping, no forced decimals and at
     * most two fraction digits. For example, 1234.5 prints as 1234.5 and 10.0 prints as 10.
     */
    DecimalFormat df;
    /**
     * Transaction opened in the constructor. The ficha and bank source lookups, the complement
     * lookups and the previous-year nature lookups all reuse it.
     */
    EddyConnection c;

    /**
     * Stores the run parameters, opens the shared transaction and loads the revenue, expense and
     * account de-para maps once. A new instance is therefore needed to see changes to those
     * tables. SQL failures while loading the account maps are only logged, which leaves the lists
     * partly filled and lets generation go on.
     */
    public GalroNex(List<String> orgaos, int mes, String caminho, Acesso acesso, DlgGalroNex dlg, boolean restosPagar) {
        mapContasContabil = new ArrayList<>();
        mapContasCorrente = new ArrayList<>();
        mapNaturezaDespesa = new ArrayList<>();
        mapNaturezaReceita = new ArrayList<>();
        mapInconsistencias = new ArrayList<>();
        mapContaDePara = new ArrayList<>();
        mapContaDeParaAnterior = new ArrayList<>();
        mapContaDeParaResto = new ArrayList<>();

        empenhos = new ArrayList<>();
        this.orgaos = orgaos;
        this.acesso = acesso;
        this.mes = mes;
        this.caminho = caminho;
        this.df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        this.df.setMaximumFractionDigits(2);

        c = acesso.novaTransacao();
        
        this.dlg = dlg;
        this.restosPagar = restosPagar;
        
        // Both prefix maps must exist before gerarGalroNex runs, because the nature translators
        // call get on them without a null check.
        preencherDeParaReceita();
        preencherDeParaDespesa();

        
        // preencherDePara is called first, so a SQL failure there skips the previous-year load as
        // well; both are only logged.
        try {
            preencherDePara();

            // Loads the year before Global.exercicio into mapContaDeParaResto. Both passes fall
            // back to it when the current-year list has no entry for a ledger code.
            preencherDeParaResto(Global.exercicio - 1);
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Maps each ledger account of the current year to its DALLELIX account. The lookup object
     * compares on the contra-account, so the match runs from the ledger code to the DALLELIX code.
     */
    private void preencherDePara() throws SQLException {
        // The join turns the stored register id into the ledger code, so each row becomes a pair
        // of DALLELIX code and ledger code, ordered by the DALLELIX code.
        String sql = "select cpcs.id_plano_dallelix, cpc.id_plano as id_plano_syriria  \n"
                + "from CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA cpcs\n"
                + "inner join contabil_plano_conta cpc on cpc.id_regplano=cpcs.id_regplano_syriria\n"
                + "where cpcs.id_exercicio = " + Global.exercicio + " \n"
                + "ORDER by cpcs.id_plano_dallelix";
        ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

        int cont = 0;
        while (rs.next()) {
            cont++;
            mapContaDePara.add(new ContaDeParaFonteRecurso(rs.getString("id_plano_dallelix"), rs.getString("id_plano_syriria"), null));
        }
        // An empty result only raises an alert. Processing continues, and every ledger code the
        // previous-year map does not cover then becomes an inconsistency in the passes.
        if (cont == 0) {
            Util.mensagemAlerta("Não foi encontrado De/Para de contas da MSC para o exercício: " + Global.exercicio);
        }
    }

    /**
     * Preenche mapa de para resto pelo id_exercicio passado.
     * @param ano
     * @throws SQLException 
     */
    private void preencherDeParaResto(int ano) throws SQLException {
        // Same query as preencherDePara but for the given year. The constructor passes the
        // previous exercise.
        String sql = "select cpcs.id_plano_dallelix, cpc.id_plano as id_plano_syriria  \n"
                + "from CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA cpcs\n"
                + "inner join contabil_plano_conta cpc on cpc.id_regplano=cpcs.id_regplano_syriria\n"
                + "where cpcs.id_exercicio = " + ano + " \n"
                + "ORDER by cpcs.id_plano_dallelix";
        ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

        int cont = 0;
        while (rs.next()) {
            cont++;
            mapContaDeParaResto.add(new ContaDeParaFonteRecurso(rs.getString("id_plano_dallelix"), rs.getString("id_plano_syriria"), null));
        }
        // A missing previous-year mapping only alerts; the run continues with the current-year
        // list alone.
        if (cont == 0) {
            Util.mensagemAlerta("Não foi encontrado De/Para Restos de contas da MSC para o exercício: " + ano);
        }
    }

    /**
     * Runs the whole generation. It loads the nature tables, then for each body loads the layouts,
     * processes current and ledger accounts and keeps the non-zero rows. It returns false when the
     * restos validation fails or inconsistencies exist, and true after the file is written.
     * Exceptions thrown by the passes, such as missing files, sources or natures, propagate to the
     * caller and no file is written.
     */
    public boolean gerarGalroNex() throws SQLException, IOException, CloneNotSupportedException, Exception {
        // Only the two account lists are reset. mapInconsistencias, mapNaturezaDespesa and
        // mapNaturezaReceita keep whatever earlier calls on this same instance put in them.
        mapContasContabil.clear();
        mapContasCorrente.clear();
        
        /**
         * Carregando tabela de do-para natureza de despesa
         */
        if(Global.exercicio >= 2020){
            // From 2020 on, the expense nature table holds 8-digit codes matched by prefix. Before
            // that, the hierarchical fallback table in retornarNDDallelix is used.
            carregaMapNaturezaDespesa();
        }
        else{
            // Before 2020 the leaf-code table is loaded instead, which retornarNDDallelix matches
            // in three generalising steps.
            carregaMapNaturezaDespesa_Anterior();
        }
        
        // Revenue natures are loaded the same way for every year, although retornarNRDallelix only
        // consults them from 2020 on.
        carregaMapNaturezaReceita();

        /**
         * PROCESSAR ÓRGÃO
         */
        for (String org : orgaos) {

            /**
             * CARREGAR LAYOUT DE CONTAS
             */
            dlg.setLogTabela("Log", "Informativo", "Início", "Carregando contas da Matriz do órgão " + org + "...");
            // Each call appends this body's layout rows, so the lists end up holding the rows of
            // every body in orgaos.
            carregaMapContasContabil(org);
            carregaMapContasCorrente(org);

            /**
             * PROCESSAR CONTA CORRENTE
             */
            dlg.setLogTabela("Log", "Informativo", "Processamento", "Processando valores das contas do órgão " + org + "...");

            // A false return comes only from the December or month-13 restos validation. The
            // remaining bodies are then not processed and no file is written.
            if (!processarContaCorrente(org)) {
                return false;
            }

            // Rows whose saldo inicial, crédito, débito and saldo final are all zero are dropped.
            // Rows of earlier bodies pass through this filter again and stay, because they were
            // already non-zero.
            List<Conta> lstAux = new ArrayList<>();
            for (Conta c : mapContasCorrente) {
                if (verificaContaSaldo(c)) {
                    if (Global.exercicio > 2021) {
                        // From 2022 the source keeps only its first four characters, so 15000000
                        // becomes 1500. Running this again on the same row in a later body's loop
                        // leaves a four-character value unchanged.
                        c.setFonteRecurso(c.getFonteRecurso().isEmpty() ? "" : c.getFonteRecurso().substring(0,4));
                    }
                    
                    lstAux.add(c);
                }
            }
            mapContasCorrente = lstAux;

            /**
             * PROCESSAR CONTA CONTÁBIL
             */
            processarContaContabil(org, mes);
            // The month-13 pass reads no stored file. It parses the fragments the month-12 pass
            // left in xml_resto, so these two calls must stay in this order.
            if (mes == 12 && restosPagar) {
                processarContaContabil(org, 13);
            }
            // In month 13 the ledger is read twice. The month-13 pass skips M14 accounts. The
            // month-14 pass processes those accounts with their opening balance and zeroes the
            // opening balance of every other account.
            if (mes == 13) {
                processarContaContabil(org, 14);
            }

            // Ledger rows get the same zero filter and the same four-character source cut as the
            // current rows above.
            lstAux = new ArrayList<>();
            for (Conta c : mapContasContabil) {
                if (verificaContaSaldo(c)) {
                    if (Global.exercicio > 2021) {
                        c.setFonteRecurso(c.getFonteRecurso().isEmpty() ? "" : c.getFonteRecurso().substring(0, 4));
                    }
                    
                    lstAux.add(c);
                }
            }
            mapContasContabil = lstAux;
        }

        /**
         * VERIFICAR INCONSISTÊNCIAS
         */
        if (verificaInconsistencias()) {
            dlg.setLogTabela("Aviso", "Informativo", "Falha ao gerar", "Arquivo não gerado pois foram encontradas inconsistências...");

            // The HashSet collapses duplicates, so Inconsistencia.equals and hashCode decide what
            // the dialog lists, and the order shown follows the set's iteration order.
            DlgInconsistencias dlgInconsistencias = new DlgInconsistencias(acesso, new ArrayList<>(new HashSet(mapInconsistencias)));
            dlgInconsistencias.setVisible(true);

            return false;
        }

        /**
         * GERAR ARQUIVO CSV
         */
        dlg.setLogTabela("Log", "Informativo", "Finalizando", "Exportando arquivo...");
        // Reached only when no inconsistency exists. The ledger and current rows are written
        // together into one file.
        gerarArquivoCSV();
        dlg.setLogTabela("Log", "Informativo", "Finalizado", "Arquivo exportado");
        Util.mensagemInformacao("Matriz de Saldo Contábil gerada com sucesso!");

        return true;
    }

    /**
     * A row is kept when any of its four values is non-zero. For example, saldo inicial 0, crédito
     * 0, débito 12.5 and saldo final 0 is kept, while four zeros are dropped.
     */
    private boolean verificaContaSaldo(Conta c) {
        if (c.getSaldoInicial() == 0 && c.getCredito() == 0 && c.getDebito() == 0 && c.getSaldoFinal() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Reads the ledger document for mes_gerar, or on the December month-13 pass the generated
     * restos document, and folds each movement into the matching layout row. Each ledger code is
     * translated through the de-para lists first. Codes missing from the layout are skipped, as
     * are codes in the fixed list of cNivel6PcaspcNivel5Mcasp and source-bearing accounts already
     * handled as current accounts.
     */
    private void processarContaContabil(String org, int mes_gerar) throws SQLException, IOException, CloneNotSupportedException {
        ArrayList<MovimentoMensal_> ms;
        MovimentoMensal_ c;
        EddyConnection co = null;
        String xml = "";
        // Starts at 1, grows with each superávit split and is only printed in the finally block.
        int contasNaoAcumuladas = 1;

        // The fragments are cleared before every pass except the December month-13 one. That way
        // the month-12 pass starts empty, and month 13 can still read what month 12 built.
        if(this.mes == 12 && mes_gerar != 13)
            this.xml_resto = "";
        
        try{
            // In December, month 13 comes only from xml_resto. When xml_resto is empty, xml stays
            // empty and the pass does nothing.
            if (mes == 12 && mes_gerar == 13) {
                /**
                 * CARREGAR XML CONTABIL RESTOS
                 */
                if (!xml_resto.isEmpty()) {
                    xml = prepararXmlRestos("CONTABIL", xml_resto);
                }
            }
            else {
                /**
                 * CARREGAR XMLS CONTABIL
                 */
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                        + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and MES_REFERENCIA = " + mes_gerar + "\n"
                        + "and DESCRICAO like 'SYRIRIA - CONTA CONTABIL ISOL%'";

                co = acesso.novaTransacao();
                // Only the first matching row is read. The query asks for the stored document of
                // this body, year and month whose description starts with the ledger prefix.
                ResultSet rs = co.createEddyStatement().executeQuery(sql);
                // A missing document shows an error and aborts the whole generation through the
                // RuntimeException.
                if (!rs.next()) {
                    Util.mensagemErro("Estão faltando arquivos contábil do orgão: " + org);
                    throw new RuntimeException("Estão faltando arquivos contábil do orgão: " + org);
                }

                // A COMPACTADO value of S means the column holds a zip archive; any other value is
                // read as raw bytes. Both are decoded with the platform default charset.
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }

                rs.getStatement().close();
            }
            
            if (!xml.isEmpty()) {
                /**
                 * EXTRAIR REGISTROS DO XML MENSAL
                 */               
                BalanceteContabilGeral_ b;
                try {
                    // XmlFriendlyReplacer with "_-" and "_" writes dollar signs as "_-" and keeps
                    // single underscores in names as they are, instead of doubling them.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasContabeis.prepararXStream(x, null, Global.exercicio);
                    b = (BalanceteContabilGeral_) x.fromXML(xml);
                } catch (Exception ex) {
                    // Any parse failure is reported with the same missing-files message and aborts
                    // the run.
                    Util.mensagemErro("Estão faltando arquivos contábil do orgão: " + org);
                    throw new RuntimeException(ex);
                }

                /**
                 * PROCESSAR
                 */
                ms = b.getMovimentoContabil();
                // The progress bar is sized to this document's movements and advanced once per
                // movement, whether it is skipped or not.
                dlg.getPbProgresso().setMaximum(ms.size());
                dlg.getPbProgresso().setValue(0);
                int i = 0;
                for (MovimentoMensal_ c1 : ms) {
                    c = c1;
                    
                    dlg.getPbProgresso().setValue(dlg.getPbProgresso().getValue() + 1);

                    /**
                    * Salvar contas para o xml de resto a pagar.
                    */
                    if(mes == 12 && mes_gerar == 12 && restosPagar){
                       // Only the month-12 pass of a December run with restosPagar builds
                       // fragments. Each of the three accounts yields two entries: one for the
                       // paired code given as first argument and one for the account itself. See
                       // gerarXmlRestos.
                       switch (c.getCodigoContabil().getContaContabil()) {
                           case "622130100":
                               xml_resto += gerarXmlRestos("CONTABIL", null, c, "622130500", "622130100", org);
                               break;
                           case "622130200":
                               xml_resto += gerarXmlRestos("CONTABIL", null, c, "622130600", "622130200", org);
                               break;
                           case "622130300":
                               xml_resto += gerarXmlRestos("CONTABIL", null, c, "622130700", "622130300", org);
                               break;
                       }
                    }
                    boolean continuar = true, contaEnc = false;

                    /**
                     * VERIFICA SE A CONTA DEVE SEGUIR
                     * contaEnc SERÁ TRUE SE A CONTA
                     * FOR MARCADA PARA ENCERRAR (M14);
                     * NESSE CASO ELA NÃO É PROCESSADA
                     * NO MÊS 13
                     */
                    if (mes == 13) {
                        // In month 13 every movement costs one query. Accounts whose encerramento
                        // is M14 are flagged contaEnc; they are skipped in the month-13 pass but
                        // processed in the month-14 pass. co is set here because both passes of
                        // month 13 read a stored document.
                        String sql_cpc = "select encerramento, id_plano \n"
                                + "from contabil_plano_conta cpc \n"
                                + "where cpc.id_exercicio = " + Global.exercicio + " \n"
                                + "and encerramento in ('M14') \n"
                                + "and cpc.id_plano = " + Util.quotarStr(c.getCodigoContabil().getContaContabil());
                        ResultSet rs_cpc = co.createEddyStatement().executeQuery(sql_cpc);
                        if (rs_cpc.next()) {
                            contaEnc = true;
                            if (mes_gerar == 13) {
                                continuar = false;
                            }
                        }
                    }

                    if (continuar) {
                        /**
                        * ACUMULAR
                        */
                        Conta contaEquals = new Conta(); //Conta em que o sistema irá procurar no mapa
                        contaEquals.setOrgao(org);
                        contaEquals.setConta(c.getCodigoContabil().getContaContabil());

                        // The probe holds only the contra-account, so contains and equals match
                        // list entries by ledger code. Current-year entries win, then last year's.
                        // With neither, an inconsistency is recorded and the unmapped ledger code
                        // itself is looked up in the layout.
                        ContaDeParaFonteRecurso dePara = new ContaDeParaFonteRecurso();
                        dePara.setContraPartida(contaEquals.getConta());
                        if (mapContaDePara.contains(dePara)) {
                            for (ContaDeParaFonteRecurso aux : mapContaDePara) {
                                if (aux.equals(dePara)) {
                                    // A blank target is logged as an error but still copied, so
                                    // the layout lookup below then runs with the blank code.
                                    if (aux.getConta().trim().isEmpty()) {
                                        dlg.setLogTabela("Inconsistência", "Erro", "Falha ao gerar", "Não foi encontrado relacionamento para conta " + contaEquals.getConta() + ", verifique o DE-PARA.");
                                    }
                                    contaEquals.setConta(aux.getConta());
                                    break;
                                }
                            }
                        } else if (mapContaDeParaResto.contains(dePara)) {
                            // This loop has no break. When several previous-year entries share the
                            // ledger code, the last one in query order is applied.
                            for (ContaDeParaFonteRecurso aux : mapContaDeParaResto) {
                                if (aux.equals(dePara)) {
                                    contaEquals.setConta(aux.getConta());
                                }
                            }
                        } else {
                            String contaDallelix = "";

                            if (mapContaDeParaAnterior.contains(dePara)) {
                                for (ContaDeParaFonteRecurso aux : mapContaDeParaAnterior) {
                                    if (aux.equals(dePara)) {
                                        contaDallelix = aux.getConta();
                                        break;
                                    }
                                }
                            }

                            // With no previous-year mapping, the ledger code itself is reported as
                            // the suggested DALLELIX key.
                            if (contaDallelix.isEmpty()) {
                                contaDallelix = contaEquals.getConta();
                            }

                            // The inconsistency records the mapping table and both key values of
                            // the missing row. The suggested DALLELIX key is last year's code or,
                            // failing that, the ledger code.
                            Inconsistencia inc = new Inconsistencia();
                            inc.setIdentificador("Plano Conta Syriria - " + contaEquals.getConta());
                            inc.setTipo("PLANO_CONTA_DALLELIX_SYRIRIA");
                            inc.setTabela("CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA");
                            inc.getChaves().add(new ChavePrimaria("id_plano_dallelix", contaDallelix));
                            inc.getChaves().add(new ChavePrimaria("id_plano_syriria", contaEquals.getConta()));

                            // contains relies on Inconsistencia.equals, so the log line is written
                            // once per distinct inconsistency even when the account appears in
                            // many movements.
                            if (!mapInconsistencias.contains(inc)) {
                                dlg.setLogTabela("Inconsistência", "Plano Conta", contaEquals.getConta(), "De/Para do Plano de Conta: " + contaEquals.getConta() + ", NÃO encontrado no exercício corrente: " + Global.exercicio + " e também no anterior: " + (Global.exercicio - 1));
                                mapInconsistencias.add(inc);
                            }
                        }

                        // The fixed list is checked against the ledger code, before mapping. Those
                        // five codes are never accumulated in this pass, whatever they map to.
                        if(mapContasContabil.indexOf(contaEquals) == -1
                                || cNivel6PcaspcNivel5Mcasp().contains(c.getCodigoContabil().getContaContabil())){
                            continue;
                        }

                        // indexOf gives the first equal row, and that row is changed in place, so
                        // later movements of the same account add to it.
                        Conta conta = mapContasContabil.get(mapContasContabil.indexOf(contaEquals));

                        //Quando o superávit do plano difere do da conta, a conta é duplicada: a cópia guarda os valores
                        //já acumulados e a original é zerada e passa a usar o superávit do plano
                        String superavitMcasp = getSuperavit(c.getCodigoContabil().getContaContabil(), Global.exercicio);
                        // Example: the row has superávit F and the plan row has P. A clone holding
                        // the values so far is appended to the list, the original is zeroed and
                        // set to P, and this movement then accumulates into the original. For
                        // 213120000 the split happens whenever both values are non-null, even when
                        // they are equal. getSuperavit returns F when the plan has no level-6 row.
                        if(conta != null && conta.getSuperavit() != null && superavitMcasp != null &&
                                (!Objects.equals(superavitMcasp.trim(), conta.getSuperavit().trim())
                                        ||  isAmbosSuperavitValidos(conta.getConta()))) {
                            Conta contaAux = (Conta) conta.clone();
                            this.mapContasContabil.add(contaAux);
                            conta.setSaldoInicial(0.0);
                            conta.setCredito(0.0);
                            conta.setDebito(0.0);
                            conta.setSaldoFinal(0.0);
                            //somente a conta original é que é alterada os outros valores
                            conta.setSuperavit(superavitMcasp); //seta o superavit da tabela contabil_plano_conta
                            contasNaoAcumuladas++;
                        }
                        
                        //Contas que exigem fonte de recurso e já são tratadas como conta corrente são ignoradas aqui;
                        //as demais recebem a fonte padrão
                        if(conta.exigeFonteRecurso()){
                           // The probe carries body and mapped code, so a hit means the
                           // current-account pass has a row for this account and the ledger
                           // movement is dropped. Otherwise the default source 15000000 is set,
                           // which gerarGalroNex cuts to 1500 from 2022.
                           if(this.mapContasCorrente.indexOf(contaEquals) != -1){
                               continue;
                            }
                            else{
                               conta.setFonteRecurso("15000000");
                           }
                        }
                        //No mês 14, contas que não são de encerramento começam com saldo inicial zero
                        if(mes == 13 && mes_gerar == 14 && !contaEnc){
                            // The parsed movement object itself is changed before acumular reads
                            // it. M14 accounts keep their opening balance in the month-14 pass.
                            c.getMovimentoContabil().setSaldoInicial(0.0);
                        }
                        // Passing contabil keeps acumular's closing rule, which applies only to
                        // current accounts, out of this pass.
                        acumular(conta, c.getMovimentoContabil(), "contabil", false);
                    }
                }

            }
        } finally {
            // The finally block runs even when the pass aborts. The connection is closed only if a
            // stored document was queried.
            System.out.println("Total de contas alteradas Superavit e acumulação :" + contasNaoAcumuladas);
            if (co != null) {
                co.close();
            }          
            System.gc();
        }
    }
    
    /**
     * Loads every stored current-account document of the year up to the reference month and lets
     * ArquivoAnteriorAcumulado combine them. Each record then goes to processarConta, first
     * through the de-para lists and otherwise under its own ledger code. In December with
     * restosPagar the generated fragments are parsed as one more document and processed the same
     * way. Returns false only when the restos validation fails.
     */
    private boolean processarContaCorrente(String org) throws SQLException, IOException, CloneNotSupportedException, Exception{
        DetalheMovimentoMensal_[] meses;
        EddyConnection co = null;
        int cont;
        String xml;
        boolean processou, out = true;

        // Cleared per body so that fragments of one body never reach another.
        this.xml_resto="";
        
        // The validation always runs in month 13, and in month 12 only with restosPagar. A failure
        // stops this body before any document is read.
        if(mes == 12 || mes==13){
            boolean segue = false;
            
            if(mes==12){
                if(restosPagar)
                    segue = true;
            }
            else
                segue = true;
            
            if(segue && !validarImportacaoRestos(org)){
                dlg.setLogTabela("Inconsistência", "Encerramento", "Validação", "Não foram encontrados registros de encerramento/importação de restos. Operação abortada.");
                return false;
            }
        }
        
        // Month 13 reads through month 14. For example, mes 13 selects MES_REFERENCIA up to 14 and
        // sizes the array to 14.
        int mes_cc;
        if(mes==13)
            mes_cc = mes+1;
        else
            mes_cc = mes;
        
        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and MES_REFERENCIA <= " + mes_cc+ "\n"
                + "and DESCRICAO like 'SYRIRIA - CONTA CORRENTE ISOL%'\n"
                + "and ARMAZENADO = 'S' ORDER BY MES_REFERENCIA ASC";
        try {
            co = acesso.novaTransacao();
            ResultSet rs = co.createEddyStatement().executeQuery(sql);
            
            cont = 0;
            // Rows fill the slots by position in ascending month order, so slot i-1 holds the i-th
            // stored document. At most mes_cc rows are expected.
            meses = new DetalheMovimentoMensal_[mes_cc];
            DetalheMovimentoMensal_ b;
            for(int mesAux = 1; rs.next(); mesAux++){
                cont++;
                if (Util.extrairStr(rs.getString(1)).equals("S")) {
                    xml = new String(descompactar(rs.getBytes(2)));
                } else {
                    xml = new String(rs.getBytes(2));
                }
                try {
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);
                    meses[mesAux - 1] = (DetalheMovimentoMensal_) x.fromXML(xml);
                } catch (Exception ex) {
                    Util.mensagemErro("Estão faltando arquivos corrente do orgão: " + org);
                    throw new RuntimeException(ex);
                }

            }
             
            rs.getStatement().close();

            // With no stored document at all the run aborts.
            if (cont == 0) {
                Util.mensagemErro("Estão faltando arquivos corrente do orgão: " + org);
                throw new RuntimeException("Estão faltando arquivos corrente do orgão: " + org);
            }
            
            // The combined document covers months 1 to mes_cc and is the only source for the
            // records handled below.
            b = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, mes_cc);
                
            // empenhos is rebuilt before dispatch because processarValoresEmpenhos reads it for
            // every record that carries only an empenho number.
            this.empenhos.clear();
            for(ContaCorrente c : b.getContasCorrentes()){
                if(c instanceof EmissaoEmpenho_){
                    this.empenhos.add((EmissaoEmpenho_)c);
                }
            }
            dlg.getPbProgresso().setMaximum(b.getContasCorrentes().size());
            dlg.getPbProgresso().setValue(0);
            for(ContaCorrente c : b.getContasCorrentes()){
                // Only records with a positive final balance in the three listed accounts produce
                // fragments, and gerarXmlRestos writes text only for DotacaoUtilizada_ records.
                if(mes == 12 && (c.getMovimentoContabil().getSaldoFinalDbl()>0) && restosPagar){
                    switch (c.getCodigoContabil().getContaContabil()) {
                    case "622130100":
                        xml_resto += gerarXmlRestos("CORRENTE", c, null, "622130500", "622130100", org);
                        break;
                    case "622130200":
                        xml_resto += gerarXmlRestos("CORRENTE", c, null, "622130600", "622130200", org);
                        break;
                    case "622130300":
                        xml_resto += gerarXmlRestos("CORRENTE", c, null, "622130700", "622130300", org);
                        break;
                    }
                }

                dlg.getPbProgresso().setValue(dlg.getPbProgresso().getValue()+1);

                /**
                 * VERIFICA SE A CONTA É DE ENCERRAMENTO
                 * contaEnc SERÁ TRUE SE A CONTA
                 * FOR MARCADA PARA ENCERRAR, PARA
                 * ASSIM DESCONSIDERAR OS DADOS DO 13
                 */
                boolean contaEnc = false;
                // Unlike the ledger pass, both M13 and M14 accounts count as closing here.
                // contaEnc makes acumular replace the movement with the reversal of the opening
                // balance.
                if (mes == 13){
                    String sql_cpc = "select encerramento, id_plano \n"
                            + "from contabil_plano_conta cpc \n"
                            + "where cpc.id_exercicio = " + Global.exercicio + " \n"
                            + "and encerramento in ('M13','M14') \n"
                            + "and cpc.id_plano = " + Util.quotarStr(c.getCodigoContabil().getContaContabil());
                    ResultSet rs_cpc = co.createEddyStatement().executeQuery(sql_cpc);
                    if (rs_cpc.next()) {
                        contaEnc = true;
                    }
                }

                processou = false;
                Conta contaEquals = new Conta(); //Conta em que o sistema irá procurar no mapa
                contaEquals.setOrgao(org);
                contaEquals.setConta(c.getCodigoContabil().getContaContabil());

                ContaDeParaFonteRecurso dePara = new ContaDeParaFonteRecurso();
                dePara.setContraPartida(contaEquals.getConta());
                // On a current-year match, a clone of the probe gets the mapped code and goes to
                // processarConta. processou then skips the fall-back under the ledger code.
                if (mapContaDePara.contains(dePara)) {
                    for (ContaDeParaFonteRecurso aux : mapContaDePara) {
                        if (aux.equals(dePara)) {
                            Conta contaAux = (Conta) contaEquals.clone();
                            contaAux.setConta(aux.getConta());
                            processarConta(contaAux, org, aux, c, contaEnc);
                            processou = true;
                            break;
                        }
                    }
                } else if (mapContaDeParaResto.contains(dePara)) {
                    // This loop has no break, so every matching previous-year entry is processed
                    // and one record can be accumulated into several mapped accounts.
                    for (ContaDeParaFonteRecurso aux : mapContaDeParaResto) {
                        if (aux.equals(dePara)) {
                            Conta contaAux = (Conta) contaEquals.clone();
                            contaAux.setConta(aux.getConta());
                            processarConta(contaAux, org, aux, c, contaEnc);
                            processou = true;
                        }
                    }
                } else {
                    // With no mapping the inconsistency is recorded, and the record is still tried
                    // below under its own ledger code.
                    String contaDallelix = "";

                    if (mapContaDeParaAnterior.contains(dePara)) {
                        for (ContaDeParaFonteRecurso aux : mapContaDeParaAnterior) {
                            if (aux.equals(dePara)) {
                                contaDallelix = aux.getConta();
                                break;
                            }
                        }
                    }

                    if (contaDallelix.isEmpty()) {
                        contaDallelix = contaEquals.getConta();
                    }

                    Inconsistencia inc = new Inconsistencia();
                    inc.setIdentificador("Plano Conta Syriria - " + contaEquals.getConta());
                    inc.setTipo("PLANO_CONTA_DALLELIX_SYRIRIA");
                    inc.setTabela("CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA");
                    inc.getChaves().add(new ChavePrimaria("id_plano_dallelix", contaDallelix));
                    inc.getChaves().add(new ChavePrimaria("id_plano_syriria", contaEquals.getConta()));

                    if (!mapInconsistencias.contains(inc)) {
                        dlg.setLogTabela("Inconsistência", "Plano Conta", contaEquals.getConta(), "De/Para do Plano de Conta: " + contaEquals.getConta() + ", NÃO encontrado no exercício corrente: " + Global.exercicio + " e também no anterior: " + (Global.exercicio - 1));
                        mapInconsistencias.add(inc);
                    }
                }

                if(processou)
                    continue;

                /**
                 * SE NÃO HOUVE NENHUM APROVEITAMENTO COM O DE-PARA, PROCESSAR CONTA NORMALMENTE
                 */
                if (mapContasCorrente.indexOf(contaEquals) != -1) {
                    // A record reaches processarConta under its own code only when that ledger
                    // code is itself a layout account of this body.
                    processarConta(contaEquals, org, null, c, contaEnc);
                }
            }

            /**
             * Se o mês for 12 e houver restos a pagar, gerar xml para resto em conta corrente
             */
            if (mes == 12 && !xml_resto.isEmpty() && restosPagar) {
                // In the December restos case, the fragments become one month-13 document that is
                // combined on its own. It is processed with contaEnc false, so no closing reversal
                // applies.
                if (!xml_resto.isEmpty()) {
                    xml_resto = prepararXmlRestos("CORRENTE", xml_resto);


                    DetalheMovimentoMensal_[] meses_resto = new DetalheMovimentoMensal_[1];

                    try {
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio);
                        // A fragment document that does not parse aborts the run with the
                        // missing-files message.
                        meses_resto[0] = (DetalheMovimentoMensal_) x.fromXML(xml_resto);
                    } catch (Exception ex) {
                        Util.mensagemErro("Estão faltando arquivos corrente do orgão: " + org);
                        throw new RuntimeException(ex);
                    }

                    DetalheMovimentoMensal_ b_resto = ArquivoAnteriorAcumulado.getAcumulado(meses_resto, 1, 1);

                   for (ContaCorrente c : b_resto.getContasCorrentes()) {
                       processou = false;
                       dlg.getPbProgresso().setValue(dlg.getPbProgresso().getValue() + 1);

                        Conta contaEquals = new Conta(); //Conta em que o sistema irá procurar no mapa
                        contaEquals.setOrgao(org);
                        contaEquals.setConta(c.getContaContabil());

                        ContaDeParaFonteRecurso dePara = new ContaDeParaFonteRecurso();
                        dePara.setContraPartida(contaEquals.getConta());
                        if (mapContaDePara.contains(dePara)) {
                            for (ContaDeParaFonteRecurso aux : mapContaDePara) {
                                if (aux.equals(dePara)) {
                                    Conta contaAux = (Conta) contaEquals.clone();
                                    contaAux.setConta(aux.getConta());
                                    processarConta(contaAux, org, aux, c, false);
                                    processou = true;
                                    break;
                                }
                            }
                        } else if (mapContaDeParaResto.contains(dePara)) {
                            for (ContaDeParaFonteRecurso aux : mapContaDeParaResto) {
                                if (aux.equals(dePara)) {
                                    Conta contaAux = (Conta) contaEquals.clone();
                                    contaAux.setConta(aux.getConta());
                                    processarConta(contaAux, org, aux, c, false);
                                    processou = true;
                                }
                            }
                        } else {
                            String contaDallelix = "";

                            if (mapContaDeParaAnterior.contains(dePara)) {
                                for (ContaDeParaFonteRecurso aux : mapContaDeParaAnterior) {
                                    if (aux.equals(dePara)) {
                                        contaDallelix = aux.getConta();
                                        break;
                                    }
                                }
                            }

                            if (contaDallelix.isEmpty()) {
                                contaDallelix = contaEquals.getConta();
                            }

                            Inconsistencia inc = new Inconsistencia();
                            inc.setIdentificador("Plano Conta Syriria - " + contaEquals.getConta());
                            inc.setTipo("PLANO_CONTA_DALLELIX_SYRIRIA");
                            inc.setTabela("CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA");
                            inc.getChaves().add(new ChavePrimaria("id_plano_dallelix", contaDallelix));
                            inc.getChaves().add(new ChavePrimaria("id_plano_syriria", contaEquals.getConta()));

                            if (!mapInconsistencias.contains(inc)) {
                                dlg.setLogTabela("Inconsistência", "Plano Conta", contaEquals.getConta(), "De/Para do Plano de Conta: " + contaEquals.getConta() + ", NÃO encontrado no exercício corrente: " + Global.exercicio + " e também no anterior: " + (Global.exercicio - 1));
                                mapInconsistencias.add(inc);
                            }
                        }

                        if(processou)
                            continue;

                        /**
                         * SE NÃO HOUVE NENHUM APROVEITAMENTO COM O DE-PARA, PROCESSAR CONTA NORMALMENTE
                         */
                        if (mapContasCorrente.indexOf(contaEquals) != -1) {
                            processarConta(contaEquals, org, null, c, false);
                        }
                    }
                }
            }

        
        } catch (IllegalArgumentException ex){
            // IllegalArgumentException is rethrown as a plain Exception carrying its message; any
            // other exception propagates unchanged.
            ex.printStackTrace();
            throw new Exception(ex.getMessage());
        }finally {
            // The connection opened for the document query is closed on every path out of the try
            // block.
            if(co != null)
                co.close();
            
            System.gc();
        }
        // out is never changed, so reaching this point means true.
        return out;
    }

    /**
     * True only for the three listed account codes, compared exactly.
     */
    public boolean getContaResto(String id_conta) {
        boolean retorno = false;
        if (id_conta.equals("631400000") || id_conta.equals("632200000") || id_conta.equals("632990000")) {
            retorno = true;
        }
        return retorno;
    }

    /**
     * Folds one current-account record into mapContasCorrente. The layout row for contaEquals is
     * cloned and given the record's function, source, nature, complement and year, as the record
     * type allows. The clone is found or added in the list, and the movement is accumulated into
     * the stored instance. Records carrying only an empenho number go through
     * processarValoresEmpenhos. Every type except DisponibilidadeFinanceira_ and
     * DomicilioBancario_ is dropped when the de-para names another nature. Records of any unlisted
     * type are ignored.
     */
    private void processarConta(Conta contaEquals, String org, ContaDeParaFonteRecurso dePara, ContaCorrente co, boolean contaEnc) throws CloneNotSupportedException{
        // Nothing happens when the probe's code has no layout row for this body.
        if(mapContasCorrente.indexOf(contaEquals) == -1){
            return;
        }

        Conta conta = mapContasCorrente.get(mapContasCorrente.indexOf(contaEquals));
        // Working on a clone keeps the swap below from changing the record that the combined
        // document and the empenhos list share.
        ContaCorrente c = co.clonar();
        // carregaPO opens and closes its own transaction, once per record.
        String po = carregaPO(conta.getOrgao());

        //Inverte naturezas e movimentos quando a conta 522139900 é alimentada por outra conta via de-para
        if(conta.getConta().equals("522139900") && !conta.getConta().equals(co.getCodigoContabil().getContaContabil())){
            // Example: natureza C with crédito 100 and débito 30 becomes natureza D with crédito
            // 30 and débito 100. This happens only when the record arrived under another ledger
            // code through the de-para.
            c.getMovimentoContabil().setNatInicial(c.getMovimentoContabil().getNatInicial().equals("C")? "D" : "C");
            c.getMovimentoContabil().setNatFinal(c.getMovimentoContabil().getNatFinal().equals("C")? "D" : "C");
            double credito = c.getMovimentoContabil().getMovimentoCreditoDbl();
            double debito = c.getMovimentoContabil().getMovimentoDebitoDbl();
            c.getMovimentoContabil().setMovimentoCredito(debito);
            c.getMovimentoContabil().setMovimentoDebito(credito);
        }

        // The type checks use the clone, so the swapped values are the ones that reach acumular.
        if (c instanceof AnulacaoEmpenho_) {
            AnulacaoEmpenho_ ae = (AnulacaoEmpenho_) c;
            // Annulment, liquidation, payment, reinforcement and cancellation records carry only
            // an empenho number. Their dimensions come from the matching emission in empenhos.
            processarValoresEmpenhos(conta, ae.getNumeroEmpenho(), ae.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof LiquidacaoEmpenho_) {
            LiquidacaoEmpenho_ le = (LiquidacaoEmpenho_) c;
            processarValoresEmpenhos(conta, le.getNumeroEmpenho(), le.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof PagamentoEmpenho_) {
            PagamentoEmpenho_ pe = (PagamentoEmpenho_) c;
            processarValoresEmpenhos(conta, pe.getNumeroEmpenho(), pe.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof ReforcoEmpenho_) {
            ReforcoEmpenho_ re = (ReforcoEmpenho_) c;
            processarValoresEmpenhos(conta, re.getNumeroEmpenho(), re.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof CancelamentoRP_) {
            CancelamentoRP_ crp = (CancelamentoRP_) c;
            processarValoresEmpenhos(conta, crp.getNumeroEmpenho(), crp.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof EmissaoEmpenho_) {
            EmissaoEmpenho_ ee = (EmissaoEmpenho_) c;
            // A null de-para, or one with a null nature, accepts the record. A de-para naming
            // another nature drops it.
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(ee.getClassificacaoDespesa())) {
                return;
            }
            // The clone, not the layout row, carries the record's dimensions. Equal clones built
            // from later records merge into one list row.
            Conta contaAux = (Conta) conta.clone();
            contaAux.setFuncaoSubFuncao(ee.getFuncao(), ee.getSubFuncao());
            
            // Global.gerarMSCAplicacao takes the source from the record's resource and application
            // code. Otherwise the source comes from the expense ficha found by classification,
            // action and program.
            if(Global.gerarMSCAplicacao){
                contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(ee.getFonteRecursos(), ee.getCodigoAplicacao(), ee.getContaCorrente()));
            } else {
                contaAux.setFonteRecurso(retornarFonteRecurso(org, ee.getClassificacaoDespesa(), ee.getAcao(), ee.getPrograma(), ee.getNumeroEmpenho().getAno()));
            }
            // The empenho year lets retornarNDDallelix fall back to that year's de-para for
            // natures that no longer exist this year.
            contaAux.setNaturezaDespesaOuReceita(retornarNDDallelix(ee.getClassificacaoDespesa(), ee.getNumeroEmpenho().getAno()));
            contaAux.setAnoRestos(ee.getNumeroEmpenho().getAno());
            
            // && binds tighter than ||, so the complement is set for PO 10131 or 10132 from 2020,
            // and for every PO from 2022.
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteDespesa(contaAux.getOrgao(), ee.getClassificacaoDespesa()));
            }

            // Find-or-add, then re-read from the list, so acumular updates the stored row even
            // when an equal row already existed.
            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, ee.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof DotacaoOrcamentaria_) {
            DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) c;
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(dot.getClassificacaoEconomicaDespesa())) {
                return;
            }
            Conta contaAux = (Conta) conta.clone();
            contaAux.setFuncaoSubFuncao(dot.getFuncao(), dot.getSubFuncao());
            if(Global.gerarMSCAplicacao){
                // Without an application code on the record, the ficha overload returns resource
                // and application joined together. Its first two characters become the resource
                // and the rest the application, so AB1234567 splits into AB and 1234567. On a
                // ficha miss the default 20010000 comes back, because ano is null, and splits into
                // 20 and 010000. A null result leaves the clone's source unchanged.
                if (dot.getCodigoAplicacao() == null) {
                    String aplicAux = retornarFonteRecurso(org, dot.getClassificacaoEconomicaDespesa(), dot.getAcao(), dot.getPrograma(), null, true);
                    if (aplicAux != null) {
                        contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(aplicAux.substring(0, 2), aplicAux.substring(2, aplicAux.length()), dot.getContaCorrente()));
                    }
                } else {
                    contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(dot.getFonteRecursos(), dot.getCodigoAplicacao(), dot.getContaCorrente()));
                }
            } else {
                contaAux.setFonteRecurso(retornarFonteRecurso(org, dot.getClassificacaoEconomicaDespesa(), dot.getAcao(), dot.getPrograma(), null));
            }
            
            // Dotação records carry no year, so the previous exercise is the fallback year for the
            // nature.
            contaAux.setNaturezaDespesaOuReceita(retornarNDDallelix(dot.getClassificacaoEconomicaDespesa(), Global.exercicio - 1));
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteDespesa(contaAux.getOrgao(), dot.getClassificacaoEconomicaDespesa()));
            }
            
            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, dot.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof DisponibilidadeFinanceira_) {
            // This df shadows the number-format field. The source changes only in application mode
            // with a non-null application code; otherwise the clone keeps the layout row's source.
            DisponibilidadeFinanceira_ df = (DisponibilidadeFinanceira_) c;
            Conta contaAux = (Conta) conta.clone();
            if (Global.gerarMSCAplicacao && df.getCodigoAplicacao() != null) {
                contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(df.getFonteRecursos(), df.getCodigoAplicacao(), df.getContaCorrente()));
            }

            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, df.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof DotacaoUtilizada_) {
            DotacaoUtilizada_ dot = (DotacaoUtilizada_) c;
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(dot.getClassificacaoDespesa())) {
                return;
            }
            Conta contaAux = (Conta) conta.clone();
            contaAux.setFuncaoSubFuncao(dot.getFuncao(), dot.getSubFuncao());
            
            if(Global.gerarMSCAplicacao){
                // The third argument only appears in the log message written when the application
                // code is null.
                contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(dot.getFonteRecursos(), dot.getCodigoAplicacao(), dot.getContaContabil()));
            } else {
                contaAux.setFonteRecurso(retornarFonteRecurso(org, dot.getClassificacaoDespesa(), dot.getAcao(), dot.getPrograma(), null));
            }
            
            contaAux.setNaturezaDespesaOuReceita(retornarNDDallelix(dot.getClassificacaoDespesa(), Global.exercicio - 1));
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteDespesa(contaAux.getOrgao(), dot.getClassificacaoDespesa()));
            }

            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, dot.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof AlteracaoDotacaoOrcamentaria_) {
            AlteracaoDotacaoOrcamentaria_ ado = (AlteracaoDotacaoOrcamentaria_) c;
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(ado.getClassificacaoEconomicaDespesa())) {
                return;
            }
            Conta contaAux = (Conta) conta.clone();
            contaAux.setFuncaoSubFuncao(ado.getFuncao(), ado.getSubFuncao());
            
            if(Global.gerarMSCAplicacao){
                if (ado.getCodigoAplicacao() == null) {
                    String aplicAux = retornarFonteRecurso(org, ado.getClassificacaoEconomicaDespesa(), ado.getAcao(), ado.getPrograma(), null, true);
                    if (aplicAux != null) {
                        contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(aplicAux.substring(0, 2), aplicAux.substring(2, aplicAux.length()), ado.getContaCorrente()));
                    }
                } else {
                    contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(ado.getFonteRecursos(), ado.getCodigoAplicacao(), ado.getContaCorrente()));
                }
            } else {
                contaAux.setFonteRecurso(retornarFonteRecurso(org, ado.getClassificacaoEconomicaDespesa(), ado.getAcao(), ado.getPrograma(), null));
            }
            
            // The fallback year for the nature is the year of the act's publication date.
            contaAux.setNaturezaDespesaOuReceita(retornarNDDallelix(ado.getClassificacaoEconomicaDespesa(), Util.getAno(ado.getDataPublicacaoAto())));
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteDespesa(contaAux.getOrgao(), ado.getClassificacaoEconomicaDespesa()));
            }

            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, ado.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof PrevisaoReceitaOrcamentaria_) {
            PrevisaoReceitaOrcamentaria_ pro = (PrevisaoReceitaOrcamentaria_) c;
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(pro.getClassificacaoEconomicaReceita())) {
                return;
            }
            Conta contaAux = (Conta) conta.clone();
            
            if (Global.gerarMSCAplicacao) {
                if (pro.getCodigoAplicacao() == null) {
                    String aplicAux = retornarFonteRecurso(org, pro.getClassificacaoEconomicaReceita(), true);
                    if (aplicAux != null) {
                        // Revenue ficha values split the same way: two characters of resource, and
                        // the rest is the application.
                        contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(aplicAux.substring(0, 2), aplicAux.substring(2), pro.getContaCorrente()));
                    }
                } else {
                    contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(pro.getFonteRecursos(), pro.getCodigoAplicacao(), pro.getContaCorrente()));
                }
            } else {
                // Outside application mode the revenue ficha source is used; a missing ficha
                // aborts the run.
                contaAux.setFonteRecurso(retornarFonteRecurso(org, pro.getClassificacaoEconomicaReceita()));
            }
            // Revenue natures go through retornarNRDallelix, with the previous exercise as
            // fallback year.
            contaAux.setNaturezaDespesaOuReceita(retornarNRDallelix(pro.getClassificacaoEconomicaReceita(), Global.exercicio - 1));
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteReceita(org, pro.getClassificacaoEconomicaReceita()));
            }
            
            if (mapContasCorrente.indexOf(contaAux) == -1) {
                 mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, pro.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof ArrecadacaoDiaria_) {
            ArrecadacaoDiaria_ ad = (ArrecadacaoDiaria_) c;
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(ad.getClassificacaoEconomicaReceita())) {
                return;
            }
            Conta contaAux = (Conta) conta.clone();
            if (Global.gerarMSCAplicacao) {
                // In application mode a null application code on the record aborts the run inside
                // retornarFonteRecursoAplicacao.
                contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(ad.getFonteRecursos(), ad.getCodigoAplicacao(), ad.getContaCorrente()));
            } else {
                contaAux.setFonteRecurso(retornarFonteRecurso(org, ad.getClassificacaoEconomicaReceita()));
            }
            contaAux.setNaturezaDespesaOuReceita(retornarNRDallelix(ad.getClassificacaoEconomicaReceita(), Global.exercicio - 1));

            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteReceita(org, ad.getClassificacaoEconomicaReceita()));
            }
            
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, ad.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof ConcessaoAdiantamentos_) {
            ConcessaoAdiantamentos_ ca = (ConcessaoAdiantamentos_) c;
            // Advance records also take their dimensions from the emission with the same number.
            processarValoresEmpenhos(conta, ca.getNumeroEmpenho(), ca.getMovimentoContabil(), dePara, contaEnc);

        } else if (c instanceof DevolucaoAdiantamentos_) {
            DevolucaoAdiantamentos_ da = (DevolucaoAdiantamentos_) c;
            processarValoresEmpenhos(conta, da.getNumeroEmpenho(), da.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof EmpenhoEmitido_) {
            EmpenhoEmitido_ ee = (EmpenhoEmitido_) c;
            processarValoresEmpenhos(conta, ee.getNumeroEmpenho(), ee.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof IdentificadorReceitas_) {
            IdentificadorReceitas_ ir = (IdentificadorReceitas_) c;
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(ir.getClassificacaoEconomicaReceita())) {
                return;
            }
            Conta contaAux =  (Conta) conta.clone();
            // Identifier records always take the revenue ficha source, whatever
            // Global.gerarMSCAplicacao says.
            contaAux.setFonteRecurso(retornarFonteRecurso(org, ir.getClassificacaoEconomicaReceita()));
            contaAux.setNaturezaDespesaOuReceita(retornarNRDallelix(ir.getClassificacaoEconomicaReceita(), Global.exercicio - 1));
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteReceita(org, ir.getClassificacaoEconomicaReceita()));
            }

            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, ir.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof InscricaoRPNaoProcessado_) {
            InscricaoRPNaoProcessado_ ee = (InscricaoRPNaoProcessado_) c;
            processarValoresEmpenhos(conta, ee.getNumeroEmpenho(), ee.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof PreEmpenho_) {
            PreEmpenho_ pe = (PreEmpenho_) c;
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(pe.getClassificacaoEconomicaDespesa())) {
                return;
            }
            Conta contaAux = (Conta) conta.clone();
            contaAux.setFuncaoSubFuncao(pe.getFuncao(), pe.getSubFuncao());
            
            if(Global.gerarMSCAplicacao){
                contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(pe.getFonteRecursos(), pe.getCodigoAplicacao(), pe.getContaCorrente()));
            } else {
                contaAux.setFonteRecurso(retornarFonteRecurso(org, pe.getClassificacaoEconomicaDespesa(), pe.getAcao(), pe.getPrograma(), null));
            }
            
            // The fallback year for the nature is the pre-empenho's emission year.
            contaAux.setNaturezaDespesaOuReceita(retornarNDDallelix(pe.getClassificacaoEconomicaDespesa(), Util.getAno(pe.getDataEmissao())));
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteDespesa(org, pe.getClassificacaoEconomicaDespesa()));
            }
            
            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, pe.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof ReceitaArrecadar_) {
            ReceitaArrecadar_ ra = (ReceitaArrecadar_) c;
            if (dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(ra.getClassificacaoEconomicaReceita())) {
                return;
            }
            Conta contaAux = (Conta) conta.clone();
            if (Global.gerarMSCAplicacao) {
                contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(ra.getFonteRecursos(), ra.getCodigoAplicacao(), ra.getContaCorrente()));
            } else {
                contaAux.setFonteRecurso(retornarFonteRecurso(org, ra.getClassificacaoEconomicaReceita()));
            }
            contaAux.setNaturezaDespesaOuReceita(retornarNRDallelix(ra.getClassificacaoEconomicaReceita(), Global.exercicio - 1));
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                contaAux.setComplementoFuncao(retornarComplementoFonteReceita(org, ra.getClassificacaoEconomicaReceita()));
            }

            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, ra.getMovimentoContabil(), "corrente", contaEnc);
        } else if (c instanceof UtilizadoAdiantamentos_) {
            UtilizadoAdiantamentos_ ua = (UtilizadoAdiantamentos_) c;
            processarValoresEmpenhos(conta, ua.getNumeroEmpenho(), ua.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof VencimentoEmpenho_) {
            VencimentoEmpenho_ ve = (VencimentoEmpenho_) c;
            processarValoresEmpenhos(conta, ve.getNumeroEmpenho(), ve.getMovimentoContabil(), dePara, contaEnc);
        } else if (c instanceof DomicilioBancario_) {
            DomicilioBancario_ db = (DomicilioBancario_) c;
            Conta contaAux = (Conta) conta.clone();
            if(Global.gerarMSCAplicacao){
                contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(db.getFonteRecursos(), db.getCodigoAplicacao(), db.getContaCorrente()));
            } else {
                // Outside application mode the source comes from the bank account's resource,
                // found by bank code, check digit and number.
                contaAux.setFonteRecurso(retornarFonteRecurso(org, db.getBanco(), db.getDVContaCorrente(), db.getNumeroContaCorrente()));
            }
            
            if((po.equals("10131") || po.equals("10132")) && Global.exercicio >= 2020 || Global.exercicio >= 2022){
                // The complement also comes from the bank account rather than from a ficha.
                contaAux.setComplementoFuncao(retornarComplementoFonteBanco(db.getBanco(), db.getDVContaCorrente(), db.getNumeroContaCorrente()));
            }

            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, db.getMovimentoContabil(), "corrente", contaEnc);
        }

    }
    
    /**
     * Converts a ledger expense nature to its DALLELIX code. ano is the year used for the
     * previous-year de-para lookup.
     */
    private String retornarNDDallelix(String natureza, int ano){
        if (Global.exercicio >= 2020) {
            String ND = natureza;
            // From 2020 on, the check uses the 8-digit prefix. Natures known to DALLELIX pass
            // through unchanged. Otherwise the current de-para is used, then the de-para of year
            // ano, but only when the nature no longer exists this year. Failing both, an
            // inconsistency is recorded and the original code is returned.
            if (!contemDespesaDallelix(natureza.substring(0,8))) {
                // The map keys are 8-character prefixes, so the full nature must equal one of them
                // to hit. A stored value that extrairInteiro reads as zero or less does not count
                // as a mapping.
                if (mapDespesaDePara.get(natureza) != null
                        && Util.extrairInteiro(mapDespesaDePara.get(natureza)) > 0) {
                    ND = mapDespesaDePara.get(natureza);
                } else {
                    /**
                     * Verificando De/Para Restos.
                     */
                    String despesaResto = "";
                    /**
                     * Se a natureza do xml não existe no exercício corrente, busca o De/Para
                     * do exercício de referência do xml.
                     */
                    if(!existeNaturezaDespesaSyriria(Global.exercicio, natureza))
                        despesaResto = contemDespesaDallelixResto(ano, natureza.substring(0, 8));
                    
                    // despesaResto stays empty when the nature still exists this year, so such
                    // natures go straight to the inconsistency. Otherwise it holds the year-ano
                    // mapping, which replaces the nature.
                    if (despesaResto.trim().isEmpty()) {
                        // getIdRegDespesaSyriria gives 0 when no row matches, and the identifier
                        // then starts with 0.
                        String idRegDespesaSyriria = Util.extrairStr(getIdRegDespesaSyriria(natureza, Global.exercicio));
                        Inconsistencia i = new Inconsistencia();
                        i.setIdentificador(idRegDespesaSyriria + " - " + natureza);
                        i.setTipo("DESPESA_SYRIRIA_DALLELIX");
                        i.setTabela("CONTABIL_DESPESA_SYRIRIA_DALLELIX");
                        i.getChaves().add(new ChavePrimaria("id_despesa", natureza));

                        if (!mapInconsistencias.contains(i)) {
                            dlg.setLogTabela("Inconsistência", "Natureza Despesa", natureza, "Natureza: " + natureza + ", NÃO encontrada no exercício corrente: " + Global.exercicio + " e também no de referência(xml): " + ano);
                            mapInconsistencias.add(i);
                        }
                    } else {
                        ND = despesaResto;
                    }
                }
            }
            return ND;
        }
        else{
            // Before 2020 the nature is matched against leaf codes in three steps. For example,
            // 33903039 is tried, then 33903099, then 33909900. The first hit is returned, and no
            // hit logs the nature and aborts the run.
            NaturezaDespesaDallelix naturezaDespesa = new NaturezaDespesaDallelix();
            naturezaDespesa.setNatureza(natureza);
            if (mapNaturezaDespesa.indexOf(naturezaDespesa) == -1) {
                naturezaDespesa.setNatureza(natureza.substring(0, 6) + "99");
                if (mapNaturezaDespesa.indexOf(naturezaDespesa) == -1) {
                    naturezaDespesa.setNatureza(natureza.substring(0, 4) + "9900");
                    if (mapNaturezaDespesa.indexOf(naturezaDespesa) == -1) {
                        dlg.setLogTabela("Inconsistência", "Natureza Despesa", natureza, "Natureza da despesa não encontada: Natureza: " + natureza + "... Operação Abortada.");
                        throw new RuntimeException("Natureza da despesa não encontrada!");
                    }
                }
            }

            NaturezaDespesaDallelix naturezaDespesaAux = mapNaturezaDespesa.get(mapNaturezaDespesa.indexOf(naturezaDespesa));
            return naturezaDespesaAux.getNatureza();            
        }
    }

    /**
     * Retorna o id_regdespesa de acordo com o natureza passada e o 
     * exercício atual.
     * @param natureza
     * @param ano
     * @return 
     */
    private int getIdRegDespesaSyriria(String natureza, int ano){
        // max gives the highest register id among expense codes sharing the first eight
        // characters. No row, a null maximum read by getInt, or a SQL error all leave 0.
        int idRegDespesa = 0;
        String sql = "select max(cd.id_regdespesa) \n" +
                "from contabil_despesa cd \n" +
                "where substring(cd.id_despesa,1,8) = " + Util.quotarStr(natureza.substring(0, 8)) + " \n" +
                "and id_exercicio = " + ano;
        
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if(rs.next())
                idRegDespesa = rs.getInt(1);
            
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return idRegDespesa;
    }
    
    /**
     * Retorna o id_regreceita de acordo com o natureza passada e o 
     * exercício atual.
     * @param natureza
     * @param ano
     * @return 
     */
    private int getIdRegReceitaSyriria(String natureza, int ano){
        // Revenue counterpart: the highest register id among codes with the same eight-character
        // prefix, or 0.
        int idRegReceita = 0;
        String sql = "select max(cr.id_regreceita) \n" +
                "from contabil_receita cr \n" +
                "where cr.id_exercicio = " + ano + " \n" +
                "and substring(cr.id_receita,1,8) = " + Util.quotarStr(natureza.substring(0, 8));
        
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if(rs.next())
                idRegReceita = rs.getInt(1);
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return idRegReceita;
    }
    
    /**
     * Revenue counterpart of retornarNDDallelix with the same lookup order. Before 2020 the nature
     * is returned unchanged.
     */
    private String retornarNRDallelix(String natureza, int ano){
        String NR = natureza;
        // Natures whose prefix is in the DALLELIX revenue list pass unchanged; only the others try
        // the de-para maps.
        if(Global.exercicio >= 2020 && !contemReceitaDallelix(natureza.substring(0,8))){
            if(mapReceitaDePara.get(natureza) != null
                    && Util.extrairInteiro(mapReceitaDePara.get(natureza))> 0){
                NR = mapReceitaDePara.get(natureza);
            } else {
                /**
                 * Verifica De/Para Restos
                 */
                String receitaResto = "";
                // A nature still present this year skips the previous-year lookup and becomes an
                // inconsistency, and the original code is then returned.
                if(!existeNaturezaReceitaSyriria(Global.exercicio, natureza))
                    receitaResto = contemReceitaDallelixResto(ano, natureza.substring(0, 8));
                
                if(receitaResto.trim().isEmpty()){
                    String idRegReceitaSyriria = Util.extrairStr(getIdRegReceitaSyriria(natureza, Global.exercicio));
                    Inconsistencia i = new Inconsistencia();
                    i.setIdentificador(idRegReceitaSyriria + " - " + natureza);
                    i.setTipo("RECEITA_SYRIRIA_DALLELIX");
                    i.setTabela("CONTABIL_RECEITA_SYRIRIA_DALLELIX");
                    i.getChaves().add(new ChavePrimaria("id_receita", natureza));

                    if (!mapInconsistencias.contains(i)) {    
                        dlg.setLogTabela("Inconsistência", "Natureza Receita", natureza, "Natureza: " + natureza + ", NÃO encontrada no exercício corrente: " + Global.exercicio + " e também no de referência(xml): " + ano);
                        mapInconsistencias.add(i);
                    }            
                }
                else
                    NR = receitaResto;
            }
        }

        return NR;
    }
    
    /**
     * Linear scan with trimmed equality. The list entries were already cut to eight characters
     * when loaded.
     */
    private boolean contemReceitaDallelix(String receita){
        boolean out = false;
        
        for(NaturezaReceitaDallelix rec : mapNaturezaReceita){
            if(rec.getNatureza().trim().equals(receita.trim())){
                out = true;
                break;
            }
        }
        
        return out;
    }
    
    /**
     * Linear scan with trimmed equality over the loaded expense natures. From 2020 those are
     * 8-character prefixes.
     */
    private boolean contemDespesaDallelix(String despesa){
        boolean out = false;
        
        for(NaturezaDespesaDallelix des : mapNaturezaDespesa){
            if(des.getNatureza().trim().equals(despesa.trim())){
                out = true;
                break;
            }
        }
        
        return out;
    }
    
    /**
     * Looks up the DALLELIX fund source by the resource code plus the first three digits of the
     * application code, then matches the full application code. Throws when the application code
     * is null or no row matches. Returns null on a SQL error or when the source is blank.
     */
    private String retornarFonteRecursoAplicacao(String recurso, String codigo_aplicacao, String contaCorrente) {
        // A null application code aborts the run before any query.
        if (codigo_aplicacao == null) {
            dlg.setLogTabela("Inconsistência", "Recurso Aplicação", contaCorrente, "Código de Aplicação nulo no Conta Corrente: " + contaCorrente + " ... Operação Abortada.");
            throw new RuntimeException("Código de Aplicação nulo!");
        }

        // Example: recurso AB and application 1234567 query ID_RECURSO LIKE 'AB123%', after
        // trimming surrounding spaces from both.
        String sql = "SELECT ID_RECURSO, FONTE_RECURSO_DALLELIX, NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO LIKE " + Util.quotarStr(recurso.trim() + codigo_aplicacao.trim().substring(0, 3) + "%");
        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql, false);
            String codAplicacaoAux = codigo_aplicacao;
            String idRecurso;
            while (rs.next()) {
                idRecurso = rs.getString(1);
                // The resource id past its first two characters is the application. When that part
                // has 4 to 9 characters, everything after its third character is zero-padded to
                // four digits. For example, AB1105 gives 1105, then 110 plus 0005, so 1100005.
                String id_aplicacao = idRecurso.substring(2).trim();
                String id_aplica = null;
                
                if ((id_aplicacao!= null) && id_aplicacao.length() > 3 && id_aplicacao.substring(3).length() < 7 ) {
                    id_aplica = id_aplicacao.substring(0,3) + Util.Texto.strZero(Integer.parseInt(id_aplicacao.substring(3)),4);
                } else {
                    id_aplica = id_aplicacao;
                }
                
                // A row is accepted when the padded or raw form equals the application code, or
                // when the code is a prefix of the padded form. The first accepted row decides the
                // result.
                if (!id_aplica.equals(codigo_aplicacao) 
                            && !id_aplicacao.equals(codigo_aplicacao)
                        && !codigo_aplicacao.equals(id_aplica.subSequence(0, codigo_aplicacao.length()))
                    ) {
                    continue;
                }

                String fonteRecursoSyriria = rs.getString(1);
                String fonteRecurso = rs.getString(2);
                if (fonteRecurso != null && !fonteRecurso.isEmpty()) {
                    // Resources starting with "9" get a DALLELIX source starting with "2".
                    if(fonteRecursoSyriria.substring(0, 1).equals("9")){
                        // For example, a resource starting with 9 and source 15000000 gives
                        // 25000000. Only resources not starting with 9 get the pre-2019 cut to
                        // four characters.
                        fonteRecurso = "2" + fonteRecurso.substring(1);
                    }
                    else if(Global.exercicio < 2019 && fonteRecurso.length() > 4){
                        fonteRecurso = fonteRecurso.substring(0, 4);
                    }
                    // Checked after the rewrite, so any source still starting with 1001 is
                    // replaced by the default 15000000.
                    if (fonteRecurso.startsWith("1001")){
                        return "15000000";
                    }
                    return fonteRecurso;
                } else {
                    // A blank DALLELIX source on the first accepted row yields an inconsistency
                    // and null, and the clone's source then becomes null.
                    Inconsistencia i = new Inconsistencia();
                    i.setIdentificador(idRecurso + " - " + rs.getString(3));
                    i.setTipo("FONTE_RECURSO_DALLELIX");
                    i.setTabela("CONTABIL_RECURSO");
                    i.getChaves().add(new ChavePrimaria("ID_RECURSO", idRecurso));
                    mapInconsistencias.add(i);
                    return null;
                }
            }
            rs.close();

            // With no accepted row, the lookup is logged and the run aborts.
            dlg.setLogTabela("Inconsistência", "Recurso Aplicação", recurso, "Código de Aplicação não encontrado: Recurso: " + recurso + " Cód. Aplicação: " + codAplicacaoAux + " ... Operação Abortada.");
            throw new RuntimeException("Fonte de recurso não encontrada!");
        } catch (SQLException ex) {
            // A SQL error is logged and answered with null instead of aborting.
            dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Ocorreu um erro ao retornar fonte de recurso. Operação Abortada.");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Finds the expense ficha of the body and year by the first six characters of the nature, plus
     * action and program, and returns the DALLELIX source of the first row. A null or empty source
     * records an inconsistency and returns null.
     */
    private String retornarFonteRecurso(String orgao, String id_despesa, String acao, String programa, Integer ano) {
        String sql = "select fd.FONTE_RECURSO_DALLELIX, D.ID_DESPESA, D.NOME, FD.ID_FICHA, FD.ID_APLICACAO from contabil_ficha_despesa fd\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fd.ID_REGDESPESA\n"
                + "inner join CONTABIL_UNIDADE u on u.ID_UNIDADE = fd.ID_UNIDADE and fd.ID_EXERCICIO = u.ID_EXERCICIO\n"
                + "and u.ID_ORGAO = fd.ID_ORGAO\n"
                + "where fd.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "and fd.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_DESPESA from 1 for 6) = " + Util.quotarStr(id_despesa.substring(0, 6)) + "\n"
                + "and fd.ID_PROJETO = " + Util.quotarStr(acao) + "\n"
                + "and fd.ID_PROGRAMA = " + Util.quotarStr(programa) + " \n";

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getString(1) == null || rs.getString(1).isEmpty()) {
                    Inconsistencia i = new Inconsistencia();
                    i.setIdentificador(rs.getString(4) + " - " + rs.getString(5) + " - " + rs.getString(2) + " - " + rs.getString(3) + " - " + Global.exercicio);
                    i.setTipo("FONTE_RECURSO_DALLELIX");
                    i.setTabela("CONTABIL_FICHA_DESPESA");
                    i.getChaves().add(new ChavePrimaria("ID_FICHA", rs.getString(4)));
                    i.getChaves().add(new ChavePrimaria("ID_ORGAO", Util.quotarStr(orgao)));
                    i.getChaves().add(new ChavePrimaria("ID_EXERCICIO", Global.exercicio+""));
                    mapInconsistencias.add(i);
                    return null;
                } else {
                    // ano is compared with Objects.equals, so a null ano counts as another year.
                    // The dotação, alteração and pre-empenho calls pass null. Any other year turns
                    // 15000000 into 25000000.
                    String fonte_recurso = rs.getString(1);
                    if(Global.exercicio < 2019 && fonte_recurso.length() > 4){
                        fonte_recurso = fonte_recurso.substring(0, 4);
                    }
                    /**
                     * Em todos os exercício anteriores, independente do para, 
                     * a fonte tem o primeiro número = 2
                     */
                    if(!Objects.equals(ano, Global.exercicio))
                        fonte_recurso = "2" + fonte_recurso.substring(1);
                    
                    return fonte_recurso;
                }
            } else {
                // With no ficha, expense natures starting with 3190 other than 319011 retry once
                // with 319011, whose own miss falls to the defaults. Otherwise 20010000 is
                // returned for another or null year, and 15000000 for the current year.
                if (id_despesa.substring(0, 4).equals("3190") && !id_despesa.substring(0, 6).equals("319011")) {
                    return retornarFonteRecurso(orgao, "319011", acao, programa, ano);
                } else {
                    /**
                     * Em todos os exercício anteriores, independente do para, 
                     * a fonte tem o primeiro número = 2
                     */
                    if(!Objects.equals(ano, Global.exercicio))
                        return "20010000";
                    
                    return "15000000";
                }
            }

        } catch (SQLException ex) {
            dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Ocorreu um erro ao retornar fonte de recurso. Operação Abortada.");
            ex.printStackTrace();
            return null;
        }

    }
    
    /**
     * Variant that returns the ficha's application id, resource plus application, and not the
     * DALLELIX source. The flag only selects this overload.
     */
    private String retornarFonteRecurso(String orgao, String id_despesa, String acao, String programa, Integer ano, boolean ficha) {
        String sql = "select fd.FONTE_RECURSO_DALLELIX, D.ID_DESPESA, D.NOME, FD.ID_FICHA, FD.ID_APLICACAO from contabil_ficha_despesa fd\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fd.ID_REGDESPESA\n"
                + "inner join CONTABIL_UNIDADE u on u.ID_UNIDADE = fd.ID_UNIDADE and fd.ID_EXERCICIO = u.ID_EXERCICIO\n"
                + "and u.ID_ORGAO = fd.ID_ORGAO\n"
                + "where fd.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "and fd.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_DESPESA , 1 , 6) = " + Util.quotarStr(id_despesa.substring(0, 6)) + "\n"
                + "and fd.ID_PROJETO = " + Util.quotarStr(acao) + "\n"
                + "and fd.ID_PROGRAMA = " + Util.quotarStr(programa) + " \n";

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                // The application column decides here. A missing ID_APLICACAO records the
                // inconsistency, and the DALLELIX source column is not checked.
                if (rs.getString(5) == null || rs.getString(5).isEmpty()) {
                    Inconsistencia i = new Inconsistencia();
                    i.setIdentificador(rs.getString(4) + " - " + rs.getString(5) + " - " + rs.getString(2) + " - " + rs.getString(3) + " - " + Global.exercicio);
                    i.setTipo("FONTE_RECURSO_DALLELIX");
                    i.setTabela("CONTABIL_FICHA_DESPESA");
                    i.getChaves().add(new ChavePrimaria("ID_FICHA", rs.getString(4)));
                    i.getChaves().add(new ChavePrimaria("ID_ORGAO", Util.quotarStr(orgao)));
                    i.getChaves().add(new ChavePrimaria("ID_EXERCICIO", Global.exercicio+""));
                    mapInconsistencias.add(i);
                    return null;
                } else {
                    return rs.getString("ID_APLICACAO");
                }
            } else {
                // On a miss the same fallbacks as the other overload apply, and callers split the
                // returned default after two characters like any ficha value.
                if (id_despesa.substring(0, 4).equals("3190") && !id_despesa.substring(0, 6).equals("319011")) {
                    return retornarFonteRecurso(orgao, "319011", acao, programa, ano, true);
                } else {
                    /**
                     * Em todos os exercício anteriores, independente do para, 
                     * a fonte tem o primeiro número = 2
                     */
                    if(!Objects.equals(ano, Global.exercicio))
                        return "20010000";
                    
                    return "15000000";
                }
            }

        } catch (SQLException ex) {
            dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Ocorreu um erro ao retornar fonte de recurso. Operação Abortada.");
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Revenue ficha source, matched by prefix on the revenue code; the first row wins. Unlike the
     * expense version, a missing ficha aborts the run, and only a null source, not an empty one,
     * records an inconsistency.
     */
    private String retornarFonteRecurso(String orgao, String id_receita) {
        String sql = "select fr.FONTE_RECURSO_DALLELIX, R.ID_RECEITA, R.NOME, FR.ID_FICHA, FR.ID_APLICACAO from contabil_ficha_receita fr\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fr.ID_REGRECEITA\n"
                + "where fr.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "and fr.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and r.ID_RECEITA like " + Util.quotarStr(id_receita + "%");

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getString(1) == null) {
                    Inconsistencia i = new Inconsistencia();
                    i.setIdentificador(rs.getString(4) + " - " + rs.getString(5) + " - " + rs.getString(2) + " - " + rs.getString(3) + " - " + Global.exercicio);
                    i.setTipo("FONTE_RECURSO_DALLELIX");
                    i.setTabela("CONTABIL_FICHA_RECEITA");
                    i.getChaves().add(new ChavePrimaria("ID_FICHA", rs.getString(4)));
                    i.getChaves().add(new ChavePrimaria("ID_ORGAO", Util.quotarStr(orgao)));
                    i.getChaves().add(new ChavePrimaria("ID_EXERCICIO", Global.exercicio+""));
                    mapInconsistencias.add(i);
                    return null;
                }
                
                String fonte_recurso = rs.getString(1);
                if(Global.exercicio < 2019 && fonte_recurso.length() > 4){
                    fonte_recurso = fonte_recurso.substring(0, 4);
                }

                return fonte_recurso;
            } else {
                dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Fonte de recurso não encontada: Cód. Receita: " + id_receita + " ... Operação Abortada.");
                throw new RuntimeException("Fonte de recurso não encontrada!");
            }
        } catch (SQLException ex) {
            dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Ocorreu um erro ao retornar fonte de recurso. Operação Abortada.");
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Returns the ficha's ID_APLICACAO instead of the source. Callers split it into resource and
     * application after two characters.
     */
    private String retornarFonteRecurso(String orgao, String id_receita, boolean ficha) {
        String sql = "select fr.FONTE_RECURSO_DALLELIX, R.ID_RECEITA, R.NOME, FR.ID_FICHA, FR.ID_APLICACAO from contabil_ficha_receita fr\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fr.ID_REGRECEITA\n"
                + "where fr.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "and fr.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and r.ID_RECEITA like " + Util.quotarStr(id_receita + "%");

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getString(5) == null) {
                    Inconsistencia i = new Inconsistencia();
                    i.setIdentificador(rs.getString(4) + " - " + rs.getString(5) + " - " + rs.getString(2) + " - " + rs.getString(3) + " - " + Global.exercicio);
                    i.setTipo("FONTE_RECURSO_DALLELIX");
                    i.setTabela("CONTABIL_FICHA_RECEITA");
                    i.getChaves().add(new ChavePrimaria("ID_FICHA", rs.getString(4)));
                    i.getChaves().add(new ChavePrimaria("ID_ORGAO", Util.quotarStr(orgao)));
                    i.getChaves().add(new ChavePrimaria("ID_EXERCICIO", Global.exercicio+""));
                    mapInconsistencias.add(i);
                    return null;
                }
                
                String fonte_recurso = rs.getString(5);
                if(Global.exercicio < 2019 && fonte_recurso.length() > 4){
                    fonte_recurso = fonte_recurso.substring(0, 4);
                }

                return fonte_recurso;
            } else {
                dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Fonte de recurso não encontada: Cód. Receita: " + id_receita + " ... Operação Abortada.");
                throw new RuntimeException("Fonte de recurso não encontrada!");
            }
        } catch (SQLException ex) {
            dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Ocorreu um erro ao retornar fonte de recurso. Operação Abortada.");
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Finds the bank account by bank code, check digit and number only, with no body or year
     * filter, and returns its resource's DALLELIX source. A missing account aborts the run.
     */
    private String retornarFonteRecurso(String orgao, String banco, String dv, String conta) {
        String sql = "SELECT r.FONTE_RECURSO_DALLELIX, r.ID_RECURSO FROM CONTABIL_CONTA CC\n"
                + "INNER JOIN CONTABIL_BANCO CB ON CB.ID_BANCO = CC.ID_BANCO\n"
                + "inner join contabil_recurso r on r.id_recurso = cc.id_recurso\n"
                + "WHERE CB.COD_BANCO = " + Util.quotarStr(banco) + "\n"
                + "AND CC.DIGITO_CONTA = " + Util.quotarStr(dv) + "\n"
                + "AND CC.NUMERO = " + Util.quotarStr(conta);

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getString(1) == null) {
                    Inconsistencia i = new Inconsistencia();
                    i.setIdentificador("Fonte de Recurso " + rs.getString("ID_RECURSO") + " no Banco: " + banco + ", CC: " + conta + "-" + dv);
                    i.setTipo("FONTE_RECURSO_DALLELIX");
                    i.setTabela("CONTABIL_RECURSO");
                    i.getChaves().add(new ChavePrimaria("ID_RECURSO", rs.getString("ID_RECURSO")));
                    mapInconsistencias.add(i);
                    return null;
                }
                
                String fonte_recurso = rs.getString(1);
                if(Global.exercicio < 2019 && fonte_recurso.length() > 4){
                    fonte_recurso = fonte_recurso.substring(0, 4);
                }

                return fonte_recurso;
            } else {
                dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Fonte de recurso não encontada:\n     Conta bancária: " + conta + " ... Operação Abortada.");
                throw new RuntimeException("Fonte de recurso não encontrada!");
            }
        } catch (SQLException ex) {
            dlg.setLogTabela("Inconsistência", "Fonte Recurso", "Falha Retorno", "Ocorreu um erro ao retornar fonte de recurso. Operação Abortada.");
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Finds the first emission in empenhos with the same number, and with the de-para nature when
     * one is given. The movement mc is accumulated under a row built from that emission's
     * function, source, nature and year. With no matching emission the movement is dropped.
     */
    private void processarValoresEmpenhos(Conta conta, Numero_ numeroEmpenho, MovimentoContabil_ mc, ContaDeParaFonteRecurso dePara, boolean contaEnc) throws CloneNotSupportedException {
        for (EmissaoEmpenho_ ee : empenhos) {
            if (!ee.getNumeroEmpenho().equals(numeroEmpenho)
                    || dePara != null && dePara.getNatureza() != null && !dePara.getNatureza().equals(ee.getClassificacaoDespesa())) {
                continue;
            }

            Conta contaAux = (Conta) conta.clone();
            contaAux.setFuncaoSubFuncao(ee.getFuncao(), ee.getSubFuncao());
            
            if(Global.gerarMSCAplicacao){
                contaAux.setFonteRecurso(retornarFonteRecursoAplicacao(ee.getFonteRecursos(), ee.getCodigoAplicacao(), ee.getContaCorrente()));
            } else {
                contaAux.setFonteRecurso(retornarFonteRecurso(conta.getOrgao(), ee.getClassificacaoDespesa(), ee.getAcao(), ee.getPrograma(), ee.getNumeroEmpenho().getAno()));
            }
            
            contaAux.setNaturezaDespesaOuReceita(retornarNDDallelix(ee.getClassificacaoDespesa(), ee.getNumeroEmpenho().getAno()));
            contaAux.setAnoRestos(ee.getNumeroEmpenho().getAno());

            // Only the PO test applies here; the every-PO-from-2022 rule used in processarConta
            // does not.
            if(((conta.getPO().equals("10131") || conta.getPO().equals("10132"))) && Global.exercicio >= 2020){
                contaAux.setComplementoFuncao(retornarComplementoFonteDespesa(contaAux.getOrgao(), ee.getClassificacaoDespesa()));
            }

            if (mapContasCorrente.indexOf(contaAux) == -1) {
                mapContasCorrente.add(contaAux);
            }
            contaAux = mapContasCorrente.get(mapContasCorrente.indexOf(contaAux));
            acumular(contaAux, mc, "corrente", contaEnc);

            // Only the first matching emission is used.
            break;
        }
    }
    
    /**
     * Adds movement m2 to row m1 and rewrites m1 through fixarMovimentoContabil. Opening balances
     * combine relative to m1's current nature: the same nature adds, the opposite subtracts, and a
     * negative result flips the nature. Crédito and débito simply add up.
     */
    public boolean acumular(Conta m1, MovimentoContabil_ m2, String tipo, boolean contaEnc) {
        double vl_debito, inicial_credito, inicial_debito, vl_credito;

        boolean credito = m1.getNaturezaInicial().equals("C");
        
        /**
        * VALORES DE NATUREZA CREDITO/DEBITO
        * DO MOVIMENTO E DO SALDO INICIAL
        */
        vl_credito = m1.getCredito() + m2.getMovimentoCreditoDbl();
        vl_debito = m1.getDebito() + m2.getMovimentoDebitoDbl();
       
        inicial_credito = 0;
        inicial_debito = 0;
        
        // Example: m1 opens at 100 C and m2 opens at 150 D, so 100 - 150 = -50. The nature flips
        // to D and the opening becomes 50 on the débito side.
        if(m1.getNaturezaInicial().equals(m2.getNatInicial())){
            inicial_credito = m1.getSaldoInicial() + m2.getSaldoInicialDbl();
        }
        else{
            inicial_credito = m1.getSaldoInicial() - m2.getSaldoInicialDbl();
        }
       
        if(inicial_credito < 0){
            credito = !credito;
            inicial_credito = inicial_credito * -1;
        }
        
        if(!credito){
            inicial_debito = inicial_credito;
            inicial_credito = 0;
        }
            
        // Closing rule for current accounts flagged contaEnc in month 13: the movement is replaced
        // by the reversal of the opening balance. For example, an opening of 50 D gives crédito 50
        // and débito 0, so the final balance is 0.
        if (tipo.equals("corrente") && contaEnc && mes == 13){ 
            if(credito){
                vl_debito = inicial_credito;
                vl_credito = 0;
            }
            else{
                vl_credito = inicial_debito;
                vl_debito = 0;
            }
        }
                   
        // 0.005 is added to each value before it is truncated to two places.
        return fixarMovimentoContabil(m1, Util.truncarValor(inicial_credito + 0.005, 2), Util.truncarValor(inicial_debito + 0.005, 2), 
                Util.truncarValor(vl_credito + 0.005, 2), Util.truncarValor(vl_debito + 0.005, 2), credito);

    }

    /**
     * Conserta MovimentoContabil pos acumulação
     * @param m Estrutura movimento contabil
     * @param vlCreditoInicial Valor credito inicial
     * @param vlDebitoInicial Valor dedito inicial
     * @param vlCredito Valor credito
     * @param vlDebito Valor debito
     * @param natCredito Natureza
     * @return se o movimento possui algum valor diferente de zero
     */
    public boolean fixarMovimentoContabil(Conta m, double vlCreditoInicial, double vlDebitoInicial, double vlCredito, double vlDebito, boolean natCredito) {
        double saldoInicial;
        double saldoFinal;
        
        m.setCredito(Util.truncarValor(vlCredito + 0.005, 2));
        m.setDebito(Util.truncarValor(vlDebito + 0.005, 2));
        m.setNaturezaInicial(natCredito ? "C" : "D");
        
        // Balances are signed by natCredito. Example: natCredito true, opening 20 on crédito,
        // crédito 30 and débito 80. The opening is 20 and the final is 20 + 30 - 80 = -30, so the
        // final is written as 30 with nature D.
        saldoInicial = natCredito ? vlCreditoInicial - vlDebitoInicial : vlDebitoInicial - vlCreditoInicial;
        saldoFinal = natCredito ? vlCredito - vlDebito : vlDebito - vlCredito;
        saldoFinal = saldoFinal + saldoInicial;
        
        // From acumular the opening is never negative, because only one side is non-zero and it is
        // non-negative. This branch flips both balances and the natures for direct callers of this
        // public method.
        if(saldoInicial < 0){
            saldoInicial = saldoInicial * -1;
            saldoFinal = saldoFinal * -1;
            natCredito = !natCredito; // Inverter Natureza
            m.setNaturezaInicial(natCredito ? "C" : "D");
        }
        
        m.setSaldoInicial(Util.truncarValor(saldoInicial + 0.005, 2));
        if (saldoFinal < 0){
            saldoFinal = saldoFinal * -1;
            m.setNaturezaFinal(natCredito ? "D" : "C");
        }
        else{
            m.setNaturezaFinal(natCredito ? "C" : "D");
        }
        m.setSaldoFinal(Util.truncarValor(saldoFinal + 0.005, 2));

        // False only when both balances and both movements are zero, with the balances taken after
        // the sign handling.
        return !(saldoFinal == 0 && saldoInicial == 0 && vlCredito == 0 && vlDebito == 0);
    }

    /**
     * Writes one file under caminho named msc_, IBGE code, first two characters of
     * Global.Orgao.id, two-digit month plus year, and the current time as yyyyMMddHHmm, ending in
     * .csv. Any file with that name is replaced.
     */
    private void gerarArquivoCSV() throws IOException {
        File arquivo;
        FileWriter writer;
        String fileName;
        String orgao = Global.Orgao.id.substring(0, 2);
        
        String codigoIBGE = getCodigoIBGE(); //Retorna o código oficial do IBGE do órgão
        // All spaces are removed from the code, which also opens the file's first line.
        codigoIBGE = codigoIBGE.replaceAll(" ", "");//Remova os espaços em branco do IBGE
        fileName = "msc_" + codigoIBGE + "_" + orgao + "_";  
        fileName += Util.Texto.strZero(mes, 2) + Global.exercicio + "_";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        fileName += sdf.format(new Date());
        fileName += ".csv";

        arquivo = new File(caminho + "/" + fileName);
        writer = new FileWriter(arquivo);

        // The first line holds the IBGE code, then the year and two-digit month joined by a
        // hyphen.
        writer.write(codigoIBGE + ";" + Global.exercicio + "-" + Util.Texto.strZero(mes, 2) + "\n");
        // Before 2022 the header has seven IC/TIPO pairs and from 2022 six. gerarColunasComuns
        // follows the same year rule, so the two must change together.
        if(Global.exercicio < 2022)
            writer.write("CONTA;IC1;TIPO1;IC2;TIPO2;IC3;TIPO3;IC4;TIPO4;IC5;TIPO5;IC6;TIPO6;IC7;TIPO7;Valor;Tipo_valor;Natureza_valor\n");
        else
            writer.write("CONTA;IC1;TIPO1;IC2;TIPO2;IC3;TIPO3;IC4;TIPO4;IC5;TIPO5;IC6;TIPO6;Valor;Tipo_valor;Natureza_valor\n");

        List<Conta> listContas = new ArrayList<>();
        listContas.addAll(mapContasContabil);
        listContas.addAll(mapContasCorrente);

        // Accounts are compared as strings. All rows of an account stay together and, because
        // Collections.sort is stable, keep their list order. A null code throws inside compare, is
        // printed and counts as equal.
        Collections.sort(listContas, new Comparator<Conta>() {
            @Override
            public int compare(Conta o1, Conta o2) {
                try {
                    return o1.getConta().compareTo(o2.getConta());
                } catch (Exception e) {
                    System.out.println("Exceção método ordenar" + o1.getConta());
                    return 0;
                }
            }
        });

        for (Conta conta : listContas) {
            conta.setES();
            // carregaPO runs one query per written account.
            String po = carregaPO(conta.getOrgao());
            
            //A partir de 2020 o complemento de fonte só é mantido para os POs 10131 e 10132
            if (!po.equals("10131") && !po.equals("10132") && Global.exercicio >= 2020) {
                conta.setComplementoFuncao("");
            }
            
            // A CO type whose IC is null or empty is written blank. The same rule follows for
            // TIPO4.
            if(Objects.equals(conta.getTipo3(), "CO") && (conta.getIc3() == null || Objects.equals(conta.getIc3(), ""))){
                conta.setTipo3("");
            }
            
            if(Objects.equals(conta.getTipo4(), "CO") && (conta.getIc4() == null || Objects.equals(conta.getIc4(), ""))){
                conta.setTipo4("");
            }
            
            // Each account yields four rows in this order: opening, débito movement, crédito
            // movement, closing. gerarLinha1 can change the final nature that gerarLinha4 then
            // prints.
            writer.write(gerarLinha1(conta) + "\n");
            writer.write(gerarLinha2(conta) + "\n");
            writer.write(gerarLinha3(conta) + "\n");
            writer.write(gerarLinha4(conta) + "\n");
        }

        writer.flush();
        writer.close();
    }

    private String gerarLinha1(Conta conta) {
        String retorno = gerarColunasComuns(conta);
        // A zero final balance gets its nature from the account's first digit: odd codes take D
        // and even codes take C. So an account starting with 3 and closing at 0 C is closed as 0
        // D. The change stays on the Conta.
        if(Integer.parseInt(conta.getConta().substring(0, 1)) % 2 != 0 
                && conta.getNaturezaFinal().equals("C") 
                && conta.getSaldoFinal() == 0)
            conta.setNaturezaFinal("D");
        else if(Integer.parseInt(conta.getConta().substring(0, 1)) % 2 == 0 
                && conta.getNaturezaFinal().equals("D") 
                && conta.getSaldoFinal() == 0)
            conta.setNaturezaFinal("C");
        
        if(Integer.parseInt(conta.getConta().substring(0, 1)) % 2 != 0 
                && conta.getNaturezaFinal().equals("C") 
                && conta.getSaldoFinal() == 0)
            conta.setNaturezaInicial("D");
        else if(Integer.parseInt(conta.getConta().substring(0, 1)) % 2 == 0 
                && conta.getNaturezaFinal().equals("D") 
                && conta.getSaldoFinal() == 0)
            conta.setNaturezaInicial("C");
        // For example, an opening of 1234.5 C appends 1234.5;beginning_balance;C after the common
        // columns.
        retorno += df.format(Util.truncarValor(conta.getSaldoInicial() + 0.005, 2)) + ";beginning_balance;" + conta.getNaturezaInicial();
        return retorno;
    }

    private String gerarLinha2(Conta conta) {
        String retorno = gerarColunasComuns(conta);
        // The débito and crédito rows carry the fixed natures D and C, whatever the account's own
        // nature.
        retorno += df.format(Util.truncarValor(conta.getDebito() + 0.005, 2)) + ";period_change;D";
        return retorno;
    }

    private String gerarLinha3(Conta conta) {
        String retorno = gerarColunasComuns(conta);
        retorno += df.format(Util.truncarValor(conta.getCredito() + 0.005, 2)) + ";period_change;C";
        return retorno;
    }

    private String gerarLinha4(Conta conta) {
        String retorno = gerarColunasComuns(conta);
        retorno += df.format(Util.truncarValor(conta.getSaldoFinal() + 0.005, 2)) + ";ending_balance;" + conta.getNaturezaFinal();
        return retorno;
    }

    /**
     * Account code plus six IC/TIPO pairs, or seven before 2022, each followed by a semicolon.
     * Null values become empty fields.
     */
    private String gerarColunasComuns(Conta conta) {
        String retorno = "";
        
        retorno += conta.getConta() + ";";
        retorno += tratarNull(conta.getIc1()) + ";" + tratarNull(conta.getTipo1()) + ";";
        retorno += tratarNull(conta.getIc2()) + ";" + tratarNull(conta.getTipo2()) + ";";
        retorno += tratarNull(conta.getIc3()) + ";" + tratarNull(conta.getTipo3()) + ";";
        retorno += tratarNull(conta.getIc4()) + ";" + tratarNull(conta.getTipo4()) + ";";
        retorno += tratarNull(conta.getIc5()) + ";" + tratarNull(conta.getTipo5()) + ";";
        retorno += tratarNull(conta.getIc6()) + ";" + tratarNull(conta.getTipo6()) + ";";
        if(Global.exercicio < 2022)
            retorno += tratarNull(conta.getIc7()) + ";" + tratarNull(conta.getTipo7()) + ";";

        return retorno;
    }
    
    private String tratarNull(String texto){
        return texto == null ? "" : texto;
    }

    /**
     * Returns the bytes of the archive's first entry only, copied in 4096-byte chunks. When the
     * archive has no entry the result is empty.
     */
    public static byte[] descompactar(byte[] data) throws IOException {

        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipInputStream zip = new ZipInputStream(bis);
        zip.getNextEntry();

        byte[] buffer = new byte[4096];
        int count;
        while ((count = zip.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }

        zip.close();
        return bos.toByteArray();

    }

    /**
     * Loads the pre-2020 DALLELIX expense natures, leaf rows only. Errors are shown to the user and
     * leave the list partly filled.
     */
    private List<NaturezaDespesaDallelix> carregaMapNaturezaDespesa_Anterior() {
        EddyConnection c = acesso.novaTransacao();
        try {
            // ULTIMO = '1' limits the list to leaf rows. The codes are stored full length and
            // untrimmed, which the pre-2020 lookup compares through indexOf.
            String sql = "SELECT NATUREZA_DESPESA, NIVEL FROM CONTABIL_NAT_DES_DALLELIX WHERE ULTIMO = '1' AND ID_EXERCICIO = " + Global.exercicio;
            ResultSet rs = c.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                NaturezaDespesaDallelix naturezaDespesa = new NaturezaDespesaDallelix();
                naturezaDespesa.setNatureza(rs.getString(1));
                naturezaDespesa.setNivel(rs.getString(2));
                mapNaturezaDespesa.add(naturezaDespesa);
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Ocorreu um erro ao retornar layout de contas");
            ex.printStackTrace();
        } catch (Exception ex) {
            Util.mensagemErro("Ocorreu um erro ao retornar layout de contas");
            ex.printStackTrace();
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }

        return mapNaturezaDespesa;
    }
    
    private List<NaturezaReceitaDallelix> carregaMapNaturezaReceita(){
        EddyConnection c = acesso.novaTransacao();
        
        try{
            // Every row of the year is loaded. A code shorter than eight characters throws inside
            // the loop, shows the error and stops loading the remaining rows.
            String sql = "SELECT id_receita, NIVEL FROM CONTABIL_NAT_REC_DALLELIX \n"
                    + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" ;
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            
            while(rs.next()){
                NaturezaReceitaDallelix naturezaReceita = new NaturezaReceitaDallelix();
                //Somente os 8 primeiros dígitos são usados na comparação
                naturezaReceita.setNatureza(rs.getString(1).trim().substring(0, 8));
                mapNaturezaReceita.add(naturezaReceita);
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Ocorreu um erro ao carregar receitas dallelix");
            ex.printStackTrace();
        } catch (Exception ex) {
            Util.mensagemErro("Ocorreu um erro ao carregar receitas dallelix");
            ex.printStackTrace();
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
        return mapNaturezaReceita;
    }
    
    
    private List<NaturezaDespesaDallelix> carregaMapNaturezaDespesa(){
        EddyConnection c = acesso.novaTransacao();
        
        try{
            String sql = "SELECT id_despesa, NIVEL FROM CONTABIL_NAT_DESPESA_DALLELIX \n"
                    + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n" ;
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            
            while(rs.next()){
                NaturezaDespesaDallelix naturezaDespesa = new NaturezaDespesaDallelix();
                // Codes are trimmed and cut to eight characters to match the prefix comparison in
                // contemDespesaDallelix.
                naturezaDespesa.setNatureza(rs.getString(1).trim().substring(0, 8));
                // The stored level is the table's level plus one, kept as text.
                naturezaDespesa.setNivel(Util.extrairStr(rs.getInt(2) + 1));
                mapNaturezaDespesa.add(naturezaDespesa);
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Ocorreu um erro ao carregar despesas dallelix");
            ex.printStackTrace();
        } catch (Exception ex) {
            Util.mensagemErro("Ocorreu um erro ao carregar despesas dallelix");
            ex.printStackTrace();
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
        return mapNaturezaDespesa;
    }
    
    private List<Conta> carregaMapContasContabil(String orgao) throws SQLException {
        EddyConnection c = acesso.novaTransacao();
        try {
            // Groups the layout by account and types and takes the plan's superávit, dívida
            // consolidada and level with MAX. Accounts with an NR, ND or FS type are left to
            // carregaMapContasCorrente. FR is not excluded, so an account with FR but none of
            // those three appears in both lists.
            String sql = "SELECT L.CONTA, L.TIPO1, L.TIPO2, L.TIPO3, L.TIPO4, L.TIPO5, L.TIPO6, COALESCE(MAX(PC.SUPERAVIT),'') SUPERAVIT, MAX(PC.DIVIDA_CONSOLIDADA), MAX(PC.NIVEL) \n";
                
                // TIPO7 exists in the query from 2020 on. Column 11 is read only from 2020 to 2021.
                if(Global.exercicio >= 2020)
                    sql += ", L.TIPO7 \n";
                
                sql += "FROM CONTABIL_LAYOUT_MSC L \n" 
                         + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_PLANO = L.CONTA AND PC.ID_EXERCICIO = L.ID_EXERCICIO\n"
                         + "WHERE L.ID_EXERCICIO = " + Global.exercicio + "\n"
                         + "AND ('NR' NOT IN (COALESCE(L.TIPO1, ''),COALESCE(L.TIPO2, ''),COALESCE(L.TIPO3, ''),"
                         + "COALESCE(L.TIPO4, ''),COALESCE(L.TIPO5, ''),COALESCE(L.TIPO6, ''))\n"
                         + "AND 'ND' NOT IN(COALESCE(L.TIPO1, ''), COALESCE(L.TIPO2, ''),"
                         + "COALESCE(L.TIPO3, ''),COALESCE(L.TIPO4, ''),COALESCE(L.TIPO5, ''),COALESCE(L.TIPO6, ''))\n"
                         + "AND 'FS' NOT IN(COALESCE(L.TIPO1, ''), COALESCE(L.TIPO2, ''),"
                         + "COALESCE(L.TIPO3, ''),COALESCE(L.TIPO4, ''),COALESCE(L.TIPO5, ''),COALESCE(L.TIPO6, ''))\n"
                         + ")\n"
                         + "GROUP BY L.CONTA, L.TIPO1, L.TIPO2, L.TIPO3, L.TIPO4, L.TIPO5, L.TIPO6";
                // TIPO7 joins the GROUP BY under the same year rule as the select list, so column
                // 11 exists only from 2020.
                if (Global.exercicio >= 2020)
                    sql += ", L.TIPO7 \n";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            String po = carregaPO(orgao);

            boolean layoutImportado = false;
            while (rs.next()) {
                layoutImportado = true;
                Conta conta = new Conta();
                conta.setConta(rs.getString(1));
                //Para PO diferente de 10132, a partir de 2020, também descarta os tipos CF e CO
                if(!po.equals("10132") && Global.exercicio > 2019){
                    // In both branches every type equal to ES becomes null, and
                    // verificaInconsistencias later skips null types.
                    conta.setTipo1(rs.getString(2) == null || rs.getString(2).equals("ES") || rs.getString(2).equals("CF") || rs.getString(2).equals("CO")? null : rs.getString(2));
                    conta.setTipo2(rs.getString(3) == null || rs.getString(3).equals("ES") || rs.getString(3).equals("CF") || rs.getString(3).equals("CO")? null : rs.getString(3));                  
                    conta.setTipo3(rs.getString(4) == null || rs.getString(4).equals("ES") || rs.getString(4).equals("CF") || rs.getString(4).equals("CO")? null : rs.getString(4));
                    conta.setTipo4(rs.getString(5) == null || rs.getString(5).equals("ES") || rs.getString(5).equals("CF") || rs.getString(5).equals("CO")? null : rs.getString(5));
                    conta.setTipo5(rs.getString(6) == null || rs.getString(6).equals("ES") || rs.getString(6).equals("CF") || rs.getString(6).equals("CO")? null : rs.getString(6));
                    conta.setTipo6(rs.getString(7) == null || rs.getString(7).equals("ES") || rs.getString(7).equals("CF") || rs.getString(7).equals("CO")? null : rs.getString(7));
                    // TIPO7 is read only before 2022, matching the six-pair CSV layout used from
                    // 2022.
                    if(Global.exercicio < 2022)
                        conta.setTipo7(rs.getString(11) == null || rs.getString(11).equals("ES") || rs.getString(11).equals("CF") || rs.getString(11).equals("CO") ? null : rs.getString(11));
                }
                else {
                    conta.setTipo1(rs.getString(2) == null || rs.getString(2).equals("ES")? null : rs.getString(2));
                    conta.setTipo2(rs.getString(3) == null || rs.getString(3).equals("ES")? null : rs.getString(3));
                    conta.setTipo3(rs.getString(4) == null || rs.getString(4).equals("ES")? null : rs.getString(4));
                    conta.setTipo4(rs.getString(5) == null || rs.getString(5).equals("ES")? null : rs.getString(5));
                    conta.setTipo5(rs.getString(6) == null || rs.getString(6).equals("ES") ? null : rs.getString(6));
                    conta.setTipo6(rs.getString(7) == null || rs.getString(7).equals("ES")? null : rs.getString(7));
                    if(Global.exercicio >= 2020 && Global.exercicio < 2022)
                        conta.setTipo7(rs.getString(11) == null || rs.getString(11).equals("ES") ? null : rs.getString(11));
                }
                conta.setOrgao(orgao);
                conta.setSuperavit(rs.getString(8));
                // A null value stays null, 1 is kept, and any other value becomes an empty string.
                conta.setDividaConsolidada(rs.getString(9) == null? null : rs.getString(9).equals("1") ? rs.getString(9) : "");
                conta.setPO(po);
                mapContasContabil.add(conta);
            }

            // An empty layout for the year aborts the run; the current-account loader has no such
            // check.
            if (!layoutImportado) {
                Util.mensagemAlerta("Nenhum layout importado para o exercício.\n"
                        + "Importe em: Movimento > Matriz de saldo contábil > Importar layout");
                throw new RuntimeException("Nenhum layout importado para o exercício.\n"
                        + "Importe em: Movimento > Matriz de saldo contábil > Importar layout");
            }

        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
        return mapContasContabil;
    }
        
    private List<Conta> carregaMapContasCorrente(String orgao) {
        EddyConnection c = acesso.novaTransacao();
        try {
            // Selects the layout rows that have NR, ND, FS or FR among TIPO1 to TIPO6; TIPO7 is
            // not tested.
            String sql = "SELECT L.CONTA, L.TIPO1, L.TIPO2, L.TIPO3, L.TIPO4, L.TIPO5, L.TIPO6, COALESCE(MAX(PC.SUPERAVIT),'') SUPERAVIT, MAX(PC.DIVIDA_CONSOLIDADA), MAX(PC.NIVEL) \n";
                    if(Global.exercicio >= 2020)
                        sql += ", L.TIPO7 \n";
                            
                    sql += " FROM CONTABIL_LAYOUT_MSC L \n" 
                             + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_PLANO = L.CONTA AND PC.ID_EXERCICIO = L.ID_EXERCICIO\n"
                             + "WHERE L.ID_EXERCICIO = " + Global.exercicio + "\n"
                             + "AND ('NR' IN (COALESCE(L.TIPO1, ''),COALESCE(L.TIPO2, ''),COALESCE(L.TIPO3, ''),"
                             + "COALESCE(L.TIPO4, ''),COALESCE(L.TIPO5, ''),COALESCE(L.TIPO6, ''))\n"
                             + " OR 'ND' IN (COALESCE(L.TIPO1, ''),COALESCE(L.TIPO2, ''),COALESCE(L.TIPO3, ''),"
                             + "COALESCE(L.TIPO4, ''),COALESCE(L.TIPO5, ''),COALESCE(L.TIPO6, ''))\n"
                             + " OR 'FS' IN (COALESCE(L.TIPO1, ''),COALESCE(L.TIPO2, ''),COALESCE(L.TIPO3, ''),"
                             + "COALESCE(L.TIPO4, ''),COALESCE(L.TIPO5, ''),COALESCE(L.TIPO6, ''))"
                             + " OR 'FR' IN (COALESCE(L.TIPO1, ''),COALESCE(L.TIPO2, ''),COALESCE(L.TIPO3, ''),"
                             + "COALESCE(L.TIPO4, ''),COALESCE(L.TIPO5, ''),COALESCE(L.TIPO6, '')))\n"
                             + " GROUP BY L.CONTA, L.TIPO1, L.TIPO2, L.TIPO3, L.TIPO4, L.TIPO5, L.TIPO6";
                             
                    if(Global.exercicio >= 2020)
                        sql += ", L.TIPO7 \n";
                    
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            String po = carregaPO(orgao);
            
            while (rs.next()) {
                Conta conta = new Conta();
                conta.setConta(rs.getString(1));
                //Para PO diferente de 10132, a partir de 2020, também descarta o tipo CF
                if(!po.equals("10132") && Global.exercicio > 2019){
                    conta.setTipo1(rs.getString(2) == null || rs.getString(2).equals("ES") || rs.getString(2).equals("CF") ? null : rs.getString(2));
                    conta.setTipo2(rs.getString(3) == null || rs.getString(3).equals("ES") || rs.getString(3).equals("CF") ? null : rs.getString(3));
                    conta.setTipo3(rs.getString(4) == null || rs.getString(4).equals("ES") || rs.getString(4).equals("CF") ? null : rs.getString(4));
                    conta.setTipo4(rs.getString(5) == null || rs.getString(5).equals("ES") || rs.getString(5).equals("CF") ? null : rs.getString(5));
                    conta.setTipo5(rs.getString(6) == null || rs.getString(6).equals("ES") || rs.getString(6).equals("CF") ? null : rs.getString(6));
                    conta.setTipo6(rs.getString(7) == null || rs.getString(7).equals("ES") || rs.getString(7).equals("CF") ? null : rs.getString(7));
                    // In this branch TIPO7 also drops CO, while TIPO1 to TIPO6 keep it.
                    if(Global.exercicio < 2022)
                        conta.setTipo7(rs.getString(11) == null || rs.getString(11).equals("ES") || rs.getString(11).equals("CF") || rs.getString(11).equals("CO") ? null : rs.getString(11));
                }
                else {
                    conta.setTipo1(rs.getString(2) == null || rs.getString(2).equals("ES") ? null : rs.getString(2));
                    conta.setTipo2(rs.getString(3) == null || rs.getString(3).equals("ES") ? null : rs.getString(3));
                    conta.setTipo3(rs.getString(4) == null || rs.getString(4).equals("ES") ? null : rs.getString(4));
                    conta.setTipo4(rs.getString(5) == null || rs.getString(5).equals("ES") ? null : rs.getString(5));
                    conta.setTipo5(rs.getString(6) == null || rs.getString(6).equals("ES") ? null : rs.getString(6));
                    conta.setTipo6(rs.getString(7) == null || rs.getString(7).equals("ES") ? null : rs.getString(7));
                    if(Global.exercicio >= 2020 && Global.exercicio < 2022)
                        conta.setTipo7(rs.getString(11) == null || rs.getString(11).equals("ES") ? null : rs.getString(11));
                }
                conta.setOrgao(orgao);
                conta.setSuperavit(rs.getString(8));
                conta.setDividaConsolidada(rs.getString(9) == null? null : rs.getString(9).equals("1") ? rs.getString(9) : "");
                conta.setPO(po);
                mapContasCorrente.add(conta);
            }
        } catch (SQLException ex) {
            // Errors are shown and printed but not thrown, so a failure leaves the list partly
            // filled and the run continues.
            Util.mensagemErro("Ocorreu um erro ao retornar layout de contas");
            ex.printStackTrace();
        } catch (Exception ex) {
            Util.mensagemErro("Ocorreu um erro ao retornar layout de contas");
            ex.printStackTrace();
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
        return mapContasCorrente;
    }

    /**
     * Returns the body's DALLELIX PO, or null.
     */
    private String carregaPO(String orgao) {
        // Each call opens and closes its own transaction. A missing body or a query error yields
        // null.
        EddyConnection c = acesso.novaTransacao();

        String retorno = null;
        try {
            String sql = "SELECT CODIGO_PO_DALLELIX FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao);
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                retorno = rs.getString(1);
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Ocorreu um erro ao retornar informações do órgao");
            ex.printStackTrace();
        } catch (Exception ex) {
            Util.mensagemErro("Ocorreu um erro ao retornar informações do órgao");
            ex.printStackTrace();
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }

        return retorno;
    }       
                
    /**
     * Reads ID_IBGE of body 020000, whatever bodies are being processed. A missing row or a SQL
     * error gives an empty string.
     */
    private String getCodigoIBGE(){
        String valor = "";
        String sql = "SELECT O.ID_IBGE \n"
                + "FROM CONTABIL_ORGAO O \n"
                + "WHERE ID_ORGAO = '" + "020000" + "'";
        
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                valor = rs.getString("ID_IBGE");
            }
        } catch(SQLException e) {
            
        } finally{
            try{
                c.close();
            } catch(SQLException f){}
        }
        
        return valor;
    }
    
    /**
     * Records an inconsistency for each type set on a row whose matching IC is null. Ledger rows
     * skip FR and ES; current rows also skip CF and CO. Returns true when the list holds anything,
     * including problems recorded earlier by the passes.
     */
    private boolean verificaInconsistencias() {
        //Contas Contabeis
        for (Conta c : this.mapContasContabil) {
            if (c.getTipo1() != null && c.getIc1() == null && !c.getTipo1().equals("FR") && !c.getTipo1().equals("ES")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo1());
                // preencheChavePrimaria attaches table and keys for PO, FP and DC types. Other
                // types keep only the account and type.
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo2() != null &&  c.getIc2() == null && !c.getTipo2().equals("FR") && !c.getTipo2().equals("ES")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo2());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo3() != null && c.getIc3() == null && !c.getTipo3().equals("FR") && !c.getTipo3().equals("ES")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo3());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo4() != null && c.getIc4() == null && !c.getTipo4().equals("FR") && !c.getTipo4().equals("ES")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo4());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo5() != null && c.getIc5() == null && !c.getTipo5().equals("FR") && !c.getTipo5().equals("ES")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo5());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo6() != null && c.getIc6() == null && !c.getTipo6().equals("FR") && !c.getTipo6().equals("ES")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo6());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo7() != null && c.getIc7() == null && !c.getTipo7().equals("FR") && !c.getTipo7().equals("ES")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo7());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
        }
        
        //Contas Corrente
        for (Conta c : this.mapContasCorrente) {
            if (c.getTipo1() != null && c.getIc1() == null && !c.getTipo1().equals("FR") && !c.getTipo1().equals("ES") && !c.getTipo1().equals("CF") && !c.getTipo1().equals("CO")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo1());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo2() != null && c.getIc2() == null && !c.getTipo2().equals("FR") && !c.getTipo2().equals("ES") && !c.getTipo2().equals("CF") && !c.getTipo2().equals("CO")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo2());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo3() != null && c.getIc3() == null && !c.getTipo3().equals("FR") && !c.getTipo3().equals("ES") && !c.getTipo3().equals("CF") && !c.getTipo3().equals("CO")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo3());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo4() != null && c.getIc4() == null && !c.getTipo4().equals("FR") && !c.getTipo4().equals("ES") && !c.getTipo4().equals("CF") && !c.getTipo4().equals("CO")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo4());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo5() != null && c.getIc5() == null && !c.getTipo5().equals("FR") && !c.getTipo5().equals("ES") && !c.getTipo5().equals("CF") && !c.getTipo5().equals("CO")){
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo5());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo6() != null && c.getIc6() == null && !c.getTipo6().equals("FR") && !c.getTipo6().equals("ES") && !c.getTipo6().equals("CF") && !c.getTipo6().equals("CO")){
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo6());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
            if (c.getTipo7() != null && c.getIc7() == null && !c.getTipo7().equals("FR") && !c.getTipo7().equals("ES") && !c.getTipo7().equals("CF") && !c.getTipo7().equals("CO")) {
                Inconsistencia i = new Inconsistencia();
                i.setIdentificador(c.getConta());
                i.setTipo(c.getTipo7());
                preencheChavePrimaria(c, i);
                mapInconsistencias.add(i);
            }
        }
        
        
        return !mapInconsistencias.isEmpty();
    }
    
    /**
     * PO points at CONTABIL_ORGAO, keyed by body. FP and DC point at CONTABIL_PLANO_CONTA, keyed
     * by account and year, and are renamed SUPERAVIT and DIVIDA_CONSOLIDADA. The type is renamed
     * after it is tested, so each call does one rename.
     */
    private void preencheChavePrimaria(Conta conta, Inconsistencia i) {
        if (i.getTipo().equals("PO")) {
            i.setTabela("CONTABIL_ORGAO");
            i.setTipo("CODIGO_PO_DALLELIX");
            i.setIdentificador(conta.getOrgao());
            ChavePrimaria cp = new ChavePrimaria("ID_ORGAO", Util.quotarStr(conta.getOrgao()));
            i.getChaves().add(cp);
        } else if (i.getTipo().equals("FP") || i.getTipo().equals("DC")) {
            i.setTabela("CONTABIL_PLANO_CONTA");
            i.setTipo(i.getTipo().equals("FP") ? "SUPERAVIT" : "DIVIDA_CONSOLIDADA");
            ChavePrimaria cp = new ChavePrimaria("ID_PLANO", Util.quotarStr(conta.getConta()));
            i.getChaves().add(cp);
            cp = new ChavePrimaria("ID_EXERCICIO", Global.exercicio+"");
            i.getChaves().add(cp);
        }
    }
    
    /**
     * Returns the superávit column of the level-6 plan row, which can be null. F comes back when
     * there is no such row or the query fails.
     */
    private String getSuperavit(String conta, int idExercicio){
        String superavit = "F";
        String sql = "select superavit from contabil_plano_conta pc\n"
                + "where pc.id_plano = " + Util.quotarStr(conta)+"\n"
                + "and pc.id_exercicio = "+idExercicio+"\n"
                + "and pc.nivel = 6";
        
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                return rs.getString("SUPERAVIT");
            }
        } catch(SQLException e) {
            
        } finally{
            try{
                c.close();
            } catch(SQLException f){}
        }
        
        return superavit;
    }
    
    /**
     * Built anew on every call, and processarContaContabil calls it once per ledger movement.
     */
    private List<String> cNivel6PcaspcNivel5Mcasp(){
        List<String> contas = new ArrayList<>();
        
        contas.add("211229900");
        contas.add("218910500");
        contas.add("218919800");
        contas.add("722110100");
        contas.add("722110200");
        
        return contas;
    }
    
    /**
     * Turns one December movement into two month-13 entries that both open at 0.00. contaDeb, the
     * account itself in the callers, gets the final balance on the side opposite its nature, and
     * contaCred gets it on the same side. For example, 622130100 closing at 300 C gives 622130100
     * débito 300 with nature D, and 622130500 crédito 300 with nature C. For current records only
     * DotacaoUtilizada_ produces text.
     */
    private String gerarXmlRestos(String tipo, ContaCorrente c, MovimentoMensal_ ms, String contaCred, String contaDeb, String orgao) {
        String xml = "";
        if (tipo.equals("CORRENTE")) {
            if (c instanceof DotacaoUtilizada_) {
                DotacaoUtilizada_ dot = (DotacaoUtilizada_) c;
                double saldoFinDeb, saldoFinCred;
                String natureza;

                // Both entries write SaldoFinal as the source's final balance, and amounts print
                // through Double.toString, so 300 appears as 300.0.
                if (c.getMovimentoContabil().getNatFinal().equals("C")) {
                    saldoFinDeb = c.getMovimentoContabil().getSaldoFinalDbl();
                    saldoFinCred = 0;
                    natureza = "D";
                } else {
                    saldoFinDeb = 0;
                    saldoFinCred = c.getMovimentoContabil().getSaldoFinalDbl();
                    natureza = "C";
                }

                xml += "<DotacaoUtilizada_14>\n";
                    xml += "<EntidadeOrcamentaria>\n";
                        xml += "<gen:Orgao>"+ orgao.substring(1,1) +"</gen:Orgao>\n";
                        xml += "<gen:UO>0</gen:UO>\n";
                        xml += "<gen:UE>00</gen:UE>\n";
                    xml += "</EntidadeOrcamentaria>\n";
                    xml += "<Funcao>" + dot.getFuncao() + "</Funcao>\n";
                    xml += "<SubFuncao>" + dot.getSubFuncao() + "</SubFuncao>\n";
                    xml += "<Programa>" + dot.getPrograma() + "</Programa>\n";
                    xml += "<Acao>" + dot.getAcao() + "</Acao>\n";
                    xml += "<ClassificacaoDespesa>" + dot.getClassificacaoDespesa() + "</ClassificacaoDespesa>\n";
                    xml += "<FonteRecursos>" + dot.getFonteRecursos() + "</FonteRecursos>\n";
                    xml += "<CodigoAplicacao>" + dot.getCodigoAplicacao() + "</CodigoAplicacao>\n";
                    xml += "<ContaContabil>"+ contaDeb +"</ContaContabil>\n";
                    xml += "<MovimentoContabil>\n";
                        xml += "<SaldoInicial>0.00</SaldoInicial>\n";
                        xml += "<NatInicial>" + natureza + "</NatInicial>\n";
                        xml += "<MovimentoCredito>" + saldoFinCred + "</MovimentoCredito>\n";
                        xml += "<MovimentoDebito>" + saldoFinDeb + "</MovimentoDebito>\n";
                        xml += "<SaldoFinal>"+c.getMovimentoContabil().getSaldoFinalDbl()+"</SaldoFinal>\n";
                        xml += "<NatFinal>" + natureza + "</NatFinal>\n";
                    xml += "</MovimentoContabil>\n";
                xml += "</DotacaoUtilizada_14>\n";

                if (c.getMovimentoContabil().getNatFinal().equals("C")) {
                    saldoFinDeb = 0;
                    saldoFinCred = c.getMovimentoContabil().getSaldoFinalDbl();
                    natureza = "C";
                } else {
                    saldoFinDeb = c.getMovimentoContabil().getSaldoFinalDbl();
                    saldoFinCred = 0;
                    natureza = "D";
                }

                xml += "<DotacaoUtilizada_14>\n";
                    xml += "<EntidadeOrcamentaria>\n";
                        xml += "<gen:Orgao>"+ orgao.substring(1,1) +"</gen:Orgao>\n";
                        xml += "<gen:UO>0</gen:UO>\n";
                        xml += "<gen:UE>00</gen:UE>\n";
                    xml += "</EntidadeOrcamentaria>\n";
                    xml += "<Funcao>" + dot.getFuncao() + "</Funcao>\n";
                    xml += "<SubFuncao>" + dot.getSubFuncao() + "</SubFuncao>\n";
                    xml += "<Programa>" + dot.getPrograma() + "</Programa>\n";
                    xml += "<Acao>" + dot.getAcao() + "</Acao>\n";
                    xml += "<ClassificacaoDespesa>" + dot.getClassificacaoDespesa() + "</ClassificacaoDespesa>\n";
                    xml += "<FonteRecursos>" + dot.getFonteRecursos() + "</FonteRecursos>\n";
                    xml += "<CodigoAplicacao>" + dot.getCodigoAplicacao() + "</CodigoAplicacao>\n";
                    xml += "<ContaContabil>"+ contaCred +"</ContaContabil>\n";
                    xml += "<MovimentoContabil>\n";
                        xml += "<SaldoInicial>0.00</SaldoInicial>\n";
                        xml += "<NatInicial>" + natureza + "</NatInicial>\n";
                        xml += "<MovimentoCredito>" + saldoFinCred + "</MovimentoCredito>\n";
                        xml += "<MovimentoDebito>" + saldoFinDeb + "</MovimentoDebito>\n";
                        xml += "<SaldoFinal>"+c.getMovimentoContabil().getSaldoFinalDbl()+"</SaldoFinal>\n";
                        xml += "<NatFinal>" + natureza + "</NatFinal>\n";
                    xml += "</MovimentoContabil>\n";
                xml += "</DotacaoUtilizada_14>\n";
            }
        } 
        else if (tipo.equals("CONTABIL")) {
            double saldoFinDeb, saldoFinCred;
            String natureza;

            if (ms.getMovimentoContabil().getNatFinal().equals("C")) {
                saldoFinDeb = 0;
                saldoFinCred = ms.getMovimentoContabil().getSaldoFinalDbl();
                natureza = "C";
            } else {
                saldoFinDeb = ms.getMovimentoContabil().getSaldoFinalDbl();
                saldoFinCred = 0;
                natureza = "D";
            }

            // Ledger entries carry EntidadeCtb 1 and no body fields. Here contaCred is written
            // before contaDeb, the reverse of the current-account branch.
            xml += "<MovimentoMensal>\n";
                xml += "<CodigoContabil>\n";
                    xml += "<ContaContabil>"+ contaCred +"</ContaContabil>\n";
                    xml += "<EntidadeCtb>1</EntidadeCtb>\n";
                xml += "</CodigoContabil>\n";
                xml += "<MovimentoContabil>\n";
                    xml += "<SaldoInicial>0.00</SaldoInicial>\n";
                    xml += "<NatInicial>" + natureza + "</NatInicial>\n";
                    xml += "<MovimentoCredito>" + saldoFinCred + "</MovimentoCredito>\n";
                    xml += "<MovimentoDebito>" + saldoFinDeb + "</MovimentoDebito>\n";
                    xml += "<SaldoFinal>" + ms.getMovimentoContabil().getSaldoFinalDbl() + "</SaldoFinal>\n";
                    xml += "<NatFinal>" + natureza + "</NatFinal>\n";
                xml += "</MovimentoContabil>\n";
            xml += "</MovimentoMensal>\n";

            if (ms.getMovimentoContabil().getNatFinal().equals("C")) {
                saldoFinDeb = ms.getMovimentoContabil().getSaldoFinalDbl();
                saldoFinCred = 0;
                natureza = "D";
            } else {
                saldoFinDeb = 0;
                saldoFinCred = ms.getMovimentoContabil().getSaldoFinalDbl();
                natureza = "C";
            }

            xml += "<MovimentoMensal>\n";
                xml += "<CodigoContabil>\n";
                    xml += "<ContaContabil>"+ contaDeb +"</ContaContabil>\n";
                    xml += "<EntidadeCtb>1</EntidadeCtb>\n";
                xml += "</CodigoContabil>\n";
                xml += "<MovimentoContabil>\n";
                    xml += "<SaldoInicial>0.00</SaldoInicial>\n";
                    xml += "<NatInicial>" + natureza + "</NatInicial>\n";
                    xml += "<MovimentoCredito>" + saldoFinCred + "</MovimentoCredito>\n";
                    xml += "<MovimentoDebito>" + saldoFinDeb + "</MovimentoDebito>\n";
                    xml += "<SaldoFinal>" + ms.getMovimentoContabil().getSaldoFinalDbl() + "</SaldoFinal>\n";
                    xml += "<NatFinal>" + natureza + "</NatFinal>\n";
                xml += "</MovimentoContabil>\n";
            xml += "</MovimentoMensal>\n";

        }
        return xml;
    }
    
    /**
     * Returns false only when some EMO empenho of the year still has empenhado above pago and no
     * EMR or SER empenho exists in the year. The queries filter by Global.Orgao.id. A SQL error is
     * logged, and whatever out holds is returned.
     */
    private boolean validarImportacaoRestos(String org){
        boolean out = true;
        
        //Se algum empenho do exercício ainda tem saldo a pagar, exige que existam empenhos de restos (EMR/SER) importados
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, FH.ID_APLICACAO, \n"
                + "FH.ID_UNIDADE, E.ID_REGEMPENHO, E.VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA, D.ID_DESPESA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "\n"
                + "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + " ORDER BY 1";
        
        try {
            Connection co = acesso.novaTransacao();
            ResultSet rs = co.createStatement().executeQuery(sql);
            
            while(rs.next()){
               // Two extra queries per empenho, and the scan stops at the first positive balance.
               // For example, empenhado 1000 and pago 900 leave 100, which stops it.
               double vl_empenhado = getEmpenhado(rs.getInt("ID_EMPENHO"), rs.getString("TIPO_DESPESA"), Global.exercicio);
               double vl_pago = getPago(rs.getInt("ID_EMPENHO"), rs.getString("TIPO_DESPESA"), Global.exercicio);
               double vl_divida = vl_empenhado - vl_pago;
               
               if(vl_divida > 0){
                   out = false;
                   break;
               }
            }
            
            if(!out){
                // Counts the EMR and SER empenhos of the year; any count above zero sets the
                // result back to true.
                sql = "select count(*) from CONTABIL_EMPENHO where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and TIPO_DESPESA in ('EMR', 'SER')";
                rs = co.createStatement().executeQuery(sql);
                rs.next();
                int qtde = rs.getInt(1);
                if(qtde > 0){
                    out = true;
                }
            }
            
            rs.getStatement().close();            
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return out;
    }
    
    /**
     * For EMO, returns the sum of the EMO and EOA rows. For any other type it returns the EMR sum
     * minus cancellations, which are the previous-year variations in the listed fichas or plan
     * accounts with their sign inverted. For example, EMR 1000 and variations of -200 give 1000 -
     * 200 = 800.
     */
    public double getEmpenhado(int id_empenho, String tipo, int id_exercicio) {
        double vl_cancelado = 0;
        String sql;
        if (tipo.equals("EMO")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
        } else {
            // Variations are looked up in the previous exercise, restricted to ANO equal to
            // id_exercicio.
            int ano = Global.exercicio - 1;
            String where_sql = ""
                    + "\nand (v.ID_FICHA IN (8,50,53,54) or p.ID_PLANO IN ('891220100', '632910100', '631990000')) ";
            
            sql = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V\n"
                    + "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                    + "WHERE V.ID_EMPENHO = " + id_empenho + " AND V.ID_EXERCICIO = " + ano + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND V.ANO = " + id_exercicio
                    + where_sql;
            
            Vector c = acesso.getVector(sql);
            Object[] lin_c = (Object[]) c.get(0);
            vl_cancelado = Util.extrairDouble(lin_c[0]) * -1;

            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
        }

        Vector v = acesso.getVector(sql);
        Object[] lin = (Object[]) v.get(0);

        return Util.extrairDouble(lin[0])- vl_cancelado;
    }

    /**
     * Sums the payments of the empenho under the order types for EMO, or the restos types
     * otherwise, counting only payments recorded in exercicio.
     */
    public double getPago(int id_empenho, String tipo, int exercicio) {
        String sql_tipo;
        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        }
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + exercicio;
        Vector v = acesso.getVector(sql);
        Object[] lin = (Object[]) v.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Wraps fragments into a complete month-13 document of the given kind with fixed descriptor
     * values. Empty input or an unknown kind returns an empty string. Current-account fragments go
     * inside a ContasCorrentes_14 element, while ledger fragments sit directly under the root.
     */
    private String prepararXmlRestos(String tipo, String xml){
        String out = "", xml_header, xml_footer;
        if(!xml.isEmpty()){
            if(tipo.equals("CORRENTE")){
                xml_header = "<DetalheMovimentoMensal_14 "
                        + "xmlns=\"http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis\" "
                        + "xmlns:aux=\"http://www.tce.sp.gov.br/syriria/xml/auxiliar\" "
                        + "xmlns:gen=\"http://www.tce.sp.gov.br/syriria/xml/generico\" "
                        + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                        + "xsi:schemaLocation=\"http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_"+Global.exercicio+"_A.XSD\">\n";

                xml_header += "<Descritor>\n";
                xml_header += "<gen:AnoExercicio>"+Global.exercicio+"</gen:AnoExercicio>\n";
                xml_header += "<gen:TipoDocumento>BALANCETE-ISOLADO-CONTA-CORRENTE</gen:TipoDocumento>\n";
                xml_header += "<gen:Entidade>1</gen:Entidade>\n";
                xml_header += "<gen:Municipio>0000</gen:Municipio>\n";
                xml_header += "<gen:DataCriacaoXML>0000-00-00</gen:DataCriacaoXML>\n";
                xml_header += "<gen:MesExercicio>13</gen:MesExercicio>\n";
                xml_header += "</Descritor>\n";

                xml_header += "<ContasCorrentes_14>\n";

                xml_footer = "</ContasCorrentes_14>\n";
                xml_footer += "</DetalheMovimentoMensal_14>\n";

                out = xml_header + xml + xml_footer;
            } else if(tipo.equals("CONTABIL")){
                xml_header = "<BalanceteContabilGeral_14 "
                        + "xmlns=\"http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis\" "
                        + "xmlns:aux=\"http://www.tce.sp.gov.br/syriria/xml/auxiliar\" "
                        + "xmlns:gen=\"http://www.tce.sp.gov.br/syriria/xml/generico\" "
                        + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                        + "xsi:schemaLocation=\"http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_"+Global.exercicio+"_A.XSD\">\n";

                xml_header += "<Descritor>\n";
                xml_header += "<gen:AnoExercicio>"+Global.exercicio+"</gen:AnoExercicio>\n";
                xml_header += "<gen:TipoDocumento>BALANCETE-ISOLADO-CONTA-CONTABIL</gen:TipoDocumento>\n";
                xml_header += "<gen:Entidade>1</gen:Entidade>\n";
                xml_header += "<gen:Municipio>0000</gen:Municipio>\n";
                xml_header += "<gen:DataCriacaoXML>0000-00-00</gen:DataCriacaoXML>\n";
                xml_header += "<gen:MesExercicio>13</gen:MesExercicio>\n";
                xml_header += "</Descritor>\n";

                xml_footer = "</BalanceteContabilGeral_14>\n";

                out = xml_header + xml + xml_footer;
            }
        }
        return out;
    }
    
    /**
     * The keys and values are the 8-digit prefixes of the ledger and DALLELIX revenue codes. Later
     * rows with the same prefix overwrite earlier ones.
     */
    private void preencherDeParaReceita(){
        mapReceitaDePara = new HashMap<>();
        EddyConnection c = acesso.novaTransacao();
        
        String sql = "select rec_syriria.id_receita as receita_syriria, rec_dallelix.id_receita as receita_dallelix \n" +
        "from CONTABIL_RECEITA_SYRIRIA_DALLELIX cras\n" +
        "inner join contabil_receita rec_syriria on rec_syriria.id_regreceita=cras.id_regreceita_syriria\n" + 
        "inner join contabil_nat_rec_dallelix rec_dallelix on rec_dallelix.id_regreceita=cras.id_regreceita_dallelix\n" +
        "where cras.id_exercicio = " + Global.exercicio;
        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while(rs.next()){
                // Codes shorter than eight characters throw here. Only SQL errors are caught, so
                // that exception leaves the constructor.
                mapReceitaDePara.put(rs.getString(1).substring(0, 8), rs.getString(2).substring(0, 8));
            }
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Expense de-para keyed and valued by 8-character prefixes. Rows with no code on either side
     * are filtered out in SQL. Later rows with the same prefix overwrite earlier ones, and only
     * SQL errors are caught.
     */
    private void preencherDeParaDespesa(){
        mapDespesaDePara = new HashMap<>();
        EddyConnection c = acesso.novaTransacao();
        
        String sql = "select des_syriria.id_despesa as despesa_syriria, \n" +
        "des_dallelix.id_despesa as despesa_dallelix \n" +
        "from CONTABIL_DESPESA_SYRIRIA_DALLELIX cdas\n" +
        "left join contabil_despesa des_syriria on des_syriria.id_regdespesa=cdas.id_regdespesa_syriria\n" +
        "left join contabil_nat_despesa_dallelix des_dallelix on des_dallelix.id_regdespesa=cdas.id_regdespesa_dallelix \n" +
        "where cdas.id_exercicio = " + Global.exercicio + "\n" +
        "and des_dallelix.id_despesa is not null \n" +
        "and des_syriria.id_despesa is not null ";
        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while(rs.next()){
                mapDespesaDePara.put(rs.getString(1).substring(0, 8), rs.getString(2).substring(0, 8));
            }
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns the previous-year DALLELIX expense code, in full length, or an empty string.
     */
    private String contemDespesaDallelixResto(int ano, String despesa){
        // despesa is an 8-character prefix and must equal the stored expense code exactly. The
        // first row's DALLELIX code is returned untrimmed; a SQL error is logged and gives an
        // empty string.
        String despesaDallelix = "";
        
        String sql = "select des_syriria.id_despesa as despesa_syriria, \n" +
        "des_dallelix.id_despesa as despesa_dallelix \n" +
        "from CONTABIL_DESPESA_SYRIRIA_DALLELIX cdas\n" +
        "left join contabil_despesa des_syriria on des_syriria.id_regdespesa=cdas.id_regdespesa_syriria\n" +
        "left join contabil_nat_despesa_dallelix des_dallelix on des_dallelix.id_regdespesa=cdas.id_regdespesa_dallelix \n" +
        "where cdas.id_exercicio = " + ano + "\n" +
        "and des_syriria.id_despesa = " + Util.quotarStr(despesa) + " \n" +
        "and des_dallelix.id_despesa is not null \n" +
        "and des_syriria.id_despesa is not null ";
        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                despesaDallelix = rs.getString("despesa_dallelix");
            }
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return despesaDallelix;
    }
    
    /**
     * Revenue version, with the same exact-match rule and an empty result when no row matches or
     * on error.
     */
    private String contemReceitaDallelixResto(int ano, String receita){
        String receitaDallelix = "";
        
        String sql = "select rec_syriria.id_receita as receita_syriria, \n" +
        "rec_dallelix.id_receita as receita_dallelix \n" +
        "from CONTABIL_RECEITA_SYRIRIA_DALLELIX cdas\n" +
        "left join contabil_receita rec_syriria on rec_syriria.id_regreceita=cdas.id_regreceita_syriria\n" +
        "left join contabil_nat_rec_dallelix rec_dallelix on rec_dallelix.id_regreceita=cdas.id_regreceita_dallelix \n" +
        "where cdas.id_exercicio = " + ano + "\n" +
        "and rec_syriria.id_receita = " + Util.quotarStr(receita) + " \n" +
        "and rec_dallelix.id_receita is not null \n" +
        "and rec_syriria.id_receita is not null ";
        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                receitaDallelix = rs.getString("receita_dallelix");
            }
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return receitaDallelix;
    }
    /**
     * True when any revenue code of year ano starts with the first eight characters of natureza. A
     * SQL error is logged and gives false.
     */
    private boolean existeNaturezaReceitaSyriria(int ano, String natureza){
        boolean existe = false;
        String sql = "select count(*) \n" +
                "from contabil_receita cr \n" +
                "where cr.id_exercicio = " + ano + " \n" +
                "and substring(cr.id_receita, 1, 8) = " + Util.quotarStr(natureza.substring(0, 8));
        
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                if(rs.getInt(1) > 0)
                    existe = true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return existe;
    }
    
    /**
     * True when any expense code of year ano starts with the first eight characters of natureza. A
     * SQL error is logged and gives false.
     */
    private boolean existeNaturezaDespesaSyriria(int ano, String natureza){
        boolean existe = false;
        String sql = "select count(*) \n" +
                "from contabil_despesa cd\n" +
                "where cd.id_exercicio = " + ano + " \n" +
                "and substring(cd.id_despesa,1,8) = " + Util.quotarStr(natureza.substring(0, 8));
        
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                if(rs.getInt(1) > 0)
                    existe = true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(GalroNex.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return existe;
    }
    
    /**
     * Trimmed complement of the first expense ficha whose code starts with id_despesa. Null when
     * there is no row or the column is null, and also on a SQL error, which additionally shows a
     * message.
     */
    private String retornarComplementoFonteDespesa(String orgao, String id_despesa){
        String sql = "SELECT cfd.CF_DALLELIX, cd.ID_DESPESA, cd.NOME, cfd.ID_FICHA, cfd.ID_APLICACAO\n" +
            "FROM CONTABIL_FICHA_DESPESA cfd\n" +
            "INNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=cfd.ID_REGDESPESA\n" +
            "WHERE cfd.ID_ORGAO = " + Util.quotarStr(orgao) + "\n" +
            "AND cfd.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND cd.ID_DESPESA LIKE " + Util.quotarStr(id_despesa + "%");
        try (ResultSet rs = c.createEddyStatement().executeQuery(sql)) {
            if (rs.next() && rs.getString(1) != null) {
                return rs.getString(1).trim();
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Ocorreu um erro ao retornar Complemento da Fonte");
            Logger.getLogger(GalroNex.class.getName()).log(Level.WARNING, "Falha ao retornar Complemento da Fonte.\n{0}", ex.getMessage());
        }
        
        return null;
    }
    
    /**
     * The revenue complement comes from the resource linked through the ficha's application, with
     * the same null rules.
     */
    private String retornarComplementoFonteReceita(String orgao, String id_receita){
        String sql = "select rc.CF_DALLELIX, R.ID_RECEITA, R.NOME, FR.ID_FICHA, FR.ID_APLICACAO\n"
                + "from contabil_ficha_receita fr\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fr.ID_REGRECEITA\n"
                + "inner join contabil_recurso rc on rc.id_recurso = fr.id_aplicacao\n"
                + "where fr.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "and fr.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and r.ID_RECEITA like " + Util.quotarStr(id_receita + "%");
        
        try (ResultSet rs = c.createEddyStatement().executeQuery(sql)) {
            if (rs.next() && rs.getString(1) != null) {
                return rs.getString(1).trim();
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Ocorreu um erro ao retornar Complemento da Fonte");
            Logger.getLogger(GalroNex.class.getName()).log(Level.WARNING, "Falha ao retornar Complemento da Fonte.\n{0}", ex.getMessage());
        }
        return null;
    }
    
    /**
     * The bank complement is found by bank code, check digit and number, with the same null rules.
     */
    private String retornarComplementoFonteBanco(String banco, String dv, String conta){
        String sql = "SELECT CF_DALLELIX, ID_CONTA FROM CONTABIL_CONTA CC\n"
                + "INNER JOIN CONTABIL_BANCO CB ON CB.ID_BANCO = CC.ID_BANCO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = CC.ID_RECURSO\n"
                + "WHERE CB.COD_BANCO = " + Util.quotarStr(banco) + "\n"
                + "AND CC.DIGITO_CONTA = " + Util.quotarStr(dv) + "\n"
                + "AND CC.NUMERO = " + Util.quotarStr(conta);
        
        try (ResultSet rs = c.createEddyStatement().executeQuery(sql)) {
            if (rs.next() && rs.getString(1) != null) {
                return rs.getString(1).trim();
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Ocorreu um erro ao retornar Complemento da Fonte");
            Logger.getLogger(GalroNex.class.getName()).log(Level.WARNING, "Falha ao retornar Complemento da Fonte.\n{0}", ex.getMessage());
        }
        return null;
    }
    
    /**
     * True only for 213120000, which makes processarContaContabil split that account whenever both
     * superávit values are non-null.
     */
    private boolean isAmbosSuperavitValidos(String conta){
        return conta.equals("213120000");
    }
}
