/*
 * Produces a conference listing of health-expense commitments tagged with a SIOPS code and hands
 * it to JasperReports for the screen or the printer. The constructor only stores the filter
 * choices and opens a progress dialog. exibirRelatorio then calls getDados, which runs one SQL
 * query and turns each row into a Despesa bean. It next reads the header data of a fixed organ,
 * builds the parameter map and fills one of two compiled templates. The progress dialog is shared
 * state: getDados sets its range and advances it per row, and exibirRelatorio disposes it once the
 * report is shown or printed.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the SIOPS conference report for expenses: loads commitment rows for the given organs
 * and the current exercise, then fills a Jasper report and shows it in a viewer or sends it to
 * the printer.
 */
public class RptConferenciaDespesaSiops
{

    private Acesso acesso;
    /**
     * Progress dialog created and shown by the constructor, sized and advanced in getDados and
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private String orgao = "";
    private String cmd = "";
    private Boolean ver_tela = true;
    private String where = "";
    private String data1 = "";
    private String data2 = "";
    private double vl_empenhada = 0;
    private double vl_liquidada = 0;
    private double vl_paga = 0;
    private double sumVal5;
    /**
     * Highest month included when periodo is false; it is also halved for the bimester caption, so
     * 6 selects January to June and prints "3° Bimestre".
     */
    private int bim;
    /**
     * When true, rows are filtered by the inclusive date range data1..data2 and the caption shows
     * that range; when false, the month limit bim is used instead.
     */
    private boolean periodo;
    /**
     * Chooses both the template (by classification or by SIOPS code) and the sort column of the
     * query, so the two always agree.
     */
    private boolean classificacao;

