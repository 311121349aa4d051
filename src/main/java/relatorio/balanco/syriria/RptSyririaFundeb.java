/*
 * Produces a FUNDEB summary for one quarter by combining the entity header read from the database
 * with sums taken from in-memory account movements. The constructor stores the inputs and opens a
 * progress dialog. exibirRelatorio reads the name, coat of arms, city and state from
 * CONTABIL_ORGAO, starts a parameter map, and calls getBalancoSyriria. That method walks every
 * current account of every monthly detail and adds its sums to the same map. The map must be
 * complete before the Jasper fill, so getBalancoSyriria has to run first. The filled report is
 * then shown in a viewer or sent to the printer.
 */
package relatorio.balanco.syriria;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the quarterly FUNDEB report from the monthly movement details passed in. It sums filtered
 * account movements into named cells, fills fundeb_syriria.jasper with them, and then shows or
 * prints the result.
 */
public class RptSyririaFundeb {

    /**
     * Supplies the two SQL queries that exibirRelatorio runs; it is never used by
     * getBalancoSyriria.
     */
    private Acesso acesso;
    /**
     * Shared by every method. getBalancoSyriria advances it once per monthly detail and then
     * disposes it.
     */
    private DlgProgresso progress;
    /**
     * Quarter number from 1 to 4, despite the name. It only chooses the "exercicio" label in
     * exibirRelatorio and plays no part in filtering movements.
     */
    private int mes;
    /**
     * True opens an on-screen viewer; false prints directly. The if that reads it sits inside a
     * try, so a null here ends in the error dialog rather than an escaping exception.
     */
    private Boolean ver_tela = true;
    
    /**
     * Loop cursor written by getBalancoSyriria on each iteration. It is kept as a field, so it
     * still holds the last processed detail after the loop ends.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * The empty list assigned here is always replaced by the constructor argument, so summing
     * works on the caller's list.
     */
    private ArrayList lstCorrente = new ArrayList();
    
