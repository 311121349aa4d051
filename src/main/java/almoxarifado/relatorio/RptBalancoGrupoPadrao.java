/*
 * Builds a monthly stock balance report with one row per group from ESTOQUE_GRUPO_SYRIRIA, then
 * shows it in a JasperReports viewer or sends it straight to the printer. The constructor stores
 * the period and output choice and opens a progress dialog at once. exibirRelatorio reads the
 * organ header and the stock name, calls getRelatorio for the rows, fills the compiled template
 * and closes the dialog. For each group, getRelatorio works out the opening value, the month's
 * entries and exits, and a closing value (each material's balance times its average cost), plus
 * the gap between that and the arithmetic closing. The exercise, organ and stock id come from
 * Global; mes, ano, acesso and progress are shared instance state.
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
 * Suppresses unchecked warnings from the raw List and Map types used to build the data source and
 * the parameter map.
 */
@SuppressWarnings("unchecked")
public class RptBalancoGrupoPadrao {

    /**
     * Database access used by every query in this class.
     */
    private Acesso acesso;
    private String cmd = "";
    private String titulo = "";
    /**
     * Month number that goes into SQL EXTRACT filters and the date strings; months 1 and 12 take
     * their own branches in getRelatorio.
     */
    private int mes = 0;
    /**
     * Year kept as text: it is joined into date strings as is and turned into a number with
     * Util.extrairInteiro where a number is needed.
     */
    private String ano = "";
    private String subtitulo = "";
    /**
     * Created and shown by the constructor, reset by getRelatorio's loops, and disposed at the end
     * of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * True opens the report in a viewer; false prints it directly with no print dialog.
     */
    private boolean ver_tela = true;
    private boolean saldoMaiorZero;
    private double vl_total,
            vl_total_anterior,
            vl_total_entrada,
            vl_total_saida;

    /**
     * Picks the DlgProgresso constructor that matches the parent's type; a null parent or any
     * other component gets a dialog with no owner. The dialog stays visible until exibirRelatorio
     * disposes it, so callers must call that method after construction.
     */
    public RptBalancoGrupoPadrao(Acesso a, Boolean visualizar, int mes, String ano, String titulo, Component parent) {
        super();
        acesso = a;
        ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        saldoMaiorZero = saldoMaiorZero;
        this.titulo = titulo;
        subtitulo = subtitulo;

        if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else {
            progress = new DlgProgresso(null);
        }
        progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
        progress.setMinProgress(0);
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away so the warning text shows before the long, blocking work
        // starts.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String titulo_rel = null;
        String estoque = null;
        // Only the first row is read; it supplies the header name, coat of arms, city, state and
        // address.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Any failure here is only logged. The header values then stay null, and so does the
            // report title because it is built inside this block. The report is still generated.
            qry.next();

            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);

            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
            titulo_rel = "BALANÇO DO MÊS DE "+ titulo +"/"+ ano;

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no image bytes the icon stays empty, so the brasao parameter gets a null image
        // rather than an error.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user's name, " - ", then today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Builds the stock label as "id - name". Unlike the organ query, this one is not inside a
        // try block.
        String sql_estoque = "SELECT ID_ESTOQUE, NOME FROM ESTOQUE WHERE ID_ESTOQUE = "+ contabil.Global.id_estoque;
        EddyDataSource.Query qry_estoque = acesso.newQuery(sql_estoque);
        qry_estoque.next();
        
        estoque = qry_estoque.getString("ID_ESTOQUE") + " - " + qry_estoque.getString("NOME");
        
