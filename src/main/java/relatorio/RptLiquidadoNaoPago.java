/*
 * Builds a Jasper report of empenhos showing, for each one, the amount committed, liquidated and
 * paid and the liquidated-minus-paid balance. The constructor stores the caller's row query, the
 * quoted date bounds and the type lists, and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs that query and, for every row, calls getEmpenhado, getLiquidado and
 * getPago to run further sums that share sql_tipo, sql_empe, data1 and data2. The resulting Tabela
 * beans and the organ header fill one of two compiled templates, which is then viewed or printed.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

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

public class RptLiquidadoNaoPago {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Caller-supplied SQL whose rows getRelatorio reads by position, from index 0 through 14, so
     * the column order is part of the contract.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Quoted TIPO_DESPESA list spliced into the IN (...) clauses of getLiquidado and getPago.
     */
    private String sql_tipo = "";
    /**
     * getEmpenhado compares this text with the literal "'EMO', 'EOA'" to choose its branch, so
     * editing the string in the constructor also changes which branch runs.
     */
    private String sql_empe = "";
    private Boolean ver_tela = true;
    /**
     * When true, getRelatorio keeps only rows whose divida is positive.
     */
    private Boolean aberto;
    /**
     * data1 and data2 hold date literals that are already quoted and are concatenated straight
     * into every value query.
     */
    private String data1;
    private String data2;
    private String tipo;
    /**
     * 0 selects empenholiquidado2.jasper; any other value selects empenholiquidado1.jasper.
     */
    private int optRelatorio;
    
    public RptLiquidadoNaoPago(Dialog dlg, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, 
            Boolean aberto, String data1,String data2,int opt) {
        this.acesso = acesso;
        ver_tela = visualizar;
        this.optRelatorio = opt;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.aberto = aberto;
        this.tipo = tipo;
        // An empty start date defaults to "01/01/" plus Global.exercicio. A null argument throws
        // on length().
        if(data1.length() == 0)
            this.data1 = Util.quotarStr("01/01/" + Global.exercicio);
        else
            this.data1 = Util.quotarStr(data1);
        // The default end date "12/31/" shows the month/day/year order the SQL expects, so a
        // non-empty argument, which is quoted as given, must use the same order.
        if(data2.length() == 0)
            this.data2 = Util.quotarStr("12/31/" + Global.exercicio);
        else
            this.data2 = Util.quotarStr(data2);
        // The dialog is shown and repainted at once so it appears before the slow queries begin;
        // its maximum is set later in getRelatorio.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        // The comparison is exact and case-sensitive: any tipo other than "EMO" falls into the EMR
        // family.
        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
            sql_empe = "'EMO', 'EOA'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
            sql_empe = "'EMR', 'ERA'";
        }
    }
    public void exibirRelatorio() {
        // cidade is read but never passed, and secretaria and setor stay null yet are still sent
        // as parameters.
        String cidade = null, secretaria = null, setor = null;
        String estado = null, orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);        
        byte[] brasao_bytes = null;
        try {
            // Only the first organ row is read. If the query fails or returns no row, the error is
            // printed, orgao, cidade and estado stay null, and the report still runs.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) { System.out.println("Falha ao obter orgao. " + e); }
        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the icon holds no image, so the "logo" parameter is null.
        if (brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor",  setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo",  titulo);
        parametros.put("subtitulo",  subtitulo);
        
        JasperPrint impressao = null;
        try {
            InputStream input;
            // Template choice driven by the opt constructor argument.
            if(optRelatorio == 0)
                input = getClass().getResourceAsStream("/rpt/empenholiquidado2.jasper");
            else
                input = getClass().getResourceAsStream("/rpt/empenholiquidado1.jasper");
            
            // A missing template yields a null stream, which makes fillReport fail; the catch
            // below then shows the error dialog.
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
    /**
     * Columns read by position: 0 date, 1 empenho id, 2 numero, 3 ficha, 4 fornecedor, 5 despesa
     * code, 6 and 8 recurso parts, 7 unidade, 11 exercise, 12 rcms, 13 tipo_despesa, 14 vencto.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // With an empty result the maximum becomes -1 and the loop body never runs.
        progress.setMaxProgress(qry.size() -1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            tab.setVencto(Util.parseSqlToBrDate(itm[14]));
            // For EMO the identifier is itm[1] formatted with "0000", followed by "/" and itm[2]
            // formatted with "000" only when numero is above zero.
            if (tipo.equals("EMO")) {
                if (Util.extrairInteiro(itm[2]) > 0) {
                    tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));
                } else {
                    tab.setId_empenho(Util.formatar("0000", itm[1]));
                }
            }
            else  {
                // Other types use the same pattern and then append "-" and the exercise column
                // itm[11].
                if (Util.extrairInteiro(itm[2]) > 0) {
                    tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]) + "-" + Util.extrairStr(itm[11]));
                } else {
                    tab.setId_empenho(Util.formatar("0000", itm[1]) + "-" + Util.extrairStr(itm[11]));
                }
            }
            tab.setId_ficha(Util.extrairInteiro(itm[3]));
            tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[5])));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            tab.setRcms(Util.extrairStr(itm[12]));
            tab.setRecurso(Util.extrairStr(itm[6]) + " " + Util.extrairStr(itm[8]));
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            // Each row costs three or four extra queries. getEmpenhado also receives the row's
            // exercise and tipo_despesa, while liquidado and pago are keyed only by id and numero.
            double vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairInteiro(itm[2]), Util.extrairStr(itm[13]));
            double vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]));
            double vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[2]));
            tab.setEmpenhado(vl_empenhado);
            tab.setLiquidado(vl_liquidado);
            tab.setPago(vl_pago);
            // Example: liquidated 1000 and paid 400 give a divida of 600.
            double vl_divida = vl_liquidado - vl_pago;
            tab.setDivida(vl_divida);
            // With aberto, rows whose divida is zero or negative are dropped, so fully paid or
            // overpaid empenhos disappear from the list.
            if (aberto) {
                if (vl_divida > 0) {
                    lista.add(tab);
                }
            }
            else  {
                lista.add(tab);
            }
        }
        return lista;
    }
    
    /**
     * The EMO branch sums the empenho rows of the given tipo_desp plus 'EOA' and 'SOA' within the
     * date window, with nothing subtracted. The other branch first totals matching
     * CONTABIL_VARIACAO rows as vl_cancelado, then sums only the 'EMR' rows with no date filter
     * and subtracts that total.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, int numero, String tipo_desp) {
        String sql = "";
        double vl_cancelado = 0;
                                                            
        if (sql_empe.equals("'EMO', 'EOA'")) {     
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho 
            + " AND NUMERO = " + numero + " AND TIPO_DESPESA IN (" + Util.quotarStr(tipo_desp) + ", 'EOA', 'SOA')"
            + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
            + " AND ID_EXERCICIO = " + id_exercicio
            + " AND DATA BETWEEN " + data1 + " AND " + data2;
        }
        else {                                                    
            // Global.condVariacao is appended after "and" and must be a complete SQL condition.
            String where_sql = "\nand " + Global.condVariacao;
            
            sql = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V\n"
                    + "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO" 
                    + "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO"
                + "\nWHERE V.ID_EMPENHO = " + id_empenho + " AND V.ID_EXERCICIO = " + Global.exercicio
                + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND V.DATA BETWEEN " + data1 + " AND " + data2
                + " AND V.ANO = " + id_exercicio + where_sql;
            
            Vector v = acesso.getVector(sql);
            // The variation total is negated before it is subtracted. Example: EMR sum 500 and
            // variation sum -100 give vl_cancelado 100 and a result of 400.
            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]) * -1;
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho 
            + " AND NUMERO = " + numero + " AND TIPO_DESPESA = 'EMR'"
            + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
            + " AND ID_EXERCICIO = " + id_exercicio;
        }
        Vector v = acesso.getVector(sql);
        // Only the first column of the first row, the SUM, is used in either branch.
        return Util.extrairDouble(((Object[]) v.get(0))[0]) - vl_cancelado;
    }
    /**
     * Sums liquidations joined to their empenho through ID_REGEMPENHO, limited to the sql_tipo
     * family, to liquidation dates in Global.exercicio and to the data1..data2 window.
     */
    public double getLiquidado(int id_empenho, int numero) {
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
    + "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ")"
    + " AND E.ID_EMPENHO = " + id_empenho 
    + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
    + " AND E.NUMERO = " + numero
    + "\nAND EXTRACT(YEAR FROM L.DATA) = " + Global.exercicio
    + " AND L.DATA BETWEEN " + data1 + " AND " + data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }
    /**
     * Same shape as getLiquidado but over payments, with the year taken from P.ID_EXERCICIO
     * instead of from the date.
     */
    public double getPago(int id_empenho, int numero) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E"
    + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"
    + "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ")"
    + " AND E.ID_EMPENHO = " + id_empenho
    + " AND E.NUMERO = " + numero
    + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
    + " AND P.ID_EXERCICIO = " + Global.exercicio
    + " AND P.DATA BETWEEN " + data1 + " AND " + data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);        
    }

  // Classe auxiliar que representa a tabela
  public class Tabela {
    /**
     * JRBeanCollectionDataSource reads these beans through their getters, so the getter names must
     * match the field names used in the template.
     */
    private String data;
    private String vencto;
    private String id_empenho;
    private String fornecedor;
    private String rcms;
    private String despesa;
    private String recurso;
    private String unidade;
    private int id_ficha;
    private double empenhado;
    private double liquidado;
    private double pago;
    /**
     * Set by getRelatorio to liquidado minus pago and used by the aberto filter.
     */
    private double divida;

    /* data */
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    /* vencto */
    public String getVencto() {
        return vencto;
    }
    public void setVencto(String vencto) {
        this.vencto = vencto;
    }
    /* id_empenho */
    public String getId_empenho() {
        return id_empenho;
    }
    public void setId_empenho(String id_empenho) {
        this.id_empenho = id_empenho;
    }
    /* fornecedor */
    public String getFornecedor() {
        return fornecedor;
    }
    public void setFornecedor(String fornecedor) {
        this.fornecedor = fornecedor;
    }
    /* despesa */
    public String getDespesa() {
        return despesa;
    }
    public void setDespesa(String despesa) {
        this.despesa = despesa;
    }
    /* recurso */
    public String getRecurso() {
        return recurso;
    }
    public void setRecurso(String recurso) {
        this.recurso = recurso;
    }
    /* unidade */
    public String getUnidade() {
        return unidade;
    }
    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }
    /* empenhado */
    public double getEmpenhado() {
        return empenhado;
    }
    public void setEmpenhado(double empenhado) {
        this.empenhado = empenhado;
    }
    /* liquidado */
    public double getLiquidado() {
        return liquidado;
    }
    public void setLiquidado(double liquidado) {
        this.liquidado = liquidado;
    }
    /* pago */
    public double getPago() {
        return pago;
    }
    public void setPago(double pago) {
        this.pago = pago;
    }
    /* divida */
    public double getDivida() {
        return divida;
    }
    public void setDivida(double divida) {
        this.divida = divida;
    }
    /* id_ficha */
    public int getId_ficha() {
        return id_ficha;
    }
    public void setId_ficha(int id_ficha) {
        this.id_ficha = id_ficha;
    }
    /* rcms */
    public String getRcms() {
        return rcms;
    }
    public void setRcms(String rcms) {
        this.rcms = rcms;
    }
  }
}
