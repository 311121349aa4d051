/*
 * Builds a monthly stock balance report with one row per plan account linked to stock groups, then
 * shows it in a viewer or sends it to the printer. The constructor opens a progress dialog at
 * once. exibirRelatorio reads the organ's header data, calls getRelatorio for the rows, fills a
 * compiled Jasper template with them and disposes the dialog. getRelatorio runs one query for the
 * accounts and then, for each account, separate queries for the opening balance, entries, exits,
 * closing stock value and ledger balance, storing each result in a Tabela bean. Every query is
 * filtered by the shared Global.Orgao.id, and the group joins are also filtered by
 * Global.exercicio.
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
 * Meant for a single run: construct it first, which shows the progress dialog, then call
 * exibirRelatorio once, which advances that dialog through getRelatorio and disposes it at the
 * end.
 */
public class RptBalancoGrupoPadraoGeralMod2 {

    /**
     * Database access used by every query in this class, both the ResultSet query for the header
     * and the EddyDataSource queries for the rows.
     */
    private Acesso acesso;
    private String cmd = "";
    private String titulo = "";
    /**
     * Report month, expected from 1 to 12. It is padded into date strings and compared with
     * EXTRACT(MONTH ...), and the values 1 and 12 choose special branches in getRelatorio.
     */
    private int mes = 0;
    /**
     * Year kept as text. It is pasted unquoted into SQL as a number, as in EXTRACT(YEAR ...) = ano
     * and R.ID_EXERCICIO = ano, and it is parsed with Util.extrairInteiro only when mes is 12.
     */
    private String ano = "";
    private String subtitulo = "";
    /**
     * Parsed with Integer.valueOf for every account row, so text that is not numeric throws
     * NumberFormatException from getRelatorio.
     */
    private String idAlmoxarifado = "";
    /**
     * Created in the constructor, given its maximum and position by getRelatorio, and disposed by
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * True opens the filled report in a JasperViewer window; false prints it directly with no
     * print dialog.
     */
    private boolean ver_tela = true;
    private boolean saldoMaiorZero;
    private double vl_total;
    private double vl_total_anterior;
    private double vl_total_entrada;
    private double vl_total_saida;

    /**
     * visualizar is unboxed into a boolean, so passing null throws NullPointerException. parent
     * only chooses the owner of the progress dialog.
     */
    public RptBalancoGrupoPadraoGeralMod2(Acesso acesso, Boolean visualizar, int mes, String ano, String titulo, Component parent, String idAlmoxarifado) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.saldoMaiorZero = saldoMaiorZero;
        this.titulo = titulo;
        this.idAlmoxarifado = idAlmoxarifado;
        this.subtitulo = subtitulo;

        // The DlgProgresso constructor is picked by the owner's type: a Frame owner, a Dialog
        // owner with the two extra zero arguments, or no owner when parent is anything else,
        // including null.
        if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else {
            progress = new DlgProgresso(null);
        }
        progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once on the calling thread, so the warning text appears before the
        // long queries in getRelatorio block that thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Gathers the header parameters, builds the rows, fills the template and finally disposes the
     * progress dialog. Only the fill and show or print step is inside a try block.
     */
    public void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String titulo_rel = null;
        String estoque = null;
        // Reads exactly one organ, the one matching Global.Orgao.id. Only its first row is used.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try {
            // The return value of next() is ignored. If there is no row, the getters throw, the
            // catch logs the error, and orgao, brasao_bytes, cidade, estado, endereco and
            // titulo_rel all stay null.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
            // Builds the title from the fixed prefix, then titulo, a slash and ano. For example,
            // titulo "MARCO" and ano "Y" give "BALANÇO DO MÊS DE MARCO/Y".
            titulo_rel = "BALANÇO DO MÊS DE " + titulo + "/" + ano;

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An ImageIcon made with no arguments has no image, so the "brasao" parameter is null when
        // the organ has no crest bytes.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        // Formats as the user name, then " - ", then the current date converted by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        // This model always covers every stock, so the label is fixed rather than taken from
        // idAlmoxarifado.
        estoque = "TODOS OS ESTOQUES";

