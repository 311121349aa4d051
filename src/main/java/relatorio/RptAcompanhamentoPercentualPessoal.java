/*
 * Builds a twelve-month personnel-spending follow-up report with JasperReports and either shows it
 * in a viewer or sends it to the printer. The constructor stores the reference month, the organ
 * filter and the display choice, then opens a progress dialog. exibirRelatorio reads the organ
 * header and calls the get* fillers, each of which puts one family of keys into a shared parameter
 * map. It then fills the compiled template with that map. Each filler walks a window of twelve
 * months ending at the reference month, asking a private query helper for one month at a time, and
 * when Global.lancto_reo is set, months from years before the current exercise come from the
 * yearly evolution tables instead of posted entries.
 */
package relatorio;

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
 * Holds the settings of one report run. Every query helper reads where and referencia from these
 * fields instead of taking them as arguments, so every section of the report uses the same organ
 * filter and the same reference month.
 */
public class RptAcompanhamentoPercentualPessoal {
    
    /**
     * Created and shown by the constructor; exibirRelatorio sets its maximum to 7, advances it
     * after each filler and disposes it once the report has been shown, printed or has failed.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    /**
     * Spliced verbatim into every "ID_ORGAO in (...)" clause built below, so it must already be a
     * comma-separated list that is valid SQL inside those parentheses.
     */
    private String where = "";
    /**
     * Reference month kept as text; each window calculation parses it back with Integer.parseInt.
     * With 12 the window is January to December of the exercise; with 1 to 11 it starts the month
     * after the reference in the previous exercise.
     */
    private String referencia;
    private String nomeMes;
    /**
     * true opens a JasperViewer and false prints straight away; a null value fails when unboxed
     * inside the report try block and so ends in the error dialog.
     */
    private Boolean ver_tela = true;

