/*
 * Builds a cash-flow report for one resource source. It reads revenue entries, plus either
 * liquidations or payments, for the same resource and period, and sets them side by side in rows.
 * Those rows fill a compiled Jasper report that is either shown in a viewer or sent straight to
 * the printer. The constructor stores the filters and opens a progress dialog; exibirRelatorio
 * then calls getDetalhes, wraps the resulting list in SubRptDataSource, adds header parameters
 * from the current organ and user, fills and outputs the report, and closes the dialog. The tipo
 * value picks both the expense query and the column titles, so the two always match.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 *
 * Esta classe irá gerar o relatório "Fluxo de Caixa por Recurso"
 * (pagamentos/liquidações efetuadas por fonte de recurso)
 */
public class RptFluxoRecurso {
  
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Pasted directly after BETWEEN in both queries, so it must supply the two date bounds joined
     * by AND, already written as SQL text.
     */
    private String where = "";
    /**
     * True shows the filled report in a viewer window; false prints it at once.
     */
    private Boolean ver_tela = true;
    /**
     * Used only in the subtitle text; the dates actually filtered on come from where.
     */
    private String data1;
    private String data2;
    /**
     * Concatenated unquoted into the FH.ID_APLICACAO comparison, so it must already be valid SQL
     * at that spot.
     */
    private String id_recurso;
    private String nome_recurso;
    /**
     * Zero selects liquidations; any other value selects payments, in both the expense query and
     * the titles.
     */
    private int tipo;
    