        // Runs outside any try block, so a database or parse error thrown while building the rows
        // leaves this method before the report is filled.
        List lista = getRelatorio();
        // JRBeanCollectionDataSource reads each Tabela through its getters by property name, so
        // getSaldo_anterior supplies the field saldo_anterior. Renaming a getter breaks the
        // matching template field.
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
        {
            try {
                // Loads the compiled template from the classpath. If the resource is missing,
                // input is null, fillReport throws, and the catch below shows the error dialog.
                InputStream input = getClass().getResourceAsStream("/rpt/balancogrupoaudespmod2.jasper");
                impressao = JasperFillManager.fillReport(input, parametros, ds);

                if (ver_tela) {
                    // The second argument false keeps the JVM running when the viewer window is
                    // closed.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    // Hides the progress dialog before printing. printReport with false sends the
                    // job straight to the default printer without a dialog.
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatorio. " + e);
            }
        }

        // Reached after success and after a caught failure. An open viewer is a separate window
        // and is not affected.
        progress.dispose();
    }

    /**
     * Returns a list of Tabela rows, one per distinct plan account found by sql_syriria. Each row
     * makes about eight more queries, so the run time grows with the number of accounts.
     */
    public List getRelatorio() {

        String data_custo = "";
        String data_custo_ant = "";
        int ano_g = 0;
        int mes_g = 0;

        // Holds the first nine characters of the raw plan id, or empty text. It filters the ledger
        // query, while the masked full id is only displayed.
        String id_syriria = "";

        List lista = new ArrayList();

        // One report row per distinct SYRIRIA plan account linked to a stock group in the current
        // exercise; group 7 is left out. The other queries in the loop restrict their own joins to
        // the current exercise.
        String sql_syriria = " SELECT DISTINCT p.ID_PLANO AS ID_SYRIRIA, p.NOME, g.grupo_syriria as ID_GRUPOAUDESP  "
                + "FROM ESTOQUE_GRUPO eg "
                + "INNER JOIN ESTOQUE_GRUPO_SYRIRIA g ON g.grupo_syriria = eg.grupo_syriria "
                + "INNER JOIN CONTABIL_PLANO_CONTA p on p.id_regplano = g.id_regplano and p.id_exercicio = " + Global.exercicio
                + " where g.grupo_syriria <> 7";

        // The account count sets the progress maximum, so each account advances the bar by one
        // step.
        EddyDataSource.Query qry1 = acesso.newQuery(sql_syriria);
        progress.setMaxProgress(qry1.getRowCount());
        // With no linked accounts the list is returned empty, and the report is filled with no
        // rows.
        if (qry1.getRowCount() == 0) {
            return lista;
        }
        int i = 0;
        int t = 0;

        while (qry1.next()) {
            // The post-increment sets the bar to the zero-based index of the account before its
            // queries run, so the first account shows 0.
            progress.setProgress(i++);

            Tabela tab = new Tabela();
            // ID_SYRIRIA must be empty or at least nine characters long, because substring(0, 9)
            // throws on anything shorter.
            id_syriria = "".equals(qry1.getString("ID_SYRIRIA")) ? "" : qry1.getString("ID_SYRIRIA").substring(0, 9);
            // The full unmasked id is passed through Util.mascarar with the dotted pattern for
            // display. Empty ids stay empty.
            tab.setId_syriria(("".equals(qry1.getString("ID_SYRIRIA")) ? "" : Util.mascarar("#.#.#.#.#.##.##", qry1.getString("ID_SYRIRIA"))));
            tab.setNome(qry1.getString("NOME"));

            //**************SALDO ANTERIOR************
            String data = ano + "-" + (mes < 10 ? "0" + mes : mes + "") + "-01";

            // Opening balance per material, summed over the SYRIRIA group: average entry cost
            // (entry value over entry quantity, 0 when no quantity has entered) times net quantity
            // (entries minus exits), counting only movements dated before the first day of the
            // report month. The inner group by yields one row per material, and the outer sum
            // collapses them into one row.
            String sql_anterior = "select sum(x.total) from ("
                    + "\n"
                    + "SELECT DISTINCT I.ID_MATERIAL, ("
                    + "\n"
                    + "SELECT CASE WHEN SUM(I2.QUANTIDADE) > 0 THEN (SUM(I2.VL_TOTAL) / SUM(I2.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I2 "
                    + "\n"
                    + "INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO "
                    + "\n"
                    + "WHERE "
                    + "\n"
                    + "I2.ID_MATERIAL = I.ID_MATERIAL"
                    + "\n"
                    + "AND M2.ENTRADA = 'S'"
                    + "\n"
                    + "AND M2.ID_ORGAO = " + Global.Orgao.id
                    + "\n"
                    + "AND M2.DATA < " + Util.quotarStr(data)
                    + "\n\n) *"
                    + "\n"
                    + "(("
                    + "\n"
                    + "SELECT COALESCE(SUM(I2.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I2"
                    + "\n                INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO"
                    + "\n                WHERE "
                    + "\n                I2.ID_MATERIAL = I.ID_MATERIAL"
                    + "\n                AND M2.DATA < " + Util.quotarStr(data)
                    + "\n                AND M2.ID_ORGAO = " + Global.Orgao.id
                    + "\n                AND M2.ENTRADA IN ('S')"
                    + "\n) - "
                    + "\n("
                    + "\nSELECT COALESCE(SUM(I2.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I2"
                    + "\n                INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO"
                    + "\n                WHERE "
                    + "\n                I2.ID_MATERIAL = I.ID_MATERIAL"
                    + "\n                AND M2.DATA < " + Util.quotarStr(data)
                    + "\n                AND M2.ID_ORGAO = " + Global.Orgao.id
                    + "\n                AND M2.ENTRADA IN ('N')"
                    + "\n)"
                    + "\n) as total"
                    + "\nFROM ESTOQUE_MOVIMENTO_ITEM I "
                    + "\nINNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + "\nINNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + "\nINNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "WHERE "
                    + "\nGA.GRUPO_SYRIRIA = " + qry1.getString("ID_GRUPOAUDESP")
                    + "\nAND M.ENTRADA IN ('S', 'N') "
                    + "\nAND M.ID_ORGAO = " + Global.Orgao.id
                    + "\nAND M.DATA < " + Util.quotarStr(data)
                    + "\ngroup by i.id_material, m.id_orgao) x";

            // The outer sum with no GROUP BY returns a single row, so the loop adds that one
            // value. The row count t is not read afterwards.
            EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);
            double vl_total_anterior = 0;

            t = 0;
            while (qry_anterior.next()) {
                t++;
                vl_total_anterior += qry_anterior.getDouble(1);
            }

            // Inventory value for this SYRIRIA group in the given warehouse, exercise, organ and
            // year. It is used only when mes is 1.
            double saldo_inventario = Funcao.getSaldoGrupoInventarioVl(acesso, qry1.getString("ID_GRUPOAUDESP"), Integer.valueOf(this.idAlmoxarifado), Global.exercicio, Global.Orgao.id, ano, true, "G");

            double saldoAnterior = 0;

            // In January the opening balance is the inventory value plus movements dated before
            // the first of the month. In other months it is the movements only. For example,
            // inventory 1000 and prior movements 200 give 1200 in January but 200 in any other
            // month.
            if (mes == 1) {
                saldoAnterior = saldo_inventario + vl_total_anterior;
            } else {
                saldoAnterior = vl_total_anterior;
            }

            // The row shows the adjusted opening balance. The plain movement total goes into
            // saldo_anterior, which is not stored in the row.
            tab.setSaldo_anterior(saldoAnterior);

            /**
             * ********************SALDO ANTERIOR********************
             */
            double saldo_anterior = vl_total_anterior;

            //***************************************************************
            //***************************************************************
            //ENTRADA DE COMPRA
            String sql_ent_compra = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA FROM ESTOQUE_MOVIMENTO_ITEM EMI  "
                    + "INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO  "
                    + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL  "
                    + "LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO  "
                    + "LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " "
                    + "AND EMO.ENTRADA = 'S'  "
                    + "AND EMO.TIPO NOT IN ('D')  "
                    + "and (emo.transferida <> 'S' or emo.transferida is null)  "
                    + "AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano;
            // Purchase entries are movements with ENTRADA 'S' whose TIPO is not 'D' and that are
            // not transferred, where a null transferida counts as not transferred. Only movements
            // dated in the report month and year are counted.
            EddyDataSource.Query qry_ent_compra = acesso.newQuery(sql_ent_compra);

            // A SUM with no GROUP BY always returns one row, so next() is called without a check.
            // That SUM is null when no item matches.
            qry_ent_compra.next();

            double vlEntradaCompra = 0;

            // In January the inventory added to the opening balance is taken off the purchases, so
            // their total stays equal to prior movements plus purchases. For example, opening 1000
            // + 200 and purchases 1500 - 1000 = 500 give 1700 either way.
            if (mes == 1) {
                vlEntradaCompra = qry_ent_compra.getDouble("ENTRADA") - saldo_inventario;
            } else {
                vlEntradaCompra = qry_ent_compra.getDouble("ENTRADA");
            }

            tab.setEnt_compra(vlEntradaCompra);

            //***************************************************************
            //***************************************************************
            //ENTRADA DE DOAÇÃO
            String sql_ent_doacao = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA FROM ESTOQUE_MOVIMENTO_ITEM EMI  "
                    + "INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO  "
                    + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL  "
                    + "LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO  "
                    + "LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " "
                    + "AND EMO.ENTRADA = 'S'  "
                    + "AND EMO.TIPO IN ('D')  "
                    + "and (emo.transferida <> 'S' or emo.transferida is null)  "
                    + "AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano;
            // Donation entries are movements with ENTRADA 'S', TIPO 'D' and no transfer flag,
            // dated in the report month.
            EddyDataSource.Query qry_ent_doacao = acesso.newQuery(sql_ent_doacao);

            qry_ent_doacao.next();

            double vlEntradaDoacao = 0;

            // Both branches read the same column, so the donation entries are stored unadjusted in
            // every month, January included.
            if (mes == 1) {
                vlEntradaDoacao = qry_ent_doacao.getDouble("ENTRADA");
            } else {
                vlEntradaDoacao = qry_ent_doacao.getDouble("ENTRADA");
            }
            tab.setEnt_doacao(vlEntradaDoacao);
            //***************************************************************
            //***************************************************************
            //SAÍDA CONSUMO
            String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI  "
                    + "INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO  "
                    + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL  "
                    + "LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO  "
                    + "LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " "
                    + "AND EMO.ENTRADA = 'N'  "
                    + "AND EMO.TIPO NOT IN ('D', 'V')  "
                    + "AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano;
            // Consumption exits are movements with ENTRADA 'N' whose TIPO is neither 'D' nor 'V',
            // dated in the report month. Unlike the entry queries, this one has no transferida
            // filter.
            EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);

