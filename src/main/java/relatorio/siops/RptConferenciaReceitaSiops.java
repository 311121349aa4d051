/*
 * Produces the revenue counterpart of the SIOPS conference listing: revenue postings tagged with a
 * SIOPS code for one organ and the current exercise, sent to a Jasper template for the screen or
 * the printer. The flow matches the expense report. The constructor stores the filters and shows a
 * progress dialog; exibirRelatorio calls getDados, reads the fixed organ header, fills one of two
 * templates and disposes the dialog. Here getDados joins each posting to its revenue ficha and
 * revenue account, and its rows carry ficha, application and revenue codes instead of commitment
 * values.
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

public class RptConferenciaReceitaSiops
{

    private Acesso acesso;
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
     * Highest month included when periodo is false, and halved for the bimester caption.
     */
    private int bim;
    private boolean periodo;
    private boolean classificacao;

    /**
     * Unlike the expense report, orgao is a single organ code, quoted by Util.quotarStr in the
     * query. The progress dialog is visible from construction on.
     */
    public RptConferenciaReceitaSiops(Dialog dlg, Acesso a, String orgao, Boolean visualizar, String data1, String data2, int bim, boolean periodo, boolean classificacao)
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
        progress.update(progress.getGraphics());
    }

    /**
     * Runs synchronously; a failure to fill or print is reported in a message box instead of being
     * thrown, and the progress dialog is disposed at the end.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";
        byte[] brasao_bytes = null;
        // Rows are loaded first, inside getDados, which also sizes and advances the progress bar.
        List dados = getDados();



        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Header city, state and crest come from organ "020000" regardless of orgao; if the row is
        // missing, they stay empty and the failure is only logged.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");
        ResultSet qry = acesso.getQuery(sql);
        try
        {
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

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
        if (periodo == true)
        {
            parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        }
        else
        {
            // Integer division turns the month limit into a bimester number, so bim 4 prints "2°
            // Bimestre".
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
            // Uses the same flag as the sort column in getDados, so the classification template
            // receives rows ordered by revenue code.
            if (classificacao == true)
            {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/relatorioConferenciaSiopsPorClassificacaoReceita.jasper"), parametros, ds);
            }
            else
            {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/relatorioConferenciaSiopsReceita.jasper"), parametros, ds);
            }
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                // The progress dialog is hidden first, and printReport with false prints on the
                // default printer without a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();

    }

    /**
     * Returns one row per revenue posting, sorted in descending order by revenue code or by SIOPS
     * code. An empty result gives an empty report.
     */
    public List getDados()
    {
        List dados = new ArrayList();

        String order;

        if (classificacao == true)
        {
            order = "idReceita";
        }
        else
        {
            order = "idSiops";
        }

        String and_sql = "";
        if (periodo == true)
        {
            // Filters on the posting date clr.DATA, inclusive at both ends, in the date syntax of
            // the current database.
            and_sql = "\nand clr.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd())
                    + "\nand " + Util.parseSqlDate(data2, acesso.getSgbd());
        }
        else
        {

            and_sql = "\nand EXTRACT(MONTH FROM clr.DATA) <= " + bim;

        }

        // The exercise conditions apply to the revenue account and its ficha, and the organ
        // condition applies to the ficha, so postings are selected by the organ that owns the
        // ficha. No aggregation is done: each posting is its own row with its own value.
        String sql = "select clr.data,\n"
                + "cfr.id_ficha as idFicha,\n"
                + "cr.nome as nomeReceita,\n"
                + "cfr.id_aplicacao as idAplicacao,\n"
                + "cs.id_siops as idSiops,\n"
                + "cs.descricao as descricao,\n"
                + "cr.id_receita as idReceita,\n"
                + "clr.valor as valor_receita"
                + "  from contabil_siops cs\n"
                + "inner join contabil_lancto_receita clr on clr.id_siops = cs.id_siops\n"
                + "inner join contabil_ficha_receita cfr on cfr.id_ficha = clr.id_ficha\n"
                + "inner join contabil_receita cr on cr.id_regreceita = cfr.id_regreceita\n"
                + "where cr.id_exercicio = " + Global.exercicio
                + and_sql
                + " and cfr.id_exercicio = " + Global.exercicio + "\n"
                + "and clr.id_siops is not null\n"
                + "and cfr.id_orgao = " + Util.quotarStr(orgao) + "\n"
                + "order by " + order + " desc";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        int i = 0;
        i = qry.getRowCount();

        // The bar range is the row count, and each loop pass advances it by one.
        progress.setMaxProgress(i);

        System.out.println(" Tamanho da MATRIZ ->" + i);
        int progresso = 0;
        String idReceitaAux = "";
        while (qry.next())
        {
            progresso++;
            progress.setProgress(progresso);
            Despesa row = new Despesa();
            int idSiops = qry.getInt("idSiops");
            String descricao = qry.getString("descricao");
            String nomeReceita = qry.getString("nomeReceita");
            // converte a data de yyyy-mm-dd para dd/mm/yyyy
            String data = qry.getString("data").substring(8, 10) + "/"
                    + qry.getString("data").substring(5, 7) + "/"
                    + qry.getString("data").substring(0, 4);
            int idFicha = qry.getInt("idFicha");
            // A leading zero is prepended to the application code before masking, so application
            // 1100000 reaches the mask "##.###.####" as "01100000".
            String nomeAplicacao = "0" + qry.getInt("idAplicacao");
            nomeAplicacao = Util.mascarar("##.###.####", nomeAplicacao);
            // The revenue code is read as text and shaped by the mask "#.#.##.##.##.###".
            String idReceita = Util.mascarar("#.#.##.##.##.###", qry.getString("idReceita"));
            String aux = idReceita.substring(1);
            idReceita = idReceita.substring(0, 1) + aux;
            double valor_receita = qry.getDouble("valor_receita");

            row.setData(data);

            row.setIdSiops(idSiops);
            row.setDescricao(descricao);
            
            row.setData(data);
            
            row.setIdFicha(idFicha);
            row.setNomeReceita(nomeReceita);
            row.setIdReceita(idReceita);
            row.setNomeAplicacao(nomeAplicacao);
            row.setDescricao(descricao);
            row.setValor_receita(valor_receita);
            dados.add(row);
        }
        return dados;
    }

    /**
     * Bean for one revenue posting, read by JRBeanCollectionDataSource through its getters, so the
     * property names must match the template fields.
     */
    public class Despesa
    {
        private String descricao;
        private int idSiops;
        private String idReceita;
        private int idFicha;
        private String data;
        private String nomeAplicacao;
        private String nomeReceita;
        private double valor_receita;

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

        public String getIdReceita()
        {
            return idReceita;
        }

        public void setIdReceita(String idReceita)
        {
            this.idReceita = idReceita;
        }

        public int getIdFicha()
        {
            return idFicha;
        }

        public void setIdFicha(int idFicha)
        {
            this.idFicha = idFicha;
        }

        public String getData()
        {
            return data;
        }

        public void setData(String data)
        {
            this.data = data;
        }

        public String getNomeAplicacao()
        {
            return nomeAplicacao;
        }

        public void setNomeAplicacao(String nomeAplicacao)
        {
            this.nomeAplicacao = nomeAplicacao;
        }

        public String getNomeReceita()
        {
            return nomeReceita;
        }

        public void setNomeReceita(String nomeReceita)
        {
            this.nomeReceita = nomeReceita;
        }

        public double getValor_receita()
        {
            return valor_receita;
        }

        public void setValor_receita(double valor_receita)
        {
            this.valor_receita = valor_receita;
        }
    }
}
