/*
 * Builds and shows a bimonthly budget execution report of expenses grouped by function and
 * subfunction, filled through JasperReports. The constructor stores the data access object, the
 * month bounds bim1 and bim2, the period label and an SQL list of órgão ids, then opens a progress
 * dialog. exibirRelatorio first calls getRelatorio, which lists distinct function/subfunction
 * pairs and, for each, calls getOrcada, getMovimento, getEmpenhado and getLiquidacao twice: once
 * keyed to the parent function (alias "F") and once to the subfunction (alias "S"). The resulting
 * Tabela beans feed the template, while header, signature and optional publication values come
 * from separate queries. setPublica and setVlPublicacao must be called before exibirRelatorio to
 * take effect.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptREO_AnexoII {

    /**
     * Opened in the constructor, given its maximum in getRelatorio and disposed at the end of
     * exibirRelatorio, so one instance serves a single report run.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    private String ano;
    private String mes;
    /**
     * First month of the bimester; only used when an aggregate method is called with bim true, to
     * bound months with BETWEEN bim1 AND bim2.
     */
    private int bim1;
    /**
     * Last month of the bimester and the upper bound of every cumulative query; with bim2 = 6, for
     * example, the sums cover January through June.
     */
    private int bim2;
    /**
     * Must equal one of the six labels checked in exibirRelatorio exactly, such as "3º BIMESTRE";
     * any other text leaves the report title empty.
     */
    private String bimestre;
    /**
     * Spliced unquoted into "IN (...)" in every query, so it must already be a valid
     * comma-separated SQL list of órgão ids.
     */
    private String where;
    /**
     * True opens the on-screen viewer; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Defaults to false; when true, exibirRelatorio picks the publication template and adds the
     * "vlPublicacao" parameter.
     */
    private boolean publica;
    /**
     * Inserted verbatim after "Custo: R$ " in the publication line, and read only when publica is
     * true.
     */
    private String vlPublicacao;

    /**
     * The dialog is shown and repainted synchronously through update(getGraphics()) so its label
     * is drawn before the slow queries block the calling thread.
     */
    public RptREO_AnexoII(Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {
        this.acesso = a;
        ver_tela = visualizar;
        mes = mes;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";

        // Rows are fetched first, while the progress dialog is visible, because this is where the
        // per-row aggregate queries run; header queries come afterwards.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Header data for the órgão in Global.Orgao.id; only the first row returned is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;

        // If no row is found or a column read fails, the error is printed and the header values
        // stay null, which also leaves brasao_bytes null.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without bytes the ImageIcon keeps no image, so the "logo" parameter below is null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Maps the bimester label to a cumulative period title: each one spans January to the
        // bimester's last month, and names the two months of the bimester itself.
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        Map parametros = new HashMap();
        // The template's "orgao" slot is filled from the CIDADE column read above; secretaria and
        // setor are still null here.
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        //DEFINE ASSINAURAS
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE"
                + "   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The first matching row supplies three signers and the internal control officer, mapped
        // below in that order to the prefeito, finance secretary, accountant and internal control
        // parameters.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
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
        // Builds a line such as "Publicação <órgão name>. Custo: R$ 150,00 <description>", where
        // the description comes from another query in getDescricaoCusto.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome
                    + ". Custo: R$ " + vlPublicacao
                    + " " + getDescricaoCusto());
        }

        JasperPrint impressao = null;
        try {
            InputStream input = null;
            // The template is loaded from the classpath; the publication variant replaces the
            // standard one only when publica is set.
            if (publica) {
                input = this.getClass().getResourceAsStream("/rpt/anexoII_publica.jasper");
            } else {
                input = this.getClass().getResourceAsStream("/rpt/REO_anexoII.jasper");
            }
            // Filling consumes the bean data source built from getRelatorio; a missing template or
            // fill error is handled by the catch below.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The viewer is created with exitOnClose false, so closing its window does not
            // terminate the application.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first because printReport with false prints to the
                // default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure loading, filling, showing or printing produces the same error dialog
            // plus a console line; the progress dialog is disposed on both paths.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();

    }

    //TABELA QUE EXIBE Os DETALHES DA EXECUÇÃO DOS GASTOS E INVESTIMENTOS POR FUNÇÃO E SUBFUNÇÃO
    public List getRelatorio() {
        // Holds one Tabela per function/subfunction pair, in the query's order.
        List lista = new ArrayList();

        // Column 1 is "function id + name", 2 the function's ID_REGFUNCAO, 4 "function.subfunction
        // id + name", 5 the subfunction's ID_REGFUNCAO. S is the subfunction on each ficha and F
        // its parent through ID_PARENTE, so fichas whose function has no parent drop out. DISTINCT
        // collapses the many fichas sharing a pair, and ordering by function then subfunction
        // keeps a function's rows together.
        String sql = "SELECT DISTINCT F.ID_FUNCAO||' '||F.NOME, F.ID_REGFUNCAO, F.ID_FUNCAO, F.ID_FUNCAO||'.'||S.ID_FUNCAO||' '||S.NOME, S.ID_REGFUNCAO, F.ID_FUNCAO, S.ID_FUNCAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO IN (" + where + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The row count becomes the progress maximum; the loop reports indexes from 0, so the last
        // update is registro - 1.
        int registro = qry.getRowCount();
        progress.setMaxProgress(registro);

        String nome_intra = "";

        // Each row triggers eight aggregate queries, four keyed by column 2 with alias "F" and
        // four by column 5 with alias "S", so N pairs cost 8N round trips.
        for (int i = 0; qry.next(); i++) {
            Tabela tab = new Tabela();
            progress.setProgress(i);
            tab.setFuncao(Util.toUpperFirstCase(qry.getString(1)));
            tab.setSubfuncao(Util.toUpperFirstCase(qry.getString(4)));
            //1
            double vl_orcada = getOrcada(qry.getString(2), "F");
            tab.setInicial(vl_orcada); //Inicial  
            //2  
            double vl_movimento = getMovimento(qry.getString(2), false, "F");
            tab.setTotale(vl_movimento); //Total de E  
            //3
            double vl_atualizada = vl_movimento + vl_orcada;
            tab.setAtualizada(vl_atualizada); //Atualizada   
            //4
            double vl_empenho = getEmpenhado(qry.getString(2), false, "F");
            tab.setEmpenho2(vl_empenho); //Empenho 
            //5 
            double vl_liquidada = getLiquidacao(qry.getString(2), false, "F");
            tab.setLiquidada2(vl_liquidada); //Liquidação                
            //6
            tab.setSaldo((vl_atualizada - vl_liquidada)); //Saldo             
            //7
            vl_orcada = getOrcada(qry.getString(5), "S");
            tab.setDotacao(vl_orcada);//Inicial    
            //8 
            double vl_movi = getMovimento(qry.getString(5), false, "S");
            tab.setTotal1e(vl_movi); //Total
            //9 
            double vl_atualizar = vl_movi + vl_orcada;
            tab.setDotacao_atual(vl_atualizar);
            //10 
            vl_empenho = getEmpenhado(qry.getString(5), false, "S");
            tab.setEmp2(vl_empenho); //Empenho 
            //11
            double vl_liquida1 = getLiquidacao(qry.getString(5), false, "S");
            tab.setLiquida2(vl_liquida1);//Liquidação
            //12
            tab.setSaldo1((vl_atualizar - vl_liquida1)); //Saldo             
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Sums empenho values of the selected órgãos and exercise with TIPO_DESPESA EMO or EOA,
     * limited to one ID_REGFUNCAO on the given alias. alias must be "F" or "S", the two function
     * aliases joined in the query. With bim true only months bim1 to bim2 count; with false the
     * sum is cumulative up to bim2, which is how getRelatorio calls it. It returns 0.0 only when
     * the query yields no row.
     */
    public double getEmpenhado(String id_regfuncao, boolean bim, String alias) {
        String condicao = "";
        String sql_intra = "";

        // The id is quoted by Util.quotarStr, but alias is concatenated as given.
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;
        }
        // Although the ficha join is a left join, the inner joins on FH columns that follow drop
        // empenhos without a matching ficha and function.
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nE.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.ID_ORGAO IN (" + where + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Sums liquidations reached through their empenho, keeping the empenho types EMO, EOA, SEO and
     * SOA. The month filter uses the liquidation date L.DATA, so an empenho from February
     * liquidated in July counts in getEmpenhado for bim2 = 6 but not here.
     */
    public double getLiquidacao(String id_regfuncao, boolean bim, String alias) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nE.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.ID_ORGAO IN (" + where + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Cumulative liquidations up to bim2 across all fichas of the selected órgãos; with no join to
     * CONTABIL_FUNCAO, fichas without a function still count.
     */
    public double getTotalLiquidacao() {
        String condicao = "";
        String sql_intra = "";

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nE.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.ID_ORGAO IN (" + where + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Sums VL_ORCADA of fichas with TIPO_FICHA 'O' for one function or subfunction; there is no
     * month filter, since it reads the initial budget for the whole exercise.
     */
    public double getOrcada(String id_regfuncao, String alias) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        // The inner join of F on S.ID_PARENTE excludes fichas whose function has no parent,
        // matching the pairs listed in getRelatorio.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + " FH.TIPO_FICHA IN ('O')"
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + "\nAND FH.ID_EXERCICIO = " + Global.exercicio
                + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Sums budget credits on fichas of types O, S, E and X for one function or subfunction; the
     * exercise filter is on the credit row and the órgão filter on the ficha. The month rules for
     * bim match getEmpenhado, applied to CR.DATA.
     */
    public double getMovimento(String id_regfuncao, boolean bim, String alias) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nand " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE " + sql_intra
                + " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + "\nAND CR.ID_EXERCICIO = " + Global.exercicio
                + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Same empenho sum as getEmpenhado but over all functions, so it gives the total for the
     * selected órgãos.
     */
    public double getEmpenhadoIntra(boolean bim) {
        String condicao = "";
        String sql_intra = "";

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nE.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.ID_ORGAO IN (" + where + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Same liquidation sum as getLiquidacao with no function filter; bim switches between the
     * bimester range and the cumulative total.
     */
    public double getLiquidacaoIntra(boolean bim) {
        String condicao = "";
        String sql_intra = "";

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nE.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.ID_ORGAO IN (" + where + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Total initial budget of 'O' fichas for the selected órgãos and exercise, with no function
     * filter and no month bound.
     */
    public double getOrcadaIntra() {
        String condicao = "";
        String sql_intra = "";

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nFH.TIPO_FICHA IN ('O')"
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + "\nAND FH.ID_EXERCICIO = " + Global.exercicio
                + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Total credits on O, S, E and X fichas with no function filter, with month bounds chosen by
     * bim as in getMovimento.
     */
    public double getMovimentoIntra(boolean bim) {
        String condicao = "";
        String sql_intra = "";

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra
                + "\nFH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND FH.ID_ORGAO IN (" + where + ")"
                + "\nAND CR.ID_EXERCICIO = " + Global.exercicio
                + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return (qry.next() ? qry.getDouble(1) : 0.0);
    }

    /**
     * Reads the PUBLICA_REO text from the signatures row of the current exercise and órgão, for
     * the publication line; the SQL is echoed to the console first.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * JRBeanCollectionDataSource reads each property through its getter, so the template's field
     * names follow the getter names; renaming a getter breaks the matching template field.
     */
    public class Tabela {
        private String Intra;
        private String funcao;

        private String subfuncao;
        //INICIO
        private double inicial;
        /**
         * Function-level initial budget plus credits.
         */
        private double atualizada;
        private double empenho1;
        /**
         * Function-level cumulative committed value up to bim2.
         */
        private double empenho2;
        private double liquidada1;
        /**
         * Function-level cumulative liquidated value up to bim2.
         */
        private double liquidada2;
        /**
         * Function-level updated budget minus liquidated value.
         */
        private double saldo;
        /**
         * Function-level credits up to bim2.
         */
        private double totale;
        private double percentual;
        //FIM INICIO
        //INICIO1
        private double dotacao;
        /**
         * Subfunction-level initial budget plus credits.
         */
        private double dotacao_atual;
        private double emp1;
        /**
         * Subfunction-level cumulative committed value up to bim2.
         */
        private double emp2;
        private double liquida1;
        /**
         * Subfunction-level cumulative liquidated value up to bim2.
         */
        private double liquida2;
        /**
         * Subfunction-level updated budget minus liquidated value.
         */
        private double saldo1;
        /**
         * Subfunction-level credits up to bim2.
         */
        private double total1e;
        private double percentual1;
        //FIM INICIO1

        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double soma8;
        private double soma9;

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public double getInicial() {
            return inicial;
        }

        public void setInicial(double inicial) {
            this.inicial = inicial;
        }

        public double getAtualizada() {
            return atualizada;
        }

        public void setAtualizada(double atualizada) {
            this.atualizada = atualizada;
        }

        public double getEmpenho1() {
            return empenho1;
        }

        public void setEmpenho1(double empenho1) {
            this.empenho1 = empenho1;
        }

        public double getEmpenho2() {
            return empenho2;
        }

        public void setEmpenho2(double empenho2) {
            this.empenho2 = empenho2;
        }

        public double getLiquidada1() {
            return liquidada1;
        }

        public void setLiquidada1(double liquidada1) {
            this.liquidada1 = liquidada1;
        }

        public double getLiquidada2() {
            return liquidada2;
        }

        public void setLiquidada2(double liquidada2) {
            this.liquidada2 = liquidada2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getTotale() {
            return totale;
        }

        public void setTotale(double totale) {
            this.totale = totale;
        }

        public double getPercentual() {
            return percentual;
        }

        public void setPercentual(double percentual) {
            this.percentual = percentual;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getDotacao_atual() {
            return dotacao_atual;
        }

        public void setDotacao_atual(double dotacao_atual) {
            this.dotacao_atual = dotacao_atual;
        }

        public double getEmp1() {
            return emp1;
        }

        public void setEmp1(double emp1) {
            this.emp1 = emp1;
        }

        public double getEmp2() {
            return emp2;
        }

        public void setEmp2(double emp2) {
            this.emp2 = emp2;
        }

        public double getLiquida1() {
            return liquida1;
        }

        public void setLiquida1(double liquida1) {
            this.liquida1 = liquida1;
        }

        public double getLiquida2() {
            return liquida2;
        }

        public void setLiquida2(double liquida2) {
            this.liquida2 = liquida2;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getTotal1e() {
            return total1e;
        }

        public void setTotal1e(double total1e) {
            this.total1e = total1e;
        }

        public double getPercentual1() {
            return percentual1;
        }

        public void setPercentual1(double percentual1) {
            this.percentual1 = percentual1;
        }

        public String getIntra() {
            return Intra;
        }

        public void setIntra(String Intra) {
            this.Intra = Intra;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        public double getSoma8() {
            return soma8;
        }

        public void setSoma8(double soma8) {
            this.soma8 = soma8;
        }

        public double getSoma9() {
            return soma9;
        }

        public void setSoma9(double soma9) {
            this.soma9 = soma9;
        }
    }

    /**
     * Must be set before exibirRelatorio; it chooses between the two templates and adds the
     * publication parameter.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Plain text, never parsed or formatted, so the caller supplies the amount already formatted
     * as it should print.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

}