            double vl_consumo = 0;
            // The value stays 0 when the query returns no row. saida_deduz is later computed from
            // this value and vl_devolucao.
            if (qry_saida.next()) {
                vl_consumo = qry_saida.getDouble("SAIDA");
            }
            tab.setSaida_consumo(vl_consumo);

            //***************************************************************
            //***************************************************************
            //SAÍDA DEVOLUCÃO
            String sql_saida_dev = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI  "
                    + "INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO  "
                    + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL  "
                    + "LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO  "
                    + "LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " "
                    + "AND EMO.ENTRADA = 'S'  "
                    + "AND EMO.TIPO IN ('V')  "
                    + "AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano;
            // Returns are taken from movements with ENTRADA 'S' and TIPO 'V' in the report month.
            // They are shown and deducted in saida_deduz, but they do not enter saldoFinal.
            EddyDataSource.Query qry_saida_dev = acesso.newQuery(sql_saida_dev);

            double vl_devolucao = 0;
            if (qry_saida_dev.next()) {
                vl_devolucao = qry_saida_dev.getDouble("SAIDA");
            }
            tab.setSaida_devolucao(vl_devolucao);

            //***************************************************************
            //***************************************************************
            //SAÍDA DEDUZ
            tab.setSaida_deduz(vl_consumo - vl_devolucao);

