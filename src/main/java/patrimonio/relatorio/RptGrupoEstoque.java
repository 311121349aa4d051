/*
 * Builds a per-asset stock report and either shows it or prints it. Each row compares an asset's
 * current value with the ledger balance of its group's account. exibirRelatorio reads the ORGAO
 * name and coat of arms and calls getRelatorio to turn the rows of the caller's query into Tabela
 * beans. It then fills the Jasper report named by tipo_rel with those beans. getRelatorio calls
 * getVlTombo once per asset and queries the ledger once per run of equal ID_SYRIRIA values,
 * carrying running totals in local variables from row to row. The constructor opens a progress
 * dialog that getRelatorio advances and exibirRelatorio disposes.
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
 * Builds a stock report per asset, showing each asset's current value under its SYRIRIA group
 * together with that group's ledger balance.
 */
public class RptGrupoEstoque {

    private Acesso acesso;
    private DlgProgresso progress;
    private Boolean ver_tela = true;
    /**
     * Main query run by getRelatorio. Its rows must give ID_TOMBAMENTO, VALOR_INICIAL, COD_GRUPO,
     * ID_SYRIRIA, NOME and NOME_GRUPO.
     */
    private String sql = "";
    private String sql_b = "";
    private String periodo = "";
    /**
     * Classpath path of the compiled Jasper report that exibirRelatorio loads. It is resolved
     * through this class, so a leading slash makes it absolute.
     */
    private String tipo_rel = "";
    /**
     * The ledger sum covers whole years from ano_i up to but not including ano_f, plus months up
     * to mes_2 of ano_f. For example, ano_i 2020, ano_f 2022 and mes_2 6 take all of 2020 and 2021
     * and months 1 to 6 of 2022. getVlTombo also uses ano_f and mes_2.
     */
    private int ano_i = 0;
    private int ano_f = 0;
    private int mes_1 = 0;
    private int mes_2 = 0;
    private String where_depre = "";
    private String referencia = "";

    public RptGrupoEstoque(Acesso a, Boolean ver_tela, String sql_a, String period, String sql_b, String tipo_rel, int ano_i, int ano_f, int mes_1, int mes_2, String where_depre, String referencia, Dialog dlg) {
        this.acesso = a;
        this.ver_tela = ver_tela;
        this.sql = sql_a;
        this.sql_b = sql_b;
        this.periodo = period;
        this.tipo_rel = tipo_rel;
        this.ano_i = ano_i;
        this.ano_f = ano_f;
        this.mes_1 = mes_1;
        this.mes_2 = mes_2;
        this.where_depre = where_depre;
        this.referencia = referencia;

        // The dialog is shown at construction with a maximum of 0. getRelatorio sets the real
        // maximum from the main query's row count.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.setAlwaysOnTop(false);
        // Paints the dialog at once, so it is visible while the caller goes on to exibirRelatorio
        // and its queries.
        progress.update(progress.getGraphics());
    }

