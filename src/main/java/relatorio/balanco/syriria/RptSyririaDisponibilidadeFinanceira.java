/*
 * Produces the availability report for the current organ and exercise in three stages. The
 * constructor picks which stored file family to read and shows a progress dialog. exibirRelatorio
 * gathers header and signature parameters, then calls getBalancoSyriria. That method parses two
 * stored XML files with XStream, sums balances per resource+application key into TreeMap fields,
 * and turns each key into a Tabela bean for the compiled Jasper layout. The list, maps and
 * progress dialog live in fields and the dialog is disposed at the end of exibirRelatorio, so each
 * instance should run the report once.
 */
package relatorio.balanco.syriria;

import syriria.contascorrentes.xml.DomicilioBancario_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Builds the financial-availability report from two stored SYRIRIA current-account files. The
 * month-1 file supplies opening balances, and the latest file up to mes supplies closing balances
 * and year-to-date movements. The result is one row per resource+application key.
 */
public class RptSyririaDisponibilidadeFinanceira {

    /**
     * Source of every SQL query in this class and of the transaction opened and closed in
     * getBalancoSyriria.
     */
    private Acesso acesso;
    /**
     * Created and made visible in the constructor, given six steps in getBalancoSyriria, hidden
     * before direct printing and disposed at the end of exibirRelatorio, which leaves it unusable
     * for a second run.
     */
    private DlgProgresso progress;
    /**
     * Fields such as correnteInicial__, contabil_2, contabilDispFin, lstContabil, contasCorrentes,
     * tribunal, bim1, bim2, where and orgao are only declared in the code shown. The orgao local
     * in exibirRelatorio and getBalancoSyriria shadows the field.
     */
    private syriria.contascorrentes.xml.DetalheMovimentoMensal_ correnteInicial__,  correnteFinal__;
    /**
     * Collects the parsed files in load order, so index 0 is the month-1 file and index 1 is the
     * latest one. The accumulation loop branches on this index. The list is never cleared, so
     * calling getBalancoSyriria twice on one instance would parse and add the files again.
     */
    private ArrayList lstCorrente = new ArrayList();
    /**
     * Holds the parsed file the accumulation loop is working on; after the loop it still points at
     * the last entry of lstCorrente.
     */
    private syriria.contascorrentes.xml.DetalheMovimentoMensal_ corrente;
    private syriria.contascontabeis.xml.BalanceteContabilGeral_ contabil_2;
    private syriria.contascorrentes.xml.DisponibilidadeFinanceira_ contabilDispFin;
    private ArrayList lstContabil = new ArrayList();
    
    /**
     * Chooses between the on-screen viewer and direct printing in exibirRelatorio; being a
     * Boolean, a null passed to the constructor throws NullPointerException when it is unboxed
     * there.
     */
    private Boolean ver_tela = true;
    /**
     * Read only by the constructor, where it selects the DESCRICAO filter stored in where_sql.
     */
    private boolean isolado = true;
    /**
     * Upper bound on MES_REFERENCIA for the second file, a title component, and the switch between
     * the December branches and the empLiquidadoPagar branch.
     */
    private int mes;
    private String orgao;
    private List<syriria.contascorrentes.ContaCorrente> contasCorrentes;
    /**
     * Appended to both file queries; it starts with a newline and "and", so it must follow a
     * complete WHERE clause.
     */
    private String where_sql;
    private int tribunal = -1;
    private int bim1, bim2;
    private String where;
    /**
     * Concatenated into the title that replaces the first one in exibirRelatorio; no method in
     * this class assigns it.
     */
    private String bimestre = "";
    /**
     * Used in both file queries, the first XStream setup and the first title, while the signature
     * query, the replacement title and the second XStream setup read Global.exercicio instead.
     */
    private int exercicio;
    
    /**
     * Sums of closing balances from the second file, keyed by recurso+aplicacao; its key set alone
     * decides which rows the report gets. Like lstCorrente, these maps are never cleared, so
     * values accumulate across calls on one instance.
     */
    Map<String, Double> dispFinanceiraExercicio = new TreeMap();
    /**
     * Sums of opening balances taken from the first file (index 0) for the same keys.
     */
    Map<String, Double> dispFinanceiraExercicioAnt = new TreeMap();
    /**
     * Filled only from the second file when mes is not 12, so in a December report every row shows
     * zero here.
     */
    Map<String, Double> empLiquidadoPagar = new TreeMap();
    /**
     * The only map fed by both files: opening balance from the first, accumulated credit minus
     * debit from the second.
     */
    Map<String, Double> rpExercicioAnterior = new TreeMap();
    /**
     * Filled only when mes is 12 and only from the second file; outside December these two maps
     * stay empty and their columns are zero.
     */
    Map<String, Double> rppExercicioAtual = new TreeMap();
    Map<String, Double> rpnpExercicioAtual = new TreeMap();
    
    
    

