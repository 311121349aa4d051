/*
 * Builds a twelve-month revenue report. Each figure is read with SQL from the budget lines
 * (CONTABIL_FICHA_RECEITA), the revenue entries (CONTABIL_LANCTO_RECEITA), the ledger
 * (CONTABIL_DIARIO) or the evolution table, and the report is then filled from a compiled Jasper
 * template. The constructor stores the caller's selections and shows a progress dialog.
 * exibirRelatorio turns the selection flags into where_orgao and orgaos, then calls the get*
 * methods in a fixed order, and each of them writes keyed values into one shared parameter map.
 * Every query helper embeds where_orgao, pre, aut or orgaos, so those fields must be set before
 * any helper runs. When somenteTotal is set, setTotal and setTotalAjustada add up keys from that
 * map into fields that the getters read after the run.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
 * Holds selection state and running totals for a single report run, and the exibirRelatorio method
 * drives all of it.
 */
public class RptREO_AnexoIII_2019 {

    private DlgProgresso progress;
    private Acesso acesso;
    private String referencia;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * pre, cam, aut and fun hold SQL literals. exibirRelatorio treats the exact text 'X' with
     * quotes as "not selected", and several queries paste pre and aut straight into an IN list.
     */
    private String pre = "";
    private String cam = "";
    private String aut = "";
    private String fun = "";
    /**
     * Comma-separated quoted TIPO_ORGAO letters such as 'P', 'F', built once per run and embedded
     * in almost every query below. Nothing here clears it between runs.
     */
    private String where_orgao = "";
    private String orgaoNumerico = "";
    /**
     * publica and vlPublicacao must be set through their setters before exibirRelatorio for the
     * publication line to appear.
     */
    private boolean publica;
    private String vlPublicacao;

    /**
     * Sum of the monthly keys read by setTotal; getTotalLimiteEndividamento and setTotalAjustada
     * start from it.
     */
    private double totalFinal;
    private double totalFinal2;
    double totalFinalAjustada = 0;
    /**
     * Both transfer totals are only ever added to, by getTransferencia for types "f" and "g", one
     * addition per month and per returned row.
     */
    private double totalTransferenciaIndividuais = 0;
    private double totalTransferenciaBancada = 0;
    private double totalLimiteEndividamento = 0;
    /**
     * When true, exibirRelatorio computes the totals and fills the template but neither shows nor
     * prints it.
     */
    private boolean somenteTotal;
    private int exercicio;
    /**
     * Quoted orgão codes such as '020000'. getArrecadadaDiario runs its ledger queries once for
     * each entry.
     */
    private List<String> orgaos = new ArrayList<>();

    /**
     * Only stores the arguments and opens the progress dialog. No query runs until
     * exibirRelatorio. mes is kept as text and parsed later, so it must hold digits.
     */
    public RptREO_AnexoIII_2019(Window parent, Acesso acesso, Boolean visualizar, String mes, String camara, String prefeitura, String autarquia, String fundacao, boolean somenteTotal, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.referencia = mes;
        this.pre = prefeitura;
        this.aut = autarquia;
        this.cam = camara;
        this.fun = fundacao;
        this.somenteTotal = somenteTotal;
        this.exercicio = exercicio;

        progress = new DlgProgresso(parent);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through getGraphics makes the dialog draw at once, before the long query work
        // ties up the calling thread.
        progress.update(progress.getGraphics());

    }

    /**
     * Runs the whole report. It reads the header data, builds the orgão filters, fills the
     * parameter map through the get* methods, adds the signatures and publication text, then fills
     * the template and shows or prints it. The progress dialog is disposed on every path that
     * returns normally, including the early exit when no orgão type is selected.
     */
    public synchronized void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If the orgão row is missing, the exception is only printed, so orgao, cidade and
            // estado stay null and the crest stays an empty icon.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An ImageIcon with no image set still exists, so the logo parameter gets whatever
        // getImage returns for an empty icon instead of failing.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // The one raw map that every get* method writes into. Keys are built by joining a letter,
        // a month index and a revenue code, so the template must use exactly the same spellings.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));
        // These five keys get 0.0 up front, so the previsão sum below finds them even when the
        // queries that would set x9 and y9 return no group.
        parametros.put("p7", new Double(0.0));
        parametros.put("p15", new Double(0.0));
        parametros.put("x9", new Double(0.0));
        parametros.put("y9", new Double(0.0));
        parametros.put("z9", new Double(0.0));
        // ref is one less than the reference month. For example, referencia 7 gives ref 6, which
        // selects the "JANEIRO A JUNHO / MAIO-JUNHO" title.
        int ref = Integer.parseInt(referencia) - 1;

        // Each pair of ref values maps to one bimester title. referencia 1 gives ref 0, which
        // matches no case, so the title stays the empty string.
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

        // Each selected flag adds a fixed TIPO_ORGAO letter and its orgão codes. For example, pre
        // 'P', aut 'X', fun 'F' gives where_orgao "'P', 'F'" and orgaos '020000', '050000',
        // '060000'.
        if (!pre.equals("'X'")) {
            where_orgao = "'P'";
            orgaoNumerico += orgaoNumerico.length() > 0 ? ", '020000' " : " '020000' ";
            orgaos.add("'020000'");
        }

        if (!aut.equals("'X'")) {
            where_orgao += where_orgao.length() > 0 ? ", 'A'" : "'A'";
            orgaoNumerico += orgaoNumerico.length() > 0 ? ", '030000', '040000' " : " '030000', '040000' ";
            orgaos.add("'030000'");
            orgaos.add("'040000'");
        }

        if (!fun.equals("'X'")) {
            where_orgao += where_orgao.length() > 0 ? ", 'F'" : "'F'";
            orgaoNumerico += orgaoNumerico.length() > 0 ? ", '050000', '060000' " : " '050000', '060000' ";
            orgaos.add("'050000'");
            orgaos.add("'060000'");
        }