    /**
     * Synchronized on this instance, so two calls on the same report object run one after the
     * other, not interleaved on the shared progress dialog.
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
            // Only the first row is read. If the lookup throws, the error is printed, orgao and
            // the coat of arms stay null, and the report is still built.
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

        // With no stored bytes the ImageIcon keeps no image, so the brasao parameter passed below
        // is null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        List lista;


        // All per-asset and per-group queries run here, on the calling thread, before the report
        // is filled.
        lista = this.getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("periodo", this.periodo);
        parametros.put("referencia", this.referencia);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        JasperPrint impressao = null;

        try {
            InputStream input = this.getClass().getResourceAsStream(this.tipo_rel);
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // True opens a non-modal viewer that leaves the application running when it is closed.
            // False hides the progress dialog and sends the report straight to the default
            // printer, with no print dialog.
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
        // Reached after the viewer opens, after printing, or after a caught failure, so the dialog
        // closes in each of those cases.
        progress.dispose();
    }

    /**
     * Returns one Tabela per row of sql, in the query's order. An empty result returns an empty
     * list before any depreciation or ledger query runs.
     */
    public List getRelatorio() {
        List lista = new ArrayList();


        double vl_contabil = 0;
        double vl_tombo = 0;
        double vl_diferenca = 0;
        String id_syriria = "";


        EddyDataSource.Query qry = acesso.newQuery(this.sql);

        progress.setMaxProgress(qry.getRowCount());

        if (qry.getRowCount() == 0) {
            return lista;
        }

        int i = 0;
        String controle = "";
        while (qry.next()) {
            // The progress value is set before i is incremented, so it runs from 0 to the row
            // count minus one.
            progress.setProgress(i);
            i++;

            Tabela tab = new Tabela();

            // The latest depreciated value in the closing year replaces the initial value. A
            // result of NaN means no depreciation was found, so VALOR_INICIAL is kept.
            double valor_total = getVlTombo(qry.getInt("ID_TOMBAMENTO"));
            double valor_atual  = qry.getDouble("VALOR_INICIAL");
            if(!Double.isNaN(valor_total)){
                valor_atual = valor_total;              
            }
            
           
            tab.setVl_bem(valor_atual);          

            tab.setId_grupo(qry.getInt("COD_GRUPO"));
            // The ID_SYRIRIA code is formatted through the mask #.#.#.#.#.##.## and joined with
            // NOME to form the group label shown on each row.
            tab.setGrupo(Util.mascarar("#.#.#.#.#.##.##", qry.getString("ID_SYRIRIA")) + " - " + qry.getString("NOME"));           
            tab.setNome(qry.getString("NOME_GRUPO"));
            // The ledger is queried once per run of equal ID_SYRIRIA values, so the query must sort
            // by ID_SYRIRIA. Later rows of the same group leave vl_contabil unset on the bean, so
            // it reads 0. The group's asset total starts again from 0 with each run.
            if (!controle.equals(qry.getString("ID_SYRIRIA"))) {
                vl_tombo = 0;
                //Calcula valor contabil
                String sql_contabil = "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                        + "WHERE R.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                        + "AND P.ID_PLANO IN (" + Util.quotarStr(qry.getString("ID_SYRIRIA")) + ") AND ((R.ID_EXERCICIO"
                        + " >= " + this.ano_i + " AND "
                        + "R.ID_EXERCICIO < " + this.ano_f + ") OR (R.ID_EXERCICIO = " + this.ano_f + " and r.mes <= " + this.mes_2 + "))";        

                EddyDataSource.Query qry_contabil = acesso.newQuery(sql_contabil);

                if (qry_contabil.next()) {
                    // The balance is debits minus credits. For example, 1500 in debits and 400 in
                    // credits give 1100.
                    vl_contabil = qry_contabil.getDouble(1) - qry_contabil.getDouble(2);
                }
                controle = qry.getString("ID_SYRIRIA");
                tab.setVl_contabil(vl_contabil);
            }
            
            // vl_tombo adds up the assets of the group so far, so the group's last row shows the
            // ledger balance minus all of its assets.
            vl_tombo += valor_atual;
            // Example: a ledger balance of 1100 and assets of 300, 500 and 200 in one group give
            // differences of 800, 300 and 100 on its three rows.
            vl_diferenca = (vl_contabil - vl_tombo);
            tab.setDiferenca(vl_diferenca);
            lista.add(tab);   
            id_syriria = qry.getString("ID_SYRIRIA");
        }

        return lista;
    } //END getRelatorio
       
    /**
     * Returns new depreciated value plus new value from the latest month up to mes_2 in year ano_f
     * with quantity depreciated above zero, or NaN when there is no such row.
     */
    private double getVlTombo(int id_tombamento){
        // NaN, not 0, marks that no depreciation row exists, because 0 can be a real depreciated
        // value that must still replace VALOR_INICIAL.
        double valor = Double.NaN;
        // Sorting months in descending order makes the row read below the latest qualifying month
        // of ano_f. Rows from earlier years are never considered.
        String sql_depre = " SELECT (D.VALOR_NOVO_DEPRECIADO + D.VALOR_NOVO) AS VALOR\n" +
                            "FROM PATRIMONIO_DEPRECIACAO D \n" +
                            "INNER JOIN PATRIMONIO_TOMBAMENTO T ON T.ID_TOMBAMENTO = D.ID_TOMBAMENTO \n" +
                            "WHERE T.ID_TOMBAMENTO = " + id_tombamento + "\n" +
                            "AND D.ANO = " + this.ano_f + "\n" +
                            "AND D.MES <= " + this.mes_2 + "\n" +
                            "AND D.QTDE_DEPRECIADA > 0 \n" +
                            "ORDER BY D.MES DESC ";
        
        EddyDataSource.Query qry = acesso.newQuery(sql_depre);
        if(qry.next()){
            valor = qry.getDouble("VALOR");
        }                    
        return valor;
    }
    
    /**
     * One report row. The Jasper report reads it through its getters by property name. vl_contabil
     * is set only on the first row of each ID_SYRIRIA run and is 0 on the others.
     */
    public class Tabela {

        private int id_grupo;
        private String grupo;
        private String nome;
        private double vl_bem;
        private double vl_contabil;
        private double diferenca;

        public double getDiferenca() {
            return diferenca;
        }

        public void setDiferenca(double diferenca) {
            this.diferenca = diferenca;
        }         

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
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

        public double getVl_bem() {
            return vl_bem;
        }

        public void setVl_bem(double vl_bem) {
            this.vl_bem = vl_bem;
        }

        public double getVl_contabil() {
            return vl_contabil;
        }

        public void setVl_contabil(double vl_contabil) {
            this.vl_contabil = vl_contabil;
        }
    }
}
