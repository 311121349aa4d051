/*
 * Builds a liquidation report by unit. The constructor stores the caller's SQL, the titles, the
 * type and a quoted period, and opens the progress dialog. exibirRelatorio calls getRelatorio,
 * reads the organisation header and fills /rpt/liquidacaounidade.jasper from the bean list. For
 * each row, getRelatorio adds the retained amount from Funcao.getRetencaoPorLiquidacao and the
 * liquidated and paid sums from getLiquidacao and getPago for the period, storing their difference
 * as divida.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptLiquidacaoUnidade {
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Compared with the plain text EMO in the constructor. Only that value picks SEO as tipo_sub;
     * any other value picks SER.
     */
    private String tipo = "";
    private String tipo_sub = "";
    private Boolean ver_tela = true;
    /**
     * Quoted SQL literals that getPago and getLiquidacao concatenate into their BETWEEN clauses.
     */
    private String data1, data2;

    public RptLiquidacaoUnidade(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo,  String data1, String data2) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipo       = tipo;
        // An empty start date becomes 01/01 of Global.exercicio and an empty end date becomes
        // 12/31 of it, both quoted as written. Non-empty dates are quoted unchanged.
        if(data1.length() == 0)this.data1 = Util.quotarStr("01/01/"+Global.exercicio);
        else this.data1 = Util.quotarStr(data1);
        
        if(data2.length() == 0)this.data2 = Util.quotarStr("12/31/"+Global.exercicio);
        else this.data2 = Util.quotarStr(data2);
        // The dialog is tied to the caller's dialog, and it is shown and repainted at once so it
        // is visible before getRelatorio's queries block.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        if (this.tipo.equals("EMO")) {
            tipo_sub = "SEO";
        } else {
            tipo_sub = "SER";
        }
    }

    /**
     * synchronized stops two calls on the same instance from running at once, since both would
     * drive the one progress dialog.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // A failed or empty organisation query is only logged. orgao and estado stay null and the
        // logo has no image, but the report is still filled.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        JasperPrint impressao = null;

        // Exit-on-close false keeps the application running when the viewer closes. The print path
        // hides the progress dialog and prints with no print dialog.
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/liquidacaounidade.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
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

        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // For n rows the bar runs from 0 to n-1. An empty result sets the maximum to -1, skips the
        // loop and returns an empty list.
        progress.setMaxProgress(qry.size() - 1);

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            String tipo_emp;
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            // A positive column 2 marks a sub-commitment, shown as number/sub-number with the
            // patterns 0000 and 000.
            if (Util.extrairInteiro(itm[2]) > 0) {
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));
                tipo_emp = tipo_sub;
            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
                tipo_emp = tipo;
            }
            // Column layout read from cmd: 0 date, 1 number, 2 sub-number, 3 ficha, 4 supplier, 5
            // expense, 6 resource, 7 unit code, 8 unit name, 9 key for the retention lookup, 11
            // commitment record id.
            tab.setId_ficha(Util.extrairInteiro(itm[3]));
            tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[5])));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            tab.setRecurso(Util.extrairStr(itm[6]));
            // The unit is shown as the masked code, a space, then the unit name.
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])) + " " + Util.extrairStr(itm[8]));

            // The retention is keyed by column 9. The liquidated and paid sums are both keyed by
            // the commitment record in column 11, so each row issues three extra queries.
            double vl_retido    = Util.extrairDouble( Funcao.getRetencaoPorLiquidacao(acesso, Util.extrairInteiro(itm[9]) ) );
            double vl_liquidado = getLiquidacao(Util.extrairInteiro(itm[11]));
            double vl_pago      = getPago(Util.extrairInteiro(itm[11]));
            tab.setRetido(vl_retido);
            tab.setLiquidado(vl_liquidado);
            tab.setPago(vl_pago);
            
            // The amount still owed for the period is liquidated minus paid: 1500.00 liquidated
            // and 1200.00 paid gives 300.00. Payments above liquidations give a negative value,
            // which is kept.
            double vl_divida = (vl_liquidado - vl_pago );
            tab.setDivida( vl_divida );
            lista.add( tab );
        }
        return lista;
    }

    /**
     * Sums payments joined to the commitment record by ID_REGEMPENHO for the current organisation.
     * It filters on the payment's ID_EXERCICIO and on payment dates within data1..data2, and the
     * first cell goes through Util.extrairDouble.
     */
    public double getPago(int id_regempenho) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.ID_REGEMPENHO = " + id_regempenho
                + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + Global.exercicio
                + " AND P.DATA BETWEEN " + data1 + " AND " + data2;

        Vector v = acesso.getVector(sql);

        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Sums liquidations of one commitment record. Unlike getPago, it takes the year from EXTRACT
     * on the liquidation date, and it applies the same organisation and period limits.
     */
    public double getLiquidacao(int id_regempenho) {
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.ID_REGEMPENHO = " + id_regempenho                
                + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
                + " AND L.DATA BETWEEN " + data1 + " AND " + data2;

        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Bean for JRBeanCollectionDataSource. The getter property names must match the field names in
     * liquidacaounidade.jasper.
     */
    public class Tabela {

        private String data, id_empenho, fornecedor, despesa, recurso, unidade;
        private int id_ficha;
        private double retido, liquidado, pago, divida;
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(String id_empenho) {
            this.id_empenho = id_empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getRetido() {
            return retido;
        }

        public void setRetido(double retido) {
            this.retido = retido;
        }
        
        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }
    }
}
