/*
 * Builds a monthly stock balance report with one row per subgroup and sends it to a JasperReports
 * viewer or straight to the printer. The constructor must run first because it creates and shows
 * the progress dialog. getRelatorio and exibirRelatorio both drive that dialog, and
 * exibirRelatorio disposes of it at the end. exibirRelatorio reads the agency header, calls
 * getRelatorio for the rows, and fills the compiled template. For each subgroup, getRelatorio runs
 * separate queries for the opening value, the month's entries and exits, and the closing value. It
 * then sets the variation as closing value minus opening plus entries minus exits.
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
 * Builds the monthly balance report per SYRIRIA subgroup of type 'C', for all stocks of the current
 * agency. Each row reconciles opening balance plus entries minus exits against the closing
 * valuation.
 */
public class RptBalancoSubGrupoPadraoGeral {

    /**
     * Database access used by every query in this class and passed to the Funcao balance helpers.
     */
    private Acesso acesso;

    private String cmd = "";

    /**
     * Month label joined with ano to form the report title.
     */
    private String titulo = "";
    /**
     * Report month, 1 to 12, concatenated into date strings and used in EXTRACT(MONTH ...)
     * filters.
     */
    private int mes = 0;
    /**
     * Year as text, concatenated into date strings and converted with Util.extrairInteiro where a
     * number is needed.
     */
    private String ano = "";
    private String subtitulo = "";
    /**
     * Progress dialog shared by all methods and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the default
     * printer.
     */
    private boolean ver_tela = true;
    private boolean saldoMaiorZero;

    private double vl_total;
    private double vl_total_anterior;
    private double vl_total_entrada;
    private double vl_total_saida;

    /**
     * The DlgProgresso constructor is chosen by parent type: a Frame or a Dialog becomes the
     * owner, and any other component gives an ownerless dialog.
     */
    public RptBalancoSubGrupoPadraoGeral(Acesso a, Boolean visualizar, int mes, String ano, String titulo, Component parent) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.saldoMaiorZero = saldoMaiorZero;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        if (parent instanceof Frame) {
            this.progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            this.progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else {
            this.progress = new DlgProgresso(null);
        }

        // Exibição do diálogo 
        progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once so the warning is visible before the long queries that follow
        // on the same thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Loads the agency header, builds the rows through getRelatorio, fills the template and then
     * shows or prints it.
     */
    public void exibirRelatorio() {

        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;

        // obtem dados da prefeitura
        String orgao = null;
        String titulo_rel = null;
        String estoque = null;

        // Reads the single agency row for Global.Orgao.id.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        // If the query fails here, the error is only logged, the header values stay null and the
        // report is still generated.
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);

            // The title ends with the month label, a slash and the year.
            titulo_rel = "BALANÇO DO MÊS DE " + this.titulo + "/" + this.ano;

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no stored image, the icon stays empty, so the brasao parameter may carry no image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, a dash and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        estoque = "TODOS OS ESTOQUES";

        // Informações do relatório
        List lista = this.getRelatorio();

        // Each Tabela getter is exposed to the template as a field of the same name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // parametros
        Map parametros = new HashMap();
        // These keys must match the parameter names declared in the compiled template.
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo_rel);
        parametros.put("estoque", estoque);

        // Imprime o relatório
        JasperPrint impressao = null;
        try {
            // The template is read from the classpath; if it is absent, the fill fails and the
            // catch below shows the error message.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancogrupoaudesp.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden first, and printReport with false prints without a print
                // dialog.
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached on every path because all exceptions above are caught.
        progress.dispose();
    }

