/*
 * Builds the FED_anexoV Jasper report of revenue, expense and bank figures for a range of months,
 * across a set of organs given as an SQL list. The constructor stores the period, the organ list
 * and the display choice, then shows a progress dialog. exibirRelatorio loads the organ header and
 * the signatures, then fills a parameter map through the get* fill methods. Those methods call
 * helpers that return single sums built from SQL with Global.exercicio, the month fields and the
 * where list. The report is filled from a one-row data source, so the figures reach the template
 * only as parameters keyed by a letter plus a code or index. The constructor must run first, and
 * exibirRelatorio disposes the progress dialog when it ends.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the period and the organ filter that every query shares. An instance suits a single
 * exibirRelatorio call, because that call disposes the progress dialog the constructor opened.
 */
public class RptFED_AnexoV {

    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    private EddyConnection transacao;
    /**
     * True opens the filled report in a JasperViewer window. False hides the progress dialog and
     * sends the report to the printer without showing a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Period number with two uses: bim - 1 names the month in the "mes" parameter, and bim + 1
     * picks the column read from CONTABIL_DEMONSTRATIVO_RPPS in getExercicioAnterior.
     */
    private int bim;
    /**
     * First month of the period; the period variants of the sum helpers count months bim1 through
     * bim2 inclusive.
     */
    private int bim1;
    /**
     * Last month of the period, and the upper bound of every year-to-date sum (month <= bim2).
     */
    private int bim2;

    /**
     * Period label placed in the report title before "/" and the year.
     */
    private String nome_bim = "";
    /**
     * Comma-separated SQL list of organ ids, pasted verbatim inside IN (...) in the data queries;
     * when it is empty, exibirRelatorio skips every data query.
     */
    private String where = "";

    /**
     * Shows the progress dialog right away; update(getGraphics()) forces an immediate paint so the
     * label appears before the queries run.
     */
    public RptFED_AnexoV(Dialog dlg, Acesso a, boolean visualizar,String nome_bimestre, int bim1, int bim2, String condicao, int bim) {

        acesso = a;
        ver_tela = visualizar;
        this.exercicio = exercicio;

        this.bim1 = bim1;
        this.bim2 = bim2;
        this.where = condicao;
        this.nome_bim = nome_bimestre;
        this.bim = bim;

        transacao = acesso.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    // gera relatório
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // recupera parâmetros relativos ao orgão, assinaturas e data atual
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Only the first row is read. If the query fails or has no row, the exception is printed
        // and orgao, cidade and estado stay null, so the report gets null header values.
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
             cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // When no coat-of-arms bytes exist, the icon stays empty and the "logo" parameter receives
        // its null image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // monta string de usuario e data para rodape
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());        

        // parametros do relatorio
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // The title is nome_bim + "/" + the current year; "ano" carries the previous year as text,
        // for the previous-year columns.
        parametros.put("titulo", nome_bim +"/"+String.valueOf(Global.exercicio));
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("ano", String.valueOf(Global.exercicio - 1));
            
        // Signatures for the current year and organ; only the first row returned is used for the
        // parameters below.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE   "
                + "FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
        // Example: bim = 4 gives mes_ant = 3, which goes as a byte to Util.getNomeMes; the first
        // three characters of that name, "/" and the year form the "mes" parameter.
        int mes_ant = bim -1;
        parametros.put("mes", Util.getNomeMes((byte)mes_ant).substring(0,3) +"/"+ String.valueOf(Global.exercicio));
   
