/*
 * Writes one SIOPS import text file per call, covering receita, despesa or função totals according
 * to the escolha character given to the constructor. The constructor stores the settings and shows
 * a progress dialog. gerarArquivo then opens the file named by imprime in append mode and runs one
 * query listing the codes that carry a SIOPS link. For each code it calls the private sum helpers,
 * each running its own aggregate query filtered by Global.exercicio and mostly by Global.Orgao.id.
 * Each code becomes one semicolon-separated line of Vn:[>value<] fields, closed by a #L line
 * counter and a #C field count.
 */
package txt.siops;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * Holds the settings for one export run: construct it with the target folder, dates and choice,
 * then call gerarArquivo to write the file.
 */
public class ExportarSiops {

    private Acesso acesso;
    private DlgProgresso progress;
    private JTextArea txtLog;	
    /**
     * Folder the export file is created in; imprime joins it to the file name with a '/'.
     */
    private String caminho;
    private String ano;
    private String ano_inicial;	
    private int tipoRel;
    private String dtInicial;
    private String dtFinal;  
    private String orgao = "";
    private String cmd = "";
    private Boolean ver_tela = true;
    private String where = "";
    /**
     * Copies of dtInicial and dtFinal that the date-range filters in the despesa and função
     * helpers read.
     */
    private String data1 = "";;
    private String data2 = "";;
    private double vl_empenhada = 0.00;
    private double vl_liquidada = 0.00;
    private double vl_paga = 0.00;
    private double sumVal5;
    private int bim;
    /**
     * Chooses the filter the despesa and função helpers add: true keeps rows with ce.DATA between
     * data1 and data2, false compares the month against bim. The constructor sets it true.
     */
    private boolean periodo;
    private boolean receitaDespesa;
    /**
     * 'R' selects receita, 'D' selects despesa, and any other character selects the função export;
     * the same test picks the progress label, the listing query and the file name.
     */
    private char escolha;

    /**
     * Stores the export settings and shows the progress dialog at once, so the dialog is already
     * visible when gerarArquivo starts. parent must be a Dialog, because it is cast to one.
     */
    public ExportarSiops(JTextArea txtLog, Acesso acesso, 
            String caminho, 
            String ano, 
            int tipoRel,
            String dtInicial, 
            String dtFinal , 
            char escolha, Component parent) {

        this.txtLog 		= txtLog;
        this.acesso  	= acesso; 
        this.caminho 		= caminho; 
        this.ano     = ano;
        this.tipoRel = tipoRel;
        this.dtInicial = dtInicial;
        this.dtFinal   = dtFinal; 
        this.escolha = escolha; 

        this.data1 = dtInicial;
        this.data2 = dtFinal;
        this.periodo = true;

        progress = new DlgProgresso((Dialog)parent);
        if (escolha == 'R'){
            progress.getLabel().setText("Exportando arquivo da Receita - SIOPS... ");
        }else if (escolha == 'D'){
            progress.getLabel().setText("Exportando arquivo da Despesa - SIOPS... ");
        }else{
            progress.getLabel().setText("Exportando arquivo da Despesa por Sub Função - SIOPS... ");
        }
        progress.setMinProgress(0);
        progress.setMinProgress(0);
        progress.setVisible(true);  
        // Paints the dialog immediately instead of waiting for a queued repaint, so the label text
        // appears before the export work begins.
        progress.update(progress.getGraphics());

    }

