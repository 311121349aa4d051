/*
 * Builds a report with one row per SYRIRIA group and either shows it or prints it. Each row
 * compares the group's asset value, less write-offs, with the ledger balance of the matching
 * account. exibirRelatorio reads the ORGAO name and coat of arms, calls getRelatorio, and fills
 * /rpt/grupo_syriria_contabil.jasper with the resulting Tabela beans. For each row of the caller's
 * main query, getRelatorio runs two more queries. The first is the write-off query sql_b, narrowed
 * to that group. The second is a ledger query over year ano and months mes_1 to mes_2. The
 * constructor opens a progress dialog that getRelatorio advances and exibirRelatorio disposes.
 */
package patrimonio.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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
 * Builds the SYRIRIA group report: one row per group with its registered asset value net of
 * write-offs, the ledger balance of the matching account, and their difference.
 */
public class RptGrupoSyririaContabil {
    private Acesso acesso;
    private DlgProgresso progress;
    private Boolean ver_tela = true;
    /**
     * Main query. Each row must give QUANTIDADE, VALOR, ID_GRUPO_SYRIRIA, ID_SYRIRIA and NOME.
     */
    private String sql = "";
    /**
     * Write-off query prefix, run once per group after getRelatorio appends a filter on alias G
     * and GROUP BY 1,2,3. Its first three selected columns are therefore the grouping columns.
     */
    private String sql_b = "";
    private String periodo = "";
    private String tipo_rel = "";
    /**
     * ano, mes_1 and mes_2 bound the ledger entries summed for each group, with both months
     * included.
     */
    private int ano = 0;
    private int mes_1 = 0;
    private int mes_2 = 0;
    
