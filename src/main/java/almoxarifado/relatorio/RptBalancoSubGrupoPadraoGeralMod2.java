/*
 * Builds a monthly stock balance for the current órgão and exercise, with one row per sub-group of
 * the SYRIRIA classification, and either shows it in a viewer or sends it straight to the printer.
 * The constructor stores the period and output mode and opens a progress dialog right away.
 * exibirRelatorio then reads the órgão header data, calls getRelatorio to build a list of Tabela
 * beans, and fills a compiled Jasper template with that list and the header parameters. For each
 * sub-group, getRelatorio runs one SQL query per column: stock value before the month, entries and
 * exits by movement type, stock value at the start of the next month, and the ledger balance. From
 * these it derives the variation and difference columns. The progress dialog is state shared
 * across all three steps: the constructor shows it, getRelatorio advances it and exibirRelatorio
 * disposes it, so exibirRelatorio is meant to be called once after construction.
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

public class RptBalancoSubGrupoPadraoGeralMod2 {

    private Acesso acesso;
    private String cmd = "";
    private String titulo2 = "";
    /**
     * Month number, 1 to 12; it is compared with EXTRACT(MONTH) and R.MES in the SQL and is also
     * used to build the yyyy-mm-dd boundary dates.
     */
    private int mes = 0;
    /**
     * Year kept as text; it is pasted into the date strings and parsed with Util.extrairInteiro
     * for the numeric year filters.
     */
    private String ano = "";
    private String subtitulo = "";
    /**
     * Parsed with Integer.valueOf inside getRelatorio, so it must hold a numeric string; null or
     * non-digits raise NumberFormatException there.
     */
    private String idAlmoxarifado = "";
    private DlgProgresso progress;
    /**
     * True opens the filled report in a JasperViewer; false prints it directly.
     */
    private boolean ver_tela = true;
    private boolean saldoMaiorZero;

    /**
     * visualizar is a Boolean unboxed into ver_tela, so passing null throws NullPointerException
     * here. titulo2 is the text placed before "/ano" in the report title. parent only decides
     * which owner the progress dialog gets.
     */
    public RptBalancoSubGrupoPadraoGeralMod2(Acesso a, Boolean visualizar, int mes, String ano, String titulo2, Component parent, String idAlmoxarifado) {

        this.acesso = a;
        this.ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.saldoMaiorZero = saldoMaiorZero;
        this.titulo2 = titulo2;
        this.subtitulo = subtitulo;
        this.idAlmoxarifado = idAlmoxarifado;

        // DlgProgresso has separate Frame and Dialog constructors, so the parent is narrowed to
        // pick one; any other component, or null, gives a dialog with no owner.
        if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else {
            progress = new DlgProgresso(null);
        }

        // The dialog is made visible during construction, before any query runs, and stays up
        // until exibirRelatorio disposes it.
        progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately with its own Graphics instead of waiting for a later
        // repaint, so the warning text is on screen before the long query work begins.
        progress.update(progress.getGraphics());

    }

    /**
     * Gathers the header values, builds the row list, fills the template and shows or prints the
     * result; failures while filling or printing are reported in a message box rather than thrown.
     */
    public void exibirRelatorio() {

        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        String titulo_rel = null;
        String estoque = null;

        //Informacoes do Orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // The result of next() is not checked; if the órgão row is missing, the getString calls
        // throw and the catch below only logs it, leaving orgao, cidade and the other header
        // values null.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
            // The title is assigned inside the try, so a failed órgão lookup also leaves
            // titulo_rel null in the report parameters.
            titulo_rel = "BALANÇO DO MÊS DE " + titulo2 + "/" + ano;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // When no brasão bytes exist, the ImageIcon keeps no image, and the "brasao" parameter
        // passed below is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // The footer text is the user name, " - ", and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        estoque = "TODOS OS ESTOQUES";

        // getRelatorio is called outside the try, so an exception thrown while building rows
        // propagates out of this method and the dispose at the end is skipped.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // The keys must match the parameter names declared in the compiled template; a key the
        // template does not declare is ignored by the fill.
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
            // The template is loaded from the classpath root folder rpt; if it cannot be read or
            // filled, control jumps to the catch below.
            InputStream input = super.getClass().getResourceAsStream("/rpt/balancogrupoaudespmod3.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Only the print path hides the progress dialog before printing; in the viewer
                // path it stays visible until the dispose below.
                progress.setVisible(false);
                // The false argument prints to the default printer without showing the print
                // dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and a caught failure, so the dialog opened in the constructor is
        // released in either case.
        progress.dispose();
    }

    /**
     * Builds one Tabela per SYRIRIA sub-group, excluding group 7, ordered by group and then by
     * ID_SYRIRIA. Each row runs several queries, one per column, which is why the report can take
     * minutes to open.
     */
    public List getRelatorio() {

        String data_custo = "";
        String data_custo_ant = "";

        int ano_g = 0;
        int mes_g = 0;
        // Numeric year, used for EXTRACT(YEAR) filters and as R.ID_EXERCICIO in the ledger query.
        int ano_num = Util.extrairInteiro(ano);

        String id_syriria2 = "";

        List lista2 = new ArrayList();

        // The inner join to ESTOQUE_GRUPO_SYRIRIA, filtered by Global.exercicio, drops any
        // sub-group whose group has no row for the current exercise. The join to
        // CONTABIL_PLANO_CONTA supplies the group name and account.
        String sql_syriria = " SELECT ESG.ID_SYRIRIA, ESG.NOME, ESG.ID_SUB_GRUPOAUDESP, ESG.GRUPO_SYRIRIA AS ID_GRUPO, "
                + " P.NOME AS NOME_GRUPO, P.ID_PLANO AS ID_GRUPO_SYRIRIA "
                + " FROM ESTOQUE_SUB_GRUPO_SYRIRIA ESG "
                + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA EG ON EG.GRUPO_SYRIRIA = ESG.GRUPO_SYRIRIA and eg.id_exercicio = " + Global.exercicio + " "
                + " INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = EG.ID_REGPLANO "
                + " where ESG.grupo_syriria <> 7 "
                + " ORDER BY 4,1 ";

        EddyDataSource.Query qry1 = acesso.newQuery(sql_syriria);

        // The progress maximum is the sub-group count, and an empty result returns an empty list,
        // which fills a report with no detail rows.
        progress.setMaxProgress(qry1.getRowCount());
        if (qry1.getRowCount() == 0) {
            return lista2;
        }

        int i = 0;
        int t = 0;

        while (qry1.next()) {
            // Progress is set before the counter is incremented, so it reads 0 on the first row
            // and rowCount−1 on the last.
            progress.setProgress(i);
            i++;

            Tabela tab = new Tabela();

            tab.setId_grupo(qry1.getInt("ID_GRUPO"));
            // Group label combines id and name, for example ID_GRUPO 3 gives "3 - " followed by
            // NOME_GRUPO.
            tab.setNome_grupo(qry1.getString("ID_GRUPO") + " - " + qry1.getString("NOME_GRUPO"));
            tab.setId_grupo_syriria(qry1.getString("ID_GRUPO_SYRIRIA"));

            // Only the first 9 characters of ID_SYRIRIA are kept for the accounting lookup further
            // down, so an ID_SYRIRIA that is non-empty but shorter than 9 characters throws
            // StringIndexOutOfBoundsException. A null ID_SYRIRIA gets past the "" check and throws
            // NullPointerException here.
            id_syriria2 = "".equals(qry1.getString("ID_SYRIRIA")) ? "" : qry1.getString("ID_SYRIRIA").substring(0, 9);
            tab.setId_syriria("".equals(qry1.getString("ID_SYRIRIA")) ? "" : qry1.getString("ID_SYRIRIA"));
            tab.setNome(qry1.getString("NOME"));

            // First day of the selected month with a two-digit month: ano A with mes 3 gives
            // "A-03-01", and mes 11 gives "A-11-01". Movements dated strictly before this form the
            // opening balance.
            String data2 = ano + "-" + (mes < 10 ? "0" + mes : mes + "") + "-01";

            // Values the sub-group's stock before data2, material by material. Each material's
            // average cost is the total entry value divided by the total entry quantity before
            // data2, or 0 when that quantity is not positive. That cost is multiplied by entry
            // quantity minus exit quantity, and the outer query sums across materials. Example:
            // entries of 10 units for 50.00 and 5 units for 40.00 give 90/15 = 6.00; after 6 units
            // leave, 9 remain, worth 54.00.
            String sql_anterior = "select sum(x.total) from ("
                    + "\nSELECT DISTINCT I.ID_MATERIAL, ("
                    + "\nSELECT CASE WHEN SUM(I2.QUANTIDADE) > 0 THEN (SUM(I2.VL_TOTAL) / SUM(I2.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I2 "
                    + "\nINNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO "
                    + "\nWHERE "
                    + "\nI2.ID_MATERIAL = I.ID_MATERIAL"
                    + "\nAND M2.ENTRADA = 'S'"
                    + "\nAND M2.ID_ORGAO = " + Global.Orgao.id
                    + "\nAND M2.DATA < " + Util.quotarStr(data2)
                    + "\n\n) *"
                    + "\n(("
                    + "\nSELECT COALESCE(SUM(I2.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I2\n"
                    + "                INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO\n"
                    + "                WHERE \n"
                    + "                I2.ID_MATERIAL = I.ID_MATERIAL\n"
                    + "                AND M2.DATA < " + Util.quotarStr(data2) + "\n"
                    + "                AND M2.ID_ORGAO = " + Global.Orgao.id + "\n"
                    + "                AND M2.ENTRADA IN ('S')\n"
                    + ") - \n"
                    + "(\n"
                    + "SELECT COALESCE(SUM(I2.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I2\n"
                    + "                INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO\n"
                    + "                WHERE \n"
                    + "                I2.ID_MATERIAL = I.ID_MATERIAL\n"
                    + "                AND M2.DATA < " + Util.quotarStr(data2) + "\n"
                    + "                AND M2.ID_ORGAO = " + Global.Orgao.id + "\n"
                    + "                AND M2.ENTRADA IN ('N')\n"
                    + ")\n"
                    + ") as total\n"
                    + "FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + "\nINNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + "\nINNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + "\nINNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP WHERE \n"
                    + " SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString("ID_SUB_GRUPOAUDESP")
                    + "\nAND M.ENTRADA IN ('S', 'N') "
                    + "\nAND M.ID_ORGAO = " + Global.Orgao.id
                    + "\nAND M.DATA < " + Util.quotarStr(data2)
                    + "\ngroup by i.id_material, m.id_orgao) x";

            EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);

            double vl_total_anterior = 0;
            t = 0;
            // The outer SUM has no GROUP BY, so this loop reads the single aggregate row; t only
            // counts rows and is not used afterwards.
            while (qry_anterior.next()) {
                t++;
                vl_total_anterior += qry_anterior.getDouble(1);
            }

            double saldo_inventario = 0.0d;
            // The inventory amount comes from Funcao.getSaldoGrupoInventarioVl for this sub-group,
            // almoxarifado, exercise, órgão and year. It is fetched every month but only used when
            // mes is 1.
            saldo_inventario = Funcao.getSaldoGrupoInventarioVl(acesso, qry1.getString("ID_SUB_GRUPOAUDESP"), Integer.valueOf(idAlmoxarifado), Global.exercicio, Global.Orgao.id, ano, true, "S");

            double saldoAnterior = 0;

            // em janeiro o saldo anterior inclui o inventario inicial
            if (mes == 1) {
                // Example for January: an inventory of 300 and 1000 of earlier stock value give an
                // opening balance of 1300; in other months only the 1000 is used.
                saldoAnterior = saldo_inventario + vl_total_anterior;
            } else {
                saldoAnterior = vl_total_anterior;
            }

            tab.setSaldo_anterior(saldoAnterior);

            double saldo_anterior = vl_total_anterior;

            // ENTRADA
            String sql_ent_compra = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + " WHERE "
                    + " SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ENTRADA = 'S' "
                    + " AND EMO.TIPO NOT IN ('D') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_num;

            EddyDataSource.Query qry_ent_compra = acesso.newQuery(sql_ent_compra);
            // An aggregate query without GROUP BY always returns one row, so next() is called
            // without checking its result.
            qry_ent_compra.next();

            double vlEntradaCompra = 0;
            if (mes == 1) {
                // The inventory is removed from January entries because it was already added to
                // the opening balance. With 1000 of January entries and an inventory of 300,
                // ent_compra is 700 and saldoAnterior gains 300, so saldoFinal does not change.
                vlEntradaCompra = qry_ent_compra.getDouble("ENTRADA") - saldo_inventario;
            } else {
                vlEntradaCompra = qry_ent_compra.getDouble("ENTRADA");
            }

            tab.setEnt_compra(vlEntradaCompra);

            // ENTRADA
            String sql_ent_doacao = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + " WHERE "
                    + " SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ENTRADA = 'S' "
                    + " AND EMO.TIPO IN ('D') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_num;

            EddyDataSource.Query qry_ent_doacao = acesso.newQuery(sql_ent_doacao);
            qry_ent_doacao.next();

            double vlEntradaDoacao = 0;
            if (mes == 1) {
                vlEntradaDoacao = qry_ent_doacao.getDouble("ENTRADA");
            } else {
                vlEntradaDoacao = qry_ent_doacao.getDouble("ENTRADA");
            }

            tab.setEnt_doacao(vlEntradaDoacao);
            // SAIDA

            String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + " WHERE "
                    + " SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ENTRADA = 'N' "
                    + " AND EMO.TIPO NOT IN ('D', 'V') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_num;

            EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);

            double vl_consumo = 0;
            if (qry_saida.next()) {
                vl_consumo = qry_saida.getDouble("SAIDA");
            }
            tab.setSaida_consumo(vl_consumo);

            // SAIDA

            String sql_saida_dev = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + " WHERE "
                    + " SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ENTRADA = 'S' "
                    + " AND EMO.TIPO IN ('V') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_num;

            EddyDataSource.Query qry_saida_dev = acesso.newQuery(sql_saida_dev);

            double vl_devolucao = 0;
            if (qry_saida_dev.next()) {
                vl_devolucao = qry_saida_dev.getDouble("SAIDA");
            }
            tab.setSaida_devolucao(vl_devolucao);

            // Net consumption: exits of 500 with 80 of type-'V' entries give saida_deduz 420.
            // saldoFinal below uses the gross vl_consumo, not this net value.
            tab.setSaida_deduz(vl_consumo - vl_devolucao);

            // SAIDA

            String sql_saida_doacao = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + " WHERE "
                    + " SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ENTRADA = 'N' "
                    + " AND EMO.TIPO IN ('V') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano_num;

            EddyDataSource.Query qry_saida_doacao = acesso.newQuery(sql_saida_doacao);

            double vl_doacao = 0;
            if (qry_saida_doacao.next()) {
                vl_doacao = qry_saida_doacao.getDouble("SAIDA");
            }
            tab.setSaida_doacao(vl_doacao);

            // primeiro dia do mes seguinte
            if (mes == 12) {
                int ano_p = Util.extrairInteiro(ano);
                ano_p++;
                data_custo = ano_p + "-01-01";
            } else {
                data_custo = ano + "-" + (mes + 1 < 10 ? "0" + (mes + 1) : (mes + 1) + "") + "-01";
            }

            // Same valuation as sql_anterior but cut at data_custo, so it prices the stock held at
            // the end of the selected month using the average cost up to that point.
            String sql3 = "select sum(x.total) from ("
                    + "\nSELECT DISTINCT I.ID_MATERIAL, ("
                    + "\nSELECT CASE WHEN SUM(I2.QUANTIDADE) > 0 THEN (SUM(I2.VL_TOTAL) / SUM(I2.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I2 "
                    + "\nINNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO "
                    + "\nWHERE "
                    + "\nI2.ID_MATERIAL = I.ID_MATERIAL"
                    + "\nAND M2.ENTRADA = 'S'"
                    + "\nAND M2.ID_ORGAO = " + Global.Orgao.id
                    + "\nAND M2.DATA < " + Util.quotarStr(data_custo)
                    + "\n\n) *"
                    + "\n(("
                    + "\nSELECT COALESCE(SUM(I2.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I2\n"
                    + "                INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO\n"
                    + "                WHERE \n"
                    + "                I2.ID_MATERIAL = I.ID_MATERIAL\n"
                    + "                AND M2.DATA < " + Util.quotarStr(data_custo) + "\n"
                    + "                AND M2.ID_ORGAO = " + Global.Orgao.id + "\n"
                    + "                AND M2.ENTRADA IN ('S')\n"
                    + ") - \n"
                    + "(\n"
                    + "SELECT COALESCE(SUM(I2.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I2\n"
                    + "                INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO\n"
                    + "                WHERE \n"
                    + "                I2.ID_MATERIAL = I.ID_MATERIAL\n"
                    + "                AND M2.DATA < " + Util.quotarStr(data_custo) + "\n"
                    + "                AND M2.ID_ORGAO = " + Global.Orgao.id + "\n"
                    + "                AND M2.ENTRADA IN ('N')\n"
                    + ")\n"
                    + ") as total\n"
                    + "FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + "\nINNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + "\nINNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + "\nINNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP WHERE \n"
                    + " SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString("ID_SUB_GRUPOAUDESP")
                    + "\nAND M.ENTRADA IN ('S', 'N') "
                    + "\nAND M.ID_ORGAO = " + Global.Orgao.id
                    + "\nAND M.DATA < " + Util.quotarStr(data_custo)
                    + "\ngroup by i.id_material, m.id_orgao) x";

            // The full SQL is written to standard output once per sub-group.
            System.out.println("SQL TODOS = " + sql3);

            EddyDataSource.Query qry3 = acesso.newQuery(sql3);

            double vl_total = 0;
            t = 0;
            // Single aggregate row again; vl_total is the closing stock value.
            while (qry3.next()) {
                t++;
                vl_total += qry3.getDouble(1);
            }
            tab.setValor(vl_total);

            // Closing balance from the movements. Example: opening 1000, purchases 200, donations
            // 50, exits 300 and type-'V' exits 100 give 850. Type-'V' entries (vl_devolucao) are
            // not part of this sum.
            double saldoFinal = saldoAnterior + vlEntradaCompra + vlEntradaDoacao - (vl_consumo + vl_doacao);

            // Closing stock value minus the movement-based balance: a valuation of 870 against a
            // saldoFinal of 850 gives a variation of 20.
            tab.setVariacao(vl_total - saldoFinal);

            // CONTABIL
            double vl_contabil = 0;

            // Accounting balance is debits minus credits, accumulated from the start of the fiscal
            // year through the selected month (R.MES <= mes). It covers the account whose ID_PLANO
            // equals the truncated ID_SYRIRIA. If there are no ledger rows, both sums come back
            // NULL and getDouble is expected to read them as 0.
            String sql_contabil = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R "
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
                    + "\nWHERE R.ID_EXERCICIO = " + ano_num + " AND R.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                    + "\nAND P.ID_PLANO = " + Util.quotarStr(id_syriria2) + " AND R.MES <= " + mes;

            System.out.println("SQL CONTABIL = " + sql_contabil);

            EddyDataSource.Query qry_contabil = acesso.newQuery(sql_contabil);
            if (qry_contabil.next()) {
                vl_contabil = qry_contabil.getDouble(1) - qry_contabil.getDouble(2);
            }

            tab.setVl_contabil(vl_contabil);
            // Closing stock value minus the ledger balance: 870 in stock against a ledger balance
            // of 900 gives −30.
            tab.setDiferenca(vl_total - vl_contabil);
            //ENVIA PARA O RELATORIO A LISTA COM OS DADOS
            lista2.add(tab);
        }

        return lista2;
    }

    /**
     * One report row. The Jasper bean data source reads it through its getters, so the template's
     * field names must match the property names the getters imply, such as saldo_anterior from
     * getSaldo_anterior. As a non-static inner class, it is created only from an instance of the
     * report class.
     */
    public class Tabela implements Cloneable {

        /**
         * Boxed so it can hold the value from getInt; it is set from ESG.GRUPO_SYRIRIA.
         */
        private Integer id_grupo;        
        private String nome_grupo;
        private String id_grupo_syriria;
        /**
         * Full ID_SYRIRIA as read, while the ledger lookup uses only its first nine characters.
         */
        private String id_syriria;
        private String nome;
        /**
         * Opening balance, including the inventory amount in January.
         */
        private double saldo_anterior;
        private double ent_compra;
        private double ent_doacao;
        private double saida_consumo;
        private double saida_devolucao;
        private double saida_doacao;
        /**
         * Consumption exits minus type-'V' entries.
         */
        private double saida_deduz;
        /**
         * Ledger debits minus credits for the account, from the start of the year through the
         * selected month.
         */
        private double vl_contabil;
        /**
         * Closing stock value minus vl_contabil.
         */
        private double diferenca;
        /**
         * Stock value at the first day of the following month.
         */
        private double valor;
        /**
         * Closing stock value minus saldoFinal.
         */
        private double variacao;

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
       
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
        
        public double getVl_contabil() {
            return vl_contabil;
        }

        public void setVl_contabil(double vl_contabil) {
            this.vl_contabil = vl_contabil;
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
