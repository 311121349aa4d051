/*
 * Builds the 2018 cash-flow statement (Anexo XVIII) and either shows it in a JasperReports viewer
 * or sends it straight to the printer. A constructor stores the connection, month, organ
 * condition, code and exercise, and most constructors also open a progress dialog. exibirRelatorio
 * fills a shared parameter map with header data, signatures, explanatory notes and organ names. It
 * then calls ingressos, which runs the A, DFC, B, C and D calculators in order; each writes its
 * figures into that same map, and the DFC calculator gets this object so it can call back
 * resultadoExtra. Finally a one-row data source is filled into the compiled report and the
 * progress dialog is disposed.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import relatorio.balancete.mcasp.fluxocaixa.MCASP_XVIII_A_2018;
import relatorio.balancete.mcasp.fluxocaixa.MCASP_XVIII_B_2018;
import relatorio.balancete.mcasp.fluxocaixa.MCASP_XVIII_C_2018;
import relatorio.balancete.mcasp.fluxocaixa.MCASP_XVIII_DFC_2018;
import relatorio.balancete.mcasp.fluxocaixa.MCASP_XVIII_D_2018;

/**
 * Each instance holds the settings for one run of the report; exibirRelatorio is the entry point
 * to call after construction.
 */
public class RptAnexoXVIII_2018 {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    /**
     * Organ condition text that is spliced directly into SQL IN (...) lists, so it must already be
     * in SQL list form, such as a quoted id.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window; false prints with no print dialog and hides the progress
     * dialog first.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * Defaults to the global exercise; only constructors that take an exercicio argument override
     * it.
     */
    private int id_exercicio = Global.exercicio;
    private boolean fluxoCaixa = false;
    private String codigo;
    /**
     * Passed as the last argument of Funcao.getLanlaBex; it stays false in constructors that do
     * not set it.
     */
    private boolean isConsolidado;
    
    /**
     * Creates the progress dialog without showing it or setting its range, and keeps ver_tela
     * true, so the report always opens in the viewer.
     */
    @Deprecated
    public RptAnexoXVIII_2018(Dialog dlg, Acesso a, int mes, String orgao, String codigo) {
        this.acesso = a;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
    }
    
    /**
     * Same as the constructor above, but with an explicit exercise instead of the global one.
     */
    @Deprecated
    public RptAnexoXVIII_2018(Dialog dlg, Acesso a, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = a;
        this.mes = mes;
        id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
    }
    