        // The câmara flag adds nothing to the filters, so selecting only the câmara leaves
        // where_orgao empty. The run then stops before any query that would contain an empty IN
        // list.
        if (where_orgao.trim().isEmpty()) {
            progress.dispose();
            Util.mensagemAlerta("Relatório não disponível para câmara!");
            return;
        }

        // The order matters because later methods can overwrite keys of the same name, and
        // setTotal reads keys written by getAlinea, getOutrosTributarios, getSubCategoria and
        // getDeducao.
        getCategoria(parametros);
        getSubCategoria(parametros);
        getAlinea(parametros);
        getAlinea1(parametros);
        getOutrosTributarios(parametros);
        getDeducao(parametros);
        getContribuicao(parametros);
        getCompensacao(parametros);

        // The f and g transfer keys exist only from exercise 2020, so for 2019 setTotalAjustada
        // finds no f keys to add.
        if (exercicio >= 2020) {
            getTransferencia(parametros, "f");
            getTransferencia(parametros, "g");
        }

        // The totals are computed before the template is filled. A caller that only wants the
        // numbers still pays for the full query pass.
        if (somenteTotal) {
            setTotal(parametros);
            setTotalAjustada(parametros);
        }

        // This result set becomes the report's data source, so the template receives at most the
        // one row matching the exercise. All figures arrive as parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
        qry = acesso.getQuery(sql);