        // An empty organ list would leave IN () empty in every data query, so the data steps are
        // skipped and the report is filled with header parameters only.
        if (!where.equals("")) {
            // Order matters because a later put overwrites an earlier one with the same key:
            // getExercicioAnterior runs last and replaces any e, g or j keys written before it for
            // the same code, including the bank g keys from getBancos.
            progress.setMaxProgress(7);
            getPessoalCivil(parametros);
            progress.setProgress(1);
            getSubCategoria(parametros);
            progress.setProgress(2);
            getRubrica(parametros);
            progress.setProgress(3);
            getCategoriaDespesa(parametros);
            progress.setProgress(4);
            getCategoria(parametros);
            progress.setProgress(5);
            // Each call writes keys f<idx> through j<idx>; the first two pass eight-digit codes
            // matched at length 8, the rest six-digit codes matched at length 6.
            getElemento(parametros,9,"'33200101'","D",8);
            getElemento(parametros,10,"'33200301'","D",8);
            getElemento(parametros,1,"'339001'","D",6);
            getElemento(parametros,2,"'339003'","D",6);
            getElemento(parametros,5,"'339005'","D",6);
            getElemento(parametros,11,"'319113'","D",6);
          
            progress.setProgress(6);

            getBancos(parametros);
            
            // Only when Global.lancto_reo is true are previous-year figures read from
            // CONTABIL_DEMONSTRATIVO_RPPS; they overwrite the e, g and j entries computed above
            // for matching ids.
            if(Global.lancto_reo)
                 getExercicioAnterior(parametros);
           
        }
        progress.setProgress(8);
        // cria fonte de dados
        sql = "SELECT ID_EXERCICIO "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + Global.exercicio;
        // The data source is just the current exercise row, so the report gets one detail row and
        // takes every figure from the parameter map.
        qry = acesso.getQuery(sql);

        // gera impressao...
        JasperPrint impressao = null;

