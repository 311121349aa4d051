/*
 * Builds a monthly stock balance for one warehouse, with one row per accounting group, and fills a
 * compiled Jasper template with those rows. The constructor stores the period, the warehouse id
 * and the output mode, then shows a progress dialog at once. exibirRelatorio reads the organ
 * header data and calls getRelatorio, which runs a set of SQL queries per group: opening value,
 * entries and exits within the month, closing value and ledger balance. Each result becomes one
 * Tabela bean. The progress dialog is shared state that getRelatorio updates, so the constructor
 * must run first, and exibirRelatorio disposes the dialog when it finishes.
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

public class RptBalancoGrupoPadraoMod2 {

    private Acesso acesso;
    private String cmd = "";
    /**
     * Text placed between "BALANÇO DO MÊS DE " and "/" plus the year to form the report title in
     * exibirRelatorio.
     */
    private String titulo = "";
    /**
     * Month number used two ways: as the first part of the "mes/1/ano" date strings and in the
     * EXTRACT(MONTH ...) filters; the values 1 and 12 take special paths in getRelatorio.
     */
    private int mes = 0;
    /**
     * Year kept as text; it is parsed with Util.extrairInteiro wherever a number is needed, such
     * as the year filters and the December rollover to the next year.
     */
    private String ano = "";
    private String subtitulo = "";
    /**
     * Warehouse id kept as text and converted with Integer.valueOf at every use, so a non-numeric
     * value throws NumberFormatException from exibirRelatorio or getRelatorio.
     */
    private String idAlmoxarifado = "";
    /**
     * Progress dialog shared by the constructor, exibirRelatorio and getRelatorio; getRelatorio
     * keeps changing its maximum as it moves through nested loops.
     */
    private DlgProgresso progress;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer
     * with no print dialog.
     */
    private boolean ver_tela = true;
    private boolean saldoMaiorZero;
    private double vl_total;
    private double vl_total_anterior;
    private double vl_total_entrada;
    private double vl_total_saida;

    /**
     * The Boolean argument is unboxed into ver_tela, so passing null throws a NullPointerException
     * before the dialog is created.
     */
    public RptBalancoGrupoPadraoMod2(Acesso a, Boolean visualizar, int mes, String ano, String titulo, Component parent, String idAlmoxarifado) {

        this.acesso = a;
        this.ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.idAlmoxarifado = idAlmoxarifado;
        this.saldoMaiorZero = saldoMaiorZero;
        this.titulo = titulo;
        this.subtitulo = subtitulo;

        // Chooses the DlgProgresso constructor that matches the parent's type; any other parent,
        // null included, gives a dialog with a null owner.
        if (parent instanceof Frame) {
            this.progress = new DlgProgresso((Frame) parent);
        } else {
            if (parent instanceof Dialog) {
                this.progress = new DlgProgresso((Dialog) parent, 0, 0);
            } else {
                this.progress = new DlgProgresso(null);
            }
        }

        this.progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog straight away so the warning text shows before the long queries that
        // follow take over the calling thread.
        this.progress.update(this.progress.getGraphics());
    }

    /**
     * Gathers the header parameters, builds every row through getRelatorio, fills the template and
     * then shows or prints it; the progress dialog is disposed on both the success path and the
     * failure path.
     */
    public void exibirRelatorio() {

        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String titulo_rel = null;
        String estoque = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked: with no organ row the getters throw, the catch
            // below logs the error, and orgao, the location fields and titulo_rel all stay null
            // for the fill.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);

            // The title is built inside the try block, so it is null whenever reading the organ
            // row fails.
            titulo_rel = "BALANÇO DO MÊS DE " + this.titulo + "/" + this.ano;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no stored image the icon stays empty, so brasao.getImage() passes null as the
        // "brasao" parameter.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // The warehouse name read here goes into the "estoque" parameter.
        String sql_estoque = "SELECT NOME FROM ESTOQUE WHERE ID_ESTOQUE = " + Integer.valueOf(this.idAlmoxarifado);
        EddyDataSource.Query qry_estoque = acesso.newQuery(sql_estoque);
        qry_estoque.next();
        estoque = qry_estoque.getString("NOME");
        // Every row is computed before the fill starts, so all of the database work happens here
        // while the progress dialog is visible.
        List lista = getRelatorio();
        // The bean data source reads each Tabela through its getters, so template field names must
        // match property names such as saldo_anterior or vl_contabil.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo_rel);
        parametros.put("estoque", estoque);

        JasperPrint impressao = null;
        try {
            // The template is loaded from the classpath; if the resource is missing, the fill
            // fails and control moves to the catch below.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancogrupoaudespmod2.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (this.ver_tela) {
                // Passing false means closing the viewer does not end the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden only on the print path; on the viewer path it stays open
                // until the dispose call below.
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // This runs after the catch as well, because the catch block does not return.
        this.progress.dispose();

    }

    /**
     * Returns one Tabela per group row, or an empty list if there are no groups. Each row needs
     * several aggregate queries, plus two per-material loops that each call
     * Funcao.getSaldoMaterialConsolidado once for every material.
     */
    public List getRelatorio() {
        String data_custo = "";
        String data_custo_ant = "";
        String id_syriria = "";
        int ano_g = 0;
        int mes_g = 0;

        List lista = new ArrayList();
        // Selects the level-6 plan accounts linked to each group for the current exercise, leaving
        // out group 7. ID_GRUPOAUDESP drives all later group filters, and ID_SYRIRIA drives the
        // display code and the ledger lookup.
        String sql_syriria = " SELECT p.ID_PLANO AS ID_SYRIRIA, p.NOME, g.grupo_syriria as ID_GRUPOAUDESP "
                + " FROM ESTOQUE_GRUPO_SYRIRIA g"
                + " inner join contabil_plano_conta p on p.id_regplano = g.id_regplano and p.nivel = 6 and p.id_exercicio = " + Global.exercicio
                + " where g.grupo_syriria <> 7 and g.id_exercicio = " + Global.exercicio;

        EddyDataSource.Query qry1 = acesso.newQuery(sql_syriria);
        // This maximum lasts only until the first inner loop resets it, so for most of the run the
        // bar shows progress through materials, not groups.
        this.progress.setMaxProgress(qry1.getRowCount());

        if (qry1.getRowCount() == 0) {
            return lista;
        }
        int id_estoque = Integer.valueOf(this.idAlmoxarifado);
        // The numeric year used for the EXTRACT(YEAR ...) filters and as ID_EXERCICIO in the
        // ledger query.
        int ano_exercicio = Util.extrairInteiro(this.ano);
        int i = 0;
        int t = 0;
        while (qry1.next()) {
            this.progress.setProgress(i);
            i++;

            Tabela tab = new Tabela();

            // Keeps the first 9 characters of the plan id for the ledger lookup; the mask below
            // also has 9 digit positions (1+1+1+1+1+2+2). An id shorter than 9 characters makes
            // substring throw.
            id_syriria = qry1.getString("ID_SYRIRIA") == null ? "" : qry1.getString("ID_SYRIRIA").substring(0, 9);
            // A null plan id leaves both the display code and the ledger key as empty strings.
            tab.setId_syriria(qry1.getString("ID_SYRIRIA") == null ? "" : Util.mascarar("#.#.#.#.#.##.##", qry1.getString("ID_SYRIRIA")));
            tab.setNome(qry1.getString("NOME"));

            // Detecta Saldo anterior
            String data = "" + this.mes + "/" + 1 + "/" + this.ano;

            //Pego material do período
            String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                    + " AND M.DATA < " + Util.quotarStr(data) + " AND M.ID_ESTOQUE = " + id_estoque;
            // Lists the distinct materials in this group with any movement in this warehouse dated
            // before day 1 of the month. For example, mes 3 gives the cutoff "3/1/" followed by
            // ano.
            EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);

            //Obtendo Valor de custos anteriores
            double vl_total_anterior = 0;

            //Consulta para o valor total de materiais anterior em estoque
            this.progress.setProgress(0);
            // Resets the bar for the material loop; t counts materials within the current group
            // only.
            t = 0;
            this.progress.setMaxProgress(qry_anterior.getRowCount());
            // For each material, the opening value is its balance at the start of the month times
            // its average entry cost before that date. The values are summed into
            // vl_total_anterior.
            while (qry_anterior.next()) {
                this.progress.setProgress(t);
                t++;
                //Verifico custo anterior
                data_custo_ant = "" + this.mes + "/" + 1 + "/" + this.ano;

                // The average cost is total value over total quantity of entries (ENTRADA 'S') for
                // the organ before the cutoff, with no warehouse filter; CASE returns 0 when the
                // quantity sum is not positive. Example: entries of 10 units worth 50 and 5 units
                // worth 40 give 90/15 = 6.
                String sql_custo1 = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) "
                        + " ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry_anterior.getString("ID_MATERIAL")) + ""
                        + " AND M.ENTRADA = 'S' "
                        + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " AND M.DATA < " + Util.quotarStr(data_custo_ant);
                EddyDataSource.Query qry_custo1 = acesso.newQuery(sql_custo1);
                qry_custo1.next();

                //Pegando saldo do material
                double saldo_material_anterior = Funcao.getSaldoMaterialConsolidado(acesso, qry_anterior.getString("ID_MATERIAL"), Integer.valueOf(this.idAlmoxarifado), Global.exercicio, Global.Orgao.id, this.mes, this.ano, false);

                // Example: a balance of 12 units at an average of 6 adds 72 to the opening value.
                double valor_anterior = saldo_material_anterior * qry_custo1.getDouble("CUSTO_MEDIO");
                vl_total_anterior += valor_anterior;
            }

            // The group's inventory value from Funcao with mode "G"; it changes the opening and
            // purchase figures only in January.
            double saldo_inventario = Funcao.getSaldoGrupoInventarioVl(acesso, qry1.getString("ID_GRUPOAUDESP"), Integer.valueOf(this.idAlmoxarifado), Global.exercicio, Global.Orgao.id, this.ano, false, "G");

            double saldoAnterior = 0;

            // In January the inventory value is added to the opening balance; in every other month
            // the opening balance is only the value of earlier movements.
            if (this.mes == 1) {
                saldoAnterior = saldo_inventario + vl_total_anterior;
            } else {
                saldoAnterior = vl_total_anterior;
            }

            tab.setSaldo_anterior(saldoAnterior);
            // This local copy excludes the January inventory adjustment and is not used
            // afterwards; the row and the variation use saldoAnterior.
            double saldo_anterior = vl_total_anterior;
            // FIM Saldo Anterior

            //Pego as entradas de compra
            String sql_ent_compra = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA"
                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                    + " AND EMO.ENTRADA IN ('S', 'R') "
                    + " AND EMO.TIPO NOT IN ('D') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_exercicio + " AND EMO.ID_ESTOQUE = " + id_estoque;
            EddyDataSource.Query qry_ent_compra = acesso.newQuery(sql_ent_compra);
            qry_ent_compra.next();

            double vlEntradaCompra = 0;

            if (this.mes == 1) {
                // In January the inventory value is taken off the purchase entries, so it cancels
                // against the amount added to the opening balance. Example: inventory 100 and
                // entries 150 give opening +100 and purchases 50, and the expected closing counts
                // the 100 once.
                vlEntradaCompra = qry_ent_compra.getDouble("ENTRADA") - saldo_inventario;
            } else {
                vlEntradaCompra = qry_ent_compra.getDouble("ENTRADA");
            }


            // Purchases are entries of kind 'S' or 'R' whose TIPO is not 'D', dated in the report
            // month and year in this warehouse.
            tab.setEnt_compra(vlEntradaCompra);
            //Fim ent compra

            //Pego as entradas doadas
            String sql_ent_doacao = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA"
                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                    + " AND EMO.ENTRADA IN ('S', 'R') "
                    + " AND EMO.TIPO IN ('D') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_exercicio + " AND EMO.ID_ESTOQUE = " + id_estoque;
            // Donation entries use the same filters as purchases but require TIPO 'D'; with no row
            // the value stays 0.
            EddyDataSource.Query qry_ent_doacao = acesso.newQuery(sql_ent_doacao);
            double vlEntradaDoacao = 0;
            if (qry_ent_doacao.next()) {
                vlEntradaDoacao = qry_ent_doacao.getDouble("ENTRADA");
            }

            tab.setEnt_doacao(vlEntradaDoacao);
            //Fim ent doada

            String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA"
                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EMO.ENTRADA IN ('N', 'T') "
                    + " AND EMO.TIPO NOT IN ('D', 'V') "
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_exercicio + " AND EMO.ID_ESTOQUE = " + id_estoque;
            System.out.println(sql_saida);
            // Consumption is movements of kind 'N' or 'T' in the month, excluding TIPO 'D' and
            // 'V'.
            EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);
            double vl_consumo = 0;
            if (qry_saida.next()) {
                vl_consumo = qry_saida.getDouble("SAIDA");
            }

            //consumidas
            tab.setSaida_consumo(vl_consumo);

            // Returns are entry-side movements ('S' or 'R') with TIPO 'V', yet they are shown
            // under the exit columns.
            String sql_saida_devolucao = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA"
                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EMO.ENTRADA IN ('S', 'R') "
                    + " AND EMO.TIPO IN ('V') "
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_exercicio + " AND EMO.ID_ESTOQUE = " + id_estoque;

            System.out.println(sql_saida_devolucao);
            EddyDataSource.Query qry_saida_devolucao = acesso.newQuery(sql_saida_devolucao);

            double vl_devolucao = 0;
            if (qry_saida_devolucao.next()) {
                vl_devolucao = qry_saida_devolucao.getDouble("SAIDA");
            }

            //devolvidas
            tab.setSaida_devolucao(vl_devolucao);
            // Consumption net of returns. Example: 80 consumed and 15 returned give 65.
            tab.setSaida_deduz(vl_consumo - vl_devolucao);

            //Pegando doações
            String sql_saida_doacao = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA"
                    + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EMO.ENTRADA IN ('N', 'T') "
                    + " AND EMO.TIPO IN ('D') "
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_exercicio + " AND EMO.ID_ESTOQUE = " + id_estoque;

            System.out.println(sql_saida_doacao);

            EddyDataSource.Query qry_saida_doacao = acesso.newQuery(sql_saida_doacao);
            double vl_doacao = 0;
            if (qry_saida_doacao.next()) {
                vl_doacao = qry_saida_doacao.getDouble("SAIDA");
            }

            tab.setSaida_doacao(vl_doacao);
            // Fim Pegando Doações

            // Custo até o primeiro dia do mês seguinte
            if (this.mes == 12) {
                int ano_p = Util.extrairInteiro(this.ano) + 1;
                data_custo = "1/1/" + ano_p;
            } else {
                data_custo = "" + (this.mes + 1) + "/" + 1 + "/" + this.ano;
            }

            // Lists the materials with any movement before the closing cutoff, so a material moved
            // only inside the month is still valued here.
            String sql3 = " SELECT DISTINCT I.ID_MATERIAL "
                    + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                    + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND M.DATA < " + Util.quotarStr(data_custo) + " AND M.ID_ESTOQUE = " + id_estoque;

            EddyDataSource.Query qry3 = acesso.newQuery(sql3);

            //Pegando custo médio 
            double vl_total = 0;
            //Consultando saldo total de materiais em estoque
            this.progress.setProgress(0);
            t = 0;
            this.progress.setMaxProgress(qry3.getRowCount());
            // Builds the closing value from each material's balance at the start of the next month
            // times its average entry cost before the cutoff.
            while (qry3.next()) {
                this.progress.setProgress(t);
                t++;
                //Verifico custo conforme data final
                String sql_custo = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) "
                        + " ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry3.getString("ID_MATERIAL"))
                        + " AND M.ENTRADA = 'S' "
                        + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " AND M.DATA < " + Util.quotarStr(data_custo);

                EddyDataSource.Query qry_custo = acesso.newQuery(sql_custo);
                qry_custo.next();

                double valor;
                //Caso for dezembro, o saldo é o de janeiro do ano seguinte
                if (Util.extrairInteiro(this.mes) == 12) {
                    int mes_proximo = 1;
                    int ano_proximo = Util.extrairInteiro(this.ano) + 1;

                    double saldo_material = 0;

                    //Pegando saldo do material
                    saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Integer.valueOf(this.idAlmoxarifado), Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo), false);

                    valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");

                } else {
                    double saldo_material = 0;

                    //Pegando saldo do material
                    saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Integer.valueOf(this.idAlmoxarifado), Global.exercicio, Global.Orgao.id, (this.mes + 1), this.ano, false);
                    valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");

                }
                // Sums the material values into the group's closing value, which is stored in the
                // row's valor column.
                vl_total += valor;

            }
            //Armazena valor do mes
            tab.setValor(vl_total);

            //Variação: valor final menos (saldo anterior + entradas - saídas)
            double saldoFinal = (saldoAnterior + vlEntradaCompra + vlEntradaDoacao) - (vl_consumo + vl_doacao);
            // Example: opening 100, purchases 50, donations in 10, consumption 40 and donations
            // out 5 give an expected 115, and a closing value of 120 gives a variation of 5. The
            // full consumption is used here, not saida_deduz.
            tab.setVariacao(vl_total - saldoFinal);

            double vl_contabil = 0;
            // Sums debits and credits from January through the report month for the plan account
            // whose id equals the 9-character key, within the report year's exercise.
            String sql_contabil = "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                    + "WHERE R.ID_EXERCICIO = " + ano_exercicio + " AND R.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                    + "AND P.ID_PLANO = " + Util.quotarStr(id_syriria) + " AND R.MES <= " + this.mes;
            System.out.println("SQL CONTABIL = " + sql_contabil);

            EddyDataSource.Query qry_contabil = acesso.newQuery(sql_contabil);

            if (qry_contabil.next()) {
                // The accounting balance up to the month is debits minus credits for the matching
                // plan account; when no ledger rows exist the sums are null and getDouble yields 0
                // through the query wrapper.
                vl_contabil = qry_contabil.getDouble(1) - qry_contabil.getDouble(2);
            }

            tab.setVl_contabil(vl_contabil);

            // Stock closing value minus the ledger balance; a nonzero value means the two
            // disagree.
            tab.setDiferenca(vl_total - vl_contabil);

            lista.add(tab);

        }

        return lista;
    }

    /**
     * One report row holding the group's code, name and monetary columns; the Jasper bean data
     * source reads it only through its getters. As an inner class, each instance is tied to a
     * report object.
     */
    public class Tabela {

        private String id_syriria;
        private String nome;
        private double saldo_anterior;
        private double ent_compra;
        private double ent_doacao;
        private double saida_devolucao;
        private double saida_consumo;
        /**
         * Holds consumption minus returns, as set by getRelatorio.
         */
        private double saida_deduz;
        private double saida_doacao;
        /**
         * Closing stock value of the group at the start of the following month.
         */
        private double valor;
        /**
         * Closing value minus the expected closing, where the expected closing is opening plus
         * entries minus consumption and outgoing donations.
         */
        private double variacao;
        private double vl_contabil;
        /**
         * Closing stock value minus the ledger balance held in vl_contabil.
         */
        private double diferenca;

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
