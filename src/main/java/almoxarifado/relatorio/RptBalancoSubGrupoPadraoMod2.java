/*
 * Builds a monthly stock balance, one row per sub-group, and fills a JasperReports template with
 * it. The constructor stores the month, year and heading text and opens a progress dialog at once.
 * exibirRelatorio reads the organ header data and the stock name, calls getRelatorio for the rows,
 * fills the template, and then either shows it or prints it before closing the dialog. For each
 * sub-group, getRelatorio runs a chain of queries for the opening value, entries, exits, closing
 * value and ledger balance, and stores the results in a Tabela bean whose getters feed the
 * template. The progress dialog is shared state: it is created in the constructor, updated in
 * getRelatorio and disposed in exibirRelatorio, so an instance must be constructed before either
 * method runs.
 */
package almoxarifado.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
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
 * Each instance serves one report run, because the dialog opened in the constructor is disposed at
 * the end of exibirRelatorio.
 */
public class RptBalancoSubGrupoPadraoMod2 {

    /**
     * Database access used by every query in this class, both the ResultSet ones and the
     * EddyDataSource.Query ones.
     */
    private Acesso acesso;
    private String cmd = "";
    /**
     * Month text put into the report heading, between "BALANÇO DO MÊS DE " and "/" plus the year.
     */
    private String titulo = "";
    /**
     * Calendar month number; it goes into the SQL date strings and EXTRACT(MONTH) filters, and it
     * picks the January and December branches in getRelatorio.
     */
    private int mes = 0;
    /**
     * Year kept as text; it is concatenated into date strings and converted with
     * Util.extrairInteiro wherever a number is needed.
     */
    private String ano = "";
    private String subtitulo = "";
    /**
     * Created by the constructor; getRelatorio resets its maximum and position for each loop, so
     * the bar shows progress of the current inner loop, not of the whole report.
     */
    private DlgProgresso progress;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer.
     */
    private boolean ver_tela = true;

    private boolean saldoMaiorZero;

    private double vl_total;
    private double vl_total_anterior;
    private double vl_total_entrada;
    private double vl_total_saida;


    //Construtor
    public RptBalancoSubGrupoPadraoMod2(Acesso acesso, Boolean visualizar, int mes, String ano, String titulo,Component parent) {
        // Assigning the Boolean parameter to a primitive unboxes it, so passing a null visualizar
        // throws here.
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.saldoMaiorZero = saldoMaiorZero;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        // A Frame or Dialog parent becomes the owner of the progress dialog; any other component,
        // or null, gives a dialog with no owner.
        if (parent instanceof Frame) {
            this.progress = new DlgProgresso((Frame)parent);
        } else if (parent instanceof Dialog) {
            this.progress = new DlgProgresso((Dialog)parent, 0, 0);
        } else {
            this.progress = new DlgProgresso(null);
        }

        progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");

        progress.setMinProgress (0); //Estipula o valor minimo da barra de progressao
        progress.setMinProgress (0);

        // The dialog stays visible while the slow queries run, and only exibirRelatorio hides or
        // disposes it.
        progress.setVisible(true); //Exibe o progresso
        // Forces an immediate paint so the warning label is drawn before the long work that
        // follows.
        progress.update(progress.getGraphics()); //Atualiza a interface do progress
    }


    //metodo para exibir o relatorio em tela
    public void exibirRelatorio() {

        // These stay null if the organ query fails, and the template then gets null parameters.
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String titulo_rel = null;
        String estoque = null;

        //Consulta o orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked, so if no organ row exists the getters throw.
            // The catch only logs, leaving orgao, the crest, cidade and titulo_rel all null.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
            // Built inside the try, so an organ lookup failure also leaves the heading null.
            titulo_rel = "BALANÇO DO MÊS DE " + this.titulo +  "/" + this.ano;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //Trata o Brasao
        ImageIcon brasao = new ImageIcon();
        // With no crest bytes the icon stays empty and its getImage() yields null, which is what
        // goes into the "brasao" parameter.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //Monta o nome do usuario e data
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer text: the user name, " - ", and today's date converted by Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        //Define o nome do estoque
        String sql_estoque = "SELECT NOME FROM ESTOQUE WHERE ID_ESTOQUE = " + Global.id_estoque;
        EddyDataSource.Query qry_estoque = acesso.newQuery(sql_estoque);
        // If the current stock id matches no row, the name falls back to an empty string instead
        // of null.
        if (qry_estoque.next()) {
            estoque = qry_estoque.getString("NOME");
        } else {
            estoque = "";
        }

        //Obtem a colecao
        List lista = getRelatorio();
        // The bean data source reads each Tabela property through its getter, so the template's
        // field names must match those getter names.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        //Configura os parametros do rpt
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo_rel);
        parametros.put("estoque", estoque);

