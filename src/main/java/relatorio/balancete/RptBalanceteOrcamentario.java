/*
 * Builds a budget trial-balance report with JasperReports and shows it on screen or sends it
 * straight to the printer. The constructor stores the month and a comma-separated list of organ
 * ids, and opens a progress dialog. exibirRelatorio fills one parameter map with header data,
 * signatures and the selected organs, then calls four methods that each add computed totals to
 * that same map. The order of those calls matters: LanctoReceita zeroes the c, d and f keys before
 * PrevisaoReceita writes c values, and LanctoCredito divides by the h keys that FixacaoDespesa
 * stores. The organ list is pasted as is into every SQL IN clause.
 */
package relatorio.balancete;

import componente.Acesso;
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

public class RptBalanceteOrcamentario {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    /**
     * Comma-separated organ ids, concatenated directly into the IN (...) filters of every query
     * below.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;

    /**
     * The dialog is shown at once, and update with its own Graphics repaints it right away, so the
     * label is visible before the queries start.
     */
    public RptBalanceteOrcamentario(Dialog dlg, Acesso acessoDados, Boolean visualizar, int mes, String orgao) {
        acesso = acessoDados;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Gathers the header parameters first, then fills the revenue and expense totals, and finally
     * compiles the report against a one-row data source. The progress dialog is disposed at the
     * end on both the success and the failure path.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // The header uses Global.Orgao.id, the current organ, not the orgao list held by this
        // instance.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(
                Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If there is no row, the getters throw, the exception is
            // caught, and the header parameters stay null.
            qry.next();

            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // obter o brasao em um formato passável para a classe Image
        ImageIcon brasao = new ImageIcon();
        // With no coat-of-arms bytes, the "logo" key is never put in the map.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        // setor is never assigned above, so this puts null.
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("mes",Util.getNomeMes((byte) mes));
        
        
        // Builds one line per selected organ, ordered by id, with the id masked as ##.##.## and a
        // newline after every line, including the last.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
         
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##",qry.getString(1)) + " - " + qry.getString(2)+ "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);
        
        // Any month above zero labels the report MENSAL; zero or a negative month labels it
        // ACUMULADO.
        if (mes > 0){
            parametros.put("referencia", "MENSAL");
        }
        else{
            parametros.put("referencia", "ACUMULADO");
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        
        // Signatures are looked up for the current exercise and organ, and only the first row
        // returned is used.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

      
        // LanctoReceita runs first because it calls limparCampos; running PrevisaoReceita earlier
        // would let that reset wipe its c12..c20. FixacaoDespesa must come before LanctoCredito,
        // which reads h14, h16, h18 and h23.
        LanctoReceita(parametros);
        FixacaoDespesa(parametros);
        LanctoCredito(parametros);
        PrevisaoReceita(parametros);

        // This query yields a single row that only drives one pass of the report; all figures
        // travel in parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is read from the classpath. A missing resource or any fill
            // error ends in the catch below.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/balanceteorcamentario.jasper"),
                    parametros, jrRS);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing. In the viewer branch it stays up
                // until dispose below.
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
     * Sums the budgeted revenue (VL_ORCADA) of the selected organs' fichas, grouped by the first
     * two characters of the revenue code three parent levels above the ficha's revenue (R to S to
     * A to RU). Inner joins drop fichas whose revenue lacks three ancestors. Since rows are
     * grouped by that two-character prefix, each code appears at most once.
     */
    public void PrevisaoReceita(Map param) {

        String where = "WHERE FH.ID_ORGAO IN (" + orgao + ") AND FH.ID_EXERCICIO = " + Global.exercicio;
        String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), COALESCE(SUM(FH.VL_ORCADA),0)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + where
                + " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"
                + "ORDER BY 1";
        
        System.out.println(sql);

