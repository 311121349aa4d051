/*
 * Produces the consolidated Annex III report. exibirRelatorio reads the header data and signatures
 * for Global.Orgao, then calls getBalancoSyriria, which reads each organ's twelve newest stored
 * files, parses them, sorts them newest first and writes per-month parameters into the same map.
 * The map then fills the compiled Jasper template, which is either shown in a viewer or printed.
 * getBalancoSyriria also leaves four period totals in fields read through the getters, and it
 * closes the progress dialog that the constructor opens.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the consolidated Annex III report from stored monthly SYRIRIA current-account files of all
 * organs. It sums twelve months of revenue by classification into per-month report parameters and
 * into four period totals.
 */
public class RptSyririaAnexoIIIConsolidado {

    private Acesso acesso = null;
    private DlgProgresso progress = null;
    private DetalheMovimentoMensal_ corrente;
    /**
     * Raw list of DetalheMovimentoMensal_ objects, filled by getBalancoSyriria across all organs;
     * it is never cleared here, so each call appends to what earlier calls added.
     */
    private ArrayList lstCorrente = new ArrayList();
    private int bim1;
    private int bim2;
    private String bimestre;
    /**
     * When true the report opens in a viewer and the progress dialog is shown; when false the
     * report is printed directly.
     */
    private boolean ver_tela = true;
    /**
     * The four period totals are assigned only at the end of getBalancoSyriria and stay zero until
     * it runs.
     */
    private double totExercicioAnt;
    private double totExercicioAtual;
    private double totExercicioAtual2;
    private double totExercicioAtual3;    

    /**
     * Previous-year references ending in 14 and 13 are excluded from the file query in
     * getBalancoSyriria.
     */
    private String refAnual14 = (Global.exercicio - 1) + "14";
    private String refAnual13 = (Global.exercicio - 1) + "13";
    /**
     * Year plus two-digit month, e.g. "202304"; it is the upper bound in the file query and its
     * characters after the fourth give the starting month in getBalancoSyriria.
     */
    private String refBimestral;
    private List<String> orgaos;

    /**
     * Construtor
     */
    public RptSyririaAnexoIIIConsolidado(Acesso a, boolean visualizar,  int bim1, int bim2, String bimestre, String refBimestral) {
        acesso = a;
        ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.refBimestral = refBimestral;
        // The dialog is created even when it is not shown, because getBalancoSyriria updates its
        // progress and disposes it in either case.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        
        if(visualizar){
            progress.setVisible(true);
        }
        progress.update(progress.getGraphics());
    }