    /**
     * Criar relatório de fluxo de caixa por fonte de recurso
     * 
     * @param dlg     Janela a ser pai da janela de progresso da classe
     * @param a     Conexão do sistema
     * @param where      Where do filtro a ser aplicado nos dados a serem puxados
     */
    public RptFluxoRecurso(Dialog dlg, Acesso a, String where, boolean visualizar, String data1, String data2, String id_recurso, String nome_recurso, int tipo) {
        acesso = a;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        
        this.where = where;
        this.id_recurso = id_recurso;
        this.nome_recurso = nome_recurso;
        this.tipo = tipo;
        
        // The dialog opens as soon as the object is built, before any query runs; getDetalhes
        // later drives its progress and exibirRelatorio disposes of it.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately, so the label shows while the calling thread stays busy
        // with the queries that follow.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Exibir relatório de fluxo de caixa por fonte de recursos
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        
        String orgao = "";
        String estado = "";
        String setor = "";
        String sql = "";
        String strorg = "";
        
        Map parametros = new HashMap();
        
        // Detail rows are built first, so the progress dialog tracks the slow queries before the
        // header lookup and the fill.
        List lista = getDetalhes();
        
        SubRptDataSource ds = new SubRptDataSource(lista);
        
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE " +
              "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        
        /* Obter dados do órgão atual */
        try {
            // The organ row is assumed to exist; if next() finds none or any read fails, the catch
            // only logs it and orgao and estado stay empty strings in the header.
            qry.next();
            strorg = Util.mascarar("##.##.##", qry.getString(1));
            
            strorg += " - " + qry.getString(2);

            brasao_bytes = qry.getBytes(3);
            
            orgao = qry.getString(2);
            estado = qry.getString(5);
        } catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
       
        
        ImageIcon brasao = new ImageIcon();
        // The crest image is built only when the column holds bytes, and the logo parameter is
        // likewise left out otherwise, so the template must tolerate a missing logo.
        if(brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
                
        String usuario_data = Global.Usuario.nome + " - ";
        
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        /* Setar os parâmetros */
        parametros.put("orgao", orgao);
        if(brasao_bytes != null) parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data",  usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        
        /* Título e subtítulo */
        parametros.put("titulo", "FLUXO DE CAIXA POR RECURSO");
        // The subtitle uses the display dates passed to the constructor, not the where text that
        // really filters the data.
        parametros.put("subtitulo", nome_recurso + " - PERÍODO: " + data1 + " À " + data2);
        
        // These titles must follow the same tipo test as getDetalhes, so the labels describe the
        // figures in the valor1 and total1 columns.
        if(tipo == 0) {
            parametros.put("titulo1", "LIQUIDAÇÕES EFETUADAS");
            parametros.put("titulo2", "TOTAL LIQUIDADO");
        } else {
            parametros.put("titulo1", "PAGAMENTOS EFETUADOS");
            parametros.put("titulo2", "TOTAL PAGO");
        }
     
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath; if it is missing or the fill
            // fails, the catch below shows an error dialog and no report appears.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/fluxorecurso.jasper"), 
                                                     parametros,
                                                     ds);
            
            /* Exibir relatório */
            if(ver_tela) {
                // Passing false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(true);
                JasperPrintManager jpm = JasperPrintManager.getInstance(net.sf.jasperreports.engine.DefaultJasperReportsContext.getInstance());
                // The false argument prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        // Runs after success and after a caught failure alike, so the progress dialog never stays
        // open.
        progress.dispose();
    }
    
    /**
     * Returns the rows for the data source. Row k holds the k-th revenue entry on its left side
     * and the k-th expense entry on its right, so the two columns are not related by date. After
     * the paired rows comes one blank row, then a final row that carries only the two totals.
     * Example: 1 revenue and 3 expenses give 3 filled rows, 1 blank row and the totals row, 5 in
     * all; with no data at all the list holds only the totals row.
     */
    public List getDetalhes() {
        
        // pa and pb are the next row index for the revenue side and for the expense side; they
        // advance independently.
        int pa = 0;
        int pb = 0;
        
        List<Tabela> lista = new LinkedList<Tabela>();
        
        /* Query para obter de fato os dados */
        String sql = "SELECT L.DATA, L.ID_FICHA, S.NOME, SUM(L.VALOR)\n" +
                     "FROM CONTABIL_LANCTO_RECEITA L\n" +
                     "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                     "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "WHERE L.TIPO IN ('REO', 'ROA') AND L.DATA BETWEEN " + where + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND FH.ID_APLICACAO = " + id_recurso + "\n" +
                     "GROUP BY L.DATA, L.ID_FICHA, S.NOME\n" +
                     "ORDER BY L.DATA, S.NOME";
        // Revenue rows grouped by date and ficha, with columns date, ficha, revenue name and
        // summed value, read as Object arrays below.
        Vector matriz = acesso.getVector(sql);
        
        if(tipo == 0) {
            // Liquidation rows with columns date, ficha, empenho, supplier name, summed value and
            // despesa id; note that the value is at index 4 and the despesa id at 5.
            sql = "SELECT L.DATA, E.ID_FICHA, E.ID_EMPENHO, F.NOME, SUM(L.VALOR), D.ID_DESPESA\n" +
                  "FROM CONTABIL_LIQUIDACAO L\n" +
                  "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                  "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                  "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                  "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                  "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') \n AND L.DATA BETWEEN " + where + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "AND FH.ID_APLICACAO = " + id_recurso + "\n" +
                  "GROUP BY L.DATA, E.ID_FICHA, E.ID_EMPENHO, F.NOME, D.ID_DESPESA\n" +
                  "ORDER BY L.DATA";
        } else {
            sql = "SELECT P.DATA, E.ID_FICHA, E.ID_EMPENHO, F.NOME, SUM(P.VALOR), D.ID_DESPESA\n" +
                  "FROM CONTABIL_PAGAMENTO P\n" +
                  "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                  "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                  "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                  "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                  "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') \n AND P.DATA BETWEEN " + where + " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "AND FH.ID_APLICACAO = " + id_recurso + "\n" +
                  "GROUP BY P.DATA, E.ID_FICHA, E.ID_EMPENHO, F.NOME, D.ID_DESPESA\n" +
                  "ORDER BY P.DATA";
        }
        
        // Payment or liquidation rows, read as Object arrays with the same column order as the
        // revenue query's counterpart above.
        Vector matriz_desp = acesso.getMatrizPura(sql);
        
        progress.setMaxProgress(matriz.size()-1); 

        int matriz_total = 0;
        
        // The loop runs to the longer of the two result sets, so every entry from both sides gets
        // a row.
        if(matriz.size() > matriz_desp.size()) {
            matriz_total = matriz.size();
        } else {
            matriz_total = matriz_desp.size();
        }
        
        double total = 0;
        double total1 = 0;
        
        // Throughout the loop, once anything has been added, lista.size() equals the larger of pa
        // and pb plus one; the extra row is the blank one that stays at the end.
        for(int i=0; i < matriz_total; i++) {
            progress.setProgress(i);
            
            Tabela tab;
            
            if(i < matriz.size()) {
                Object[] itm = (Object[])matriz.get(i);
                
                // Taken only while lista is still empty: it adds the row to fill plus the spare
                // blank row. Example: i=0 gives size 2 and pa=1.
                if(lista.size() <= pa) {
                    /* Receita */
                    tab = new Tabela();
                    lista.add(tab);

                    tab.setData(Util.parseSqlToBrDate(itm[0]));
                    tab.setId_ficha(Util.extrairStr(itm[1]));
                    tab.setReceita(Util.extrairStr(itm[2]));
                    tab.setValor(Util.parseSqlToBrFloat(itm[3]));

                    tab = new Tabela();
                    lista.add(tab);
                    pa++;
                } else {
                    /* Receita */
                    tab = lista.get(pa);
                    tab.setData(Util.parseSqlToBrDate(itm[0]));
                    tab.setId_ficha(Util.extrairStr(itm[1]));
                    tab.setReceita(Util.extrairStr(itm[2]));
                    tab.setValor(Util.parseSqlToBrFloat(itm[3]));
                    pa++;
                    
                    if(pa >= lista.size()) {
                        tab = new Tabela();
                        lista.add(tab);
                    } else {
                        tab = lista.get(pa);
                    }
                }
                
                // The total adds the raw numeric value, while the row stores the formatted text,
                // so the total does not depend on the display format.
                total += Util.extrairDouble(itm[3]);
            }
            
            if(i < matriz_desp.size()) {
                Object[] itm_desp = (Object[])matriz_desp.get(i);
                
                // Mirrors the revenue branch for the right-hand side: it creates the first two
                // rows only when no row exists yet, which happens when the revenue query returned
                // nothing.
                if(lista.size() <= pb) {
                    /* Despesa */
                    tab = new Tabela();
                    lista.add(tab);

                    tab.setData1(Util.parseSqlToBrDate(itm_desp[0]));
                    tab.setId_ficha1(Util.extrairStr(itm_desp[1]));
                    tab.setEmpenho(Util.extrairStr(itm_desp[2]));
                    tab.setFavorecido(Util.extrairStr(itm_desp[3]));
                    // The despesa id from the query is stored as the sub-element shown in the
                    // report.
                    tab.setSubelemento(Util.extrairStr(itm_desp[5]));
                    tab.setValor1(Util.parseSqlToBrFloat(itm_desp[4]));

                    tab = new Tabela();
                    lista.add(tab);
                    pb++;
                } else {
                    /* Despesa */
                    tab = lista.get(pb);
                    tab.setData1(Util.parseSqlToBrDate(itm_desp[0]));
                    tab.setId_ficha1(Util.extrairStr(itm_desp[1]));
                    tab.setEmpenho(Util.extrairStr(itm_desp[2]));
                    tab.setFavorecido(Util.extrairStr(itm_desp[3]));
                    tab.setSubelemento(Util.extrairStr(itm_desp[5]));
                    tab.setValor1(Util.parseSqlToBrFloat(itm_desp[4]));
                    pb++;
                    
                    if(pb >= lista.size()) {
                        tab = new Tabela();
                        lista.add(tab);
                    } else {
                        tab = lista.get(pb);
                    }
                }
                
                total1 += Util.extrairDouble(itm_desp[4]);
            }
        }

        // Appended last, so it is always the final row; every other field on it stays null.
        Tabela tab1 = new Tabela();
        tab1.setTotal(total);
        tab1.setTotal1(total1);
        lista.add(tab1);
        
        return lista;
    }
    
    /**
     * Lista de dados do relatório (DataSource)
     */
    public class SubRptDataSource implements JRDataSource {
        /**
         * Held as given, not copied; rows added to the list after construction are still iterated.
         */
        private List itens;
        /**
         * Starts before the first row, so Jasper's first next() call moves to index 0.
         */
        private int i = -1;
        
        public SubRptDataSource(List arrayitens) {
            itens = arrayitens;
        }
        
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        public Object getFieldValue(JRField campo) throws JRException {
            // Reads the row that the last next() selected; calling this before next() would use
            // index -1.
            Tabela tb = (Tabela)itens.get(i);
            
             
            if("data".equals(campo.getName())) {
                return tb.getData();
            } else if("data1".equals(campo.getName())) {
                return tb.getData1();
            } else if("receita".equals(campo.getName())) {
                return tb.getReceita();
            } else if("favorecido".equals(campo.getName())) {
                return tb.getFavorecido();
            } else if("empenho".equals(campo.getName())) {
                return tb.getEmpenho();
            } else if("id_ficha".equals(campo.getName())) {
                return tb.getId_ficha();
            } else if("id_ficha1".equals(campo.getName())) {
                return tb.getId_ficha1();
            } else if("valor".equals(campo.getName())) {
                return tb.getValor();
            } else if("valor1".equals(campo.getName())) {
                return tb.getValor1();
            } else if("total".equals(campo.getName())) {
                return tb.getTotal();
            } else if("total1".equals(campo.getName())) {
                return tb.getTotal1();
            } else if("subelemento".equals(campo.getName())) {
                return tb.getSubelemento();
            }
            
            // Any field name not listed above yields null, so a template field with another name
            // stays empty.
            return null;
        }
    }

    /**
     * Linha do relatório: dados de receita, dados de despesa
     * e totais acumulados.
     */
    public class Tabela {
        /**
         * The revenue side uses data, id_ficha, receita and valor; the expense side uses data1,
         * id_ficha1, empenho, favorecido, subelemento and valor1.
         */
        private String data;
        private String data1;
        private String empenho;
        private String id_ficha;
        private String id_ficha1;
        private String receita;
        private String favorecido;
        private String subelemento;
        /**
         * Values are kept as formatted text for display, not as numbers.
         */
        private String valor;
        private String valor1;
        /**
         * Set only on the final totals row; on every other row both totals stay at zero.
         */
        private double total;
        private double total1;
        
        public Tabela() {
            
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getData1() {
            return data1;
        }

        public void setData1(String data1) {
            this.data1 = data1;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getSubelemento() {
            return subelemento;
        }

        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        public String getFavorecido() {
            return favorecido;
        }

        public void setFavorecido(String favorecido) {
            this.favorecido = favorecido;
        }

        public String getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(String id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getId_ficha1() {
            return id_ficha1;
        }

        public void setId_ficha1(String id_ficha1) {
            this.id_ficha1 = id_ficha1;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public String getValor1() {
            return valor1;
        }

        public void setValor1(String valor1) {
            this.valor1 = valor1;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }
    }
}