            //***************************************************************
            //***************************************************************
            //SAÍDA DOAÇÃO
            String sql_saida_doacao = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI  "
                    + "INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO  "
                    + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL  "
                    + "LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO  "
                    + "LEFT JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " "
                    + "AND EMO.ENTRADA = 'N'  "
                    + "AND EMO.TIPO IN ('V')  "
                    + "AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + ano;
            // Donation exits are movements with ENTRADA 'N' and TIPO 'V' in the report month. They
            // are subtracted in saldoFinal.
            EddyDataSource.Query qry_saida_doacao = acesso.newQuery(sql_saida_doacao);

            double vl_doacao = 0;

            if (qry_saida_doacao.next()) {
                vl_doacao = qry_saida_doacao.getDouble("SAIDA");
            }
            tab.setSaida_doacao(vl_doacao);

            //**************FIM DAS SAÍDAS***********************************
            //***************************************************************
            //***************************************************************
            //SALDO ATUAL
            // ATENCAO NESTE MODELO -  TODOS OS ESTOQUES INCLUEM TODOS OS ALMOXS
            //ESTOQUE GERAL EM VALOR MONETÁRIO
            if (mes == 12) {
                // The closing cutoff is the first day after the report month. For December it
                // rolls to January of the next year, so mes 12 and ano Y give (Y+1)-01-01.
                int ano_p = Util.extrairInteiro(ano) + 1;
                data_custo = ano_p + "-01-01";
            } else {
                // For other months the cutoff is the first of the next month, zero-padded below
                // 10. For example, mes 8 gives ano-09-01 and mes 10 gives ano-11-01.
                data_custo = ano + "-" + ((mes + 1) < 10 ? "0" + (mes + 1) : (mes + 1) + "") + "-01";
            }
            // Uses the same average cost times net quantity formula as sql_anterior, but with the
            // data_custo cutoff, so movements in the report month are included. This gives the
            // closing stock value of the group across every warehouse.
            String sql3 = "select sum(x.total) from ("
                    + "\n"
                    + "SELECT DISTINCT I.ID_MATERIAL, ("
                    + "\n"
                    + "SELECT CASE WHEN SUM(I2.QUANTIDADE) > 0 THEN (SUM(I2.VL_TOTAL) / SUM(I2.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I2 "
                    + "\n"
                    + "INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO "
                    + "\n"
                    + "WHERE "
                    + "\n"
                    + "I2.ID_MATERIAL = I.ID_MATERIAL"
                    + "\n"
                    + "AND M2.ENTRADA = 'S'"
                    + "\n"
                    + "AND M2.ID_ORGAO = " + Global.Orgao.id
                    + "\n"
                    + "AND M2.DATA < " + Util.quotarStr(data_custo)
                    + "\n\n) *"
                    + "\n"
                    + "(("
                    + "\n"
                    + "SELECT COALESCE(SUM(I2.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I2"
                    + "\n                INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO"
                    + "\n                WHERE "
                    + "\n                I2.ID_MATERIAL = I.ID_MATERIAL"
                    + "\n                AND M2.DATA < " + Util.quotarStr(data_custo)
                    + "\n                AND M2.ID_ORGAO = " + Global.Orgao.id
                    + "\n                AND M2.ENTRADA IN ('S')"
                    + "\n) - "
                    + "\n("
                    + "\nSELECT COALESCE(SUM(I2.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I2"
                    + "\n                INNER JOIN ESTOQUE_MOVIMENTO M2 ON M2.ID_MOVIMENTO = I2.ID_MOVIMENTO"
                    + "\n                WHERE "
                    + "\n                I2.ID_MATERIAL = I.ID_MATERIAL"
                    + "\n                AND M2.DATA < " + Util.quotarStr(data_custo)
                    + "\n                AND M2.ID_ORGAO = " + Global.Orgao.id
                    + "\n                AND M2.ENTRADA IN ('N')"
                    + "\n)"
                    + "\n) as total"
                    + "\nFROM ESTOQUE_MOVIMENTO_ITEM I "
                    + "\nINNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + "\nINNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + "\nINNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio + " "
                    + "WHERE "
                    + "\nGA.GRUPO_SYRIRIA = " + qry1.getString("ID_GRUPOAUDESP")
                    + "\nAND M.ENTRADA IN ('S', 'N') "
                    + "\nAND M.ID_ORGAO = " + Global.Orgao.id
                    + "\nAND M.DATA < " + Util.quotarStr(data_custo)
                    + "\ngroup by i.id_material, m.id_orgao) x";

