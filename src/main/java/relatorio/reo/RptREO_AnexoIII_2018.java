/*
 * Builds a twelve-month revenue statement for one exercicio and fills a JasperReports template
 * with it. exibirRelatorio reads the organ header, sets the bimester title and derives the organ
 * filters where_orgao and orgaoNumerico from the prefeitura, autarquia and fundação flags. It then
 * calls the getX(Map) methods in a fixed order. Each one gets budgeted and monthly collected
 * amounts through single-month helper queries and writes them into one shared map, under keys made
 * of a letter, a month index 0–11 and a revenue code. When Global.lancto_reo is set, evolution
 * rows overwrite part of those cells. In somenteTotal mode setTotal stores one sum for
 * getTotalFinal and the report is not shown.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Intended use is to construct the object (which opens the progress dialog), optionally call
 * setPublica and setVlPublicacao, then call exibirRelatorio. Read getTotalFinal afterwards only
 * when somenteTotal was true. The public getX and helper methods all depend on where_orgao and
 * orgaoNumerico, which only exibirRelatorio fills. Calling them first puts an empty IN list into
 * their SQL.
 */
public class RptREO_AnexoIII_2018 {

    /**
     * Progress dialog that the constructor makes visible. exibirRelatorio disposes of it before
     * its early return for the câmara-only case and again after the report is filled.
     */
    private DlgProgresso proress;
    private Acesso acesso;
    /**
     * Month as text, parsed with Integer.parseInt by every getter, so a non-numeric value throws
     * NumberFormatException. The value 12 is special-cased everywhere as January to December of
     * exercicio. Any other value starts the twelve-month window in that month of the previous
     * year.
     */
    private String referencia;
    /**
     * True opens a JasperViewer window. False sends the report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Organ flags. Each is compared with the literal text 'X' (quotes included) to mean "not
     * selected". pre and aut are also spliced verbatim into IN lists in the contribution and
     * compensation queries, so these fields must hold quoted SQL literals.
     */
    private String pre = "";
    private String cam = "";
    private String aut = "";
    private String fun = "";
    private String where_orgao = "";  //setado em exibirRelatorio
    private String orgaoNumerico = "";  //setado em exibirRelatorio
    /**
     * Set through setPublica and setVlPublicacao before exibirRelatorio. When publica is true, a
     * publication-cost line built from vlPublicacao and getDescricaoCusto is added to the report
     * parameters.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Written only by setTotal, which runs only in somenteTotal mode. In any other mode it keeps
     * its default of zero.
     */
    private double totalFinal;
    private double totalFinalAjustada;
    /**
     * When true, exibirRelatorio computes every cell, runs setTotal and fills the report, but
     * neither shows nor prints it.
     */
    private boolean somenteTotal;
    /**
     * Exercise year. It selects the budget rows and chooses between the code layouts and filters
     * used up to 2017 and from 2018 on.
     */
    private int exercicio;

    /**
     * Only stores the arguments and shows the progress dialog. No query runs until
     * exibirRelatorio.
     */
    public RptREO_AnexoIII_2018(Window parent, Acesso acessoBanco, Boolean visualizar, String mes, String camara, String prefeitura, String autarquia, String fundacao, boolean somenteTotal, int exercicio) {

        acesso = acessoBanco;
        ver_tela = visualizar;
        this.referencia = mes;
        this.pre = prefeitura;
        aut = autarquia;
        cam = camara;
        fun = fundacao;
        this.somenteTotal = somenteTotal;
        this.exercicio = exercicio;

        proress = new DlgProgresso(parent);
        proress.getLabel().setText("Preparando relatório...");
        proress.setMinProgress(0);
        proress.setVisible(true);
        // Painting through getGraphics right away makes the dialog appear before the long
        // synchronous work in exibirRelatorio blocks the event thread.
        proress.update(proress.getGraphics());
    }

    /**
     * Runs the whole report. It loads the header, computes the title and organ filters, runs the
     * getters in order, reads the signatures, validates the previsões, then fills and shows or
     * prints the template. It is synchronized because it changes the where_orgao and orgaoNumerico
     * fields that every getter reads.
     */
    public synchronized void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        // Obtendo o nome do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. With no matching organ, the getString call
            // throws, the catch only logs, and orgao, cidade, estado and the crest stay null while
            // the report goes on.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Obtendo o brasao

        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the ImageIcon stays empty, so the "logo" parameter passed to the
        // template may be null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Usuario, data e hora
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate((new Date()));
        // Single parameter map shared by every getter. Keys are a letter plus, usually, a month
        // index 0–11 and a revenue code, for example "c3" + "12" gives "c312". Later writes to the
        // same key replace earlier ones.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));
        // These previsão keys start at zero so the validation sum finds a Double for them even
        // when no query writes them. Nothing later in this class writes z9 or p7.
        parametros.put("p7", new Double(0));
        parametros.put("p15", new Double(0));
        parametros.put("x9", new Double(0));
        parametros.put("y9", new Double(0));
        parametros.put("z9", new Double(0));

        // The bimester title is chosen from referencia minus one. For example, referencia "5"
        // gives ref 4 and "JANEIRO A ABRIL … MARÇO-ABRIL". Referencia "12" gives ref 11 and the
        // November-December title. Referencia "1" gives ref 0, which matches no case, so the title
        // stays empty.
        int ref = Integer.parseInt(referencia);
        ref -= 1;

        switch (ref) {
            case 1:
            case 2:
                nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
                break;
            case 3:
            case 4:
                nome_bim = "PERÍODO: JANEIRO A ABRIL " + exercicio + "/BIMESTRE MARÇO-ABRIL";
                break;
            case 5:
            case 6:
                nome_bim = "PERÍODO: JANEIRO A JUNHO " + exercicio + "/BIMESTRE MAIO-JUNHO";
                break;
            case 7:
            case 8:
                nome_bim = "PERÍODO: JANEIRO A AGOSTO " + exercicio + "/BIMESTRE JULHO-AGOSTO";
                break;
            case 9:
            case 10:
                nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
                break;
            case 11:
            case 12:
                nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
                break;
        }

        parametros.put("titulo", nome_bim);
        // Obtendo os valores

        if (!pre.equals("'X'")) {
            where_orgao = "'P'";
            orgaoNumerico += (orgaoNumerico.length() > 0 ? ", '020000' " : " '020000' ");
        }