    /**
     * Stores the run settings and shows the progress dialog before any query runs, so the user
     * sees feedback during the long series of month-by-month queries started by exibirRelatorio.
     */
    public RptAcompanhamentoPercentualPessoal(Dialog dlg, Acesso conexao, Boolean visualizar, int mes, String condicao,
            String nomeMes) {
        acesso = conexao;

        ver_tela = visualizar;
        // Kept as a String; every filler turns it back into an int at the start of each of its
        // loops.
        referencia = String.valueOf(mes);
        where = condicao;
        this.nomeMes = nomeMes;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once with its current Graphics, so the label is visible before the
        // caller starts the blocking queries.
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: header lookup, the fillers chosen by Global.lancto_reo, then the
     * Jasper fill and the output. A failure in the header lookup only prints a message and leaves
     * the header values null; a failure while filling, viewing or printing shows an error dialog.
     * The progress dialog is disposed on both paths.
     */
    public void exibirRelatorio() {
        String cidade = null;
        // secretaria and setor are never assigned in this method, so the "secretaria" and "setor"
        // parameters always reach the template as null.
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        // Header row for the organ of the logged-in session (Global.Orgao.id, quoted by
        // Util.quotarStr); this lookup does not use the where filter.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id );
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked: with no row, the first read throws, the catch
            // below prints the message and all header values stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // The crest is read as raw image bytes from column 2 and is null when the column is
            // empty.
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no crest bytes the icon keeps no image, so the "logo" parameter is then null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user's name, " - ", then today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Parameter map shared by every filler: each writes keys made of a letter (a to p, plus
        // t), the month index 0..11 and for some rows a code suffix, and the template reads these
        // keys by name, so renaming a key here breaks the template binding.
        Map parametros = new HashMap<>();
        // The "orgao" parameter carries the city column read above.
        parametros.put("orgao", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // With nomeMes "Março" and exercise 2020 the subtitle reads "Mês de referência:
        // Março/2020".
        parametros.put("subtitulo", "Mês de referência: " + nomeMes + "/" + String.valueOf(Global.exercicio));

        // Seven steps are allowed for: the lancto_reo branch sets 1, 2, 3, 6 and 7, while the
        // other branch stops at 5 of 7.
        progress.setMaxProgress(7);

        // When Global.lancto_reo is set, the *AnosAnteriores fillers read months of earlier years
        // from the evolution tables; otherwise every month is summed from posted liquidations.
        // getCategoria runs in both branches and checks the same flag itself.
        if (Global.lancto_reo) {

            getVenctosAnosAnteriores(parametros);
            progress.setProgress(1);

            getContratacaoTerceirizacaoAnosAnteriores(parametros);
            progress.setProgress(2);

            getAgentePoliticoAnosAnteriores(parametros);
            progress.setProgress(3);

            getEncargosAnosAnteriores(parametros);
            progress.setProgress(6);

            // Runs last in both branches; its keys end in a single revenue digit, and its
            // evolution block writes b, e, c and d keys as well as the b and t keys of its main
            // loop.
            getCategoria(parametros);
            progress.setProgress(7);
        } else {

            getVenctos(parametros);
            progress.setProgress(1);

            getContratacaoTerceirizacao(parametros);
            progress.setProgress(2);

            getAgentePolitico(parametros);
            progress.setProgress(3);

            getEncargos(parametros);
            progress.setProgress(4);

            getCategoria(parametros);
            progress.setProgress(5);

        }

        // Every figure reaches the template through the parameter map; this query on the current
        // exercise only supplies the row set the template iterates over.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // The compiled template is loaded from the classpath resource
            // /rpt/acompanhamentoPessoal.jasper and filled with the map and the exercise row.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/acompanhamentoPessoal.jasper"), parametros, jrRS);

            if (ver_tela) {
                // The second argument false keeps the application running when the viewer window
                // is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; the false argument sends the
                // report to the default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both the success path and the catch, so the progress dialog closes even
        // when the report fails with an Exception.
        progress.dispose();

    }

    /**
     * Writes the month labels a0..a11 as "MM/yyyy" and the keys b{i}319011 with each month's
     * liquidated amount from getTotalVenctos. For reference 3 in exercise 2020, index 0 is
     * 04/2019, index 8 is 12/2019 and index 11 is 03/2020; for reference 12 the window runs from
     * 01/2020 to 12/2020.
     */
    public void getVenctos(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_;
        // Starts the window the month after the reference: references 1 to 11 begin in the
        // previous exercise, while 12 begins in January of the current one.
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }
        // rótulos dos doze meses que terminam no mês de referência
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            // The check comes after the put, so December is still written; the month then drops to
            // 0 and the year advances, and the increment below gives January of the next year.
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // The window is rebuilt from referencia because the label loop left mes and ano_ one month
        // past the end of the window.
        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }

        for (int i = 0; i <= 11; i++) {
            // One query per month, so this loop alone runs twelve queries against the liquidation
            // tables.
            valor = getTotalVenctos(mes, ano_);
            param.put("b" + i + "319011", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Writes the same a and b keys as getVenctos, but each month of a year before the exercise is
     * read from the expense evolution table by code prefix 319011, while months of the current
     * exercise still come from getTotalVenctos. For reference 3 in 2020, indices 0..8 come from
     * the 2019 evolution rows and 9..11 from 2020 liquidations.
     */
    public void getVenctosAnosAnteriores(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }

        for (int i = 0; i <= 11; i++) {
            // The source is chosen per month, not per loop, so a window spanning two years mixes
            // the two sources at the year boundary.
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319011'", 6);
            } else {
                valor = getTotalVenctos(mes, ano_);
            }
            param.put("b" + i + "319011", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    // valor do mês lido da evolução da despesa do exercício informado
    private double getTotalVenctosAnosAnteriores(int mes, int ano, String tipo, int qtd) {
        // Sums all twelve month columns for rows of exercise ano whose first qtd characters of
        // ID_DESPESA are in tipo, then getDouble(mes) picks a column by position: mes 1 reads
        // VL_JAN and mes 12 reads VL_DEZ. tipo must already be a quoted, comma-separated list and
        // qtd must equal the length of its codes (6 or 8 in the callers).
        String sql = "SELECT SUM(D.VL_JAN), SUM(D.VL_FEV), SUM(D.VL_MAR), SUM(D.VL_ABR), SUM(D.VL_MAI), SUM(D.VL_JUN), SUM(D.VL_JUL), SUM(D.VL_AGO), SUM(D.VL_SET), SUM(D.VL_OUT), SUM(D.VL_NOV), SUM(D.VL_DEZ)\n"
                + "FROM CONTABIL_EVOLUCAO_DESPESA D\n"
                + "INNER JOIN CONTABIL_DESPESA L  ON L.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "WHERE D.ID_EXERCICIO = " + ano + "\n"
                + "AND D.ID_ORGAO IN (" + where + ")\n"
                + "AND SUBSTRING( L.ID_DESPESA FROM 1 FOR " + qtd + ") in (" + tipo + ") ";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // An aggregate query without GROUP BY yields one row, so the 0.00 branch is reached only
        // if the query returns no row at all.
        if (qry.next()) {
            return qry.getDouble(mes);
        } else {
            return 0.00;
        }

    }

    /**
     * Sums liquidations dated in month mes of year ano for expense codes starting with 319011 but
     * not with 31901160; that sub-element is reported on its own under the e keys by
     * getAgentePolitico, so it is kept out of the b totals.
     */
    private double getTotalVenctos(int mes, int ano) {

        String where_sql = "";

        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) = '319011'\n"
                + "and substring(d.ID_DESPESA from 1 for 8) <> '31901160'";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        // Year and month are taken from the liquidation date l.DATA, and only commitments whose
        // TIPO_DESPESA is one of the four listed codes are counted, restricted to the organs in
        // where.
        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }
    }

    /**
     * Writes c{i}319004 for codes starting with 319004 and d{i}319034 for codes starting with
     * 339034 or 319034, over the same window as getVenctos, with one getTotal1 query per month and
     * row.
     */
    public void getContratacaoTerceirizacao(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }

        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("319004", mes, ano_);
            param.put("c" + i + "319004", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // Rebuilt from referencia because the first loop left mes and ano_ past the window end.
        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }

        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'339034', '319034'", mes, ano_);
            param.put("d" + i + "319034", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * Previous-year months use the evolution table, current-year months use getTotal1, both with
     * the code lists of getContratacaoTerceirizacao. The keys match getContratacaoTerceirizacao.
     */
    public void getContratacaoTerceirizacaoAnosAnteriores(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }

        for (int i = 0; i <= 11; i++) {
            // Chosen per month: with reference 6 in 2020, indices 0..5 (July to December 2019)
            // come from the evolution table and 6..11 (January to June 2020) from liquidations.
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319004'", 6);
            } else {
                valor = getTotal1("'319004'", mes, ano_);
            }
            param.put("c" + i + "319004", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'339034', '319034'", 6);
            } else {
                valor = getTotal1("'339034', '319034'", mes, ano_);
            }
            param.put("d" + i + "319034", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * Writes e{i}31901160 with the liquidated amount of the eight-character sub-element 31901160,
     * the code that getTotalVenctos excludes from the b totals.
     */
    public void getAgentePolitico(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }

        for (int i = 0; i <= 11; i++) {
            valor = getTotalSubelem("'31901160'", mes, ano_);
            param.put("e" + i + "31901160", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    public void getAgentePoliticoAnosAnteriores(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_;
        if (mes <= 11) {
            ano_ = Global.exercicio - 1;
            mes++;
        } else {
            ano_ = Global.exercicio;
            mes = 1;
        }

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                // qtd is 8 so the compared prefix is as long as the code; with 6 the six-character
                // substring could never equal this eight-character code.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31901160'", 8);
            } else {
                valor = getTotalSubelem("'31901160'", mes, ano_);
            }
            param.put("e" + i + "31901160", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * Same liquidation sum as getTotal1 but compares the first eight characters of ID_DESPESA, for
     * sub-element codes; id is spliced between the IN parentheses as written, so it must be a
     * quoted, comma-separated list.
     */
    private double getTotalSubelem(String id, int mes, int ano) {

        String where_sql = "";
        where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Fills the charge rows f through p across the twelve-month window, each row in its own loop
     * that restarts the window from referencia. Keys are f{i}319009, g{i}319001, h{i}319005 and
     * then letter plus index for i, j, k, l, m, n, o and p. Row f adds sub-element 33904712 to the
     * six-digit group 319007/319013/319107/319113; row o adds sub-element 31909291 to code 319091,
     * which row l also reports alone.
     */
    public void getEncargos(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_atual;
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        // ano_atual keeps the start year of the window while ano_ moves month by month.
        int ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {

            valor = getTotalSubelem("'33904712'", mes, ano_);
            valor += getTotal1("'319007', '319013', '319107', '319113'", mes, ano_);

            param.put("f" + i + "319009", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'", mes, ano_);
            param.put("g" + i + "319001", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'319008'", mes, ano_);
            param.put("h" + i + "319005", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            // getTotalOutros picks its code list by year, so a window spanning 2016 and 2017 sums
            // different code sets on each side of the boundary.
            valor = getTotalOutros(mes, ano_);
            param.put("i" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {

            valor = getTotal1("'319092'", mes, ano_);
            param.put("j" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'319091'", mes, ano_);
            param.put("l" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'319094'", mes, ano_);
            param.put("k" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSubelem("'31909415'", mes, ano_);
            param.put("m" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSubelem("'31909416', '31901311'", mes, ano_);
            param.put("n" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSubelem("'31909291'", mes, ano_);
            valor += getTotal1("'319091'", mes, ano_);

            param.put("o" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        
        // Row p compares contributions with the RPPS expense for each month of the window.
        for (int i = 0; i <= 11; i++) {

            // valor_C is declared but stays 0 in this method; only getEncargosAnosAnteriores fills
            // it.
            double valor_A = 0;
            double valor_B = 0;
            double valor_C = 0;
            double valor_D = 0;
            double valor_E = 0;

            // A sums extra-budget revenue entries on plan account 211110300, B sums liquidations
            // of the listed sub-elements, D sums revenue entries of organs with FUNCAO 'F' whose
            // six-character code is in the list, and E sums liquidations of 319001, 319003 and
            // 319005 in organs with FUNCAO 'F'. Repeated codes in an IN list do not change which
            // rows match.
            valor_A = getTotalExtra("'211110300'", mes, ano_);
            valor_B = getTotalSubelem("'31911340', '31911341', '31911342', '31911343', '31911351', '31911352', '31901353'", mes, ano_);
            valor_D = getTotalReceita("'121099', '721099', '111099', '711099', '131099', '731099', '141099', '741099', '151099', '751099', '161099', '761099', '171099', '771099', '181099', '781099', '191099', '791099', '221099', '821099', '211099', '811099', '231099', '831099', '221099', '821099', '211099', '811099', '231099', '831099', '271099', '871099', '281099', '881099', '291099', '891099'", mes, ano_);
            valor_E = getTotalRPPS("'319001', '319003', '319005'", mes, ano_);

            // usa a maior entre a soma das contribuições e a despesa do RPPS
            if (valor_A + valor_B + valor_C + valor_D > 0) {
                if (valor_A + valor_B + valor_C + valor_D > valor_E) {
                    valor = valor_A + valor_B + valor_C + valor_D;
                } else {
                    valor = valor_E;
                }
            } else {
                // A non-positive sum forces 0 even when E is positive: A+B+D = 500 and E = 800
                // give 800, while A+B+D = 0 and E = 800 give 0.
                valor = 0;
            }

            param.put("p" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * Writes the same f to p keys as getEncargos, choosing per month between the evolution table
     * for years before the exercise and the liquidation helpers for the current year. The lists
     * differ from getEncargos: f here includes 319109 and leaves out sub-element 33904712, g and h
     * use fewer codes, i reads code 319000 from the evolution table, and o on the evolution side
     * reads only 31909291.
     */
    public void getEncargosAnosAnteriores(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_atual;
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        int ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                // Evolution months for f also match 319009, a code the current-year list on the
                // other branch does not include.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319007', '319009', '319013', '319107', '319109', '319113'", 6);
            } else {
                valor = getTotal1("'319007', '319013', '319107', '319109', '319113'", mes, ano_);
            }
            param.put("f" + i + "319009", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319001', '319003', '339001', '339003'", 6);
            } else {
                valor = getTotal1("'319001', '319003', '339001', '339003'", mes, ano_);
            }
            param.put("g" + i + "319001", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319005', '339005'", 6);
            } else {
                valor = getTotal1("'319005', '339005'", mes, ano_);
            }

            param.put("h" + i + "319005", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                // Evolution months of row i use the single prefix 319000 instead of the
                // year-dependent lists of getTotalOutros.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319000'", 6);
            } else {
                valor = getTotalOutros(mes, ano_);
            }
            param.put("i" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319092'", 6);
            } else {
                valor = getTotal1("'319092'", mes, ano_);
            }

            param.put("j" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319091'", 6);
            } else {
                valor = getTotal1("'319091'", mes, ano_);
            }

            param.put("l" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319094'", 6);
            } else {
                valor = getTotal1("'319094'", mes, ano_);
            }
            param.put("k" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909415'", 8);
            } else {
                valor = getTotalSubelem("'31909415'", mes, ano_);
            }
            param.put("m" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909416', '31901311'", 8);
            } else {
                valor = getTotalSubelem("'31909416', '31901311'", mes, ano_);
            }
            param.put("n" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                // Evolution months of row o take only sub-element 31909291, while current-year
                // months add code 319091 as getEncargos does.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909291'", 8);
            } else {
                valor = getTotalSubelem("'31909291'", mes, ano_);
                valor += getTotal1("'319091'", mes, ano_);
            }
            param.put("o" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes <= 11) {
            ano_atual = Global.exercicio - 1;
            mes++;
        } else {
            ano_atual = Global.exercicio;
            mes = 1;
        }
        ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            // Row p is 0 for every month of an earlier year; current-year months use the
            // getEncargos formula with valor_C added from revenue code 192210.
            if (ano_ < Global.exercicio) {
                valor = 0;

            } else {
                valor = 0;
                double valor_A = 0;
                double valor_B = 0;
                double valor_C = 0;
                double valor_D = 0;
                double valor_E = 0;

                valor_A = getTotalExtra("'211110300'", mes, ano_);
                valor_B = getTotalSubelem("'31911340', '31911341', '31911342', '31911343', '31911351', '31911352', '31901353'", mes, ano_);

                valor_C = getTotalReceita("'192210'", mes, ano_);
                valor_D = getTotalReceita("'121099', '721099', '111099', '711099', '131099', '731099', '141099', '741099', '151099', '751099', '161099', '761099', '171099', '771099', '181099', '781099', '191099', '791099', '221099', '821099', '211099', '811099', '231099', '831099', '221099', '821099', '211099', '811099', '231099', '831099', '271099', '871099', '281099', '881099', '291099', '891099'", mes, ano_);
                valor_E = getTotalRPPS("'319001', '319003', '319005'", mes, ano_);

                // valor was reset to 0 for this month, so a non-positive contribution sum leaves
                // the row at 0.
                if (valor_A + valor_B + valor_C + valor_D > 0) {
                    if (valor_A + valor_B + valor_C + valor_D > valor_E) {
                        valor = valor_A + valor_B + valor_C + valor_D;
                    } else {
                        valor = valor_E;
                    }
                }

            }
            param.put("p" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * For each category digit returned by the budget query, writes b{i}{digit} with that month's
     * collected revenue plus restitutions plus FUNDEB, and t{i} with the month's compensation
     * total. The budget query keeps only category digit '1' and drops U levels starting with 95 or
     * 97, so it returns at most one row, and with no budget row the month loop does not run at
     * all.
     */
    public void getCategoria(Map param) {

        // The joins climb the revenue tree through ID_PARENTE from the leaf D to C, six levels
        // above it; inner joins leave out leaves with fewer ancestors, and rows are grouped by C's
        // first character.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n"
                + "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n"
                + "AND O.ID_ORGAO IN (" + where + ")\n"
                + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        double valor = 0;
        double vlfundeb = 0;
        double vlcompensado = 0;
        double vl_restituicao = 0;
        double[] soma = new double[12];
        int mes = Integer.parseInt(referencia);
        int ano_corrente;
        // These start values are overwritten by the same setup inside the row loop; they only
        // matter for the lancto_reo block below when the budget query returns no row.
        if (mes <= 11) {
            ano_corrente = Global.exercicio - 1;
            mes++;
        } else {
            ano_corrente = Global.exercicio;
            mes = 0;
        }
        double total = 0;
        while (qry.next()) {
            mes = Integer.parseInt(referencia);
            if (mes <= 11) {
                ano_corrente = Global.exercicio - 1;
                mes++;
            } else {
                ano_corrente = Global.exercicio;
                mes = 1;
            }
            total = 0;
            for (int i = 0; i <= 11; i++) {
                // getArrecadada with alias C and length 1 filters on the category digit of the top
                // ancestor, while the restitution and FUNDEB helpers apply the one-character
                // prefix to the leaf D.
                valor = getArrecadada(qry.getString(1), mes, ano_corrente, "C", 1);
                vlfundeb = getReceitaFundeb(qry.getString(1), mes, 1, ano_corrente);
                vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 1, ano_corrente);

                // For reference 3 in 2020, b01 holds April 2019 and b111 holds March 2020.
                param.put("b" + i + qry.getString(1), valor + vl_restituicao + vlfundeb);
                total += valor + vl_restituicao + vlfundeb;

                // Rebuilt from zero for each month from the m, n and l amounts and sub-element
                // 31909291, as in getEncargos, plus the larger of contributions and RPPS expense
                // below.
                vlcompensado = getTotalSubelem("'31909415'", mes, ano_corrente);
                vlcompensado += getTotalSubelem("'31909416', '31901311'", mes, ano_corrente);
                vlcompensado += getTotal1("'319091'", mes, ano_corrente);
                vlcompensado += getTotalSubelem("'31909291'", mes, ano_corrente);

                // compensacao rpps
                double valor_A = 0;
                double valor_B = 0;
                double valor_C = 0;
                double valor_D = 0;
                double valor_E = 0;

                valor_A = getTotalExtra("'211110300'", mes, ano_corrente);
                valor_B = getTotalSubelem("'31911340', '31911341', '31911342', '31911343', '31911351', '31911352', '31901353'", mes, ano_corrente);

                // valor_C is fixed at 0 here, so the contribution sum is A + B + D.
                valor_C = 0;
                valor_D = getTotalReceita("'121099', '721099', '111099', '711099', '131099', '731099', '141099', '741099', '151099', '751099', '161099', '761099', '171099', '771099', '181099', '781099', '191099', '791099', '221099', '821099', '211099', '811099', '231099', '831099', '221099', '821099', '211099', '811099', '231099', '831099', '271099', '871099', '281099', '881099', '291099', '891099'", mes, ano_corrente);
                valor_E = getTotalRPPS("'319001', '319003', '319005'", mes, ano_corrente);

                // Here a non-positive contribution sum adds nothing, and vlcompensado keeps the
                // four amounts already summed instead of dropping to 0.
                if (valor_A + valor_B + valor_C + valor_D > 0) {
                    if (valor_A + valor_B + valor_C + valor_D > valor_E) {
                        vlcompensado += valor_A + valor_B + valor_C + valor_D;
                    } else {
                        vlcompensado += valor_E;
                    }
                }

                param.put("t" + i, vlcompensado);
                if (mes > 11) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
                soma[i] += valor;
            }

        }

        // With lancto_reo, the category figures of the year before ano_corrente come from the
        // revenue evolution table.
        if (Global.lancto_reo) {

            // ano_corrente is whatever the row loop left: reference 3 in exercise 2020 with one
            // budget row ends at 2020, so the evolution year is 2019; reference 12 ends at 2021,
            // giving 2020; with no budget row it keeps the pre-loop value (2019 for reference 3),
            // giving 2018.
            int ano_anterior = ano_corrente - 1;

            // Grouped by the first character of U, five levels above the leaf, not of C as in the
            // budget query; columns 2 to 13 hold January to December and column 14 the forecast.
            sql = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)\n"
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
                    + "\nAND O.ID_ORGAO IN (" + where + ")\n"
                    + "group by 1";
            System.out.println(sql);
            qry = acesso.newQuery(sql);
            // Each row writes b, e, c and d keys suffixed with its digit; for digit 1 the b keys
            // replace those written by the loop above.
            while (qry.next()) {
                total = 0;
                mes = Integer.parseInt(referencia);
                if (mes <= 11) {
                    mes++;
                }
                // Column 1 is the grouping digit, so the month's value sits at column mes+1.
                // Reference 3 starts at column 5 (April). The loop stops once December (column 13)
                // has been written, so fewer than twelve keys are set.
                for (int i = 0; i <= 11; i++) {
                    // Reference 3 writes indices 0..8 (April to December); reference 12 keeps mes
                    // at 12, writes December into index 0 and breaks at once.
                    param.put("b" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));

                    total += qry.getDouble(mes);
                    System.out.print("e" + i + qry.getString(1) + " ");
                    if (mes > 11) {
                        // The break comes before the increment, so column 14 (VL_PREVISAO) is
                        // never read as a month value.
                        break;
                    }
                    mes++;
                    soma[i] += total;
                }

            }

        }

    }

    /**
     * Sums liquidations whose six-character expense prefix is in id, dated in month mes of year
     * ano, restricted to the four commitment types and to the organs in where. id is placed
     * between the IN parentheses exactly as given.
     */
    private double getTotal1(String id, int mes, int ano) {

        String where_sql = "";

        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }
    }

    /**
     * Same sum as getTotal1 plus a join to CONTABIL_ORGAO that keeps only organs whose FUNCAO is
     * 'F'; in this class it only supplies the E term of the p and t calculations.
     */
    private double getTotalRPPS(String id, int mes, int ano) {

        String where_sql = "";

        where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano
                + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "and o.FUNCAO = 'F'  \n"
                + "and e.ID_ORGAO in (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }
    }

    /**
     * Sums extra-budget revenue entries of types REE and REA whose plan account ID_PLANO is in id.
     * The ficha join matches extra code, exercise, organ and ficha type, so an entry counts only
     * against the ficha of its own exercise and organ; year and month come from the entry date.
     */
    private double getTotalExtra(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand p.ID_PLANO in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n"
                + "where extract(year from l.DATA) = " + ano + where_sql
                + "\nand l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }
    }

    /**
     * Sums liquidations of other personnel codes with a list that depends on the year. The two
     * conditions cover every year, so where_sql is always set. Before 2017 it takes 319016, 319067
     * and 319096 plus two eight-character codes. From 2017 on it adds the 3195 and 3196
     * counterparts and every code starting with 3390, 3395 or 3396, except sub-elements 33904712,
     * 33954712 and 33964712: a code starting with 339039 counts only from 2017 on.
     */
    private double getTotalOutros(int mes, int ano) {

        String where_sql = "";
        if (ano < 2017) {
            where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n"
                    + " or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
            where_sql += "\nand extract(month from l.DATA) = " + mes;

        }

        if (ano >= 2017) {
            where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096', '319516', '319567', '319596', '319616', '319667', '319696')\n"
                    + " or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301')\n"
                    + " or substring(d.ID_DESPESA from 1 for 4) IN ('3390', '3395', '3396'))\n"
                    + "and substring(d.ID_DESPESA from 1 for 8) NOT IN ('33904712', '33954712', '33964712')";
            where_sql += "\nand extract(month from l.DATA) = " + mes;

        }

        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where extract(year from l.DATA) = " + ano
                + where_sql + "\n"
                + "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }
    }

    /**
     * Sums revenue entries of types REO and ROA whose leaf code has a six-character prefix in id,
     * for fichas of exercise ano, entries dated in month mes, and organs that are both in where
     * and have FUNCAO 'F'.
     */
    private double getTotalReceita(String id, int mes, int ano) {

        String condicao = "";

        condicao = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id + ")";

        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + condicao
                + "\nand l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Soma da arrecadação de uma receita em um mês do exercício
     *
     * @param id
     * @param mes
     * @param ano
     * @param alias
     * @param quant
     * @return
     */
    public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        // alias must name one of the join aliases (D, S, A, R, F, U or C) and quant gives the
        // prefix length, so "C" with 1 matches the category digit of the top ancestor. id is
        // quoted by Util.quotarStr. U levels starting with 92 are excluded here and summed by
        // getReceitaRestituicao instead, so the two methods never count the same entry.
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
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
                + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n"
                + "AND O.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }
    }

    /**
     * Counterpart of getArrecadada for U levels starting with 92, with the prefix taken from the
     * leaf D. The parameter order is (id, mes, quant, ano), unlike getArrecadada's (id, mes, ano,
     * alias, quant).
     */
    public double getReceitaRestituicao(String id, int mes, int quant, int ano) {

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
                + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND O.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }

    }

    /**
     * Sums entries whose U level starts with 95 for years before 2015 and with 97 from 2015 on:
     * 2014 reads '95' and 2015 reads '97'. The prefix of length quant is compared on the leaf D.
     */
    public double getReceitaFundeb(String id, int mes, int quant, int ano) {

        String condicao = "";
        double vl_fundeb = 0;
        double vl_transf = 0;
        String receita = "";
        if (ano < 2015) {
            receita = "95";
        } else {
            receita = "97";
        }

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
                + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '" + receita
                + "'\nAND O.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Column 1 is read straight after next(); the aggregate returns one row per call.
        qry.next();
        vl_fundeb = qry.getDouble(1);

        return vl_fundeb;
    }

    /**
     * Sums the budgeted VL_ORCADA of the current exercise for revenues whose U level starts with
     * 92 and whose leaf code has the prefix id of length quant, limited to the organs in where.
     */
    public double getOrcadaRestitucao(String id, boolean bim, int quant) {

        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);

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
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n"
                + "AND O.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.00;
        }

    }

}