    /**
     * Returns one Tabela per type 'C' subgroup, in query order, or an empty list when none exist.
     */
    public List getRelatorio() {

        String data_custo = "";
        String data_custo_ant = "";
        int ano_g = 0;
        int mes_g = 0;

        List lista = new ArrayList();

        String sql_syriria = " SELECT ID_SYRIRIA, NOME, ID_SUB_GRUPOAUDESP "
                + " FROM ESTOQUE_SUB_GRUPO_SYRIRIA "
                + " WHERE TIPO_GRUPO = 'C' ";

        EddyDataSource.Query qry1 = acesso.newQuery(sql_syriria);
        // The bar starts with the subgroup count, but each inner loop resets its maximum, so the
        // bar mostly tracks the current inner query.
        progress.setMaxProgress(qry1.getRowCount());

        if (qry1.getRowCount() == 0) {
            return lista;

        }

        int i = 0;
        int t = 0;
        while (qry1.next()) {
            progress.setProgress(i++);

            Tabela tab = new Tabela();

            tab.setId_syriria(qry1.getString("ID_SYRIRIA"));
            tab.setNome(qry1.getString("NOME"));

            // Builds the first day of the report month as month/day/year; for mes 3 it gives
            // "3/1/" followed by ano.
            String data = mes + "/" + 1 + "/" + ano;

            // Finds each distinct material of this subgroup that has any movement before the first
            // day of the month; these form the opening balance.
            String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL "
                    + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND M.DATA < " + Util.quotarStr(data);

            EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);

            double saldo_material_anterior;
            double valor_anterior;
            double vl_total_anterior = 0;
            this.progress.setProgress(0);
            t = 0;
            this.progress.setMaxProgress(qry_anterior.getRowCount());
            while (qry_anterior.next()) {
                progress.setProgress(t++);
                data_custo_ant = (mes) + "/" + 1 + "/" + ano;

                // Consulta de custo médio
                String sql_custo1 = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO "
                        + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry_anterior.getString("ID_MATERIAL"))
                        + " AND M.ENTRADA = 'S' "
                        + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " AND M.DATA < " + Util.quotarStr(data_custo_ant);
                EddyDataSource.Query qry_custo1 = acesso.newQuery(sql_custo1);
                qry_custo1.next();

                // The material's consolidated quantity for the report month times that average
                // cost, summed over all materials, gives the opening value.
                saldo_material_anterior = Funcao.getSaldoMaterialConsolidado(acesso, qry_anterior.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, this.mes, this.ano, true);
                valor_anterior = saldo_material_anterior * (qry_custo1.getDouble("CUSTO_MEDIO"));
                vl_total_anterior += valor_anterior;

            }

            // Inventory value of the subgroup, used only when mes is 1 to adjust both the opening
            // balance and the entries.
            double saldo_inventario = Funcao.getSaldoGrupoInventarioVl(acesso, qry1.getString("ID_SUB_GRUPOAUDESP"), Global.id_estoque, Global.exercicio, Global.Orgao.id, this.ano, true, "S");
            // Se for Janeiro, Verifica o Inventário inicial.
            double saldoAnterior = 0;
            // In January the opening inventory value moves into the opening balance and is
            // subtracted from entries below, so saldoAnterior + vlEntrada stays the same. For example, inventory 100,
            // prior 20 and entries 150 give saldoAnterior = 120 and vlEntrada = 50, and saldoAnterior + vlEntrada = 170 either way.
            if (this.mes == 1) {
                saldoAnterior = saldo_inventario + vl_total_anterior;
            } else {
                saldoAnterior = vl_total_anterior;
            }

            // Saldo Anterior
            tab.setSaldo_anterior(saldoAnterior);
            double saldo_anterior = vl_total_anterior;

