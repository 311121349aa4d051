/*
 * Builds the surplus determination report (apuração de superávit) and either shows it or sends it
 * straight to the printer. The constructor stores the filters and opens a progress dialog, so it
 * must run before exibirRelatorio, which needs that dialog. exibirRelatorio reads header data for
 * the organ in Global.Orgao.id, calls getRelatorio for one Tabela bean per account row and fills
 * "/rpt/apuracaosuperavit.jasper" with them. getRelatorio makes one pass per entry of orgaoList,
 * combining a large union query with per-organ totals from getSaldoParametroA, getSaldoSuperavit
 * and getSaldoIndividual. Those helpers build the same period filter from the mes, where and
 * condicao_var fields.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * @descrição Relatório contabil de apuração de superávit.
 *
 */
public class RptApuracaoSuperavit {

    /**
     * Database access shared by every query method, through getQuery for single values and
     * getMatrizPura for the row matrix.
     */
    private Acesso acesso;
    /**
     * Progress dialog created and shown by the constructor. getRelatorio updates it,
     * exibirRelatorio hides it before printing and disposes it at the end.
     */
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * where is used as the period filter only when mes is 0 or less. It is pasted into the journal
     * join's ON clause right after the organ test, so it must be empty or a fragment that starts
     * with "and". titulo becomes the "titulo" report parameter.
     */
    private String where, titulo;
    /**
     * True opens a JasperViewer window; false prints directly with no print dialog.
     */
    private boolean ver_tela = true;
    /**
     * Each organ id here drives one pass of getRelatorio, so an empty list yields an empty report.
     * Ids are put between single quotes in every query and masked as "##.##.##" for display.
     */
    private ArrayList<String> orgaoList;
    /**
     * periodo is passed as the "periodo" report parameter. tipo "PERIODO" makes rows use the main
     * query's cumulative values. condicao_var is appended to every journal filter, including the
     * single-month one in getValorDebitoCredito.
     */
    private String periodo, tipo, condicao_var = "";
    /**
     * Month upper bound: above 0 it becomes "cd.mes <= mes" (or "=" where requested); 0 or less
     * switches the period filter to where.
     */
    private int mes;

    /**
     * visualizar is unboxed into ver_tela, so a null argument throws a NullPointerException here.
     */
    public RptApuracaoSuperavit(Acesso acesso, Boolean visualizar, String where, String titulo, Window parent, ArrayList<String> orgaoList, String periodo, String tipo, int mes, String condicao_var) {
        this.acesso = acesso;
        ver_tela = visualizar;
        this.where = where;
        this.titulo = titulo;
        this.orgaoList = orgaoList;
        this.periodo = periodo;
        this.tipo = tipo;
        this.mes = mes;
        this.condicao_var = condicao_var;
        /* mostrar diálogo de progresso */
        progress = new DlgProgresso(parent);
        // The dialog starts at 0; getRelatorio sets its maximum per organ once row counts are
        // known.
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once so the label shows before the queries that follow run on the
        // same thread.
        progress.update(progress.getGraphics());
    }

    /**
     * @descrição Método para fazer a apuração e visualização (ou impressão) do relatório de apuração de superávit
     * por órgão.
     */
    public void exibirRelatorio() {
        // setor is never assigned, so the "setor" parameter is always null.
        String orgao, setor, estado;
        orgao = setor = estado = null;

        /* configurar cabeçalho do relatório */
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The header uses the organ in Global.Orgao.id, not the organs in orgaoList.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // The result of next() is not checked. With no row, the getters throw, the message is
        // printed, and orgao, estado and the coat of arms stay null. CIDADE is selected but never
        // read.
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter órgao. " + e);
        }
        // The icon only converts the raw image bytes to an AWT Image for the "logo" parameter.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // The raw Map holds the report parameters, read by name in the compiled report.
        Map parametros = new HashMap();
        parametros.put("titulo", titulo);
        // "logo" is left out entirely when the organ has no image, not set to null.
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("estado", estado);
        parametros.put("setor",
                setor);
        parametros.put("periodo", periodo);

        /* configurar relatório */
        JasperPrint impressao = null;