        //Exibe o relatorio
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath; any failure from here through
            // filling or printing ends in the error dialog below.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancogrupoaudespmod3.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; in viewer mode it stays up until the
                // dispose below.
                progress.setVisible(false);
                // The false argument prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after success and after a caught failure alike. An exception thrown earlier in
        // getRelatorio escapes this method before reaching it, leaving the dialog open.
        progress.dispose();
    }

    //Obtem os dados para relatorio
    public List getRelatorio() {
        // Both date strings are built month first, as month/1/year, like the data string inside
        // the loop.
        String data_custo = "";
        String data_custo_ant = "";
        String id_syriria = "";
        int i,t, ano_g,mes_g;
        ano_g = 0;
        mes_g = 0;
        List lista = new ArrayList();
        //Obtem os dados
        String sql_syriria = " SELECT" +
                " ESG.ID_SYRIRIA," +
                " ESG.NOME," +
                " ESG.ID_SUB_GRUPOAUDESP," +
                " ESG.GRUPO_SYRIRIA AS ID_GRUPO, "+
                " P.NOME AS NOME_GRUPO,"+
                " P.ID_PLANO AS ID_GRUPO_SYRIRIA "+
                " FROM ESTOQUE_SUB_GRUPO_SYRIRIA ESG "+
                " INNER JOIN ESTOQUE_GRUPO_SYRIRIA EG ON EG.GRUPO_SYRIRIA = ESG.GRUPO_SYRIRIA and eg.id_exercicio = "+Global.exercicio +
                " INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = EG.ID_REGPLANO"+
                " where ESG.grupo_syriria <> 7"+
                " ORDER BY 4,1";

        // One row per sub-group, ordered by group id and then by ID_SYRIRIA (columns 4 and 1),
        // leaving out one group by its code and joining groups only for the current exercise.
        EddyDataSource.Query qry1 = acesso.newQuery(sql_syriria);
        // Counts the sub-groups; the inner loops later replace this maximum with their own counts.
        progress.setMaxProgress(qry1.getRowCount());
        // With no sub-groups the empty list is returned and the report is filled with no rows.
        if(qry1.getRowCount() == 0){
            return lista;
        }
        i = 0;
        t = 0;
        while (qry1.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setId_grupo (qry1.getInt ("ID_GRUPO"));
            // Group label as id plus name, e.g. id 3 and name "A" give "3 - A".
            tab.setNome_grupo (qry1.getString ("ID_GRUPO")+" - "+qry1.getString ("NOME_GRUPO"));
            tab.setId_grupo_syriria (qry1.getString ("ID_GRUPO_SYRIRIA"));
            id_syriria = qry1.getString ("ID_SYRIRIA");
            // Only the first 9 characters of ID_SYRIRIA are used to match the chart-of-accounts
            // code at line 435. Any ID shorter than 9 characters makes substring throw, and the
            // whole report fails. The full ID is still what gets stored on the row.
            id_syriria = id_syriria.substring (0,9);
            // The row keeps the full ID_SYRIRIA, while id_syriria now holds only its prefix for
            // the ledger query.
            tab.setId_syriria (qry1.getString ("ID_SYRIRIA"));
            tab.setNome (qry1.getString ("NOME"));

            // First day of the report month, month first, e.g. mes 3 gives "3/1/" followed by the
            // year; movements dated before it count toward the opening value.
            String data = ""+this.mes+"/"+1+"/"+this.ano;

            //Obtem os materiais movimentados antes do mes
            String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL"+
                    " FROM ESTOQUE_MOVIMENTO_ITEM I "+
                    " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "+
                    " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "+
                    " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "+
                    " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "+
                    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
                    " WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString ("ID_SUB_GRUPOAUDESP") +
                    " AND M.DATA < "+Util.quotarStr(data)+
                    " AND M.ID_ESTOQUE = "+Util.extrairStr(Global.id_estoque);

            // Distinct materials of this sub-group with any movement before the month, limited to
            // the current organ and stock.
            EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);
            // Shadows the field of the same name, so the opening total starts from zero for each
            // sub-group.
            double vl_total_anterior = 0;
            progress.setProgress(0);
            t = 0;
            progress.setMaxProgress(qry_anterior.getRowCount());
            while (qry_anterior.next()) {
                progress.setProgress (t);
                t++;
                //Obtem o custo medio anterior
                data_custo_ant = ""+this.mes+"/"+1+"/"+this.ano;
                // Average unit cost from entry movements ('S') before the month: total value
                // divided by total quantity. For example, 10 units worth 50 give 5.0, and zero
                // quantity gives 0 so there is no division by zero. This query filters by organ
                // only, not by stock.
                String sql_custo1 = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO" +
                        " FROM ESTOQUE_MOVIMENTO_ITEM I " +
                        " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO " +
                        " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry_anterior.getString("ID_MATERIAL")) + "" +
                        " AND M.ENTRADA = 'S' "+
                        " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.DATA < " + Util.quotarStr(data_custo_ant);

                EddyDataSource.Query qry_custo1 = acesso.newQuery(sql_custo1);
                // An aggregate query without GROUP BY always returns one row, so next() is not
                // checked.
                qry_custo1.next();

                double saldo_material_anterior = Funcao.getSaldoMaterialConsolidado(acesso,qry_anterior.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, this.mes, this.ano,false);
                // Quantity times average cost, e.g. a balance of 4 units at 5.0 adds 20.0 to the
                // opening total.
                double valor_anterior = saldo_material_anterior * qry_custo1.getDouble("CUSTO_MEDIO");
                vl_total_anterior = vl_total_anterior + valor_anterior;
            }
            //Obtem o valor da consolidacao
            double saldo_inventario  = Funcao.getSaldoGrupoInventarioVl(acesso, qry1.getString("ID_SUB_GRUPOAUDESP"), Global.id_estoque,Global.exercicio, Global.Orgao.id, this.ano,false,"S");
            double saldoAnterior = 0;
            // In January the opening value is the inventory plus prior movements, e.g. inventory
            // 100 and prior 20 give 120; other months use the prior movements alone.
            if(this.mes == 1 ){
                saldoAnterior = saldo_inventario + vl_total_anterior;
            }else{
                saldoAnterior = vl_total_anterior;
            }
            tab.setSaldo_anterior (saldoAnterior);
            // saldo_anterior holds the opening value without the January inventory and is not read
            // again in this method. The value shown in the report is saldoAnterior.
            double saldo_anterior = vl_total_anterior;

            //Obtem entrada por compra
            String sql_ent_compra = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA"+
                    " FROM ESTOQUE_MOVIMENTO_ITEM EMI "+
                    " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "+
                    " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "+
                    " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "+
                    " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "+
                    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
                    " WHERE  SGA.ID_SUB_GRUPOAUDESP = "+ qry1.getInt ("ID_SUB_GRUPOAUDESP") +
                    " AND EMO.ENTRADA IN ('S', 'R') "+
                    " AND EMO.TIPO NOT IN ('D') "+
                    " AND EMO.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+
                    " AND EXTRACT(MONTH FROM EMO.DATA) = "+this.mes+
                    " AND EXTRACT(YEAR FROM EMO.DATA) = "+Util.extrairInteiro(this.ano)+
                    " AND EMO.ID_ESTOQUE = "+Util.extrairStr(Global.id_estoque);

            // Purchases are entries ('S' or 'R') of the report month and year, excluding type 'D',
            // for this sub-group, organ and stock.
            EddyDataSource.Query qry_ent_compra = acesso.newQuery(sql_ent_compra);
            qry_ent_compra.next ();
            double vlEntradaCompra = 0;
            if(this.mes == 1 ){
                // In January the inventory value added to the opening balance is subtracted here,
                // so the two cancel in saldoFinal below. For example, entries of 150 with
                // inventory 100 give purchases of 50.
                vlEntradaCompra = qry_ent_compra.getDouble ("ENTRADA") - saldo_inventario;
            }else{
                vlEntradaCompra = qry_ent_compra.getDouble ("ENTRADA");
            }
            tab.setEnt_compra (vlEntradaCompra);

            //Obtem entrada por doacao
            String sql_ent_doacao = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA"+
                    " FROM ESTOQUE_MOVIMENTO_ITEM EMI "+
                    " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "+
                    " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "+
                    " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "+
                    " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "+
                    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
                    " WHERE  SGA.ID_SUB_GRUPOAUDESP = "+ qry1.getInt ("ID_SUB_GRUPOAUDESP") +
                    " AND EMO.ENTRADA IN ('S', 'R') "+
                    " AND EMO.TIPO IN ('D') "+
                    " AND EMO.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+
                    " AND EXTRACT(MONTH FROM EMO.DATA) = "+this.mes+
                    " AND EXTRACT(YEAR FROM EMO.DATA) = "+Util.extrairInteiro(this.ano)+
                    " AND EMO.ID_ESTOQUE = "+Util.extrairStr(Global.id_estoque);

            // Same filters as purchases but only type 'D'; this query joins the group table
            // through G instead of SGA.
            EddyDataSource.Query qry_ent_doacao = acesso.newQuery(sql_ent_doacao);

            double vlEntradaDoacao = 0;
            // If the row is missing the value stays 0.
            if(qry_ent_doacao.next ()){
                vlEntradaDoacao = qry_ent_doacao.getDouble ("ENTRADA");
            }
            tab.setEnt_doacao (vlEntradaDoacao);

            //Obtem o valor saida/consumo
            String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA"+
                    " FROM ESTOQUE_MOVIMENTO_ITEM EMI "+
                    " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "+
                    " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "+
                    " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "+
                    " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "+
                    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
                    " WHERE  SGA.ID_SUB_GRUPOAUDESP = "+ qry1.getInt ("ID_SUB_GRUPOAUDESP") +
                    " AND EMO.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+
                    " AND EMO.ENTRADA IN ('N', 'T') "+
                    " AND EMO.TIPO NOT IN ('D', 'V') "+
                    " AND EXTRACT(MONTH FROM EMO.DATA) = "+this.mes+
                    " AND EXTRACT(YEAR FROM EMO.DATA) = "+Util.extrairInteiro(this.ano)+
                    " AND EMO.ID_ESTOQUE = "+Util.extrairStr(Global.id_estoque);

            System.out.println(sql_saida);
            EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);
            double vl_consumo = 0;
            if(qry_saida.next ()){
                vl_consumo = qry_saida.getDouble ("SAIDA");
            }
            tab.setSaida_consumo (vl_consumo);

            // Obtem saida por devolucao
            String sql_saida_devolucao = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA"+
                    " FROM ESTOQUE_MOVIMENTO_ITEM EMI "+
                    " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "+
                    " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "+
                    " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "+
                    " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "+
                    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
                    " WHERE  SGA.ID_SUB_GRUPOAUDESP = "+ qry1.getInt ("ID_SUB_GRUPOAUDESP") +
                    " AND EMO.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+
                    " AND EMO.ENTRADA IN ('S', 'R') "+
                    " AND EMO.TIPO IN ('V') "+
                    " AND EXTRACT(MONTH FROM EMO.DATA) = "+this.mes+
                    " AND EXTRACT(YEAR FROM EMO.DATA) = "+Util.extrairInteiro(this.ano)+
                    " AND EMO.ID_ESTOQUE = "+Util.extrairStr(Global.id_estoque);
            System.out.println(sql_saida_devolucao);
            EddyDataSource.Query qry_saida_devolucao = acesso.newQuery(sql_saida_devolucao);
            double vl_devolucao = 0;
            if(qry_saida_devolucao.next ()){
                vl_devolucao = qry_saida_devolucao.getDouble ("SAIDA");
            }
            tab.setSaida_devolucao (vl_devolucao);
            // Consumption net of returns, e.g. 80 consumed and 10 returned give 70. This figure is
            // only stored on the row; saldoFinal below uses the gross consumption.
            tab.setSaida_deduz (vl_consumo - vl_devolucao);


            // Obtem saida por doacao
            String sql_saida_doacao = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA"+
                    " FROM ESTOQUE_MOVIMENTO_ITEM EMI "+
                    " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "+
                    " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "+
                    " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "+
                    " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "+
                    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
                    " WHERE  SGA.ID_SUB_GRUPOAUDESP = "+ qry1.getInt ("ID_SUB_GRUPOAUDESP") +
                    " AND EMO.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+
                    " AND EMO.ENTRADA IN ('N', 'T') "+
                    " AND EMO.TIPO IN ('D') "+
                    " AND EXTRACT(MONTH FROM EMO.DATA) = "+this.mes+
                    " AND EXTRACT(YEAR FROM EMO.DATA) = "+Util.extrairInteiro(this.ano)+
                    " AND EMO.ID_ESTOQUE = "+Util.extrairStr(Global.id_estoque);
            System.out.println(sql_saida_doacao);
            EddyDataSource.Query qry_saida_doacao = acesso.newQuery(sql_saida_doacao);
            double vl_doacao = 0;
            if(qry_saida_doacao.next ()){
                vl_doacao = qry_saida_doacao.getDouble ("SAIDA");
            }
            tab.setSaida_doacao (vl_doacao);


            //Obtem o custo medio
            if(this.mes == 12){
                int ano_p =  Util.extrairInteiro (this.ano) +1;
                data_custo = 1+"/"+1+"/"+(ano_p);
            }else{
                data_custo = ""+(this.mes + 1)+"/"+1+"/"+this.ano;
            }
            // Distinct materials of the sub-group moved before the following month, so movements
            // inside the report month are included; this stock filter uses the raw stock id.
            String sql3 = " SELECT DISTINCT I.ID_MATERIAL "+
                    " FROM ESTOQUE_MOVIMENTO_ITEM I "+
                    " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "+
                    " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "+
                    " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "+
                    " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "+
                    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio+
                    " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString ("ID_SUB_GRUPOAUDESP") +
                    " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.DATA < "+Util.quotarStr(data_custo)+
                    " AND M.ID_ESTOQUE = "+ Global.id_estoque;
            EddyDataSource.Query qry3 = acesso.newQuery(sql3);
            double vl_total = 0;
            progress.setProgress(0);
            t = 0;
            progress.setMaxProgress(qry3.getRowCount());
            while (qry3.next()) {
                progress.setProgress (t);
                t++;
                //Obtem o custo medio
                String sql_custo = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO" +
                        " FROM ESTOQUE_MOVIMENTO_ITEM I " +
                        " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO " +
                        " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry3.getString("ID_MATERIAL")) + "" +
                        " AND M.ENTRADA = 'S' "+
                        " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.DATA < " + Util.quotarStr(data_custo);

                EddyDataSource.Query qry_custo = acesso.newQuery(sql_custo);
                qry_custo.next();

                double valor;
                // Asks Funcao for the material balance at the month after the report month, which
                // in December is month 1 of the next year. The opening loop passes the report
                // month itself.
                if(Util.extrairInteiro(this.mes) == 12){
                    int mes_proximo =1;
                    int ano_proximo = Util.extrairInteiro(this.ano) + 1;
                    double saldo_material = 0;
                    saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo),false);
                    valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
                }else{
                    double saldo_material = 0;
                    saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, this.mes + 1, this.ano,false);
                    valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
                }
                // Sum of quantity times cost for all materials is the sub-group's closing stock
                // value.
                vl_total = vl_total + valor;
            }
            tab.setValor (vl_total);
            //Obtem a variacao
            double saldoFinal = saldoAnterior + vlEntradaCompra + vlEntradaDoacao - (vl_consumo + vl_doacao);
            // Closing value from costs minus the expected closing, e.g. 85 − 80 = 5.
            tab.setVariacao (vl_total - saldoFinal);


            //Obtem saldo contabil
            double vl_contabil = 0;
            // The exercise is taken from the report year, and R.MES <= mes adds up every ledger
            // month from the start of the year through the report month.
            String sql_contabil = "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n" +
                    "WHERE R.ID_EXERCICIO = "+Util.extrairInteiro(ano)+" AND R.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id)+ ")\n"+
                    "AND P.ID_PLANO = "+Util.quotarStr(id_syriria)+" AND R.MES <= "+this.mes;

            System.out.println("SQL CONTABIL = "+sql_contabil);
            EddyDataSource.Query qry_contabil = acesso.newQuery(sql_contabil);
            if(qry_contabil.next ()){
                // The accounting balance is debits minus credits up to the month in the ledger. When
                // no rows match, SUM yields null, and the value depends on how getDouble handles
                // null.
                vl_contabil =  qry_contabil.getDouble  (1) - qry_contabil.getDouble  (2);
            }
            tab.setVl_contabil (vl_contabil);
            // Stock closing value minus ledger balance, e.g. 85 − 80 = 5.
            tab.setDiferenca (vl_total - vl_contabil);

            // One bean per sub-group, in the order of the outer query.
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Inner bean holding one report row. The bean data source reads it through its getters, so
     * every template field needs a matching getter here.
     */
    public class Tabela {
        private String nome;
        /**
         * Numeric group id from the outer query, kept beside the "id - name" label in nome_grupo.
         */
        private Integer id_grupo;
        private String nome_grupo;
        /**
         * Chart-of-accounts plan id joined to the sub-group's group.
         */
        private String id_grupo_syriria;
        /**
         * Full ID_SYRIRIA; the ledger lookup uses only its first 9 characters.
         */
        private String id_syriria;
        /**
         * Opening value, including the inventory value when the month is January.
         */
        private double saldo_anterior;
        /**
         * Purchase entries of the month, net of the inventory value in January.
         */
        private double ent_compra;
        private double ent_doacao;
        private double saida_devolucao;
        private double saida_consumo;
        /**
         * Consumption minus returns.
         */
        private double saida_deduz;
        private double saida_doacao;
        /**
         * Closing stock value from the balance at the following month times the average cost.
         */
        private double valor;
        /**
         * Closing value minus the balance expected from the movements.
         */
        private double variacao;
        /**
         * Ledger debits minus credits through the report month.
         */
        private double vl_contabil;
        /**
         * Closing stock value minus the ledger balance.
         */
        private double diferenca;

        public Integer getId_grupo() {
            return id_grupo;
        }

        public void setId_grupo(Integer id_grupo) {
            this.id_grupo = id_grupo;
        }

        public String getId_grupo_syriria() {
            return id_grupo_syriria;
        }

        public void setId_grupo_syriria(String id_grupo_syriria) {
            this.id_grupo_syriria = id_grupo_syriria;
        }

        public String getNome_grupo() {
            return nome_grupo;
        }

        public void setNome_grupo(String nome_grupo) {
            this.nome_grupo = nome_grupo;
        }

        public double getDiferenca() {
            return diferenca;
        }

        public void setDiferenca(double diferenca) {
            this.diferenca = diferenca;
        }

        public double getVl_contabil() {
            return vl_contabil;
        }

        public void setVl_contabil(double vl_contabil) {
            this.vl_contabil = vl_contabil;
        }

        public double getEnt_compra() {
            return ent_compra;
        }

        public void setEnt_compra(double ent_compra) {
            this.ent_compra = ent_compra;
        }

        public double getEnt_doacao() {
            return ent_doacao;
        }

        public void setEnt_doacao(double ent_doacao) {
            this.ent_doacao = ent_doacao;
        }

        public double getSaida_consumo() {
            return saida_consumo;
        }

        public void setSaida_consumo(double saida_consumo) {
            this.saida_consumo = saida_consumo;
        }

        public double getSaida_deduz() {
            return saida_deduz;
        }

        public void setSaida_deduz(double saida_deduz) {
            this.saida_deduz = saida_deduz;
        }

        public double getSaida_devolucao() {
            return saida_devolucao;
        }

        public void setSaida_devolucao(double saida_devolucao) {
            this.saida_devolucao = saida_devolucao;
        }

        public double getSaida_doacao() {
            return saida_doacao;
        }

        public void setSaida_doacao(double saida_doacao) {
            this.saida_doacao = saida_doacao;
        }

        public String getId_syriria() {
            return id_syriria;
        }

        public void setId_syriria(String id_syriria) {
            this.id_syriria = id_syriria;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getSaldo_anterior() {
            return saldo_anterior;
        }

        public void setSaldo_anterior(double saldo_anterior) {
            this.saldo_anterior = saldo_anterior;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getVariacao() {
            return variacao;
        }

        public void setVariacao(double variacao) {
            this.variacao = variacao;
        }
    }

}
