/*
 * Builds a report of paid, liquidated and committed health-function amounts (funcao 10) per
 * expense category and element, and shows or prints it with JasperReports. The constructor opens a
 * progress dialog and loads the categories and elements of year `ano` into mapModalidade.
 * exibirRelatorio calls getDados first. getDados runs getLiquidadoResto to collect resource codes
 * into mapRecurso and rewrite each one with a leading 9. It then queries the three sums per
 * category or element and adds the element sums into the running totals. Only after that does
 * exibirRelatorio read the organ header, pass the totals as parameters and fill the template, so
 * getDados must run before the parameters are built.
 */
package relatorio.saude;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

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
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDespesasCusteadasRestosPagarCancelados {
 private Acesso acesso;
 private DlgProgresso progress;
 private String cmd = "";
 /**
  * True opens a JasperViewer window; false sends the report straight to the printer without a
  * print dialog.
  */
 private Boolean ver_tela = true;
 /**
  * The year used by every query; the constructor fills it from its parameter named bimestre.
  */
 private int ano;
 /**
  * Keys are 4-character resource prefixes found by getLiquidadoResto; values are the same codes
  * with the first digit replaced by 9.
  */
 private HashMap<String,String> mapRecurso  = new HashMap<String,String>();
 /**
  * Keys are 2-character category prefixes or 4-character element prefixes from CONTABIL_DESPESA;
  * values are their names.
  */
 private HashMap<String,String> mapModalidade  = new HashMap<String,String>();
 private int bim1;
 private int bim2;
 /**
  * Organ id list pasted raw inside SQL IN (...) clauses, so it must already be a valid quoted
  * list.
  */
 private String where;
 /**
  * Holds the last code converted by getLiquidadoResto; it stays null when that query returns no
  * rows, and getDados then emits all rows as zero.
  */
 private String recurso;
 /**
  * While null, the restos queries filter by EMP.ID_EXERCICIO with no month limit; otherwise they
  * use V.ID_EXERCICIO and months up to bim2.
  */
 private String bimestre = null;
 /**
  * Filled only by getDados and read by exibirRelatorio as report parameters; they are never reset.
  */
 private double total_empenhado = 0,total_liquidado = 0, total_pago = 0;
 
 public RptDespesasCusteadasRestosPagarCancelados(Dialog dlg, Acesso acessoRecebido, String where,Boolean visualizar, int bimestre) {
    this.acesso = acessoRecebido;
    this.ver_tela = visualizar;
    this.ano = bimestre;
    this.where = where;
    // The progress dialog stays open through loading and filling, and is disposed at the end of
    // exibirRelatorio.
    progress = new DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relat\u00f3rio...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Forces an immediate repaint so the label shows before the blocking queries below.
    progress.update(progress.getGraphics());
    // Must follow the assignment of ano, since the category query filters by exercise year.
    preencheMapModalidade();
 }
 
 public void exibirRelatorio() {
        java.io.InputStream gif_data = null;
        java.sql.ResultSet qry = null;
        String sql = null, nome = "", cidade = "", estado = "", strorg = "";
        byte[] brasao_bytes = null;
        String titulo = "";
        // Called before the parameter map is built because it accumulates total_empenhado,
        // total_liquidado and total_pago as a side effect.
        final List dados = getDados();
        final JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
        String usuario_data = "";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

         // Only the first row is read. If the query fails, the error is logged and the header
         // fields keep their empty defaults, but the report is still filled.
         qry = acesso.getQuery(sql);

        try {
            qry.next();
            
            // Formats the organ id with the ##.##.## mask before the name is appended.
            strorg = Util.mascarar("##.##.##", qry.getString(1)); 
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            nome = qry.getString(2);
            cidade = qry.getString(4);
            estado = qry.getString(5);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        final ImageIcon brasao = new ImageIcon();
        
        // Without brasao bytes the ImageIcon has no image, so the logo parameter is null.
        if (brasao_bytes != null) {           
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        
        final Map parametros = new HashMap();
        parametros.put("orgao", nome);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("titulo", "Despesa Custeada Restos a Pagar Cancelados - " + ano);
        parametros.put("total_empenhado", total_empenhado );
        parametros.put("total_liquidado", total_liquidado );
        parametros.put("total_pago", total_pago );

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        
        JasperPrint impressao = null;

        try {
            // The template is read from the classpath. Any failure here, including a missing
            // resource, ends in the error dialog below rather than propagating.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/SIOPSdespesaCusteadaRestosPagarCancelados.jasper"), parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing so it does not cover the printer output; in viewer mode
                // it stays until the dispose call below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }

        // Reached on both success and failure, since the fill exceptions are caught above.
        progress.dispose();
    }
    
    public List getDados(){
        List lista = new ArrayList();
        // Populates mapRecurso and recurso, which the rest of this method depends on.
        getLiquidadoResto();
        Map<String,String> treeMapRecurso = null;
        // A TreeMap orders keys as strings, so category "31" sorts before its elements such as
        // "3190", giving report rows in hierarchical order.
        Map<String,String> treeMapModalidade = new TreeMap<String, String>(mapModalidade);
        StringBuilder sb = new StringBuilder();
        StringBuilder sb_anterior = new StringBuilder();
        if (mapRecurso != null){
            treeMapRecurso = new TreeMap<String, String>(mapRecurso);
            // Builds two comma-separated quoted lists. sb holds the 9-prefixed codes used in the
            // queries; sb_anterior holds the original codes and is only logged.
            for(Map.Entry<String,String> itmRecurso : treeMapRecurso.entrySet()){
                 if (sb.length() > 0){
                   sb.append(", "+Util.quotarStr(itmRecurso.getValue()));
                   sb_anterior.append(", "+Util.quotarStr(itmRecurso.getKey()));
                 }else{
                   sb.append(Util.quotarStr(itmRecurso.getValue()));
                   sb_anterior.append(Util.quotarStr(itmRecurso.getKey()));
                 }
            }
        }
        
        System.out.println("Recursos Anteriores que possuem Resto = "+ sb_anterior.toString());
        System.out.println("Recursos Atual para Resto a Pagar = "+ sb.toString());
        int i = 0;
        String condicao = sb.toString();
        // One progress step per category or element row.
        progress.setMaxProgress( treeMapModalidade.size());
        for(Map.Entry<String,String> itm : treeMapModalidade.entrySet()){
            i++;
            Tabela tab = new Tabela();
            progress.setProgress(i);

            // Pads both key sizes to 8 characters. For example, "31" becomes "31000000" and "3190"
            // becomes "31900000".
            if (itm.getKey().length() == 2)
                  tab.setId_despesa(itm.getKey() + "000000");
            else
                  tab.setId_despesa(itm.getKey() + "0000");

            tab.setModalidade(itm.getValue());
            if (itm.getKey().startsWith("3390")){
                System.out.println("Pause");
            }
            // With no resource codes, condicao is empty and the query is skipped, which would
            // otherwise produce an invalid "IN ()" clause.
            double vl_pago = (condicao.length() > 0) ? getPago(itm.getKey(),condicao) : 0;
            // Every modality yields exactly one row; rows whose paid sum is zero, or with no
            // resource found, carry zeros in all three columns.
            if (recurso != null && vl_pago != 0) {
                double vl_liquidado = 0;
                double vl_empenhado = 0;

                // A negative paid sum is still shown, but liquidado and empenhado stay 0 and
                // nothing is added to the totals.
                if(vl_pago > 0){
                    if (itm.getKey().startsWith("3390")){
                        System.out.println("Pause");
                       }
                    vl_liquidado = getLiquidado(itm.getKey(),condicao);
                    vl_empenhado = getEmpenhadoRecurso(itm.getKey(),condicao);
                    // only elements (4-digit keys) go into the totals, not the categories
                    if (itm.getKey().length() > 2){
                        total_empenhado += vl_empenhado;
                        total_liquidado += vl_liquidado;
                        total_pago += vl_pago;
                    }

                }
                tab.setPago(vl_pago);
                tab.setLiquidado(vl_liquidado);
                tab.setEmpenhado(vl_empenhado);

                lista.add(tab);
            }else{
               tab.setEmpenhado(0.00);
               tab.setLiquidado(0.00);
               tab.setPago(0.00);
               lista.add(tab);
            }
        }

        return lista;
    }
    
    /**
     * Loads level 1 and level 2 expense codes of year ano, keyed by their leading 2 or 4
     * characters.
     */
    private void preencheMapModalidade(){
        //Listando as modalidades
        String sql_despesa = "SELECT D.ID_DESPESA, D.NOME, D.NIVEL FROM CONTABIL_DESPESA D WHERE\n"
                + "NIVEL IN (1, 2) AND ID_EXERCICIO = " + ano + "\n"
                + "ORDER BY ID_DESPESA";
        
        try{
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql_despesa);
            while(rs.next()){
                // For example, a level-2 row "31900000" is stored under "3190". When two rows
                // share a prefix, the later row's name replaces the earlier one.
                if (rs.getInt(3) == 1)
                    mapModalidade.put(rs.getString("ID_DESPESA").substring(0, 2), rs.getString("NOME"));
                else
                    mapModalidade.put(rs.getString("ID_DESPESA").substring(0, 4), rs.getString("NOME"));
            }
        }catch(Exception ex){
          // On failure the map keeps whatever rows were read, so the report shows fewer rows.
          ex.printStackTrace();  
        }
    }
    
    /**
     * Returns the negated sum of variation values for one expense prefix. It matches where
     * characters inicio through inicio+tamanho-1 of FD.ID_APLICACAO are in id_recurso, which must
     * already be a quoted list. The result is 0 when no row comes back.
     */
    public double getLiquidadoResto(String id_despesa, String id_recurso,int inicio,int tamanho){
        String sql="";
        EddyDataSource.Query qry;
        // The expense code is compared on exactly its own length, so "3190" matches every code
        // starting with 3190.
        int tamanho_despesa = id_despesa.length();

        // This local where shadows the field; the organ list below is read explicitly through
        // this.where.
        String where = "\nand ((PD.id_plano in ('632910000','632990000','632910100','632910200') or PC.id_plano in ('632910000','632990000','632910100','632910200') )\n)\n";

        // Keeps variations whose debit or credit plan account is in the fixed list above, for
        // function 10 and commitments of years up to ano.
        sql = "select SUM(V.VALOR) * -1 from contabil_variacao   v\n"
                + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "where " + ((bimestre == null) ? "EMP.ID_EXERCICIO" : "V.ID_EXERCICIO") + " <= " + this.ano + " AND EMP.ID_ORGAO in (" + this.where + ")\n"
                + "\nand fu.id_funcao = 10\n"
                + ((bimestre == null) ? "" : "\nAND EXTRACT(MONTH FROM V.DATA) <= " + bim2)
                + where
                + "\nAND SUBSTRING(FD.ID_APLICACAO FROM " + inicio + " FOR " + tamanho + ") IN (" + id_recurso + ")\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR "+tamanho_despesa+") IN ("+Util.quotarStr(id_despesa)+")";
            
        qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble(1);
        }

        return 0;

    }
    
     /**
      * Fills mapRecurso from the first 4 characters of FD.ID_APLICACAO on matching variations,
      * grouped and sorted ascending. The summed value in column 1 is not read.
      */
     public void getLiquidadoResto(){
        String sql="";
        EddyDataSource.Query qry;
                
        String where = "\nand ((PD.id_plano in ('632910000','632990000','632910100','632910200') or PC.id_plano in ('632910000','632990000','632910100','632910200') )\n)\n";

     sql = "select SUM(V.VALOR) * -1, SUBSTRING(FD.ID_APLICACAO FROM 1 FOR 4) AS RECURSO from contabil_variacao   v\n"
                + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "where " + ((bimestre == null) ? "EMP.ID_EXERCICIO" : "V.ID_EXERCICIO") + " <= " + this.ano + " AND EMP.ID_ORGAO in (" + this.where + ")\n"
                + "\nand fu.id_funcao = 10\n"
                + ((bimestre == null) ? "" : "\nAND EXTRACT(MONTH FROM V.DATA) <= " + bim2)
                + where
                + "\nGROUP BY 2 ORDER BY 2 ASC"; 
            
        try{
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while(rs.next()){
                // current-year resource code: first digit of the original resource replaced by 9
                recurso = "9"+rs.getString(2).substring(1);
                // For example, "1002" becomes "9002". Since the grouped code has 4 characters, the
                // cut keeps 4 characters.
                recurso = recurso.substring(0,4);
                // Any exception, including a null code, stops the loop with mapRecurso holding
                // only the rows read so far.
                mapRecurso.put(rs.getString(2),recurso);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    
    }
     
     /**
      * Sums the committed value of year-ano commitments in function 10 for the expense prefix. It
      * keeps only commitments with at least one liquidation and at least one payment under a
      * listed resource prefix.
      */
     private double getEmpenhadoRecurso(String id_despesa, String id_recurso){
         EddyDataSource.Query qry;
         int tamanho_despesa = id_despesa.length();
       // The DISTINCT subquery and the EXISTS test keep each commitment counted once, however many
       // liquidations or payments it has.
       String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
               + "INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
               + "inner join contabil_ficha_despesa fd on e.id_ficha = fd.id_ficha and e.id_exercicio = fd.id_exercicio and e.id_orgao = fd.id_orgao\n"
               + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
               + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
               + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
               + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
               + "\nAND E.ID_ORGAO IN (" + where + ")\n"
               + "AND E.ID_EXERCICIO = " + ano + "\n"
               + "AND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN (" + id_recurso + "))\n"
               + "AND EXTRACT(YEAR FROM (E.DATA)) = " + ano + "\n"
               + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR "+tamanho_despesa+") IN ("+Util.quotarStr(id_despesa)+")\n";
        qry = acesso.newQuery(sql);
        // Returns 0 when the query yields no row.
        return (qry.next()) ? qry.getDouble(1) : 0;
    }

    /**
     * Sums payments made in year ano, checked through both P.ID_EXERCICIO and the year of P.DATA.
     * They must fall under the listed 4-character resource prefixes and belong to liquidated
     * commitments whose expense code starts with id_despesa.
     */
    public double getPago(String id_despesa, String id_recurso) {
        String sql = "";
        EddyDataSource.Query qry;
        int tamanho_despesa = id_despesa.length();

        // The DISTINCT liquidation subquery keeps each payment from being repeated once per
        // liquidation. The inner join on CONTABIL_RECURSO drops fichas whose ID_APLICACAO has no
        // resource row.
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "\nAND P.ID_ORGAO IN (" + where + ")\n"
                + "AND P.ID_EXERCICIO = " + ano + "\n"

                + "AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN (" + id_recurso + ")\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") IN (" + Util.quotarStr(id_despesa) + ")\n"
                + "AND EXTRACT(YEAR FROM (P.DATA)) = " + ano + "\n";

        qry = acesso.newQuery(sql);
        return (qry.next()) ? qry.getDouble(1) : 0;
    }

    //LIQUIDADO: DESPESAS EMPENHO NO ANO QUE FORAM LIQUIDADAS
    public double getLiquidado(String id_despesa, String id_recurso) {
        // Counts liquidations dated in year ano on commitments of exercise ano that have at least
        // one payment under a listed resource prefix. EXISTS avoids repeating a liquidation per
        // payment.
        String sql = "";
        EddyDataSource.Query qry;
        int tamanho_despesa = id_despesa.length();

        sql = "SELECT SUM(L.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "\nAND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN (" + id_recurso + "))\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") IN (" + Util.quotarStr(id_despesa) + ")\n"
                + "AND EXTRACT(YEAR FROM (L.DATA)) = " + ano + "\n";
         
        qry = acesso.newQuery(sql);
        return (qry.next()) ? qry.getDouble(1) : 0;
    }

    /**
     * Row bean read by JRBeanCollectionDataSource; the template reads its properties through these
     * getters. As an inner class, it needs an instance of the enclosing report to be created.
     */
    public class Tabela {
        private String id_despesa;
        private String modalidade;
        /**
         * Boxed Double values; getDados sets liquidado, empenhado and pago on every row, so none
         * reaches the report as null.
         */
        private Double liquidado;
        private Double empenhado ;
        private Double pago;
        private String id_categoria;
        
        
        public String getId_despesa() {
            return id_despesa;
        }

        public void setId_despesa(String id_despesa) {
            this.id_despesa = id_despesa;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public Double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(Double liquidado) {
            this.liquidado = liquidado;
        }

        public Double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(Double empenhado) {
            this.empenhado = empenhado;
        }

        public Double getPago() {
            return pago;
        }

        public void setPago(Double pago) {
            this.pago = pago;
        }

        public String getId_categoria() {
            return id_categoria;
        }

        public void setId_categoria(String id_categoria) {
            this.id_categoria = id_categoria;
        }
    }
}
