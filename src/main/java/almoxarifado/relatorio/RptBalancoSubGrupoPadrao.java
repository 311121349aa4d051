/*
 * Builds a monthly stock balance report with one row per sub-group of the current stock, and
 * either shows it in a viewer or sends it straight to the printer. The constructor stores the
 * month, year, title and an optional destination filter, and opens a progress dialog at once.
 * exibirRelatorio reads the organ header and the stock name, then calls getRelatorio, which runs
 * several SQL queries per sub-group to value the opening stock, the month's entries and exits, and
 * the closing stock. It then fills the compiled Jasper template with those rows. The progress
 * dialog is shared: the constructor shows it, getRelatorio advances it and exibirRelatorio
 * disposes it, so exibirRelatorio is meant to run once after construction.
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

public class RptBalancoSubGrupoPadrao {

    /**
     * Database access used by every query in this class.
     */
    private Acesso acesso;
    private String cmd = "";
    private String titulo = "";
    /**
     * Month number 1–12. It goes into m/d/yyyy date strings and EXTRACT(MONTH ...) comparisons,
     * and 12 triggers the rollover to January of the next year.
     */
    private int mes = 0;
    /**
     * Year kept as text: it is concatenated into date strings and parsed with Util.extrairInteiro
     * wherever a number is needed.
     */
    private String ano = "";
    private String subtitulo = "";
    private DlgProgresso progress;
    /**
     * True opens a JasperViewer window; false prints to the default printer without a print
     * dialog.
     */
    private boolean ver_tela = true;
    private boolean saldoMaiorZero;
    private double vl_total;
    private double vl_total_anterior;
    private double vl_total_entrada;
    private double vl_total_saida;
    /**
     * SQL fragment that filters by destination, using alias M for ESTOQUE_MOVIMENTO as in the
     * opening, cost and closing queries; it stays empty when no destination is given.
     */
    private String destino = "";
    /**
     * Same filter with alias EMO, because the entry and exit queries use M for ESTOQUE_MATERIAL
     * instead of the movement table.
     */
    private String destino2 = "";

    /**
     * visualizar is unboxed into ver_tela, so a null Boolean throws NullPointerException, and
     * destino must be non-null because it is trimmed.
     */
    public RptBalancoSubGrupoPadrao(Acesso acesso, Boolean visualizar, int mes, String ano, String titulo,
            Component parent, String destino) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.saldoMaiorZero = saldoMaiorZero;
        this.titulo = titulo;
        this.subtitulo = subtitulo;

        // A blank destination leaves both fragments empty, so every query covers all destinations.
        if (!destino.trim().isEmpty()) {
            this.destino = "\nAND M.ID_DESTINO =  " + Util.quotarStr(destino.trim());
            this.destino2 = "\nAND EMO.ID_DESTINO =  " + Util.quotarStr(destino.trim());
        }

        // The dialog's owner depends on the parent's type; any other component, or null, gives a
        // dialog without an owner.
        if (parent instanceof Frame) {
            this.progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            this.progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else {
            this.progress = new DlgProgresso(null);
        }

        this.progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
        this.progress.setMinProgress(0);
        this.progress.setMinProgress(0);
        // Shown and painted immediately so the warning is visible before the long queries start on
        // this same thread.
        this.progress.setVisible(true);
        this.progress.update(progress.getGraphics());

    }

    /**
     * Gathers header data, builds the rows through getRelatorio, fills the Jasper report and
     * finally disposes the progress dialog.
     */
    public void exibirRelatorio() {
        // VARIÁVEIS ***************************************************************
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String titulo_rel = null;
        String estoque = null;
        // OBTÉM DADOS DO ÓRGÃO ****************************************************
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // The result of next() is not checked. If the organ has no row, the getString call throws,
        // the catch logs it, and orgao, titulo_rel and the other header values stay null.
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
            // The heading is "BALANÇO DO MÊS DE " followed by the constructor's titulo, a slash
            // and the year.
            titulo_rel = "BALANÇO DO MÊS DE " + this.titulo + "/" + this.ano;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // OBTÉM BRASÃO ************************************************************
        ImageIcon brasao = new ImageIcon();
        // Without a stored brasão the icon stays empty, and its null image is passed as the
        // parameter.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // OBTÉM ESTOQUE ***********************************************************
        String sql_estoque = "SELECT ID_ESTOQUE, NOME FROM ESTOQUE WHERE ID_ESTOQUE = " + Global.id_estoque;
        EddyDataSource.Query qry_estoque = acesso.newQuery(sql_estoque);
        qry_estoque.next();
        // The stock label is shown as "id - name" in the report header.
        estoque = qry_estoque.getString("ID_ESTOQUE") + " - " + qry_estoque.getString("NOME");
        // OBTÉM OS ITENS DO RELATÓRIO *********************************************
        List lista = this.getRelatorio();
        // JRBeanCollectionDataSource reads each row through Tabela's getters, so the template's
        // field names follow those property names (id_syriria, nome, saldo_anterior, entrada,
        // saida, valor, variacao).
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // PARÂMETROS ************************************************************** 
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo_rel);
        parametros.put("estoque", estoque);
        // MONTA RELATÓRIO E EXIBE NA TELA *****************************************
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath. Any failure while filling,
            // viewing or printing is caught below and reported in an error dialog.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancogrupoaudesp.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (this.ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // In the print branch the dialog is hidden before printing; in the view branch it
                // stays until the dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after either branch and also after a failure, so the dialog never outlives this
        // call.
        this.progress.dispose();
    }

    /**
     * Returns one Tabela per sub-group whose TIPO_GRUPO is 'C', in query order. An empty sub-group
     * table gives an empty list and a report with no rows.
     */
    public List getRelatorio() {
        String data_custo = "";
        String data_custo_ant = "";
        int ano_g = 0;
        int mes_g = 0;
        List lista = new ArrayList();
        String sql_syriria = " SELECT ID_SYRIRIA, NOME, ID_SUB_GRUPOAUDESP "
                + " FROM ESTOQUE_SUB_GRUPO_SYRIRIA WHERE TIPO_GRUPO = 'C'";
        EddyDataSource.Query qry1 = acesso.newQuery(sql_syriria);
        // This outer maximum only holds until the first sub-group; each inner loop resets the bar
        // to its own material count.
        progress.setMaxProgress(qry1.getRowCount());
        if (qry1.getRowCount() == 0) {

            return lista;
        }
        int i = 0;
        int t = 0;
        while (qry1.next()) {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setId_syriria(qry1.getString("ID_SYRIRIA"));
            tab.setNome(qry1.getString("NOME"));
            // First day of the reporting month in m/d/yyyy form; for example mes 3 gives "3/1/"
            // plus the year. Only materials with some movement before this date count toward the
            // opening value.
            String data = mes + "/" + 1 + "/" + ano;
            String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND M.DATA < " + Util.quotarStr(data)
                    + " AND M.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque) + destino
                    + " AND SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString("ID_SUB_GRUPOAUDESP");
            EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);
            // This local shadows the field of the same name, so each sub-group starts from zero
            // and the field is left untouched.
            double vl_total_anterior = 0;
            progress.setProgress(0);
            t = 0;
            progress.setMaxProgress(qry_anterior.getRowCount());
            while (qry_anterior.next()) {

                progress.setProgress(t);
                t += 1;
                data_custo_ant = mes + "/" + 1 + "/" + ano;
                // Average entry cost before the month is the total value divided by the total
                // quantity over 'S' movements, for example 50 over 10 units gives 5.0. It falls
                // back to 0 when the quantity sum is not positive, so such materials add nothing.
                String sql_custo1 = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + "\nINNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + "\nWHERE I.ID_MATERIAL = " + Util.quotarStr(qry_anterior.getString("ID_MATERIAL"))
                        + "\nAND M.ENTRADA = 'S' " + destino
                        + "\nAND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND M.DATA < " + Util.quotarStr(data_custo_ant);
                EddyDataSource.Query qry_custo1 = acesso.newQuery(sql_custo1);
                qry_custo1.next();

                // The material's consolidated balance for mes/ano is valued at that average cost;
                // for example 4 units at 5.0 add 20 to the opening value.
                double saldo_material_anterior = Funcao.getSaldoMaterialConsolidado(acesso, qry_anterior.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes, ano, false);
                double valor_anterior = saldo_material_anterior * qry_custo1.getDouble("CUSTO_MEDIO");
                vl_total_anterior += valor_anterior;
            }
            // Verifica se existe saldo no inventário     

            double saldo_inventario = Funcao.getSaldoSubGrupoInventarioVl(acesso, qry1.getString("ID_SUB_GRUPOAUDESP"), Global.id_estoque, Global.exercicio, Global.Orgao.id, ano, false, "S");
            double saldoAnterior = 0;
            // In January the inventory balance of the sub-group is added to the opening balance
            // and subtracted again from the entries (line 235), so it moves from entries to
            // opening without changing saldoFinal. For example, inventory 40 and entries 90 give an entrada
            // of 50 and raise saldo_anterior by 40.
            if (mes == 1) {
                saldoAnterior += saldo_inventario + vl_total_anterior;
            } else {
                saldoAnterior += vl_total_anterior;
            }
            tab.setSaldo_anterior(saldoAnterior);
            // This is unused; the January inventory balance reaches the report only through saldoAnterior.
            double saldo_anterior = vl_total_anterior;
            // ENTRADAS DO MÊS E DO ANO
            String sql_entrada = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + "\nINNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + "\nINNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + "\nINNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + "\nINNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + "\nWHERE SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + "\nAND EMO.ENTRADA IN ('S', 'R') "
                    + "\nAND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + "\nAND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano) + destino2
                    + "\nAND EMO.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque);
            EddyDataSource.Query qry_entrada = acesso.newQuery(sql_entrada);
            qry_entrada.next();
            double vlEntrada = 0;
            // Must stay paired with the January branch at line 211; changing only one of them
            // shifts the inventory value into or out of saldoFinal and distorts variacao.
            if (mes == 1) {
                vlEntrada += qry_entrada.getDouble("ENTRADA") - saldo_inventario;
            } else {
                vlEntrada += qry_entrada.getDouble("ENTRADA");
            }
            tab.setEntrada(vlEntrada);
            // Exits are movements of type 'N' or 'T' in the same month and year, filtered the same
            // way as the entries.
            String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EMO.ENTRADA IN ('N', 'T') "
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + mes
                    + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano) + destino2
                    + " AND EMO.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque);
            System.out.println(sql_saida);
            EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);
            qry_saida.next();
            tab.setSaida(qry_saida.getDouble("SAIDA"));
            // primeiro dia do mês seguinte
            if (mes == 12) {
                int ano_p = Util.extrairInteiro(ano) + 1;
                data_custo = "1/1/" + ano_p;
            } else {
                data_custo = (mes + 1) + "/" + 1 + "/" + ano;
            }
            // Materials with movement before next month's first day, so through the end of the
            // reporting month; these make up the closing valuation.
            String sql3
                    = " SELECT DISTINCT I.ID_MATERIAL " + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString("ID_SUB_GRUPOAUDESP")
                    + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND M.DATA < " + Util.quotarStr(data_custo) + destino
                    + " AND M.ID_ESTOQUE = " + Global.id_estoque;
            EddyDataSource.Query qry3 = acesso.newQuery(sql3);

            double vl_total = 0;
            progress.setProgress(0);
            t = 0;

            progress.setMaxProgress(qry3.getRowCount());
            while (qry3.next()) {
                progress.setProgress(t);

                t += 1;
                // Same average-cost formula, now taken through the end of the month. The M.ENTRADA
                // and M.DATA conditions in WHERE drop unmatched rows, so the LEFT JOIN returns the
                // same rows as an inner join.
                String sql_custo
                        = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry3.getString("ID_MATERIAL"))
                        + " AND M.ENTRADA = 'S' "
                        + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + destino + " AND M.DATA < " + Util.quotarStr(data_custo);
                EddyDataSource.Query qry_custo = acesso.newQuery(sql_custo);
                qry_custo.next();
                double valor;

                // The closing quantity is the balance at the start of the next month: January of
                // the next year for December, otherwise mes + 1 in the same year. Global.exercicio
                // is passed unchanged in both cases.
                if (Util.extrairInteiro(mes) == 12) {
                    int mes_proximo = 1;
                    int ano_proximo = Util.extrairInteiro(ano) + 1;
                    double saldo_material = 0;
                    saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo), false);
                    valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
                } else {
                    double saldo_material = 0;
                    saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes + 1, ano, false);
                    valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
                }
                vl_total += valor;
            }
            // valor is the stock at the end of the month, valued at the month-end average cost.
            tab.setValor(vl_total);

            // Closing balance expected from movements: opening (saldoAnterior) plus month entries (vlEntrada) minus
            // month exits. Variacao is the stock valued at next month's average cost minus this
            // figure; for example saldoAnterior=100, vlEntrada=50, saida=30 gives saldoFinal=120, and vl_total=125 gives
            // variacao=5.
            double saldoFinal = saldoAnterior + vlEntrada - qry_saida.getDouble("SAIDA");
            tab.setVariacao(vl_total - saldoFinal);

            // Rows are added even when every amount is zero, so each selected sub-group appears in
            // the report.
            lista.add(tab);
        }

        return lista;
    }

    /**
     * One report row for a sub-group. It is an inner class, so its instances are created inside
     * getRelatorio and read by Jasper only through the getters below.
     */
    public class Tabela {

        private String id_syriria;
        private String nome;
        /**
         * Opening value, including the inventory balance in January.
         */
        private double saldo_anterior;
        /**
         * Month entries, net of the inventory balance in January.
         */
        private double entrada;
        private double saida;
        /**
         * Closing stock valued at the average cost through the end of the month.
         */
        private double valor;
        /**
         * Difference between valor and the closing balance expected from the movements.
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