        // Any exception from building the list, loading the compiled report or filling it ends up
        // in the catch below.
        try {
            /* preparar relatório */
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            // The report is loaded from the classpath, so the .jasper file must be packaged under
            // /rpt.
            InputStream input = getClass().getResourceAsStream("/rpt/apuracaosuperavit.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            /* exibir relatório */
            if (ver_tela) {
                /* exibir tela */
                JasperViewer viewer = new JasperViewer(impressao, false);
                // The false argument keeps the application running when the viewer window is
                // closed. The progress dialog stays up until the dispose at the end.
                viewer.setVisible(true);
            } else {
                // Hidden first because printReport with false sends the job to the default printer
                // without a dialog.
                progress.setVisible(false);
                /* imprimir relatório */
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Every failure gets the same generic message. Execution continues, so the dialog is
            // still disposed.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Not in a finally block: it runs after normal completion and after any caught Exception.
        progress.dispose();
    }//fim exibirRelatorio().

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so getter names must match the
     * report's field names. Being an inner class, every instance is tied to a
     * RptApuracaoSuperavit. Strings default to "" and amounts to 0.
     */
    public class Tabela {

        String id_plano = "";
        String nome_plano = "";
        double vl_credito = 0;
        double vl_debito = 0;
        double vl_saldo = 0;
        String id_orgao = "";
        /**
         * "A" or "B", upper-cased from the query's parametro column.
         */
        String parametro = "";
        /**
         * Label derived in getRelatorio from parametro and the first digit of id_plano.
         */
        String descricao_par = "";
        /**
         * Sort key "org parametro id_plano", compared ignoring case.
         */
        String ordenacao = "";
        /**
         * Balance up to the previous month; only non-zero when tipo is not "PERIODO" and mes is at
         * least 2.
         */
        double vl_saldo_anterior = 0;
        /**
         * vl_par_A through vl_631 are organ-level totals, repeated unchanged on every row of the
         * same organ.
         */
        double vl_par_A = 0;
        double vl_ativo_f = 0;
        double vl_passivo_f = 0;
        double vl_622 = 0;
        double vl_631 = 0;

        public String getId_plano() {
            return id_plano;
        }

        public void setId_plano(String id_plano) {
            this.id_plano = id_plano;
        }

        public String getNome_plano() {
            return nome_plano;
        }

        public void setNome_plano(String nome_plano) {
            this.nome_plano = nome_plano;
        }

        public double getVl_credito() {
            return vl_credito;
        }

        public void setVl_credito(double vl_credito) {
            this.vl_credito = vl_credito;
        }

        public double getVl_debito() {
            return vl_debito;
        }

        public void setVl_debito(double vl_debito) {
            this.vl_debito = vl_debito;
        }

        public double getVl_saldo() {
            return vl_saldo;
        }

        public void setVl_saldo(double vl_saldo) {
            this.vl_saldo = vl_saldo;
        }

        public String getId_orgao() {
            return id_orgao;
        }

        public void setId_orgao(String id_orgao) {
            this.id_orgao = id_orgao;
        }

        public String getParametro() {
            return parametro;
        }

        public void setParametro(String parametro) {
            this.parametro = parametro;
        }

        public String getDescricao_par() {
            return descricao_par;
        }

        public void setDescricao_par(String descricao_par) {
            this.descricao_par = descricao_par;
        }

        public String getOrdenacao() {
            return ordenacao;
        }

        public void setOrdenacao(String ordenacao) {
            this.ordenacao = ordenacao;
        }

        public double getVl_saldo_anterior() {
            return vl_saldo_anterior;
        }

        public void setVl_saldo_anterior(double vl_saldo_anterior) {
            this.vl_saldo_anterior = vl_saldo_anterior;
        }

        public double getVl_par_A() {
            return vl_par_A;
        }

        public void setVl_par_A(double vl_par_A) {
            this.vl_par_A = vl_par_A;
        }

        public double getVl_ativo_f() {
            return vl_ativo_f;
        }

        public void setVl_ativo_f(double vl_ativo_f) {
            this.vl_ativo_f = vl_ativo_f;
        }

        public double getVl_passivo_f() {
            return vl_passivo_f;
        }

        public void setVl_passivo_f(double vl_passivo_f) {
            this.vl_passivo_f = vl_passivo_f;
        }

        public double getVl_622() {
            return vl_622;
        }

        public void setVl_622(double vl_622) {
            this.vl_622 = vl_622;
        }

        public double getVl_631() {
            return vl_631;
        }

        public void setVl_631(double vl_631) {
            this.vl_631 = vl_631;
        }
    }//fim classe do(s) campo(s)

    /**
     * Returns Tabela beans for all organs, sorted by ordenacao. Progress goes from 0 to the row
     * count of each organ, restarting for every organ.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        for (String org : orgaoList) {

            // Computed once per organ and copied to each of its rows below.
            double vl_par_a = getSaldoParametroA(org, mes);

            // "1" and "2" select accounts whose id_plano starts with that digit and whose
            // superavit column is 'F'.
            double vl_ativo_f = getSaldoSuperavit("1", org, mes);

            double vl_passivo_f = getSaldoSuperavit("2", org, mes);

            // Both use "<=", so they are cumulative up to mes whatever tipo says.
            double vl_622 = getSaldoIndividual(org, "622130100", mes, "<=");

            double vl_631 = getSaldoIndividual(org, "631100000", mes, "<=");

            String condicao = "";

            // Example: mes = 3 with empty condicao_var gives " and (cd.mes <= 3) \n"; mes = 0
            // gives where + condicao_var.
            if (mes > 0) {
                condicao = " and (cd.mes <= " + mes + ") \n" + condicao_var;
            } else {
                condicao = where + condicao_var;
            }

            /* apurar balancete */
            String sql = "SElECT id_plano, parametro, nome, \n"
                    + "valor_debito, valor_credito, \n"
                    + "(CASE wHEN natureza='C' THEN (valor_credito-valor_debito) \n"
                    + "ELSE (valor_debito-valor_credito) END)  as saldo, \n natureza from (\n"
                    + "SELECT id_plano, parametro, nome, \n"
                    + "sum(valor_debito)*-1 as valor_debito,\n"
                    + "sum(valor_credito) as valor_credito, natureza from (\n"
                    + "SELECT id_plano, parametro, nome, \n"
                    + "(CASE WHEN valor<0 THEN valor else 0 END) as valor_debito, \n"
                    + "(CASE WHEN valor>0 THEN valor else 0 END) as valor_credito, \n"
                    + "natureza from (\n"
                    + "SELECT valor, id_plano, parametro, nome, natureza from (\n"
                    + "--Parametro A - CREDITO CONTA 821110100\n"
                    + "select sum(COALESCE(cd.valor,0)) as valor, cpc_cred.id_plano, \n"
                    + "'A' as parametro, cpc_cred.nome, cpc_cred.natureza\n"
                    + "from contabil_plano_conta cpc_cred\n"
                    + "left join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "'\n" + condicao + "\n"
                    + "where cpc_cred.id_plano = '821110100' \n"
                    + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_cred.id_plano, nome, cpc_cred.natureza\n"
                    + "union all \n"
                    + "--Parametro A - DEBITO CONTA 821110100\n"
                    + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano, \n"
                    + "'A' as parametro, cpc_deb.nome, cpc_deb.natureza\n"
                    + "from contabil_plano_conta cpc_deb\n"
                    + "left join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + "\n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where cpc_deb.id_plano = '821110100'\n"
                    + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_deb.id_plano, nome, cpc_deb.natureza \n"
                    + "union all \n"
                    + "--Parametro A - CREDITO CONTA 821110200\n"
                    + "select sum(coalesce(cd.valor,0)) as valor, cpc_cred.id_plano, \n"
                    + "'A' as parametro, cpc_cred.nome, cpc_cred.natureza\n"
                    + "from contabil_plano_conta cpc_cred\n"
                    + "left join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano \n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where cpc_cred.id_plano = '821110200'\n"
                    + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_cred.id_plano, nome, cpc_cred.natureza\n"
                    + "union all \n"
                    + "--Parametro A - DEBITO CONTA 821110200\n"
                    + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano, \n"
                    + "'A' as parametro, cpc_deb.nome, cpc_deb.natureza\n"
                    + "from contabil_plano_conta cpc_deb\n"
                    + "left join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where cpc_deb.id_plano = '821110200' \n"
                    + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_deb.id_plano, nome, cpc_deb.natureza\n"
                    + "union all \n"
                    + "--PARAMETRO B - CREDITO todas contas grupo 1* indicador financeiro = F\n"
                    + "select sum(coalesce(cd.valor,0)) as valor, cpc_cred.id_plano, \n"
                    + "'B' as parametro, cpc_cred.nome, cpc_cred.natureza\n"
                    + "from contabil_plano_conta cpc_cred\n"
                    + "inner join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where substring(cpc_cred.id_plano, 1, 1) = '1'\n"
                    + "and cpc_cred.superavit = 'F'\n"
                    + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_cred.id_plano, nome, cpc_cred.natureza\n"
                    + "union all \n"
                    + "--PARAMETRO B - DEBITO todas contas grupo 1* indicador financeiro = F\n"
                    + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano, \n"
                    + "'B' as parametro, cpc_deb.nome, cpc_deb.natureza\n"
                    + "from contabil_plano_conta cpc_deb\n"
                    + "inner join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where substring(cpc_deb.id_plano, 1, 1) = '1'\n"
                    + "and cpc_deb.superavit = 'F'\n"
                    + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_deb.id_plano, nome, cpc_deb.natureza\n"
                    + "union all \n"
                    + "--PARAMETRO B - CREDITO todas contas grupo 2* indicador financeiro = F\n"
                    + "select sum(coalesce(cd.valor,0)) as valor, cpc_cred.id_plano, \n"
                    + "'B' as parametro, cpc_cred.nome, cpc_cred.natureza\n"
                    + "from contabil_plano_conta cpc_cred\n"
                    + "inner join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where substring(cpc_cred.id_plano, 1, 1) = '2'\n"
                    + "and cpc_cred.superavit = 'F'\n"
                    + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_cred.id_plano, nome, cpc_cred.natureza\n"
                    + "union all \n"
                    + "--PARAMETRO B - DEBITO todas contas grupo 2* indicador financeiro = F\n"
                    + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano, \n"
                    + "'B' as parametro, cpc_deb.nome, cpc_deb.natureza\n"
                    + "from contabil_plano_conta cpc_deb\n"
                    + "inner join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where substring(cpc_deb.id_plano, 1, 1) = '2'\n"
                    + "and cpc_deb.superavit = 'F'\n"
                    + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_deb.id_plano, nome, cpc_deb.natureza\n"
                    + "union all \n"
                    + "--Parametro B - CREDITO CONTA 622130100\n"
                    + "select sum(coalesce(cd.valor,0)) as valor, cpc_cred.id_plano, \n"
                    + "'B' as parametro, cpc_cred.nome, cpc_cred.natureza\n"
                    + "from contabil_plano_conta cpc_cred\n"
                    + "left join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano \n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where cpc_cred.id_plano = '622130100'\n"
                    + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_cred.id_plano, nome, cpc_cred.natureza\n"
                    + "union all \n"
                    + "--Parametro A - DEBITO CONTA 622130100\n"
                    + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano, \n"
                    + "'B' as parametro, cpc_deb.nome, cpc_deb.natureza\n"
                    + "from contabil_plano_conta cpc_deb\n"
                    + "left join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where cpc_deb.id_plano = '622130100'\n"
                    + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_deb.id_plano, nome, cpc_deb.natureza\n"
                    + "union all \n"
                    + "--Parametro B - CREDITO CONTA 631100000\n"
                    + "select sum(coalesce(cd.valor,0)) as valor, cpc_cred.id_plano, \n"
                    + "'B' as parametro, cpc_cred.nome, cpc_cred.natureza\n"
                    + "from contabil_plano_conta cpc_cred\n"
                    + "left join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where cpc_cred.id_plano = '631100000'\n"
                    + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_cred.id_plano, nome, cpc_cred.natureza\n"
                    + "union all \n"
                    + "--Parametro A - DEBITO CONTA 631100000\n"
                    + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano, \n"
                    + "'B' as parametro, cpc_deb.nome, cpc_deb.natureza\n"
                    + "from contabil_plano_conta cpc_deb\n"
                    + "left join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + "and cd.id_orgao = '" + org + "' \n" + condicao + "\n"
                    + "where cpc_deb.id_plano = '631100000'\n"
                    + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                    + "group by cpc_deb.id_plano, nome, cpc_deb.natureza \n"
                    + ") a\n"
                    + ") b ) c \n"
                    + "group by id_plano, parametro, nome, natureza) d\n"
                    + "where natureza is not null \n"
                    + "order by parametro, id_plano ";
            // The query above unions twelve branches. Credit-side sums (id_credora) stay positive
            // and debit-side sums (id_devedora) are negated. The four branches for 821110100 and
            // 821110200 are tagged 'A'. The other eight, all tagged 'B', cover groups 1 and 2 with
            // superavit 'F' (inner joins, so accounts without entries vanish) and 622130100 and
            // 631100000 (left joins, so those accounts appear with 0). Each signed value is then
            // split into debit or credit, regrouped per account, and saldo is taken by natureza.
            // Example: natureza 'D', credits 100, debits 250 gives saldo 250 - 100 = 150.
            System.out.print(sql);
            /* preencher valores de saldo_anterior, a_debitar e a_creditar */
            Vector qry = acesso.getMatrizPura(sql);
            // The maximum is reset for each organ, so the bar restarts on every pass of the outer
            // loop.
            progress.setMaxProgress(qry.size() - 1);
            for (int i = 0; i < qry.size(); i++) {
                /* atualizar progresso */
                progress.setProgress(i);
                /* obter dados */
                Object[] itm = (Object[]) qry.get(i);
                Tabela tab = new Tabela();
                /* preencher tabela */
                tab.setId_orgao(Util.mascarar("##.##.##", org));
                tab.setId_plano(Util.extrairStr(itm[0]));
                tab.setNome_plano(Util.extrairStr(itm[2]));
                tab.setParametro(Util.extrairStr(itm[1]).toUpperCase());

                // Parameter A rows always get "Recurso Disponível". B rows are labelled by the
                // first digit of the account. Others, such as 622130100 and 631100000, show their
                // own id as the label.
                if (Util.extrairStr(itm[1]).toUpperCase().equals("A")) {
                    tab.setDescricao_par("Recurso Disponível");
                } else if (Util.extrairStr(itm[0]).substring(0, 1).equals("1")) {
                    tab.setDescricao_par("Ativo F");
                } else if (Util.extrairStr(itm[0]).substring(0, 1).equals("2")) {
                    tab.setDescricao_par("Passivo F");
                } else {
                    tab.setDescricao_par(Util.extrairStr(itm[0]));
                }

                // Example: org "010203", parametro "A", account "821110100" gives "010203 A
                // 821110100". Rows therefore group by organ, then A before B, then account.
                tab.setOrdenacao(org + " " + Util.extrairStr(itm[1]) + " " + Util.extrairStr(itm[0]));

                /* saldo anterior */
                if (tipo.equals("PERIODO")) {
                    // PERIODO mode shows the query's accumulated debit, credit and balance over
                    // the whole filter, with no opening balance.
                    tab.setVl_saldo(Util.extrairDouble(itm[5]));
                    tab.setVl_credito(Util.extrairDouble(itm[4]));
                    tab.setVl_debito(Util.extrairDouble(itm[3]));
                    tab.setVl_saldo_anterior(0.);
                } else {
                    // For mes 2 or more, the opening balance is cumulative through mes - 1 and the
                    // other three values cover month mes alone. Example: mes 5 gives an opening
                    // balance through month 4 and a balance, debit and credit of month 5 only.
                    // That costs four extra queries per row.
                    if ((mes - 1) > 0) { // saldo do mês separado do acumulado anterior
                        tab.setVl_saldo_anterior(this.getSaldoIndividual(org, Util.extrairStr(itm[0]), (mes - 1), "<="));
                        tab.setVl_saldo(this.getSaldoIndividual(org, Util.extrairStr(itm[0]), mes, "="));
                        tab.setVl_debito(this.getValorDebitoCredito("D", org, mes, Util.extrairStr(itm[0])));
                        tab.setVl_credito(this.getValorDebitoCredito("C", org, mes, Util.extrairStr(itm[0])));
                    } else { // zerado da virada de ano.
                        // Month 1 or less has no earlier month to separate, so the query values
                        // are used as they are and the opening balance is 0.
                        tab.setVl_saldo(Util.extrairDouble(itm[5]));
                        tab.setVl_credito(Util.extrairDouble(itm[4]));
                        tab.setVl_debito(Util.extrairDouble(itm[3]));
                        tab.setVl_saldo_anterior(0.);
                    }
                }
                // The same five organ totals are copied onto every row of this organ.
                tab.setVl_par_A(vl_par_a);
                tab.setVl_ativo_f(vl_ativo_f);
                tab.setVl_passivo_f(vl_passivo_f);
                tab.setVl_622(vl_622);
                tab.setVl_631(vl_631);
                lista.add(tab);
            }
        }
        /* ordenar lista */
        Collections.sort(lista, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Tabela t1 = (Tabela) o1;
                Tabela t2 = (Tabela) o2;
                // compareToIgnoreCase is used, so letter case in ids does not change the order.
                return t1.getOrdenacao().compareToIgnoreCase(t2.getOrdenacao());
            }
        });
        /* retornar relatório */
        return lista;
    }

    /**
     * Returns the combined balance of accounts 821110100 and 821110200 for one organ, worked out
     * the same way as the 'A' branches of getRelatorio but summed into one number. Example:
     * balances 500 and -20 give 480. The outer COALESCE returns 0 when no row survives the
     * natureza filter.
     */
    public double getSaldoParametroA(String org, int mes) {
        double saldo = 0;

        String condicao = "";

        // Same period filter as getRelatorio: cumulative up to mes, or where when mes is 0 or
        // less.
        if (mes > 0) {
            condicao = " and (cd.mes <= " + mes + ") \n" + condicao_var;
        } else {
            condicao = where + condicao_var;
        }
        String sql = "SELECT COALESCE(SUM(SALDO),0) as saldo from (\n"
                + "SELECT (CASE WHEN natureza='C' THEN (valor_credito-valor_debito) \n"
                + "ELSE (valor_debito-valor_credito) END) as saldo\n"
                + "from (\n"
                + "SELECT id_plano, natureza, \n"
                + "sum(valor_debito)*-1 as valor_debito,\n"
                + "sum(valor_credito) as valor_credito from (\n"
                + "SELECT id_plano, natureza,\n"
                + "(CASE WHEN valor<0 THEN valor else 0 END) as valor_debito, \n"
                + "(CASE WHEN valor>0 THEN valor else 0 END) as valor_credito\n"
                + "from (\n"
                + "SELECT valor, id_plano , natureza from (\n"
                + "select sum(COALESCE(cd.valor,0)) as valor, cpc_cred.id_plano, \n"
                + "cpc_cred.natureza\n"
                + "from contabil_plano_conta cpc_cred\n"
                + "left join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano\n"
                + "and cd.id_exercicio = " + Global.exercicio + " \n"
                + "and cd.id_orgao = '" + org + "'\n"
                + condicao + "\n"
                + "where cpc_cred.id_plano = '821110100' \n"
                + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                + "group by cpc_cred.id_plano, cpc_cred.natureza\n"
                + "union all \n"
                + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano, \n"
                + "cpc_deb.natureza\n"
                + "from contabil_plano_conta cpc_deb\n"
                + "left join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                + "and cd.id_exercicio = " + Global.exercicio + "\n"
                + "and cd.id_orgao = '" + org + "' \n"
                + condicao + "\n"
                + "where cpc_deb.id_plano = '821110100'\n"
                + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                + "group by cpc_deb.id_plano, cpc_deb.natureza\n"
                + "union all \n"
                + "select sum(coalesce(cd.valor,0)) as valor, cpc_cred.id_plano, \n"
                + "cpc_cred.natureza\n"
                + "from contabil_plano_conta cpc_cred\n"
                + "left join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano \n"
                + "and cd.id_exercicio = " + Global.exercicio + " \n"
                + "and cd.id_orgao = '" + org + "' \n"
                + condicao + "\n"
                + "where cpc_cred.id_plano = '821110200'\n"
                + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                + "group by cpc_cred.id_plano, cpc_cred.natureza\n"
                + "union all \n"
                + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano, \n"
                + "cpc_deb.natureza\n"
                + "from contabil_plano_conta cpc_deb\n"
                + "left join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                + "and cd.id_exercicio = " + Global.exercicio + " \n"
                + "and cd.id_orgao = '" + org + "' \n"
                + condicao + " \n"
                + "where cpc_deb.id_plano = '821110200' \n"
                + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                + "group by cpc_deb.id_plano, cpc_deb.natureza\n\n"
                + ") a\n"
                + ") b ) c \n"
                + "group by id_plano, natureza) d\n"
                + "where natureza is not null  ) e ";

        ResultSet qry = acesso.getQuery(sql);
        try {
            // A missing row or an SQLException (logged) leaves the result at 0.
            if (qry.next()) {
                saldo = qry.getDouble(1);
            }
            // The statement is closed through the ResultSet after the value is read.
            qry.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(RptApuracaoSuperavit.class.getName()).log(Level.SEVERE, null, ex);
        }
        return saldo;
    }

    /**
     * The parameter tipo shadows the field tipo and here holds the leading digit of id_plano.
     * Returns the summed balance, by natureza, of every account with that leading digit and
     * superavit 'F' that has journal entries in the period. The inner joins drop accounts with no
     * entries.
     */
    public double getSaldoSuperavit(String tipo, String org, int mes) {
        double saldo = 0;

        String condicao = "";

        // Identical to the filter in getRelatorio, so the totals match the 'B' rows of the main
        // query.
        if (mes > 0) {
            condicao = " and (cd.mes <= " + mes + ") \n" + condicao_var;
        } else {
            condicao = where + condicao_var;
        }
        String sql = "SELECT COALESCE(SUM(SALDO),0) as saldo from (\n"
                + "SELECT (CASE wHEN natureza='C' THEN (valor_credito-valor_debito) \n"
                + "ELSE (valor_debito-valor_credito) END) as saldo\n"
                + "from (\n"
                + "SELECT id_plano, natureza, \n"
                + "sum(valor_debito)*-1 as valor_debito,\n"
                + "sum(valor_credito) as valor_credito from (\n"
                + "SELECT id_plano, natureza,\n"
                + "(CASE WHEN valor<0 THEN valor else 0 END) as valor_debito, \n"
                + "(CASE WHEN valor>0 THEN valor else 0 END) as valor_credito\n"
                + "from (\n"
                + "SELECT valor, id_plano , natureza from (\n"
                + "select sum(coalesce(cd.valor,0)) as valor, cpc_cred.id_plano,\n"
                + "cpc_cred.natureza\n"
                + "from contabil_plano_conta cpc_cred\n"
                + "inner join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano\n"
                + "and cd.id_exercicio = " + Global.exercicio + " \n"
                + "and cd.id_orgao = '" + org + "' \n"
                + condicao + "\n"
                + "where substring(cpc_cred.id_plano, 1, 1) = '" + tipo + "'\n"
                + "and cpc_cred.superavit = 'F'\n"
                + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                + "group by cpc_cred.id_plano, cpc_cred.natureza \n"
                + "union all \n"
                + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano,\n"
                + "cpc_deb.natureza\n"
                + "from contabil_plano_conta cpc_deb\n"
                + "inner join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                + "and cd.id_exercicio = " + Global.exercicio + " \n"
                + "and cd.id_orgao = '" + org + "' \n"
                + condicao + "\n"
                + "where substring(cpc_deb.id_plano, 1, 1) = '" + tipo + "'\n"
                + "and cpc_deb.superavit = 'F'\n"
                + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                + "group by cpc_deb.id_plano, cpc_deb.natureza \n\n"
                + ") a\n"
                + ") b ) c \n"
                + "group by id_plano, natureza) d\n"
                + "where natureza is not null  ) e ";

        ResultSet qry = acesso.getQuery(sql);
        try {
            // With no matching entries, the outer COALESCE still returns one row holding 0.
            if (qry.next()) {
                saldo = qry.getDouble(1);
            }
            qry.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(RptApuracaoSuperavit.class.getName()).log(Level.SEVERE, null, ex);
        }
        return saldo;
    }

    /**
     * Balance of one account by natureza. operador "<=" gives the cumulative balance through mes
     * and "=" gives month mes only. The left joins keep the account row even without entries,
     * yielding 0.
     */
    public double getSaldoIndividual(String org, String idPlano, int mes, String operador) {
        double saldo = 0;

        String condicao = "";

        // Example: mes 4 with "=" gives " and (cd.mes = 4) ". When mes is 0 or less, operador is
        // ignored and where is used instead.
        if (mes > 0) {
            condicao = " and (cd.mes " + operador + " " + mes + ") \n" + condicao_var;
        } else {
            condicao = where + condicao_var;
        }
        // idPlano is quoted into the query, so it must be an id_plano of the exercise in
        // Global.exercicio to match.
        String sql = "SELECT COALESCE(SUM(SALDO),0) as saldo from (\n"
                + "SELECT (CASE wHEN natureza='C' THEN (valor_credito-valor_debito) \n"
                + "ELSE (valor_debito-valor_credito) END) as saldo\n"
                + "from (\n"
                + "SELECT id_plano, natureza, \n"
                + "sum(valor_debito)*-1 as valor_debito,\n"
                + "sum(valor_credito) as valor_credito from (\n"
                + "SELECT id_plano, natureza,\n"
                + "(CASE WHEN valor<0 THEN valor else 0 END) as valor_debito, \n"
                + "(CASE WHEN valor>0 THEN valor else 0 END) as valor_credito\n"
                + "from (\n"
                + "SELECT valor, id_plano , natureza from (\n"
                + "select sum(coalesce(cd.valor,0)) as valor, cpc_cred.id_plano,\n"
                + "cpc_cred.natureza\n"
                + "from contabil_plano_conta cpc_cred\n"
                + "left join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano \n"
                + "and cd.id_exercicio = " + Global.exercicio + " \n"
                + "and cd.id_orgao = '" + org + "' \n"
                + condicao + "\n"
                + "where cpc_cred.id_plano = '" + idPlano + "'\n"
                + " and (cpc_cred.id_exercicio = " + Global.exercicio + ") \n"
                + "group by cpc_cred.id_plano, cpc_cred.natureza\n"
                + "union all \n"
                + "select (sum(coalesce(cd.valor,0))*-1) as valor, cpc_deb.id_plano,\n"
                + "cpc_deb.natureza\n"
                + "from contabil_plano_conta cpc_deb\n"
                + "left join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                + "and cd.id_exercicio = " + Global.exercicio + " \n"
                + "and cd.id_orgao = '" + org + "' \n"
                + condicao + "\n"
                + "where cpc_deb.id_plano = '" + idPlano + "'\n"
                + " and (cpc_deb.id_exercicio = " + Global.exercicio + ") \n"
                + "group by cpc_deb.id_plano, cpc_deb.natureza \n\n"
                + ") a\n"
                + ") b ) c \n"
                + "group by id_plano, natureza) d\n"
                + "where natureza is not null  ) e ";

        ResultSet qry = acesso.getQuery(sql);
        try {
            // Returns 0 when the account does not exist in the exercise or when a logged
            // SQLException occurs.
            if (qry.next()) {
                saldo = qry.getDouble(1);
            }
            qry.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(RptApuracaoSuperavit.class.getName()).log(Level.SEVERE, null, ex);
        }
        return saldo;
    }

    /**
     * Raw sum of journal values on one side of an account in month mes exactly. "D" uses the
     * debtor side; any other tipo uses the creditor side. Unlike the balance queries, the value is
     * not negated, natureza is not applied and where is ignored.
     */
    public double getValorDebitoCredito(String tipo, String org, int mes, String idPlano) {
        double valor = 0;
        String sql = "";
        if (tipo.equals("D")) {
            // condicao_var is followed directly by "where", so when non-empty it must end in
            // whitespace or a newline for the query to parse.
            sql = "select (sum(coalesce(cd.valor,0))) as valor, cpc_deb.id_plano \n"
                    + "from contabil_plano_conta cpc_deb\n"
                    + "left join contabil_diario cd on cd.id_devedora=cpc_deb.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + " and cd.id_orgao = '" + org + "' \n"
                    + " and cd.mes = " + mes + "\n"
                    + condicao_var
                    + "where cpc_deb.id_plano = '" + idPlano + "'\n"
                    + "and cpc_deb.id_exercicio = " + Global.exercicio + "\n"
                    + "group by cpc_deb.id_plano ";
        } else {
            // Mirror of the debit query on id_credora. The left join with coalesce gives 0 for an
            // account that exists but has no entries in the month.
            sql = "select (sum(coalesce(cd.valor,0))) as valor, cpc_cred.id_plano \n"
                    + "from contabil_plano_conta cpc_cred \n"
                    + "left join contabil_diario cd on cd.id_credora=cpc_cred.id_regplano\n"
                    + "and cd.id_exercicio = " + Global.exercicio + " \n"
                    + " and cd.id_orgao = '" + org + "' \n"
                    + " and cd.mes = " + mes + "\n"
                    + condicao_var
                    + "where cpc_cred.id_plano = '" + idPlano + "'\n"
                    + "and cpc_cred.id_exercicio = " + Global.exercicio + "\n"
                    + "group by cpc_cred.id_plano ";
        }
        ResultSet qry = acesso.getQuery(sql);
        try {
            // An account missing from the exercise yields no row, and the method then returns 0.
            if (qry.next()) {
                valor = qry.getDouble(1);
            }
            // Closing the statement releases the query's resources before the next row triggers
            // more queries.
            qry.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(RptApuracaoSuperavit.class.getName()).log(Level.SEVERE, null, ex);
        }
        return valor;
    }
}