    /**
     * visualizar and isolado must not be null: isolado is unboxed right away and visualizar later
     * in exibirRelatorio.
     */
    public RptSyririaDisponibilidadeFinanceira(Acesso a, Boolean visualizar, Boolean isolado, java.awt.Dialog dlg, int mes, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.isolado = isolado;
        this.mes = mes;
        this.exercicio = exercicio;

        // The two branches differ only in the DESCRICAO literal, which selects which family of
        // stored files both queries in getBalancoSyriria read.
        if (isolado) {
            where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
        } else {
            where_sql = "\nand DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
        }

        // The dialog is shown before any query runs; update(getGraphics()) paints its label now
        // instead of waiting for a later repaint.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Builds the Jasper parameter map from three queries, obtains the rows from getBalancoSyriria,
     * then fills the compiled layout and either shows or prints it. A failed query is reported to
     * the console and the matching parameters stay null.
     */
    public void exibirRelatorio( ) {
        String sql = "";
        java.sql.ResultSet qry, qry2;
        String setor = null;
        String estado = null;
        String orgao = null;

        // Only the first row is read. Column 3 (CIDADE) is what goes into the "orgao" parameter,
        // column 4 into "estado" and column 2 into the logo; after an SQLException all three stay
        // null.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (java.sql.SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no logo bytes the icon keeps no image, so the "logo" parameter receives null.
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces "user name - date" from the logged-in user and the current date.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // This title is replaced at the later put whenever the signature query gets that far, so
        // it only survives if that query throws earlier.
        if (Global.exercicio >= 2021) {
            parametros.put("titulo", "Demonstrativo das Disponibilidades Financeiras " + mes + "/" + String.valueOf(exercicio));
        } else {
            parametros.put("titulo", "Demonstrativo das Disponibilidades Financeiras Orçamentárias " + mes + "/" + String.valueOf(exercicio));
        }
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));
        parametros.put("data", "DATA: " + Util.hoje());