    /**
     * The orgao argument is pasted unchanged inside an SQL IN list, so it must already be in SQL
     * list form, for example one or more quoted organ codes separated by commas. The progress
     * dialog appears as soon as the object is built, before any data is read.
     */
    public RptConferenciaDespesaSiops(Dialog dlg, Acesso a, String orgao, Boolean visualizar, String data1, String data2, int bim, boolean periodo, boolean classificacao)
    {
        acesso = a;
        this.orgao = orgao;
        this.ver_tela = visualizar;
        this.classificacao = classificacao;
        this.data1 = data1;
        this.data2 = data2;
        this.bim = bim;
        this.periodo = periodo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the dialog text is visible before the query runs on this
        // same thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole job synchronously: fetch the rows, read the header data, fill the template,
     * then show or print and dispose the progress dialog.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";
        byte[] brasao_bytes = null;
        // Rows are loaded before the header query, so the progress bar reaches its maximum before
        // the template is filled.
        List dados = getDados();



        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // The header always comes from organ "020000", not from the organs passed in, so city,
        // state and crest do not follow the filtered organs.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");
        ResultSet qry = acesso.getQuery(sql);
        try
        {
            // If the organ row is missing or a column read fails, the exception is only logged,
            // and city, state and crest keep their empty defaults, so the report still renders
            // with a blank header.
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An icon is built even without crest bytes, so the "logo" parameter is always put in the
        // map.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }


        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // The "orgao" parameter carries the period caption rather than an organ name: either the
        // date range, or bim / 2 with integer division, so bim 5 also prints "2° Bimestre".
        if (periodo == true)
        {
            parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        }
        else
        {
            parametros.put("orgao", bim / 2 + "° Bimestre");
        }
        parametros.put("ano", Global.exercicio + "");
        parametros.put("total1", sumVal5);
        System.out.println(Util.parseSqlToBrFloat(sumVal5));
        if (brasao_bytes != null)
        {
            parametros.put("img", gif_data);
        }



        JasperPrint impressao = null;
        try
        {
            // The template choice must stay in step with the sort column chosen in getDados, which
            // reads the same flag.
            if (classificacao == true)
            {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/relatorioConferenciaSiopsPorClassificacao.jasper"), parametros, ds);
            }
            else
            {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/relatorioConferenciaSiops.jasper"), parametros, ds);
            }
            if (ver_tela)
            {
                // Passing false keeps the application running when the viewer window is closed;
                // the viewer is not modal, so the progress dialog is disposed while it stays open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing, and printReport with false sends the job
                // to the default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            // A fill or print failure ends here with a message box and a log line; the progress
            // dialog is still disposed afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();

    }

    /**
     * Returns one Despesa per commitment row that matches the organ list, the current exercise and
     * the period filter, in descending order of the chosen column. An empty result gives an empty
     * list and an empty report.
     */
    public List getDados()
    {
        List dados = new ArrayList();

        String order;

        if (classificacao == true)
        {
            order = "idDespesa";
        }
        else
        {
            order = "idSiops";
        }

        String and_sql = "";
        if (periodo == true)
        {
            // BETWEEN is inclusive at both ends; data1 and data2 are turned into the date syntax
            // of the current database by Util.parseSqlDate.
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd())
                    + "\nand " + Util.parseSqlDate(data2, acesso.getSgbd());
        }
        else
        {

            // Only the month is compared here; the year comes from the exercise conditions in the
            // main query.
            and_sql = "\nand EXTRACT(MONTH FROM ce.DATA) <= " + bim;

        }

        // Payments and liquidations are summed per id_regempenho in subqueries before the left
        // join. A commitment with several payments therefore still gives one row, and one with
        // none still appears, with a null liquidated or paid value. The ficha, supplier and organ
        // conditions tie every joined row to the commitment's own organ and exercise.
        String sql = "select\n"
                + "cs.descricao as descricao,\n"
                + "cs.id_siops as idSiops,\n"
                + "ce.id_empenho as idEmpenho,\n"
                + "ce.data,\n"
                + "f.nome as fornecedor,\n"
                + "cd.id_despesa as idDespesa,\n"
                + "ce.valor as valor_empenhado,\n"
                + "cl.valor as valor_liquidado,\n"
                + "cp.valor as valor_pago\n"
                + "from contabil_siops cs\n"
                + "inner join contabil_empenho ce on ce.id_siops = cs.id_siops\n"
                + "inner join contabil_ficha_despesa cfd on cfd.id_ficha = ce.id_ficha\n"
                + "left join (select id_regempenho, sum(valor) as valor from contabil_pagamento group by id_regempenho) cp on cp.id_regempenho = ce.id_regempenho\n"
                + "left join (select id_regempenho, sum(valor) as valor from contabil_liquidacao group by id_regempenho) cl on cl.id_regempenho = ce.id_regempenho\n"
                + "inner join contabil_despesa cd on cd.id_regdespesa = cfd.id_regdespesa\n"
                + "inner join fornecedor f on f.id_fornecedor = ce.id_fornecedor\n"
                + "where ce.id_siops is not null\n"
                + and_sql
                + "\nand ce.id_orgao in (" + orgao + ")\n"
                + "and cfd.id_orgao = ce.id_orgao and cfd.id_exercicio = ce.id_exercicio\n"
                + "and f.id_orgao = ce.id_orgao\n"
                + "and cfd.id_exercicio = " + Global.exercicio + "\n"
                + " order by " + order + "  desc";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        int i = 0;
        i = qry.getRowCount();

        // The row count sets the bar range before the loop, which then advances it by one per row.
        progress.setMaxProgress(i);

        System.out.println(" Tamanho da MATRIZ ->" + i);
        int progresso = 0;
        while (qry.next())
        {
            progresso++;
            progress.setProgress(progresso);
            Despesa row = new Despesa();
            String descricao = qry.getString("descricao");
            String fornecedor = qry.getString("fornecedor");
            // converte a data de yyyy-mm-dd para dd/mm/yyyy
            String data = qry.getString("data").substring(8, 10) + "/"
                    + qry.getString("data").substring(5, 7) + "/"
                    + qry.getString("data").substring(0, 4);
            int idSiops = qry.getInt("idSiops");
            int idEmpenho = qry.getInt("idEmpenho");
            String idDespesa = Util.mascarar("##.##.##",qry.getInt("idDespesa") + "");
            String aux = idDespesa.substring(1);
            idDespesa = idDespesa.substring(0, 1) + "." + aux;
            double valor_empenhado = qry.getDouble("valor_empenhado");
            double valor_liquidado = qry.getDouble("valor_liquidado");
            double valor_pago = qry.getDouble("valor_pago");

            row.setData(data);
            row.setDescricao(descricao);
            row.setFornecedor(fornecedor);
            row.setIdSiops(idSiops);
            row.setIdEmpenho(idEmpenho);
            row.setIdDespesa(idDespesa);
            row.setValor_empenhado(valor_empenhado);
            row.setValor_liquidado(valor_liquidado);
            row.setValor_pago(valor_pago);
            dados.add(row);
        }
        return dados;
    }

    /**
     * Bean read by JRBeanCollectionDataSource, which maps template fields to these getters by
     * property name, so renaming a getter breaks the template binding. It is a non-static inner
     * class, so each row keeps a reference to its report object.
     */
    public class Despesa
    {

        private String descricao;
        private int idSiops;
        private int idEmpenho;
        private String idDespesa;
        private String fornecedor;
        private String data;
        private double valor_empenhado;
        private double valor_liquidado;
        private double valor_pago;

        public String getDescricao()
        {
            return descricao;
        }

        public void setDescricao(String descricao)
        {
            this.descricao = descricao;
        }

        public int getIdSiops()
        {
            return idSiops;
        }

        public void setIdSiops(int idSiops)
        {
            this.idSiops = idSiops;
        }

        public int getIdEmpenho()
        {
            return idEmpenho;
        }

        public void setIdEmpenho(int idEmpenho)
        {
            this.idEmpenho = idEmpenho;
        }

        public String getIdDespesa()
        {
            return idDespesa;
        }

        public void setIdDespesa(String idDespesa)
        {
            this.idDespesa = idDespesa;
        }

        public String getFornecedor()
        {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor)
        {
            this.fornecedor = fornecedor;
        }

        public String getData()
        {
            return data;
        }

        public void setData(String data)
        {
            this.data = data;
        }

        public double getValor_empenhado()
        {
            return valor_empenhado;
        }

        public void setValor_empenhado(double valor_empenhado)
        {
            this.valor_empenhado = valor_empenhado;
        }

        public double getValor_liquidado()
        {
            return valor_liquidado;
        }

        public void setValor_liquidado(double valor_liquidado)
        {
            this.valor_liquidado = valor_liquidado;
        }

        public double getValor_pago()
        {
            return valor_pago;
        }

        public void setValor_pago(double valor_pago)
        {
            this.valor_pago = valor_pago;
        }
    }
}