            // Logs the full closing-value SQL to standard output on every account row.
            System.out.println("SQL TODOS = " + sql3);
            // The aggregate returns one row. This local vl_total shadows the field of the same
            // name, which is left unchanged.
            EddyDataSource.Query qry3 = acesso.newQuery(sql3);
            double vl_total = 0;

            t = 0;
            while (qry3.next()) {
                vl_total += qry3.getDouble(1);
            }
            // valor holds the closing stock value, priced at average cost up to the end of the
            // month.
            tab.setValor(vl_total);
            //***************************************************************
            //***************************************************************
            //VARIAÇÃO MONETÁRIA

            double saldoFinal = (saldoAnterior + vlEntradaCompra + vlEntradaDoacao) - (vl_consumo + vl_doacao);

            // Variation is the closing value minus the flow-based balance, where saldoFinal is
            // opening plus both entries minus consumption and donation exits. For example, opening
            // 1200, purchases 500, consumption 300 and donation exits 100 give 1300, so a closing
            // value of 1350 yields a variation of 50.
            tab.setVariacao(vl_total - saldoFinal);

            //***************************************************************
            //***************************************************************
            //SALDO CONTÁBIL
            double vl_contabil = 0;

            // Accounting balance: accumulated debits minus credits for the plan account from
            // January to the report month, filtered by the nine-character id_syriria prefix.
            // R.ID_EXERCICIO is compared with ano, not with Global.exercicio.
            String sql_contabil = "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R "
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
                    + "\nWHERE R.ID_EXERCICIO = " + ano + " AND R.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                    + "\nAND P.ID_PLANO = " + Util.quotarStr(id_syriria)
                    + " AND R.MES <= " + mes;

            
            // Logs the ledger SQL to standard output on every account row.
            System.out.println("SQL CONTABIL = " + sql_contabil);

