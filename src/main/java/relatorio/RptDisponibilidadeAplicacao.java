/*
 * Builds the "availability by application" report: for each resource row returned by a
 * caller-supplied SQL, it runs a set of aggregate queries and combines the results into balances.
 * Results are stored in Tabela beans, handed to JasperReports and either previewed or printed. The
 * constructor opens a progress dialog, getRelatorio advances it row by row, and exibirRelatorio
 * closes it before filling the report, so exibirRelatorio is the intended entry point. Nearly
 * every query filters on the first five characters of the resource id and on the current órgão,
 * and most filter on the data1–data2 period. The vlRetencaoVinc field carries a running total
 * across rows.
 */
package relatorio;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Not thread-confined beyond its own fields: data1, data2, exercicio and vlRetencaoVinc are read
 * by every query helper, so one instance should produce one report at a time.
 */
public class RptDisponibilidadeAplicacao {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL run by getRelatorio; its first column must be a resource id of at least five characters
     * and its second a label, because every helper calls id.substring(0, 5) and the label is
     * appended to the id.
     */
    private String cmd = "";
    /**
     * When true the filled report opens in a viewer window; otherwise it is sent straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * Period bounds as date strings; each query converts them with Util.parseSqlDate for the SGBD
     * in use, so both must be in a format that method accepts.
     */
    private String data1;
    private String data2;
    /**
     * Replaced in the constructor by the year of data2, so queries using this field follow the
     * report period, while those using Global.exercicio follow the session year.
     */
    private int exercicio = Global.exercicio;
    /**
     * Running sum of retentions of resources whose id does not start with "01", later credited to
     * the "011100000" row.
     */
    private double vlRetencaoVinc = 0.;