        try {
            // preenche relatório com dados

            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath. Any failure here, in the viewer
            // or in printing shows an error dialog and is printed, and the progress dialog is
            // still disposed below.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/FED_anexoV.jasper"), parametros, jrRS);

            // e visualiza relatório em uma tela do sistema...
            if (ver_tela) {
                // The viewer is created with exitOnClose false, so closing it does not end the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else { // ou imprime direto       				
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        progress.dispose();
         
    }

    /**
     * Fills three columns for each account prefix 11111, 11112 and 11113: f is getSaldoBanco for
     * the single month bim_ant, g the carried-over deposits up to bim2, and h the balance with
     * movements from month 1 through bim2.
     */
    public void getBancos(Map param) {
        
        int bim_ant  = bim1 >= 1 ? bim1 : bim1 - 1;
        
        param.put("f111110000", getSaldoBanco("11111", bim_ant, Global.exercicio, true));
        param.put("g111110000", getSaldoBancoAnterior("11111", bim2));
        param.put("h111110000", getSaldoBanco("11111", bim2, Global.exercicio, false));
        
        param.put("f111120000", getSaldoBanco("11112", bim_ant, Global.exercicio, true));
        param.put("g111120000", getSaldoBancoAnterior("11112", bim2));
        param.put("h111120000", getSaldoBanco("11112", bim2, Global.exercicio, false));
        
        param.put("f111130000", getSaldoBanco("11113", bim_ant, Global.exercicio, true));
        param.put("g111130000", getSaldoBancoAnterior("11113", bim2));
        param.put("h111130000", getSaldoBanco("11113", bim2, Global.exercicio, false));
    
    }

    /**
     * Sums deposit movements (ESPECIE 'D') marked as carried over from the previous year
     * (TRANSF_ANTERIOR 'S') in months 1 to mes of the current year, for plan codes whose first
     * five characters equal id. Unlike getSaldoBanco, it does not filter on C.CAIXA.
     */
    public double getSaldoBancoAnterior(String id, int mes) {
        String sql = "SELECT SUM(M.VALOR) \n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO \n"
                + "WHERE M.ID_ORGAO IN (" + where + ") AND M.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'S'\n"
                + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = " + Util.quotarStr(id) + "\n"
                + "AND EXTRACT(MONTH FROM M.DATA) <= " + mes;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // SUM with no GROUP BY returns one row, so a single next() places the cursor on the total.
        qry.next();

        return qry.getDouble(1);

    }

    
     /**
      * Writes, for each listed eight-character code that has a budget, a and b (both the summed
      * budget), c (collected in months bim1 to bim2), d (collected up to bim2) and e (previous
      * year up to bim2). The budget is grouped by the prefix of the S level, the parent of the
      * ficha's revenue, while the collected sums match the same code against the D level.
      */
     public void getPessoalCivil(Map param) {

        // The INNER JOIN chain D, S, A, R, F, U, C keeps only fichas whose revenue has seven
        // ancestor levels; a revenue with a shorter chain adds nothing to any total.
        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('12102907', '12102909', '12102911', '12102908', '12102910', '12109900', '12104600')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        double vl_deducao = 0;

        // The loop runs only over grouped rows, so a code with no budget row gets no keys at all,
        // even if revenue was collected under it.
        while (qry.next()) {
            param.put("a" + qry.getString(1), qry.getDouble(2));
            param.put("b" + qry.getString(1), qry.getDouble(2));
            param.put("c" + qry.getString(1), getArrecadada(qry.getString(1), "D", 8, true));
            param.put("d" + qry.getString(1), getArrecadada(qry.getString(1), "D", 8, false));
            param.put("e" + qry.getString(1), getArrecadadaAnterior(qry.getString(1), "D", 8, false));

        }
    }

    /**
     * Same pattern as getPessoalCivil for the two-character prefixes 12, 13, 16, 19, 22 and 25,
     * here taken from the D level in both the budget grouping and the collected sums.
     */
    public void getSubCategoria(Map param) {

        String sql = "SELECT SUBSTRING(d.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('12', '13', '16', '19', '22', '25')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(d.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        double vl_deducao = 0;

        while (qry.next()) {
            param.put("a" + qry.getString(1), qry.getDouble(2));
            param.put("b" + qry.getString(1), qry.getDouble(2));
            param.put("c" + qry.getString(1), getArrecadada(qry.getString(1), "D", 2, true));
            param.put("d" + qry.getString(1), getArrecadada(qry.getString(1), "D", 2, false));
            param.put("e" + qry.getString(1), getArrecadadaAnterior(qry.getString(1), "D", 2, false));

        }
    }

    /**
     * Same pattern for the first character '7' of the S level; the collected sums match that
     * character on the D level, and the keys a7 to e7 are written only if a budget row exists.
     */
    public void getCategoria(Map param) {

        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) IN ('7')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        double vl_deducao = 0;

        while (qry.next()) {
            param.put("a" + qry.getString(1), qry.getDouble(2));
            param.put("b" + qry.getString(1), qry.getDouble(2));
            param.put("c" + qry.getString(1), getArrecadada(qry.getString(1), "D", 1, true));
            param.put("d" + qry.getString(1), getArrecadada(qry.getString(1), "D", 1, false));
            param.put("e" + qry.getString(1), getArrecadadaAnterior(qry.getString(1), "D", 1, false));

        }
    }
    
    
     /**
      * Same sum as getArrecadada but for fichas of the previous year (Global.exercicio - 1) and
      * without the CONTABIL_ORGAO join; the month bounds still come from bim1 and bim2.
      */
     public double getArrecadadaAnterior(String id, String alias, int quant, boolean bim) {

        String condicao = "";

        int ano_anterior = Global.exercicio - 1;

        // id is quoted by Util.quotarStr and compared with the first quant characters at the given
        // alias. For example, id "12" with alias "D" and quant 2 tests SUBSTRING(D.ID_RECEITA FROM
        // 1 FOR 2) against the quoted 12.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // With bim true, months 3 and 4 in bim1 and bim2 give BETWEEN 3 AND 4; with false, every
        // month from January through bim2 counts.
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2; // apenas menor ou igual  
        }