        if (!aut.equals("'X'")) {
            where_orgao += (where_orgao.length() > 0 ? ", 'A'" : "'A'");
            orgaoNumerico += (orgaoNumerico.length() > 0 ? ", '030000', '040000' " : " '030000', '040000' ");
        }
        if (!fun.equals("'X'")) {
            where_orgao += (where_orgao.length() > 0 ? ", 'F'" : "'F'");
            orgaoNumerico += (orgaoNumerico.length() > 0 ? ", '050000', '060000' " : " '050000', '060000' ");
        }

        // If only the câmara is selected, neither filter gets a value. The dialog is closed, an
        // alert is shown and nothing is computed.
        if (where_orgao.trim().isEmpty()) {
            proress.dispose();
            Util.mensagemAlerta("Relatório não disponível para câmara!");
            return;
        }
        // Order matters. Each getter writes its own key families, and within a getter the
        // evolution overlay runs after the collection-based pass so it replaces those cells.
        // setTotal must come last because it reads keys written by getAlinea,
        // getOutrosTributarios, getSubCategoria and getDeducao.
        getCategoria(parametros);
        getSubCategoria(parametros);
        getAlinea(parametros);
        getAlinea1(parametros);
        getOutrosTributarios(parametros);
        getDeducao(parametros);
        getContribuicao(parametros);
        getCompensacao(parametros);
        if (somenteTotal) {
            setTotal(parametros);
        }

        // Obtendo o exercício e as assinaturas
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
        qry = acesso.getQuery(sql);

        String sql_as = "SELECT ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, "
                + "CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "
                + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // Signature slots are mapped to roles here: ASSINATURA3 fills the prefeito fields and
        // ASSINATURA2 the finance-secretary fields. The contador and controle interno columns are
        // copied directly.
        EddyDataSource.Query qry_as = acesso.newQuery(sql_as);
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

        // Only added when setPublica(true) was called. getDescricaoCusto runs one more query for
        // the description text.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }

        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            //parâmetros para validação
            String[] params = {"p111202", "p111305", "p111208", "d13", "p9", "p12", "p13", "p14",
                "p15", "p16", "p17", "p7", "p8", "p19", "x9", "y9", "z9"};

            double total_prev_atualizada = 0d;

            // validando consistência dos dados 
            for (String p : params) {
                // The cast requires every listed key to hold a Double or nothing at all. The
                // getters put autoboxed doubles. Any other type would throw ClassCastException,
                // which the catch below reports as a report failure.
                Double d = (Double) parametros.get(p);
                if (d != null) {
                    total_prev_atualizada += d;
                } else {
                    Logger.getLogger(RptREO_AnexoIII.class.getName()).log(Level.INFO, "Parâmetro {0} nulo.", p);
                }
            }

            parametros.put("total_prev_atualizada", total_prev_atualizada);

