/*
 * Builds and shows or prints a trial-balance report for the current exercise with JasperReports.
 * exibirRelatorio reads the organ's name, city, state and crest into a parameter map.
 * getVerificacao1 then adds one signed balance per level-6 account, summed from the ledger up to
 * the chosen month. getRelatorio supplies the bean rows that drive the report fill. A progress
 * dialog opens in the constructor, is updated during both queries and is disposed once the report
 * has been shown, printed or has failed.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptBalanceteVerificacao {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    private String orgao;
    /**
     * When true the report opens in a viewer; when false it is sent straight to the printer.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0, total_passivo = 0;


    /**
     * Opens the progress dialog right away and repaints it so it appears before the slow queries
     * in exibirRelatorio start; orgao is a comma-separated id list placed as is in a SQL IN
     * clause.
     */
    public RptBalanceteVerificacao(Acesso conexao, Boolean visualizar, int mes, String orgao) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.progress = new DlgProgresso(null);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(this.progress.getGraphics());       
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null;
        String sql = null, nome_orgao = null;
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
              Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // If the lookup finds no row or fails, the message is printed and name, city, state and
        // crest stay null, so the report still fills with empty header fields.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("mes", Util.getNomeMes((byte) mes));
        // Any month above zero is labelled MENSAL; zero or below is labelled ACUMULADO.
        if (mes > 0)
            parametros.put("referencia", "MENSAL");
        else
            parametros.put("referencia", "ACUMULADO");
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
        
        // Must run before the fill, because the report reads each account balance from the
        // parameter map, not from the data source.
        this.getVerificacao1(parametros);

        JasperPrint impressao = null;
        List lista = new ArrayList();
        try {
            lista = getRelatorio();
            
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/balanceteverificacao1.jasper"), parametros, ds);
            if (this.ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing because printReport with false sends the
                // job without a print dialog.
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                                          "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on success and on failure, so the dialog is always closed.
        this.progress.dispose();
    }

    /**
     * Each key is "c" followed by the account's ID_PLANO; for example, account 111 gives the key
     * c111.
     */
    public void getVerificacao1(Map param) {
        String select = "", where = "", group = "", cmd = "";
        where = "\nWHERE P.NIVEL = 6 and R.ID_EXERCICIO = " +  Global.exercicio;
        where += " AND R.MES <= " + this.mes + " AND R.ID_ORGAO IN (" + this.orgao + ")";
        select = "SELECT P.ID_PLANO, P.NATUREZA, SUM(R.VL_DEBITO), SUM(R.VL_CREDITO)" +
                "\nFROM CONTABIL_RAZAO R" + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";       
        group  = "\nGROUP BY P.ID_PLANO, P.NATUREZA";
        cmd = select + where + group;
        EddyDataSource.Query qry = this.acesso.newQuery(cmd);
        int i = 0;
        double valor = 0;
        while (qry.next()) {
            this.progress.setProgress(i);
            // NATUREZA
            if (qry.getString(2).equals("D")) {
                valor = qry.getDouble(3) - qry.getDouble(4);
            } else {
                valor = qry.getDouble(4) - qry.getDouble(3);
            }
            // If one ID_PLANO comes back with two NATUREZA values, the later row overwrites the
            // earlier key.
            param.put("c" + qry.getString(1), valor);
            i++;
        }        
    }

    /**
     * Returns one Tabela per row found for the current exercise; the report needs these rows to
     * print its detail band, while the figures come from the parameters.
     */
    public java.util.List getRelatorio() {
        String sql = null;
        java.util.List lista0 = new ArrayList();
        java.util.List lista1 = new ArrayList();
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO " + "WHERE ID_EXERCICIO = " + Global.exercicio;
        ResultSet qry = acesso.getQuery(sql);
        int i = 0;
        try {
            while (qry.next()) {
                this.progress.setProgress(i);
                Tabela tab = new Tabela();
                tab.setId_exercicio(qry.getString("ID_EXERCICIO"));
                lista0.add(tab);
                i++;
            }
            qry.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return lista0;
    }


    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the report fields must be
     * named id_exercicio and tabela1.
     */
    public class Tabela {
        private String id_exercicio;
        private ArrayList tab1;

        public Tabela() {
        }
        public String getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(String id_exercicio) {
            this.id_exercicio = id_exercicio;
        }
        
        public ArrayList getTabela1() {
            return tab1;
        }

        public void setTabela1(ArrayList val) {
            this.tab1 = val;
        }


    }
}