        // Only launches of type REO or ROA are summed, and the ficha join also matches organ and
        // year, so a launch counts only against its own year's ficha.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano_anterior + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + this.where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }
    
    /**
     * Writes the a to e keys for the three-character revenue prefixes of the S level.
     */
    public void getRubrica(Map param){
    
        // Budgets for prefix 133 are reported under '139'. GROUP BY uses the same expression, so
        // when both 133 and 139 exist their budgets are summed into a single '139' row, and that
        // row's revenue adds the revenue collected under 133.
        String sql ="SELECT case when SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) = '133' then '139' else SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) end,\n"
                    +" SUM(FH.VL_ORCADA)\n"
                    +"FROM CONTABIL_FICHA_RECEITA FH\n"
                    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    +"WHERE FH.ID_EXERCICIO = "+ Global.exercicio +"\n"
                    +"AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) IN ('131', '132', '133', '139')\n"
                    +"AND FH.ID_ORGAO IN ("+this.where+")\n"
                    +"GROUP BY case when SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) = '133' then '139' else SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) end";
        
        
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        double vl_deducao = 0;

        // Example: budgets of 100 under 131, 50 under 133 and 30 under 139 give rows '131' = 100
        // and '139' = 80, so a139 and b139 are both 80.
        while (qry.next()) {
            param.put("a" + qry.getString(1), qry.getDouble(2));
            param.put("b" + qry.getString(1), qry.getDouble(2));
            // getArrecadada matches the literal prefix, so without these extra 133 calls the
            // folded '139' row would leave out revenue collected under 133. This also applies when
            // only 133 has a budget, since its row still comes back as '139'.
            boolean com133 = "139".equals(qry.getString(1));
            param.put("c" + qry.getString(1), getArrecadada(qry.getString(1), "D", 3, true) + (com133 ? getArrecadada("133", "D", 3, true) : 0));
            param.put("d" + qry.getString(1), getArrecadada(qry.getString(1), "D", 3, false) + (com133 ? getArrecadada("133", "D", 3, false) : 0));
            param.put("e" + qry.getString(1), getArrecadadaAnterior(qry.getString(1), "D", 3, false) + (com133 ? getArrecadadaAnterior("133", "D", 3, false) : 0));

        }
    
    
    
    
    }
    
    
     /**
      * Returns the sum of current-year REO or ROA revenue launches whose code prefix, of length
      * quant at the given alias, equals id. The sum covers either months bim1 to bim2 or months up
      * to bim2, and it goes through the same seven-level join chain as the budget queries.
      */
     public double getArrecadada(String id, String alias, int quant, boolean bim){
        
        String condicao ="";
        
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
                
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN "+this.bim1+" AND "+this.bim2;
        else 
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= "+this.bim2; // apenas menor ou igual
          
        
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"                
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND FH.ID_ORGAO IN ("+this.where+")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if(qry.next())
            return qry.getDouble(1);
        else
            return 0;
        
    
    
    }
    