    /**
     * The progress dialog is opened here, at construction time, and stays visible until
     * exibirRelatorio or getBalancoSyriria disposes it. The list is kept by reference, not copied.
     */
    public RptSyririaFundeb(Acesso a, Boolean visualizar, int mes, ArrayList<DetalheMovimentoMensal_> lstCorrente)
    {         
        this.acesso = a;  
        this.ver_tela = visualizar;
        this.mes = mes;
        this.lstCorrente = lstCorrente; 
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);   
        // Painting straight through getGraphics draws the label right away, before the calling
        // thread moves on to the work that follows.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Gathers the header values, builds the parameter map, adds the sums through
     * getBalancoSyriria, then fills and outputs fundeb_syriria.jasper. Errors are reported by
     * console message or dialog and are not thrown.
     */
    public void exibirRelatorio()
    {    
        InputStream gif_data = null;
        
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        
        // The entity id is quoted with Util.quotarStr before being joined into the SQL text.
        String sql = 
            "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
            "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        
        try
        {
            // The result of next() is not checked. With no matching row, the getString calls
            // throw, the catch logs the failure, and name, city, state and coat of arms stay null,
            // so the report still fills with empty header fields.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch ( Exception e ){
            System.out.println("Falha ao obter orgao. " + e);
        }
                
        // With no stored bytes the icon holds no image, and the "logo" parameter then carries
        // whatever getImage returns for an empty icon.
        ImageIcon brasao = new ImageIcon();
        if ( brasao_bytes != null )
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Footer text made of the logged-in user's name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
               usuario_data+= Util.parseSqlToBrDate( new Date() );
        
        Map parametros = new HashMap();  
        
        // Values 1 to 4 map to "1º TRIMESTRE" to "4º TRIMESTRE" followed by the exercise year. Any
        // other value leaves "exercicio" out of the map entirely.
        if(mes == 1){
            parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);    
        }else if(mes == 2){
            parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
        } else if(mes == 3){
            parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);    
        } else if(mes == 4){
            parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
        }
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage() );    
        parametros.put("orgao", nome_orgao );    
        parametros.put("empresa", Global.getRodape() );   
        parametros.put("usuario_data", usuario_data );
        
        if ( brasao_bytes != null )
            parametros.put("img", gif_data);
        
        // Must run before the fill below, because it puts every C/D/E/F/G/I value into this same
        // map. It also disposes the progress dialog, so the dialog is gone before filling starts.
        getBalancoSyriria(parametros);

        // This query only feeds the report's row source with the matching exercise id; every
        // figure reaches the report through parametros.
        sql = 
            "SELECT ID_EXERCICIO " +
            "FROM EXERCICIO " +
            "WHERE ID_EXERCICIO = " + Global.exercicio;
                
        qry = acesso.getQuery(sql);
               
        JasperPrint impressao = null;
        
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource( qry );

            // The compiled report is loaded from the classpath under /rpt. If it is missing, the
            // stream is null and the fill fails into the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/fundeb_syriria.jasper"), parametros, jrRS );
            
            if ( ver_tela ) 
            {
                // The false argument stops the application from exiting when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }
            else 
            {
                progress.setVisible(false);
                // The false argument prints without a printer dialog, straight to the default
                // printer.
                JasperPrintManager.printReport(impressao,false);
            }
            
        } catch ( Exception e )
        {
            // Any failure from the data source, the fill, viewing or printing ends here with a
            // generic dialog. The exception text goes only to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        progress.dispose();
    }
      
    /**
     * Makes one pass over all current accounts of all monthly details and adds each line's signed
     * movement to the sums whose filters it meets. It writes those sums into param as boxed
     * doubles. One account line can feed several sums, because the filter blocks are separate ifs
     * and not an else chain.
     */
    public void getBalancoSyriria(Map param){
        
        // Column C holds revenue (521 accounts) and budget allocation (5221) movements, each taken
        // as debit minus credit. C6 and C8 are never added to.
        double c4 = 0; 
        double c5 = 0; 
        double c6 = 0; 
        double c8 = 0; 
        double c10 = 0; 
        double c11 = 0; 
        
        // Column D holds the budgeted revenue balance: the credit minus debit of 621200000,
        // reduced by the debit minus credit of 621320000, 621330000 and 621340000.
        double d4 = 0; 
        double d5 = 0; 
        double d6 = 0; 
        double d8 = 0; 
        
        // Column E takes revenue on 521120100 and used-allocation movements on any 62213 account.
        double e4 = 0; 
        double e7 = 0; 
        double e10 = 0; 
        double e11 = 0; 
        double e14 = 0; 
        double e15 = 0; 
        double e18 = 0; 
        double e19 = 0; 
        double e24 = 0; 
        double e29 = 0;
        
        // Column F holds 621310000 movements (debit minus credit) for the same classifications as
        // E4.
        double f4 = 0; 
        double f7 = 0; 
        
        // Column G uses only the 622130300 and 622130400 accounts. Since both start with 62213,
        // each G sum is a subset of the E sum of the same row whenever the filters otherwise
        // match.
        double g3 = 0; 
        double g4 = 0; 
        double g10 = 0; 
        double g11 = 0; 
        double g14 = 0; 
        double g15 = 0; 
        double g18 = 0; 
        double g19 = 0; 
        double g24 = 0; 
        double g26 = 0;
        double g29 = 0;
        
        double i10 = 0; 
        double i11 = 0;
        double i14 = 0;
        double i15 = 0;
        double i18 = 0;
        double i19 = 0;
        double i24 = 0;
        double i29 = 0;
               
        
        for(int i = 0; i< lstCorrente.size(); i++)
        { 
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(i);
           
            // The dialog's position becomes the index of the monthly detail, not a count of
            // account lines.
            progress.setProgress(i);
            
            // A current account line is checked against three separate instanceof tests. A type
            // that matches none of them adds nothing.
            for(ContaCorrente mm : corrente.getContasCorrentes() ){
                
                if(mm instanceof PrevisaoReceitaOrcamentaria_){

                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;

                    // The revenue classification must have at least 6 characters here, or
                    // substring throws. For example "17240100" and "17240201" pass on positions
                    // 0-4 and 4-6, while "17240301" fails.
                    if((pr.getFonteRecursos().equals("02") || pr.getFonteRecursos().equals("05"))
                            && (pr.getClassificacaoEconomicaReceita().substring(0, 4).equals("1724")
                                && (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("01")
                                || pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("02")))
                           && pr.getContaContabil().startsWith("521")
                        ) {
                        // Debit minus credit: a line with debit 500 and credit 120 adds 380 to C4.
                        c4 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                    }
                    // The "26" prefix with "26300" excluded splits this sum from D5, which uses
                    // only "26300". So a line coded 26100 goes to D4, and one coded 26300 goes to
                    // D5 when its classification matches.
                    if(( pr.getFonteRecursos().equals("02") || pr.getFonteRecursos().equals("05")) 
                            && pr.getCodigoAplicacao().startsWith("26") 
                            && !pr.getCodigoAplicacao().startsWith("26300")
                            && (pr.getClassificacaoEconomicaReceita().substring(0, 4).equals("1724") 
                                && (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("01")
                                || pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("02")))
                    ){
                        // Credit minus debit: credit 100 and debit 30 on 621200000 adds 70.
                        if(pr.getContaContabil().equals("621200000")){
                            d4 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        // Subtracting debit minus credit equals adding credit minus debit. A
                        // 621320000 line with debit 10 and credit 0 lowers D4 by 10.
                        if((pr.getContaContabil().equals("621320000") || pr.getContaContabil().equals("621330000") || pr.getContaContabil().equals("621340000"))){
                            d4 -= pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                    // Exact matches on two full classification codes, unlike the prefix tests used
                    // for C4.
                    if(( pr.getFonteRecursos().equals("02") || pr.getFonteRecursos().equals("05")) 
                            && (pr.getClassificacaoEconomicaReceita().equals("13250102") 
                            || pr.getClassificacaoEconomicaReceita().equals("13210102"))
                            && pr.getContaContabil().startsWith("521")){
                        c5 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                    }
                    if((pr.getFonteRecursos().equals("02") || pr.getFonteRecursos().equals("05")) 
                            && pr.getCodigoAplicacao().startsWith("26300")
                            && (pr.getClassificacaoEconomicaReceita().equals("13250102")
                                || pr.getClassificacaoEconomicaReceita().equals("13210102"))
                    ){
                        if(pr.getContaContabil().equals("621200000")){
                            d5 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if((pr.getContaContabil().equals("621320000") || pr.getContaContabil().equals("621330000") || pr.getContaContabil().equals("621340000"))){
                            d5 -= pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                    // The 1721 branch and the 172201 branch below can never both match one line,
                    // because their first four digits differ. So E4 and F4 never count a line
                    // twice.
                    if((pr.getClassificacaoEconomicaReceita().startsWith("1721")) 
                            && (pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("01")
                                || pr.getClassificacaoEconomicaReceita().substring(4, 6).equals("36"))
                    ){
                        if(pr.getContaContabil().equals("521120100")){
                            e4 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if(pr.getContaContabil().equals("621310000")){
                            f4 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                    // Positions 6-8 are read here, so a classification starting with 172201 must
                    // have at least 8 characters. Sub-codes 13 and 99 are left out of E4 and F4.
                    if((pr.getClassificacaoEconomicaReceita().startsWith("172201"))
                            && (!pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("13")
                            && !pr.getClassificacaoEconomicaReceita().substring(6, 8).equals("99"))
                    ){
                        if(pr.getContaContabil().equals("521120100")){
                            e4 += pr.getMovimentoContabil().getMovimentoCreditoDbl() - pr.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                        if(pr.getContaContabil().equals("621310000")){
                            f4 += pr.getMovimentoContabil().getMovimentoDebitoDbl() - pr.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                }
                if(mm instanceof DotacaoOrcamentaria_){

                    DotacaoOrcamentaria_ dt = (DotacaoOrcamentaria_) mm;

                    // Accounts starting with 52213 are excluded, so only the other 5221 allocation
                    // accounts count.
                    if((dt.getFonteRecursos().equals("02") || dt.getFonteRecursos().equals("05"))
                            && dt.getFuncao().equals("12")
                            && (dt.getSubFuncao().equals("361") || dt.getSubFuncao().equals("365")
                                || dt.getSubFuncao().equals("366") || dt.getSubFuncao().equals("367")
                                || dt.getSubFuncao().equals("368"))
                            && dt.getContaContabil().startsWith("5221")
                            && !dt.getContaContabil().startsWith("52213")
                    ){
                        // The four element prefixes go to C10 and every other element under the
                        // same filter goes to C11. So C10 plus C11 is the whole filtered
                        // allocation movement.
                        if(dt.getClassificacaoEconomicaDespesa().startsWith("319011") 
                            || dt.getClassificacaoEconomicaDespesa().startsWith("319013") 
                            || dt.getClassificacaoEconomicaDespesa().startsWith("319096")
                            || dt.getClassificacaoEconomicaDespesa().startsWith("319092")
                        ){
                            c10 += dt.getMovimentoContabil().getMovimentoDebitoDbl() - dt.getMovimentoContabil().getMovimentoCreditoDbl();
                        }else{
                            c11 += dt.getMovimentoContabil().getMovimentoDebitoDbl() - dt.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                }
                
                // The five blocks below are independent. A line with application code 26000, for
                // example, can reach E11, E18/E19 and E29 in the same pass.
                if(mm instanceof DotacaoUtilizada_){

                    DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;

                    // Requires the expense classification to have at least 4 characters. Group 31
                    // is kept and 3191 is excluded. Blocks one and two sum credit minus debit, and
                    // blocks three to five sum debit minus credit.
                    if((du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05"))
                            && du.getFuncao().equals("12")
                            && du.getCodigoAplicacao().startsWith("26100")
                            && du.getClassificacaoDespesa().substring(0, 2).equals("31")
                            && !du.getClassificacaoDespesa().substring(2, 4).equals("91")
                    ){
                        // E10 and I10 accept all five sub-functions.
                        if(du.getSubFuncao().equals("361") || du.getSubFuncao().equals("365")
                                || du.getSubFuncao().equals("366") || du.getSubFuncao().equals("367")
                                || du.getSubFuncao().equals("368")){
                            if(du.getContaContabil().startsWith("62213")){
                                e10 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                            if((du.getContaContabil().equals("622130400"))){
                                i10 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                            
                        }
                        
                        // G10 accepts only four sub-functions, leaving out 368. So a 368 line on
                        // 622130400 adds to E10 and I10 but not to G10.
                        if((du.getSubFuncao().equals("361") || du.getSubFuncao().equals("365") 
                                || du.getSubFuncao().equals("366") || du.getSubFuncao().equals("367"))
                            && (du.getContaContabil().equals("622130300") 
                                || du.getContaContabil().equals("622130400"))
                        ){
                            g10 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        }
                    }
                    
                    // Unlike the block above, this block takes application codes 26000, 26200 and
                    // 26300 and does not filter by expense classification.
                    if(( du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05")) 
                            && du.getFuncao().equals("12") 
                             && (du.getCodigoAplicacao().startsWith("26000") 
                                || du.getCodigoAplicacao().startsWith("26200")
                                || du.getCodigoAplicacao().startsWith("26300"))
                            && (du.getSubFuncao().equals("361") 
                                || du.getSubFuncao().equals("365")
                                || du.getSubFuncao().equals("366") 
                                || du.getSubFuncao().equals("367")
                                || du.getSubFuncao().equals("368"))
                    ){ 
                        // These three ifs are not exclusive: a 622130400 line adds to E11, G11 and
                        // I11 alike.
                        if(du.getContaContabil().startsWith("62213"))
                            e11 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        if(du.getContaContabil().equals("622130300") 
                                || du.getContaContabil().equals("622130400"))
                            g11 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                        if(du.getContaContabil().equals("622130400"))
                            i11 += du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    // This block accepts the same five sub-functions as the others; the inner
                    // parentheses do not narrow it. It covers application code 26100 only and
                    // sorts lines by element prefix into rows 14, 15 and 24.
                    if(( du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05")) 
                            && du.getFuncao().equals("12") 
                            && du.getCodigoAplicacao().startsWith("26100")
                            && ((du.getSubFuncao().equals("361")
                                || du.getSubFuncao().equals("365")
                                || du.getSubFuncao().equals("366") 
                                || du.getSubFuncao().equals("367"))
                                || du.getSubFuncao().equals("368"))
                    ){
                        // The 319001, 319003 and long-list prefixes are disjoint, so one line
                        // lands in at most one of rows 14, 15 and 24.
                        if(du.getClassificacaoDespesa().startsWith("319001")){
                            if(du.getContaContabil().startsWith("62213"))
                                e14 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130300") 
                                    || du.getContaContabil().equals("622130400"))
                                g14 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130400"))
                                i14 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if(du.getClassificacaoDespesa().startsWith("319003")){
                            if(du.getContaContabil().startsWith("62213"))
                                e15 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130300") 
                                    || du.getContaContabil().equals("622130400"))
                                g15 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130400"))
                                i15 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        // The list mixes group 31 elements with one 3390 element. This block has
                        // no group-31 filter, so that element is kept.
                        if(
                            du.getClassificacaoDespesa().startsWith("31900803") || du.getClassificacaoDespesa().startsWith("31900807") 
                                    || du.getClassificacaoDespesa().startsWith("31900811") || du.getClassificacaoDespesa().startsWith("31900902") 
                                    || du.getClassificacaoDespesa().startsWith("31901342") || du.getClassificacaoDespesa().startsWith("31901352") 
                                    || du.getClassificacaoDespesa().startsWith("31909202") || du.getClassificacaoDespesa().startsWith("31909206")
                                    || du.getClassificacaoDespesa().startsWith("31909403") || du.getClassificacaoDespesa().startsWith("31911342") 
                                    || du.getClassificacaoDespesa().startsWith("31911352") || du.getClassificacaoDespesa().startsWith("31919202") 
                                    || du.getClassificacaoDespesa().startsWith("31919206") || du.getClassificacaoDespesa().startsWith("31919403") 
                                    || du.getClassificacaoDespesa().startsWith("33900902")
                        ){
                            if(du.getContaContabil().startsWith("62213"))
                                e24 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130300") 
                                    || du.getContaContabil().equals("622130400"))
                                g24 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130400"))
                                i24 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                    // Same split as rows 14 and 15, but for application code 26000, feeding rows
                    // 18 and 19.
                    if(( du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05")) 
                            && du.getFuncao().equals("12") 
                            && du.getCodigoAplicacao().startsWith("26000")
                            && (du.getSubFuncao().equals("361") || du.getSubFuncao().equals("365")
                                || du.getSubFuncao().equals("366") 
                                    || du.getSubFuncao().equals("367")
                                    || du.getSubFuncao().equals("368"))
                    ){
                        if(du.getClassificacaoDespesa().startsWith("319001")){
                            if(du.getContaContabil().startsWith("62213"))
                                e18 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130300") 
                                    || du.getContaContabil().equals("622130400"))
                                g18 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130400"))
                                i18 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                        if(du.getClassificacaoDespesa().startsWith("319003")){
                            if(du.getContaContabil().startsWith("62213"))
                                e19 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130300") 
                                    || du.getContaContabil().equals("622130400"))
                                g19 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                            if(du.getContaContabil().equals("622130400"))
                                i19 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        }
                    }
                    
                    // The same element list as row 24, taken for application codes 26000 and 26200
                    // together. 26100 lines, which row 24 covers, are not part of row 29.
                    if(( (du.getFonteRecursos().equals("02") || du.getFonteRecursos().equals("05")) 
                            && du.getFuncao().equals("12") 
                            && (du.getCodigoAplicacao().startsWith("26000") || du.getCodigoAplicacao().startsWith("26200"))
                            && (du.getSubFuncao().equals("361") 
                                || du.getSubFuncao().equals("365")
                                || du.getSubFuncao().equals("366") 
                                || du.getSubFuncao().equals("367")
                                || du.getSubFuncao().equals("368"))
                            && (du.getClassificacaoDespesa().startsWith("31900803")
                                || du.getClassificacaoDespesa().startsWith("31900807")
                                || du.getClassificacaoDespesa().startsWith("31900811")
                                || du.getClassificacaoDespesa().startsWith("31900902")
                                || du.getClassificacaoDespesa().startsWith("31901342")
                                || du.getClassificacaoDespesa().startsWith("31901352")
                                || du.getClassificacaoDespesa().startsWith("31909202")
                                || du.getClassificacaoDespesa().startsWith("31909206")
                                || du.getClassificacaoDespesa().startsWith("31909403")
                                || du.getClassificacaoDespesa().startsWith("31911342")
                                || du.getClassificacaoDespesa().startsWith("31911352")
                                || du.getClassificacaoDespesa().startsWith("31919202")
                                || du.getClassificacaoDespesa().startsWith("31919206")
                                || du.getClassificacaoDespesa().startsWith("31919403")
                                || du.getClassificacaoDespesa().startsWith("33900902"))
                        )
                    ){
                        // Debit minus credit, as in blocks three and four: a 622130300 line with
                        // debit 200 and credit 50 adds 150 to both E29 and G29, but not to I29.
                        if(du.getContaContabil().startsWith("62213"))
                            e29 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        if(du.getContaContabil().equals("622130300") 
                                || du.getContaContabil().equals("622130400"))
                            g29 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                        if(du.getContaContabil().equals("622130400"))
                            i29 += du.getMovimentoContabil().getMovimentoDebitoDbl() - du.getMovimentoContabil().getMovimentoCreditoDbl();
                    }
                }
            }
        } 
        
        // Each sum is passed as a boxed Double under an upper-case key. The names are assumed to
        // match the parameters declared in fundeb_syriria.jasper. Keys with no matching computation
        // above are still sent, holding 0.0.
        param.put("C4", c4);
        param.put("C5", c5);
        param.put("C6", c6);
        param.put("C8", c8);
        param.put("C10", c10);
        param.put("C11", c11);
        
        param.put("D4", d4);
        param.put("D5", d5);
        param.put("D6", d6);
        param.put("D8", d8);
        
        param.put("E4", e4);
        param.put("E7", e7);
        param.put("E10", e10);
        param.put("E11", e11);
        param.put("E14", e14);
        param.put("E15", e15);
        param.put("E18", e18);
        param.put("E19", e19);
        param.put("E24", e24);
        param.put("E29", e29);
        
        param.put("F4", f4);
        param.put("F7", f7);
        
        param.put("G3", g3);
        param.put("G4", g4);
        param.put("G10", g10);
        param.put("G11", g11);
        param.put("G14", g14);
        param.put("G15", g15);
        param.put("G18", g18);
        param.put("G19", g19);
        param.put("G24", g24);
        param.put("G26", g26);
        param.put("G29", g29);
        
        param.put("I10", i10);
        param.put("I11", i11);
        param.put("I14", i14);
        param.put("I15", i15);
        param.put("I18", i18);
        param.put("I19", i19);
        param.put("I24", i24);
        param.put("I29", i29);
        
        // Closes the dialog opened by the constructor. exibirRelatorio later hides and disposes
        // the same instance again.
        progress.dispose();
    }
    
}
