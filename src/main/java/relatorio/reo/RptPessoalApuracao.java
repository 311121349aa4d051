/*
 * Builds a personnel expenditure report from the accounting ledger, then shows it in a viewer or
 * sends it to the printer. The constructor stores the reference month, the organ list, the
 * bimester code and the output mode, and opens a progress dialog. exibirRelatorio reads the organ
 * header and the signatures. It then calls getVenctos, getContratacaoTerceirizacao,
 * getAgentePolitico and getEncargos in turn, and all four fill one shared parameter map. Each of
 * them walks a twelve-month window set by the reference month and stores one ledger sum per month
 * under a letter-and-index key. The map then goes to a compiled Jasper report.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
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
 * State set by the constructor is read by every query helper: where limits the organs and
 * referencia fixes the month window.
 */
public class RptPessoalApuracao {

    /**
     * Opened and shown by the constructor, advanced by exibirRelatorio and disposed at its end.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    /**
     * Text placed as is inside R.ID_ORGAO IN (...) by every ledger query, so it must already be a
     * valid SQL list of organ ids.
     */
    private String where = "";
    private String ano;
    /**
     * Reference month as text. Each monthly builder parses it with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException from the first builder.
     */
    private String referencia;
    /**
     * Month code from "1" to "12" that picks the bimester title. Any other value leaves the title
     * empty.
     */
    private String ref;
    /**
     * True shows the report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Only stores the arguments and opens the progress dialog. No data is read until
     * exibirRelatorio is called.
     */
    public RptPessoalApuracao(Dialog dlg, Acesso acessoSistema, Boolean visualizar, String mes, String condicao, String ref) {
        acesso = acessoSistema;
        ver_tela = visualizar;
        referencia = mes;
        where = condicao;
        this.ref = ref;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once through its own Graphics instead of waiting for a later
        // repaint, so the label is visible while the report work runs.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null, secretaria = null, setor = null, estado = null,
                orgao = null, nome_bim = "";

        // The numeric getters below rely on the column order NOME, BRASAO, CIDADE, ESTADO.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.sql.ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // If a read fails, the exception is only logged, and orgao, cidade, estado and the
            // logo bytes keep their null starting values.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // A default ImageIcon holds no image, so without BRASAO bytes the logo parameter is null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        // Gives the user name, then " - ", then today's date in the format that
        // Util.parseSqlToBrDate produces.
        usuario_data += Util.parseSqlToBrDate(new Date());


        // Both months of a bimester map to one title that runs from January to that bimester's
        // last month. For ref "7" or "8" the title reads JANEIRO A AGOSTO with BIMESTRE
        // JULHO-AGOSTO. The test compares strings, so "07" matches nothing and leaves nome_bim
        // empty.
        if ((ref.equals("1") || ref.equals("2"))) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if ((ref.equals("3") || ref.equals("4"))) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if ((ref.equals("5") || ref.equals("6"))) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if ((ref.equals("7") || ref.equals("8"))) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if ((ref.equals("9") || ref.equals("10"))) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if ((ref.equals("11") || ref.equals("12"))) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        // Keys put here must match the parameter names declared in the compiled report. The four
        // builders below add their monthly figures to this same map.
        Map parametros = new HashMap();

        parametros.put("orgao", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", nome_bim);

        /* ja salva a assinatura. */
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  "
                + "FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // Only the first row returned is read, and its six name and role columns go straight into
        // the signature parameters.
        qry_as.next();//so tem uma linha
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

        // The bar advances one step after each of the four monthly builders. Together those
        // builders run 228 ledger queries, one per month per series, and the s series runs two per
        // month.
        progress.setMaxProgress(7);
        getVenctos(parametros);
        progress.setProgress(1);
        getContratacaoTerceirizacao(parametros);
        progress.setProgress(2);
        getAgentePolitico(parametros);
        progress.setProgress(3);
        getEncargos(parametros);
        progress.setProgress(4);

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;
        try {
            // The report rows come from this EXERCICIO query filtered on the current exercise.
            // Every figure shown comes from parametros.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is read from the classpath at /rpt/pessoal_apuracao.jasper.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/pessoal_apuracao.jasper"), parametros, jrRS);
            if (ver_tela) {
                // The second argument false keeps the application running when the viewer window
                // is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden first because printReport with false prints at once, with no print
                // dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // A failure while filling, viewing or printing ends here with one error dialog and a
            // log line. The progress dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * Writes two series over the same months. Labels a0 to a11 hold MM/year, and totals b0319011
     * to b11319011 hold the ledger sums, so index i of both series refers to the same month.
     */
    public void getVenctos(Map parametros) {

        double valor = 0d;
        int anoIter;
        int mes = Integer.parseInt(referencia);

        // With referencia 5 and exercise E, the window starts at 05/(E-1), runs to 12/(E-1), wraps
        // to 01/E and stops at 04/E. With referencia 1 there is no previous-year part, and the
        // window is 01/E to 12/E.
        if (mes > 1) {
            anoIter = Global.exercicio - 1;
        } else {
            anoIter = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            parametros.put("a" + i, Util.formatar("00", mes) + "/" + anoIter);
            // After December the year advances and mes is set to 0, so the increment below gives
            // 1.
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        // Reset to the same start so the totals line up with labels a0 to a11.
        mes = Integer.parseInt(referencia);
        if (mes > 1) {
            anoIter = Global.exercicio - 1;
        } else {
            anoIter = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            valor = getTotalVenctos(mes, anoIter);
            parametros.put("b" + i + "319011", valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Sums debit minus credit for one month and exercise over plans that start with 3319011 or
     * 331901699. Plans starting with 331901160 also begin with 3319011 but are excluded here,
     * because getAgentePolitico totals them under the e keys.
     */
    public double getTotalVenctos(int mes, int ano) {
        String condicao = "";

        // The parentheses keep the OR inside, so the month, exclusion and organ filters apply to
        // both prefixes.
        condicao = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) =  '3319011'\n or substring(P.ID_PLANO from 1 for 9) = '331901699')";
        condicao += "\nAND R.MES = " + mes;

        String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) NOT IN ('331901160')\n"
                + "AND R.ID_ORGAO IN (" + where + ")";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The 0 result is for a query that yields no row. A SUM without GROUP BY still yields one
        // row when nothing matches, and that row's null value goes to getDouble.
        if (!qry.next()) {
            return 0d;
        }
        return qry.getDouble(1);
    }

    /**
     * Two series over the same window: c keys for plans starting with 3319004 and d keys for plans
     * starting with 3319034.
     */
    public void getContratacaoTerceirizacao(Map parametros) {

        double valor = 0d;
        int anoIter;
        int mes = Integer.parseInt(referencia);

        if (mes > 1) {
            anoIter = Global.exercicio - 1;
        } else {
            anoIter = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            valor = getTotalContratacao("3319004", mes, anoIter);
            parametros.put("c" + i + "319004", valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        // mes needs no reset here. For a reference month of 1 to 12, twelve steps with the
        // December wrap bring it back to its start, so the second series covers the same months.
        if (mes > 1) {
            anoIter = Global.exercicio - 1;
        } else {
            anoIter = Global.exercicio;
        }
        for (int i = 0; i <= 11; i++) {
            valor = getTotalContratacao("3319034", mes, anoIter);
            parametros.put("d" + i + "319034", valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Takes one unquoted 7-character prefix and quotes it itself, unlike getTotal, which takes a
     * list that is already quoted.
     */
    public double getTotalContratacao(String id, int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = " + Util.quotarStr(id);
        condicao += "\nAND R.MES = " + mes;

        String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND R.ID_ORGAO IN (" + where + ")";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0d;
        }
        return qry.getDouble(1);
    }

    /**
     * One series, e0 to e11, for plans whose first 9 characters are 331901160, the prefix that
     * getTotalVenctos leaves out.
     */
    public void getAgentePolitico(Map parametros) {

        double valor = 0d;
        int anoIter;
        int mes = Integer.parseInt(referencia);

        if (mes > 1) {
            anoIter = Global.exercicio - 1;
        } else {
            anoIter = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            valor = getTotalSub("'331901160'", mes, anoIter);
            parametros.put("e" + i + "31901160", valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * id is a ready SQL list of quoted 9-character codes and goes inside IN as given. getTotal
     * does the same for 7 characters.
     */
    public double getTotalSub(String id, int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in (" + id + ")";
        condicao += "\nAND R.MES = " + mes;

        String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND R.ID_ORGAO IN (" + where + ")";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0d;
        }
        return qry.getDouble(1);
    }

    /**
     * Same query shape as getTotal: a quoted list of 7-character prefixes.
     */
    public double getTotalSub1(String id, int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in (" + id + ")";
        condicao += "\nAND R.MES = " + mes;

        String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND R.ID_ORGAO IN (" + where + ")";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0d;
        }
        return qry.getDouble(1);
    }

    /**
     * Fills fourteen series over the same window, keys f through s with index 0 to 11. The l keys
     * hold 3319091 and the k keys hold 3319094, so the letters do not follow query order.
     */
    public void getEncargos(Map parametros) {

        double valor = 0d;
        int ano_atual;
        int mes = Integer.parseInt(referencia);

        if (mes > 1) {
            ano_atual = Global.exercicio - 1;
        } else {
            ano_atual = Global.exercicio;
        }

        // each loop below walks 12 months, so mes is back at its start value when the next one begins
        int anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotal("'3319007', '3319009', '3319013', '3319107', '3319109', '3319113'", mes, anoIter);
            parametros.put("f" + i + "319009", valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            // The g series and the h series each add 3319 and 3339 prefixes into one sum per
            // month.
            valor = getTotal("'3319001', '3319003', '3339001', '3339003'", mes, anoIter);
            parametros.put("g" + i + "319001", valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotal("'3319005', '3339005'", mes, anoIter);
            parametros.put("h" + i + "319005", valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            // The i series uses getTotalOutros, whose fixed mix of 7- and 9-character prefixes
            // takes no argument.
            valor = getTotalOutros(mes, anoIter);
            parametros.put("i" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotal("'3319092'", mes, anoIter);
            parametros.put("j" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotal("'3319091'", mes, anoIter);
            parametros.put("l" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotal("'3319094'", mes, anoIter);
            parametros.put("k" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSub("'331909415'", mes, anoIter);
            parametros.put("m" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSub("'331909416', '331901311'", mes, anoIter);
            parametros.put("n" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            // The o series covers the same plans as the j and l series together, queried once per
            // month through getTotalSub1.
            valor = getTotalSub1("'3319091', '3319092'", mes, anoIter);
            parametros.put("o" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSub("'331911340', '331901353'", mes, anoIter);
            parametros.put("p" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSub("'331911303'", mes, anoIter);
            parametros.put("q" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        for (int i = 0; i <= 11; i++) {
            // The r series uses getTotalReceita, which sums credit minus debit, so the sign is the
            // reverse of the expense series.
            valor = getTotalReceita("'4192210'", mes, anoIter);
            parametros.put("r" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            mes++;
        }

        anoIter = ano_atual;
        double total = 0;
        for (int i = 0; i <= 11; i++) {
            // Each s value adds two revenue queries for the month. getTotalReceita takes the
            // 7-character prefixes, and getTotalReceita1 takes the 6-character prefixes 421099 and
            // 481099.
            valor = getTotalReceita("'4121099', '4721099', '4111099', '4711099', '4211099', '4811099', '4131099', '4731099', '4791099', '4891099', '4291099', '4191099'", mes, anoIter);
            valor += getTotalReceita1("'421099', '481099'", mes, anoIter);
            parametros.put("s" + i, valor);
            if (mes > 11) {
                anoIter++;
                mes = 0;
            }
            // Each month's s value, and after the loop the twelve-month sum, goes to standard
            // output in the format that Util.parseSqlToBrFloat gives.
            System.out.println("valor => " + Util.parseSqlToBrFloat(valor));
            total += valor;
            mes++;
        }
        System.out.println("total => " + Util.parseSqlToBrFloat(total));
    }

    /**
     * Debit minus credit for one month and exercise over plans whose first 7 characters are in id,
     * a quoted comma-separated list placed in IN as given. For example, "'3319005', '3339005'"
     * gives the h series.
     */
    public double getTotal(String id, int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN (" + id + ")";
        condicao += "\nAND R.MES = " + mes;

        String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND R.ID_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0d;
        }
        return qry.getDouble(1);
    }

    /**
     * Both prefix filters are joined with OR. A plan is counted when its first 7 characters
     * are in the first list or its first 9 characters are in the second list.
     */
    public double getTotalOutros(int mes, int ano) {
        String condicao = "";

        condicao = "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('3319016', '3319067', '3319096', '3339046', '3339047')";
        condicao += "\nOR SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN ('333904712', '333200101', '333200301'))";
        // The OR group closes on the previous line, so the month and organ filters apply to both
        // prefix lists.
        condicao += "\nAND R.MES = " + mes;

        String sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND R.ID_ORGAO IN (" + where + ")";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0d;
        }
        return qry.getDouble(1);
    }

    /**
     * Same filter as getTotal, but the sum is credit minus debit.
     */
    public double getTotalReceita(String id, int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN (" + id + ")";
        condicao += "\nAND R.MES = " + mes;

        String sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND R.ID_ORGAO IN (" + where + ")";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0d;
        }
        return qry.getDouble(1);
    }

    /**
     * Credit minus debit over plans whose first 6 characters are in id.
     */
    public double getTotalReceita1(String id, int mes, int ano) {
        String condicao = "";

        condicao = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 6) IN (" + id + ")";
        condicao += "\nAND R.MES = " + mes;

        String sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + ano + condicao + "\n"
                + "AND R.ID_ORGAO IN (" + where + ")";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0d;
        }
        return qry.getDouble(1);
    }
}
