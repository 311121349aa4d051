/*
 * Builds a JasperReports listing of spending for each function, subfunction and program
 * combination found in the expense sheets of one year and a set of organ ids, then either shows it
 * in a viewer or prints it. exibirRelatorio first calls getRelatorio, which runs one grouping
 * query and then nine sum queries per row to fill Tabela beans. It then reads header data from the
 * organ table and fills the compiled report. The progress dialog opened by the constructor is
 * advanced by getRelatorio and disposed at the end of exibirRelatorio, so an instance is meant to
 * run exibirRelatorio once. The where text is pasted into the IN list of every query.
 */
package relatorio.balanco;

import componente.Acesso;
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnexoVI{
    
    /**
     * Database helper used for every query in this class.
     */
    private Acesso acesso;
    /**
     * Opened by the constructor, advanced per row in getRelatorio, and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Pasted unchanged inside "IN (...)" for ID_ORGAO in every query, so it must be a
     * comma-separated list of SQL values. An empty string yields "IN ()".
     */
    private String where = "";
    /**
     * True opens the report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Read from Global.exercicio when the object is created; the five-argument constructor
     * overrides it.
     */
    private int id_exercicio = Global.exercicio;
    
    public RptAnexoVI(Dialog dlg,Acesso a,String condicao, Boolean visualizar){
       acesso = a;
       where = condicao;
       ver_tela = visualizar;
       progress = new DlgProgresso(dlg,0,0);
       progress.getLabel().setText("Preparando relatório...");
       progress.setMinProgress(0);
       progress.setVisible(true);
       // Forces an immediate repaint so the label appears before the long queries run on the
       // calling thread.
       progress.update(progress.getGraphics());
    }
    
    /**
     * Same as the other constructor, but reports on the given year instead of Global.exercicio.
     */
    public RptAnexoVI(Dialog dlg,Acesso a,String condicao, Boolean visualizar, int exercicio){
       acesso = a;
       where = condicao;
       ver_tela = visualizar;
       id_exercicio = exercicio;
       progress = new DlgProgresso(dlg,0,0);
       progress.getLabel().setText("Preparando relatório...");
       progress.setMinProgress(0);
       progress.setVisible(true);
       progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio(){
        InputStream gif_data = null;
        String cidade = "";
        String estado = "";
        String setor = "";
        String sql = "";
        String strorg = "";
        // Rows are built first, so all sum queries run, and the progress bar moves, before any
        // header data is read.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        //recupera os dados do orgao atual.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Only the first row is read. If no organ matches, next() returns false, the getString
        // call throws, and the catch leaves city, state, name and crest at their empty defaults.
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;
        try{
            qry.next();
            // Formats the organ id with the ##.##.## mask, then appends " - " and the name.
            strorg = Util.mascarar("##.##.##",qry.getString(1));
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
            // The statement is closed only when every read above succeeds.
            qry.getStatement().close();
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        } 
        // Without crest bytes the icon stays empty, and the logo parameter is skipped below.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes!=null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        // Footer text: the current user's name, a dash, and today's date converted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        Map parametros = new HashMap();
        
        // Lists every selected organ, one "id - name" per line, for the report's organ header.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
        qry = acesso.getQuery(sql);
        String nome_orgao="";
        try{
            while(qry.next()){
                nome_orgao += Util.mascarar("##.##.##",qry.getString(1));
                nome_orgao += " - " + qry.getString(2) + "\n";
            }           
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        } 
        
        // Put only when bytes exist, so the template must tolerate a missing logo.
        if (brasao_bytes!=null)
          parametros.put("logo",brasao.getImage());
        parametros.put("municipio",cidade);  
        parametros.put("nome_orgao",nome_orgao); 
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("estado",estado);
        // setor is never assigned, so the report always gets an empty string here.
        parametros.put("setor",setor);
        parametros.put("exercicio",String.valueOf(id_exercicio));
        
        JasperPrint impressao = null;
        try{
           // The compiled template is loaded from the classpath. A missing resource or fill error
           // falls into the catch below.
           impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_anexoVI.jasper"),parametros,ds); 
           if (ver_tela){
               JasperViewer viewer = new JasperViewer(impressao,false);
               viewer.setVisible(true);   
           }else{
               // The progress dialog is hidden before printing. With false as the second argument,
               // JasperPrintManager prints without showing a print dialog.
               progress.setVisible(false);
               JasperPrintManager.printReport(impressao,false);
           }
        }catch(Exception e){
           // On failure the user sees an error box, and the progress dialog is still disposed
           // below.
           JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
           System.out.println("Falha ao gerar relatorio. " + e); 
        }
        progress.dispose();
    }
    
    /**
     * Runs one query that returns each distinct function, subfunction and program used by the
     * selected organs' expense sheets for the year, ordered by those ids. For each row it runs
     * nine SUM queries over commitments. There are three at each level: function (total1-3),
     * function plus subfunction (soma1-3), and function plus subfunction plus program (valor1-3).
     * The three groups select projects whose id starts with 0 or 9, with an odd digit 1-7, or with
     * an even digit 2-8. Each fourth field is the sum of its three, so tot1=100, tot2=250, tot3=50
     * gives total4=400.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
       
        String sql = "";
       
        sql =  "SELECT F.ID_FUNCAO, F.NOME AS FUNCAO, S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO, P.ID_PROGRAMA, P.NOME AS PROGRAMA ";
        sql += "FROM CONTABIL_FICHA_DESPESA FH " ;
        sql += "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO ";
        sql += "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_EXERCICIO = FH.ID_EXERCICIO ";
        sql += "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO ";
        sql += "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE ";
        sql += "WHERE FH.ID_EXERCICIO = " + id_exercicio + " AND FH.ID_ORGAO IN (" + where + ") ";
        sql += "GROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME, P.ID_PROGRAMA, P.NOME ";
        sql += "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROGRAMA ";
        
        Vector matriz = acesso.getVector(sql);
        // The maximum is size-1 so the last index reaches it. On an empty result it becomes -1 and
        // the loop body never runs.
        progress.setMaxProgress(matriz.size() - 1);
        for(int i= 0; i < matriz.size(); i++){ 
            progress.setProgress(i);
            // Columns follow the SELECT order: function id and name, subfunction id and name,
            // program id and name.
            Object[] itm = (Object[])matriz.get(i);
            double val1 = 0;
            double val2 = 0;
            double val3 = 0;
            double som1 = 0;
            double som2 = 0;
            double som3 = 0;
            double tot1 = 0;
            double tot2 = 0;
            double tot3 = 0;
            Tabela tab = new Tabela();
            tab.setId_funcao(Util.extrairStr(itm[0]));
            tab.setFuncao(Util.extrairStr(itm[1]));
            tab.setId_subfuncao(Util.extrairStr(itm[2]));
            tab.setSubfuncao(Util.extrairStr(itm[3]));
            tab.setId_programa(Util.extrairStr(itm[4]));
            tab.setPrograma(Util.extrairStr(itm[5]));
            
            //nivel, numero da funcao
            tot1 = totalFun("0,9",itm[0].toString()); 
            tot2 = totalFun("1,3,5,7",itm[0].toString());
            tot3 = totalFun("2,4,6,8",itm[0].toString());
            tab.setTotal1(Util.extrairDouble(tot1));
            tab.setTotal2(Util.extrairDouble(tot2));
            tab.setTotal3(Util.extrairDouble(tot3));
            tab.setTotal4(Util.extrairDouble(tot1+tot2+tot3));
            
            //nivel, numero da funcao, numero da subfuncao 
            som1 = totalSub("0,9",itm[0].toString(),itm[2].toString());
            som2 = totalSub("1,3,5,7",itm[0].toString(),itm[2].toString());
            som3 = totalSub("2,4,6,8",itm[0].toString(),itm[2].toString());
            tab.setSoma1(Util.extrairDouble(som1));
            tab.setSoma2(Util.extrairDouble(som2));
            tab.setSoma3(Util.extrairDouble(som3));
            tab.setSoma4(Util.extrairDouble(som1+som2+som3));
            
            //num programa, nivel, numero da funcao, numero da subfuncao
            val1 = Total(itm[4].toString(),"0,9",itm[0].toString(),itm[2].toString()); 
            val2 = Total(itm[4].toString(),"1,3,5,7",itm[0].toString(),itm[2].toString());  
            val3 = Total(itm[4].toString(),"2,4,6,8",itm[0].toString(),itm[2].toString());   
            tab.setValor1(Util.extrairDouble(val1));
            tab.setValor2(Util.extrairDouble(val2));
            tab.setValor3(Util.extrairDouble(val3));
            tab.setValor4(Util.extrairDouble(val1+val2+val3));
            lista.add(tab);
        }
        return lista;
        
    }
    
    /**
     * Bean for one report row. JRBeanCollectionDataSource reads values through these getters, so
     * the property names must match the field names declared in the bal_anexoVI template.
     */
    public class Tabela{
        private String funcao;
        private String subfuncao;
        private String programa;
        private String id_funcao;
        private String id_subfuncao;
        private String id_programa;
        /**
         * total, soma and valor hold function-, subfunction- and program-level sums respectively;
         * suffixes 1-3 follow the project-id digit groups, and 4 is their sum.
         */
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public String getPrograma() {
            return programa;
        }

        public void setPrograma(String programa) {
            this.programa = programa;
        }
        
        public String getId_funcao() {
            return id_funcao;
        }

        public void setId_funcao(String id_funcao) {
            this.id_funcao = id_funcao;
        }

        public String getId_subfuncao() {
            return id_subfuncao;
        }

        public void setId_subfuncao(String id_subfuncao) {
            this.id_subfuncao = id_subfuncao;
        }

        public String getId_programa() {
            return id_programa;
        }

        public void setId_programa(String id_programa) {
            this.id_programa = id_programa;
        }      

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }

        public double getTotal4() {
            return total4;
        }

        public void setTotal4(double total4) {
            this.total4 = total4;
        }

    }
    
    /**
     * Sums commitment values of types EMO and EOA for one function, in the current year and
     * selected organs. Only projects whose first id character falls in nivel are counted, where
     * nivel is a comma list such as "1,3,5,7".
     */
    private double totalFun(String nivel,String funcao){
        double out = 0;
        String sql = "SELECT SUM(E.VALOR) AS TOTAL FROM CONTABIL_EMPENHO E\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO \n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO \n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n" +
"INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO \n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
"AND FH.ID_EXERCICIO = " + id_exercicio + "\n" +
"AND SUBSTRING(PR.ID_PROJETO  FROM 1 FOR 1) IN (" + nivel + ") AND FH.ID_ORGAO IN (" +  where + ")";
        ResultSet qry = acesso.getQuery(sql);
        try{
            // SUM gives SQL NULL when nothing matches, and getDouble returns 0 for NULL, so an
            // empty group reports 0.
            qry.next();
            out = qry.getDouble(1);  
            qry.getStatement().close();
        }catch(Exception e){
           // On any query error the failure is only printed, and 0 is returned as the total.
           System.out.println("Falha ao obter Total. " + e); 
        }
        
        return out;
    }
    
    /**
     * Same sum as totalFun, further restricted to one subfunction id.
     */
    private double totalSub(String nivel,String funcao, String subfuncao){
        double out = 0;
        String sql = "SELECT SUM(E.VALOR) AS TOTAL \n" +
"FROM CONTABIL_EMPENHO E\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO \n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO \n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n" +
"INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO \n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
"AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n" +
"AND FH.ID_EXERCICIO = " + id_exercicio + "\n" +
"AND SUBSTRING(PR.ID_PROJETO  FROM 1 FOR 1) IN (" + nivel + ")  AND FH.ID_ORGAO IN (" + where + ")";
        ResultSet qry = acesso.getQuery(sql);
        try{
            qry.next();
            // As in totalFun, no matching commitments yields 0 rather than an error.
            out = qry.getDouble(1);  
            qry.getStatement().close();
        }catch(Exception e){
           System.out.println("Falha ao obter Total. " + e); 
        }      

        return out;
    }
    
    /**
     * Same sum as totalSub, further restricted to one program id on the expense sheet, giving the
     * finest of the three levels.
     */
    private double Total(String codigo, String nivel, String funcao, String subfuncao){
        double out = 0;
        String sql = "SELECT SUM(E.VALOR) AS TOTAL \n" +
"FROM CONTABIL_EMPENHO E\n" +
"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO \n" +
"INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO \n" +
"INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE \n" +
"INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO \n" +
"WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND F.ID_FUNCAO = " + Util.quotarStr(funcao) + "\n" +
"AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao) + "\n" +
"AND FH.ID_PROGRAMA = " + Util.quotarStr(codigo) + "\n" +
"AND FH.ID_EXERCICIO = " + id_exercicio + "\n" +
"AND SUBSTRING(PR.ID_PROJETO  FROM 1 FOR 1) IN (" + nivel + ") AND FH.ID_ORGAO IN (" + where + ")";
        ResultSet qry = acesso.getQuery(sql);
        try{
            qry.next();
            // Reads the single aggregate row. A NULL sum becomes 0, and errors also leave 0 after
            // printing a message.
            out = qry.getDouble(1);  
            qry.getStatement().close();
        }catch(Exception e){
           System.out.println("Falha ao obter Total. " + e); 
        }
        return out;
    }
    
}
