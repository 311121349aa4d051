/*
 * Builds a JasperReports report from the compiled template bal_anexoI.jasper, with revenue and
 * expense totals for one year and for the bodies listed in a filter string, and then shows it in a
 * viewer or sends it to the printer. The constructor stores the database access, the filter, the
 * output choice and the year, and opens a progress dialog. exibirRelatorio first calls
 * getDetalhes, which runs the Soma* queries for each top-level account and fills Tabela rows.
 * getDetalhes then appends one last Tabela that carries a list of SubRelatorio summary lines.
 * SubRptDataSource hands those rows to the fill. The progress dialog is shared state: created in
 * the constructor, advanced in getDetalhes and disposed in exibirRelatorio, so each instance
 * serves a single exibirRelatorio call.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoI {

    /**
     * Source of every query: getQuery returns a live ResultSet, and getVector returns the rows as
     * a Vector of Object[] arrays in column order.
     */
    private Acesso acesso;
    /**
     * Shown as soon as the object is built, advanced once per account in getDetalhes, and disposed
     * in the finally block of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Pasted as-is between the parentheses of every ID_ORGAO IN (...) clause, so it must already
     * be a valid SQL value list of body ids.
     */
    private String where = "";
    /**
     * true opens the on-screen viewer and false prints straight away.
     */
    private Boolean ver_tela = true;
    /**
     * Taken from Global.exercicio when the object is created unless the five-argument constructor
     * overrides it. Every query filters on it, and values above 2017 switch the revenue queries to
     * the deeper join chain.
     */
    private int exercicio = Global.exercicio;

    /**
     * Uses the current global year. The progress dialog is made visible here, before any query
     * runs.
     */
    public RptAnexoI(Dialog dlg, Acesso a, String condicao, Boolean visualizar) {
        acesso = a;
        ver_tela = visualizar;
        where = condicao;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once instead of waiting for a repaint event, so the label is
        // visible while the slow queries run.
        progress.update(progress.getGraphics());
        
    }
    
     /**
      * Same as the four-argument constructor, but the report covers the given year instead of the
      * global one.
      */
     public RptAnexoI(Dialog dlg, Acesso a, String condicao, Boolean visualizar, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        where = condicao;
        // The qualifier is needed because the parameter hides the field.
        this.exercicio = exercicio;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        
    }

    /**
     * getDetalhes runs first, then the header data is read, then the report is filled and sent to
     * the chosen output. Failures in the two header queries are only logged, so the report still
     * fills with empty header fields. Fill or print failures go to Util.erro.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = "";
        String estado = "";
        String setor = "";
        String strorg = "";      
        String sql = null;

        // Runs all the sum queries and moves the progress bar. The returned list ends with the
        // Tabela that holds the summary sub-report.
        List lista = getDetalhes();
        SubRptDataSource ds = new SubRptDataSource(lista);

        // The header body comes from Global.Orgao.id, not from the filter list, so the coat of
        // arms and city are those of the current body even when several are selected.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no row comes back, the reads that follow throw and are caught, so cidade, estado
            // and strorg keep their empty defaults and no logo is set.
            qry.next();
            // Builds the text as the masked id followed by " - " and the name.
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            strorg = strorg + " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
            // Only reached when every read succeeded.
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is created either way, but only its image is ever used, and only when
        // bytes were read.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user name, " - " and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Lists every body in the filter for the nome_orgao parameter.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
        qry = acesso.getQuery(sql);
        String nome_orgao = "";
        try {
            // Each row adds one line ending in a newline. With two bodies the text has two lines
            // plus a trailing newline, and it stays empty when nothing matches.
            while(qry.next()) {
                nome_orgao +=  Util.mascarar("##.##.##", qry.getString(1));
                nome_orgao +=  " - " +qry.getString(2) + "\n";
            }            
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Keys are the parameter names the compiled template reads, so renaming one here breaks
        // that field in the report.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("empresa", Global.getRodape());
        parametros.put("nome_orgao", nome_orgao);
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Passed as text, not as a number.
        parametros.put("exercicio", String.valueOf(exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // Loads the compiled template from the classpath and fills it from the Tabela list
            // through ds.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoI.jasper"), parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Shows the dialog again while printing. The false argument to printReport sends
                // the job without opening a print dialog.
                progress.setVisible(true);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatorio.", e);
        } finally {
            // Closes the progress dialog whether the fill and print succeed or fail.
            progress.dispose();
        }

    }

    /**
     * Builds the main rows in two stages. In the first, level 0 and level 1 revenue accounts fill
     * the left half of the rows and expense accounts fill the right half, each side packing from
     * the top on its own. In the second, grouped totals become a list of SubRelatorio lines plus a
     * result line, wrapped in one extra Tabela appended last.
     */
    public List getDetalhes() {
        
        //-- Totais de receita e despesa --//       
        double total1 = 0, total2 = 0, total3 = 0, total4 = 0;
        
        List lista = new ArrayList();
        // Next free row for the revenue side. pb does the same for the expense side, so a revenue
        // row and an expense row share a Tabela only because they hold the same position on their
        // own side.
        int pa = 0; //indice da lista principal
        int pb = 0; //indice da lista principal
        // Level 0 and level 1 revenue accounts of the year, ordered by code, which sets their
        // order in the left column. Each row holds the code, the name and the level.
        String sql = "SELECT ID_RECEITA, NOME, NIVEL" + "\n"+
                     "FROM CONTABIL_RECEITA" + "\n"+
                     "WHERE ID_EXERCICIO = " + exercicio + " and ((NIVEL = '0') OR (NIVEL = '1'))" + "\n"+ 
                     "ORDER BY ID_RECEITA";
        System.out.println(sql);
        Vector matriz = acesso.getVector(sql);
               
        
        sql = "SELECT ID_DESPESA, NOME, NIVEL" + "\n"+
                     "FROM CONTABIL_DESPESA" + "\n"+
                     "WHERE ID_EXERCICIO = " + exercicio + " and ((NIVEL = '0') OR (NIVEL = '1'))" + "\n"+ 
                     "ORDER BY ID_DESPESA";
        System.out.println(sql);
        Vector matriz_desp = acesso.getVector(sql);
        
        
        // The loop reports indices 0 to n-1, where n is the longer list, so the maximum is n-1. If
        // both lists are empty it becomes -1 and the loop does not run.
        progress.setMaxProgress(Math.max(matriz.size(), matriz_desp.size())-1);
        
        // One loop walks both account lists in step. Once i passes the end of the shorter list,
        // that side is skipped.
        for (int i = 0; i < Math.max(matriz.size(), matriz_desp.size()); i++) {
            progress.setProgress(i);
            if (i < matriz.size()) {
                
                Object[] itm = (Object[]) matriz.get(i);

                // Both sums are taken for every account. SomaCategoria matches the code at the top
                // ancestor and SomaSubCategoria one level below it. A level 0 row shows total1 and
                // a level 1 row shows total2.
                total1 = SomaCategoria((String) itm[0]);
                total2 = SomaSubCategoria((String) itm[0]);
                total3 = 0;
                total4 = 0;
                
                // An account with nothing posted at either level gets no row and does not move pa,
                // so the next account takes its place.
                if ((total1 != 0) || (total2 != 0)) {
                    Tabela tab = null;
                    // Reuses the row if the expense side already created it at this position;
                    // otherwise a new row is appended.
                    if (lista.size() <= pa) {
                        tab = new Tabela();
                        lista.add(tab);
                    } else {
                        tab = (Tabela) lista.get(pa);
                    }
                    pa++;

                    // Level 0 goes unindented into valor2 and other levels are indented three
                    // spaces into valor1. Example: revenue accounts A (level 0, 100), A1 (level 1,
                    // both sums 0) and A2 (level 1, 40) give row 0 "A" with valor2 100, and then
                    // A2 lands in row 1 with valor1 40, because A1 used no row.
                    if (itm[2].toString().equals("0")) {
                        tab.setReceita(itm[0].toString()+" "+itm[1].toString());
                        tab.setValor2(Util.extrairDouble(total1));
                    } else {
                        tab.setReceita("   " + itm[0].toString()+" "+itm[1].toString());
                        tab.setValor1(Util.extrairDouble(total2));
                    }
                    
                    
                }
                
            }
            
            if (i < matriz_desp.size()) {
                
                Object[] itm_desp = (Object[]) matriz_desp.get(i);
                
                // SomaCateg matches the expense code at the top ancestor C and SomaNatureza at
                // ancestor N, one level below it.
                total3 = SomaCateg((String) itm_desp[0]);
                total4 = SomaNatureza((String) itm_desp[0]);

                if ((total3 != 0) || (total4 != 0)) {
                    Tabela tab = null;
                    
                    if (lista.size() <= pb) {
                        tab = new Tabela();
                        lista.add(tab);
                    } else {
                        tab = (Tabela) lista.get(pb);
                    }
                    
                    pb++;
                
                    // Mirrors the revenue side: level 0 goes into valor4 unindented, and other
                    // levels go into valor3 indented.
                    if (itm_desp[2].toString().equals("0")) {
                        tab.setDespesa(itm_desp[0].toString() + " " + itm_desp[1].toString());
                        tab.setValor4(Util.extrairDouble(total3));
                        
                    } else {
                        tab.setDespesa("   " + itm_desp[0].toString() + " " + itm_desp[1].toString());
                        tab.setValor3(Util.extrairDouble(total4));
                    }            
                }
            }
            
        }
        
       
        
        //----------------------------------------sub-relatorio------------------------------------------//
        if (exercicio > 2017 ) {
            // Posted revenue grouped by top ancestor C, leaving out codes whose first character is
            // '9'. Each row holds the code, the name and the sum.
            sql = "SELECT C.ID_RECEITA AS ID_CATEGORIA, C.NOME AS CATEGORIA, SUM(LR.VALOR)" + "\n"+
                  "FROM CONTABIL_FICHA_RECEITA FH" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA SD ON SD.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA D ON SD.ID_PARENTE = D.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"+
                   "WHERE SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) <> '9' AND LR.TIPO IN ('REO', 'ROA')" + "\n"+
                  "AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + "\n"+
                  "GROUP BY C.ID_RECEITA, C.NOME ORDER BY C.ID_RECEITA";
        } else {
            sql = "SELECT C.ID_RECEITA AS ID_CATEGORIA, C.NOME AS CATEGORIA, SUM(LR.VALOR)" + "\n"+
                  "FROM CONTABIL_FICHA_RECEITA FH" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"+
                  "WHERE SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) <> '9' AND LR.TIPO IN ('REO', 'ROA')" + "\n"+
                  "AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + "\n"+
                  "GROUP BY C.ID_RECEITA, C.NOME ORDER BY C.ID_RECEITA";
        }

        Vector matriz_sub = acesso.getVector(sql);

        if (exercicio > 2017) {
            // One total for the codes that start with '9', the group left out of the grouped query
            // above. It becomes vl_redutor.
            sql = "SELECT SUM(LR.VALOR)" + "\n"+
                  "FROM CONTABIL_FICHA_RECEITA FH" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA SD ON SD.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA D ON SD.ID_PARENTE = D.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"+
                  "WHERE SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '9' AND LR.TIPO IN ('REO', 'ROA')" + "\n"+
                  "AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")";
        } else {
            sql = "SELECT SUM(LR.VALOR)" + "\n"+
                  "FROM CONTABIL_FICHA_RECEITA FH" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n"+
                  "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"+
                  "WHERE SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '9' AND LR.TIPO IN ('REO', 'ROA')" + "\n"+
                  "AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")";                
        }
        // An aggregate without GROUP BY returns exactly one row, so get(0) is present, and its
        // single value is converted by Util.extrairDouble.
        Vector qry_soma = acesso.getVector(sql);
        double vl_redutor = Util.extrairDouble(((Object[]) qry_soma.get(0))[0]);

        // Expense commitments grouped by the level 0 ancestor C, five parent links above the
        // record's expense account. Each row holds the code, the name and the sum.
        sql = "SELECT C.ID_DESPESA, C.NOME, SUM(EM.VALOR)" + "\n"+
              "FROM CONTABIL_FICHA_DESPESA FH " + "\n"+
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" + "\n"+
              "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA" + "\n"+
              "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA" + "\n"+
              "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA" + "\n"+
              "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA" + "\n"+
              "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO" + "\n"+
              "WHERE C.NIVEL = '0' AND FH.ID_EXERCICIO =" + exercicio + "\n"+
              "AND FH.ID_ORGAO IN (" + where + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" + "\n"+
              "GROUP BY C.ID_DESPESA, C.NOME";
        Vector matriz_desp1 = acesso.getVector(sql);
        
        ArrayList arrsub = null;
        arrsub = new ArrayList();
       
        // -- PREENCHER O SUB-RELATORIO COM REITA E DESPESA INTERCALADOS --//
        int max = matriz_sub.size() <= matriz_desp1.size() ? matriz_desp1.size() : matriz_sub.size();
        
        pa=0; //indice da lista principal
        pb=0; //indice da lista principal
        
        // Running totals used to choose and size the result line.
        double total_receita = 0, total_despesa = 0;
        
        // Line j pairs the j-th revenue group with the j-th expense group. When one list runs out,
        // that side of the line keeps a null label and a zero value.
        for (int j = 0; j < max; j++) {
            SubRelatorio sub = new SubRelatorio();
            
            if (j < matriz_sub.size()) {
                Object[] itm_sub = (Object[]) matriz_sub.get(j);
                sub.setReceita(itm_sub[1].toString());
                
                // vl_redutor is added as it stands to every group whose code starts with '1', and
                // again into the total. Example: a group sum of 500 with vl_redutor -50 gives 450.
                // Two such groups would each receive the full amount.
                if (Util.extrairStr(itm_sub[0]).substring(0, 1).equals("1")) { //primeiro digito igual a 1 entao é corrente
                    sub.setValor1(Util.extrairDouble(itm_sub[2]) + vl_redutor);
                    total_receita += Util.extrairDouble(itm_sub[2]) + vl_redutor;
                } else {
                    sub.setValor1(Util.extrairDouble(itm_sub[2]));
                    total_receita += Util.extrairDouble(itm_sub[2]);
                }                
            }
            
            // Expense groups fill the right side: the name goes into despesa and the sum into
            // valor2.
            if (j < matriz_desp1.size()) { 
                Object[] itm_desp1 = (Object[]) matriz_desp1.get(j);
                sub.setDespesa(itm_desp1[1].toString());
                sub.setValor2(Util.extrairDouble(itm_desp1[2]));
                total_despesa += Util.extrairDouble(itm_desp1[2]);
            }
            
            arrsub.add(sub);           
            
        }
        
        // Extra closing line. When revenue is greater, the surplus goes on the expense side.
        // Otherwise, including equal totals, the deficit goes on the revenue side. Example:
        // revenue 1000 and expenses 800 give SUPERÁVIT 200 in valor2, while equal totals give
        // DÉFICT with 0.
        SubRelatorio sub = new SubRelatorio();
        if (total_receita > total_despesa) {
            sub.setDespesa("SUPERÁVIT NO EXERCÍCIO");
            sub.setValor2(total_receita - total_despesa);
        } else {
            sub.setReceita("DÉFICT NO EXERCÍCIO");
            sub.setValor1(total_despesa-total_receita);
        }
        arrsub.add(sub);

        
        // Holds only the sub-report list. Being appended after all account rows makes it the last
        // record of the data source, with null labels and zero values.
        Tabela tab = new Tabela();
        tab.setSubrpt(arrsub);
        
        lista.add(tab);
             
        
        return lista;
    }
    

    /**
     * Sum of the year's revenue entries for the filtered bodies whose top ancestor C is level 0
     * and has the given code. Returns 0 when nothing is posted or the query fails.
     */
    private double SomaCategoria(String codigo) {
        double out = 0;
        
        String sql;
        // For years after 2017 the join starts at SD, one level further from C.
        if (exercicio > 2017 ) {
            //---- FICHA  DE RECEITA DE 2018 EM DIANTE  ----//
            sql = "SELECT SUM(LR.VALOR)" + "\n" +
                  "FROM CONTABIL_FICHA_RECEITA FH " + "\n" +
                  "INNER JOIN CONTABIL_RECEITA SD ON SD.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA D ON SD.ID_PARENTE = D.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                  "WHERE FH.ID_EXERCICIO =" + exercicio + "\n" +
                  "AND FH.ID_ORGAO IN (" + where + ")  AND LR.TIPO IN ('REO', 'ROA')" + "\n" +
                  "AND C.NIVEL = '0' AND C.ID_RECEITA = " + Util.quotarStr(codigo);
            
        } else {
            //---- FICHA DE RECEITA DE 2017 PARA TRÁS ----//
            sql = "SELECT SUM(LR.VALOR)" + "\n" +
                  "FROM CONTABIL_FICHA_RECEITA FH " + "\n" +
                  "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                  "WHERE FH.ID_EXERCICIO =" + exercicio + "\n" +
                  "AND FH.ID_ORGAO IN (" + where + ")  AND LR.TIPO IN ('REO', 'ROA')" + "\n" +
                  "AND C.NIVEL = '0' AND C.ID_RECEITA = " + Util.quotarStr(codigo);
        }

        // The aggregate returns a single row, so next() is not checked.
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            // JDBC getDouble turns a SQL NULL sum into 0, so an account with no entries yields 0.
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return out;
    }

    /**
     * Sum of the year's commitments whose ancestor N, four parent links above the record's expense
     * account, has the given code. getDetalhes uses it for the indented expense rows, where it
     * fills valor3.
     */
    private double SomaNatureza(String codigo) {
        double out = 0;
        String sql = "SELECT SUM(EM.VALOR)" + "\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH " + "\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO" + "\n" + 
                     "WHERE FH.ID_EXERCICIO =" + exercicio + "\n" +                      
                     "AND FH.ID_ORGAO IN (" + where + ") AND EM.TIPO_DESPESA IN ('EMO', 'EOA')" + "\n" +                     
                     "AND N.ID_DESPESA = " + Util.quotarStr(codigo);

        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return out;
    }

    /**
     * Same joins and filters as SomaNatureza, but matches the code at C, the fifth ancestor. Level
     * 0 rows take it as valor4.
     */
    private double SomaCateg(String codigo) {
        double out = 0;
        String sql = "SELECT SUM(EM.VALOR)" + "\n" +
                     "FROM CONTABIL_FICHA_DESPESA FH " + "\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_DESPESA E ON D.ID_PARENTE = E.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_DESPESA G ON E.ID_PARENTE = G.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_DESPESA N ON G.ID_PARENTE = N.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_DESPESA C ON N.ID_PARENTE = C.ID_REGDESPESA" + "\n" +
                     "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO" + "\n" +
                     "WHERE FH.ID_EXERCICIO =" + exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + "\n" +
                     "AND C.ID_DESPESA = " + Util.quotarStr(codigo) + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')";
        System.out.println(sql);
        
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return out;
    }

    /**
     * Sum of revenue entries whose ancestor U, the level just below the level 0 top ancestor C,
     * has the given code. It uses the same year split as SomaCategoria and fills valor1 of
     * indented revenue rows.
     */
    private double SomaSubCategoria(String codigo) {
        double out = 0;

        String sql;
        if (exercicio > 2017) {
            //LANCAMENTO DE RECEITAS A PARTIR DE 2018
            sql = "SELECT SUM(LR.VALOR)" + "\n" +
                  "FROM CONTABIL_FICHA_RECEITA FH " + "\n" +
                  "INNER JOIN CONTABIL_RECEITA SD ON SD.ID_REGRECEITA = FH.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA D ON SD.ID_PARENTE = D.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" + "\n" +
                  "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n" +
                  "WHERE FH.ID_EXERCICIO =" + exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + "\n" +
                  "AND C.NIVEL = '0' AND U.ID_RECEITA = " + Util.quotarStr(codigo) + " AND LR.TIPO IN ('REO', 'ROA')";
        } else {
            //LANÇAMENTO DE RECEITA PARA ANOS ANTERIORES A 2018
            sql = "SELECT SUM(LR.VALOR)" + "\n" +
                  "FROM CONTABIL_FICHA_RECEITA FH " + "\n" +
                  "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +  "\n" +
                  "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA" +  "\n" +
                  "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA" +  "\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA" +  "\n" +
                  "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA" +  "\n" +
                  "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA" +  "\n" +
                  "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA" +  "\n" +
                  "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO" +  "\n" +
                  "WHERE FH.ID_EXERCICIO =" + exercicio + " AND FH.ID_ORGAO IN (" + where + ")" + "\n" +
                  "AND C.NIVEL = '0' AND U.ID_RECEITA = " + Util.quotarStr(codigo) + " AND LR.TIPO IN ('REO', 'ROA')";
        }
        
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            System.out.println("Falha ao obter soma da categoria. " + e);
        }
        return out;
    }

    /**
     * One row of the main report. The left side holds the revenue label, with valor1 for indented
     * rows and valor2 for level 0 rows. The right side holds the expense label, with valor3 for
     * indented rows and valor4 for level 0 rows. subrpt is set only on the last row.
     */
    public class Tabela {

        private String receita;
        private double valor1;
        private double valor2;

        private String despesa;
        private double valor3;
        private double valor4;

        private ArrayList subrpt;
        
        public void setReceita(String val) {
            this.receita = val;
        }

        public String getReceita() {
            return this.receita;
        }

        public void setValor1(double val) {
            this.valor1 = val;
        }

        public double getValor1() {
            return this.valor1;
        }

        public void setValor2(double val) {
            this.valor2 = val;
        }

        public double getValor2() {
            return this.valor2;
        }

        public void setDespesa(String val) {
            this.despesa = val;
        }

        public String getDespesa() {
            return this.despesa;
        }

        public void setValor3(double val) {
            this.valor3 = val;
        }

        public double getValor3() {
            return this.valor3;
        }

        public void setValor4(double val) {
            this.valor4 = val;
        }

        public double getValor4() {
            return this.valor4;
        }

        public void setSubrpt(ArrayList val) {
            this.subrpt = val;
        }

        public ArrayList getSubrpt() {
            return this.subrpt;            
        }

    }

    /**
     * Feeds the Tabela list to the fill one row at a time and answers field requests by name for
     * the current row. A name it does not know returns null.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            // The cursor starts at -1, so the first call moves to row 0. It returns false once
            // past the end and is never reset, so it supports a single pass.
            i++;
            return (i < itens.size());
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            Object valor = null;
            // Valid only after next() has returned true.
            Tabela tb = (Tabela) itens.get(i);
            if ("receita".equals(campo.getName())) {
                valor = tb.getReceita();
            } else if ("valor1".equals(campo.getName())) {
                // The double is boxed to Double for the report.
                valor = tb.getValor1();
            } else if ("valor2".equals(campo.getName())) {
                valor = tb.getValor2();            
            } else if ("despesa".equals(campo.getName())) {
                valor = tb.getDespesa();
            } else if ("valor3".equals(campo.getName())) {
                valor = tb.getValor3();    
            } else if ("valor4".equals(campo.getName())) {
                valor = tb.getValor4();
            } else if ("subrpt".equals(campo.getName())) {
                // Builds a new bean data source on every request, so repeated reads of the field
                // start again from the first SubRelatorio.
                valor = new JRBeanCollectionDataSource(tb.getSubrpt());
            }
            return valor;
        }
    }

    /**
     * One summary line, read through its getters by the bean data source. Revenue name and value
     * go in receita and valor1, and expense name and value go in despesa and valor2. Unset fields
     * stay null or 0.
     */
    public class SubRelatorio {
        private String receita;
        private double valor1;
        private double valor2;
        private String despesa;
                
        public String getReceita() {
            return this.receita;
        }
        
        public void setReceita(String val) {
            this.receita = val;
        }

        public double getValor1() {
            return this.valor1;
        }
        
        public void setValor1(double val) {
            this.valor1 = val;
        }

        public double getValor2() {
            return this.valor2;
        }

        public void setValor2(double val) {
            this.valor2 = val;
        }
        
        public String getDespesa() {
            return this.despesa;
        }
        
        public void setDespesa(String val) {
            this.despesa = val;
        }
    }
    
}