        Vector matriz = acesso.getMatrizPura(sql);
            double totalC11 = 0;
            double totalC22 = 0;
            double totalC23 = 0;
            double totalC7 = 0;
            for (int i = 0; i < matriz.size(); i++) {
                Object[] itm = (Object[]) matriz.get(i);
                
                // First pass: codes starting with 1 or 9 add to c11, codes starting with 2 to c22,
                // and 7 to c7; any other code is ignored. For example, rows 11=100, 17=50, 21=30
                // and 92=20 give c11=170, c22=30, c7=0 and c23=200.
                if (Util.extrairStr(itm[0]).substring(0, 1).equals("1") || Util.extrairStr(itm[0]).substring(0, 1).equals("9")) {
                    totalC11 += Util.extrairDouble(itm[1]);
                } else if (Util.extrairStr(itm[0]).substring(0, 1).equals("2")) {
                    totalC22 += Util.extrairDouble(itm[1]);
                } else if (Util.extrairStr(itm[0]).substring(0, 1).equals("7")) {
                    totalC7 += Util.extrairDouble(itm[1]);
                }
                
            }
            
            param.put("c11", totalC11);
            param.put("c22", totalC22);
            param.put("c7", totalC7);
            totalC23 = totalC11 + totalC22 + totalC7;
            param.put("c23", totalC23);

