/*
 * Produces a monthly balance of donated stock, with one row per subgroup that has TIPO_GRUPO 'C'.
 * The rows are filled into the compiled Jasper template, which is then shown in a viewer or sent
 * straight to the printer. The constructor opens a progress dialog at once. exibirRelatorio reads
 * the header data, calls getRelatorio to build the Tabela beans, fills the report and finally
 * disposes of that dialog. getRelatorio also moves the same dialog's bar, so it expects a dialog
 * that has not yet been disposed. Each row holds an opening value, the month's entries and exits,
 * a closing value and the gap between the computed and the valued closing.
 */
package almoxarifado.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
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
 * All values are scoped by the Global organ, stock and exercise, plus the month and year given to
 * the constructor.
 */
public class RptBalancoSubGrupoPadraoDoacao {

    private Acesso acesso;
    private String cmd = "";
    private String titulo = "";
    /**
     * Month number from 1 to 12. It is used both in month/day/year strings and in the SQL month
     * filters.
     */
    private int mes = 0;
    /**
     * Year as text. It is concatenated into date strings and converted with Util.extrairInteiro
     * wherever arithmetic or SQL integer comparison needs it.
     */
    private String ano = "";
    private String subtitulo = "";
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

    /**
     * titulo is the month label used in the report title, not the full heading. The dialog is
     * created and painted here, before any query runs, so the warning shows while the slow work
     * blocks the calling thread.
     */
    public RptBalancoSubGrupoPadraoDoacao(Acesso acesso, Boolean visualizar, int mes, String ano, String titulo, Component parent) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.saldoMaiorZero = saldoMaiorZero;
        this.titulo = titulo;
        this.subtitulo = subtitulo;

        // The dialog's owner constructor is chosen by the parent's type; any other parent,
        // including null, gets an ownerless dialog.
        if (parent instanceof java.awt.Frame) {
            progress = new DlgProgresso((java.awt.Frame) parent);
        } else if (parent instanceof java.awt.Dialog) {
            progress = new DlgProgresso((java.awt.Dialog) parent, 0, 0);
        }
        else{
            progress = new DlgProgresso(null);
        }


        progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
        progress.setMinProgress(0);
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting explicitly makes the label appear now rather than after the long-running code
        // that follows gives control back to Swing.
        progress.update(progress.getGraphics());


    }

    /**
     * Gathers the header values, builds the rows, fills the template and then either displays or
     * prints the result. The progress dialog is disposed on both the success and the failure path.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String cidade;
        String endereco;
        String setor = null;
        String estado;
        String titulo_rel = null;
        String estoque = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        // If the organ row is missing or reading it fails, the error is only printed. orgao and
        // titulo_rel then stay null, so the title parameter becomes "null - DOAÇÃO".
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);

            // For example, titulo "MARÇO" gives "BALANÇO DO MÊS DE MARÇO/" followed by the year.
            titulo_rel = "BALANÇO DO MÊS DE " + titulo + "/" + ano;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // transforma o byte em imagem de logo
        ImageIcon brasao;
        // Without crest bytes the icon holds no image, so the brasao parameter is passed without a
        // picture.
        brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Reads the name of the current stock for the header; next() is called without checking
        // that a row exists.
        String sql_estoque = "SELECT NOME FROM ESTOQUE WHERE ID_ESTOQUE = " + Global.id_estoque;

        EddyDataSource.Query qry_estoque = acesso.newQuery(sql_estoque);
        qry_estoque.next();
        estoque = qry_estoque.getString("NOME");


        // This is where almost all the time goes, because getRelatorio runs several queries per
        // subgroup and per material.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(contabil.Global.exercicio));
        parametros.put("titulo", titulo_rel + " - DOAÇÃO");
        parametros.put("estoque", estoque);

        JasperPrint impressao = null;
        try {


            // The template is read from the classpath, and each Tabela getter supplies the field
            // of the same property name.
            java.io.InputStream INPUT = getClass().getResourceAsStream("/rpt/balancogrupoaudesp.jasper");
            impressao = JasperFillManager.fillReport(INPUT, parametros, ds);

            if (ver_tela) {
                // Passing false means closing the viewer does not end the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden first, and printReport with false sends the job to the
                // default printer without a print dialog.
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
     * Builds one Tabela per subgroup. The opening value is each donated material's balance at the
     * first day of the month times its average entry cost before that day. Entries and exits are
     * sums of donation movement values in the month. The closing value uses the balance and
     * average cost at the first day of the next month. The variation is the closing value minus
     * (opening + entries − exits); for example 125 − (100 + 50 − 30) = 5.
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

        // The bar is shared with the inner loops, which reset it to 0 and to their own material
        // counts. After that it tracks the current material loop rather than the subgroups.
        progress.setMaxProgress(qry1.getRowCount());

        // With no subgroups an empty list is returned, and the report is filled with no rows.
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


            // The string is month/day/year; mes 3 gives "3/1/" followed by the year.
            String data = mes + "/" + 1 + "/" + ano;
            // Lists the distinct materials in this subgroup that had donation movements (TIPO 'D')
            // in this organ and stock before the month began. The join to the grupo table filters
            // on the current exercise.
            String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString("ID_SUB_GRUPOAUDESP")
                    + " AND M.DATA < " + Util.quotarStr(data)
                    + " AND M.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque)
                    + " AND M.TIPO = 'D' ";



            EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);
            double vl_total_anterior = 0;

            progress.setProgress(0);
             t = 0;
            progress.setMaxProgress(qry_anterior.getRowCount());
            while (qry_anterior.next()) {
                progress.setProgress(t);
                t++;

                data_custo_ant = mes + "/" + 1 + "/" + ano;

                // Average cost is the total value over the total quantity of entry movements
                // (ENTRADA 'S') before the date, with no filter on type or stock. For example, 10
                // units for 50 and 5 for 40 give 90/15 = 6. A zero quantity yields 0 instead of
                // dividing.
                String sql_custo1 = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO"
                        + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry_anterior.getString("ID_MATERIAL"))
                        + " AND M.ENTRADA = 'S' "
                        + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " AND M.DATA < " + Util.quotarStr(data_custo_ant);

                EddyDataSource.Query qry_custo1 = acesso.newQuery(sql_custo1);
                qry_custo1.next();

                // Each material's balance at the start of mes, valued at the average cost just
                // read, adds to the opening value.
                double saldo_material_anterior = Funcao.getSaldoMaterialConsolidadoDoacao(acesso, qry_anterior.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes, ano, false);
                double valor_anterior = (saldo_material_anterior * qry_custo1.getDouble("CUSTO_MEDIO"));

                vl_total_anterior += valor_anterior;

            }

            // The subgroup's inventory balance for the year. It only takes part in the January
            // calculation.
            double saldo_inventario = Funcao.getSaldoGrupoInventarioDoacao(acesso, qry1.getString("ID_SUB_GRUPOAUDESP"), Global.id_estoque, Global.exercicio, Global.Orgao.id, ano, false, "S");
            double saldoAnterior = 0;
            // In January the inventory is added to the opening value and subtracted from entries.
            // With inventory 40 and entries 90, that gives opening 40 and entries 50, so the
            // computed closing is unchanged.
            if (mes == 1) {
                saldoAnterior = saldo_inventario + vl_total_anterior;
            } else {
                saldoAnterior = vl_total_anterior;
            }

            tab.setSaldo_anterior(saldoAnterior);

            double saldo_anterior = vl_total_anterior;

            //------------------------------------------------> ENTRADA <---------------------------------------------------//
            
            String sql_entrada = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ENTRADA IN ('S', 'R') "
                    + " AND EMO.TIPO IN ('D') "
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + (mes) + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano) + " AND EMO.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque);

            EddyDataSource.Query qry_entrada = acesso.newQuery(sql_entrada);
            qry_entrada.next();
            double vlEntrada = 0;
            if (mes == 1) {
                vlEntrada = qry_entrada.getDouble("ENTRADA") - saldo_inventario;
            } else {
                vlEntrada = qry_entrada.getDouble("ENTRADA");
            }



            tab.setEntrada(vlEntrada);



            //------------------------------------------------> SAIDA <---------------------------------------------------//
            String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                    + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")
                    + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND EMO.ENTRADA IN ('N', 'T') "
                    + " AND EMO.TIPO IN ('D') "
                    + " AND EXTRACT(MONTH FROM EMO.DATA) = " + (mes) + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano) + " AND EMO.ID_ESTOQUE = " + Util.extrairStr(Global.id_estoque);

            System.out.println(sql_saida);

            EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);
            qry_saida.next();
            tab.setSaida(qry_saida.getDouble("SAIDA"));

            int mes_proximo = 0;
            int ano_proximo = 0;

            // Sets the first day of the following month as the closing boundary. mes 12 rolls over
            // to "1/1/" with the year plus one; otherwise it is (mes+1)/1 of the same year.
            if (mes == 12) {
                ano_proximo = Util.extrairInteiro(ano) + 1;
                data_custo = 1 + "/" + 1 + "/" + ano_proximo;
            } else {
                data_custo = (mes + 1) + "/" + 1 + "/" + ano;
            }

            // These are the materials moved before the next month begins, so materials first moved
            // during the report month are included in the closing value.
            String sql3 = " SELECT DISTINCT I.ID_MATERIAL "
                    + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                    + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                    + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                    + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                    + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                    + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = SGA.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                    + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString("ID_SUB_GRUPOAUDESP")
                    + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND M.DATA < " + Util.quotarStr(data_custo)
                    + " AND M.ID_ESTOQUE = " + Global.id_estoque
                    + " AND M.TIPO = 'D'";
            EddyDataSource.Query qry3 = acesso.newQuery(sql3);

            double vl_total = 0;

            progress.setProgress(0);
             t = 0;
            progress.setMaxProgress(qry3.getRowCount());
            double valor = 0;
            while (qry3.next()) {
                progress.setProgress(t);
                t++;

                // This is the same cost formula as for the opening value, but up to the closing
                // boundary, so the report month's own entries change the average.
                String sql_custo = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO"
                        + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry3.getString("ID_MATERIAL"))
                        + " AND M.ENTRADA = 'S' "
                        + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " AND M.DATA < " + Util.quotarStr(data_custo);


                EddyDataSource.Query qry_custo = acesso.newQuery(sql_custo);
                qry_custo.next();

                // The balance at the start of the following month is taken as this month's closing
                // balance. December asks for month 1 of the next year.
                if (Util.extrairInteiro(mes) == 12) {
                    mes_proximo = 1;
                    ano_proximo = Util.extrairInteiro(ano) + 1;
                    double saldo_material = 0;
                    saldo_material = Funcao.getSaldoMaterialConsolidadoDoacao(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo), false);

                    valor = (saldo_material * qry_custo.getDouble("CUSTO_MEDIO"));
                } else {
                    double saldo_material = 0;
                    saldo_material = Funcao.getSaldoMaterialConsolidadoDoacao(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, (mes + 1), ano, false);
                    valor = (saldo_material * qry_custo.getDouble("CUSTO_MEDIO"));
                }


                vl_total += valor;

            }

            tab.setValor(vl_total);


            //-ANTERIOR + ENTRADA - SAIDA = X
            //- VALOR - X = VARIAÇÃO
            
            double saldoFinal = saldoAnterior+vlEntrada-qry_saida.getDouble("SAIDA");

                tab.setVariacao(vl_total - saldoFinal);

            lista.add(tab);

        }

        return lista;
    }


    /**
     * A bean read by JRBeanCollectionDataSource. Renaming a getter changes the property name the
     * template looks up.
     */
    public class Tabela {

        /**
         * Identifier of the subgroup row, copied from ID_SYRIRIA.
         */
        private String id_syriria;
        private String nome;
        /**
         * Opening value, including the inventory balance when the month is January.
         */
        private double saldo_anterior;
        /**
         * The month's donation entries, reduced by the inventory balance in January.
         */
        private double entrada;
        /**
         * Sum of the month's donation exit values.
         */
        private double saida;
        /**
         * Closing value, meaning the materials' balances at the next month's start times their
         * average cost up to that point.
         */
        private double valor;
        /**
         * valor minus (saldo_anterior + entrada − saida); zero means the movements fully explain
         * the closing value.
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