    /**
     * Computes a balance for non-cash accounts (C.CAIXA 'N') whose plan code starts with id. The
     * balance is the carried-over amount (TRANSF_ANTERIOR 'S', any month), plus deposits 'D',
     * minus withdrawals 'R' among the remaining movements of year ano. Each part and the result
     * are printed to standard output.
     */
    private double getSaldoBanco(String id, int mes, int ano, boolean anterior) {

        String condicao = "";
        // The month filter applies only to the deposit and withdrawal queries. With anterior true
        // they cover month mes alone; with false, months 1 through mes. The carried-over amount is
        // never filtered by month.
        if (anterior) {
            condicao = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
        } else {
            condicao = "AND EXTRACT(MONTH FROM M.DATA) <= " + mes;
        }

        String sql = "SELECT SUM(M.VALOR) \n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO \n"
                + "WHERE M.ID_ORGAO IN (" + where + ") AND M.ID_EXERCICIO = " + ano + "\n"
                + "AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' \n"
                + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  = " + Util.quotarStr(id);

        // getMatrizPura returns rows as Object arrays; the single aggregate row is read at index
        // 0, and its one column is converted by Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_ano_anterior = Util.extrairDouble(lin[0]);
        System.out.println(id + " Saldo exercicio anterior => " + Util.parseSqlToBrFloat(Double.valueOf(vl_ano_anterior)));
        double vl_anterior = vl_ano_anterior;

        // soma depositos do periodo
        sql = "SELECT SUM(M.VALOR) \n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO \n"
                + "WHERE M.ID_ORGAO IN (" + where + ") AND M.ID_EXERCICIO = " + ano + "\n"
                + "AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' \n"
                + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  = " + Util.quotarStr(id) + " "
                + condicao;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_deposito = Util.extrairDouble(lin[0]);
        System.out.println(id + " Deposito hoje => " + Util.parseSqlToBrFloat(Double.valueOf(vl_deposito)));

        sql = "SELECT SUM(M.VALOR) \n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M \n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO \n"
                + "WHERE M.ID_ORGAO IN (" + where + ") AND M.ID_EXERCICIO = " + ano + "\n"
                + "AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' \n"
                + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  = " + Util.quotarStr(id) + " "
                + condicao;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_retirada = Util.extrairDouble(lin[0]);
        System.out.println(id + " Retirada hoje => " + Util.parseSqlToBrFloat(Double.valueOf(vl_retirada)));
        System.out.println(id + " Saldo hoje => " + Util.parseSqlToBrFloat(Double.valueOf(vl_anterior + vl_deposito - vl_retirada)));
        // Example: a carried-over amount of 1000, deposits of 300 and withdrawals of 200 return
        // 1100.
        return (vl_anterior + vl_deposito - vl_retirada);

    }

   
    /**
     * Reads stored previous-year figures for the organ list and writes the column of period bim
     * under the keys e, j and g plus the row's ID, so the same value lands in all three keys.
     */
    public void getExercicioAnterior(Map param) {

        int ano_anterior = Global.exercicio - 1;
        String condicao = "";

        String sql = "SELECT ID, L.VL_BIM1, L.VL_BIM2, L.VL_BIM3, L.VL_BIM4, L.VL_BIM5, L.VL_BIM6\n"
                + "FROM CONTABIL_DEMONSTRATIVO_RPPS L\n"
                + "WHERE L.ID_EXERCICIO = " + ano_anterior + condicao + "\n"
                + "AND L.ID_ORGAO IN (" + this.where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // When several organs have rows with the same ID, each put replaces the one before, so the
        // last row read sets the value for that key.
        while (qry.next()) {
            // coluna bim + 1 corresponde a VL_BIM<bim>
            param.put("e" + qry.getString(1), qry.getDouble(bim + 1));
            param.put("j" + qry.getString(1), qry.getDouble(bim + 1));
            param.put("g" + qry.getString(1), qry.getDouble(bim + 1));
            if(("g" + qry.getString(1)).equals("g111110000"))
                   System.out.println("");
        }

    }
    
    
    