        // Runs every per-group and per-material query, so most of the report's run time is spent
        // here.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        // JasperReports matches these keys to the template's parameters by name.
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
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancogrupoaudesp.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The viewer is opened with exit-on-close set to false, so closing it leaves the
            // application running.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing. On the viewer path the dialog stays up until the dispose
                // call below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and failure, because every exception from the fill step is
        // caught above.
        progress.dispose();
    }

    /**
     * Returns one Tabela per group row, or an empty list when no groups are linked for the current
     * exercise. Each group costs several queries, plus two more for every material it contains.
     */
    public List getRelatorio() {
        
        String data_custo = "";
        String data_custo_ant = "";
        int ano_g = 0;
        int mes_g = 0;
        List lista = new ArrayList<>();

        // Links each group code to its level-6 plan account in the current exercise.
        // ID_GRUPOAUDESP is the group code that filters every later query.
        String sql_syriria = " SELECT p.ID_PLANO AS ID_SYRIRIA, p.NOME, g.grupo_syriria as ID_GRUPOAUDESP  FROM ESTOQUE_GRUPO_SYRIRIA g " +
                            " inner join contabil_plano_conta p on p.id_regplano = g.id_regplano and p.nivel = 6 and p.id_exercicio = "+ Global.exercicio +
                            " where g.id_exercicio = "+ Global.exercicio  ;
                            
        EddyDataSource.Query qry1 = acesso.newQuery(sql_syriria);
        // Set to the number of groups here, then overwritten by the inner loops, so the bar
        // follows the materials of the current group.
        progress.setMaxProgress(qry1.getRowCount());
        
        if(qry1.getRowCount() == 0){
            return lista;
        }else{
            
            int i = 0;
            int t = 0;
            
            while (qry1.next()) {
                progress.setProgress(i);
                i = i + 1;
                Tabela tab = new Tabela();
                tab.setId_syriria(Util.mascarar("#.#.#.#.#.##.##",qry1.getString("ID_SYRIRIA")));
                tab.setNome(qry1.getString("NOME"));

                // First day of the report month in month/1/year form. The literal 01 is an int and
                // prints as "1", so mes 3 gives "3/1/" followed by ano.
                String data = this.mes +"/"+ 01 +"/"+ ano;
                // Distinct materials of this group that moved in this organ and stock before the
                // month began; each one is valued below for the opening balance.
                String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                        + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                        + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+ Global.exercicio +" "
                        + " WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " "
                        + " AND M.DATA < " + Util.quotarStr(data) + " " 
                        + " AND M.ID_ESTOQUE = "+Util.extrairStr(Global.id_estoque);
                EddyDataSource.Query qry_anterior = acesso.newQuery(sql_anterior);

                // This local, not the field with the same name, adds up the group's opening value.
                double vl_total_anterior = 0;

                progress.setProgress(0);
                t = 0;
                progress.setMaxProgress(qry_anterior.getRowCount());
                while (qry_anterior.next()) {

                    progress.setProgress(t);
                    t = t + 1;
                    data_custo_ant = this.mes +"/"+ 01 +"/"+ ano;
                    // Average cost is total value over total quantity of 'S' entries before the
                    // month start, filtered by material, organ and date. It is 0 when the quantity
                    // sum is not positive; 10 units worth 50 give 5.
                    String sql_custo1 = 
                            " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO FROM ESTOQUE_MOVIMENTO_ITEM I "
                            + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                            + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry_anterior.getString("ID_MATERIAL")) + " AND M.ENTRADA = " + "'S'"
                            + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.DATA < " + Util.quotarStr(data_custo_ant);

                    EddyDataSource.Query qry_custo1 = acesso.newQuery(sql_custo1);
                    qry_custo1.next();
                    // The material's balance for the report month times its average cost; a
                    // balance of 4 at cost 5 adds 20 to the opening value.
                    double saldo_material_anterior = Funcao.getSaldoMaterialConsolidado(acesso, qry_anterior.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, this.mes, this.ano, false);
                    double valor_anterior = saldo_material_anterior * (qry_custo1.getDouble("CUSTO_MEDIO"));
                    vl_total_anterior = vl_total_anterior + valor_anterior;
                }
                // Inventory value of the group for the year, passed with type "G"; it only changes
                // the January figures.
                double saldo_inventario = Funcao.getSaldoGrupoInventarioVl(acesso, qry1.getString("ID_GRUPOAUDESP"), Global.id_estoque, Global.exercicio, Global.Orgao.id, ano, false, "G");
                
                // em janeiro o saldo do inventario passa da entrada para o saldo anterior
                double saldoAnterior = 0;
                if(mes == 1){
                    // With inventory 100 and a prior material value of 20, January's opening value
                    // is 120.
                    saldoAnterior = saldo_inventario + vl_total_anterior;
                }else{
                    saldoAnterior = vl_total_anterior;
                }
                tab.setSaldo_anterior(saldoAnterior);

                double saldo_anterior = vl_total_anterior;

                // Month total of 'S' and 'R' movements for this group, organ and stock, filtered
                // by the month and year of the movement date.
                String sql_entrada = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA FROM ESTOQUE_MOVIMENTO_ITEM EMI " +
                                    " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO " +
                                    " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL " +
                                    " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO " +
                                    " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+ Global.exercicio +" "
                        + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " AND EMO.ENTRADA IN (" + "'S', 'R'" + ") "
                        + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(this.ano)
                        + " AND EMO.ID_ESTOQUE = "+ Util.extrairStr(Global.id_estoque);

                EddyDataSource.Query qry_entrada = acesso.newQuery(sql_entrada);
                qry_entrada.next();

                double vlEntrada =0;
                if(mes == 1){
                    // Takes the inventory back out of January's entries, since it was already
                    // added to the opening value; entries of 150 with inventory 100 give 50.
                    vlEntrada = qry_entrada.getDouble("ENTRADA") - saldo_inventario;
                }else{
                    vlEntrada = qry_entrada.getDouble("ENTRADA");
                }
                tab.setEntrada(vlEntrada);

                // Month total of 'N' and 'T' movements for the same group, organ and stock; this
                // is the exit column.
                String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA FROM ESTOQUE_MOVIMENTO_ITEM EMI " +
                                   " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO " +
                                   " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL " +
                                   " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO " +
                                   " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+ Global.exercicio +" "
                        + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND EMO.ENTRADA IN (" + "'N', 'T'" + ") "
                        + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes + " AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(this.ano) 
                        + " AND EMO.ID_ESTOQUE = "+ Util.extrairStr(Global.id_estoque);
                System.out.println(sql_saida);
                EddyDataSource.Query qry_saida = acesso.newQuery(sql_saida);
                qry_saida.next();
                tab.setSaida(qry_saida.getDouble("SAIDA"));

                // data_custo is the first day of the next month, used as an exclusive upper bound.
                // December rolls over to "1/1/" and the next year; mes 5 gives "6/1/" followed by
                // ano.
                if (mes == 12) {
                    int ano_p = Util.extrairInteiro(this.ano);
                    ano_p ++;
                    data_custo = "1/1/" + ano_p;
                } else {
                    data_custo = (this.mes +1) +"/"+ 01 +"/"+ ano;
                }
                // Distinct materials of the group with any movement before the next month starts,
                // which covers everything up to the end of the report month.
                String sql3 = " SELECT DISTINCT I.ID_MATERIAL "
                        + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                        + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                        + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                        + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = "+ Global.exercicio +" "
                        + " WHERE  GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP") + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + " AND M.DATA < " + Util.quotarStr(data_custo) + " AND M.ID_ESTOQUE = " + Global.id_estoque;

                EddyDataSource.Query qry3 = acesso.newQuery(sql3);
                double vl_total = 0;

                progress.setProgress(0);
                t = 0;
                progress.setMaxProgress(qry3.getRowCount());
                while (qry3.next()) {

                    progress.setProgress(t);
                    t = t + 1;
                    // Same average-cost formula as the opening value, but taken up to the end of
                    // the report month.
                    String sql_custo = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE))  ELSE 0 END AS CUSTO_MEDIO "
                            + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                            + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                            + " WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry3.getString("ID_MATERIAL")) + " AND M.ENTRADA = " + "'S' "
                            + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND M.DATA < " + Util.quotarStr(data_custo);

                    EddyDataSource.Query qry_custo = acesso.newQuery(sql_custo);
                    qry_custo.next();

                    double valor;
                    // The balance is asked for the following month: January of the next year in
                    // December, and mes + 1 of the same year otherwise.
                    if (Util.extrairInteiro(mes) == 12) {
                        int mes_proximo = 1;
                        int ano_proximo = Util.extrairInteiro(ano);
                        ano_proximo = ano_proximo + 1;

                        double saldo_material = 0;
                        saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo), false);
                        valor = saldo_material * (qry_custo.getDouble("CUSTO_MEDIO"));
                    } else {
                        double saldo_material = 0;
                        saldo_material = Funcao.getSaldoMaterialConsolidado(acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, this.mes + 1, this.ano, false);
                        valor = saldo_material * (qry_custo.getDouble("CUSTO_MEDIO"));
                    }

                    vl_total = vl_total + valor;
                }
                // The valued closing balance: the sum over materials of balance times average
                // cost.
                tab.setValor(vl_total);
                // The expected closing balance is opening plus entries minus exits, using the
                // January-adjusted saldoAnterior and vlEntrada. The variation is the valued closing balance minus this
                // figure. For example, 120 + 50 - 30 = 140, and a valued closing of 138 gives -2.
                double saldoFinal = saldoAnterior + vlEntrada - qry_saida.getDouble("SAIDA");

                tab.setVariacao(vl_total - saldoFinal);
                lista.add(tab);

            }

            return lista;
        }
    }

    /**
     * Bean read by JRBeanCollectionDataSource. The template reaches each field through its getter
     * by property name, so renaming a getter changes which template field gets the value. This is
     * an inner class, so instances are created from within a RptBalancoGrupoPadrao.
     */
    public class Tabela {

        /**
         * Plan account id formatted with the mask "#.#.#.#.#.##.##".
         */
        private String id_syriria;
        private String nome;
        /**
         * Opening value; in January it includes the group's inventory value.
         */
        private double saldo_anterior;
        /**
         * Month entries; in January the inventory value is subtracted.
         */
        private double entrada;
        private double saida;
        /**
         * Valued closing balance built from each material's balance and average cost.
         */
        private double valor;
        /**
         * Valued closing minus (opening + entries − exits).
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