    /**
     * Shows the progress dialog at once, with a maximum of 60; ingressos later raises it in steps
     * of 10 up to 50. The exercise is the global default.
     */
    @Deprecated
    public RptAnexoXVIII_2018(Dialog dlg, Acesso a, boolean visualizar, int mes, String orgao_condicao, boolean fluxoCaixa, String codigo) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao_condicao;
        this.fluxoCaixa = fluxoCaixa;
        this.codigo = codigo;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately, so the label is visible before the long queries below
        // start.
        progress.update(progress.getGraphics());
        progress.setMaxProgress(60);

    }
    
    @Deprecated
    public RptAnexoXVIII_2018(Dialog dlg, Acesso a, boolean visualizar, int mes, String orgao_condicao, boolean fluxoCaixa, String codigo, int exercicio) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        id_exercicio = exercicio;
        this.orgao = orgao_condicao;
        this.fluxoCaixa = fluxoCaixa;
        this.codigo = codigo;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(60);

    }
    
    /**
     * Sets every field, including the exercise and the consolidated flag, then opens the progress
     * dialog like the other full constructors.
     */
    public RptAnexoXVIII_2018(Dialog dlg, Acesso a, boolean visualizar, int mes, String orgao_condicao, boolean fluxoCaixa, String codigo,int exercicio, boolean isConsolidado) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.isConsolidado = isConsolidado;
        id_exercicio = exercicio;
        this.orgao = orgao_condicao;
        this.fluxoCaixa = fluxoCaixa;
        this.codigo = codigo;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(60);

    }

    /**
     * ''' *********************************************************************
     * 
     * @purpose Imprime o relatório do Anexo XVIII ''' * ''' **
     *************************************************************************
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // The header comes from the globally selected organ, not from the orgao condition used by
        // the totals below.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        // Only the first row is read; if the query fails, the name, city, state and coat of arms
        // stay null and the report is still filled with those values.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Starts as an empty icon, so the "logo" key is only put into the map when coat-of-arms
        // bytes were found.
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces "user name - date" for the report footer, with today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Combines the month name and the exercise; for example, month 3 of 2018 gives the name
        // returned for 3, then "/2018".
        parametros.put("periodo", Util.getNomeMes((byte) mes) + "/" + String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));

        // orgao holds the text that is placed raw inside the SQL IN (...) lists below. Only the
        // exact value "01" or the quoted '010000' is labelled Legislativo; anything else,
        // including a multi-organ list, counts as Executivo.
        if (orgao.equals("01") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }

        // Month 13 is not a calendar month, so it gets the fixed label "BALANÇO" instead of a
        // month name.
        if (mes == 13) {
            parametros.put("mes", "BALANÇO");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // For the organ id 020000 the signatures are read from EXERCICIO; every other organ reads
        // them from CONTABIL_ASSINATURAS.
        if (!Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " +  id_exercicio;
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first row supplies the three name and role pairs.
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
        
        // The two branches differ only in the flag passed, which selects the consolidated or the
        // single-organ notes for the same organ condition and code.
        if(isConsolidado){
            parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo, true));
        }else{
            parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo, false));
        }

        // Lists every organ matched by the condition in id order, one per line, with the id
        // formatted by the mask ##.##.##.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (java.sql.SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);

        }
        parametros.put("nome_orgao", nome_do_orgao);

        // This must run before the report is filled, because the report totals reach the parameter
        // map only through this call.
        ingressos(parametros);

        // This query returns at most the row of the current exercise. Each row becomes a small map
        // under "listar", and all of them sit inside one outer row.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
        qry = acesso.getQuery(sql);

        try {
            HashMap fields = new HashMap();

            List linha1 = new ArrayList();

            while (qry.next()) {

                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                linha1.add(fields_1);

            }
            fields.put("listar", linha1);
            List<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);

            // The outer list has a single element, so the main report band is produced once.
            Anexo18DataSource ds = new Anexo18DataSource(lst);

            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexo_XVIII_fc_2018.jasper"), parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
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
     * ***************************************************************
     *
     * @purpose Calcula os quadros do fluxo de caixa e preenche os parametros
     *
     */
    private void ingressos(Map param) {

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                       "from CONTABIL_DIARIO d\n"+ 
                       "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
                       "where d.ID_EXERCICIO = "+ id_exercicio +"\n"+
                       "and d.ID_ORGAO in ("+orgao+")\n"+
                       "and d.mes <= " + mes;
        
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"+
                       "from CONTABIL_DIARIO d\n"+
                       "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
                       "where d.ID_EXERCICIO = "+ id_exercicio +"\n"+
                       "and d.ID_ORGAO in ("+orgao+")\n"+
                       "and d.mes <= " + mes;
                
        String sql_anterior_credor = "SELECT sum(d.VALOR) AS TOTAL\n"+
                       "from CONTABIL_DIARIO d\n"+
                       "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"+
                       "where d.ID_EXERCICIO = "+ (id_exercicio - 1) +"\n"+
                       "and d.ID_ORGAO in ("+orgao+")\n"+
                       "and d.mes <= " + mes;
        
        String sql_anterior_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"+
                       "from CONTABIL_DIARIO d\n"+
                       "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"+
                       "where d.ID_EXERCICIO = "+ (id_exercicio - 1) +"\n"+
                       "and d.ID_ORGAO in ("+orgao+")\n"+
                       "and d.mes <= " + mes;
        
        
        double valCredor = 0;
        double valDevedor = 0;
        String cmd_sql = "";
        EddyDataSource.Query qry = null;
        
        //A - Atividades Operacionais
        MCASP_XVIII_A_2018 anexo_18_a = new MCASP_XVIII_A_2018(acesso, id_exercicio, mes, orgao);
        anexo_18_a.getCalc(param);
        
        progress.setProgress(10); 
        
        //DFC
        MCASP_XVIII_DFC_2018 anexo_18_dfc = new MCASP_XVIII_DFC_2018(acesso, id_exercicio, mes, orgao);
        // The DFC calculator receives this report so that it can call resultadoExtra, which adds
        // the cc18, cc24, dd18 and dd24 keys to the same map.
        anexo_18_dfc.getCalc(param, anexo_18_a, this);
        
        progress.setProgress(20); 
        
        //B - Atividades de Investimento
        MCASP_XVIII_B_2018 anexo_18_b = new MCASP_XVIII_B_2018(acesso, id_exercicio, mes, orgao);
        anexo_18_b.getCalc(param);
        
        progress.setProgress(30);
        
        //C - Atividades de Financiamento
        MCASP_XVIII_C_2018 anexo_18_c = new MCASP_XVIII_C_2018(acesso, id_exercicio, mes, orgao);
        anexo_18_c.getCalc(param);
        
        progress.setProgress(40);
        
        //D - Geração Líquida de Caixa e Equivalentes de Caixa
        MCASP_XVIII_D_2018 anexo_18_d = new MCASP_XVIII_D_2018(acesso, id_exercicio, mes, orgao);
        anexo_18_d.getCalc(param);
        
        progress.setProgress(50);
        
    }

    /**
     * Feeds the outer row list to JasperReports; the field "listar" is answered with a bean
     * collection over that same list, and every other field yields null.
     */
    public class Anexo18DataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1, so the first next() moves to element 0; with one element, next() returns
         * true once and then false.
         */
        private int i = -1;

        public Anexo18DataSource(List arrayitens) {
            itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return (i < itens.size());

        }

        /**
         * A new JRBeanCollectionDataSource is built on every call, so each subreport read starts
         * from the beginning of the list.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            Object valor = null;
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return valor;
        }//fim do getFieldValue
    

    }//fim public class Anexo18DataSource implements JRDataSource {
    
    /**
     * Adds the flows passed in by the DFC calculator to the extra-budget result totals. cc18 is
     * current credits plus ingressos and cc24 is current debits plus desembolsos; dd18 and dd24 do
     * the same for the previous exercise.
     */
    public void resultadoExtra(Map param, double ingressos, double desenbolsos, double ingressos_anterior, double desenbolsos_anterior){
        
        Anexo_XIII_ResultadoExtra_2018 resultadoExtraAtual = new Anexo_XIII_ResultadoExtra_2018(param, id_exercicio, orgao, mes, acesso, false);
        param.put("cc18", (resultadoExtraAtual.getTotal_credito() + ingressos ));
        param.put("cc24", (resultadoExtraAtual.getTotal_debito() + desenbolsos ));

        // The previous exercise uses the older calculator only when it is 2017 or earlier. For
        // example, exercise 2018 computes 2017 with Anexo_XIII_ResultadoExtra, while exercise 2019
        // computes 2018 with the 2018 class.
        if(id_exercicio < 2019){
            Anexo_XIII_ResultadoExtra resultadoExtraAnterior = new Anexo_XIII_ResultadoExtra(param, id_exercicio - 1, orgao, mes, acesso, false);
            param.put("dd18", (resultadoExtraAnterior.getTotal_credito() + ingressos_anterior ));
            param.put("dd24", (resultadoExtraAnterior.getTotal_debito() + desenbolsos_anterior ));
        }else{
            Anexo_XIII_ResultadoExtra_2018 resultadoExtraAnterior = new Anexo_XIII_ResultadoExtra_2018(param, id_exercicio - 1, orgao, mes, acesso, false);
            param.put("dd18", (resultadoExtraAnterior.getTotal_credito() + ingressos_anterior ));
            param.put("dd24", (resultadoExtraAnterior.getTotal_debito() + desenbolsos_anterior ));
        }
        
    }

}