            // Exercicio 2018 or later uses the newer compiled template and earlier years use the
            // 2010 layout. Both are loaded from the classpath with getResourceAsStream.
            if (exercicio >= 2018) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIII_publica_2018_franca.jasper"), parametros, jrRS);
            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIII_publica_2010.jasper"), parametros, jrRS);
            }

            if (!somenteTotal) {
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // The dialog is hidden before printing because printReport with false sends
                    // the job to the default printer without a print dialog.
                    proress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
        proress.dispose();
    }

    /**
     * Reads the PUBLICA_REO text for the current exercicio and organ, used as the tail of the
     * publication-cost line. The result of next() is not checked before reading the column.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + exercicio + " "
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        qry.next();

        String descricao = qry.getString("DESCRICAO");

        return descricao;
    }

    /**
     * Sums the budgeted amount (VL_ORCADA) of this exercicio's revenue items whose own code starts
     * with id, limited to the first quant characters and to the selected organ types. For example,
     * ("112", true, 3) with exercicio 2019 adds the orçada of every REDUTOR = 'S' item coded 112….
     * Up to 2017 the flag test is replaced by the ancestor U code starting with 92.
     */
    public double getOrcadaRestituicao(String id, boolean bim, int quant) {
        String condicao = "";
        String redutor = "";

        if (exercicio >= 2018) {
            redutor = "and (FH.redutor = 'S')";
        } else {
            redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'";
        }

        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // Every join is INNER, so only items with six ancestor levels (S, A, R, F, U, C) in
        // CONTABIL_RECEITA are counted. The other getters use the same chain, and some add one
        // more level, T.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + condicao
                + redutor + "\n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // An aggregate without GROUP BY yields one row, so the 0 branch is reached only when the
        // query returns no row at all.
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0D;
        }
    }

    /**
     * Fills the category row for code "1". It writes the twelve month labels a0–a11, the cells
     * b{i}1 and e{i}1 (collected plus restitution), s1, p1 and the column totals t0–t13. It then
     * lets evolution data overwrite part of them.
     */
    public void getCategoria(Map param) {
        String sql;
        // Obtendo valors, caso exitam (lancamentos reais)
        String redutor = "";
        // From 2018 the items flagged REDUTOR_FUNDEB are left out of the budget. Up to 2017 the
        // same exclusion is done by the ancestor U code prefixes 95 and 97.
        if (exercicio >= 2018) {
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        } else {
            redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        }
        // The C code is restricted to first digit '1' and grouped by that digit, so this query
        // yields at most one row, keyed "1".
        sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'" + redutor + "\n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0D;
        double vl_restituicao = 0d;
        // One slot per month column, added up across rows and later published as t0–t11.
        double[] soma = new double[12];
        // Mechendo no Hash para o mês selecionado
        int mes = Integer.parseInt(referencia);

        int ano_corrente;

        // Sets the start of the twelve-month window. Any month other than 12 starts in that month
        // of exercicio − 1. Month 12 means January to December of exercicio.
        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
            mes = 1;
        }
        // rótulos (mês/ano) dos 12 meses do período
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_corrente);

            if (mes >= 12) {
                ano_corrente++;
                mes = 0;
            }

            mes++;
        }

        double total = 0D;
        double total_previsto = 0D;
        double total_arrecada = 0D;

        // Month and year are reset for each row so every row walks the same twelve-month window as
        // the labels.
        while (qry.next()) {
            mes = Integer.parseInt(referencia);

            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            total = 0D;

            for (int i = 0; i <= 11; i++) {

                // One query per month for collected amounts and one for restitutions, matched on
                // the first character of the category code. The row therefore costs 24 queries.
                valor = getArrecadada(qry.getString(1), mes, ano_corrente, "C", 1);
                vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 1, ano_corrente);

                param.put("b" + i + qry.getString(1), valor + vl_restituicao);
                param.put("e" + i + qry.getString(1), valor + vl_restituicao);

                total += (valor + vl_restituicao);
                if (mes >= 12) {
                    ano_corrente++;
                    mes = 0;
                }

                mes++;

                // soma takes only the collected part, while total, b and e also include the
                // restitution.
                soma[i] += valor;
            }

            total_previsto += qry.getDouble(2);
            total_arrecada += total;
            // p1 is the running budget total of all rows so far plus the restitution budget for
            // this code.
            vl_restituicao = getOrcadaRestituicao(qry.getString(1), true, 1);

            // Totalizador
            param.put("s" + qry.getString(1), total_arrecada);
            // Previsão

            param.put("p" + qry.getString(1), total_previsto + vl_restituicao);
        }

        // The evolution year is one less than ano_corrente after the window walk. For referencia 4
        // and exercicio 2019 it reads evolution for 2018. For referencia 12 the walk ends in 2020,
        // so it reads exercicio 2019 itself.
        if (Global.lancto_reo) {
            int ano_anterior = ano_corrente - 1;
            // Obtendo valors, caso exitam (lancamentos nao real)
            sql = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), "
                    + "sum(E.VL_JAN), sum(E.VL_FEV), "
                    + "sum(E.VL_MAR), sum(E.VL_ABR), "
                    + "sum(E.VL_MAI), sum(E.VL_JUN), "
                    + "sum(E.VL_JUL), sum(E.VL_AGO), "
                    + "sum(E.VL_SET), sum(E.VL_OUT), "
                    + "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                    + "group by 1";

            qry = acesso.newQuery(sql);
            while (qry.next()) {
                total = 0D;
                mes = Integer.parseInt(referencia);
                // Columns 2 to 13 hold January to December, so month m sits in column m + 1.
                // Starting at referencia 4, cells 0–8 take April to December and the loop breaks
                // after December. Cells 9–11 keep the collection-based values from the first pass.
                for (int i = 0; i <= 11; i++) {

                    param.put("b" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));

                    // The accumulated total and the monthly sum read the same month as the cells
                    // written above.
                    total += qry.getDouble(mes + 1);
                    soma[i] += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }

                // Column 14 is VL_PREVISAO. It is added into the same total_previsto that feeds
                // t13.
                total_previsto += qry.getDouble(14);
                total_arrecada += total;
            }
        }

        // t0–t11 are the per-month totals in window order, so t0 is the month labelled a0.
        param.put("t0", soma[0]);
        param.put("t1", soma[1]);
        param.put("t2", soma[2]);
        param.put("t3", soma[3]);
        param.put("t4", soma[4]);
        param.put("t5", soma[5]);
        param.put("t6", soma[6]);
        param.put("t7", soma[7]);
        param.put("t8", soma[8]);
        param.put("t9", soma[9]);
        param.put("t10", soma[10]);
        param.put("t11", soma[11]);
        // Arrecadado
        param.put("t12", total_arrecada);
        // Previsao
        param.put("t13", total_previsto);
    }

    /**
     * Fills one row per two-digit subcategory under category '1'. It writes c{i}{code} for each
     * month, s{code} as the window total and p{code} as the budget. setTotal later reads the c
     * cells for codes 12 to 19.
     */
    public void getSubCategoria(Map param) {
        String sql;
        // This chain adds a T level between D and S, so qualifying items need seven ancestors. The
        // budget excludes U prefixes 95, 97 and 93 only when the item's REDUTOR is 'S'.
        sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93') or fh.REDUTOR <> 'S')\n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0D;
        double vl_restituicao = 0d;
        // Mechendo no Hash para o mês selecionado
        int mes = Integer.parseInt(referencia);
        int ano_corrente;

        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
        }
        while (qry.next()) {

            mes = Integer.parseInt(referencia);

            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0D;
            for (int i = 0; i <= 11; i++) {

                // The data source switches by calendar year. Months up to 2018 use revenue
                // postings plus restitutions. Months from 2019 use the accounting journal through
                // getArrecadadaDiario, with no restitution added. With referencia 4 and exercicio
                // 2019, cells 0–8 (April–December 2018) come from postings and cells 9–11 come
                // from the journal.
                if (ano_corrente < 2019) {
                    valor = getArrecadada(qry.getString(1), mes, ano_corrente, "U", 2);
                    vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 2, ano_corrente);
                    param.put("c" + i + qry.getString(1), valor + vl_restituicao);
                } else {
                    valor = getArrecadadaDiario(qry.getString(1), mes, ano_corrente, 2);
                    vl_restituicao = 0d;
                    param.put("c" + i + qry.getString(1), valor);
                }

                total += valor + vl_restituicao;
                if (mes >= 12) {
                    ano_corrente++;
                    mes = 0;
                }

                mes++;
            }
            vl_restituicao = getOrcadaRestituicao(qry.getString(1), true, 2);

            // Totalizador
            param.put("s" + qry.getString(1), total);
            // Previsão
            param.put("p" + qry.getString(1), qry.getDouble(2));
        }

        // The overlay groups evolution rows by the first two characters of the S ancestor. It
        // writes the c, e and d cells for the months from referencia through December, and
        // replaces p{code} with the evolution previsão.
        if (Global.lancto_reo) {
            int ano_anterior = ano_corrente - 1;
            // Obtendo valors, caso exitam (lancamentos nao real)
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), "
                    + "sum(E.VL_JAN), sum(E.VL_FEV), "
                    + "sum(E.VL_MAR), sum(E.VL_ABR), "
                    + "sum(E.VL_MAI), sum(E.VL_JUN), "
                    + "sum(E.VL_JUL), sum(E.VL_AGO), "
                    + "sum(E.VL_SET), sum(E.VL_OUT), "
                    + "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                    + "group by 1";
            qry = acesso.newQuery(sql);
            while (qry.next()) {

                double total = 0D;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }

                // Previsão
                param.put("p" + qry.getString(1), qry.getDouble(14));

            }
        }
    }

    /**
     * Fills the specific tax lines (alíneas). From 2018, rows are keyed by eight-character D codes
     * and written as c{i}, s and p under that code. Up to 2017 the six-character A codes are the
     * keys. Codes that come out empty are retried under the code layout used up to 2017.
     */
    public void getAlinea(Map param) {
        String and_receita = "";
        String substring = "";
        String substring2 = "";
        // Mechendo no Hash para o mês selecionado
        int mes = Integer.parseInt(referencia);
        int ano_corrente;

        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
        }

        // Receitas que compõe o cálculo
        if (exercicio >= 2018) {
            // From 2018 rows are grouped by both the seven- and the eight-character prefix, and
            // the eight-character code arrives in column 3. Each row queries collections by its
            // seven-character code, so two rows that share a seven-character prefix get the same
            // monthly amounts under different keys.
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 7) IN ('1118011', '1118023', '1118014', '1113031', '1113034')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 7)";
            substring2 = ", SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        } else {
            and_receita = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')";
            substring = " SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        }

        String sql = "";
        sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA)" + substring2 + "\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + and_receita + "\n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                + "GROUP BY " + substring + substring2;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0D;
        double vl_restituicao = 0d;

        while (qry.next()) {

            mes = Integer.parseInt(referencia);

            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0D;

            // Codes starting with '9' skip the monthly loop but still get s and p written below,
            // with a total of 0.
            if (!qry.getString(1).substring(0, 1).equals("9")) {

                for (int i = 0; i <= 11; i++) {

                    if (exercicio >= 2018) {
                        String id_receita = qry.getString(1);

                        // 1113031 is collected by its six-character prefix 111303 at the D level,
                        // while the other codes use all seven characters.
                        if (id_receita.equals("1113031")) {
                            valor = getArrecadada(qry.getString(1).substring(0, 6), mes, ano_corrente, "D", 6);
                            vl_restituicao = getReceitaRestituicao(qry.getString(1).substring(0, 6), mes, 6, ano_corrente); // soma restituicao (REO)
                        } else {
                            valor = getArrecadada(qry.getString(1), mes, ano_corrente, "D", 7);
                            vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 7, ano_corrente); // soma restituicao (REO)
                        }

                        // The fallback runs only when the month's collected amount is exactly
                        // zero. It replaces both the amount and the restitution with values from
                        // the older six-character A-level code: 1118011 uses 111202, 1118023 uses
                        // 111305, 1118014 uses 111208 and 1113031 uses 111204. 1113034 has no
                        // fallback.
                        if (valor == 0) {
                            if (id_receita.equals("1118011")) {
                                valor = getArrecadada("111202", mes, ano_corrente, "A", 6);
                                vl_restituicao = getReceitaRestituicao("111202", mes, 6, ano_corrente);
                            } else if (id_receita.equals("1118023")) {
                                valor = getArrecadada("111305", mes, ano_corrente, "A", 6);
                                vl_restituicao = getReceitaRestituicao("111305", mes, 6, ano_corrente);
                            } else if (id_receita.equals("1118014")) {
                                valor = getArrecadada("111208", mes, ano_corrente, "A", 6);
                                vl_restituicao = getReceitaRestituicao("111208", mes, 6, ano_corrente);
                            } else if (id_receita.equals("1113031")) {
                                valor = getArrecadada("111204", mes, ano_corrente, "A", 6);
                                vl_restituicao = getReceitaRestituicao("111204", mes, 6, ano_corrente);
                            }

                        }
                    } else {
                        valor = getArrecadada(qry.getString(1), mes, ano_corrente, "A", 6);
                        vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 6, ano_corrente); // soma restituicao (REO)
                    }
                    if ("c917".equals("c" + i + qry.getString(1))) {
                        String s = "c" + i + qry.getString(1);
                    }
                    // The key source depends on exercicio. Column 3 holds the eight-character code
                    // from 2018 on, column 1 the six-character code before that. setTotal reads
                    // c{i} under 11180111, 11180231, 11180141 and 11130311.
                    if (exercicio >= 2018) {
                        param.put("c" + i + qry.getString(3), valor + vl_restituicao);
                    } else {
                        param.put("c" + i + qry.getString(1), valor + vl_restituicao);
                    }

                    total += (valor + vl_restituicao);

                    if (mes >= 12) {
                        ano_corrente++;
                        mes = 0;
                    }
                    mes++;
                }
            }

            if (exercicio >= 2018) {
                vl_restituicao = getOrcadaRestituicao(qry.getString(3), true, 7);
                // Totalizador
                param.put("s" + qry.getString(3), total);
                param.put("p" + qry.getString(3), qry.getDouble(2) + vl_restituicao);
            } else {
                vl_restituicao = getOrcadaRestituicao(qry.getString(1), true, 6);
                // Totalizador
                param.put("s" + qry.getString(1), total);
                param.put("p" + qry.getString(1), qry.getDouble(2) + vl_restituicao);
            }
        }

        // Evolution overlay. From 2018 it is keyed by the eight-digit code so it overwrites the
        // same cells as the loop above. This query sums the evolution rows per code, so rows with
        // the same code are added together.
        if (Global.lancto_reo) {
            // This evolution year follows the rule described in getCategoria, except that with no
            // budget rows ano_corrente keeps its starting value. For referencia 4 that would be
            // exercicio − 2.
            int ano_anterior = ano_corrente - 1;

            if (exercicio >= 2018) {
                substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
            } else {
                substring = " SUBSTRING(s.ID_RECEITA FROM 1 FOR 6)";
            }
            // Obtendo valors, caso exitam (lancamentos nao real)
            sql = "SELECT " + substring + ", "
                    + "sum(E.VL_JAN), sum(E.VL_FEV), "
                    + "sum(E.VL_MAR), sum(E.VL_ABR), "
                    + "sum(E.VL_MAI), sum(E.VL_JUN), "
                    + "sum(E.VL_JUL), sum(E.VL_AGO), "
                    + "sum(E.VL_SET), sum(E.VL_OUT), "
                    + "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + "\n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                    + "group by 1";
            qry = acesso.newQuery(sql);
            double total;

            while (qry.next()) {

                total = 0D;
                mes = Integer.parseInt(referencia);

                for (int i = 0; i <= 11; i++) {
                    if ("c917".equals("c" + i + qry.getString(1))) {
                        String s = "c" + i + qry.getString(1);
                    }
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));
                    total += qry.getDouble(mes);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
            }
        }
    }

    /**
     * Fills the transfer line for code 17240100. It writes the budget as p17240100 and a monthly
     * cell whose key depends on the year of each month. Evolution values can then overwrite the
     * 17240100 cells.
     */
    public void getAlinea1(Map param) {
        String and_receita = "";
        String redutor = "";
        // Mechendo no Hash para o mês selecionado
        int mes = Integer.parseInt(referencia);
        int ano_corrente;

        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
        }

        // The code filter is the same in both branches. Only the budget exclusion changes: the
        // REDUTOR_FUNDEB flag from 2018, and U prefixes 95 and 97 before that.
        if (exercicio >= 2018) {
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17240100')";
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        } else {
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17240100')";
            redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        }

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
                + "WHERE FH.ID_EXERCICIO = " + exercicio + and_receita
                + redutor + "\n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                + "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0D;
        while (qry.next()) {
            mes = Integer.parseInt(referencia);

            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0D;
            String receita = qry.getString(1);

            if (!qry.getString(1).substring(0, 1).equals("9")) {
                for (int i = 0; i <= 11; i++) {
                    // Months up to 2018 are summed at the S level under 17240100 and stored as
                    // c{i}17240100. Later months are summed at the D level under prefix 175 and
                    // stored as c{i}175. With referencia 4 and exercicio 2019, cells 0–8 use the
                    // first key and cells 9–11 the second.
                    if (ano_corrente <= 2018) {
                        valor = getArrecadada("17240100", mes, ano_corrente, "S", 8);
                        param.put("c" + i + "17240100", valor);
                    } else {
                        valor = getArrecadada("175", mes, ano_corrente, "D", 3);
                        param.put("c" + i + "175", valor);
                    }

                    total += valor;

                    if (mes >= 12) {
                        ano_corrente++;
                        receita = "17580111";
                        mes = 0;
                    }
                    mes++;
                }
            }

            // The budget key uses the grouped code from column 1, which the code filter limits to
            // 17240100.
            param.put("p" + qry.getString(1), qry.getDouble(2));
        }

        if (Global.lancto_reo) {

            // Obtendo valors, caso exitam (lancamentos nao real)
            if (exercicio >= 2018) {
                and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('17240100')";
                redutor = "\nAND (E.REDUTOR_FUNDEB = 'N' OR E.REDUTOR_FUNDEB IS NULL)";
            } else {
                and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('17240100')";
                redutor = "\nAND SUBSTRING(f.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
            }

            int ano_anterior = ano_corrente - 1;
            sql = "SELECT SUBSTRING(d.ID_RECEITA FROM 1 FOR 8), "
                    + "sum(E.VL_JAN), sum(E.VL_FEV), "
                    + "sum(E.VL_MAR), sum(E.VL_ABR), "
                    + "sum(E.VL_MAI), sum(E.VL_JUN), "
                    + "sum(E.VL_JUL), sum(E.VL_AGO), "
                    + "sum(E.VL_SET), sum(E.VL_OUT), "
                    + "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + and_receita
                    + redutor + "\n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                    + "GROUP BY SUBSTRING(d.ID_RECEITA FROM 1 FOR 8)";

            qry = acesso.newQuery(sql);

            double total;

            while (qry.next()) {
                total = 0D;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    // Only the 17240100 cells are overwritten, for the months from referencia
                    // through December of the evolution year.
                    param.put("c" + i + "17240100", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
            }
        }
    }

    /**
     * Fills the "other taxes" line d0–d11. It covers revenue under prefix 11 minus the alínea
     * codes, collected through getArrecadadaOutros. It also writes d12 as the window total and d13
     * as the budget plus the restitution budgets for 112 and 113.
     */
    public void getOutrosTributarios(Map param) {
        String and_receita = "";
        String substring = "";
        String redutor = "";

        if (exercicio >= 2018) {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 7) NOT IN ('1118011', '1118023', '1118014', '1113031', '1113034')";
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        } else {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')";
            redutor = "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        }

        // There is no GROUP BY, so the aggregate gives one row and the monthly loop runs once.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + and_receita + "\n"
                + "AND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('11')" + redutor + "\n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0D;
        double vl_restituicao = 0d;
        // Mechendo no Hash para o mês selecionado
        int mes = Integer.parseInt(referencia);

        int ano_corrente;

        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
        }

        while (qry.next()) {

            mes = Integer.parseInt(referencia);

            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0D;
            for (int i = 0; i <= 11; i++) {

                String temp = "d" + i;
                if ("d11".equals("d" + i)) {
                    String s = "d" + i;
                }
                // The collected amount comes only from A-level prefixes 112 and 113 for the month,
                // whatever the budget filter above selected.
                valor = getArrecadadaOutros(mes, ano_corrente);
                param.put("d" + i, valor);

                total += valor;
                if (mes >= 12) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
            }
            vl_restituicao = getOrcadaRestituicao("112", true, 3);
            vl_restituicao += getOrcadaRestituicao("113", true, 3);

            // Totalizador
            param.put("d12", total);
            // Previsão
            param.put("d13", qry.getDouble(1) + vl_restituicao);
        }

        if (Global.lancto_reo) {

            if (exercicio >= 2018) {
                and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 7) NOT IN ('1118011', '1118023', '1118014', '1113031')";
                substring = " SUBSTRING(S.ID_RECEITA FROM 1 FOR 7)";
                redutor = "\nAND (E.REDUTOR_FUNDEB = 'N' OR E.REDUTOR_FUNDEB IS NULL)";
            } else {
                and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')";
                substring = " SUBSTRING(S.ID_RECEITA FROM 1 FOR 6)";
                redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
            }

            int ano_anterior = ano_corrente - 1;
            // Obtendo valors, caso exitam (lancamentos nao real)
            sql = "SELECT " + substring + ", "
                    + "E.VL_JAN, E.VL_FEV, "
                    + "E.VL_MAR, E.VL_ABR, "
                    + "E.VL_MAI, E.VL_JUN, "
                    + "E.VL_JUL, E.VL_AGO, "
                    + "E.VL_SET, E.VL_OUT, "
                    + "E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior + and_receita + "\n"
                    + "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('11')" + redutor + "\n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")";
            qry = acesso.newQuery(sql);

            double total;

            // The first evolution row replaces the collection-based d{i} cells, and each later row
            // adds to them. With referencia 4 and two rows holding April values 10 and 5, d0
            // becomes 10 and then 15.
            boolean primeiro = true;
            while (qry.next()) {
                total = 0D;
                mes = Integer.parseInt(referencia);

                for (int i = 0; i <= 11; i++) {

                    param.put("d" + i, qry.getDouble(mes + 1) + (primeiro ? 0.0D : Util.extrairDouble(param.get("d" + i))));
                    total += qry.getDouble(mes + 1);

                    if (mes > 11) {
                        break;
                    }

                    mes++;
                }

                // Previsão
                param.put("d12" + qry.getString(1), qry.getDouble(14));
                primeiro = false;
            }
        }
    }

    /**
     * Returns the month's REO/ROA postings for year ano whose A ancestor starts with 112 or 113,
     * limited to the selected organ types. No reducer flag is applied here.
     */
    public double getArrecadadaOutros(int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 3) IN ('112', '113')";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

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
                + "WHERE L.TIPO IN ('REO', 'ROA') "
                + "AND FH.ID_EXERCICIO = " + ano
                + condicao + "\n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0;
    }

    /**
     * Fills the deduction line. It writes e{i}17240100 for every month and e{i}9 only when the
     * deduction exceeds the negated transfer collection, plus s9 as the total and p9 as the
     * budget. setTotal later adds e{i}9.
     */
    public void getDeducao(Map param) {
        // Mechendo no Hash para o mês selecionado
        int mes = Integer.parseInt(referencia);
        double valor = 0;
        int ano_corrente;

        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
            mes = 1;
        }
        // Up to 2017 deductions are found by ancestor U prefixes 92, 95 and 97. From 2018 they are
        // found by the REDUTOR_FUNDEB or REDUTOR flag on the budget item.
        String condicao = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('92', '95', '97') ";

        if (exercicio > 2017) {
            condicao = "\nAND (FH.REDUTOR_FUNDEB = 'S' OR FH.REDUTOR = 'S')";

        }

        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + condicao + "\n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                + "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {

            mes = Integer.parseInt(referencia);
            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0D;
            String receita = qry.getString(1);

            for (int i = 0; i <= 11; i++) {
                if (ano_corrente >= 2018) {
                    // From 2018 the six eight-character codes are passed as one preformatted,
                    // already quoted list that is placed directly inside an IN clause.
                    receita = "'17180121', '17180151', '17180611', '17280111', '17280121', '17280131'";
                    valor = getArrecadadaDeducao_(receita, mes, ano_corrente, "D", 8);
                } else {
                    valor = getArrecadadaDeducao(receita, mes, ano_corrente, "U", 2);
                }

                double vl_trans;

                // vl_trans is the month's transfer collection with its sign flipped: code 17580111
                // from 2018, A-level 172401 before that.
                if (ano_corrente >= 2018) {
                    vl_trans = getArrecadada("17580111", mes, ano_corrente, "D", 8) * -1;
                } else {
                    vl_trans = getArrecadada("172401", mes, ano_corrente, "A", 6) * -1;
                }

                // For example, if the transfer collected 500, vl_trans is −500. A deduction of 200
                // is greater, so both e{i}9 and e{i}17240100 get 200. A deduction of −600 writes
                // only e{i}17240100. Both cases add valor to the total.
                if (valor > vl_trans) {
                    param.put("e" + i + "9", valor);
                    param.put("e" + i + "17240100", valor);
                    total += valor;
                } else {
                    param.put("e" + i + "17240100", valor);
                    total += valor;
                }

                if (mes >= 12) {
                    ano_corrente++;
                    mes = 0;
                }

                mes++;
            }

            // Obs.: a soma desta alínea reduz (deduz) a RCL
            param.put("s9", total);

            // Previsão
            param.put("p9", qry.getDouble(2));
        }

        // The loop below iterates the evolution entries read by sql2.
        if (Global.lancto_reo) {
            int ano_anterior = ano_corrente - 1;

            String redutor = "";

            // When the evolution year is 2018 or later, evolution items count only if some budget
            // item for the same revenue carries REDUTOR_FUNDEB = 'S'. Earlier years use the F
            // prefixes 95 and 97 instead.
            if (ano_anterior >= 2018) {
                redutor = "\nAND EXISTS (SELECT 1 FROM CONTABIL_FICHA_RECEITA FH WHERE FH.ID_REGRECEITA = D.ID_REGRECEITA AND FH.REDUTOR_FUNDEB = 'S')";
            } else {
                redutor = "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') ";
            }
            // Obtendo valors, caso exitam (lancamentos nao real)
            String sql2 = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 2), "
                    + "sum(E.VL_JAN), sum(E.VL_FEV), "
                    + "sum(E.VL_MAR), sum(E.VL_ABR), "
                    + "sum(E.VL_MAI), sum(E.VL_JUN), "
                    + "sum(E.VL_JUL), sum(E.VL_AGO), "
                    + "sum(E.VL_SET), sum(E.VL_OUT), "
                    + "sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + redutor + "\n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                    + "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 2)";
            qry = acesso.newQuery(sql2);
            double total = 0D;

            while (qry.next()) {
                total = 0D;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    param.put("e" + i + "9", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }

                // Previsão
                param.put("s9" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * Fills the contribution line. It writes p{i}1210 per month from getSomaContribuicao and x9 as
     * the budget, and with lancto_reo set it overlays the p{i}1210 cells.
     */
    public void getContribuicao(Map param) {

        String and = "";
        if (exercicio >= 2018) {
            and = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) in ('12100421', '12100431', '12100441')";
        } else {
            and = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";
        }
        // Organ filtering here uses the raw pre and aut literals plus O.FUNCAO = 'F', not
        // where_orgao. Grouping is by the A-level four-character prefix, so several rows are
        // possible.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + and
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + aut + ") and O.FUNCAO = 'F'\n"
                + "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double total;
        Double valor = 0D;
        // Mechendo no Hash para o mês selecionado
        int mes = Integer.parseInt(referencia);

        int ano_;

        if (mes != 12) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        // getSomaContribuicao does not depend on the current row, so every row writes the same
        // p{i}1210 values. x9 ends up holding the budget of the last row returned.
        while (qry.next()) {

            mes = Integer.parseInt(referencia);

            if (mes != 12) {
                ano_ = exercicio - 1;
            } else {
                ano_ = exercicio;
                mes = 1;
            }

            total = 0D;
            for (int i = 0; i <= 11; i++) {
                valor = getSomaContribuicao(mes, ano_);
                param.put("p" + i + "1210", valor);
                total += valor;
                if (mes >= 12) {
                    ano_++;
                    mes = 0;
                }

                mes++;
            }

            // Previsão
            param.put("x9", qry.getDouble(1));
        }

        // The overlay filters by where_orgao and the S prefix 1210, not by the pre/aut and FUNCAO
        // conditions used in the first pass.
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            // Obtendo valors, caso exitam (lancamentos nao real)
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 4), "
                    + "sum(E.VL_JAN), sum(E.VL_FEV), "
                    + "sum(E.VL_MAR), sum(E.VL_ABR), "
                    + "sum(E.VL_MAI), sum(E.VL_JUN), "
                    + "sum(E.VL_JUL), sum(E.VL_AGO), "
                    + "sum(E.VL_SET), sum(E.VL_OUT), "
                    + "sum(E.VL_NOV), sum(E.VL_DEZ), "
                    + "sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'\n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")\n"
                    + "group by 1";

            qry = acesso.newQuery(sql);
            while (qry.next()) {
                total = 0D;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    param.put("p" + i + "1210", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                // Previsão
                param.put("x9" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * Returns one month's REO/ROA postings for year ano on the three contribution codes at the S
     * level. Up to 2017 the codes are 12102907, 12102909 and 12102911. From 2018 they are
     * 12100421, 12100431 and 12100441, and the budget-item REDUTOR_FUNDEB flag is excluded instead
     * of U prefixes 95 and 97.
     */
    public double getSomaContribuicao(int mes, int ano) {

        String condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";
        String redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";

        // This test uses exercicio, not the ano argument, so every month of the window uses the
        // code set of the report's exercise.
        if (exercicio >= 2018) {
            condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) in ('12100421', '12100431', '12100441')";
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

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
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano
                + condicao
                + redutor + "\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0D;
    }

    /**
     * Fills the compensation line. It writes p{i}192210 per month from getSomaCompensacao and y9
     * as the budget. The cell key stays 192210 even when exercicio 2018 or later selects code
     * 19900311.
     */
    public void getCompensacao(Map param) {

        String and = "";
        String substring = "";

        if (exercicio >= 2018) {
            and = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = '19900311'";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        } else {
            and = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'";
            substring = " SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        }

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio
                + and
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + aut + ") and O.FUNCAO = 'F'\n"
                + "GROUP BY " + substring;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double total;
        double valor = 0D;
        // Mechendo no Hash para o mês selecionado
        int mes = Integer.parseInt(referencia);
        int ano_;

        if (mes != 12) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        while (qry.next()) {

            mes = Integer.parseInt(referencia);

            if (mes != 12) {
                ano_ = exercicio - 1;
            } else {
                ano_ = exercicio;
                mes = 1;
            }

            total = 0D;
            for (int i = 0; i <= 11; i++) {
                // The monthly value does not depend on the row, so repeated rows write identical
                // cells.
                valor = getSomaCompensacao(mes, ano_);

                param.put("p" + i + "192210", valor);
                total += valor;
                if (mes >= 12) {
                    ano_++;
                    mes = 0;
                }

                mes++;
            }

            // Previsão
            param.put("y9", qry.getDouble(1));
        }

        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            // Obtendo valors, caso exitam (lancamentos nao real)
            sql = "SELECT " + substring + ", "
                    + "sum(E.VL_JAN), sum(E.VL_FEV), "
                    + "sum(E.VL_MAR), sum(E.VL_ABR), "
                    + "sum(E.VL_MAI), sum(E.VL_JUN), "
                    + "sum(E.VL_JUL), sum(E.VL_AGO), "
                    + "sum(E.VL_SET), sum(E.VL_OUT), "
                    + "sum(E.VL_NOV), sum(E.VL_DEZ), "
                    + "sum(E.VL_PREVISAO)\n"
                    + "FROM CONTABIL_EVOLUCAO_RECEITA E\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_EXERCICIO = " + ano_anterior
                    + and
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")\ngroup by 1";
            qry = acesso.newQuery(sql);

            while (qry.next()) {
                total = 0D;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    param.put("p" + i + "192210", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                // Previsão
                param.put("y9" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * Returns one month's REO/ROA postings for year ano on the compensation code. Up to 2017 that
     * is the S prefix 192210 with U prefixes 95 and 97 excluded. From 2018 it is the D code
     * 19900311 with the REDUTOR_FUNDEB flag excluded, chosen by exercicio rather than ano.
     */
    public double getSomaCompensacao(int mes, int ano) {

        String condicao = "";
        String redutor = "";

        condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
        redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";

        if (exercicio >= 2018) {
            condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = '19900311'";
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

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
                + "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano
                + condicao
                + redutor + "\n"
                + "AND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0D;
    }

    /**
     * Returns one month's REO/ROA deduction postings for year ano. The matched prefix depends only
     * on the year: '97' before 2008, '95' from 2008 to 2014, '97' from 2015 to 2017. From 2018 the
     * prefix test is replaced entirely by FH.REDUTOR = 'S'.
     */
    public double getArrecadadaDeducao(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        if (ano < 2008) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else if (ano < 2015) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") in ('95')";
        } else {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") in ('97')";
        }

        if (ano > 2017) {
            condicao = "\nAND FH.REDUTOR = 'S'";
        }
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0D;
    }

    /**
     * Returns one month's REO/ROA deduction postings for year ano. Before 2008 it matches prefix
     * '97', and up to 2017 it matches the quoted id. From 2018 it matches the IN list carried by
     * id together with REDUTOR_FUNDEB = 'S'. Items whose U ancestor starts with 92 are always
     * excluded.
     */
    public double getArrecadadaDeducao_(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";

        if (ano < 2008) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        }

        if (ano > 2017) {
            // id já vem como lista de códigos entre aspas
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") in (" + id + ")";
            condicao += "\nAND FH.REDUTOR_FUNDEB = 'S'";
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0D;
    }

    /**
     * Returns one month's REO/ROA collections for year ano where the ancestor named by alias has a
     * code whose first quant characters equal id. For example, ("1118011", 4, 2018, "D", 7) sums
     * April 2018 postings on items coded 1118011…. U prefixes 95 and 97 and both reducer flags are
     * excluded.
     */
    public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        String condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id) + "\n"
                + "AND EXTRACT(MONTH FROM L.DATA) = " + mes
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";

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
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND (FH.REDUTOR_FUNDEB = 'N' or fh.REDUTOR_FUNDEB is null) and (FH.redutor = 'N' or fh.redutor is null) \n"
                + "AND O.TIPO_ORGAO IN (" + where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0D;
    }

    /**
     * Returns one month's restitution postings for the code prefix. Note that the argument order
     * here is (id, mes, quant, ano), unlike getArrecadada. Before 2018 restitutions are items
     * whose U ancestor starts with 92. From 2018 they are items flagged REDUTOR = 'S', reached
     * through the longer chain that includes T.
     */
    public double getReceitaRestituicao(String id, int mes, int quant, int ano) {
        if (ano < 2018) {
            String condicao = "";
            condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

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
                    + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                    + condicao + "\n"
                    + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                return qry.getDouble(1);
            }

            return 0D;
        } else {
            String condicao = "";
            condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

            String sql = "SELECT SUM(L.VALOR)\n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                    + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                    + condicao + "\n"
                    + "AND FH.REDUTOR = 'S' \n"
                    + "AND O.TIPO_ORGAO IN (" + where_orgao + ")";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                return qry.getDouble(1);
            }

            return 0D;
        }

    }

    /**
     * Computes one month's collected revenue from the accounting journal instead of postings. It
     * runs four sums over the entries for year ano, month mes and the numeric organ ids, split by
     * credit or debit side and by account prefix. The value is returned boxed, and getSubCategoria
     * unboxes it into a double.
     */
    public Double getArrecadadaDiario(String id, int mes, int ano, int quant) {
        Double credoraMais = 0d;
        Double devedoraMais = 0d;
        Double credoraMenos = 0d;
        Double devedoraMenos = 0d;
        Double calculoMais = 0d;
        Double calculoMenos = 0d;

        // Unquoted SQL aliases are case-insensitive, so D here resolves to the journal table
        // aliased d. The code prefix is therefore matched on the journal entry's own ID_RECEITA.
        String condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

        // The first two queries match the four-character account prefix 6212. conta is then
        // reassigned so the last two match the five-character prefixes 62132 and 62139.
        String conta = "'6212'";
        String sqlCredoraMais = "SELECT sum(d.VALOR) AS TOTAL \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + ano + "\n"
                + "and SUBSTRING(P.ID_PLANO, 1,4) in (" + conta + ")\n"
                + "and d.ID_ORGAO in (" + orgaoNumerico + ")\n"
                + "and d.mes = " + mes + condicao;

        String sqlDevedoraMais = "SELECT sum(d.VALOR) AS TOTAL \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA \n"
                + "where d.ID_EXERCICIO = " + ano + "\n"
                + "and SUBSTRING(P.ID_PLANO, 1,4) in (" + conta + ")\n"
                + "and d.ID_ORGAO in (" + orgaoNumerico + ")\n"
                + "and d.mes = " + mes + condicao;
        conta = "'62132','62139'";
        String sqlCredoraMenos = "SELECT sum(d.VALOR) AS TOTAL \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + ano + "\n"
                + "and SUBSTRING(P.ID_PLANO, 1,5) in (" + conta + ")\n"
                + "and d.ID_ORGAO in (" + orgaoNumerico + ")\n"
                + "and d.mes = " + mes + condicao;

        String sqlDevedoraMenos = "SELECT sum(d.VALOR) AS TOTAL \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + ano + "\n"
                + "and SUBSTRING(P.ID_PLANO, 1,5) in (" + conta + ")\n"
                + "and d.ID_ORGAO in (" + orgaoNumerico + ")\n"
                + "and d.mes = " + mes + condicao;

        EddyDataSource.Query qry1 = acesso.newQuery(sqlCredoraMais);
        if (qry1.next()) {
            credoraMais = qry1.getDouble(1);
        }

        EddyDataSource.Query qry2 = acesso.newQuery(sqlDevedoraMais);
        if (qry2.next()) {
            devedoraMais = qry2.getDouble(1);
        }

        EddyDataSource.Query qry3 = acesso.newQuery(sqlCredoraMenos);
        if (qry3.next()) {
            credoraMenos = qry3.getDouble(1);
        }

        EddyDataSource.Query qry4 = acesso.newQuery(sqlDevedoraMenos);
        if (qry4.next()) {
            devedoraMenos = qry4.getDouble(1);
        }

        // saldo das contas 6212 menos o saldo das contas 62132/62139
        calculoMais = credoraMais - devedoraMais;
        // For example, credoraMais 1000 and devedoraMais 100 give 900. devedoraMenos 50 and
        // credoraMenos 10 give 40. The method then returns 900 − 40 = 860.
        calculoMenos = devedoraMenos - credoraMenos;

        return calculoMais - calculoMenos;
    }

    /**
     * Must be called before exibirRelatorio to have any effect on the parameters.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    // cálculo do TOTAL FINAL
    public void setTotal(Map param) {

        // Resets and then adds, over all twelve month indexes, the alínea cells under the four
        // eight-character codes, the other-taxes cells d{i}, the subcategory cells for codes 12 to
        // 17 and 19, and the deduction cells e{i}9. Keys that no getter wrote are read through
        // Util.extrairDouble like the others.
        totalFinal = 0D;

        for (int i = 0; i <= 11; i++) {
            totalFinal += Util.extrairDouble(param.get("c" + i + "11180111"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "11180231"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "11180141"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "11130311"));
            totalFinal += Util.extrairDouble(param.get("d" + i));
            totalFinal += Util.extrairDouble(param.get("c" + i + "12"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "13"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "14"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "15"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "16"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "17"));
            totalFinal += Util.extrairDouble(param.get("c" + i + "19"));
            totalFinal += Util.extrairDouble(param.get("e" + i + "9"));
        }

        // The total is written to standard output in Brazilian number format. Callers get the
        // value through getTotalFinal.
        System.out.println("Total RCL: " + Util.parseSqlToBrFloat(totalFinal));
    }

    /**
     * Holds a result only after exibirRelatorio ran with somenteTotal set to true.
     */
    public double getTotalFinal() {
        return totalFinal;
    }
}