    /**
     * Exibir Relatorio do Anexo III
     */
    public void exibirRelatorio() {
        // secretaria and setor are never assigned here, so the report always receives null for
        // them.
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if the query fails or has no row, the error is printed,
            // orgao, estado and the crest stay null, and the report is still built.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The crest bytes become an image only when the column is not null; otherwise the logo
        // comes from an empty icon.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // The title is picked by exact match on the bimester text, with the period always starting
        // in January; any other text leaves nome_bim empty.
        if (bimestre.equals("1º BIMESTRE")){
            nome_bim =  "PERÍODO: JANEIRO A FEVEREIRO "+Global.exercicio+ "/BIMESTRE JANEIRO-FEVEREIRO";
        }else if (bimestre.equals("2º BIMESTRE")){
            nome_bim =  "PERÍODO: JANEIRO A ABRIL "+Global.exercicio+"/BIMESTRE MARÇO-ABRIL";
        }else if (bimestre.equals("3º BIMESTRE")){
            nome_bim =  "PERÍODO: JANEIRO A JUNHO "+Global.exercicio+"/BIMESTRE MAIO-JUNHO";
        }else if (bimestre.equals("4º BIMESTRE")){
            nome_bim =  "PERÍODO: JANEIRO A AGOSTO "+Global.exercicio+"/BIMESTRE JULHO-AGOSTO";
        }else if (bimestre.equals("5º BIMESTRE")){
            nome_bim =  "PERÍODO: JANEIRO A OUTUBRO "+Global.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        }else if (bimestre.equals("6º BIMESTRE")){
            nome_bim =  "PERÍODO: JANEIRO A DEZEMBRO "+Global.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
        }
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first signature row for this exercise and organ is used; its four names and
        // roles go to the report's signature parameters.
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
        
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        
        // Must run before fillReport, because it adds the monthly columns and their labels to this
        // same parametros map.
        getBalancoSyriria(parametros);        

        // This query returns just the current exercise id as the report's data source, while the
        // figures travel in parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoIII_syriria.jasper"), parametros, jrRS);
            // printReport is called with false, so no print dialog appears; the progress dialog is
            // hidden first so it does not cover the printing.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório!",
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    
    /**
     * Loads every organ id in ascending order. getBalancoSyriria consolidates all of them, not only
     * Global.Orgao.
     */
    private void preencherOrgao(){
        orgaos = new ArrayList();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }

    /**
     * Reads the stored files of every organ, deserializes them into lstCorrente, then walks them
     * newest first to write columns c{j}, d{j} … u{j} into param and to set the four period
     * totals. param may be null, in which case no columns are written and the monthly totals are
     * never reset.
     */
    public void getBalancoSyriria(Map param) {
        // Reloads the organ list on every call.
        preencherOrgao();
        for (String org : orgaos){
            try {
                // REFERENCIA joins the year and the zero-padded month, e.g. 2023 and 4 give
                // "202304". With refBimestral 202304, the descending order and FIRST 12 pick
                // 202304 back to 202205, skipping the previous year's months 13 and 14.
                String sql = "SELECT FIRST 12 COMPACTADO, DOCUMENTO, ID_EXERCICIO ||  LPAD(MES_REFERENCIA,2,'0') AS REFERENCIA\n"
                        + "FROM CONTABIL_TRIBUNAL_ARQUIVO\n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND ID_EXERCICIO ||  LPAD (MES_REFERENCIA, 2, '0') <= " + refBimestral + "\n"
                        + "AND ID_EXERCICIO ||  LPAD (MES_REFERENCIA, 2, '0') NOT IN (" + refAnual14 + ", " + refAnual13 + ")\n"
                        + "ORDER BY REFERENCIA DESC";
                EddyConnection c = null;
                try {
                    // The connection is closed in the finally block, which also runs when the
                    // continue below skips the organ.
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);
                    // With fewer than 12 files this organ is skipped and the remaining organs are
                    // still read.
                    if (rs.getRowCount() < 12) {
                        Util.mensagemAlerta ("Faltam arquivos corrente no Orgão "+org);
                        continue;
                    }
                    String xml;
                    while (rs.next()) {
                        // COMPACTADO equal to "S" marks DOCUMENTO as compressed, so it is expanded
                        // before being decoded with the platform default charset.
                        if (Util.extrairStr(rs.getString(1)).equals("S")) {
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        } else {
                            xml = new String(rs.getBytes(2));
                        }
                        try {
                            // A fresh XStream per file is configured by prepararXStream before
                            // fromXML; the replacer lets element names that contain underscores
                            // map to classes such as DetalheMovimentoMensal_.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                            ExportarContasCorrentes.prepararXStream(x, null, 0);
                            lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                        } catch (Exception ex) {
                            // A file that cannot be parsed is reported and skipped; the remaining
                            // rows of the same organ are still read.
                            Util.mensagemErro("Arquivo Invalido");
                        }
                    }
                } finally {
                    c.close();
                    System.gc();
                }
            } catch (Exception ex) {
                // A failure for one organ is reported and the loop moves to the next organ; files
                // from that organ already added stay in lstCorrente.
                Util.erro("Falha ao imprimir relatório.", ex);
            }
        }
        //ORDENAR POR MES E ANO
        Collections.sort(lstCorrente, new Comparator<DetalheMovimentoMensal_>() {
            @Override
            public int compare(DetalheMovimentoMensal_ dm1, DetalheMovimentoMensal_ dm2) {
                // The month is padded to two digits so that string order equals date order, e.g.
                // "202304" > "202212". The negated result puts the newest first, month 13 sorts
                // after month 12 of the same year, and equal references keep their organ order
                // because the sort is stable.
                String mes1 = (dm1.getDescritor().getMesExercicio() < 10) ? "0"+dm1.getDescritor().getMesExercicio() : dm1.getDescritor().getMesExercicio()+"";
                String mes2 = (dm2.getDescritor().getMesExercicio() < 10) ? "0"+dm2.getDescritor().getMesExercicio() : dm2.getDescritor().getMesExercicio()+"";
                String ref1 = dm1.getDescritor().AnoExercicio+""+mes1;
                String ref2 = dm2.getDescritor().AnoExercicio+""+mes2;
                return - ref1.compareTo(ref2);
            }
        });
        
        // j is the column index used in the parameter names; it starts at 0 and grows by one per
        // month change.
        int j = 0;
        double totalAnterior = 0;
        double totalAtual = 0;
        double totalAtual2 = 0;
        double totalAtual3 = 0;
        
        double totalD = 0;
        double totalE = 0;
        double totalF = 0;
        double totalG = 0;
        double totalH = 0;
        double totalI = 0;
        double totalJ = 0;
        double totalL = 0;
        double totalM = 0;
        double totalN = 0;
        double totalO = 0;
        double totalP = 0;
        double totalQ = 0;
        double totalR = 0;
        double totalS = 0;
        double totalT = 0;
        double totalU = 0;
        
        // With refBimestral "202304", mes starts at 4, so a first file of April keeps column 0. If
        // the newest file is of another month, the first change moves it to column 1. Twelve
        // distinct months fill columns 0 to 11.
        int mes = Util.extrairInteiro(refBimestral.substring(4));
    
        for (int i = 0; i < lstCorrente.size(); i++) {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(i);
            // The totals are reset and j advanced when a file of a new month arrives, before its
            // figures are added. Several organs' files for the same month arrive next to each
            // other after the sort, so the values are written repeatedly with growing totals, and
            // the last write for that j holds the sum of all organs.
            if (corrente.getDescritor().getMesExercicio() != 13 && param != null
                    && mes != corrente.getDescritor().getMesExercicio()){
                // Only the month is compared, not the year, so the twelve-month window must hold
                // each month once for the columns to stay separate. A month-13 file neither opens
                // a column nor writes one, but its amounts still go into the current column's
                // totals.
                mes = corrente.getDescritor().getMesExercicio();
                totalD = 0;
                totalE = 0;
                totalF = 0;
                totalG = 0;
                totalH = 0;
                totalI = 0;
                totalJ = 0;
                totalL = 0;
                totalM = 0;
                totalN = 0;
                totalO = 0;
                totalP = 0;
                totalQ = 0;
                totalR = 0;
                totalS = 0;
                totalT = 0;
                totalU = 0;
                j++;
            }
            // Progress runs from 0 to the number of files, advancing once per file across all
            // organs.
            progress.setMaxProgress(lstCorrente.size());
            progress.setProgress(i);
            
            // Only PrevisaoReceitaOrcamentaria_ entries contribute; other current-account types
            // are ignored.
            for (ContaCorrente mm : corrente.getContasCorrentes()) {
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                     
                     if ((pr.getContaContabil().equals("621200000") //Previsao Arrecadacao
                            || pr.getContaContabil().equals("621320000")//Receita pública mobiliária alienada
                            || pr.getContaContabil().equals("621330000")//Receita pública imobiliária alienada
                            || pr.getContaContabil().equals("621340000"))) { //Receita pública outros Bens alienados
                            
                        // First matching branch wins, and each branch adds credit minus debit,
                        // e.g. credit 1000 and debit 200 add 800. Branch H takes the remaining
                        // codes starting with "11", and prefixes not listed, such as "18", add to
                        // none of D to P.
                        if (pr.getClassificacaoEconomicaReceita().equals("11120200")) {//DIRETOS   
                            totalD += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }else if (pr.getClassificacaoEconomicaReceita().equals("11130500")) {//IPTU   
                            totalE += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }else if (pr.getClassificacaoEconomicaReceita().equals("11120800")) {//ISS
                            totalF += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
  
                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("111204")) {//Contribuiçãode Melhoria
                            totalG += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
            
                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("11") 
                                && !pr.getClassificacaoEconomicaReceita().equals("11120200")
                                && !pr.getClassificacaoEconomicaReceita().equals("11130500")
                                && !pr.getClassificacaoEconomicaReceita().equals("11120800")
                                && !pr.getClassificacaoEconomicaReceita().startsWith("111204")) {//Outras receitas correntes
                            totalH += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("12")) {//Receitas de Contribuições
                            totalI += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
 
                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("13")) {//Receitas Patrimoniais
                            totalJ += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("14")) {//Receitas Agropecurias
                            totalL += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
 
                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("15")) {//Receitas Industriais
                            totalM += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("16")) {//Receitas Servicos
                            totalN += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                    
                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("17")) {//Transferencias corrente
                            totalO += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();

                        }else if (pr.getClassificacaoEconomicaReceita().startsWith("19")) {//Outras receitas correntes
                            totalP += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }

                    //Contribuição Social: 12102907 + 12102909 + 12102911 
                    if (pr.getClassificacaoEconomicaReceita().substring(0, 6).equals("121029")) {
                        if (pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("07")
                                || pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("09")
                                || pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("11")) {
                            totalQ += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }

                    //DEDUCOES de receitas: civel 19221000
                    if (pr.getClassificacaoEconomicaReceita().substring(0, 6).equals("192210")) {
                        // R and S codes start with "19", so they are also in P and are subtracted
                        // in the period totals.
                        totalR += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                    }

                    //DEDUCOES de receitas: 19220701
                    if (pr.getClassificacaoEconomicaReceita().startsWith("19220701")) {
                        totalS += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
         

                    }

                    //receitaDeEducacao
                    if (pr.getClassificacaoEconomicaReceita().substring(0, 4).equals("1724")
                            && (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("01") || pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("02"))
                            && pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("00")) {
                        
                        // Unlike D to S, this check runs for every account. It needs
                        // classification 1724, then 01 or 02, then 00, and account 621200000 or a
                        // "19114" prefix; with 621200000 the amount is also counted in O.
                        if (pr.getContaContabil().equals("621200000") || pr.getContaContabil().startsWith("19114")) {
                            totalT += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();                           
                        }
                    }

                    //deducoesDeEducacao
                    if (pr.getClassificacaoEconomicaReceita().equals("17210102")
                            || pr.getClassificacaoEconomicaReceita().equals("17210105")
                            || pr.getClassificacaoEconomicaReceita().equals("17213600")
                            || pr.getClassificacaoEconomicaReceita().equals("17220101")
                            || pr.getClassificacaoEconomicaReceita().equals("17220102")
                            || pr.getClassificacaoEconomicaReceita().equals("17220104")) {
                        
                        // The sign is reversed here, debit minus credit, e.g. debit 300 and credit
                        // 50 add 250. The parameter written below is then -250.
                        if (pr.getContaContabil().equals("621310000") || pr.getContaContabil().startsWith("19115")) {
                            totalU += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                }
            }
            // Written after every file, so the values for column j end as the sum of all organs
            // once the last file of that month is processed.
            if (corrente.getDescritor().getMesExercicio() != 13 && param != null) {
                // The label is mes with the current file's year, zero-padded, e.g. month 4 of 2023
                // gives "04/2023".
                String mesAno = mes+"/"+ corrente.getDescritor().AnoExercicio;
                // The label uses mes, the month of the current column.
                if (mes < 10) mesAno = "0"+mes+"/"+ corrente.getDescritor().AnoExercicio;
                
                // Keys are one letter plus the column, e.g. "c0", "d0", through "u0"; no "k" key
                // is written.
                param.put("c" + j, mesAno);
                
                param.put("d" + j, totalD);
                
                param.put("e" + j, totalE);

                param.put("f" + j, totalF);

                param.put("g" + j, totalG);

                param.put("h" + j, totalH);

                param.put("i" + j, totalI);

                param.put("j" + j, totalJ);

                param.put("l" + j, totalL);

                param.put("m" + j, totalM);

                param.put("n" + j, totalN);

                param.put("o" + j, totalO);

                param.put("p" + j, totalP);

                param.put("q" + j, totalQ);

                param.put("r" + j, totalR);

                param.put("s" + j, totalS);
 
                param.put("t" + j, totalT);

                param.put("u" + j, totalU * -1);
            }
            // Net month value is D through P minus S, R, Q and the smaller of U and T, e.g. U 80
            // and T 100 subtract 80. Totals cover one month and files come newest first, so the
            // value left is the oldest previous-year month processed.
            if (corrente.getDescritor().AnoExercicio == Global.exercicio - 1 
                    && corrente.getDescritor().getMesExercicio() != 13){
                
                totalAnterior = totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP
                        - (totalS + totalR + totalQ + (totalU < totalT ? totalU : totalT));
            }
            
            // Window: previous year from May, or current year through April. The last assignment
            // wins, so with refBimestral 202304 and all months present this ends with 05/2022
            // summed over organs.
            if ((corrente.getDescritor().AnoExercicio == Global.exercicio - 1
                && corrente.getDescritor().getMesExercicio() >= 5) || 
                (corrente.getDescritor().AnoExercicio == Global.exercicio
                    && corrente.getDescritor().getMesExercicio() <= 4)){
                
                totalAtual = totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP
                    - (totalS + totalR + totalQ + (totalU < totalT ? totalU : totalT));
            }
            
            // Same rule as above with the current year running through August.
            if ((corrente.getDescritor().AnoExercicio == Global.exercicio - 1
                && corrente.getDescritor().getMesExercicio() >= 5) || 
                (corrente.getDescritor().AnoExercicio == Global.exercicio
                    && corrente.getDescritor().getMesExercicio() <= 8)){
                
                totalAtual2 = totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP
                    - (totalS + totalR + totalQ + (totalU < totalT ? totalU : totalT));
            }
            
            // Same rule with the current year running through December.
            if ((corrente.getDescritor().AnoExercicio == Global.exercicio - 1
                && corrente.getDescritor().getMesExercicio() >= 5) || 
                (corrente.getDescritor().AnoExercicio == Global.exercicio
                    && corrente.getDescritor().getMesExercicio() <= 12)){
                
                totalAtual3 = totalD + totalE + totalF + totalG + totalH + totalI + totalJ + totalL + totalM + totalN + totalO + totalP
                    - (totalS + totalR + totalQ + (totalU < totalT ? totalU : totalT));
            }
         
        }
        
        // The local results are copied to fields so callers can read them through the getters
        // after this method returns.
        totExercicioAnt = totalAnterior;
        totExercicioAtual = totalAtual;
        totExercicioAtual2 = totalAtual2;
        totExercicioAtual3 = totalAtual3;
        // The dialog is closed here, so callers using only this method do not need to close it.
        progress.dispose();
    }

    /**
     * Returns the value left by getBalancoSyriria, or zero before it runs; the setter below
     * overwrites it directly.
     */
    public double getTotExercicioAnt(){
        return totExercicioAnt;
    }
    public void setTotExercicioAnt(double totExercicioAnt){
        this.totExercicioAnt = totExercicioAnt;
    }
    
    /**
     * Same as above for the window ending in April of the current year.
     */
    public double getTotExercicioAtual(){
        return totExercicioAtual;
    }
    public void setTotExercicioAtual(double totExercicioAtual){
        this.totExercicioAtual = totExercicioAtual;
    }
    
    /**
     * Same as above for the window ending in August.
     */
    public double getTotExercicioAtual2(){
        return totExercicioAtual2;
    }
    public void setTotExercicioAtual2(double totExercicioAtual2){
        this.totExercicioAtual2 = totExercicioAtual2;
    }
    
    /**
     * Same as above for the window ending in December.
     */
    public double getTotExercicioAtual3(){
        return totExercicioAtual3;
    }
    public void setTotExercicioAtual3(double totExercicioAtual3){
        this.totExercicioAtual3 = totExercicioAtual3;
    }    
    
}