    /**
     * Sums liquidations of commitments of type EMO, EOA, SEO or SOA on current-year expense fichas
     * of the organ list. The path runs from the commitment's sub-element (D) through the parents
     * E, M and G up to C, so alias "C" matches the top level and "D" the sub-element.
     */
    public double getDespesaLiquidada(String id, boolean bim, String alias, int quant) {

        String condicao = "";

        // id is pasted inside IN (...) exactly as given, so callers pass a ready SQL list such as
        // "'339001'" with its quotes; getCategoriaDespesa passes a bare digit.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") IN (" + id + ")";

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2; // apenas menor ou igual  
        }
                      
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + this.where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }
    
    /**
     * Same liquidation sum for fichas of the previous year; the months still come from bim1 and
     * bim2 of the current period.
     */
    public double getDespesaLiquidadaAnterior(String id, boolean bim, String alias, int quant) {

        String condicao = "";
        int ano_anterior = Global.exercicio - 1;

        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") IN (" + id + ")";

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2; // apenas menor ou igual  
        }
              
        
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND FH.ID_EXERCICIO = " + ano_anterior + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + this.where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }
    
    /**
     * Sums current-year credits from CONTABIL_CREDITO on fichas of type O, S, E or X, matched by
     * prefix at the alias level of the ficha's expense chain. The SQL is printed before it runs.
     * The g columns add this sum to the budget.
     */
    public double getMovimento(String id, boolean bim, String alias, int quant) {

        String condicao = "";

        condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") IN (" + id + ")";

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + this.bim2; // apenas menor ou igual  
        }

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
                + "AND FH.ID_ORGAO IN (" + this.where + ")";

           System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }
    
     
    /**
     * Groups current-year expense budgets by the first character of the top level C. For each row
     * it writes f (budget), g (budget plus credits in months bim1 to bim2), h (liquidated in the
     * period), i (liquidated up to bim2) and j (previous year up to bim2).
     */
    public void getCategoriaDespesa(Map param){
        
        String sql ="SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                    "FROM CONTABIL_FICHA_DESPESA FH\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                    "WHERE FH.ID_EXERCICIO = "+ Global.exercicio +"\n" +
                    "AND FH.ID_ORGAO IN ("+ this.where +")\n" +
                    "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
         
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        while(qry.next()){
            param.put("f"+ qry.getString(1),qry.getDouble(2));
            param.put("g"+ qry.getString(1),qry.getDouble(2) + getMovimento(qry.getString(1), true,"C",1));
            param.put("h"+ qry.getString(1), getDespesaLiquidada(qry.getString(1), true, "C", 1));
            param.put("i"+ qry.getString(1), getDespesaLiquidada(qry.getString(1), false, "C", 1));
            param.put("j"+ qry.getString(1), getDespesaLiquidadaAnterior(qry.getString(1), false, "C", 1));
         
        }
      
        
        
    }
    
     /**
      * Writes f<idx> through j<idx> for one expense element. The budget and credits are matched on
      * the six-digit prefix of the E level and of the caller's alias, and the liquidations on the
      * caller's alias and length.
      */
     public void getElemento(Map param, int idx, String elemento,String alias,int quant){
        
        // orçado e movimento consideram apenas os 6 primeiros digitos do elemento
        String sql ="SELECT SUM(FH.VL_ORCADA)\n" +
                    "FROM CONTABIL_FICHA_DESPESA FH\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +                    
                    "WHERE FH.ID_EXERCICIO = "+ Global.exercicio +"\n" +
                    "AND FH.ID_ORGAO IN ("+ this.where +") AND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) IN ("+ elemento.substring(0,7)+"')";
         
        
        // Example: elemento "'33200101'" gives substring(0,7) = "'332001", so the budget query
        // ends IN ('332001') and getMovimento receives "'332001'". This needs elemento to start
        // with a quote and hold at least six digits.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        // The single aggregate row gives f. g is that same budget plus the period's credits from
        // getMovimento at length 6.
        param.put("f"+ idx,qry.getDouble(1));
        param.put("g"+ idx,qry.getDouble(1) + getMovimento(elemento.substring(0,7)+"'", true,alias,6));
        // The liquidated columns use the full element with the caller's alias and length. All
        // callers pass "D", so the element is matched against the 8-digit or 6-digit prefix of the
        // sub-element level.
        param.put("h"+ idx, getDespesaLiquidada(elemento, true, alias, quant));
        param.put("i"+ idx, getDespesaLiquidada(elemento, false, alias, quant));
        param.put("j"+ idx, getDespesaLiquidadaAnterior(elemento, false, alias, quant));
                   
        
        
    }
    

}