            // Second pass maps individual codes to individual keys. The progress maximum used here
            // is the one set by LanctoReceita.
            for (int i = 0; i < matriz.size(); i++) {
                progress.setProgress(i);
                Object[] itm = (Object[]) matriz.get(i);
                if (Util.extrairStr(itm[0]).equals("11")) {
                    param.put("c12", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).equals("12")) {
                    param.put("c13", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).equals("13")) {
                    param.put("c14", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).equals("14")) {
                    param.put("c15", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).equals("15")) {
                    param.put("c16", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).equals("16")) {
                    param.put("c17", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).equals("17")) {
                    param.put("c18", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).equals("19")) {
                    param.put("c19", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).substring(0,2).equals("95") || Util.extrairStr(itm[0]).substring(0,2).equals("97") || Util.extrairStr(itm[0]).substring(0,2).equals("91")) {
                    param.put("c20", Util.extrairDouble(param.get("c20")) + Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).substring(0,2).equals("92")) {
                    param.put("c21", Util.extrairDouble(itm[1]));
                } else if (Util.extrairStr(itm[0]).equals("93")) {
                    param.put("c25", Util.extrairDouble(itm[1]));
                }
            }
        }

    /**
     * Puts 0.0 under c12..c20, d12..d20 and f12..f20, so the report finds those keys even when a
     * code has no rows, and so c20, d20 and f20 have a numeric base to add to. Keys such as c21,
     * c25, d21, d25, f21 and f7 are not reset here.
     */
    private void limparCampos(Map param) {

        for (int i = 12; i <= 20; i++) {
            param.put("c" + i, 0.0);
        }

        for (int i = 12; i <= 20; i++) {
            param.put("d" + i, 0.0);
        }

        for (int i = 12; i <= 20; i++) {
            param.put("f" + i, 0.0);
        }
    }

    /**
     * Sums the realized revenue entries of types REO and ROA, from the start of the exercise
     * through month mes, using the same revenue hierarchy and two-character grouping as
     * PrevisaoReceita. It stores totals under d keys and each code's share of d23 as a percentage
     * under f keys.
     */
    public void LanctoReceita(Map param) {

        String where = "";

        // Must run before any c, d or f value is written, because it overwrites keys 12..20 with
        // zero.
        limparCampos(param);
        
        
        where = "WHERE L.TIPO IN ('REO', 'ROA') AND L.ID_ORGAO IN (" + orgao + ")"
                + " AND L.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        

        // The LEFT JOIN is followed by INNER JOINs on FH.ID_REGRECEITA, so entries without a
        // matching ficha and a full revenue hierarchy still drop out.
        String sql = "SELECT SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2), SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA RU ON RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + where
                + " GROUP BY SUBSTRING(RU.ID_RECEITA FROM 1 FOR 2)\n"
                + "ORDER BY 1";
        System.out.println(sql);

        Vector matriz = acesso.getMatrizPura(sql);

            // Sets the bar range from this query's row count; zero rows give a maximum of -1.
            progress.setMaxProgress(matriz.size() - 1);

            double totalD11 = 0;
            double totalD22 = 0;
            double totalD23 = 0;
            double totalD7 = 0;
            for (int i = 0; i < matriz.size(); i++) {
                Object[] itm = (Object[]) matriz.get(i);
                
                // Same first-digit grouping as PrevisaoReceita: 1 or 9 goes to d11, 2 to d22, 7 to
                // d7, and d23 is their sum.
                if (Util.extrairStr(itm[0]).substring(0, 1).equals("1") || Util.extrairStr(itm[0]).substring(0, 1).equals("9")) {
                    totalD11 += Util.extrairDouble(itm[1]);
                } else if (Util.extrairStr(itm[0]).substring(0, 1).equals("2")) {
                    totalD22 += Util.extrairDouble(itm[1]);
                } else if (Util.extrairStr(itm[0]).substring(0, 1).equals("7")) {
                    totalD7 += Util.extrairDouble(itm[1]);
                }
                
            }
            
            param.put("d11", totalD11);
            param.put("d22", totalD22);
            param.put("d7", totalD7);
            totalD23 = totalD11 + totalD22 + totalD7;
            param.put("d23", totalD23);

            for (int i = 0; i < matriz.size(); i++) {
                progress.setProgress(i);
                Object[] itm = (Object[]) matriz.get(i);
                // Each f value is the code's amount divided by d23, times 100. For example,
                // d12=250 and d23=1000 give f12=25.0. If d23 is 0, the double division yields NaN
                // or Infinity instead of throwing.
                if (Util.extrairStr(itm[0]).equals("11")) {
                    param.put("d12", Util.extrairDouble(itm[1]));
                    param.put("f12", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).equals("12")) {
                    param.put("d13", Util.extrairDouble(itm[1]));
                    param.put("f13", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).equals("13")) {
                    param.put("d14", Util.extrairDouble(itm[1]));
                    param.put("f14", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).equals("14")) {
                    param.put("d15", Util.extrairDouble(itm[1]));
                    param.put("f15", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).equals("15")) {
                    param.put("d16", Util.extrairDouble(itm[1]));
                    param.put("f16", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).equals("16")) {
                    param.put("d17", Util.extrairDouble(itm[1]));
                    param.put("f17", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).equals("17")) {
                    param.put("d18", Util.extrairDouble(itm[1]));
                    param.put("f18", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).equals("19")) {
                    param.put("d19", Util.extrairDouble(itm[1]));
                    param.put("f19", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).substring(0,2).equals("95") || Util.extrairStr(itm[0]).substring(0,2).equals("97") || Util.extrairStr(itm[0]).substring(0,2).equals("91")) {
                    // d20 and f20 accumulate across codes 91, 95 and 97, starting from the zeros
                    // set by limparCampos.
                    param.put("d20", Util.extrairDouble(param.get("d20")) + Util.extrairDouble(itm[1]));
                    param.put("f20", Util.extrairDouble(param.get("f20")) + Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).substring(0,2).equals("92")) {
                    param.put("d21", Util.extrairDouble(itm[1]));
                    param.put("f21", Util.extrairDouble(itm[1])/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).substring(0,1).equals("7")) {
                    param.put("f7", totalD7/ totalD23 * 100);
                } else if (Util.extrairStr(itm[0]).equals("93")) {
                    param.put("d25", Util.extrairDouble(itm[1]));
                }
                 
            }
    }

    /**
     * For three groups of expense fichas by TIPO_FICHA (O or S goes to h14, E to h16, X to h18),
     * adds the full-year budgeted amount to the credits dated through month mes. h23 is the sum of
     * the three. Each SUM query returns exactly one row, so get(0) is read directly.
     */
    public void FixacaoDespesa(Map param) {
        String where = "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + " AND FH.ID_ORGAO IN (" + orgao + ")";
        String tipo = " AND FH.TIPO_FICHA IN ('O', 'S')";
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + where + tipo;
        System.out.println(sql);

        Vector matriz = acesso.getMatrizPura(sql);
        Object[] itm = (Object[]) matriz.get(0);
        double totalH14 = Util.extrairDouble(itm[0]);

        // The month filter refers to C.DATA, so it is appended only after the budget query, which
        // has no C alias, has been built.
        tipo = tipo + " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;

        matriz = acesso.getMatrizPura(sql);
        itm = (Object[]) matriz.get(0);
        totalH14 += Util.extrairDouble(itm[0]);
        param.put("h14", totalH14);

        // tipo is reassigned rather than appended, so neither the previous type filter nor the
        // month filter carries over into the budget query for type E.
        tipo = " AND FH.TIPO_FICHA = 'E'";
        sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + where + tipo;
        System.out.println(sql);

        matriz = acesso.getMatrizPura(sql);
        itm = (Object[]) matriz.get(0);
        double totalH16 = Util.extrairDouble(itm[0]);

        tipo = tipo + " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;

        matriz = acesso.getMatrizPura(sql);
        itm = (Object[]) matriz.get(0);
        totalH16 += Util.extrairDouble(itm[0]);
        param.put("h16", totalH16);

        // Same two-step pattern for type X: the budgeted amount first, then the credits through
        // month mes.
        tipo = " AND FH.TIPO_FICHA = 'X'";
        sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + where + tipo;

        matriz = acesso.getMatrizPura(sql);
        itm = (Object[]) matriz.get(0);
        double totalH18 = Util.extrairDouble(itm[0]);

        tipo = tipo + " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;

        matriz = acesso.getMatrizPura(sql);
        itm = (Object[]) matriz.get(0);
        totalH18 += Util.extrairDouble(itm[0]);
        param.put("h18", totalH18);

        double totalH23 = totalH14 + totalH16 + totalH18;
        param.put("h23", totalH23);

    }

    /**
     * Sums committed expenses (CONTABIL_EMPENHO of types EMO and EOA) through month mes for the
     * same three ficha groups as FixacaoDespesa. It stores them as i14, i16 and i18, with k keys
     * giving each one as a percentage of the matching h value.
     */
    public void LanctoCredito(Map param) {

        String where = "";

        where = "WHERE C.ID_ORGAO IN (" + orgao + ")"
                + " AND C.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String tipo = " AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA IN ('O', 'S')";

        String sql = "SELECT SUM(C.VALOR)\n"
                + "FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;
        System.out.println(sql);

        Vector matriz = acesso.getMatrizPura(sql);
        Object[] itm = (Object[]) matriz.get(0);
        double totalI14 = Util.extrairDouble(itm[0]);
        param.put("i14", Util.extrairDouble(itm[0]));
        // k14 is i14 divided by h14, times 100, so FixacaoDespesa must already have stored h14.
        // For example, i14=300 and h14=1200 give k14=25.0. An h of 0 yields NaN or Infinity.
        param.put("k14", Util.extrairDouble(itm[0])/Util.extrairDouble(param.get("h14")) * 100);

        tipo = " AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA = 'E'";

        sql = "SELECT SUM(C.VALOR)\n"
                + "FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;
        System.out.println(sql);

        matriz = acesso.getMatrizPura(sql);
        itm = (Object[]) matriz.get(0);
        double totalI16 = Util.extrairDouble(itm[0]);
        param.put("i16", Util.extrairDouble(itm[0]));
        param.put("k16", Util.extrairDouble(itm[0])/Util.extrairDouble(param.get("h16")) * 100);
        
        
        tipo = " AND C.TIPO_DESPESA IN ('EMO', 'EOA') AND FH.TIPO_FICHA = 'X'";

        sql = "SELECT SUM(C.VALOR)\n"
                + "FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + where + tipo;
        System.out.println(sql);

        matriz = acesso.getMatrizPura(sql);
        itm = (Object[]) matriz.get(0);
        double totalI18 = Util.extrairDouble(itm[0]);
        param.put("i18", Util.extrairDouble(itm[0]));
        param.put("k18", Util.extrairDouble(itm[0])/Util.extrairDouble(param.get("h18")) * 100);
        
        // i23 totals the three groups, and k23 relates it to h23 in the same way as the per-group
        // percentages.
        double totalI23 = totalI14 + totalI16 + totalI18;
        param.put("i23", totalI23);
        param.put("k23", totalI23/Util.extrairDouble(param.get("h23")) * 100);

    }

}