    /**
     * Stores the inputs and shows the progress dialog at once, so the dialog is visible during the
     * slow per-row queries that follow.
     */
    public RptDisponibilidadeAplicacao(Acesso conexao, Boolean visualizar, String sql, String data1, String data2) {
        acesso = conexao;
        ver_tela = visualizar;
        cmd = sql;
        this.data1 = data1;
        this.data2 = data2;
        // Derives the year from data2, not data1; for a period of 01/12 to 31/01 the year of the
        // end date would be used.
        exercicio = Util.getAno(Util.extrairDate(data2, Global.gAcesso.getSgbd()));
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label shows even though the work that follows runs on
        // the calling thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Order matters: rows are built first (updating the progress bar), the órgão header is read,
     * the dialog is disposed, then the Jasper file is filled and shown or printed.
     */
    public void exibirRelatorio() {
        String estado, cidade;
        String sql;
        ImageIcon brasao;
        String orgao = null;
        String usuario_data;
        String setor = null;

        cidade = null;
        estado = null;
        // Reset so a second call on the same instance starts the retention total at zero instead
        // of adding to the previous run.
        vlRetencaoVinc = 0.;

        // All database work for the body of the report happens here, before any header data is
        // fetched.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Header data comes from the órgão row: column 1 name, 2 coat-of-arms bytes, 3 city, 4
        // state.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; if no row exists the following getString
            // throws, the catch prints a message and orgao, cidade, estado and the image stay
            // null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty ImageIcon is created first so getImage() below returns null rather than failing
        // when no image bytes were found.
        brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, a dash, then today's date formatted by
        // Util.parseSqlToBrDate.
        usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map param = new HashMap();
        param.put("orgao", orgao);
        param.put("logo", brasao.getImage());
        param.put("empresa", Global.getRodape());
        param.put("usuario_data", usuario_data);
        // Title embeds the raw data1 and data2 strings exactly as the caller passed them.
        param.put("titulo", "DISPONIBILIDADE POR APLICAÇÃO - " + data1 + " À " + data2);
        param.put("setor", setor);
        param.put("estado", estado);
        param.put("exercicio", String.valueOf(exercicio));
        param.put("data", "DATA: " + Util.hoje());

        JasperPrint impressao = null;
        // The dialog is closed before filling so the viewer or print job is not hidden behind it.
        progress.dispose();
        try {
            // The compiled report is loaded from the classpath; a missing resource yields a null
            // stream, which makes fillReport throw and lands in the catch below.
            InputStream input = getClass().getResourceAsStream("/rpt/disponibilidaderecurso_atual.jasper");
            // Each Tabela getter supplies a field of the same property name to the report through
            // the bean data source.
            impressao = JasperFillManager.fillReport(input, param, ds);
            // The viewer's false flag keeps the application running when the window is closed;
            // printReport's false skips the print dialog.
            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            progress.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Runs one pass over cmd's rows, calling about fifteen query helpers per row, then a second
     * pass that credits the accumulated retentions to one row; the list must be complete before
     * that second pass, since the total is only final then.
     */
    public List getRelatorio() {

        List lista = new ArrayList();

        // Row count is read before iterating so the progress bar maximum matches the number of
        // resources.
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();
            // The label starts with the id, which is why the later startsWith("011100000") test on
            // getRecurso works.
            tab.setRecurso(qry.getString(1) + " " + qry.getString(2));

            //RECURSO EM EXERCICIOS ANTERIORES
            double vl_anterior = getAnterior(qry.getString(1));

            //DEPOSITO DO PERIODO
            double vl_deposito = getDeposito(qry.getString(1));

            //SAQUE DO PERIODO
            double vl_retirada = getRetirada(qry.getString(1));

            //SALDO DE MOVIMENTO
            double vl_saldo = vl_anterior + vl_deposito - vl_retirada;
            // Balance of the bank movement, e.g. previous 100 + deposits 50 − withdrawals 30 =
            // 120.
            tab.setValor1(vl_saldo);

            //PAGAMENTO
            double vl_pagamento = getPagamento(qry.getString(1));
            // Payments of earlier-year commitments in the period; used only to reduce the restos
            // value below.
            double vl_pagtoresto = getPagtoResto(qry.getString(1));

            //LIQUIDADA
            double vl_liquidada = getLiquidada(qry.getString(1)) - vl_pagamento;
            // Liquidated minus paid in the period: with liquidada 600 and pagamento 400 the column
            // gets 200.
            tab.setValor2(vl_liquidada);

            //EMPENHADA
            double vl_empenhada = getEmpenhada(qry.getString(1)) - vl_pagamento;
            // Committed minus paid: with empenhada 1000 and pagamento 400 the column gets 600.
            tab.setValor3(vl_empenhada);

            //RESTOS A PAGAR
            double vl_resto = getResto(qry.getString(1)) - getCancelaResto(qry.getString(1), false) - vl_pagtoresto;
            // Opening restos minus the negated sum from getCancelaResto minus this period's
            // payments of earlier-year commitments.
            tab.setValor6(vl_resto);
            //DIVIDA FLUTUANTE
            double dividaExtra = getDividaExtra(qry.getString(1), vl_pagamento);
            // Sum over the matching extra-budget fichas of previous balance plus revenue minus
            // cancellations and payments.
            tab.setValor7(dividaExtra);
            //RESTOS PROCESSADOS
            double vl_restoProc = getRestoProc(qry.getString(1));
            // Shown in its own column and also subtracted from the liquidation availability below.
            tab.setVlRetosProc(vl_restoProc);
            //RETENCAO
            double vl_retencao = getRetencao(qry.getString(1));
            // Retained amounts still unpaid for commitments linked to this resource's prefix.
            tab.setVlRetencao(vl_retencao);

            //DISPONIVEL PARA EMPENHO, DEVE CONSIDERAR OS RESTOS A PAGAR
            double vlDispEmpResto = vl_saldo - (vl_empenhada + vl_resto + dividaExtra);
            // Resources whose id starts with "01" keep their retentions in the balance; others
            // have them subtracted. Example: saldo 120, empenhada 600, resto 50, divida 10 gives
            // −540, and for id "02…" with retention 5 the value becomes −545.
            if (!qry.getString(1).startsWith("01")) {
                vlDispEmpResto = vlDispEmpResto - vl_retencao;
            }
            // valor5 holds availability for commitment; the fix-up loop may add vlRetencaoVinc to
            // it.
            tab.setValor5(vlDispEmpResto);

            //DISPONÍVEL PARA LIQUIDAÇÃO E RESTO LIQUIDADO A LIQUIDAR
            double vlDispLiqResto = vl_saldo - (vl_liquidada + vl_restoProc + dividaExtra);
            // Same rule as above, applied to the liquidation-based availability: saldo −
            // (liquidada + restos processados + divida) − retention when the id does not start
            // with "01".
            if (!qry.getString(1).startsWith("01")) {
                vlDispLiqResto = vlDispLiqResto - vl_retencao;
            }
            // valor4 holds availability for liquidation; it may also be increased in the fix-up
            // loop.
            tab.setValor4(vlDispLiqResto);
            tab.setVlReservado(getReserva(qry.getString(1)));
            tab.setVlRcms(getVlRcms(qry.getString(1)));
            // Only retentions removed from a row's availability are accumulated, so the amount
            // credited later equals the amount taken from the vinculated rows.
            if (!qry.getString(1).startsWith("01")) {
                vlRetencaoVinc += vl_retencao;
            }
            // Every row starts at zero; only the single "011100000" row receives the total
            // afterwards.
            tab.setVlRetencaoVinc(0.);
            // Incoming transfers from other órgãos in the period, credited via the destination
            // account's resource.
            tab.setVlAtiva(getInterAtiva(qry.getString(1)));
            // Outgoing transfers to other órgãos in the period, matched via the origin account's
            // resource.
            tab.setVlPassiva(getInterPassiva(qry.getString(1)));
            lista.add(tab);
            // Advanced after adding the row, so the progress shown lags one row behind the work
            // done.
            i++;
        }

        //Retenções dos recursos vinculados são somadas ao recurso 011100000
        for (Object l : lista) {
            // The raw List holds only Tabela instances, so this cast cannot fail for lists built
            // above.
            Tabela t = (Tabela) l;
            // "011100000" itself starts with "01", so its own retention was neither subtracted nor
            // accumulated.
            if (t.getRecurso().startsWith("011100000")) {
                // Example: retentions 5 and 7 on two vinculated resources give 12, added to both
                // availability columns of this row.
                t.setVlRetencaoVinc(vlRetencaoVinc);
                t.setValor5(t.getValor5() + vlRetencaoVinc);
                t.setValor4(t.getValor4() + vlRetencaoVinc);
                // Only the first matching row is credited; if no row matches, the total appears
                // nowhere in the report.
                break;
            }
        }

        // Rows keep the order of cmd's result set.
        return lista;

    }

    //Empenhada
    public double getEmpenhada(String id) {
        // Sum of commitments of types EMO and EOA dated in the period, for the year in the
        // exercicio field, whose despesa ficha's application starts with the resource prefix.
        Vector qry;
        Object lin[];
        String condicao = "";

        condicao = " AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(E.VALOR) " + "\n"
                + "FROM CONTABIL_EMPENHO E " + "\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " + "\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') " + "\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;

        // A SUM with no GROUP BY always returns exactly one row, so get(0) is present even when
        // nothing matches.
        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    public double getReserva(String id) {
        // Sum of active reservation items (ATIVO = 'S') dated in the period whose despesa ficha
        // has the resource prefix.
        Vector qry;
        Object lin[];

        String sql = "SELECT SUM(R.VALOR)" + "\n"
                + "FROM CONTABIL_RESERVA2_ITEM R " + "\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO"
                + "\n"
                + "WHERE R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND R.ID_EXERCICIO = " + exercicio + "\n"
                + "AND R.ATIVO = 'S' " + "\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + "\n"
                + "AND R.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the summed variations on restos commitments (type EMR) with sign inverted by the "*
     * -1" in the SQL, for years up to Global.exercicio and variations dated in the period.
     */
    public double getCancelaResto(String id, boolean pag) {
        // Global.condVariacao is inserted verbatim as the first WHERE condition, so it must be a
        // complete boolean expression over the aliases V, E, FH, ev and p.
        String whereSql = Global.condVariacao;
        Vector qry;
        Object lin[];
        String condicao = "";

        condicao = " AND V.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(V.VALOR) * -1  " + "\n"
                + "FROM CONTABIL_VARIACAO V " + "\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO " + "\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "\n"
                + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO"
                + "\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO ";
        // With pag true, only commitments that have at least one payment row are included;
        // getRelatorio always passes false.
        if (pag) {
            sql += "\n" + " inner join contabil_pagamento pg on pg.id_regempenho=e.id_regempenho ";
        }
        sql += "\n" + "WHERE  " + whereSql + "\n" + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND V.ID_EXERCICIO <= " + Global.exercicio + "\n" 
                + "AND E.TIPO_DESPESA = 'EMR' " + "\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    public double getLiquidada(String id) {
        // Sum of liquidations dated in the period on commitments of types EMO, EOA, SEO and SOA
        // for the exercicio year, matched by the despesa ficha prefix.
        Vector qry;
        Object lin[];
        String condicao = "";

        condicao = " AND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO "
                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')  "
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = "
                + Util.quotarStr(id.substring(0, 5)) + condicao;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    public double getResto(String id) {
        // Sum of opening entries (tipo 'ABE') of the session year whose history is one of the four
        // listed texts, matched on the diary's own application prefix; no period filter applies.
        Vector qry;
        Object lin[];

        // The LIKE '%RESTO%' test is implied by the IN list that follows, since each listed text
        // contains RESTO.
        String sql = "select sum(cd.valor)\n"
                + "from contabil_diario cd \n"
                + "where (cd.id_exercicio = " + Global.exercicio + ") \n"
                + "and (cd.id_orgao = " + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "and (cd.historico like '%RESTO%') \n"
                + "and (cd.tipo in ('ABE')) \n"
                + "and (cd.historico in ('TRANSF. RESTOS A PAGAR PROCESSADOS A PAGAR', \n"
                + "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS A LIQUIDAR', \n"
                + "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS LIQUIDADOS A PAGAR',\n"
                + "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS EM LIQUIDAÇÃO'))\n"
                + "AND (SUBSTRING(cd.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + ")";

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    public double getRestoProc(String id) {
        // Credit minus debit up to data2 on diary entries whose credit or debit account begins
        // with one of the two seven-digit prefixes, e.g. credit 500 and debit 320 give 180.
        Vector qry;
        Object lin[];
        double valor;

        // Both sides use coalesce, so a side with no entries counts as 0 rather than making the
        // difference NULL.
        String sql = "select (credito-debito) as total from ("
                + "\n"
                + "select \n"
                + "(SELECT coalesce(sum(cd.valor),0) as credito "
                + "\n"
                + "from contabil_diario cd"
                + "\n"
                + "inner join contabil_plano_conta cred on cred.id_regplano=cd.id_credora"
                + "\n"
                + "where cd.id_exercicio = " + Global.exercicio
                + "\n"
                + "and cd.id_orgao = '" + Global.Orgao.id + "'"
                + "\n"
                + "and cd.data <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                + "\n"
                + "and substring(cred.id_plano, 1, 7) in ('8962202', '8962101')"
                + "\n"
                + "and substring(cd.id_aplicacao, 1, 5) = " + Util.quotarStr(id.substring(0, 5)) + ") as credito,"
                + "\n"
                + "(SELECT coalesce(sum(cd.valor),0) as debito "
                + "\n"
                + "from contabil_diario cd"
                + "\n"
                + "inner join contabil_plano_conta deb on deb.id_regplano=cd.id_devedora"
                + "\n"
                + "where cd.id_exercicio = " + Global.exercicio
                + "\n"
                + "and cd.id_orgao = '" + Global.Orgao.id + "'"
                + "\n"
                + "and cd.[data] <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                + "\n"
                + "and substring(deb.id_plano, 1, 7) in ('8962202', '8962101')"
                + "\n"
                + "and substring(cd.id_aplicacao, 1, 5) = " + Util.quotarStr(id.substring(0, 5)) + ") as debito"
                + "\n"
                + "from contabil_parametro cp"
                + "\n"
                + "where cp.id_orgao = '" + Global.Orgao.id + "'"
                + "\n"
                + "and cp.id_exercicio = " + Global.exercicio + ") a ";

        // The outer query returns one row per matching CONTABIL_PARAMETRO row for the órgão and
        // year, and only the first row is read.
        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);

        valor = Util.extrairDouble(lin[0]);

        return valor;
    }

    //Pagamentos referente a Empenhos do exercicio em questão
    public double getPagamento(String id) {
        // Payments in the period whose P.ID_EXERCICIO is the exercicio year, on EMO, EOA, SEO or
        // SOA commitments with the resource prefix; a three-argument overload below serves the
        // extra-budget fichas.
        Vector qry;
        Object lin[];
        String condicao = "";

        condicao = " AND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO "
                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')  "
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = "
                + Util.quotarStr(id.substring(0, 5)) + condicao;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    //Retencoes de ordem de pagamento diferenciadas por empenho
    public double getRetencao(String id) {
        // Returns the unpaid part of extra-budget retention commitments that trace back, through
        // ID_ORIGEM_EXTRA, to a despesa ficha with the resource prefix.
        Vector qry;
        Object lin[];
        double valor;

        // Innermost level picks EME commitments up to data2 on the two listed account prefixes;
        // the next level computes each one's committed total and payments up to data2; rows with
        // nothing left are dropped, the rest grouped by origin and summed. Example: 100 committed,
        // 30 paid gives 70; 50 committed, 50 paid is excluded.
        String sql = "select sum(valor) from (\n"
                + "SELECT DATAEMP, ORIGEM, EXERCICIO_ORIG, sum(VL_EMPENHO-VL_PAGO) AS VALOR FROM (\n"
                + "SELECT DATAEMP, ORIGEM, EXERCICIO_ORIG,\n"
                + "(select COALESCE(sum(P.VALOR),0)\n"
                + "from CONTABIL_PAGAMENTO P\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "where E.ID_EMPENHO = IDEMPENHO\n"
                + "and E.ID_EXERCICIO = IDEXERCICIO\n"
                + "and E.ID_ORGAO = '" + Global.Orgao.id + "'\n"
                + "and E.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') and P.DATA <= "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                + ") AS VL_PAGO, \n"
                + "(select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = IDEMPENHO\n"
                + " and ID_EXERCICIO = IDEXERCICIO\n"
                + " and ID_ORGAO = '" + Global.Orgao.id + "' and TIPO_DESPESA in ('EME', 'EEA')) AS VL_EMPENHO FROM (\n"
                + "SELECT e.DATA AS DATAEMP, ee.ID_EMPENHO AS ORIGEM, ee.ID_EXERCICIO AS EXERCICIO_ORIG, \n"
                + "e.ID_EMPENHO AS IDEMPENHO, e.ID_EXERCICIO AS IDEXERCICIO\n"
                + "FROM contabil_empenho e \n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA ex ON ex.ID_EXTRA = e.ID_EXTRA AND ex.ID_EXERCICIO = e.ID_EXERCICIO AND ex.ID_ORGAO = e.ID_ORGAO\n"
                + "INNER JOIN contabil_plano_conta pc ON pc.ID_REGPLANO = ex.ID_REGPLANO AND pc.ID_EXERCICIO = ex.ID_EXERCICIO\n"
                + "LEFT  JOIN contabil_empenho eo ON eo.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA AND eo.ID_EXERCICIO = e.ID_EXERCICIO AND eo.ID_ORGAO = e.ID_ORGAO\n"
                + "LEFT  JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT  JOIN CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = EE.ID_FICHA AND FD.ID_ORGAO = EE.ID_ORGAO AND FD.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "WHERE e.ID_EXERCICIO = " + Global.exercicio
                + "\n"
                + "AND e.ID_ORGAO = '" + Global.Orgao.id + "'\n"
                + "AND (substring(pc.ID_PLANO , 1 , 7)  = '2188101' OR  substring(pc.ID_PLANO , 1 , 7) = '2188201')\n"
                + "AND E.TIPO_DESPESA IN ('EME', 'EEA') \n"
                + "AND E.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd())
                + " \n"
                + "AND e.TIPO_DESPESA = 'EME' \n"
                + "AND ee.ID_EMPENHO IS NOT NULL\n"
                + "and substring(fd.id_aplicacao from 1 for 5) = " + Util.quotarStr(id.substring(0, 5)) + " ) a ) b\n"
                + "WHERE (VL_EMPENHO-VL_PAGO) > 0\n"
                + "GROUP BY DATAEMP, ORIGEM, EXERCICIO_ORIG\n"
                + ") c";

        valor = 0;
        qry = acesso.getMatrizPura(sql);
        // The outer SUM always yields one row, so the size check mainly guards an empty result
        // from the data layer.
        if (qry.size() > 0) {
            lin = (Object[]) qry.get(0);
            valor = Util.extrairDouble(lin[0]);
        }

        return valor;
    }

    public double getPagtoResto(String id) {
        // Payments in the period on commitments from years before Global.exercicio of types EMR,
        // ERA, SER and SRA, matched by the despesa ficha prefix.
        Vector qry;
        Object lin[];
        String condicao = "";

        condicao = " AND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // Grouping per commitment and summing the groups gives the same total as a single SUM; the
        // outer query keeps the result to one row.
        String sql = "SELECT sum(valor) from (  " + "\n"
                + "SELECT  e.id_regempenho as idEmpenho, SUM(P.VALOR) as valor " + "\n"
                + "FROM CONTABIL_PAGAMENTO P " + "\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO " + "\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND E.ID_EXERCICIO < " + Global.exercicio + "\n"
                + " AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') " + "\n"
                + " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao + "\n"
                + "group by e.id_regempenho) a \n";

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    private double getAnterior(String id) {
        // Deposits flagged as carried over from the previous year (TRANSF_ANTERIOR = 'S') on
        // non-cash accounts in the exercicio year; no period filter, so the value is the same
        // whatever data1 is.
        String condicao = "";
        condicao = "AND M.ID_EXERCICIO = " + exercicio;
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'S' AND C.CAIXA = 'N'  "
                + "AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + " " + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[];
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private double getDeposito(String id) {
        // Deposits ('D') in the period on non-cash accounts, excluding carried-over entries so
        // they are not counted twice with getAnterior.
        String condicao = "";
        condicao = " AND M.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        // The inner join to CONTABIL_RECURSO drops movements on accounts whose resource has no row
        // there.
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'D'  AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + " " + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[];
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    private double getRetirada(String id) {
        // Withdrawals ('R') in the period, with the same account and carry-over exclusions as the
        // deposits, so saldo compares like with like.
        String condicao = "";
        condicao = " AND M.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO WHERE  M.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' " + " "
                + "AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + " " + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[];
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private double getInterAtiva(String id) {
        // Only transfers where this órgão is the destination and another órgão the origin are
        // summed.
        String condicao = " AND M.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        // Although the account join is LEFT, the resource prefix test on C rejects rows with no
        // destination account, since a NULL comparison is never true.
        String sql = "SELECT SUM(M.VALOR)\n"
                + "FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND M.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND M.ID_ORIGEM <> " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND M.ID_EXERCICIO = " + Global.exercicio
                + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[];
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    private double getInterPassiva(String id) {
        // Mirror of getInterAtiva: this órgão is the origin and another órgão the destination,
        // with the resource taken from the origin account.
        String condicao = " AND M.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        String sql = "SELECT SUM(M.VALOR)\n"
                + "FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND M.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND M.ID_DESTINO <> " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND M.ID_EXERCICIO = " + Global.exercicio
                + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[];
        lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private double getVlRcms(String id) {
        // Sums winning supplier items (VENCEDOR = 'S') with no ID_COMPRA on non-excluded
        // requisitions dated in the period; the correlated count inside refers to the outer R, so
        // it is zero whenever R.BAIXA is not 'S' or no non-excluded purchase links to the
        // requisition.
        String sql = "select SUM(RFI.VALOR) from RCMS R \n"
                + "left join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_EXERCICIO = R.ID_EXERCICIO and RFI.ID_ORGAO = R.ID_ORGAO\n"
                + "left join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = R.ID_FICHA and FH.ID_ORGAO = R.ID_ORGAO and FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "where RFI.VENCEDOR = 'S' \n"
                + "and RFI.ID_COMPRA is NULL\n"
                + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and R.EXCLUIDA = 'N'\n"
                + "and (select count(*) from COMPRA C \n"
                + "inner join RCMS rr on rr.id_rcms = c.id_rcms and rr.id_orgao = c.id_orgao and c.id_exercicio = rr.id_exercicio\n"
                + "where C.ID_RCMS = R.ID_RCMS \n"
                + "and C.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "and C.ID_ORGAO = R.ID_ORGAO\n"
                + "and R.BAIXA = 'S'\n"
                + "and C.EXCLUIDA = 'N') = 0\n"
                + "and SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + "\n"
                + "and R.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[];
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Unlike the other helpers, the ficha query compares the full resource id, not its
     * five-character prefix.
     */
    public double getDividaExtra(String id, double vl_pagamento) {
        String where_sql;

        //Prefixo da conta contabil conforme o exercicio
        if (Global.exercicio < 2013) {
            // Before the year cutoff in the code the extra-budget fichas sit under accounts
            // starting 211; from then on under 218.
            where_sql = "\nAND P.ID_PLANO LIKE '211%'";
        } else {
            // The choice depends on Global.exercicio, while the fichas are filtered by the
            // exercicio field, so both years should agree for the prefix to fit.
            where_sql = "\nAND P.ID_PLANO LIKE '218%'";
        }

        //Obtem as fichas de divida extraorçamentaria
        String sql = "SELECT FH.ID_EXTRA, FH.VL_ANTERIOR, FH.ID_ORGAO, FH.ID_TITULO\n"
                + "FROM CONTABIL_FICHA_EXTRA FH\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_RECURSO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                + "WHERE FH.TIPO_FICHA = 'E' AND FH.ID_EXERCICIO = " + exercicio
                + "\nAND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND R.ID_RECURSO = " + Util.quotarStr(id)
                + where_sql
                + "\nORDER BY FH.ID_ORGAO, FH.ID_EXTRA";

        //Soma o saldo das fichas
        double saldo = 0.;
        // One row per ficha: column 0 is the ficha id, 1 the previous balance, 3 the title id.
        Vector qry = acesso.getVector(sql);
        // With no matching fichas the loop does not run and the method returns 0.
        for (int i = 0; i < qry.size(); i++) {
            Object itm[] = (Object[]) qry.get(i);

            //Obtem o cancelado
            double vl_cancelado = getCancelado(Util.extrairStr(itm[0]), 1, Util.extrairInteiro(itm[3]));

            //Obtem o pagamento
            double vl_pago = getPagamento(Util.extrairStr(itm[0]), 0, Util.extrairInteiro(itm[3]));

            //Obtem a receita
            double vl_receita = getReceita(Util.extrairStr(itm[0]), 1);

            //Calcula o saldo
            saldo += Util.extrairDouble(itm[1]) + vl_receita - (vl_cancelado + vl_pago);
        }
        // Example for one ficha: previous 200, revenue 50, cancelled 30, paid 80 gives 200 + 50 −
        // (30 + 80) = 140.
        return saldo;
    }

    /**
     * The titulo argument chooses between two sets of commitment types; the ficha id is appended
     * to the SQL unquoted, so it must be numeric text.
     */
    public double getPagamento(String idFicha, int status, int titulo) {
        Vector qry;
        Object lin[];
        String condicao = "";
        String sql;
        // Cumulative up to data2, not limited to the period.
        condicao = " AND P.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // Title 1 sums payments on restos-type commitments; any other value sums extra-budget
        // commitments with TIPO_FICHA = 'E'.
        if (titulo == 1) {
            //se for registro de titulo, considerar apenas RESTOS A PAGAR
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND P.ID_EXERCICIO = " + exercicio + " "
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') "
                    + "AND E.ID_EXTRA = " + idFicha + condicao;
        } else {
            //se for registro de ficha, considerar apenas EXTRA ORÇAMENTARIO
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "WHERE E.TIPO_FICHA = 'E' AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND P.ID_EXERCICIO = " + exercicio + " "
                    + "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') "
                    + "AND E.ID_EXTRA = " + idFicha + condicao;
        }

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Revenue entries of types REE and REA on the extra-budget ficha in the exercicio year,
     * cumulative up to data2.
     */
    public double getReceita(String idFicha, int status) {
        Vector qry;
        Object lin[];
        String condicao = "";

        condicao = " AND DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REE', 'REA') AND TIPO_FICHA = 'E' AND "
                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                + "ID_EXERCICIO = " + exercicio + " AND ID_EXTRA = " + idFicha + condicao;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * With id_titulo 1 the query uses Global.condVariacao and inverts the sign of the sum;
     * otherwise it sums the raw variation values of the extra-budget ficha.
     */
    public double getCancelado(String idFicha, int status, int id_titulo) {
        Vector qry;
        Object lin[];
        String whereSql = Global.condVariacao;
        String condicao = "";
        String sql;

        // DATA is unqualified here; in the title branch it must resolve unambiguously across the
        // joined tables.
        condicao = " AND DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        if (id_titulo == 1) {
            sql = "SELECT SUM(V.VALOR) * -1 \n"
                    + "FROM CONTABIL_VARIACAO V \n"
                    + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                    + "WHERE  " + whereSql + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND V.ID_EXERCICIO = " + exercicio + condicao + "\n"
                    + "AND ID_EXTRA = " + idFicha;
        } else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO WHERE TIPO_FICHA = 'E'\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + exercicio + "\n"
                    + "AND ID_EXTRA = " + idFicha + condicao;
        }

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * JavaBean row consumed by the Jasper data source through its getters. In getRelatorio: valor1
     * movement balance, valor2 net liquidated, valor3 net committed, valor4 availability for
     * liquidation, valor5 availability for commitment, valor6 restos, valor7 floating debt.
     */
    public class Tabela {

        private String recurso;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;
        private double valor7;
        private double vlReservado;
        private double vlRcms;
        private double vlRetencao;
        private double vlRetencaoVinc;
        private double vlRetosProc;
        private double vlAtiva;
        private double vlPassiva;

        /**
         * Needs an enclosing RptDisponibilidadeAplicacao instance because the class is not static.
         */
        public Tabela() {
        }

        public double getVlReservado() {
            return vlReservado;
        }

        public void setVlReservado(double vlReservado) {
            this.vlReservado = vlReservado;
        }

        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public double getVlRcms() {
            return vlRcms;
        }

        public void setVlRcms(double vlRcms) {
            this.vlRcms = vlRcms;
        }

        public double getVlRetencao() {
            return vlRetencao;
        }

        public void setVlRetencao(double vlRetencao) {
            this.vlRetencao = vlRetencao;
        }

        public double getVlRetencaoVinc() {
            return vlRetencaoVinc;
        }

        public void setVlRetencaoVinc(double vlRetencaoVinc) {
            this.vlRetencaoVinc = vlRetencaoVinc;
        }

        public double getVlRetosProc() {
            return vlRetosProc;
        }

        public void setVlRetosProc(double vlRetosProc) {
            this.vlRetosProc = vlRetosProc;
        }

        public double getVlAtiva() {
            return vlAtiva;
        }

        public void setVlAtiva(double vlAtiva) {
            this.vlAtiva = vlAtiva;
        }

        public double getVlPassiva() {
            return vlPassiva;
        }

        public void setVlPassiva(double vlPassiva) {
            this.vlPassiva = vlPassiva;
        }
    }
}