        String sql_as = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql_as);
        // The signature row is read without checking whether next found one.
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

        // getDescricaoCusto runs a query of its own, so the publication text costs one more round
        // trip only when publica is set.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // These are the previsão keys that add up to total_prev_atualizada. getAlinea writes
            // the six-digit p keys only for exercises before 2018, and any key that is absent is
            // logged at INFO and skipped rather than failing.
            String[] params = {"p111202", "p111305", "p111208", "d13", "p9", "p12", "p13", "p14", "p15", "p16", "p17", "p7", "p8", "p19", "x9", "y9", "z9"};

            double total_prev_atualizada = 0;
            for (String p : params) {
                // The cast expects each present value to be a Double. The get* methods store
                // doubles, which autobox to Double.
                Double d = (Double) parametros.get(p);
                if (d != null) {
                    total_prev_atualizada += d;
                } else {
                    Logger.getLogger(RptREO_AnexoIII.class.getName()).log(Level.INFO, "Parâmetro {0} nulo.", p);
                }
            }

            parametros.put("total_prev_atualizada", total_prev_atualizada);

            // The template depends on the exercise: 2020 onward uses the 2020 layout and 2019 uses
            // the 2018 layout. Earlier exercises fill nothing.
            if (exercicio >= 2019) {
                String relatorio1 = "";
                if (exercicio >= 2020) {
                    relatorio1 = "/rpt/anexoIII_publica_2020_franca.jasper";
                } else {
                    relatorio1 = "/rpt/anexoIII_publica_2018_franca.jasper";
                }
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(relatorio1), parametros, jrRS);
            }

            // JasperViewer with false does not exit the application when closed. printReport with
            // false prints with no print dialog, which is why the progress dialog is hidden first.
            if (!somenteTotal) {
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
        progress.dispose();

    }

    /**
     * Reads the PUBLICA_REO text for the current exercise and orgão from the signatures table;
     * exibirRelatorio appends it to the publication cost line.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Sums the budgeted value of the redutor lines whose revenue code at level D starts with id
     * over its first quant characters. Exercise 2018 and later selects lines by FH.REDUTOR = 'S';
     * earlier exercises use the '92' prefix of level U. The result is 0 when the query yields no
     * row.
     */
    public double getOrcadaRestituicao(String id, boolean bim, int quant) {
        String condicao = "";
        String redutor = "";

        if (exercicio >= 2018) {
            redutor = "and (FH.redutor = 'S')";
        } else {
            redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'";
        }

        // id is quoted with Util.quotarStr, so callers pass the bare code, for example "112" with
        // quant 3.
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        String sql = "SELECT SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH "
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + condicao
                + redutor
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Fills the first-digit category row. For each month of the window it writes b and e keys,
     * then s1 (total collected), p1 (budgeted plus budgeted restitution), the month labels a0 to
     * a11 and the column totals t0 to t13.
     */
    public void getCategoria(Map param) {

        //le os valores para cada substituição no rpt
        String redutor = "";
        // From 2018 the FUNDEB reduction lines are left out through the REDUTOR_FUNDEB flag.
        // Before that they are left out by the '95' and '97' prefixes at level U.
        if (exercicio >= 2018) {
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        } else {
            redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        }
        // The chain D, S, A, R, F, U, C climbs six parents up from the budget line's revenue, so
        // lines whose revenue has fewer ancestors drop out. The filter on C's first digit means at
        // most one row, with code "1", is returned.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'"
                + redutor
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        double vl_restituicao = 0;
        double soma[] = new double[12];
        int ano_corrente;
        // The window covers twelve months and ends the month before referencia. For example,
        // referencia 7 with exercise 2020 runs 07/2019 to 06/2020. referencia 12 instead runs
        // January to December of the exercise.
        int mes = Integer.parseInt(referencia);
        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
            mes = 1;
        }
        // The month advances after the label is written. Reaching month 12 resets it to 0 and
        // moves to the next year, so the following increment gives January.
        for (int i = 0; i <= 11; i++) {        
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_corrente);
            if (mes >= 12) {
                ano_corrente++;
                mes = 0;
            }
            mes++;
        }

        double total = 0;
        double total_previsto = 0;
        double total_arrecada = 0;
        // The month and year are reset for every row, so each row walks the same twelve-month
        // window as the labels.
        while (qry.next()) {
            mes = Integer.parseInt(referencia);
            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            total = 0;
            for (int i = 0; i <= 11; i++) {
                valor = getArrecadada(qry.getString(1), mes, ano_corrente, "C", 1);
                vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 1, ano_corrente);
                // The key is letter, index, code, so i = 10 with code "1" gives "b101". The b and
                // e keys receive the same sum.
                param.put("b" + i + qry.getString(1), valor + vl_restituicao);
                param.put("e" + i + qry.getString(1), valor + vl_restituicao);
                total += valor + vl_restituicao;
                if (mes >= 12) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;

                // soma, which feeds t0 to t11, adds only the collected value, while the b and e
                // keys also include the restitution.
                soma[i] += valor;

            }
            total_previsto += qry.getDouble(2);
            total_arrecada += total;
            vl_restituicao = getOrcadaRestituicao(qry.getString(1), true, 1);
            param.put("s" + qry.getString(1), total_arrecada);
            param.put("p" + qry.getString(1), total_previsto + vl_restituicao);
        }

        // When Global.lancto_reo is set, figures from the evolution table replace the
        // lancamento-based values for part of the window.
        if (Global.lancto_reo) {
            // ano_corrente is the value the label loop left. For referencia 1 to 11 that is the
            // exercise, so ano_anterior is the year before. For referencia 12 it is the next year,
            // so ano_anterior is the exercise itself.
            int ano_anterior = ano_corrente - 1;
            sql = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                    + "\ngroup by 1";

            qry = acesso.newQuery(sql);

            while (qry.next()) {
                total = 0;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    if ("c917".equals(("c" + i + qry.getString(1)))) {
                        String s = ("c" + i + qry.getString(1));
                    }
                    // Columns 2 to 13 are VL_JAN to VL_DEZ, so getDouble(mes + 1) reads calendar
                    // month mes. For referencia 7, i = 0 to 5 read July to December and the break
                    // at month 12 leaves i = 6 to 11 as set above.
                    param.put("b" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));
                    total += qry.getDouble(mes);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                    soma[i] += total;
                }
                total_previsto += qry.getDouble(14);
                total_arrecada += total;
            }
        }

        // t12 and t13 are the running sums over all category rows, the same figures written to s
        // and p for the last row.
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
        param.put("t12", total_arrecada);
        param.put("t13", total_previsto);

    }

    /**
     * Fills one row per two-digit subgroup under category 1. For each month it writes c keys from
     * either the lancamentos or the ledger, then s (total) and p (budgeted value).
     */
    public void getSubCategoria(Map param) {
        // The extra T join puts U and C one level higher than in getCategoria. The OR keeps a line
        // whose U prefix is outside 95, 97 and 93, or whose REDUTOR is set to something other than
        // 'S'. A NULL REDUTOR fails the <> test under SQL's three-valued logic.
        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'"
                + "\nAND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97', '93') or fh.REDUTOR <> 'S')"
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        int ano_corrente;
        double valor = 0;
        double vl_restituicao = 0;
        int mes = Integer.parseInt(referencia);
        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
        }
        // For referencia 12, ano_corrente stays at its pre-loop value until the first row resets
        // it. It therefore depends on whether any row came back when the lancto_reo branch reads
        // it.
        while (qry.next()) {
            mes = Integer.parseInt(referencia);
            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0;

            for (int i = 0; i <= 11; i++) {
                vl_restituicao = 0;
                // The source depends on the calendar year of the month. For example, exercise 2019
                // with referencia 7 reads July to December 2018 from the lancamentos plus
                // restitution, and January to June 2019 from the ledger through
                // getArrecadadaDiario.
                if (ano_corrente < 2019) {
                    valor = getArrecadada(qry.getString(1), mes, ano_corrente, "U", 2);
                    vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 2, ano_corrente);
                    param.put("c" + i + qry.getString(1), valor + vl_restituicao);
                } else if (ano_corrente == 2021 && exercicio == 2022 && qry.getString(1).equals("11")) {
                    valor = getArrecadadaDiario("12", mes, ano_corrente, 2);
                    param.put("c" + i + "12", valor);
                } else {
                    valor = getArrecadadaDiario(qry.getString(1), mes, ano_corrente, 2);
                    param.put("c" + i + qry.getString(1), valor);
                }
                // vl_restituicao is reset every month, so the total adds the same value that was
                // written to the c-key.
                total += valor + vl_restituicao;
                if (mes >= 12) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
            }

            // p holds only the grouped budgeted sum; the budgeted restitution read here does not
            // go into it.
            vl_restituicao = getOrcadaRestituicao(qry.getString(1), true, 2);
            param.put("s" + qry.getString(1), total);
            param.put("p" + qry.getString(1), qry.getDouble(2));
        }

        if (Global.lancto_reo) {
            int ano_anterior = ano_corrente - 1;
            // This query groups by the two-digit prefix of level S, and its c, e and d keys
            // replace values from the month loop for the months from referencia through December.
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 2), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                    + "\ngroup by 1";

            qry = acesso.newQuery(sql);

            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    if ("c917".equals(("c" + i + qry.getString(1)))) {
                        String s = ("c" + i + qry.getString(1));
                    }
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                param.put("p" + qry.getString(1), qry.getDouble(14));
            }
        }

    }

    /**
     * Fills the rows for the individual tax codes. The codes, their fallbacks to older codes and
     * the map key each month is stored under all depend on the exercise and on the calendar year
     * of the month.
     */
    public void getAlinea(Map param) {

        String and_receita = "";
        String substring = "";
        String substring2 = "";
        int mes = Integer.parseInt(referencia);
        int ano_corrente;
        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
        }

        // For exercise 2022 on, and_receita ends with an OR. Since AND binds tighter, the WHERE
        // becomes: current-exercise lines in the listed two-digit groups minus the five six-digit
        // codes, OR lines of the window's first year in the five seven-digit codes, with the
        // TIPO_ORGAO test applied to the whole group.
        if (exercicio >= 2022) {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) IN ('11','12','13','14','15','16','17','19')"
                    + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 6) NOT IN ('121502','121550','121551','121553','121554')";
            and_receita += " OR FH.ID_EXERCICIO = "+(ano_corrente)
                    + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 7) IN ('1118011', '1118023', '1118014', '1113031', '1113034')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 7)";
            substring2 = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        } else if ((exercicio >= 2018) && (exercicio < 2022)) {
            // From 2018 to 2021 only the five seven-digit codes are read. The eight-digit code in
            // the third column names the keys.
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 7) IN ('1118011', '1118023', '1118014', '1113031', '1113034')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 7)";
            substring2 = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        } else {
            // Before 2018 the rows are the four six-digit codes at level A, and substring2 stays
            // empty.
            and_receita = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111305', '111208', '111204')";
            substring = " SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        }

        String sql = "";
        // Column 1 is the grouping code, column 2 the budgeted sum and column 3 the eight-digit
        // code. Grouping by both codes gives one row per eight-digit code.
        sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA)"+", "+substring2
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE (FH.ID_EXERCICIO = " + exercicio + and_receita + ")"
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                + "\nGROUP BY " + substring + ", " + substring2;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        double vl_restituicao = 0;
        int x = 0;
        while (qry.next()) {
            x++;
            mes = Integer.parseInt(referencia);
            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0;
            // Codes starting with "9" skip the month loop but still get s (0) and p keys below.
            if (!qry.getString(1).substring(0, 1).equals("9")) {

                for (int i = 0; i <= 11; i++) {
                    if (exercicio >= 2018) {
                        String id_receita = qry.getString(1);
                        // Code 1113031 is looked up by its six-digit prefix 111303, and all the
                        // others by their full seven digits.
                        if (id_receita.equals("1113031")) {
                            valor = getArrecadada(qry.getString(1).substring(0, 6), mes, ano_corrente, "D", 6);
                            vl_restituicao = getReceitaRestituicao(qry.getString(1).substring(0, 6), mes, 6, ano_corrente);
                        } else {
                            valor = getArrecadada(qry.getString(1), mes, ano_corrente, "D", 7);
                            vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 7, ano_corrente);
                        }

                        // Only a month with exactly zero collected falls back to the older
                        // six-digit code at level A, with pairs 1118011 to 111202, 1118023 to
                        // 111305, 1118014 to 111208 and 1113031 to 111204.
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
                        vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 6, ano_corrente);
                    }

                    if ("c917".equals(("c" + i + qry.getString(1)))) {
                        String s = ("c" + i + qry.getString(1));
                    }
                    
                    // In 2022, months of 2022 with a positive value move the new eight-digit codes
                    // onto the keys setTotal reads. For example, 11125001 in month i is stored as
                    // c{i}11180111. Unmatched codes, and 11130311, keep their own code.
                    if (exercicio == 2022 && ano_corrente == 2022 && valor > 0) {
                        String campo = qry.getString(3);
                        switch (campo) {
                            case "11125001": 
                                campo = "11180111";
                                break;
                            case "11145111": 
                                campo =  "11180231";
                                break;
                            case "11125301": 
                                campo =  "11180141";
                                break;
                            case "11130311": 
                                campo =  "11130311";
                                break;
                        }
                        param.put("c" + i + campo, valor + vl_restituicao);
                    } else {
                        // Otherwise, months before 2022 use the eight-digit code, and the rest,
                        // including 2022 months with a zero value, use the column 1 code.
                        if (exercicio >= 2018 && ano_corrente < 2022) {
                            param.put("c" + i + qry.getString(3), valor + vl_restituicao);
                        } else {
                            param.put("c" + i + qry.getString(1), valor + vl_restituicao);
                        }
                    }
                    
                    total += valor + vl_restituicao;
                    if (mes >= 12) {
                        ano_corrente++;
                        mes = 0;
                    }
                    mes++;
                }
            }
            // From 2018 the totals are keyed by the eight-digit code, and p adds the budgeted
            // restitution found by comparing its first seven characters.
            if (exercicio >= 2018) {
                vl_restituicao = getOrcadaRestituicao(qry.getString(3), true, 7);
                param.put("s" + qry.getString(3), total);
                param.put("p" + qry.getString(3), qry.getDouble(2) + vl_restituicao);
            } else {
                vl_restituicao = getOrcadaRestituicao(qry.getString(1), true, 6);
                param.put("s" + qry.getString(1), total);
                param.put("p" + qry.getString(1), qry.getDouble(2) + vl_restituicao);
            }
        }

        if (Global.lancto_reo) {
            // Under lancto_reo, the prior-year evolution values override the c, d and e keys. This
            // query has no revenue filter and sums the evolution rows of the orgãos per code, so
            // each code is applied once.
            int ano_anterior = ano_corrente - 1;
            if (exercicio >= 2018) {
                substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
            } else {
                substring = " SUBSTRING(s.ID_RECEITA FROM 1 FOR 6)";
            }
            sql = "SELECT " + substring + ", sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                    + "\ngroup by 1";

            qry = acesso.newQuery(sql);

            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    if ("c917".equals(("c" + i + qry.getString(1)))) {
                        String s = ("c" + i + qry.getString(1));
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
     * Fills the 17240100 transfer row, reading the budget of the window's first year and then
     * per-month collections whose source code changes after 2018.
     */
    public void getAlinea1(Map param) {
        String and_receita = "";
        String redutor = "";
        int mes = Integer.parseInt(referencia);
        int ano_corrente;
        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
        }

        // Both branches filter the same S code; only the reduction filter differs by year. The
        // query reads exercise ano_corrente, which is the exercise minus one unless referencia is
        // 12.
        if (ano_corrente >= 2018) {
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17240100')";
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        } else {
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17240100')";
            redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        }

        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + ano_corrente
                + and_receita
                + redutor
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        while (qry.next()) {
            mes = Integer.parseInt(referencia);
            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0;

            String receita = qry.getString(1);

            if (!qry.getString(1).substring(0, 1).equals("9")) {
                for (int i = 0; i <= 11; i++) {
                    
                    // For example, exercise 2019 with referencia 7 reads July to December 2018 as
                    // S code 17240100 into c0 to c5 17240100, and January to June 2019 as D prefix
                    // 175 into c6 to c11 175.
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
            // p is keyed by the row's eight-digit code, so it is p17240100 when the row exists.
            param.put("p" + qry.getString(1), qry.getDouble(2));
        }

        // Evolution values overwrite only c{i}17240100, from referencia through December.
        // ano_anterior uses ano_corrente as left by the row loop.
        if (Global.lancto_reo) {
            if (exercicio >= 2018) {
                and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('17240100')";
                redutor = "\nAND (E.REDUTOR_FUNDEB = 'N' OR E.REDUTOR_FUNDEB IS NULL)";
            } else {
                and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('17240100')";
                redutor = "\nAND SUBSTRING(f.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
            }
            int ano_anterior = ano_corrente - 1;

            sql = "SELECT SUBSTRING(d.ID_RECEITA FROM 1 FOR 8), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + and_receita
                    + redutor
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                    + "\nGROUP BY SUBSTRING(d.ID_RECEITA FROM 1 FOR 8)";
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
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
     * Fills the d row for the other tax revenue. d0 to d11 come from the monthly sum of level-A
     * codes 112 and 113, d12 is their total, and d13 is the budget of group 11 outside the four
     * alinea codes plus the budgeted restitution of 112 and 113.
     */
    public void getOutrosTributarios(Map param) {
        String and_receita = "";
        String substring = "";
        String redutor = "";
        if (exercicio >= 2018) {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 7) NOT IN ('1118011', '1118023', '1118014', '1113031')";
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        } else {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 6) NOT IN ('111202', '111305', '111208', '111204')";
            redutor = "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";

        }

        // An aggregate with no GROUP BY always yields one row in SQL, so the loop below runs once
        // and the d keys are always written.
        String sql = "SELECT SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + and_receita
                + "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('11')"
                + redutor
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        int ano_corrente;
        double valor = 0;
        double vl_restituicao = 0;
        int mes = Integer.parseInt(referencia);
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

            double total = 0;
            for (int i = 0; i <= 11; i++) {

                String temp = "d" + i;
                if ("d11".equals(("d" + i))) {
                    String s = ("d" + i);
                }

                // The value depends only on month and year. The same query runs for each month
                // index, and nothing from the budget row enters it.
                valor = getArrecadadaOutros(mes, ano_corrente);
                param.put("d" + i, valor);

                total += valor;
                if (mes >= 12) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
            }
            // The restitution lookups compare the first three characters of level D against 112
            // and 113.
            vl_restituicao = getOrcadaRestituicao("112", true, 3);
            vl_restituicao += getOrcadaRestituicao("113", true, 3);
            param.put("d12", total);
            param.put("d13", qry.getDouble(1) + vl_restituicao);
        }

        // This query has no aggregate, so it returns one row per evolution record under group 11
        // outside the alinea codes.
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

            sql = "SELECT " + substring + ", E.VL_JAN, E.VL_FEV, E.VL_MAR, E.VL_ABR, E.VL_MAI, E.VL_JUN, E.VL_JUL, E.VL_AGO, E.VL_SET, E.VL_OUT, E.VL_NOV, E.VL_DEZ, E.VL_PREVISAO"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + and_receita
                    + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 2) IN ('11')"
                    + redutor
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

            qry = acesso.newQuery(sql);

            boolean primeiro = true;
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    // The first row replaces d{i} and each later row adds to it. For example, with
                    // referencia 7 and two rows holding 100 and 40 for July, d0 ends at 140.
                    param.put("d" + i, qry.getDouble(mes + 1) + (primeiro ? 0.0D : Util.extrairDouble(param.get("d" + i))));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                // d12 is suffixed with each row's code and holds its previsão. A repeated code
                // keeps the last row's value.
                param.put("d12" + qry.getString(1), qry.getDouble(14));
                primeiro = false;
            }
        }
    }

    /**
     * Sums collected REO and ROA entries for the month and year whose level-A code starts with 112
     * or 113, for the selected orgão types. It returns 0 when the query yields no row.
     */
    public double getArrecadadaOutros(int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 3) IN ('112', '113')";

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Fills the deduction row. Each month's deducted value goes to e{i}17240100, and also to e{i}9
     * when it is greater than the negated transfer value. s9 and p9 receive the total and the
     * budget.
     */
    public void getDeducao(Map param) {
        int mes = Integer.parseInt(referencia);
        int ano_corrente;
        double valor = 0;

        if (mes != 12) {
            ano_corrente = exercicio - 1;
        } else {
            ano_corrente = exercicio;
            mes = 1;
        }

        // The filter is chosen by the window's first year: before 2018 the U prefixes 92, 95 and
        // 97, from 2018 either reduction flag set to 'S'.
        String condicao = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('92', '95', '97') ";
        if (ano_corrente > 2017) {
            condicao = "\nAND (FH.REDUTOR_FUNDEB = 'S' OR FH.REDUTOR = 'S')";
        }

        String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + ano_corrente
                + condicao
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                + "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            mes = Integer.parseInt(referencia);
            if (mes != 12) {
                ano_corrente = exercicio - 1;
            } else {
                ano_corrente = exercicio;
                mes = 1;
            }

            double total = 0;
            String receita = qry.getString(1);
            for (int i = 0; i <= 11; i++) {
                // Each month picks its code list by calendar year. For 2022 on and for 2018 to
                // 2021 the list is passed pre-quoted for an IN test. Earlier years use the row's
                // two-digit U code through getArrecadadaDeducao.
                if (ano_corrente >= 2022) {
                    receita = "'175152','175150','171151','171152','172150','172151', '172152'";
                    valor = getArrecadadaDeducao_(receita, mes, ano_corrente, "D", 6);
                } else if (ano_corrente >= 2018){
                    receita = "'17180121', '17180151', '17180611', '17280111', '17280121', '17280131'";
                    valor = getArrecadadaDeducao_(receita, mes, ano_corrente, "D", 8);
                } else {
                    valor = getArrecadadaDeducao(receita, mes, ano_corrente, "U", 2);
                }

                // vl_trans is the collected value of the transfer codes with its sign flipped, and
                // its codes also change with the year.
                double vl_trans;
                if (ano_corrente >= 2022) {
                    vl_trans = getArrecadada("'17115111'", mes, ano_corrente, "D", 8) * -1;
                    vl_trans += getArrecadada("'175152','175150','171151','171152','172150','172151', '172152'", mes, ano_corrente, "D", 6) * -1;
                } else if (ano_corrente >= 2018) {
                    vl_trans = getArrecadada("'17580111'", mes, ano_corrente, "D", 8) * -1;
                } else {
                    vl_trans = getArrecadada("'172401'", mes, ano_corrente, "A", 6) * -1;
                }

                // For example, if the transfer codes collect 300, vl_trans is -300. A deduction of
                // -200 is greater, so e{i}9 and e{i}17240100 are written; a deduction of -500
                // writes only e{i}17240100.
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

            // With several U groups, the last row's total and budget are the ones left in s9 and
            // p9.
            param.put("s9", total);
            param.put("p9", qry.getDouble(2));
        }

        if (Global.lancto_reo) {
            int ano_anterior = ano_corrente - 1;

            String redutor = "";
            if (ano_anterior >= 2018) {
                // The EXISTS test correlates only on the revenue record, so a REDUTOR_FUNDEB flag
                // on any budget line of that revenue, in any exercise or orgão, lets its evolution
                // row through.
                redutor = "\nAND EXISTS (SELECT 1 FROM CONTABIL_FICHA_RECEITA FH WHERE FH.ID_REGRECEITA = D.ID_REGRECEITA AND FH.REDUTOR_FUNDEB = 'S')";
            } else {
                redutor = "\nAND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') ";
            }
            String sql2 = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 2), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + redutor
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                    + "\nGROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 2)";
            qry = acesso.newQuery(sql2);
            double total = 0;
            while (qry.next()) {
                total = 0;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    // e{i}9 from the evolution table replaces the value from the month loop for
                    // months referencia through December, whatever the comparison above decided.
                    param.put("e" + i + "9", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                param.put("s9" + qry.getString(1), qry.getDouble(14));
            }
        }
    }

    /**
     * Fills the 1210 contribution row. x9 gets the budgeted sum and p{i}1210 the monthly
     * collections. Orgão types come from pre and aut directly plus FUNCAO 'F', so the fundação
     * flag has no effect here.
     */
    public void getContribuicao(Map param) {
        String and = "";
        if (exercicio >= 2018) {
            and = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) in ('12100421', '12100431', '12100441')";
        } else {
            and = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";
        }

        // With pre 'P' and aut 'X' the test reads TIPO_ORGAO IN ('P','X'), so a deselected flag
        // adds its 'X' marker to the list instead of dropping out.
        String sql = "SELECT SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + and
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + aut + ") and O.FUNCAO = 'F'"
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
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

            double total = 0;
            for (int i = 0; i <= 11; i++) {
                // The monthly value depends only on month and year. getSomaContribuicao picks its
                // code list by the report's exercise.
                valor = getSomaContribuicao(mes, ano_);
                param.put("p" + i + "1210", valor);
                total += valor;
                if (mes >= 12) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // This query has a GROUP BY, so when nothing matches the loop never runs and x9 keeps
            // the 0.0 set in exibirRelatorio.
            param.put("x9", qry.getDouble(1));
        }

        // The evolution override filters by where_orgao rather than pre and aut, and adds an x9
        // key suffixed with the code holding its previsão.
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            sql = "SELECT SUBSTRING(s.ID_RECEITA FROM 1 FOR 4), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210'"
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                    + "\ngroup by 1";

            qry = acesso.newQuery(sql);
            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    param.put("p" + i + "1210", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                param.put("x9" + qry.getString(1), qry.getDouble(14));
            }

        }

    }

    /**
     * Sums one month's collected REO and ROA entries on the three contribution codes for pre and
     * aut orgãos with FUNCAO 'F'. It returns 0 when the query yields no row.
     */
    public double getSomaContribuicao(int mes, int ano) {
        String condicao = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";
        String redutor = "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
        // The code list follows the report's exercise, not ano. For exercise 2018 or later, months
        // of an earlier year are still read with the post-2018 codes.
        if (exercicio >= 2018) {
            condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) in ('12100421', '12100431', '12100441')";
            redutor = "\nAND (FH.REDUTOR_FUNDEB = 'N' OR FH.REDUTOR_FUNDEB IS NULL)";
        }
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano
                + condicao
                + redutor
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Fills the compensation row the same way as getContribuicao: y9 gets the budget and
     * p{i}192210 the monthly sums. The key keeps the six-digit code 192210 even when exercise 2018
     * or later filters on 19900311.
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

        String sql = "SELECT SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + and
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + aut + ") and O.FUNCAO = 'F'"
                + "\nGROUP BY " + substring;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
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

            double total = 0;
            for (int i = 0; i <= 11; i++) {
                // Each call runs one query; the twelve calls walk the window from referencia,
                // rolling into the next year after December.
                valor = getSomaCompensacao(mes, ano_);
                param.put("p" + i + "192210", valor);
                total += valor;
                if (mes >= 12) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
            // With no matching group, y9 keeps the 0.0 preset in exibirRelatorio.
            param.put("y9", qry.getDouble(1));
        }

        // The same code filter is reused on the evolution table, but with where_orgao instead of
        // pre and aut.
        if (Global.lancto_reo) {
            int ano_anterior = ano_ - 1;
            sql = "SELECT " + substring + ", sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + and
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")"
                    + "\ngroup by 1";

            qry = acesso.newQuery(sql);

            while (qry.next()) {
                double total = 0;
                mes = Integer.parseInt(referencia);
                for (int i = 0; i <= 11; i++) {
                    param.put("p" + i + "192210", qry.getDouble(mes + 1));
                    total += qry.getDouble(mes + 1);
                    if (mes > 11) {
                        break;
                    }
                    mes++;
                }
                param.put("y9" + qry.getString(1), qry.getDouble(14));

            }
        }

    }

    /**
     * Sums one month's compensation entries. As in getSomaContribuicao, the code filter follows
     * the report's exercise, not the year asked for.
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

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano
                + condicao
                + redutor
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Sums one month's REO and ROA entries for the selected orgão types, filtered by a fixed
     * prefix chosen by ano. Before 2008 it is '97', from 2008 to 2014 '95', from 2015 to 2017 '97'
     * at the given alias and length, and after 2017 the prefix test is replaced by FH.REDUTOR =
     * 'S'.
     */
    public double getArrecadadaDeducao(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        if (ano < 2008) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else {
            if (ano < 2015) {
                condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") in ('95')";
            } else {
                condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") in ('97')";
            }
        }

        // This assignment drops the prefix condition built above instead of adding to it.
        if (ano > 2017) {
            condicao = "\nAND FH.REDUTOR = 'S'";
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Variant used from 2018. After 2017, id must be a ready-made quoted list such as "'17180121',
     * '17180151'" for the IN test, and only REDUTOR_FUNDEB lines count. Level-U prefix 92 is
     * always excluded.
     */
    public double getArrecadadaDeducao_(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";
        if (ano < 2008) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = '97'";
        } else {
            // Between 2008 and 2017, id is a bare code quoted here for an equality test.
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        }

        if (ano > 2017) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") in (" + id + ")";
            condicao += "\nAND FH.REDUTOR_FUNDEB = 'S'";
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Sums one month's REO and ROA entries for the selected orgão types, excluding U prefixes 95
     * and 97 and any line flagged with either reduction marker.
     */
    public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";

        // A single quote in id marks a caller-built list. For example, "'17580111'" becomes IN
        // ('17580111'), while "175" is quoted and compared with =.
        if (id.indexOf("'") > -1) {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") in (" + id + ")";
        } else {
            condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND (FH.REDUTOR_FUNDEB = 'N' or fh.REDUTOR_FUNDEB is null)"
                + " and (FH.redutor = 'N' or fh.redutor is null) "
                + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

    /**
     * Sums one month's restitution entries whose level-D code starts with id. Before 2018 they are
     * picked by U prefix 92; from 2018 by FH.REDUTOR = 'S'. It returns 0 when the query yields no
     * row.
     */
    public double getReceitaRestituicao(String id, int mes, int quant, int ano) {
        if (ano < 2018) {
            String condicao = "";

            condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

            String sql = "SELECT SUM(L.VALOR)"
                    + "\nFROM CONTABIL_LANCTO_RECEITA L"
                    + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                    + condicao
                    + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (!qry.next()) {
                return 0;
            } else {
                return qry.getDouble(1);
            }
        } else {
            String condicao = "";

            condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

            // This chain adds a T level, so U and C sit one level higher than in the pre-2018
            // query above.
            String sql = "SELECT SUM(L.VALOR)"
                    + "\nFROM CONTABIL_LANCTO_RECEITA L"
                    + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                    + condicao
                    + "\nAND FH.REDUTOR = 'S' "
                    + "\nAND O.TIPO_ORGAO IN (" + where_orgao + ")";

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (!qry.next()) {
                return 0;
            } else {
                return qry.getDouble(1);
            }

        }

    }

    /**
     * Computes one month's revenue from the ledger for the given code prefix. It adds up four
     * query results over every entry in orgaos and returns (credits - debits on the 6212 accounts)
     * - (debits - credits on the 62132 and 62139 accounts).
     */
    public Double getArrecadadaDiario(String id, int mes, int ano, int quant) {

        Double credoraMais = 0.0;
        Double devedoraMais = 0.0;
        Double credoraMenos = 0.0;
        Double devedoraMenos = 0.0;
        Double calculoMais = 0.0;
        Double calculoMenos = 0.0;

        // CONTABIL_DIARIO is aliased d. Unquoted SQL aliases ignore case, so D.ID_RECEITA here is
        // the ledger row's own revenue code.
        String condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        // Each orgão code runs four queries, so a twelve-month row with three selected codes
        // issues 144 queries.
        for (String o : orgaos) {
            String conta = "'6212'";

            String sqlCredoraMais = "SELECT coalesce(sum(d.VALOR),0) AS TOTAL "
                    + "\nfrom CONTABIL_DIARIO d "
                    + "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA "
                    + "\nwhere d.ID_EXERCICIO = " + ano
                    + "\nand SUBSTRING(P.ID_PLANO, 1,4) in (" + conta + ")"
                    + "\nand d.ID_ORGAO in (" + o + ")"
                    + "\nand d.mes = " + mes
                    + condicao;

            String sqlDevedoraMais = "SELECT coalesce(sum(d.VALOR),0) AS TOTAL "
                    + "\nfrom CONTABIL_DIARIO d "
                    + "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA "
                    + "\nwhere d.ID_EXERCICIO = " + ano
                    + "\nand SUBSTRING(P.ID_PLANO, 1,4) in (" + conta + ")"
                    + "\nand d.ID_ORGAO in (" + o + ")"
                    + "\nand d.mes = " + mes
                    + condicao;

            conta = "'62132','62139'";

            String sqlCredoraMenos = "SELECT coalesce(sum(d.VALOR),0) AS TOTAL "
                    + "\nfrom CONTABIL_DIARIO d "
                    + "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA "
                    + "\nwhere d.ID_EXERCICIO = " + ano
                    + "\nand SUBSTRING(P.ID_PLANO, 1,5) in (" + conta + ")"
                    + "\nand d.ID_ORGAO in (" + o + ")"
                    + "\nand d.mes = " + mes
                    + condicao;

            String sqlDevedoraMenos = "SELECT coalesce(sum(d.VALOR),0) AS TOTAL "
                    + "\nfrom CONTABIL_DIARIO d "
                    + "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_DEVEDORA"
                    + "\nwhere d.ID_EXERCICIO = " + ano
                    + "\nand SUBSTRING(P.ID_PLANO, 1,5) in (" + conta + ")"
                    + "\nand d.ID_ORGAO in (" + o + ")"
                    + "\nand d.mes = " + mes
                    + condicao;

            EddyDataSource.Query qry1 = acesso.newQuery(sqlCredoraMais);
            if (qry1.next()) {
                credoraMais = credoraMais + qry1.getDouble(1);
            }

            EddyDataSource.Query qry2 = acesso.newQuery(sqlDevedoraMais);
            if (qry2.next()) {
                devedoraMais = devedoraMais + qry2.getDouble(1);
            }

            EddyDataSource.Query qry3 = acesso.newQuery(sqlCredoraMenos);
            if (qry3.next()) {
                credoraMenos = credoraMenos + qry3.getDouble(1);
            }

            EddyDataSource.Query qry4 = acesso.newQuery(sqlDevedoraMenos);
            if (qry4.next()) {
                devedoraMenos = devedoraMenos + qry4.getDouble(1);
            }

        }

        // For example, credits 1000 and debits 100 on 6212 give 900, and debits 50 with credits 10
        // on 62132/62139 give 40, so the month returns 860.
        calculoMais = credoraMais - devedoraMais;
        calculoMenos = devedoraMenos - credoraMenos;
        return calculoMais - calculoMenos;

    }

    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Adds the revenue keys for all twelve months: the four remapped tax codes from getAlinea,
     * d{i}, the subgroup keys c{i}12 to c{i}19 shown, and the deduction e{i}9. It must run after
     * the get* methods, and any absent key goes to Util.extrairDouble as null.
     */
    public void setTotal(Map param) {
        totalFinal = 0;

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

        System.out.println("Total RCL: " + Util.parseSqlToBrFloat(totalFinal));

    }

    public double getTotalFinal() {
        return totalFinal;
    }

    /**
     * Adds the monthly "f" transfer keys to totalFinal, so setTotal must run first. The f keys
     * exist only when getTransferencia ran, from exercise 2020.
     */
    public void setTotalAjustada(Map param) {
        totalFinalAjustada = 0;
        double totalFinal = getTotalFinal();

        for (int i = 0; i <= 11; i++) {
            totalFinalAjustada += Util.extrairDouble(param.get("f" + i + "9"));
        }

        totalFinalAjustada += totalFinal;
    }

    public double getTotalFinalAjustada() {
        return totalFinalAjustada;
    }

    /**
     * Stores the result in totalLimiteEndividamento, which getTotalLimitePessoal reads, so this
     * getter must be called first.
     */
    public double getTotalLimiteEndividamento() {
        totalLimiteEndividamento = totalFinal - totalTransferenciaIndividuais;
        return totalLimiteEndividamento;
    }

    /**
     * Reads the field set by getTotalLimiteEndividamento; before that call it is 0 and the result
     * is just the negated bancada total.
     */
    public double getTotalLimitePessoal() {
        return totalLimiteEndividamento - totalTransferenciaBancada;
    }

    /**
     * For type "f" (aplicação digits 800) or "g" (digits 900), writes the monthly transfer values
     * to keys such as f{i}9 and adds each one to the matching total field. The budget query only
     * controls how many times the window is walked.
     */
    public void getTransferencia(Map param, String tipo) {
        String and = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) in ('1')";
        if (tipo.equals("f")) {
            and += "\n AND (substring(FH.ID_APLICACAO FROM 3 FOR 3) = '800') ";
        } else {
            and += "\n AND (substring(FH.ID_APLICACAO FROM 3 FOR 3) = '900') ";
        }

        String sql = "SELECT SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + exercicio
                + and
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + aut + ") "
                + "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_ = exercicio;
        // Each returned group walks the whole window again, so more than one group adds the months
        // to the totals more than once.
        while (qry.next()) {
            mes = Integer.parseInt(referencia);
            ano_ = exercicio;
            // Starting at 13 makes the first decrement give December. For referencia 12 that is
            // December of the exercise; for referencia 1 the year also drops, giving December of
            // the previous year.
            if (mes == 12) {
                mes = 13;
            } else if (mes == 1) {
                mes = 13;
                ano_--;
            }
            // Walks backward from the last month of the window, filling i from 11 down to
            // 0. For example, referencia 6 with exercício 2020: i = 11..7 are May–January 2020,
            // then i = 6..0 are December–June 2019.
            for (int i = 11; -1 < i; i--) {
                mes--;
                valor = getSomaTransferencia(mes, ano_, tipo);
                param.put(tipo + i + "9", valor);
                if (tipo.equals("f")) {
                    totalTransferenciaIndividuais += valor;
                } else {
                    totalTransferenciaBancada += valor;
                }

                if (mes == 1) {
                    mes = 13;
                    ano_--;
                }
            }
        }
    }

    /**
     * Sums one month's REO and ROA entries under category 1 for the aplicação digits of the type,
     * for pre and aut orgão types. It returns 0 when the query yields no row.
     */
    public double getSomaTransferencia(int mes, int ano, String tipo) {
        String condicao = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) in ('1')";
        if (tipo.equals("f")) {
            condicao += "\n AND (substring(FH.ID_APLICACAO FROM 3 FOR 3) = '800')";
        } else {
            condicao += "\n AND (substring(FH.ID_APLICACAO FROM 3 FOR 3) = '900')";
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') and FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND O.TIPO_ORGAO IN (" + pre + "," + aut + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }

    }

}