            // Entrada do Periodo
            String sql_entrada = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA "
                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ENTRADA IN ('S', 'R') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano);

            EddyDataSource.Query qry_entrada = acesso.newQuery(sql_entrada);
            qry_entrada.next();
            double vlEntrada = 0;
            if (this.mes == 1) {
                vlEntrada = qry_entrada.getDouble("ENTRADA") - saldo_inventario;
            } else {
                vlEntrada = qry_entrada.getDouble("ENTRADA");
            }

            tab.setEntrada(vlEntrada);

            // Saida do Periodo
            String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA "
                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio 
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ENTRADA IN ('N', 'T') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano);

            EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);
            qry_saida.next();

            tab.setSaida(qry_saida.getDouble("SAIDA"));

            // Logica da Rotina de custo médio
            if (this.mes == 12) {
                int ano_p = Util.extrairInteiro(ano) + 1;
                data_custo = 1 + "/" + 1 + "/" + ano_p;
            } else {
                data_custo = (mes + 1) + "/" + 1 + "/" + ano;
            }

            // Materials moved before that cut-off, meaning up to the end of the report month, form
            // the closing valuation.
            String sql3 = " SELECT DISTINCT I.ID_MATERIAL "
                    + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+Global.exercicio
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND M.DATA < " + Util.quotarStr(data_custo);

            System.out.println("SQL TODOS = " + sql3);
            EddyDataSource.Query qry3 = acesso.newQuery(sql3);
            double valor;
            double vl_total = 0;
            this.progress.setProgress(0);
            t = 0;
            this.progress.setMaxProgress(qry3.getRowCount());
            while (qry3.next()) {

                progress.setProgress(t++);

                // The closing cost comes from getCustoMedio over all 'S' entries with no date
                // limit, unlike the opening cost, which stops at the month start.
                double custoMedio = getCustoMedio(qry3.getString("ID_MATERIAL"), Global.Orgao.id, acesso);

                // In December the consolidated balance is read for January of the next year; other
                // months use getSaldoMaterialTipo for mes + 1 of the same year.
                if (Util.extrairInteiro(this.mes) == 12) {

                    int mes_proximo = 1;
                    int ano_proximo = Util.extrairInteiro(ano) + 1;

                    // Consulta a quantidade do estoque do material
                    double saldo_material = 0;
                    saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo), true);
                    valor = saldo_material * custoMedio;
                    vl_total += valor;
                } else {
                    // Consulta a quantidade do estoque do material
                    double saldo_material = 0;
                    saldo_material = Funcao.getSaldoMaterialTipo(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, (this.mes + 1), ano, true);
                    valor = saldo_material * custoMedio;
                    vl_total += valor;
                }

            }

            // Valor consolidado
            tab.setValor(vl_total);

            // Variação
            double saldoFinal = saldoAnterior + vlEntrada - qry_saida.getDouble("SAIDA");
            tab.setVariacao(vl_total - saldoFinal);

            lista.add(tab);

        }

        return lista;
    }

    /**
     * Returns the first column of the query: total value over total quantity of all 'S' entries of
     * the material for Global.Orgao.id, or 0 when the quantity sum is not positive.
     */
    public static double getCustoMedio(String idMaterial, String idOrgao, Acesso acesso) {

        String sql_custo = " select CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END as CUSTO_MEDIOENTRADA from ESTOQUE_MOVIMENTO_ITEM I\n"
                + " inner join ESTOQUE_MOVIMENTO M on M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + " where M.ENTRADA IN ('S') and M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and I.ID_MATERIAL = " + Util.quotarStr(idMaterial);
        EddyDataSource.Query qry_custo = acesso.newQuery(sql_custo);
        qry_custo.next();
        return qry_custo.getDouble(1);
    }

    /**
     * Row bean read by the Jasper bean data source; as a non-static inner class, each row holds a
     * reference to the report object that created it.
     */
    public class Tabela {

        private String id_syriria;
        private String nome;
        /**
         * Opening value, including the inventory in January.
         */
        private double saldo_anterior;
        /**
         * Month entries, net of the inventory in January.
         */
        private double entrada;
        private double saida;
        /**
         * Closing value from balances at the next month's start times average entry cost.
         */
        private double valor;
        /**
         * Closing value minus opening plus entries minus exits.
         */
        private double variacao;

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

        public double getEntrada() {
            return entrada;
        }

        public void setEntrada(double entrada) {
            this.entrada = entrada;
        }

        public double getSaida() {
            return saida;
        }

        public void setSaida(double saida) {
            this.saida = saida;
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