            // Debits minus credits. If the query returns no row, vl_contabil stays 0. For example,
            // debits 5000 and credits 3800 give 1200.
            EddyDataSource.Query qry_contabil = acesso.newQuery(sql_contabil);
            if (qry_contabil.next()) {
                vl_contabil = qry_contabil.getDouble(1) - qry_contabil.getDouble(2);
            }

            // The ledger balance covers the accumulated months from 1 to mes, matching the stock
            // position at the end of the report month.
            tab.setVl_contabil(vl_contabil);

            //***************************************************************
            //***************************************************************
            //DIFERENÇA
            tab.setDiferenca(vl_total - vl_contabil);

            // Rows are appended in the order the distinct query returns them. That query has no
            // ORDER BY, so the order is whatever the database produces.
            lista.add(tab);

        }

        // The returned list is filled in full before the template is filled.
        return lista;
    }

    /**
     * A per-row bean read by the Jasper data source through its getters. It is a non-static inner
     * class, so it can only be created from an instance of the outer report, as getRelatorio does.
     */
    public class Tabela {

        /**
         * Masked plan account code for display, or empty text when the id is empty.
         */
        private String id_syriria;
        private String nome;
        /**
         * Opening balance. In January it includes the inventory value.
         */
        private double saldo_anterior;
        /**
         * Purchase entries for the month. In January the inventory value is subtracted from them.
         */
        private double ent_compra;
        private double ent_doacao;
        private double saida_consumo;
        private double saida_devolucao;
        private double saida_doacao;
        /**
         * Consumption exits minus returns.
         */
        private double saida_deduz;
        /**
         * Ledger debits minus credits from month 1 through the report month.
         */
        private double vl_contabil;
        /**
         * Closing stock value (valor) minus the ledger balance (vl_contabil).
         */
        private double diferenca;
        /**
         * Closing stock value at average cost, covering every warehouse.
         */
        private double valor;
        /**
         * Closing value minus the flow-based balance. Returns are not part of that balance.
         */
        private double variacao;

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
