/*
 * Builds a supplier ledger report of commitments, liquidations, payments and cancellations. The
 * constructor stores the caller's SQL and the output flag, and shows a progress dialog.
 * exibirRelatorio then calls getRelatorio, which turns each row of that SQL into a Tabela bean and
 * adds per-supplier totals from separate aggregate queries. exibirRelatorio wraps the beans in a
 * Jasper data source, adds header parameters from the CONTABIL_ORGAO row for Global.Orgao.id, and
 * either opens a viewer or prints directly. Rows are expected grouped by ID_FORNECEDOR, because
 * the running balance and the totals restart whenever the id differs from the previous row.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRegistroEmpenho {

    /**
     * Database access used by every query in this class, both the main SQL and the aggregate
     * helpers.
     */
    private Acesso acesso;
    /**
     * Shown in the constructor, advanced per row by getRelatorio and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Caller's SQL; getRelatorio reads the columns NOME, ID_FORNECEDOR, DOCUMENTO, DATA, SUB_EMP,
     * ID_EMPENHO, ID_EXERCICIO, ORDEM and VALOR from it.
     */
    private String cmd = "";
    /**
     * True opens the report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    private String subtitulo = "";
    private String titulo = "";
    /**
     * Read only when the main SQL yields no rows, to build the single fallback line; it must then
     * parse as an integer.
     */
    private String id_fornecedor;

    /** Construtor da classe.
     */
    public RptRegistroEmpenho( Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String id_fornecedor ) {
        
        this.acesso = a;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.subtitulo = subtitulo;
        this.titulo = titulo;
        this.id_fornecedor = id_fornecedor;
        
        // Showing the dialog and painting it with its own graphics right away means the message
        // appears before the report work begins.
        progress = new DlgProgresso(dlg,0,0);        
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());        
        
    }
    
    /**
     * Collects all report beans first, then reads the header data, fills the compiled template and
     * shows or prints it.
     */
    public void exibirRelatorio() {
        
        // setor is never assigned, so the "setor" parameter is always passed as null.
        String setor = null;
        String estado = null;
        String orgao = null;

        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );

        // Only the first row of this query is read below.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // If there is no row or any read fails, the message is printed and orgao, estado and the
        // crest bytes stay null, but the report is still produced.
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes the icon stays empty, so the "logo" parameter gets whatever image an
        // empty ImageIcon holds.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));        
        }
        // The user name, then " - ", then the current date as converted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate( new java.util.Date() );
        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());        
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio) );
        parametros.put("data", "DATA: " + Util.hoje());
        JasperPrint impressao = null;

        // Any exception from loading, filling, viewing or printing ends in the generic error
        // dialog plus a stack trace, and execution continues to dispose the progress dialog.
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/registroempenho.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds );

            if (ver_tela) {
                // The false argument keeps the JVM running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao,false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        
        progress.dispose();
        
    }
    
    /**
     * Returns the beans in row order plus an optional fallback line; on SQLException it logs the
     * error and returns whatever was collected up to that point.
     */
    public List getRelatorio() {
        
        Tabela tab;

        List lista = new ArrayList();

        try {

            ResultSet qry = acesso.createEddyStatement().executeQuery(cmd);
            progress.setMaxProgress(qry.getRow());

            int i = 0;
            double valor = 0;

            // The -1 start value makes the first row always take the supplier-change branch, as
            // long as no real id is -1.
            int ult_id_fornecedor = -1;
            // Running balance for the current supplier, starting from its opening balance and
            // moved by each row's VALOR.
            double divida = 0;

            double resto;
            double cancelado;
            double cancelado_exercicio;
            double empenhado;
            double pagamento;
            double liquidada;

            double saldo_anterior;
            double saldo_liquidado;
            double saldo = 0;

            boolean imprimir_saldo = false;
            boolean imprimir_relatorio = false;

            // The fallback line below is produced only when this flag is set and the loop read no
            // rows.
            if (qry.getFetchSize() == 0) {
                imprimir_saldo = true;
            }
            
            while ( qry.next() ) {

                imprimir_relatorio = true;

                progress.setProgress(i);

                tab = new Tabela();
                tab.setFornecedor("Fornecedor: " + qry.getString("NOME"));
                tab.setCod_fornecedor("Código: " + qry.getString("ID_FORNECEDOR"));

                // Totals are fetched only on the first row of each supplier, so later rows of the
                // same supplier leave resto, empenhado and the other total fields at 0. If a
                // supplier reappears after another one, its totals are fetched again and divida
                // restarts.
                if (ult_id_fornecedor != qry.getInt("ID_FORNECEDOR")) {

                    ult_id_fornecedor = qry.getInt("ID_FORNECEDOR");

                    divida = 0;

                    // Prior-year EMR commitments minus payments made in prior years on EMR, SER
                    // and SRA commitments.
                    resto = getRestoPagar(qry.getInt("ID_FORNECEDOR")) - getPagtoResto(qry.getInt("ID_FORNECEDOR"));
                    cancelado = getCancelaResto(qry.getInt("ID_FORNECEDOR"));

                    cancelado_exercicio = getCancelamento(qry.getInt("ID_FORNECEDOR"));
                    empenhado = getEmpenhado(qry.getInt("ID_FORNECEDOR"));
                    pagamento = getPagamento(qry.getInt("ID_FORNECEDOR"));
                    liquidada = getLiquidada(qry.getInt("ID_FORNECEDOR"));

                    saldo_anterior = resto;
                    // Example: with resto 1000, liquidada 500, pagamento 300, cancelado 100 and
                    // cancelado_exercicio 50, saldo_liquidado = 1000 + 200 - 150 = 1050. With
                    // empenhado 800, saldo below = 1000 + 500 - 150 = 1350.
                    saldo_liquidado = (saldo_anterior + (liquidada - pagamento) - (cancelado + cancelado_exercicio)) ;
                    
                    
                    saldo = (saldo_anterior + (empenhado - pagamento) - (cancelado + cancelado_exercicio));

                    tab.setResto(resto);

                    // The shown previous balance subtracts the prior-year cancellations, while the
                    // local saldo_anterior used in the formulas above equals resto alone.
                    tab.setSaldo_anterior(resto - cancelado);

                    tab.setCancelado(cancelado_exercicio);
                    tab.setEmpenhado(empenhado);
                    tab.setLiquidada(liquidada);
                    tab.setPagamento(pagamento);

                    tab.setSaldo_pagar(saldo);
                    tab.setSaldo_liquidado(saldo_liquidado);

                    // Opening balance of the running debt, for example 1000 - 100 = 900 with the
                    // numbers above.
                    divida = resto - cancelado;

                }
                
                // saldo keeps its value across rows of the same supplier, so every row of that
                // supplier carries the same total.
                tab.setTotal(saldo);

                tab.setDocumento(qry.getString("DOCUMENTO"));
                tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
                // The commitment number uses mask 0000; a nonzero SUB_EMP adds "/" and the
                // sub-number with mask 000.
                if (qry.getInt("SUB_EMP") == 0) {
                    tab.setEmpenho(Util.formatar("0000",qry.getInt("ID_EMPENHO")));
                } else {
                    tab.setEmpenho(Util.formatar("0000",qry.getInt("ID_EMPENHO")) + "/" + Util.formatar("000",qry.getInt("SUB_EMP")));
                }
                tab.setExercicio(qry.getString("ID_EXERCICIO"));
                tab.setHistorico(getHistorico(qry.getInt("ORDEM"),qry.getDouble("VALOR")));
                
                
                // ORDEM 0 and 1 show the absolute amount but add the signed amount to the debt.
                // For example, VALOR -200 displays 200 and lowers divida by 200.
                if (qry.getInt("ORDEM") == 0 || qry.getInt("ORDEM") == 1) {

                    if (qry.getDouble("VALOR") > 0) {
                        valor = qry.getDouble("VALOR");
                    } else {
                        valor = qry.getDouble("VALOR") * -1;
                    }
                    tab.setValor(valor);  

                    divida += qry.getDouble("VALOR");
                }
                else if (qry.getInt("ORDEM") == 3) {

                    tab.setValor(qry.getDouble("VALOR"));                    

                    divida += qry.getDouble("VALOR");
                } else {

                    if (qry.getDouble("VALOR") > 0) {
                        valor = qry.getDouble("VALOR");
                    } else {
                        valor = qry.getDouble("VALOR") * -1;
                    }
                    tab.setPaga(valor);

                    divida -= qry.getDouble("VALOR");
                }
                
                // The comparison is true for both zeros, so a negative zero becomes plain 0 before
                // it is stored.
                if (divida == -0) divida = 0;
                tab.setDivida( divida );
                
                lista.add(tab);

                i++;
            }
            
            // When the SQL returned nothing, a single line for id_fornecedor reports "SEM
            // MOVIMENTO NO ANO" with that supplier's balances. These use the same formulas as the
            // loop, and total is set to saldo.
            if (imprimir_relatorio == false && imprimir_saldo == true) {

                    tab = new Tabela();
                    // A non-numeric id_fornecedor raises NumberFormatException here, which the
                    // SQLException handler does not catch, so it leaves getRelatorio.
                    tab.setFornecedor("Fornecedor: " + getNomeFornecedor(id_fornecedor) );
                    tab.setCod_fornecedor("Código: " + id_fornecedor );
                    tab.setHistorico("SEM MOVIMENTO NO ANO"); 

                    // calcula saldo

                    resto = getRestoPagar( Integer.parseInt(id_fornecedor) ) - getPagtoResto( Integer.parseInt(id_fornecedor) );
                    cancelado = getCancelaResto( Integer.parseInt(id_fornecedor) );

                    cancelado_exercicio = getCancelamento( Integer.parseInt(id_fornecedor));
                    empenhado = getEmpenhado( Integer.parseInt(id_fornecedor));
                    pagamento = getPagamento( Integer.parseInt(id_fornecedor));
                    liquidada = getLiquidada( Integer.parseInt(id_fornecedor));

                    saldo_anterior = resto; 
                    saldo_liquidado = (saldo_anterior + (liquidada - pagamento) - (cancelado + cancelado_exercicio)) ;

                    saldo = (saldo_anterior + (empenhado - pagamento) - (cancelado + cancelado_exercicio));

                    tab.setResto(resto);
                    tab.setSaldo_anterior(resto - cancelado);

                    tab.setCancelado(cancelado_exercicio);
                    tab.setEmpenhado(empenhado);
                    tab.setLiquidada(liquidada);
                    tab.setPagamento(pagamento);                    

                    tab.setSaldo_pagar(saldo);
                    tab.setSaldo_liquidado(saldo_liquidado);

                    divida = resto - cancelado;                    
                    tab.setTotal(saldo);

                    lista.add(tab);
            }
        }catch (SQLException ex) {
            Logger.getLogger(RptRegistroEmpenho.class.getName()).log(Level.SEVERE, null, ex);
        }
        return lista;        
    }
     
    /**
     * Maps ORDEM and the sign of the amount to a history label. A zero amount counts as
     * non-positive, so ORDEM 1 with 0 gives "DESPESA ANULADA". ORDEM 3 ignores the sign, and any
     * other ORDEM yields an empty string.
     */
    private String getHistorico( int id, double valor ) {
    
        switch (id) {
            case 0 : 
                if (valor > 0) {
                    return "DIVIDA DE EXERCICIOS ANTERIORES";
                } else {
                    return "CANCELAMENTO POR VARIACAO PATRIMONIAL";
                }                
            case 1 : 
                if (valor > 0) {
                    return "DESPESA LIQUIDADA";
                } else {
                    return "DESPESA ANULADA";                    
                }                
            case 2 : 
                if (valor > 0) {
                    return "PAGAMENTO EFETUADO";
                } else {
                    return "PAGAMENTO CANCELADO";    
                }
            case 3 : 
                return "ANULAÇÃO POR VARIAÇÃO";
        }
        return "";
    }
    
    // dados do fornecedor
    public String getNomeFornecedor( String id_fornecedor ) {      
        // The id is trimmed and parsed as an integer before being placed in the SQL. The first
        // column of the first returned row is the result, so at least one row is expected.
        String sql = "SELECT F.NOME FROM FORNECEDOR F "
        + "WHERE F.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id) + " AND F.ID_FORNECEDOR = " + Integer.parseInt(id_fornecedor.trim());

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairStr(lin[0]);
    }
    
    /**
     * Sum of EMR commitments from exercises before Global.exercicio for this supplier within the
     * current órgão.
     */
    public double getRestoPagar( int id_fornecedor ) {        
        String sql = (""
        + "SELECT SUM(E.VALOR) "
        + "FROM CONTABIL_EMPENHO E "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
        + " AND E.ID_EXERCICIO < " + Global.exercicio + " "
        + "AND E.TIPO_DESPESA = 'EMR' "
        + "AND E.ID_FORNECEDOR = " + id_fornecedor);

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Filtered by the payment's exercise, not the commitment's, so only payments made before the
     * current exercise are counted; current-year payments are counted by getPagamento.
     */
    public double getPagtoResto( int id_fornecedor ) {        
        String sql = (""
        + "SELECT SUM(P.VALOR) "
        + "FROM CONTABIL_EMPENHO E "
        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
        + " AND P.ID_EXERCICIO < " + Global.exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') "
        + "AND E.ID_FORNECEDOR = " + id_fornecedor);

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Sum of variations recorded before the current exercise on EMR commitments, matched to the
     * commitment by number, year (E.ID_EXERCICIO = V.ANO) and órgão, and negated by the * -1 in
     * the SQL. The text of Global.condVariacao is inserted into the WHERE clause as is. The left
     * joins keep variations that have no matching event or account, while making the aliases ev
     * and p available to that condition.
     */
    public double getCancelaResto( int id_fornecedor ) {
        
        String whereSql = Global.condVariacao;

        String sql = ("SELECT SUM(V.VALOR) * -1 \n"
        + "FROM CONTABIL_VARIACAO V \n"
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n"
        + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
        + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
        + "WHERE " + whereSql + " and E.TIPO_DESPESA = 'EMR' \n"
        + "AND V.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id) + "\n"
        + "AND V.ID_EXERCICIO < " + Global.exercicio + "\n"
        + "AND E.ID_FORNECEDOR = " + id_fornecedor);
        
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Same query as getCancelaResto, except V.ID_EXERCICIO must equal the current exercise.
     */
    public double getCancelamento( int id_fornecedor ) {
        
        String whereSql = Global.condVariacao;

        String sql = ("select sum(v.VALOR) * -1 \n"
        + "from CONTABIL_VARIACAO v \n"
        + "inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n"
        + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
        + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
        + "where " + whereSql + " and E.TIPO_DESPESA = 'EMR' \n"
        + "and V.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id) + "\n"
        + "and V.ID_EXERCICIO = " + Global.exercicio + "\n"        
        + "and E.ID_FORNECEDOR = " + id_fornecedor);
        
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Current-exercise commitments of types EMO and EOA only.
     */
    public double getEmpenhado( int id_fornecedor ) {        
        String sql = (""
        + "SELECT SUM(E.VALOR) "
        + "FROM CONTABIL_EMPENHO E "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
        + " AND E.ID_EXERCICIO = " + Global.exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') "
        + "AND E.ID_FORNECEDOR = " + id_fornecedor);

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
        
    }
    
    /**
     * Liquidations on current-exercise commitments of types EMO, EOA, SEO and SOA; the
     * commitment's exercise decides inclusion.
     */
    public double getLiquidada( int id_fornecedor ) {        
        String sql = (""
        + "SELECT SUM(L.VALOR) "
        + "FROM CONTABIL_EMPENHO E "
        + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
        + " AND E.ID_EXERCICIO = " + Global.exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
        + "AND E.ID_FORNECEDOR = " + id_fornecedor);

        System.out.println(sql);

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Payments made in the current exercise on all seven commitment types, so payments of
     * prior-year EMR, SER and SRA commitments made this year are counted here.
     */
    public double getPagamento( int id_fornecedor ) {        
        String sql = (""
        + "SELECT SUM(P.VALOR) "
        + "FROM CONTABIL_EMPENHO E "
        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(contabil.Global.Orgao.id)
        + " AND P.ID_EXERCICIO = " + Global.exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') "
        + "AND E.ID_FORNECEDOR = " + id_fornecedor);

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    

        
    /**
     * One report line. JRBeanCollectionDataSource reads it through its getters, so field names
     * must match the template's fields. Total fields are filled only on a supplier's first row and
     * on the fallback line; other rows keep 0.
     */
    public class Tabela {
        
        private String empenho;
        /**
         * Holds the "Fornecedor: " prefixed label, not the bare name; cod_fornecedor below
         * likewise holds the "Código: " prefixed id.
         */
        private String fornecedor;
        private String exercicio;
        private String historico;
        private String data;   

        /**
         * resto is the prior-year balance before subtracting prior-year cancellations.
         */
        private double resto;

        /**
         * valor is set for ORDEM 0, 1 and 3, paga for the other orders, and divida is the running
         * supplier debt after this line.
         */
        private double valor;
        private double paga;
        private double divida;
        private double saldo_anterior;
        private double saldo_pagar;     // saldo
        /**
         * Balance computed with liquidated amounts instead of committed ones.
         */
        private double saldo_liquidado;

        private double cancelado;
        private double empenhado;
        private double pagamento;
        private double liquidada;

        /**
         * Set on every line to the current supplier's saldo.
         */
        private double total;

        private String documento;
        private String cod_fornecedor;
        
        
        /**
         * Nothing is initialised, so unset numeric fields read as 0 and unset text fields as null.
         */
        public Tabela() {
            
        }
        
        
        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getPaga() {
            return paga;
        }

        public void setPaga(double paga) {
            this.paga = paga;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public double getSaldo_anterior() {
            return saldo_anterior;
        }

        public void setSaldo_anterior(double saldo_anterior) {
            this.saldo_anterior = saldo_anterior;
        }

        public double getSaldo_pagar() {
            return saldo_pagar;
        }

        public void setSaldo_pagar(double saldo_pagar) {
            this.saldo_pagar = saldo_pagar;
        }

        public double getCancelado() {
            return cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
        }

        public double getPagamento() {
            return pagamento;
        }

        public void setPagamento(double pagamento) {
            this.pagamento = pagamento;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public double getLiquidada() {
            return liquidada;
        }

        public void setLiquidada(double liquidada) {
            this.liquidada = liquidada;
        }

        public double getResto() {
            return resto;
        }

        public void setResto(double resto) {
            this.resto = resto;
        }

        public double getSaldo_liquidado() {
            return saldo_liquidado;
        }

        public void setSaldo_liquidado(double saldo_liquidado) {
            this.saldo_liquidado = saldo_liquidado;
        }

        public String getCod_fornecedor() {
            return cod_fornecedor;
        }

        public void setCod_fornecedor(String cod_fornecedor) {
            this.cod_fornecedor = cod_fornecedor;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }
        
    }
    
}
