/*
 * Builds a quarterly JasperReports report from a list of DetalheMovimentoMensal_ entries and shows
 * it on screen or sends it to the printer. The constructor stores the inputs and opens a progress
 * dialog, and exibirRelatorio must then be called to do the work. exibirRelatorio reads the
 * organ's name, coat of arms, city and state and puts header values into a parameter map. It then
 * calls getBalancoSyriria, which walks every ContaCorrente of every entry, sorts it by runtime
 * type and adds its debit and credit movements into cell totals such as C4, D8, E17 or I26.
 * Finally it fills /rpt/recurso_proprio.jasper with that map over a query on the current exercise.
 * The parameter map and the progress dialog are the state shared between the two steps.
 */
package relatorio.balanco.syriria;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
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
 * One instance serves one report run: the constructor opens the progress dialog, getBalancoSyriria
 * closes it when its totals are written, and exibirRelatorio closes it again after filling.
 */
public class RptSyririaRecursoProprio {


     /**
      * Database access used for both queries in exibirRelatorio; the ResultSet from getQuery is
      * read directly by column position.
      */
     private Acesso acesso;
     private DlgProgresso progress;
     /**
      * Quarter number: 1 to 4 choose the label stored under "exercicio", and any other value
      * leaves that key out of the parameter map.
      */
     private int mes;
     /**
      * When true the filled report opens in a viewer window; when false it goes straight to the
      * default printer with no print dialog.
      */
     private Boolean ver_tela = true;
     /**
      * Entry being summed in the current pass of the getBalancoSyriria loop; it is reassigned for
      * every list element and still holds the last one after the loop.
      */
     private DetalheMovimentoMensal_ corrente;
     /**
      * Raw list whose elements getBalancoSyriria casts to DetalheMovimentoMensal_, so an element
      * of another type throws ClassCastException there; the constructor replaces this empty list
      * with the caller's list reference.
      */
     private ArrayList lstCorrente=new ArrayList();

     /**
      * Only stores the arguments and shows the progress dialog; no data is read until
      * exibirRelatorio is called.
      */
     public RptSyririaRecursoProprio(
             Acesso acesso, Boolean visualizar,int mes, ArrayList<DetalheMovimentoMensal_> lstSyririaCorrente)
    {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.lstCorrente=lstSyririaCorrente;

        // The dialog starts at 0. Its progress is set to the list index inside getBalancoSyriria.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        // Paints the dialog at once through its own Graphics, so the label is visible before the
        // caller moves on to the long-running report work.
        progress.update(progress.getGraphics());
    }

