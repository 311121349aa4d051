/*
 * Builds a report of withheld amounts and either shows it in the JasperReports viewer or sends it
 * straight to the printer. The constructor stores the SQL, titles, extra filter and layout type,
 * then opens a progress dialog. exibirRelatorio first calls getRelatorio, which runs the stored
 * SQL and, for each row, sums the matching CONTABIL_RETENCAO entries through getRetencao and the
 * other lookup helpers, turning each row into a Tabela bean. It then reads the public body's name,
 * state and crest, fills the parameter map, picks the compiled template by tipo and closes the
 * progress dialog at the end.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRetencao 
{
     /**
      * Database access used by the main query, the public body lookup and every per-row lookup in
      * the helper methods.
      */
     private Acesso acesso;
     
     /**
      * Created and shown by the constructor, advanced once per row in getRelatorio and disposed at
      * the end of exibirRelatorio, so the constructor must run before either method.
      */
     private DlgProgresso progress;

     /**
      * Main SQL; getRelatorio reads ID_REGEMPENHO, ID_EXTRA, TIPO_FICHA, TIPO_DESPESA, DATA,
      * NUMERO, ID_EMPENHO, ID_APLICACAO, CPF_CNPJ, PIS, NOME, ID_UNIDADE and VALOR from every row,
      * RETENCAO when tipo is not 0, and FUNCIONAL when tipo is 1.
      */
     private String cmd = "";
     /**
      * true opens the viewer window; false prints directly without a print dialog.
      */
     private Boolean ver_tela = true;

     private String titulo = "";

     private String subtitulo = "";
     
     /**
      * Appended verbatim to the getRetencao condition right after the TIPO_FICHA test, so it must
      * be empty or begin with its own connector such as " AND ...".
      */
     private String where_extra = "";

     /**
      * 0 selects retencao.jasper and leaves the retention column blank; any other value selects
      * retencaogrupo.jasper and fills it. Only the value 1 also fills the FUNCIONAL column.
      */
     private int tipo;
     
     
     /** Construtor do relatorio.
     * 
     * @param dlg Dialog pai.
     * @param acessoBd     Acesso ao banco de dados.
     * @param visualizar   Visualiza ou imprime o relatório.
     * @param sql          SQL para preencher o relatório.
     * @param titulo       Título do relatório.
     * @param subtitulo    Subtitulo do relatório.
     */
    public  RptRetencao(Dialog dlg, Acesso acessoBd, Boolean visualizar, 
            String sql, String titulo, String subtitulo, boolean mensal, String data1, String data2, int mes, 
            String where_extra, int tipo)
    {
        acesso      = acessoBd;
        ver_tela    = visualizar;
        cmd         = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.where_extra = where_extra;
        this.tipo = tipo;
        
        // Shown before any query runs; update with the dialog's own Graphics paints the label at
        // once, since the report work that follows runs on the same thread.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    
    /**
     * Executa o relatorio.
     */
    public synchronized void exibirRelatorio()
    {
        String setor = null;
        String estado = null;
        String orgao = null;
        
        // Every row and its per-row lookups are processed here, before the public body record is
        // read.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        // Obtem o registro do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    +Util.quotarStr(Global.Orgao.id);
        // Expects one row for Global.Orgao.id; the columns are read by position: 1 is NOME, 2 is
        // BRASAO and 4 is ESTADO.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        
        try
        {
            qry.next();
            
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            // On any failure the error is only printed, and orgao, estado and the crest stay null,
            // so the report is still filled, just without them.
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        // Convert a imagem do brasao
        ImageIcon brasao = new ImageIcon();
        
        // With no crest bytes the ImageIcon stays empty and the "logo" parameter receives a null
        // image.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Monta linha com informacoes sobre usuario e data
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Monta mapa de parametros
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage() );
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        // setor is never assigned, so the template always receives null for it.
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        
        // Executa o relatorio
        try
        {           
            InputStream input;
            
            // tipo 0 uses the ungrouped template; every other value uses the grouped one.
            if(tipo == 0)
                input = this.getClass().getResourceAsStream("/rpt/retencao.jasper");
            else
                input = this.getClass().getResourceAsStream("/rpt/retencaogrupo.jasper");
            
            // Any failure in loading the template, filling, viewing or printing falls to the catch
            // below, which shows a generic error and prints the stack trace.
            JasperPrint impressao =
                JasperFillManager.fillReport(input, parametros, ds); 

            if (ver_tela)
            {
                // The second argument false keeps the application running when the viewer window
                // is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
                JasperPrintManager.printReport(impressao, false);
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }

        // Runs after the catch, so the dialog closes whether or not the report was produced.
        progress.dispose();
    } 
    
    /**
     * Returns one Tabela per row of cmd; every row is kept, and the sign of its retention sum only
     * decides which value ends up in vl_retencao.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        try
        {
            ResultSet qry = acesso.createEddyStatement().executeQuery(cmd);

            // The bar's maximum is taken from the result set's fetch size.
            progress.setMaxProgress(qry.getFetchSize());
            int i = 0;
            while (qry.next())
            {
                // Advanced by the zero-based index of each row read.
                progress.setProgress( i );
                
                // Obtem o valor retido
                double vl_retencao = getRetencao(
                        qry.getString("ID_REGEMPENHO"), qry.getString("ID_EXTRA"), 
                        qry.getString("TIPO_FICHA"), where_extra);
                
                Tabela tab = new Tabela();
                
                // Maps the expense code to one letter: EMO/SEO to O, EME/SEE to E, EMR/SER to R;
                // any other code leaves it empty.
                String tipo_despesa = "";
                if(qry.getString("TIPO_DESPESA").equals("EMO") || qry.getString("TIPO_DESPESA").equals("SEO")){
                    tipo_despesa = "O";
                }else if(qry.getString("TIPO_DESPESA").equals("EME") || qry.getString("TIPO_DESPESA").equals("SEE")){
                    tipo_despesa = "E";
                }else if(qry.getString("TIPO_DESPESA").equals("EMR") || qry.getString("TIPO_DESPESA").equals("SER")){
                    tipo_despesa = "R";
                }
                // Positive sum: the sign shown follows the liquidation value.
                if(vl_retencao > 0)
                {
                    tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
                    
                    // Formats ID_EMPENHO with pattern "0000", then a slash and NUMERO with "000"
                    // when NUMERO is above 0, then a space and the expense letter.
                    if(qry.getInt("NUMERO") > 0){
                        tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+"/"+
                            Util.formatar("000", qry.getInt("NUMERO"))+" "+tipo_despesa);
                    }else{
                        tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+" "+tipo_despesa);
                    }
                    
                    tab.setCod_aplicacao(qry.getString("ID_APLICACAO"));                    
                    tab.setDocumento(getDocumento(qry.getString("ID_REGEMPENHO")));
                    tab.setCnpj(qry.getString("CPF_CNPJ"));
                    tab.setPis(qry.getString("PIS"));
                    tab.setFornecedor(qry.getString("NOME"));
                    // A null unit becomes an empty string; otherwise the code is masked as
                    // ##.##.##.
                    tab.setUnidade(qry.getString("ID_UNIDADE")==null ? "" : 
                                         Util.mascarar("##.##.##",qry.getString("ID_UNIDADE")));
                    
                    if(tipo == 0)
                        tab.setRetencao("");                   
                    else
                        tab.setRetencao(qry.getString("ID_EXTRA") + " - " + qry.getString("RETENCAO"));
                    
                    // The sign follows VALOR: for example a sum of 50 with VALOR -200 is stored as
                    // -50, and with VALOR 200 as 50.
                    if(qry.getDouble("VALOR") > 0)
                        tab.setVl_retencao(vl_retencao);                
                    else
                        tab.setVl_retencao(vl_retencao*-1);
                    
                    tab.setVl_liquidacao(qry.getDouble("VALOR"));
                    
                    if(tipo == 1)
                        tab.setFuncaoSubAtividade(qry.getString("FUNCIONAL"));
                    
                    lista.add(tab);
                }
                else
                {
                    // Negative sum: the only difference from the positive case is how the value is
                    // chosen.
                    if(vl_retencao < 0)
                    {
                        tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
    
                        if(qry.getInt("NUMERO") > 0){
                            tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+"/"+
                                    Util.formatar("000", qry.getInt("NUMERO"))+" "+tipo_despesa);
                        }else{
                            tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+" "+tipo_despesa);
                        }
                        
                        tab.setCod_aplicacao(qry.getString("ID_APLICACAO"));
                        
                        tab.setDocumento(getDocumento(qry.getString("ID_REGEMPENHO")));
                        tab.setCnpj(qry.getString("CPF_CNPJ"));
                        tab.setPis(qry.getString("PIS"));
                        tab.setFornecedor(qry.getString("NOME"));
                        tab.setUnidade(qry.getString("ID_UNIDADE")==null ? "" : 
                                         Util.mascarar("##.##.##",qry.getString("ID_UNIDADE")));
                        
                        if(tipo == 0)
                            tab.setRetencao("");                   
                        else
                            tab.setRetencao(qry.getString("ID_EXTRA") + " - " + qry.getString("RETENCAO"));
                        
                        // With a positive liquidation the negative sum is replaced by the total of
                        // the positive entries alone; for example entries +30 and -80 sum to -50,
                        // but 30 is stored. That lookup ignores where_extra and the liquidation
                        // filter.
                        if(qry.getDouble("VALOR") > 0)
                            tab.setVl_retencao(getValorPositivoRetencao(
                                qry.getString("ID_REGEMPENHO"),
                                qry.getString("ID_EXTRA"),               
                                qry.getString("TIPO_FICHA")));
                        else
                            tab.setVl_retencao(vl_retencao);            
                        
                        tab.setVl_liquidacao(qry.getDouble("VALOR"));
                        
                        if(tipo == 1)
                            tab.setFuncaoSubAtividade(qry.getString("FUNCIONAL"));
                        
                        lista.add(tab);
                    }
                    else
                    {
                        // Zero sum: a row is still added.
                        if(vl_retencao == 0)
                        {
                            tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
    
                            if(qry.getInt("NUMERO") > 0){
                                tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+"/"+
                                        Util.formatar("000", qry.getInt("NUMERO"))+" "+tipo_despesa);
                            }else{
                                tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO"))+" "+tipo_despesa);
                            }
                            tab.setCod_aplicacao(qry.getString("ID_APLICACAO"));
                            
                            tab.setDocumento(getDocumento(qry.getString("ID_REGEMPENHO")));
                            tab.setCnpj(qry.getString("CPF_CNPJ"));
                            tab.setPis(qry.getString("PIS"));
                            tab.setFornecedor(qry.getString("NOME"));
                            tab.setUnidade(qry.getString("ID_UNIDADE")==null ? "" : 
                                         Util.mascarar("##.##.##",qry.getString("ID_UNIDADE")));
                        
                            if(tipo == 0)
                                tab.setRetencao("");                   
                            else
                                tab.setRetencao(qry.getString("ID_EXTRA") + " - " + qry.getString("RETENCAO"));
                            
                            // With a positive liquidation, the sum is recomputed against the
                            // latest non-annulled liquidation by getAnulacaoRetencao, without
                            // where_extra; otherwise 0 is stored.
                            if(qry.getDouble("VALOR") > 0)
                                tab.setVl_retencao(getAnulacaoRetencao(
                                    qry.getString("ID_REGEMPENHO"),
                                    qry.getString("ID_EXTRA"),               
                                    qry.getString("TIPO_FICHA")));
                            else
                                tab.setVl_retencao(0.00);            

                            tab.setVl_liquidacao(qry.getDouble("VALOR"));
                            
                            if(tipo == 1)
                                tab.setFuncaoSubAtividade(qry.getString("FUNCIONAL"));
                            
                            lista.add(tab);
                        }
                    }
                }
                
                // Counts every row read, whichever branch was taken.
                i ++;
            }
        }
        catch(SQLException ex){Logger.getLogger(RptRetencao.class.getName()).log(Level.SEVERE, null, ex);}   
            
        return lista;
    }
    
     /*
     * Obtem o numero do documento para Tabela.getDocumento
     */
    private String getDocumento(String id)
    {
        // An empty commitment id returns an empty document without querying.
        if (id.length() == 0)
            return "";

        String sql = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = "+id;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Takes DOCUMENTO from the first matching liquidation, or an empty string when there is
        // none.
        return qry.next() ? qry.getString("DOCUMENTO") : "";
    }
    /*
     * Obtem o valor retido para Tabela.getVl_retencao
     */
    private double getRetencao(String id, String id_extra, String tipo, String where)
    {
        // An empty id yields 0 without querying.
        if (id.length() == 0)
            return 0;

        // Sums the VALOR of every retention entry for the commitment, extra and ficha type, with
        // where appended right after the type test. Only entries whose ID_LIQUIDACAO is at or
        // after the latest liquidation flagged ANULACAO = 'S' count, along with entries that have
        // no liquidation. For example, if liquidations 5 and 9 were annulled, only entries with
        // ID_LIQUIDACAO of 9 or more or null count. When nothing was annulled, coalesce falls back
        // to the entry's own id, so every entry counts.
        String sql = "SELECT SUM(fe.VALOR) AS TOTAL FROM CONTABIL_RETENCAO fe \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = FE.ID_REGEMPENHO \n"
                + "WHERE fe.ID_REGEMPENHO = "+id+" AND fe.ID_EXTRA = "+id_extra+"\n"
                + "AND fe.TIPO_FICHA = "+Util.quotarStr(tipo)+where
                +"\nand (fe.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from \n" +
                 "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = fe.ID_REGEMPENHO and \n" +
                 "LL.ANULACAO = 'S'), fe.ID_LIQUIDACAO) or fe.ID_LIQUIDACAO is null)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // Returns 0 when the query yields no row.
        return qry.next() ? qry.getDouble("TOTAL") : 0;
    }

    /*
     * Obtem o valor retido para Tabela.getVl_retencao
     */
    private double getAnulacaoRetencao(String id, String id_extra, String tipo)
    {
        if (id.length() == 0)
            return 0;

        // Same sum as getRetencao but without the extra filter, measured from the latest
        // liquidation whose ANULACAO is not 'S'; with none, coalesce again lets every entry
        // through.
        String sql = "SELECT SUM(fe.VALOR) AS TOTAL FROM CONTABIL_RETENCAO fe \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = FE.ID_REGEMPENHO \n"
                + "WHERE fe.ID_REGEMPENHO = "+id+" AND fe.ID_EXTRA = "+id_extra+"\n"
                + "AND fe.TIPO_FICHA = "+Util.quotarStr(tipo)
                +"\nand (fe.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from \n" +
                 "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = fe.ID_REGEMPENHO and \n" +
                 "LL.ANULACAO <> 'S'), fe.ID_LIQUIDACAO) or fe.ID_LIQUIDACAO is null)";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        return qry.next() ? qry.getDouble("TOTAL") : 0;
    }

    /*
     * Obtem o valor retido para Tabela.getVl_retencao
     */
    private double getValorPositivoRetencao(String id, String id_extra, String tipo)
    {
        if(id.length() == 0)
            return 0;

        // Sums only the positive retention entries for the commitment, extra and ficha type, with
        // no extra filter and no liquidation cut-off.
        String sql = "SELECT SUM(fe.VALOR) AS TOTAL FROM CONTABIL_RETENCAO fe \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = FE.ID_REGEMPENHO \n"
                + "WHERE fe.ID_REGEMPENHO = "+id+" AND fe.ID_EXTRA = "+id_extra+"\n"
                + "AND fe.TIPO_FICHA = "+Util.quotarStr(tipo)
                + "and fe.valor > 0 ";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        return qry.next() ? qry.getDouble("TOTAL") : 0;
    }


    /**
     * Row bean handed to JRBeanCollectionDataSource, which reads report fields through these
     * getters by property name, so renaming a getter changes what the template can read. As an
     * inner class, each instance is tied to the enclosing report.
     */
    public class Tabela
    {
        /**
         * Either an empty string or the unit code masked as ##.##.##.
         */
        private String unidade;
        /**
         * Commitment label built in getRelatorio from ID_EMPENHO, NUMERO and the expense letter.
         */
        private String empenho;
        private String cod_aplicacao;
        private String fornecedor;
        private String documento;
        private String pis;
        private String cnpj;
        /**
         * Already converted from the SQL date to display format by getRelatorio.
         */
        private String data;
        /**
         * Signed withheld amount; its sign and source depend on the sign of the retention sum and
         * of VALOR.
         */
        private double vl_retencao;
        private double vl_liquidacao;
        /**
         * Empty when tipo is 0; otherwise ID_EXTRA, " - " and the RETENCAO column.
         */
        private String retencao;
        /**
         * Set only when tipo is 1; otherwise stays null.
         */
        private String funcaoSubAtividade;
        
        
        public String getUnidade() {
            return unidade;
        }
        
        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }
        
        public String getFuncaoSubAtividade() 
        {
            return funcaoSubAtividade;
        }

        public void setFuncaoSubAtividade(String funcaoSubAtividade) 
        {
            this.funcaoSubAtividade = funcaoSubAtividade;
        }
        
        public String getEmpenho() 
        {
            return empenho;
        }

        public void setEmpenho(String empenho) 
        {
            this.empenho = empenho;
        }

        public String getCod_aplicacao() 
        {
            return cod_aplicacao;
        }

        public void setCod_aplicacao(String cod_aplicacao) 
        {
            this.cod_aplicacao = cod_aplicacao;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getPis() {
            return pis;
        }

        public void setPis(String pis) {
            this.pis = pis;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public double getVl_retencao() {
            return vl_retencao;
        }

        public void setVl_retencao(double vl_retencao) {
            this.vl_retencao = vl_retencao;
        }

        public double getVl_liquidacao() {
            return vl_liquidacao;
        }

        public void setVl_liquidacao(double vl_liquidacao) {
            this.vl_liquidacao = vl_liquidacao;
        }

        public String getRetencao() {
            return retencao;
        }

        public void setRetencao(String retencao) {
            this.retencao = retencao;
        }
          
    }
    
}