    /**
     * Produces the file for the constructor's escolha. All three branches follow the same pattern:
     * a listing query, per-code sums, one line per code, and a linha counter that starts at 1. A
     * failure in a branch, including a file that cannot be opened, is rethrown unchecked, while
     * the newQuery-based helpers print their read errors and keep zero.
     */
    public void gerarArquivo() {  
        String sql;
        EddyDataSource.Query qry;
        PrintWriter p;
        FileOutputStream fos;
        // Numbers the output lines from 1 and feeds both the #L marker and the progress bar, so
        // the first record ends with #L1.
        int linha = 1;


        if (escolha == 'R'){
            try {

                // Opened in append mode, so a second run on the same day adds lines after those
                // already in the file instead of replacing them.
                fos = new FileOutputStream(imprime(), true);
                p   = new PrintWriter(fos);


                // Lists each receita code with at least one launch that has a SIOPS id in the
                // current exercício; the group by collapses the many launches of a code into one
                // row.
                sql = "select cr.id_receita as idReceita, cr.nome as nome from contabil_receita cr\n" +
                        "inner join contabil_ficha_receita cfr on cr.id_regreceita = cfr.id_regreceita\n\n"+
                        "inner join contabil_lancto_receita clr on clr.id_ficha = cfr.id_ficha\n"+
                        "where clr.id_siops is not null\n"+
                        "and cr.id_exercicio = " + Global.exercicio+"\n"+
                        "group by cr.id_receita, cr.nome";

                qry = acesso.newQuery(sql);
                // The row count of the listing becomes the progress maximum, so setProgress(linha)
                // reaches it on the last record.
                progress.setMaxProgress(qry.getRowCount());

                while(qry.next()){

                    // Each line starts with the exercício minus its first two characters, so a
                    // four-character exercício leaves only its last two.
                    p.print(Util.extrairStr(Global.exercicio).substring(2));
                    p.print(";");
                    
                    // Each helper runs its own query for the same code, so every receita line
                    // costs six further round trips to the database.
                    double receita_bruta = getReceitaBruta(qry.getString("idreceita"));
                    double receita_deducoes = getReceitaDeducoes(qry.getString("idreceita"));
                    double previsao_inicial = getPrevisaoInicial(qry.getString("idreceita"));
                    double previsao_inicial_deducao = getPrevisaoInicialDeducoes(qry.getString("idreceita"));
                    double deducao_fundeb = getDeducaofundeb(qry.getString("idreceita"));
                    double previsao_atualizada = getPrevisaoAtualizada(qry.getString("idreceita"));
                    

                    // The code is formatted with the dotted mask before printing; the V fields
                    // follow as V<n>:[>value<]; with each value formatted by
                    // Util.parseDoubleToXML.
                    p.print(Util.mascarar("#.#.##.##.##.##", qry.getString("idreceita")));
                    p.print(";V0:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial));
                    p.print("<];V1:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V2:[>");
                    p.print(Util.parseDoubleToXML(deducao_fundeb));
                    p.print("<];V4:[>");
                    p.print(Util.parseDoubleToXML(receita_bruta));
                    p.print("<];V5:[>");
                    p.print(Util.parseDoubleToXML(receita_deducoes));
                    p.print("<];V6:[>");
                    p.print(Util.parseDoubleToXML(previsao_atualizada));
                    p.print("<];V7:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V8:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V9:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V11:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V12:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V13:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V14:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V15:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V16:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V18:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V19:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];V20:[>");
                    p.print(Util.parseDoubleToXML(previsao_inicial_deducao));
                    p.print("<];");
                                                
                    // The trailer ends the record with the running line number and a fixed field
                    // count of 6, giving #L3;#C6; for the third code, followed by a newline.
                    p.print("#L"+linha+";#C"+"6"+";\n");
                    progress.setProgress(linha);
                    linha++;

                }

                // Closing flushes the PrintWriter's buffered text into the file; lines written
                // before this point may still sit in the buffer.
                p.close();

            } catch (Exception e) {
                // Wraps the failure so the caller needs no throws clause; the original exception
                // is kept as the cause.
                throw new RuntimeException(e);
            }

        }else if (escolha == 'D'){
            try {

                fos = new FileOutputStream(imprime(), true);
                p   = new PrintWriter(fos);

                // Lists each despesa code with at least one empenho carrying a SIOPS id. This
                // listing has no exercício filter; exercício and órgão are applied inside the sum
                // helpers.
                sql = "select cd.id_despesa as idCod, "
                        + "cd.nome as nomeItem from contabil_despesa cd\n"
                        + "inner join contabil_ficha_despesa cfd on cfd.id_regdespesa = cd.id_regdespesa\n"
                        + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n"
                        + "where ce.id_siops is not null\n"
                        + "group by cd.id_despesa, cd.nome";

                qry = acesso.newQuery(sql);

                while(qry.next()){
                    progress.setMaxProgress(qry.getRowCount());

                    // Despesa records start with the fixed 18 in place of the exercício digits
                    // used for receita.
                    p.print("18");
                    p.print(";");                    
                    p.print(Util.mascarar("#.#.##.##.##.##", qry.getString("idCod")));
                    p.print(";V0:[>");
                    
                    // Both dotação fields are written as zero; only V2 to V4 come from queries.
                    double dotacaoIncial = 0.00;
                    p.print(Util.parseDoubleToXML(dotacaoIncial));
                    p.print("<];V1:[>");
                    
                    double dotacaoAtualizada = 0.00;
                    p.print(Util.parseDoubleToXML(dotacaoAtualizada));
                    p.print("<];V2:[>");
                    
                    // Each of the three sums below is filtered by the current órgão and exercício
                    // inside its helper, while the listing above is not.
                    double despesaEmpenhada = getEmpenhada(qry.getString("idCod"));
                    p.print(Util.parseDoubleToXML(despesaEmpenhada));
                    p.print("<];V3:[>");
                    
                    double despesaLiquidada = getLiquidada(qry.getString("idCod"));
                    p.print(Util.parseDoubleToXML(despesaLiquidada));
                    p.print("<];V4:[>");
                    
                    double despesaPaga = getPago(qry.getString("idCod"));
                    p.print(Util.parseDoubleToXML(despesaPaga));
                    // V5 is written as the literal 0,00 instead of going through parseDoubleToXML.
                    p.print("<];V5:[>0,00<];");
                    
                    p.print("#L"+linha+";#C"+"6"+";\n");
                    progress.setProgress(linha);
                    linha++;
                }

                p.close();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }else{

            try {

                fos = new FileOutputStream(imprime(), true);
                p   = new PrintWriter(fos);


                // Lists each função linked to fichas of the current exercício where the empenho or
                // the ficha has a SIOPS id. Because contabil_empenho is an inner join, a função
                // needs at least one empenho to appear, even when only the ficha carries the id.
                sql = "select cf.id_funcao as idFuncao, cf.nome as nome from contabil_funcao cf\n" +
                        "inner join contabil_ficha_despesa cfd on cf.id_regfuncao = cfd.id_regfuncao\n" +
                        "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n" +
                        "where cfd.id_exercicio = "+ Util.quotarStr(Global.exercicio) + "\n"+
                        "and (ce.id_siops is not null or cfd.id_siops is not null)\n"+
                        "group by cf.id_funcao, cf.nome";

                qry = acesso.newQuery(sql);

                while(qry.next()){

                    progress.setMaxProgress(qry.getRowCount());
                    
                    p.print("19");
                    p.print(";");
                    
                    String idFuncao = qry.getString("idFuncao");
                    
                    // The função id is printed as read, without the dotted mask used in the
                    // receita and despesa files.
                    p.print(idFuncao);
                    p.print(";V0:[>");
                    
                    // V0 has no date filter, while V1 to V3 use the filter chosen by periodo.
                    double dotacaoIncial = getDotadoFuncao(idFuncao);
                    p.print(Util.parseDoubleToXML(dotacaoIncial));
                    p.print("<];V1:[>");
                    
                    double despesaEmpenhada = getEmpenhadaFuncao(idFuncao);
                    p.print(Util.parseDoubleToXML(despesaEmpenhada));
                    p.print("<];V2:[>");
                    
                    double despesaLiquidada = getLiquidadaFuncao(idFuncao);
                    p.print(Util.parseDoubleToXML(despesaLiquidada));
                    p.print("<];V3:[>");
                    
                    double despesaPaga = getPagoFuncao(idFuncao);
                    p.print(Util.parseDoubleToXML(despesaPaga));
                    p.print("<];");
                                                
                    // Função records carry four V fields, so the trailer count here is 4.
                    p.print("#L"+linha+";#C"+"4"+";\n");
                    progress.setProgress(linha);
                    linha++;

                }

                p.close();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }  
    }

    /**
     * Sums arrecadação launches in the current exercício and órgão for one exact receita code,
     * counting only codes whose grandparent code does not start with '9'. The two parent joins
     * require the code to sit at least two levels deep. A read error is printed and 0.00 is
     * returned.
     */
    private double getReceitaBruta(String receitaId) {
        double receita = 0.00;
        EddyDataSource.Query qry;
        String sql = "select sum(l.VALOR) as soma from CONTABIL_LANCTO_RECEITA l\n" +
                     "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                     "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                     "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                     "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                     "where substring(r2.ID_RECEITA from 1 for 1) <> '9'\n" +
                     "and r.ID_RECEITA = "+Util.quotarStr(receitaId) + "\n"+
                     "and l.ID_EXERCICIO = " + Global.exercicio+ "\n"+
                     "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);


        qry = acesso.newQuery(sql);
        try{
            // An aggregate without group by returns one row even when nothing matches, so this
            // branch runs whenever the query succeeds.
            if(qry.next()){
                receita = qry.getDouble("soma");
            }
        }catch(Exception e){
            System.out.println("Falha ao obter Total. " +e);
        }
        return receita;
    }

    /**
     * Sums previsão values in the current exercício and órgão whose grandparent receita code
     * starts with '9', for the receita code given by receitaId.
     */
    private double getReceitaDeducoes(String receitaId) {
        // Reads previsão values rather than launched ones, using the '9' test opposite to the one
        // in getReceitaBruta; a read error is printed and leaves 0.00.
        double receita = 0.00;
        EddyDataSource.Query qry;
        String sql = "select sum(l.VALOR) as soma from CONTABIL_PREVISAO_RECEITA l\n" +
                    "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                    "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                    "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                    "where substring(r2.ID_RECEITA from 1 for 1) = '9'\n" +
                    "and r.ID_RECEITA = "+Util.quotarStr(receitaId) + "\n"+
                    "and l.ID_EXERCICIO = "+Global.exercicio+"\n"+
                    "and l.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);

        qry = acesso.newQuery(sql);
        try{
            if(qry.next()){
                receita = qry.getDouble("soma");
            }
        }catch(Exception e){
            System.out.println("Falha ao obter Total. " +e);
        }
        return receita;
    }

    /**
     * Sums the budgeted VL_ORCADA of receita fichas for one exact code outside the '9' grandparent
     * group in the current exercício, across all órgãos because no órgão filter is applied. An
     * aggregate without group by always yields one row, so row 0, column 0 exists even when
     * nothing matches, and the null sum is passed to Util.extrairDouble.
     */
    public double getPrevisaoInicial(String receitaId) {
        Vector qry;
        String sql = "select sum(f.VL_ORCADA) from CONTABIL_FICHA_RECEITA f\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                "where substring(r2.ID_RECEITA from 1 for 1) <> '9'\n" +
                "and f.ID_EXERCICIO = " +Global.exercicio+"\n" +
                "and r.ID_RECEITA  = " + Util.quotarStr(receitaId);


        qry =acesso.getMatrizPura(sql);
        final Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Computes the same budget sum, limited to grandparent codes starting with '92' and matched by
     * prefix. Any receita whose first ten characters equal receitaId counts, so deeper child codes
     * under it are summed as well.
     */
    public Double getPrevisaoInicialDeducoes(String receitaId) {
        Vector qry;
        String sql = "select sum(f.VL_ORCADA) from CONTABIL_FICHA_RECEITA f\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                "where substring(r2.ID_RECEITA,1,2) = '92'\n" +
                "and f.ID_EXERCICIO = " +Global.exercicio+"\n" +
                "and substring(r.ID_RECEITA,1,10) = " + Util.quotarStr(receitaId);


        qry =acesso.getMatrizPura(sql);
        final Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Works like getPrevisaoInicialDeducoes except that the grandparent prefix is '97'; the result
     * is printed as V2.
     */
    public Double getDeducaofundeb(String receitaId) {
        Vector qry;
        String sql = "select sum(f.VL_ORCADA) from CONTABIL_FICHA_RECEITA f\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                "where substring(r2.ID_RECEITA,1,2) = '97'\n" +
                "and f.ID_EXERCICIO = " +Global.exercicio+"\n" +
                "and substring(r.ID_RECEITA,1,10) = " + Util.quotarStr(receitaId);


        qry =acesso.getMatrizPura(sql);
        final Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums previsão values for the exact receita code in the current exercício. The joins require
     * the ficha and the receita to share that exercício, and there is no órgão or parent-code
     * test, so previsões from every órgão are included.
     */
    public double getPrevisaoAtualizada(String receitaId) {
        Vector qry;
        String sql = "select sum(pr.VALOR) from contabil_previsao_receita pr \n" +
                "inner join contabil_ficha_receita r on r.id_ficha = pr.id_ficha and r.id_exercicio = pr.id_exercicio and pr.id_orgao = r.id_orgao\n" +
                "inner join contabil_receita re on re.id_regreceita = r.id_regreceita and re.id_exercicio = pr.id_exercicio\n" +
                "where re.id_receita = "+Util.quotarStr(receitaId) +"\n" +
                "and pr.id_exercicio = " + Global.exercicio;

        qry =acesso.getMatrizPura(sql);
        final Object[] lin = (Object[])qry.get(0);
        return  Util.extrairDouble(lin[0]);
    }

    /**
     * Builds the target file from the escolha prefix, Util.hoje with its '/' characters removed,
     * and a suffix. Each gerarArquivo branch calls it once, so the name reflects the day the run
     * opens the file. Only the File path is built here; the FileOutputStream in gerarArquivo
     * creates the file.
     */
    public File imprime() {
        String nomeArq = "";

        if (escolha == 'R'){
            nomeArq = "EXP_17_M351620"+Util.hoje().replace("/", "")+"_Receita.IMPT";
        }else if (escolha == 'D'){
            nomeArq = "EXP_18_M351620"+Util.hoje().replace("/", "")+"_Despesa.IMPT";
        }else{
            nomeArq = "EXP_19_M351620_"+Util.hoje().replace("/", "")+"_SubFunc.IMPT";
        }

        return new File(caminho + "/" + nomeArq);
    }

    /**
     * Sums empenho values for one despesa code with a SIOPS id in the current órgão and exercício,
     * narrowed by the date filter chosen by periodo. The inner join to contabil_siops also drops
     * empenhos whose id_siops has no row there. Because of the group by, a code with no matching
     * empenho returns no row and the method keeps 0.00.
     */
    private double getEmpenhada(String idCod) {
        double empenhada = 0.00;
        EddyDataSource.Query qry;
        String and_sql = "";

        // With periodo true, as the constructor sets it, the range uses data1 and data2 converted
        // for the active database by Util.parseSqlDate; otherwise only months before bim pass.
        if (periodo){
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) +"\nand" +Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        }else{
            and_sql = "\nand EXTRACT(MONTH FROM ce.DATA) < "+ bim;
        }

        String sql =  "select sum(ce.valor) as empenhada from contabil_despesa cd\n"
                + "inner join contabil_ficha_despesa cfd on cd.id_regdespesa = cfd.id_regdespesa\n"
                + "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n"
                + "inner join contabil_siops cs on ce.id_siops = cs.id_siops\n"
                + "where ce.id_siops is not null\n"
                + "and ce.id_orgao = "+Util.quotarStr(Global.Orgao.id) + and_sql +"\n"
                + "and cd.id_despesa = " + Util.quotarStr(idCod) +"\n"
                + "and ce.id_exercicio = " + Global.exercicio+"\n"
                + "group by cd.id_despesa";


        qry = acesso.newQuery(sql);
        try{
            if(qry.next()){
                empenhada = qry.getDouble("empenhada");
            }
        }catch(Exception e){
            System.out.println("Falha ao obter Total. " +e);
        }
        return empenhada;
    }

    /**
     * Sums liquidações whose empenho passes the same code, órgão, exercício and SIOPS tests as in
     * getEmpenhada. The date filter applies to the empenho date, so a liquidação counts when its
     * empenho falls in the range.
     */
    private double getLiquidada(String idCod) {
        double liquidada = 0.00;
        EddyDataSource.Query qry;
        String and_sql = "";

        if (periodo){
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) +"\nand" +Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        }else{
            and_sql = "\nand EXTRACT(MONTH FROM ce.DATA) < "+ bim;
        }

        String sql = "select  sum(cl.valor) as liquidada from contabil_liquidacao cl\n" +
                     "inner join contabil_empenho ce on cl.id_regempenho = ce.id_regempenho\n" +
                     "inner join contabil_ficha_despesa cfd on cfd.id_ficha = ce.id_ficha\n" +
                     "inner join contabil_despesa cd on cd.id_regdespesa = cfd.id_regdespesa\n" +
                     "where ce.id_siops is not null\n" +
                     "and ce.id_orgao = " +Util.quotarStr(Global.Orgao.id) +  and_sql +"\n" +
                     "and cd.id_despesa = " +Util.quotarStr(idCod)+"\n" +
                     "and ce.id_exercicio = " + Global.exercicio+"\n" +
                     "group by cd.id_despesa";

        qry = acesso.newQuery(sql);
        try{
            if(qry.next()){
                liquidada= qry.getDouble("liquidada");
            }
        }catch(Exception e){
            System.out.println("Falha ao obter Total. " +e);
        }
        return liquidada;
    }

    /**
     * Works like getLiquidada but over contabil_pagamento, and its result is written as V4 of the
     * despesa line; with no matching payment no grouped row comes back and 0.00 is returned.
     */
    private double getPago(String idCod) {
        double pago = 0.00;
        EddyDataSource.Query qry;
        String and_sql = "";

        if (periodo){
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) +"\nand" +Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        }else{
            and_sql = "\nand EXTRACT(MONTH FROM ce.DATA) < "+ bim;
        }

        String sql = "select sum(cp.valor) as paga from contabil_pagamento cp\n" +
                     "inner join contabil_empenho ce on cp.id_regempenho = ce.id_regempenho\n" +
                     "inner join contabil_ficha_despesa cfd on cfd.id_ficha = ce.id_ficha\n" +
                     "inner join contabil_despesa cd on cd.id_regdespesa = cfd.id_regdespesa\n" +
                     "where ce.id_siops is not null\n" +
                     "and ce.id_orgao = " +Util.quotarStr(Global.Orgao.id) +  and_sql +"\n" +
                     "and cd.id_despesa = " +Util.quotarStr(idCod)+"\n" +
                     "and ce.id_exercicio = " + Global.exercicio+"\n" +
                     "group by cd.id_despesa ";


        qry = acesso.newQuery(sql);
        try{
            if(qry.next()){
                pago = qry.getDouble("paga");
            }
        }catch(Exception e){
            System.out.println("Falha ao obter Total. " +e);
        }
        return pago;
    }

    /**
     * Sums SIOPS dotação rows for one função in the current órgão and exercício. The inner join to
     * the parent função requires the função to have a parent row. With no dotação the grouped
     * query returns no row and 0.00 is kept.
     */
    private double getDotadoFuncao(String idFuncao) {
        double dotado = 0.00;
        EddyDataSource.Query qry;
        
        String sql = "select sum(cfs.dotacao) as dotado \n" +
                     "from contabil_ficha_siops cfs\n" +
                     "inner join contabil_ficha_despesa cd on cd.id_ficha = cfs.id_ficha_despesa\n" +
                     "inner join contabil_funcao cf on cf.id_regfuncao = cd.id_regfuncao\n" +
                     "inner join contabil_funcao cfu on cf.id_parente = cfu.id_regfuncao  \n" +
                     "where cfs.id_siops is not null\n" +
                     "and cf.id_funcao = "+idFuncao+"\n" +
                     "and cd.id_orgao = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                     "and cd.id_exercicio = " + Util.quotarStr(Global.exercicio)+"\n" +
                     "group by cf.id_funcao";
        
        qry = acesso.newQuery(sql);
        try{
            if(qry.next()){
                dotado= qry.getDouble("dotado");
            }
        }catch(Exception e){
            System.out.println("Falha ao obter Total. " +e);
        }
        return dotado;
    }

    /**
     * Sums empenhos with a SIOPS id for one função in the current exercício and órgão. The
     * fallback month test here includes month bim itself, while the despesa helpers stop before
     * it.
     */
    private double getEmpenhadaFuncao(String idFuncao) {
        double empenhada = 0.00;
        EddyDataSource.Query qry;
        String and_sql = "";
        
        if (periodo){
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd()) +"\nand" +Util.parseSqlDate(data2, acesso.getSgbd());
        }else{
            and_sql = "\nand EXTRACT(MONTH FROM ce.DATA) <= "+ bim; 
        }

    String sql = "select sum(ce.valor) empenhada from contabil_funcao cf\n"+

                "inner join contabil_ficha_despesa cfd on cf.id_regfuncao = cfd.id_regfuncao\n"+
                "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n"+
                "where ce.id_siops is not null\n"+
                "and cfd.id_exercicio = "+ Util.quotarStr(Global.exercicio) + "\n"+
                "and ce.id_orgao = "+ Util.quotarStr(Global.Orgao.id) + "\n"+
                "and cf.id_funcao =  " + Util.quotarStr(idFuncao) + and_sql + "\n"+
                "group by cf.id_funcao";
    
    qry = acesso.newQuery(sql);

    try{
        if(qry.next()){
            empenhada = qry.getDouble("empenhada");
        }
    }catch(Exception e){
        System.out.println("Falha ao obter Total. " +e);
    }
    return empenhada;
}

    /**
     * Sums the liquidações reached through each empenho of the função. The date range is tested on
     * the empenho date, while the month fallback tests the liquidação date. The exercício is
     * checked on both the ficha and the empenho.
     */
    private double getLiquidadaFuncao(String idFuncao) {
        EddyDataSource.Query qry;
        double liquidada = 0.00;
        String and_sql = "";
        
        if (periodo){
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd()) +"\nand" +Util.parseSqlDate(data2,acesso.getSgbd());
        }else{
            and_sql = "\nand EXTRACT(MONTH FROM cl.DATA) <= "+ bim; 
        }

        String sql = "select sum(cl.valor) as soma from contabil_funcao cf\n" +
                     "inner join contabil_ficha_despesa cfd on cf.id_regfuncao = cfd.id_regfuncao\n" +
                     "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n" +
                     "inner join contabil_liquidacao cl on cl.id_regempenho = ce.id_regempenho\n" +
                     "where ce.id_orgao = "+Util.quotarStr(Global.Orgao.id) + "\n" +
                     "and cfd.id_exercicio = " +Util.quotarStr(Global.exercicio) +"\n" +
                     "and ce.id_siops is not null\n" +
                     "and ce.id_exercicio = "+ Global.exercicio +"\n" +
                     "and cf.id_funcao = "+ idFuncao + and_sql + "\n" +
                     "group by cf.id_funcao";

        qry = acesso.newQuery(sql);
        try{
            if(qry.next()){
                liquidada = qry.getDouble("soma");
            }
        }catch(Exception e){
            System.out.println("Falha ao obter Total. " +e);
        }
        return liquidada;
    }

    /**
     * Payment counterpart of getLiquidadaFuncao, joining contabil_pagamento through the empenho.
     * The result goes to V3 of the função line and stays 0.00 when no row is grouped or reading
     * fails.
     */
    private double getPagoFuncao(String idFuncao) {
        EddyDataSource.Query qry;
        double pago = 0.00;
        String and_sql = "";

        if (periodo){
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd()) +"\nand" +Util.parseSqlDate(data2,acesso.getSgbd());
        }else{
            and_sql = "\nand EXTRACT(MONTH FROM cp.DATA) <= "+ bim;
        }

        String sql = "select sum(cp.valor) as paga from contabil_funcao cf\n" +
                     "inner join contabil_ficha_despesa cfd on cf.id_regfuncao = cfd.id_regfuncao\n" +
                     "inner join contabil_empenho ce on ce.id_ficha = cfd.id_ficha\n" +
                     "inner join contabil_pagamento cp on cp.id_regempenho = ce.id_regempenho\n" +
                     "where ce.id_orgao = "+Util.quotarStr(Global.Orgao.id) + "\n" +
                     "and ce.id_siops is not null\n" +
                     "and cfd.id_exercicio = " +Util.quotarStr(Global.exercicio) +"\n" +
                     "and ce.id_exercicio = "+ Global.exercicio +"\n" +
                     "and cf.id_funcao = "+ idFuncao + and_sql + "\n" +
                     "group by cf.id_funcao";

        qry = acesso.newQuery(sql);
        try{
            if(qry.next()){
                pago = qry.getDouble("paga");
            }
        }catch(Exception e){
            System.out.println("Falha ao obter Total. " +e);
        }
        return pago;
    }

}