    /**
     * Collects header values, lets getBalancoSyriria add the computed totals, then fills and shows
     * or prints the report; every failure while filling, viewing or printing ends in one error
     * dialog plus a console message.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        // The four columns are read by position below: 1 is the name, 2 the coat of arms bytes, 3
        // the city and 4 the state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "+
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // Only the first row is read. If the query returns no row or a read fails, the
            // exception is printed and the variables stay null, so the report gets a null name and
            // state and no coat of arms.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

      

        // With no coat of arms bytes the ImageIcon stays empty and getImage() returns null, so
        // "logo" is put into the map with a null value.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text made of the user name, a dash and today's date as Util.parseSqlToBrDate
        // formats it.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Raw map shared with getBalancoSyriria, which adds its totals under the cell keys before
        // the report is filled.
        Map parametros = new HashMap();
        // Each of the four quarter values gives its own label followed by Global.exercicio, e.g.
        // mes 3 gives "3º TRIMESTRE - " and the exercise.
        if (mes==1)
            parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);        
        else if (mes==2)
            parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
        else if (mes==3)
            parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
        else if (mes==4)
            parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
        
        // The organ name goes under both the "municipio" and the "orgao" keys.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());   
        parametros.put("usuario_data", usuario_data);
        if (brasao_bytes != null)
        {
            parametros.put("img", gif_data);
        }

        // Must run before fillReport, because every computed figure reaches the template only as
        // an entry in parametros.
        this.getBalancoSyriria(parametros);
        
        // The query filters on the current exercise and its ResultSet becomes the report's data
        // source; the totals computed above reach the report through the parameter map instead.
        sql =
                "SELECT ID_EXERCICIO FROM EXERCICIO " +
                "WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try
        {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath at the root folder rpt; a failure
            // to load or fill it goes to the catch below.
            impressao = JasperFillManager.fillReport((this.getClass().getResourceAsStream("/rpt/recurso_proprio.jasper")),
                                                     parametros, jrRS);
            if (ver_tela)
            {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing, and printReport with false prints without
                // first asking the user for printer settings.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null,
                "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the success and the failure path, because the catch block does not
        // return.
        progress.dispose();
    }

        /**
         * Adds the movements of every ContaCorrente in lstCorrente into local totals named after
         * report cells, then writes them and their sums into param. The checks are separate ifs,
         * not else branches, so one movement can feed several cells. For example, account
         * 521120100 under code 17210100 lowers c5 and raises c8. Each amount is either debit minus
         * credit or credit minus debit of getMovimentoContabil(), and the order depends on the
         * cell.
         */
        public void getBalancoSyriria(Map param){
            // C cells sum debit minus credit on accounts starting 521. C10 and C11 instead sum
            // allocations on accounts starting 5221, and C8 sums credit minus debit on 521120100.
            double c4=0, c5=0, c6=0, c8=0, c10=0, c11=0;

            // D cells sum credit minus debit on 621200000, less debit minus credit on 621320000,
            // 621330000 and 621340000. D8 is the exception and sums debit minus credit on
            // 621310000.
            double d4=0, d5=0, d6=0, d8=0;

            double e7=0, e9=0,  e10=0, e11=0, e14=0, e15=0, e18=0,  e17=0, e19=0, e26=0;
            double f7=0, f9=0;
            double g3=0, g4=0, g10=0, g11=0, g14=0, g15=0, g17=0, g18=0, g19=0, g26=0, g99=0;
            double i10=0, i11=0, i14=0, i15=0, i17=0, i18=0, i19=0, i26=0;

            // The loop index doubles as the progress value, so the bar moves one step per
            // DetalheMovimentoMensal_ processed.
            for (int i=0;i<lstCorrente.size();i++){
                corrente=(DetalheMovimentoMensal_ )lstCorrente.get(i);
                progress.setProgress(i);

                // The four instanceof tests below are checked one after another for every
                // ContaCorrente of the entry.
                for (ContaCorrente mm:corrente.getContasCorrentes()){

                    if (mm instanceof PrevisaoReceitaOrcamentaria_){
                       // Every classification, source and application code below is compared as
                       // text, so leading zeros count: "01" and "1" are different sources.
                       PrevisaoReceitaOrcamentaria_ pr=(PrevisaoReceitaOrcamentaria_)mm;

                       //C4
                       if ((pr.getClassificacaoEconomicaReceita().startsWith("111"))&&
                           ((pr.getClassificacaoEconomicaReceita().substring(3,4).equals("2")) ||
                            (pr.getClassificacaoEconomicaReceita().substring(3,4).equals("3")))){
                            // Reached for codes starting 111 whose fourth character is 2 or 3,
                            // e.g. 11120000 but not 11110000. substring(3,4) throws if a code is
                            // exactly "111".
                            if (pr.getContaContabil().startsWith("521"))
                                c4+=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            // Credit minus debit on the revenue account, e.g. credit 500 and debit
                            // 20 add 480 to d4.
                            if (pr.getContaContabil().equals("621200000")) //Receita
                                d4+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            // Subtracting debit minus credit lowers d4 by the net debit of the
                            // three deduction accounts: debit 100 and credit 0 take 100 off.
                            if ((pr.getContaContabil().equals("621320000"))||
                                (pr.getContaContabil().equals("621330000"))||
                                (pr.getContaContabil().equals("621340000"))
                                ) //Deducoes e CONTRAPARTIDA
                                d4-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();


                            }

                       // Second C4 filter: prefix 1931 with fifth and sixth characters 11, 12 or
                       // 13, e.g. 19311200. The prefixes 111, 1931 and 191 exclude one another, so
                       // a code feeds c4 and d4 through one filter at most.
                       if ((pr.getClassificacaoEconomicaReceita().startsWith("1931"))&&
                           ((pr.getClassificacaoEconomicaReceita().substring(4,6).equals("11")) ||
                            (pr.getClassificacaoEconomicaReceita().substring(4,6).equals("12")) ||
                            (pr.getClassificacaoEconomicaReceita().substring(4,6).equals("13")))){
                            if (pr.getContaContabil().startsWith("521"))
                                c4+=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getContaContabil().equals("621200000")) //Receita
                                d4+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            if ((pr.getContaContabil().equals("621320000"))||
                                (pr.getContaContabil().equals("621330000"))||
                                (pr.getContaContabil().equals("621340000"))
                                ) //Deducoes e CONTRAPARTIDA
                                d4-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        // Third C4 filter: prefix 191, fourth character 1 or 3, and fifth and
                        // sixth characters other than 35, 36, 98 and 99. So 19110100 passes while
                        // 19113500 and 19120100 do not, and substring(4,6) needs six characters.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("191"))&&
                            ((pr.getClassificacaoEconomicaReceita().substring(3,4).equals("1")) ||
                             (pr.getClassificacaoEconomicaReceita().substring(3,4).equals("3")))&&
                            (!pr.getClassificacaoEconomicaReceita().substring(4,6).equals("35"))&&
                            (!pr.getClassificacaoEconomicaReceita().substring(4,6).equals("36"))&&
                            (!pr.getClassificacaoEconomicaReceita().substring(4,6).equals("98"))&&
                            (!pr.getClassificacaoEconomicaReceita().substring(4,6).equals("99"))
                            ){
                            if (pr.getContaContabil().startsWith("521"))
                               c4+=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getContaContabil().equals("621200000")) //Receita
                               d4+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                   pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            if ((pr.getContaContabil().equals("621320000"))||
                               (pr.getContaContabil().equals("621330000"))||
                               (pr.getContaContabil().equals("621340000"))
                               ) //Deducoes e CONTRAPARTIDA
                               d4-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        //C5
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("1721"))&&
                            ((pr.getClassificacaoEconomicaReceita().substring(4,6).equals("01")) ||
                             (pr.getClassificacaoEconomicaReceita().substring(4,6).equals("36")))
                             ){

                            // C5 filter: prefix 1721 with fifth and sixth characters 01 or 36,
                            // e.g. 17210100 or 17213600. It uses the same 521 and 6213x account
                            // split as C4.
                            if (pr.getContaContabil().startsWith("521"))
                               c5+=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getContaContabil().equals("621200000")) //Receita
                               d5+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                   pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            if ((pr.getContaContabil().equals("621320000"))||
                               (pr.getContaContabil().equals("621330000"))||
                               (pr.getContaContabil().equals("621340000"))
                               ) //Deducoes e CONTRAPARTIDA
                               d5-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        //C6
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("172201"))&&
                            (!pr.getClassificacaoEconomicaReceita().substring(6,8).equals("13")) &&
                            (!pr.getClassificacaoEconomicaReceita().substring(6,8).equals("99")))
                            {

                            // C6 filter: prefix 172201 with seventh and eighth characters other
                            // than 13 and 99. So 17220101 passes and 17220113 does not, and a code
                            // of exactly six characters makes substring(6,8) throw.
                            if (pr.getContaContabil().startsWith("521"))
                               c6+=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            if (pr.getContaContabil().equals("621200000")) //Receita
                               d6+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                   pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            if ((pr.getContaContabil().equals("621320000"))||
                               (pr.getContaContabil().equals("621330000"))||
                               (pr.getContaContabil().equals("621340000"))
                               ) //Deducoes e CONTRAPARTIDA
                               d6-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                       //C8  - 521120100 / 621310000
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("1721"))&&
                            ((pr.getClassificacaoEconomicaReceita().substring(4,6).equals("01")) ||
                             (pr.getClassificacaoEconomicaReceita().substring(4,6).equals("36")))
                             ){
                            // C8 repeats the C5 code filter but reads only 521120100, with credit
                            // minus debit, the opposite sign to c5. Debit 0 and credit 50 on that
                            // account lower c5 by 50 and raise c8 by 50.
                            if (pr.getContaContabil().equals("521120100"))
                               c8+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                   pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            // 621310000 is not among the three accounts subtracted from d5, so its
                            // net debit goes only into d8.
                            if (pr.getContaContabil().equals("621310000")) //Deducoes e Retificadoras
                               d8+=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        // Same C8 and D8 sums under the C6 filter, so c8 and d8 cover both the
                        // 1721 and the 172201 groups.
                        if ((pr.getClassificacaoEconomicaReceita().startsWith("172201"))&&
                            (!pr.getClassificacaoEconomicaReceita().substring(6,8).equals("13")) &&
                            (!pr.getClassificacaoEconomicaReceita().substring(6,8).equals("99")))
                            {
                            if (pr.getContaContabil().equals("521120100"))
                               c8+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                   pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            if (pr.getContaContabil().equals("621310000")) //Deducoes e Retificadoras
                               d8+=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        //E14, G14 e I14
                        if (((pr.getFonteRecursos().equals("01"))||    //Fonte Rec 01,03 ou 04
                             (pr.getFonteRecursos().equals("03"))||
                             (pr.getFonteRecursos().equals("04"))) &&
                             (pr.getCodigoAplicacao().startsWith("22100")) &&
                             ((pr.getClassificacaoEconomicaReceita().equals("13250105"))||
                              (pr.getClassificacaoEconomicaReceita().equals("13210105")))){
                            // E14, G14 and I14 receive identical amounts under identical
                            // conditions, so the three cells always end equal.
                            if (pr.getContaContabil().equals("621200000")){ //Receita
                               e14+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                               g14+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                               i14+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                            if ((pr.getContaContabil().equals("621320000"))||
                               (pr.getContaContabil().equals("621330000"))||
                               (pr.getContaContabil().equals("621340000"))){ //Deducoes e CONTRAPARTIDA
                               e14-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                               g14-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                               i14-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            }

                        //E15, G15 e I15
                        if (((pr.getFonteRecursos().equals("01"))||    //Fonte Rec 01,03 ou 04
                             (pr.getFonteRecursos().equals("03"))||
                             (pr.getFonteRecursos().equals("04"))) &&
                             ((pr.getCodigoAplicacao().startsWith("21100"))||
                              (pr.getCodigoAplicacao().startsWith("24100"))) &&
                             ((pr.getClassificacaoEconomicaReceita().equals("13250105"))||
                              (pr.getClassificacaoEconomicaReceita().equals("13210105")))){
                            // E15 differs from E14 only in the application prefix, 21100 or 24100
                            // instead of 22100. A movement therefore reaches at most one of the
                            // two row sets, and E15, G15 and I15 again end equal.
                            if (pr.getContaContabil().equals("621200000")){ //Receita
                               e15+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                               g15+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                               i15+=pr.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    pr.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                            if ((pr.getContaContabil().equals("621320000"))||
                               (pr.getContaContabil().equals("621330000"))||
                               (pr.getContaContabil().equals("621340000"))){ //Deducoes e CONTRAPARTIDA
                               e15-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                               g15-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                               i15-=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                    pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            }

                        //E7


                        if ((((pr.getFonteRecursos().equals("02"))||
                              (pr.getFonteRecursos().equals("05"))))&&
                               (pr.getCodigoAplicacao().startsWith("26"))&&(!pr.getCodigoAplicacao().startsWith("26300"))&&
                               (pr.getClassificacaoEconomicaReceita().substring(0,4).equals("1724"))&&
                               ((pr.getClassificacaoEconomicaReceita().substring(4,6).equals("01")) || (pr.getClassificacaoEconomicaReceita().substring(4,6).equals("02")))
                               ){
                            // E7 needs source 02 or 05, an application code starting 26 but not
                            // 26300, and classification 1724 followed by 01 or 02, e.g. 17240100
                            // under application 26100. Receipts minus the three deduction accounts
                            // give the total.
                            if (pr.getContaContabil().equals("621200000"))//Receitas
                                 e7+=pr.getMovimentoContabil().getMovimentoCreditoDbl()-pr.getMovimentoContabil().getMovimentoDebitoDbl();
                             if ((pr.getContaContabil().equals("621320000"))|| //DEDUCOES
                                 (pr.getContaContabil().equals("621330000"))|| //RETIFICADORAS
                                 (pr.getContaContabil().equals("621340000"))
                                 ) //DESCONTOS DEC. EM CONTA CORRENTE
                                 e7-=pr.getMovimentoContabil().getMovimentoDebitoDbl()-pr.getMovimentoContabil().getMovimentoCreditoDbl();

                            }

                        //Cálculo para F7 e E9

                        if ((pr.getClassificacaoEconomicaReceita().startsWith("172201"))&&
                            ((!pr.getClassificacaoEconomicaReceita().substring(6,8).equals("13")) &&
                            (!pr.getClassificacaoEconomicaReceita().substring(6,8).equals("99"))))
                            {

                            // f7 uses the C6 code filter on account 621310000, so it equals the
                            // 172201 share of d8.
                            if (pr.getContaContabil().equals("621310000"))
                               f7+=pr.getMovimentoContabil().getMovimentoDebitoDbl() -
                                   pr.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                        // e9 and f9 hold the difference of e7 and f7 as they stand after the latest
                        // revenue entry. The E26, G99 and I26 choice below depends on whether e9
                        // ended up positive.
                        e9=e7-f7;
                        // e7 and f7 change only in this branch, so after the loop e9 is the final
                        // e7 minus f7 and f9 its negative. With no revenue entries at all, e9
                        // stays 0.
                        f9=f7-e7;

                    }
                    // Allocations count only on accounts starting 5221 but not 52213, e.g.
                    // 522110000 passes and 522130000 does not.
                    if (mm instanceof DotacaoOrcamentaria_){
                        DotacaoOrcamentaria_ dt=(DotacaoOrcamentaria_)mm;
                        if ((dt.getContaContabil().startsWith("5221")) &&
                            (!dt.getContaContabil().startsWith("52213"))){

                        //C10
                        if (((dt.getFonteRecursos().equals("01"))||    //Fonte Rec 01,03 ou 04
                             (dt.getFonteRecursos().equals("03"))||
                             (dt.getFonteRecursos().equals("04"))) &&
                             (dt.getFuncao().equals("12"))&& //Funcao 12
                             ((dt.getSubFuncao().equals("361"))||
                              (dt.getSubFuncao().equals("366"))||
                              (dt.getSubFuncao().equals("368")))){  //361,366,368
                            // C10 and C11 use disjoint subfunction sets, 361, 366 and 368 against
                            // 365, 367 and 122. An allocation with source 01, 03 or 04 and
                            // function 12 therefore adds its debit minus credit to one of them at
                            // most.
                            c10+=dt.getMovimentoContabil().getMovimentoDebitoDbl()-
                                 dt.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                          //C11
                        if (((dt.getFonteRecursos().equals("01"))||   //Fonte Rec 01,03 ou 04
                             (dt.getFonteRecursos().equals("03"))||
                             (dt.getFonteRecursos().equals("04"))) &&
                             (dt.getFuncao().equals("12"))&& //Funcao 12
                             ((dt.getSubFuncao().equals("365"))||  //Subfuncao 365,367 ou 122
                              (dt.getSubFuncao().equals("367"))||
                              (dt.getSubFuncao().equals("122")))){
                            c11+=dt.getMovimentoContabil().getMovimentoDebitoDbl()-
                                 dt.getMovimentoContabil().getMovimentoCreditoDbl();
                            }

                        }

                    }

                    // Allocation changes pass through the same account, source, function and
                    // subfunction rules as DotacaoOrcamentaria_, so c10 and c11 end as the sum of
                    // both kinds of entry.
                    if (mm instanceof AlteracaoDotacaoOrcamentaria_){
                        AlteracaoDotacaoOrcamentaria_ ad= (AlteracaoDotacaoOrcamentaria_)mm;

                        if ((ad.getContaContabil().startsWith("5221")) &&
                            (!ad.getContaContabil().startsWith("52213"))){

                        //C10
                        if (((ad.getFonteRecursos().equals("01"))||    //Fonte Rec 01,03 ou 04
                             (ad.getFonteRecursos().equals("03"))||
                             (ad.getFonteRecursos().equals("04"))) &&
                             (ad.getFuncao().equals("12"))&& //Funcao 12
                             ((ad.getSubFuncao().equals("361"))||
                              (ad.getSubFuncao().equals("366"))||
                              (ad.getSubFuncao().equals("368")))){  //361,366,368
                            c10+=ad.getMovimentoContabil().getMovimentoDebitoDbl()-
                                 ad.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                          //C11
                        if (((ad.getFonteRecursos().equals("01"))||   //Fonte Rec 01,03 ou 04
                             (ad.getFonteRecursos().equals("03"))||
                             (ad.getFonteRecursos().equals("04"))) &&
                             (ad.getFuncao().equals("12"))&& //Funcao 12
                             ((ad.getSubFuncao().equals("365"))||  //Subfuncao 365,367 ou 122
                              (ad.getSubFuncao().equals("367"))||
                              (ad.getSubFuncao().equals("122")))){
                            c11+=ad.getMovimentoContabil().getMovimentoDebitoDbl()-
                                 ad.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                           }
                        }
                    if (mm instanceof DotacaoUtilizada_){
                            DotacaoUtilizada_ du=(DotacaoUtilizada_)mm;


                        //E10, G10 e I10
                        if (((du.getFonteRecursos().equals("01"))||    //Fonte Rec 01,03 ou 04
                             (du.getFonteRecursos().equals("03"))||
                             (du.getFonteRecursos().equals("04"))) &&
                             (du.getFuncao().equals("12"))&& //Funcao 12
                             (((du.getCodigoAplicacao().startsWith("200")) && //Cod Aplic. 200 e SubF=361,366 ou 367
                               ((du.getSubFuncao().equals("361"))||
                                (du.getSubFuncao().equals("366"))||
                                (du.getSubFuncao().equals("367")))) ||
                              (((du.getCodigoAplicacao().startsWith("220"))||
                                (du.getCodigoAplicacao().startsWith("22100"))) && //ou 220,22100 e SubF.122,361,366,367,368
                               ((du.getSubFuncao().equals("122"))||
                                (du.getSubFuncao().equals("361"))||
                                (du.getSubFuncao().equals("366"))||
                                (du.getSubFuncao().equals("367"))||
                                (du.getSubFuncao().equals("368")))))){

                           // The E10 filter takes application 200 with subfunction 361, 366 or
                           // 367, or application 220 or 22100 with 122, 361, 366, 367 or 368.
                           // Credit 300 and debit 0 on 622130400 add 300 to e10, g10 and i10; the
                           // same movement on 622130100 adds only to e10.
                           if (du.getContaContabil().startsWith("62213"))
                               e10+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();

                           if ((du.getContaContabil().equals("622130300")) || //FIXA+IMPREV Conta 6221303 ou 6221304
                               (du.getContaContabil().equals("622130400")))  //VAR
                               g10+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();

                            if (du.getContaContabil().equals("622130400"))   //VAR
                                i10+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();


                        }
                        //E11, G11 e I11
                        if (((du.getFonteRecursos().equals("01"))||    //Fonte Rec 01,03 ou 04
                             (du.getFonteRecursos().equals("03"))||
                             (du.getFonteRecursos().equals("04"))) &&
                             (du.getFuncao().equals("12"))&& //Funcao 12
                             (((du.getCodigoAplicacao().startsWith("200")) &&  //Cod. Aplicacao 200 com SF=122 ou 365
                             ((du.getSubFuncao().equals("122"))||
                              (du.getSubFuncao().equals("365")))) ||
                             ((du.getCodigoAplicacao().startsWith("210"))||
                              (du.getCodigoAplicacao().startsWith("21100"))) && // Cod. Aplicacao 210 / 21100 com SF=122, 365, 366, 367 ou 368
                              ((du.getSubFuncao().equals("122"))||
                               (du.getSubFuncao().equals("365"))||
                               (du.getSubFuncao().equals("366"))||
                               (du.getSubFuncao().equals("367"))||
                               (du.getSubFuncao().equals("368"))) ||
                             ((du.getCodigoAplicacao().startsWith("240"))||
                              (du.getCodigoAplicacao().startsWith("24100")))&& // Cod. Aplicacao 240 ou 24100 com SF=367
                              (du.getSubFuncao().equals("367")))){

                           // In the E11 condition && binds tighter than ||, which gives three
                           // alternatives. They are application 200 with 122 or 365; 210 or 21100
                           // with 122, 365, 366, 367 or 368; and 240 or 24100 with 367. None
                           // overlaps the E10 alternatives, so a movement reaches e10 or e11,
                           // never both.
                           if (du.getContaContabil().startsWith("62213"))
                               e11+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();

                           if ((du.getContaContabil().equals("622130300"))|| //FIXA+IMPREV Conta 6221303 ou 6221304
                           (du.getContaContabil().equals("622130400")))   //VAR
                               g11+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();

                            if (du.getContaContabil().equals("622130400"))   //VAR
                                i11+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();

                            }

                        //E17, G17 e I17
                        if (((du.getFonteRecursos().equals("02"))||    // Fonte de Rec = 02 ou 05, Funcao=12, Cod Aplic=26100
                             (du.getFonteRecursos().equals("05"))) &&
                             (du.getFuncao().equals("12"))&&
                             (du.getCodigoAplicacao().startsWith("26100")) &&
                             (du.getClassificacaoDespesa().substring(0,2).equals("31")) && //Classificacao Despesa inicie com 31
                             (!du.getClassificacaoDespesa().substring(2,4).equals("91")))  //Classificacao Despesa posicoes 3 e 4 diferentes de 91
                            {
                          if ((du.getSubFuncao().equals("361"))||
                              (du.getSubFuncao().equals("365"))||
                              (du.getSubFuncao().equals("366"))||
                              (du.getSubFuncao().equals("367"))||
                              (du.getSubFuncao().equals("368"))){

                                // The first E17 filter, for application 26100, also needs a
                                // despesa code starting 31 without 91 in positions three and four.
                                // So 31900000 passes and 31910000 does not, and substring(2,4)
                                // needs at least four characters.
                                if (du.getContaContabil().startsWith("62213"))
                                    e17+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();

                                if (du.getContaContabil().equals("622130400"))   //VAR
                                    i17+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
                                }

                              // g17 leaves out subfunction 368 here, although e17 and i17 above
                              // take it. A 368 movement of credit 80 on 622130400 raises e17 and
                              // i17 by 80 but leaves g17 unchanged.
                              if (((du.getSubFuncao().equals("361"))||//SubFuncao 361,365,366 ou 367
                              (du.getSubFuncao().equals("365"))||
                              (du.getSubFuncao().equals("366"))||
                              (du.getSubFuncao().equals("367"))) &&
                              ((du.getContaContabil().equals("622130300"))|| //FIXA+IMPREV
                              (du.getContaContabil().equals("622130400"))))   //VAR
                                g17+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
                            }

                            if ((((du.getFonteRecursos().equals("02"))||    // Fonte de Rec = 02 ou 05, Funcao=12, Cod Aplic=26000, 26200 ou 26300
                             (du.getFonteRecursos().equals("05"))) &&
                             (du.getFuncao().equals("12"))&&
                             ((du.getCodigoAplicacao().startsWith("26000"))||
                              (du.getCodigoAplicacao().startsWith("26200"))||
                              (du.getCodigoAplicacao().startsWith("26300"))) &&
                                ((du.getSubFuncao().equals("361"))||
                                 (du.getSubFuncao().equals("365"))||
                                 (du.getSubFuncao().equals("366"))||
                                 (du.getSubFuncao().equals("367"))||
                                 (du.getSubFuncao().equals("368")))))

                                {
                                    // The second E17 filter covers application 26000, 26200 or
                                    // 26300 with no despesa check, and lets 368 into g17 too. Its
                                    // prefixes differ from 26100, so a movement reaches one E17
                                    // filter at most.
                                    if (du.getContaContabil().startsWith("62213"))
                                        e17+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
                                    if ((du.getContaContabil().equals("622130300")) || //FIXA+IMPREV Conta 6221303 ou 6221304
                                        (du.getContaContabil().equals("622130400")))  //VAR
                                        g17+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();

                                    if (du.getContaContabil().equals("622130400"))   //VAR
                                        i17+=du.getMovimentoContabil().getMovimentoCreditoDbl()-du.getMovimentoContabil().getMovimentoDebitoDbl();
                                }
                    }
                    }

            }

                //E26 e G99
                if (e9>0){
                    // When e9 is positive (e7 above f7) and f7 exceeds e17, e26 is f7 minus e17;
                    // every other case gives e7 minus e17. With e7 1000 and f7 300, e17 of 200
                    // gives 100 and e17 of 500 gives 500. With e7 200 and f7 300 the result is 200
                    // minus e17.
                    if (f7>e17)
                        e26=f7-e17;
                    else
                        e26=e7-e17;
                    }
                else
                    e26=e7-e17;
                 //Calculo G99
                if (e9>0){
                      // Same rule as e26 with g17 in place of e17: with e7 1000, f7 300 and g17
                      // 100, g99 is 200.
                      if (f7>g17)
                          g99=f7-g17;
                      else
                          g99=e7-g17;
                  }
                else
                      g99=e7-g17;
                  //Calculo I26

                if (e9>0){
                      // Same rule again with i17; this branch order must stay the same for all
                      // three cells so E26, G99 and I26 are comparable.
                      if (f7>i17)
                          i26=f7-i17;
                      else
                          i26=e7-i17;
                  }
                else
                      i26=e7-i17;

                // Each double is autoboxed to a Double map value, and the key must match the
                // parameter name in the template.
                param.put("C4",c4);
                param.put("C5",c5);
                param.put("C6",c6);
                // C7 is c4 + c5 + c6, and C9 takes c8 off it: c4 100, c5 50, c6 30 and c8 20 give
                // C7 180 and C9 160.
                param.put("C7",c4+c5+c6);
                param.put("C8",c8);
                param.put("C9",c4+c5+c6-c8);
                param.put("C10",c10);
                param.put("C11",c11);
                param.put("C12",c8);

                param.put("D4",d4);
                param.put("D5",d5);
                param.put("D6",d6);
                // D7 and D9 follow the C7 and C9 arithmetic on the D totals: d4 400, d5 100, d6 0
                // and d8 50 give D7 500 and D9 450.
                param.put("D7",d4+d5+d6);
                param.put("D8",d8);
                param.put("D9",d4+d5+d6-d8);

                param.put("E10",e10);
                param.put("E11",e11);
                // E12, G12 and I12 all carry the same d8 value.
                param.put("E12",d8);
                param.put("E14",e14);
                param.put("E15",e15);
                param.put("E18",e18);
                param.put("E19",e19);
                param.put("E26",e26);

                param.put("G3",g3);
                param.put("G4",g4);
                param.put("G10",g10);
                param.put("G11",g11);
                param.put("G12",d8);
                param.put("G14",g14);
                param.put("G15",g15);
                param.put("G18",g18);
                param.put("G19",g19);
                param.put("G26",g26);
                // g99 is computed with the E26 rule above and published under its own key G99.
                param.put("G99",g99);

                param.put("I10",i10);
                param.put("I11",i11);
                param.put("I12",d8);
                param.put("I14",i14);
                param.put("I15",i15);
                param.put("I18",i18);
                param.put("I19",i19);
                param.put("I26",i26);

                // Closes the progress dialog as soon as the totals are in param; exibirRelatorio
                // fills and shows the report after this returns.
                progress.dispose();

    }

}