    public RptGrupoSyririaContabil(Acesso acesso, Boolean ver_tela, String sql_a, String period, String sql_b, int ano, int mes_1, int mes_2, Dialog dlg){
        this.acesso = acesso;
        this.ver_tela = ver_tela;
        this.sql = sql_a;
        this.sql_b = sql_b;
        this.periodo = period;
        this.tipo_rel = tipo_rel;
        this.ano = ano;
        this.mes_1 = mes_1;
        this.mes_2 = mes_2;
      
        // Shown at construction with a maximum of 0. getRelatorio sets the maximum from the main
        // query's row count.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Synchronized on this instance. The layout is the fixed resource
     * /rpt/grupo_syriria_contabil.jasper, and the parameters are the ORGAO name, coat of arms,
     * footer, user and date line, periodo and exercicio.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If the lookup throws, the error is printed and the
            // report is built with a null name and no coat of arms.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);         
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        List lista;

        // All per-group write-off and ledger queries run here, on the calling thread, before the
        // report is filled.
        lista = this.getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("periodo", this.periodo);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        
        JasperPrint impressao = null;

        try {
            InputStream input = this.getClass().getResourceAsStream("/rpt/grupo_syriria_contabil.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // True opens a non-modal viewer that leaves the application running when closed. False
            // hides the progress dialog and prints straight to the default printer, with no print
            // dialog.
            if (this.ver_tela == true) {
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
        // Reached after viewing, after printing, or after a caught failure, so the dialog closes
        // in each of those cases.
        progress.dispose();
    }

    /**
     * Returns one Tabela per main-query row, in the query's order. An empty result returns an
     * empty list at once. Otherwise each row costs two more queries.
     */
    public List getRelatorio() {
        List lista = new ArrayList();


        int quantidade = 0;

        double vl_contabil = 0;
        double vl_tombo = 0;
        double vl_diferenca = 0;


        EddyDataSource.Query qry = acesso.newQuery(this.sql);

        progress.setMaxProgress(qry.getRowCount());

        if (qry.getRowCount() == 0) {
            return lista;
        }

        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
 
            quantidade = qry.getInt("QUANTIDADE");
            // VALOR from the main query is the group's starting asset value, which the group's
            // write-offs reduce below.
            vl_tombo = qry.getDouble("VALOR");
            
            Tabela tab = new Tabela();
            
            
            // desconta do valor do grupo o valor das baixas
            final String sql_baixa;

            String campo_syriria = "GRUPO_SYRIRIA";

            if (this.sql_b.contains("GRUPO_SYRIRIA_PATRIMONIO")) {
                campo_syriria += "_PATRIMONIO";
            }


            // sql_b must end in a WHERE clause that the appended AND can extend, and must select a
            // VALOR column. The grouped column is GRUPO_SYRIRIA_PATRIMONIO only when sql_b already
            // names that table.
            sql_baixa = this.sql_b + " AND G." + campo_syriria + "= " + qry.getInt("ID_GRUPO_SYRIRIA") + " GROUP BY 1,2,3 ";

            System.out.println(sql_baixa);

            EddyDataSource.Query qry_baixa = acesso.newQuery(sql_baixa);

            // Only the first grouped row is subtracted. When no write-off row exists, VALOR stays
            // unchanged. Example: VALOR 10000 and write-offs of 2500 give 7500.
            if (qry_baixa.next()) {
                vl_tombo = vl_tombo - qry_baixa.getDouble("VALOR");
            }


            tab.setId_grupo(qry.getInt("ID_GRUPO_SYRIRIA"));
            tab.setId_syriria(Util.mascarar("#.#.#.#.#.##.##", qry.getString("ID_SYRIRIA")));
            tab.setNome(qry.getString("NOME"));

            tab.setValor_tombo(vl_tombo);

            // Ledger balance is debits minus credits for the account whose plan code equals the
            // group's ID_SYRIRIA, in the year ano and months mes_1 to mes_2, inclusive.
            String sql_contabil = "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                    + "WHERE R.ID_EXERCICIO = " + ano + " AND R.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                    + "AND P.ID_PLANO = " + Util.quotarStr(qry.getString("ID_SYRIRIA")) + " AND R.MES BETWEEN " + this.mes_1 + " AND " + this.mes_2;

            System.out.println("SQL CONTABIL = " + sql_contabil);
            EddyDataSource.Query qry_contabil = acesso.newQuery(sql_contabil);

            if (qry_contabil.next()) {
                // Debits minus credits. For example, 9000 in debits and 1000 in credits give a
                // balance of 8000.
                vl_contabil = qry_contabil.getDouble(1) - qry_contabil.getDouble(2);
            }

            tab.setValor_contabil(vl_contabil);

            // Positive when the ledger exceeds the net asset value. A balance of 8000 against
            // assets of 7500 gives 500.
            vl_diferenca = (vl_contabil - vl_tombo);

            tab.setValor_diferenca(vl_diferenca);

            lista.add(tab);
        }
        return lista;
    } //END getRelatorio

    /**
     * One report row, read by the Jasper report through its getters. valor_diferenca holds
     * valor_contabil minus valor_tombo.
     */
    public class Tabela {
        private int id_grupo;
        private String id_syriria;
        private String nome;
        private double valor_tombo;
        private double valor_contabil;
        private double valor_diferenca;
       
        public String getId_syriria() {
            return id_syriria;
        }

        public void setId_syriria(String id_syriria) {
            this.id_syriria = id_syriria;
        }

        public int getId_grupo() {
            return id_grupo;
        }

        public void setId_grupo(int id_grupo) {
            this.id_grupo = id_grupo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getValor_contabil() {
            return valor_contabil;
        }

        public void setValor_contabil(double valor_contabil) {
            this.valor_contabil = valor_contabil;
        }

        public double getValor_diferenca() {
            return valor_diferenca;
        }

        public void setValor_diferenca(double valor_diferenca) {
            this.valor_diferenca = valor_diferenca;
        }

        public double getValor_tombo() {
            return valor_tombo;
        }

        public void setValor_tombo(double valor_tombo) {
            this.valor_tombo = valor_tombo;
        }     
    }
}