        // Signature names and roles for the report footer; any exception, including an empty
        // result, is printed and the remaining footer parameters are left out of the map.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        try {
            qry2 = acesso.getQuery(sql);
            qry2.next();
            qry2.getString("ASSINATURA1");
            qry2.getString("CARGO_ASSINA1");
            String assina2 = qry2.getString("ASSINATURA2");
            String cargo_assina2 = qry2.getString("CARGO_ASSINA2");
            String assina3 = qry2.getString("ASSINATURA3");
            String cargo_assina3 = qry2.getString("CARGO_ASSINA3");
            // ASSINATURA3 feeds the mayor parameters and ASSINATURA2 the finance secretary
            // parameters; the first signature pair is read but not placed in the map.
            parametros.put("nomePrefeito", assina3);
            parametros.put("cargoPrefeito", cargo_assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador", qry2.getString("CONTADOR"));
            parametros.put("cargoContador", qry2.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry2.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry2.getString("CARGO_CONTROLE"));

                // Overwrites the earlier title with one built from bimestre and Global.exercicio
                // instead of mes and the exercicio field.
                if (Global.exercicio >= 2021) {
                    parametros.put("titulo", "DEMONSTRATIVO DAS DISPONIBILIDADES FINANCEIRAS ORÇAMENTÁRIAS " + bimestre + "-" + Global.exercicio);
                } else {
                    parametros.put("titulo", "DEMONSTRATIVO DAS DISPONIBILIDADES FINANCEIRAS ORÇAMENTÁRIAS " + bimestre + "-" + Global.exercicio);
                }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The IN list holds a single id, so at most one line is expected; each row adds the id
        // masked as "##.##.##", a dash, the name and a trailing newline.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (java.sql.SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty string here means no row was read (or the query failed), and the generic label
        // is used as organ name.
        if (nome_do_orgao.equals("")) {
            parametros.put("nome_orgao", "Modelo SYRIRIA");
        } else {
            parametros.put("nome_orgao", nome_do_orgao);
        }

        // getBalancoSyriria advances the progress dialog; each Tabela it returns becomes one
        // report row, with Jasper fields read through the bean getters.
        List lista = getBalancoSyriria();
        net.sf.jasperreports.engine.data.JRBeanCollectionDataSource ds = new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource((java.util.Collection) lista);

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        net.sf.jasperreports.engine.JasperPrint impressao = null;
        try {
                // The layout is loaded from the classpath; any failure while filling, viewing or
                // printing ends in the catch below, which shows an error dialog and logs to the
                // console.
                impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport( getClass().getResourceAsStream("/rpt/disponibilidadefinanceira_2018.jasper"), parametros, ds);
            // The viewer is created with exitOnClose false, so closing it does not end the
            // application.
            if (ver_tela) {
                net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first, and printReport with false prints straight
                // to the default printer without showing a print dialog.
                progress.setVisible(false);
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both the success path and the catch, so the dialog is disposed whatever
        // happened during filling.
        progress.dispose();

    }

    /**
     * Reads the month-1 file and the latest file up to mes into lstCorrente, sums each current
     * account into the field maps by type, account code and file index, then makes one Tabela per
     * key of dispFinanceiraExercicio. Returns an empty list when nothing was parsed or that map
     * has no keys.
     */
    public List getBalancoSyriria() {
        List lista = new ArrayList();
      
        // Six steps: 1 and 2 after each file, 3 and 4 per file in the loop, 5 after the loop and 6
        // at the end.
        progress.setMaxProgress( 6 );
        progress.setProgress( 0 );
        // The opening-balance file is always the one stored for month 1, whatever mes is.
        int mesAtual = 1;

        String sql;
        // The organ id is quoted through Util.quotarStr while the exercise and month are numbers
        // concatenated directly.
        sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
              + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "and ID_EXERCICIO = " + exercicio + " and MES_REFERENCIA = " + mesAtual
              + where_sql;
        
        Connection c = null;
        try {
            // The connection is closed in the finally block; both queries go through
            // acesso.newQuery.
            c = acesso.novaTransacao();
            EddyDataSource.Query rs = acesso.newQuery(sql);
                // Only the first row is read; if there is none, the failure lands in the outer
                // catch and the second query never runs.
                rs.next();
                String xml;
                // A COMPACTADO value of "S" means the stored bytes go through descompactar first;
                // otherwise they are decoded as is. Both paths use the platform default charset.
                if (  Util.extrairStr(rs.getString( 1 )).equals("S") ){
                    xml = new String( syriria.FrmBalancetesExportados.descompactar( rs.getBytes(2)) );
                }else{
                    xml = new String( rs.getBytes(2) );
                }
                try {
                    // The replacer maps '$' to "_-" and leaves '_' as a single underscore, so
                    // names ending in '_', such as DetalheMovimentoMensal_, match the XML elements
                    // instead of being read as doubled underscores.
                    com.thoughtworks.xstream.XStream x = new com.thoughtworks.xstream.XStream(new com.thoughtworks.xstream.io.xml.XppDriver(new com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer("_-", "_")));
                    syriria.contascorrentes.ExportarContasCorrentes.prepararXStream(x, null, exercicio);
                    // A parse failure is reported through Util.erro and adds nothing. The latest
                    // file would then be added at index 0 and treated as the opening-balance file
                    // by the loop below.
                    lstCorrente.add( (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML( xml  ) );
                    
                }catch( Exception ex ){
                     Util.erro("Arquivo Invalido", ex);
                }
                // Set even when parsing failed, unlike step 2 below, which is only reached after a
                // successful parse.
                progress.setProgress( 1 );

            // Descending order plus a single next() picks the most recent stored month not after
            // mes. For example, with files for months 1 to 4 and mes 6 it reads month 4; with mes
            // 1 both queries return the month-1 file.
            sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                  + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                  + "and ID_EXERCICIO = " + exercicio + " and MES_REFERENCIA <= "+ mes
                  + where_sql + "\n ORDER BY MES_REFERENCIA DESC";
            rs = acesso.newQuery(sql);
                rs.next();
                if (  Util.extrairStr(rs.getString( 1 )).equals("S") ){
                    xml = new String( syriria.FrmBalancetesExportados.descompactar( rs.getBytes(2)) );
                }else{
                    xml = new String( rs.getBytes(2) );
                }
                try {
                    com.thoughtworks.xstream.XStream x = new com.thoughtworks.xstream.XStream(new com.thoughtworks.xstream.io.xml.XppDriver(new com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer("_-", "_")));
                    syriria.contascorrentes.ExportarContasCorrentes.prepararXStream(x, null, Global.exercicio );
                    lstCorrente.add( (syriria.contascorrentes.xml.DetalheMovimentoMensal_) x.fromXML( xml ) );
                    
                    progress.setProgress( 2 );
                }catch( Exception ex ){
                     Util.erro("Arquivo Invalido", ex);
                }

        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relatório.", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(RptSyririaDisponibilidadeFinanceira.class.getName()).log(Level.SEVERE, null, ex);
            }
            System.gc();
        }



       
        // Shadows the orgao field; the same "id name" text is written to every row.
        String orgao = Global.Orgao.id + " " + Global.Orgao.nome + "";
       
        
        // Index 0 is the opening file and any later index is treated as the closing file; progress
        // becomes 3 and 4 for two files.
        for (int i = 0; i < lstCorrente.size(); i++) {
            corrente = (syriria.contascorrentes.xml.DetalheMovimentoMensal_) lstCorrente.get(i);
            progress.setProgress( i + 3 );
            for ( syriria.contascorrentes.ContaCorrente mm : corrente.getContasCorrentes() ){
                
                // Only accounts whose code starts with "111" count. Several accounts can share a
                // key, so values are summed. Example: two accounts with key 011100000 and closing
                // balances 700 and 300 make dispFinanceiraExercicio hold 1000 for that key.
                if(mm  instanceof DomicilioBancario_){
                    DomicilioBancario_ db = (DomicilioBancario_) mm;
                    String aplicacao = db.getCodigoAplicacao();
                    String recurso = db.getFonteRecursos();
                    String conta = mm.getCodigoContabil().getContaContabil();
                    // Disponibilidade financeira: saldo inicial no primeiro arquivo (mês 1, exercício anterior), saldo final no segundo
                    if(i == 0){
                        if(conta.startsWith("111")){
                            dispFinanceiraExercicioAnt.put( recurso+aplicacao, Util.extrairDouble(dispFinanceiraExercicioAnt.get(recurso+aplicacao))+ db.getMovimentoContabil().getSaldoInicialDbl());
                        }
                    }else{
                        if(conta.startsWith("111")){
                              dispFinanceiraExercicio.put(recurso+ aplicacao,Util.extrairDouble(dispFinanceiraExercicio.get(recurso+ aplicacao))+db.getMovimentoContabil().getSaldoFinalDbl());
                        }
                    }
                    
                }else if(mm instanceof EmissaoEmpenho_){
                    // The four listed codes feed rpExercicioAnterior from both files; the two
                    // codes in the December block feed the current-exercise maps.
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_)mm;
                    String aplicacao = ee.getCodigoAplicacao();
                    String recurso = ee.getFonteRecursos();
                    // Restos a Pagar de Exercício Anterior
                    if ("896210100".equals(ee.getCodigoContabil().getContaContabil())  || 
                            "896220100".equals(ee.getCodigoContabil().getContaContabil()) || 
                            "896220200".equals(ee.getCodigoContabil().getContaContabil()) || 
                            "896220500".equals(ee.getCodigoContabil().getContaContabil())
                    ){
                        // Opening balance from the first file plus accumulated credit minus debit
                        // from the second. Example: opening 500, then credit 100 and debit 300,
                        // leaves 500 + (100 - 300) = 300.
                        if(i == 0){
                            rpExercicioAnterior.put(recurso+aplicacao, Util.extrairDouble((rpExercicioAnterior.get(recurso+aplicacao)))+ee.getMovimentoContabil().getSaldoInicialDbl());
                            
                        }else{
                            double debito = ee.getMovimentoContabil().getMovimentoDebitoAcumulado();
                            double credito = ee.getMovimentoContabil().getMovimentoCreditoAcumulado();
                            double saldoFinal = credito-debito;
                            rpExercicioAnterior.put(recurso+aplicacao,Util.extrairDouble((rpExercicioAnterior.get(recurso+aplicacao)))+saldoFinal);
                          
                        }
                    }
                    // Only the second file and only when mes is 12; both maps take the accumulated
                    // debit movement, not a balance.
                    if(i == 1 && mes == 12){
                        // Restos a Pagar não Processados de Exercício Atual
                         if ("531700000".equals(ee.getCodigoContabil().getContaContabil())
                         ){
                             rpnpExercicioAtual.put(recurso+aplicacao,Util.extrairDouble( rpnpExercicioAtual.get(recurso+aplicacao))+ee.getMovimentoContabil().getMovimentoDebitoAcumulado());
                        }
                        // Restos a Pagar Processados de Exercício Atual 
                        if("532700000".equals(ee.getCodigoContabil().getContaContabil()) ){
                             rppExercicioAtual.put(recurso+aplicacao,Util.extrairDouble((rppExercicioAtual.get(recurso+aplicacao)))+ee.getMovimentoContabil().getMovimentoDebitoAcumulado());
                        }
                    }
                }else if(mm instanceof DotacaoUtilizada_){
                    // The empLiquidadoPagar branch below skips the first file and December reports
                    // and sums the closing balance of code 622130300.
                    DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;
                    String aplicacao = du.getCodigoAplicacao();
                    String recurso = du.getFonteRecursos();
                    // Empenhos liquidados a pagar
                    if(i != 0 && mes != 12){
                        if (du.getCodigoContabil().getContaContabil().equals("622130300" )){
                            empLiquidadoPagar.put(recurso+aplicacao,Util.extrairDouble((empLiquidadoPagar.get(recurso+aplicacao)))+du.getMovimentoContabil().getSaldoFinalDbl());
                         }
                    }
                     
                }

            }
                
            
        }
        // Keys seen only in maps other than dispFinanceiraExercicio produce no row and their
        // values do not appear anywhere.
        progress.setProgress(5);
 
        // TreeMap iteration yields rows in ascending string order of recurso+aplicacao.
        for (String key : dispFinanceiraExercicio.keySet()) {
            Tabela tab = new Tabela();
            tab.setOrgao(orgao);
            // The key must be at least nine characters, two of resource followed by seven of
            // application, or substring throws StringIndexOutOfBoundsException. Example: key
            // "011100000" gives "01 TESOURO" and "1100000 GERAL".
            tab.setRecurso(key.substring(0, 2)+" "+getNomeRecurso(key.substring(0, 2)));
            // The shown application code has seven characters, but the name lookup uses only its
            // first three.
            tab.setAplicacao(key.substring(2, 9)+" "+getNomeAplicacao(key.substring(2, 5)));
                       
            /*
            * A - DISPONIBILIDADE FINANCEIRA DO EXERCÍCIO ATUAL 
            */
            double valor1 = Util.extrairDouble((dispFinanceiraExercicio.get(key))); 
            // valor3 is closing plus opening availability. Example: valor1 1000 and valor2 200
            // give valor3 1200.
            tab.setValor1(valor1 );
            tab.setValor2(Util.extrairDouble(dispFinanceiraExercicioAnt.get(key))); 
            tab.setValor3(tab.getValor1()+tab.getValor2());             
            /*
            * C - RESTOS A PAGAR DE EXERCÍCIOS ANTERIORES(RPEA)
            */  
            double valor4 = Util.extrairDouble(rpExercicioAnterior.get(key)) - Util.extrairDouble(rpnpExercicioAtual.get(key)) - Util.extrairDouble(rppExercicioAtual.get(key));
            // Example: rpExercicioAnterior 300, rpnp 50 and rpp 30 give valor4 220; with valor5
            // 100 and valor3 1200, valor6 is 1200 - 220 - 100 = 880.
            tab.setValor4(valor4);
            double valor5 = Util.extrairDouble(empLiquidadoPagar.get(key)); 
            tab.setValor5(valor5);
            tab.setValor6(tab.getValor3() - tab.getValor4() - tab.getValor5());
            tab.setValor7(Util.extrairDouble((rpnpExercicioAtual.get(key))));
            tab.setValor9(Util.extrairDouble(rppExercicioAtual.get(key)));
            // valor7 and valor9 must be set before this line because valor8 reads both. Continuing
            // the example: 880 - 50 - 30 = 800.
            tab.setValor8(tab.getValor6() - tab.getValor7()- tab.getValor9());
            lista.add(tab);
        }
        progress.setProgress(6);
        return lista;
    }

    /**
     * A Jasper data source with one row per list item, where every row answers the field "listar"
     * with a new bean data source over the whole list.
     */
    public class OrcamentoDataSource implements net.sf.jasperreports.engine.JRDataSource {

        private java.util.List itens;
        private int i = -1;

        public OrcamentoDataSource(java.util.List arrayitens) {
            itens = arrayitens;
        }

        /**
         * The cursor starts at -1, so the first call moves to index 0; an empty list yields no
         * rows.
         */
        public boolean next() throws net.sf.jasperreports.engine.JRException {
            i++;
            return (i < itens.size());
        }

        /**
         * Any field name other than "listar" yields null.
         */
        public Object getFieldValue(net.sf.jasperreports.engine.JRField campo) throws net.sf.jasperreports.engine.JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }

    /**
     * Exact match on the two-character resource code taken from the row key; unknown codes give
     * "-". A null id would throw, but callers always pass a substring.
     */
    private String getNomeRecurso(String id) {

        if (id.equals("01")) {
            return "TESOURO";
        }
        if (id.equals("02")) {
            return "TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS-VINCULADOS";
        }
        if (id.equals("03")) {
            return "RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESA-VINCULADOS";
        }
        if (id.equals("04")) {
            return "RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA";
        }
        if (id.equals("05")) {
            return "TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS-VINCULADOS";
        }
        if (id.equals("06")) {
            return "OUTRAS FONTES DE RECURSOS";
        }
        if (id.equals("07")) {
            return "OPERAÇÕES DE CRÉDITO";
        }
        if (id.equals("08")) {
            return "EMENDAS PARLAMENTARES INDIVIDUAIS";
        }
        if (id.equals("91")) {
            return "TESOURO - Exercícios Anteriores";
        }
        if (id.equals("92")) {
            return "TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS - VINCULADOS - Exercícios Anteriores";
        }
        if (id.equals("93")) {
            return "RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESA - VINCULADOS - Exercícios Anteriores";
        }
        if (id.equals("94")) {
            return "RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA - Exercícios Anteriores";
        }
        if (id.equals("95")) {
            return "TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS - VINCULADOS - Exercícios Anteriores";
        }
        if (id.equals("96")) {
            return "OUTRAS FONTES DE RECURSOS - Exercícios Anteriores";
        }
        if (id.equals("97")) {
            return "OPERAÇÕES DE CRÉDITO - Exercícios Anteriores";
        }
        if (id.equals("98")) {
            return "EMENDAS PARLAMENTARES INDIVIDUAIS - Exercícios Anteriores";
        }
        if (id.equals("00")) {
            return "RECURSOS PROPRIOS";
        }

        return "-";
    }

    /**
     * Exact match on the three-character prefix of the application code; several codes share a
     * name, and unknown codes give "-". Check order does not matter because the codes are
     * distinct.
     */
    private String getNomeAplicacao(String id ) {

        if (id.equals("100")) {
            return "GERAL - Convênios/entidades/fundos";
        }
        if (id.equals("110")) {
            return "GERAL";
        }
        if (id.equals("00")) {
            return "GERAL";
        }
        if (id.equals("111")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("120")) {
            return "ALIENAÇÃO DE BENS";
        }
        if (id.equals("121")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("130")) {
            return "CIDE-CONTRIBUIÇÃO DE INTERVENÇÃO NO DOMÍNIO ECONÔMICO";
        }
        if (id.equals("131")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("140")) {
            return "ROYALTIES DA EXPLORAÇÃO DO PETRÓLEO E GÁS NATURAL";
        }
        if (id.equals("141")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("150")) {
            return "RECURSOS PARA COMBATE AO CORONAVIRUS";
        }
        if (id.equals("151")) {
            return "RECURSOS PARA COMBATE AO CORONAVIRUS - Convênios/Entidades/Fundos";
        }
        if (id.equals("200")) {
            return "EDUCAÇÃO";
        }
        if (id.equals("201")) {
            return "OPERAÇÕES DE CRÉDITO VINCULADAS À EDUCAÇÃO - CRECHE ";
        }
        if (id.equals("202")) {
            return "OPERAÇÕES DE CRÉDITO VINCULADAS À EDUCAÇÃO - PRÉ-ESCOLA";
        }
        if (id.equals("203")) {
            return "OPERAÇÕES DE CRÉDITO VINCULADAS À EDUCAÇÃO - ENSINO FUDAMENTAL";
        }
        if (id.equals("204")) {
            return "ROYALTIES DO PETRÓLEO DESTINADOS À EDUCAÇÃO - CRECHE";
        }
        if (id.equals("205")) {
            return "ROYALTIES DO PETRÓLEO DESTINADOS À EDUCAÇÃO - PRÉ-ESCOLA";
        }
        if (id.equals("206")) {
            return "ROYALTIES DO PETRÓLEO DESTINADOS À EDUCAÇÃO - ENSINO FUNDAMENTAL";
        }
        if (id.equals("207")) {
            return "RECEITA PELA PRESTAÇÃO DE SERVIÇOS EDUCACIONAIS ";
        }
        if (id.equals("210")) {
            return "EDUCAÇÃO INFANTIL";
        }
        if (id.equals("211")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("212")) {
            return "EDUCAÇÃO INFANTIL - CRECHE";
        }
        if (id.equals("213")) {
            return "EDUCAÇÃO INFANTIL - PRÉ-ESCOLA";
        }
        if (id.equals("220")) {
            return "ENSINO FUNDAMENTAL";
        }
        if (id.equals("221")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("230")) {
            return "ENSINO MÉDIO";
        }
        if (id.equals("231")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("232")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE APOIO AO TRANSPORTE ESCOLAR - PNATE - ENSINO MÉDIO";
        }
        if (id.equals("233")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE ALIMENTAÇÃO ESCOLAR - PNAE - ENSINO MÉDIO";
        }
        if (id.equals("240")) {
            return "EDUCAÇÃO ESPECIAL";
        }
        if (id.equals("241")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS - ESPECIAL";
        }
        if (id.equals("242")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE ALIMENTAÇÃO ESCOLAR - PNAE - EDUCAÇÃO ESPECIAL";
        }
        if (id.equals("243")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE ALIMENTAÇÃO ESCOLAR - PNAE - EJA";
        }
        if (id.equals("250")) {
            return "EDUCAÇÃO-FUNDEF";
        }
        if (id.equals("251")) {
            return "EDUCAÇÃO-FUNDEF-MAGISTÉRIO";
        }
        if (id.equals("253")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("252")) {
            return "EDUCAÇÃO - FUNDEF - OUTROS";
        }
        if (id.equals("260")) {
            return "EDUCAÇÃO-FUNDEB";
        }
        if (id.equals("261")) {
            return "EDUCAÇÃO-FUNDEB-MAGISTÉRIO";
        }
        if (id.equals("262")) {
            return "EDUCAÇÃO-FUNDEB-OUTROS\u00a0";
        }
        if (id.equals("263")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("264")) {
            return "EDUCAÇÃO-FUNDEB-OUTROS-Ano Anterior";
        }
        if (id.equals("265")) {
            return "EDUCAÇÃO-FUNDEB-MAGISTÉRIO-Ano Anterior";
        }
        if (id.equals("266")) {
            return "EDUCAÇÃO - FUNDEB - MAGISTÉRIO - Ano Anterior - CRECHE";
        }
        if (id.equals("267")) {
            return "EDUCAÇÃO - FUNDEB - MAGISTÉRIO - Ano Anterior - PRÉ-ESCOLA";
        }
        if (id.equals("268")) {
            return "EDUCAÇÃO - FUNDEB-OUTROS - Ano Anterior\u00a0- CRECHE";
        }
        if (id.equals("269")) {
            return "EDUCAÇÃO - FUNDEB - OUTROS - Ano Anterior\u00a0- PRÉ-ESCOLA";
        }
        if (id.equals("271")) {
            return "EDUCAÇÃO - FUNDEB - MAGISTÉRIO - CRECHE";
        }
        if (id.equals("272")) {
            return "EDUCAÇÃO - FUNDEB - MAGISTÉRIO\u00a0- PRÉ-ESCOLA";
        }
        if (id.equals("273")) {
            return "EDUCAÇÃO - FUNDEB - OUTROS\u00a0- CRECHE";
        }
        if (id.equals("274")) {
            return "EDUCAÇÃO - FUNDEB - OUTROS\u00a0- PRÉ-ESCOLA";
        }
        if (id.equals("275")) {
            return "RECURSOS COMPLEMENTAÇÃO DO FUNDEB - MAGISTÉRIO - CRECHE";
        }
        if (id.equals("276")) {
            return "RECURSOS COMPLEMENTAÇÃO DO FUNDEB - MAGISTÉRIO - PRÉ - ESCOLA";
        }
        if (id.equals("277")) {
            return "RECURSOS COMPLEMENTAÇÃO DO FUNDEB - MAGISTÉRIO - ENSINO FUDAMENTAL";
        }
        if (id.equals("280")) {
            return "RECURSOS DO SALÁRIO EDUCAÇÃO - CRECHE";
        }
        if (id.equals("281")) {
            return "RECURSOS DO SALÁRIO EDUCAÇÃO - PRÉ-ESCOLA";
        }
        if (id.equals("282")) {
            return "RECURSOS DO SALÁRIO EDUCAÇÃO - ENSINO FUNDAMENTAL";
        }
        if (id.equals("283")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE ALIMENTAÇÃO ESCOLAR - PNAE - CRECHE";
        }
        if (id.equals("284")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE ALIMENTAÇÃO ESCOLAR - PNAE - PRÉ-ESCOLA";
        }
        if (id.equals("285")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE ALIMENTAÇÃO ESCOLAR - PNAE - ENSINO FUNDAMENTAL";
        }
        if (id.equals("286")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE APOIO AO TRANSPORTE ESCOLAR - PNATE - CRECHE";
        }
        if (id.equals("287")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE APOIO AO TRANSPORTE ESCOLAR - PNATE - PRÉ-ESCOLA";
        }
        if (id.equals("288")) {
            return "RECURSOS DO PROGRAMA NACIONAL DE APOIO AO TRANSPORTE ESCOLAR - PNATE - ENSINO FUNDAMENTAL";
        }
        if (id.equals("291")) {
            return "RECURSOS DO PROGRAMA DINHEIRO DIRETO NA ESCOLA - PDDE - CRECHE";
        }
        if (id.equals("292")) {
            return "RECURSOS DO PROGRAMA DINHEIRO DIRETO NA ESCOLA - PDDE - PRÉ-ESCOLA";
        }
        if (id.equals("293")) {
            return "RECURSOS DO PROGRAMA DINHEIRO DIRETO NA ESCOLA - PDDE - ENSINO FUNDAMENTAL";
        }
        if (id.equals("294")) {
            return "OUTRAS TRANSFERÊNCIAS DE RECURSOS DO FNDE - CRECHE";
        }
        if (id.equals("295")) {
            return "OUTRAS TRANSFERÊNCIAS DE RECURSOS DO FNDE - PRÉ-ESCOLA";
        }
        if (id.equals("296")) {
            return "OUTRAS TRANSFERÊNCIAS DE RECURSOS DO FNDE - ENSINO FUNDAMENTAL";
        }
        if (id.equals("297")) {
            return "OUTROS RECURSOS DESTINADOS À EDUCAÇÃO - CRECHE";
        }
        if (id.equals("298")) {
            return "OUTROS RECURSOS DESTINADOS À EDUCAÇÃO - PRÉ-ESCOLA";
        }
        if (id.equals("299")) {
            return "OUTROS RECURSOS DESTINADOS À EDUCAÇÃO - ENSINO FUNDAMENTAL";
        }
        if (id.equals("300")) {
            return "SAÚDE";
        }
        if (id.equals("301")) {
            return "ATENÇÃO BÁSICA";
        }
        if (id.equals("302")) {
            return "ATENÇÃO DE MÉDIA E ALTA COMPLEXIDADE AMBULATORIAL E HOSPITALAR";
        }
        if (id.equals("303")) {
            return "VIGILÂNCIA EM SAÚDE";
        }
        if (id.equals("304")) {
            return "ASSISTÊNCIA FARMACÊUTICA";
        }
        if (id.equals("305")) {
            return "GESTÃO DO SUS";
        }
        if (id.equals("307")) {
            return "OUTROS PROGRAMAS FINANCIADOS POR TRANSFERÊNCIAS FUNDO A FUNDO";
        }
        if (id.equals("308")) {
            return "CONVÊNIOS SUS";
        }
        if (id.equals("309")) {
            return "SERVIÇOS DE SAÚDE";
        }
        if (id.equals("310")) {
            return "SAÚDE?GERAL";
        }
        if (id.equals("311")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("312")) {
            return "RECURSOS PARA COMBATE AO CORONAVIRUS";
        }
        if (id.equals("320")) {
            return "SAÚDE ? TAXAS";
        }
        if (id.equals("330")) {
            return "SAÚDE ? SERVIÇOS";
        }
        if (id.equals("340")) {
            return "SAÚDE - OUTROS";
        }
        if (id.equals("350")) {
            return "BLOCO DE CUSTEIO DAS AÇÕES E SERVIÇOS PÚBLICOS DE SAÚDE";
        }
        if (id.equals("351")) {
            return "BLOCO DE CUSTEIO DAS AÇÕES E SERVIÇOS PÚBLICOS DE SAÚDE - Remuneração de Aplicação Financeira";
        }
        if (id.equals("360")) {
            return "BLOCO DE INVESTIMENTOS NA REDE DE SERVIÇOS DE SAÚDE";
        }
        if (id.equals("361")) {
            return "BLOCO DE INVESTIMENTOS NA REDE DE SERVIÇOS DE SAÚDE - Remuneração de Aplicação Financeira";
        }
        if (id.equals("400")) {
            return "TRÂNSITO";
        }
        if (id.equals("410")) {
            return "TRÂNSITO-SINALIZAÇÃO";
        }
        if (id.equals("411")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("420")) {
            return "TRÂNSITO-ENGENHARIA DE TRÂNSITO";
        }
        if (id.equals("430")) {
            return "TRÂNSITO-ENGENHARIA DE CAMPO";
        }
        if (id.equals("440")) {
            return "TRÂNSITO-POLICIAMENTO";
        }
        if (id.equals("450")) {
            return "TRÂNSITO-FISCALIZAÇÃO";
        }
        if (id.equals("460")) {
            return "TRÂNSITO-EDUCAÇÃO DE TRÂNSITO";
        }
        if (id.equals("470")) {
            return "TRÂNSITO-FUNSET";
        }
        if (id.equals("500")) {
            return "ASSISTÊNCIA SOCIAL";
        }
        if (id.equals("510")) {
            return "ASSISTÊNCIA SOCIAL-GERAL";
        }
        if (id.equals("511")) {
            return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
        }
        if (id.equals("600")) {
            return "REGIME PRÓPRIO DE PREVIDÊNCIA SOCIAL";
        }
        if (id.equals("601")) {
            return "REGIME PRÓPRIO DE PREVIDÊNCIA SOCIAL - PLANO FINANCEIRO";
        }
        if (id.equals("602")) {
            return "REGIME PRÓPRIO DE PREVIDÊNCIA SOCIAL - PLANO PREVIDENCIÁRIO";
        }
        if (id.equals("603")) {
            return "RECURSOS VINCULADOS AO RPPS - PLANO PREVIDÊNCIÁRIO  - PODER EXECUTIVO MUNICIPAL";
        }
        if (id.equals("604")) {
            return "RECURSOS VINCULADOS AO RPPS - PLANO PREVIDÊNCIÁRIO  - PODER LEGISLATIVO MUNICIPAL";
        }
        if (id.equals("605")) {
            return "RECURSOS VINCULADOS AO RPPS - PLANO FINANCEIRO  - PODER EXECUTIVO MUNICIPAL";
        }
        if (id.equals("606")) {
            return "RECURSOS VINCULADOS AO RPPS - PLANO FINANCEIRO  - PODER LEGISLATIVO MUNICIPAL";
        }
        if (id.equals("610")) {
            return "RPPS - CONTRIBUIÇÕES";
        }
        if (id.equals("611")) {
            return "RPPS - CONTRIBUIÇÃO PATRONAL";
        }
        if (id.equals("612")) {
            return "RPPS - CONTRIBUIÇÃO SEGURADOS";
        }
        if (id.equals("613")) {
            return "RPPS - CONTRIBUIÇÕES - PLANO FINANCEIRO";
        }
        if (id.equals("614")) {
            return "RPPS - CONTRIBUIÇÕES - PLANO PREVIDENCIÁRIO";
        }
        if (id.equals("615")) {
            return "RPPS - CONTRIBUIÇÃO PATRONAL - PLANO FINANCEIRO";
        }
        if (id.equals("616")) {
            return "RPPS - CONTRIBUIÇÃO PATRONAL - PLANO PREVIDENCIÁRIO";
        }
        if (id.equals("617")) {
            return "RPPS - CONTRIBUIÇÃO SEGURADOS - PLANO FINANCEIRO";
        }
        if (id.equals("618")) {
            return "RPPS - CONTRIBUIÇÃO SEGURADOS - PLANO PREVIDENCIÁRIO";
        }
        if (id.equals("620")) {
            return "RPPS - COMPENSAÇÃO PREVIDENCIÁRIA";
        }
        if (id.equals("621")) {
            return "RPPS - COMPENSAÇÃO PREVIDENCIÁRIA - PLANO FINANCEIRO";
        }
        if (id.equals("622")) {
            return "RPPS - COMPENSAÇÃO PREVIDENCIÁRIA - PLANO PREVIDENCIÁRIO";
        }
        if (id.equals("700")) {
            return "DESVINCULAÇÃO DE RECEITAS MUNICIPAIS - DRM";
        }
        if (id.equals("800")) {
            return "TRANSFERÊNCIAS DA UNIÃO DECORRENTES DE EMENDAS PARLAMENTARES INDIVIDUAIS.";
        }
        if (id.equals("900")) {
            return "TRANSFERÊNCIAS DA UNIÃO DECORRENTES DE EMEDAS PARLAMENTARES DE BANCADAS.";
        }

        return "-";
    }

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads its properties by getter name, so
     * renaming a getter breaks the matching field in the compiled layout.
     */
    public class Tabela {

        /**
         * recurso and aplicacao hold "code name" text built in getBalancoSyriria; orgao is the
         * same for every row.
         */
        private String recurso, orgao,aplicacao;
        /**
         * Each valor is set in getBalancoSyriria: 1 closing and 2 opening availability, 3 their
         * sum, 4 prior-exercise payables net of the December amounts, 5 liquidated commitments, 6,
         * 8 the remaining balances, and 7, 9 the December amounts.
         */
        private double valor1, valor2, valor3, valor4, valor5, valor6,valor7,valor8,valor9;

        public Tabela() {
        }

        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }
        
        public void setValor9(double valor9){
            this.valor9 = valor9;
        }
        public double getValor9(){
            return valor9;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public double getValor8() {
            return valor8;
        }

        public void setValor8(double valor8) {
            this.valor8 = valor8;
        }
        
        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }
         public String getAplicacao() {
            return aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }
        

    }

}
