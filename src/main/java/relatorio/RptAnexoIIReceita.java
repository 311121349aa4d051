/*
 * Builds and shows or prints a revenue report laid out by the six levels of the revenue
 * classification, from categoria down to subalínea. The constructor stores the filters and opens a
 * progress dialog. exibirRelatorio then calls getDados, which runs one grouped query and builds
 * one Receita bean per row with running totals for every level. For each row and level, getDados
 * also calls getOrcada and getExcesso to fetch the budgeted and excess sums. exibirRelatorio loads
 * the órgão header data, fills the compiled Jasper report with those beans and parameters, and
 * either opens a viewer or sends the report straight to the printer.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

/**
 * One instance serves one report run. The progress dialog opened in the constructor is only
 * disposed at the end of exibirRelatorio, so exibirRelatorio is expected to follow construction.
 */
public class RptAnexoIIReceita{

    /**
     * Database access used for every query here: the órgão header, the main grouped query and the
     * per-level budget and excess sums.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Órgão id. It is quoted into the header lookup and into getOrcada's filter. An empty string
     * suppresses the "orgao" report parameter.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Appended to the main query's WHERE right after "C.NIVEL = 0" and before where. It is empty
     * unless set elsewhere.
     */
    private String cmd = "";
    /**
     * Raw SQL fragment appended after "C.NIVEL = 0" in the main query and in getExcesso. It must
     * therefore be empty or begin with a conjunction such as " and ...".
     */
    private String where = "";
    /**
     * The period bounds are only used to build the report subtitle. Filtering by date has to come
     * through where.
     */
    private String data1;
    private String data2;

    /**
     * Shows the progress dialog at once, so construct this on a thread that may touch Swing
     * components.
     */
    public RptAnexoIIReceita(Acesso a, String orgao, Boolean visualizar, String where, String data1, String data2) {
        this.acesso = a;
        this.orgao = orgao;
        this.where = where;
        this.data1 = data1;
        this.data2 = data2;
        ver_tela = visualizar;

        progress = new DlgProgresso (null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint, so the label is drawn before the long-running queries block
        // the calling thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Fetches the rows first, which drives the progress bar, and then the header data. Any failure
     * while filling or printing shows an error dialog. The progress dialog is disposed on both
     * paths.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = "";
        String estado = "";
        String sql = null;

        // Does all the database work for the body. This can mean many queries, because getDados
        // issues two extra queries per level for each result row.
        List dados =  getDados();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        // Footer text, made of the user name followed by today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        byte[] brasao_bytes = null;
        String strorg = null;
        // Reads the órgão's id, name, coat of arms, city and state for the header.
        sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao);
        ResultSet qry = acesso.getQuery(sql);
        try{
            // The result of next() is not checked. When no row exists, the getString call throws,
            // the catch logs the error, and the header values stay empty or null.
            qry.next();
            // Formats the id with the "##.##.##" mask, then appends the name, giving a label such
            // as "01.02.03 - name".
            strorg = Util.mascarar("##.##.##",qry.getString(1));
            strorg += " - " + qry.getString(2);
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        }catch (Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without stored image bytes the icon stays empty, so "logo" receives that icon's image
        // rather than a decoded picture.
        if (brasao_bytes != null) brasao.setImage( Toolkit.getDefaultToolkit().createImage( brasao_bytes ) );

        Map parametros = new HashMap();

        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        // The period subtitle is set only when both dates are non-null and neither equals the
        // blank masked pattern. Otherwise the subtitle stays empty.
        String subTitulo="";
        if (data1 != null && !data1.equals("  /  /    ") &&
            data2 != null && !data2.equals("  /  /    ")) {
            subTitulo += "Período: "+data1+" a "+data2;
        }

        parametros.put("subTitulo", subTitulo);
        // The label is passed only for a non-empty órgão id. If the lookup failed, strorg may
        // still be null here.
        if (!orgao.equals("")) parametros.put("orgao", strorg);
        if (brasao_bytes != null) parametros.put("img", gif_data);

        JasperPrint impressao = null;
        try {
            // Loads the compiled report from the classpath and fills it from the Receita beans.
            // Each bean getter, such as getVal1 or getOrc6, becomes a field the template can read.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoIIreceita.jasper"), parametros, ds);

            // Passing false to the viewer keeps the application running when the viewer window is
            // closed.
            if (ver_tela){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }else{
                // The dialog is hidden before printing. The viewer path leaves it until the
                // dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();

    }

    /**
     * Returns one Receita per query row, in the reverse of the query's descending order, so the
     * list ends up in ascending code order. Each bean carries the accumulated value plus the
     * budget and excess sums for all six levels of that row.
     */
    public List getDados() {
        List dados = new ArrayList();
        // Walks parent links from level 0 down to level 6 and sums the posted revenue values,
        // grouped down to the subalínea. Columns 0 to 5 are the "id - name" labels, column 6 is
        // the sum, and columns 7 to 12 are the raw ids of each level, used later for the per-level
        // lookups.
        String sql =
                "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"+
                "SC.ID_RECEITA || ' - ' || SC.NOME AS SUBCATEGORIA,\n"+
                "F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"+
                "R.ID_RECEITA || ' - ' || R.NOME AS RUBRICA,\n"+
                "A.ID_RECEITA || ' - ' || A.NOME AS ALINEA,\n"+
                "SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"+
                "sum(LR.VALOR) AS VALOR, C.ID_RECEITA, SC.ID_RECEITA, F.ID_RECEITA, R.ID_RECEITA, A.ID_RECEITA, SA.ID_RECEITA\n" +
                "FROM CONTABIL_RECEITA C\n" +
                "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n" +
                "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "WHERE C.NIVEL = 0 " + cmd + where + "\n" +
                "GROUP BY C.ID_RECEITA, C.NOME,"+"\n" +
                "SC.ID_RECEITA, SC.NOME, "+"\n" +
                "F.ID_RECEITA, F.NOME,"+"\n" +
                "R.ID_RECEITA, R.NOME,"+"\n" +
                "A.ID_RECEITA, A.NOME,"+"\n" +
                "SA.ID_RECEITA, SA.NOME"+"\n" +
                "ORDER BY 1 DESC, 2 DESC, 3 DESC, 4 DESC, 5 DESC";

        // Each element is an Object[] holding one row's columns in SELECT order.
        Vector matriz = acesso.getVector(sql);
        // The maximum is the last index, matching setProgress(i) below. An empty result sets it to
        // -1 and skips the loop.
        progress.setMaxProgress(matriz.size()-1);
        // Index 0 to 5 is one level each, from categoria to subalínea. val holds running sums of
        // column 6 within the current group of that level. orc and atu hold the values from
        // getOrcada and getExcesso.
        double[] val = new double[6];
        double[] orc = new double[6];
        double[] atu = new double[6];
        // Last label seen per level. The entries start as null, so the first row always starts a
        // new group at every level.
        String[] u = new String[6];

        // Each level compares only its own label with the previous row's label. Because rows
        // arrive sorted descending, consecutive rows with equal labels form one group.
        for (int i = 0;i<matriz.size();i++){
            progress.setProgress(i);
            Receita row = new Receita();
            Object itm[] = (Object[]) matriz.get(i);
            // A new label restarts the level's sum with this row's value. An equal label adds to
            // it. For example, two rows with values 10 then 5 under the same categoria yield
            // val[0] 10 on the first bean and 15 on the second.
            if (!itm[0].toString().equals(u[0])) {
                val[0] = Util.extrairDouble(itm[6]);
                // The budget and excess are re-queried for each row by this level's id, even when
                // the group continues. Each row therefore costs twelve extra queries.
                orc[0] = Util.extrairDouble(getOrcada("and C.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[7]))));
                atu[0] = Util.extrairDouble(getExcesso("and C.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[7]))));
                u[0] = itm[0].toString();
            } else {
                val[0] += Util.extrairDouble(itm[6]);
                orc[0] = Util.extrairDouble(getOrcada("and C.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[7]))));
                atu[0] = Util.extrairDouble(getExcesso("and C.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[7]))));
            }
            if (!itm[1].toString().equals(u[1])) {
                val[1] = Util.extrairDouble(itm[6]);
                orc[1] = Util.extrairDouble(getOrcada("and SC.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[8]))));
                atu[1] = Util.extrairDouble(getExcesso("and SC.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[8]))));
                u[1] = itm[1].toString();
            } else {
                val[1] += Util.extrairDouble(itm[6]);
                orc[1] = Util.extrairDouble(getOrcada("and SC.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[8]))));
                atu[1] = Util.extrairDouble(getExcesso("and SC.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[8]))));
            }
            if (!itm[2].toString().equals(u[2])) {
                val[2] = Util.extrairDouble(itm[6]);
                orc[2] = Util.extrairDouble(getOrcada("and F.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[9]))));
                atu[2] = Util.extrairDouble(getExcesso("and F.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[9]))));
                u[2] = itm[2].toString();
            } else {
                val[2] += Util.extrairDouble(itm[6]);
                orc[2] = Util.extrairDouble(getOrcada("and F.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[9]))));
                atu[2] = Util.extrairDouble(getExcesso("and F.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[9]))));
            }
            if (!itm[3].toString().equals(u[3])) {
                val[3] = Util.extrairDouble(itm[6]);
                orc[3] = Util.extrairDouble(getOrcada("and R.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[10]))));
                atu[3] = Util.extrairDouble(getExcesso("and R.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[10]))));
                val[3] = Util.extrairDouble(itm[6]);
                u[3] = itm[3].toString();
            } else {
                val[3] += Util.extrairDouble(itm[6]);
                orc[3] = Util.extrairDouble(getOrcada("and R.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[10]))));
                atu[3] = Util.extrairDouble(getExcesso("and R.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[10]))));
            }
            if (!itm[4].toString().equals(u[4])) {
                val[4] = Util.extrairDouble(itm[6]);
                orc[4] = Util.extrairDouble(getOrcada("and A.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[11]))));
                atu[4] = Util.extrairDouble(getExcesso("and A.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[11]))));
                u[4] = itm[4].toString();
            } else {
                val[4] += Util.extrairDouble(itm[6]);
                orc[4] = Util.extrairDouble(getOrcada("and A.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[11]))));
                atu[4] = Util.extrairDouble(getExcesso("and A.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[11]))));
            }
            if (!itm[5].toString().equals(u[5])) {
                val[5] = Util.extrairDouble(itm[6]);
                orc[5] = Util.extrairDouble(getOrcada("and SA.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[12]))));
                atu[5] = Util.extrairDouble(getExcesso("and SA.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[12]))));
                u[5] = itm[5].toString();
            } else {
                val[5] += Util.extrairDouble(itm[6]);
                orc[5] += Util.extrairDouble(getOrcada("and SA.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[12]))));
                atu[5] += Util.extrairDouble(getExcesso("and SA.ID_RECEITA = " +Util.quotarStr(Util.extrairStr(itm[12]))));
            }
            // The labels come straight from the row. The numbers are the running state of the
            // arrays at this point.
            row.setCategoria(itm[0].toString());
            row.setSubcategoria(itm[1].toString());
            row.setFonte(itm[2].toString());
            row.setRubrica(itm[3].toString());
            row.setAlinea(itm[4].toString());
            row.setSubalinea(itm[5].toString());
            row.setVal1(val[0]);
            row.setVal2(val[1]);
            row.setVal3(val[2]);
            row.setVal4(val[3]);
            row.setVal5(val[4]);
            row.setVal6(val[5]);
            row.setOrc1(orc[0]);
            row.setOrc2(orc[1]);
            row.setOrc3(orc[2]);
            row.setOrc4(orc[3]);
            row.setOrc5(orc[4]);
            row.setOrc6(orc[5]);
            row.setAtu1(atu[0]);
            row.setAtu2(atu[1]);
            row.setAtu3(atu[2]);
            row.setAtu4(atu[3]);
            row.setAtu5(atu[4]);
            row.setAtu6(atu[5]);
            // Inserting at the front reverses the order. The bean with the full group total, being
            // the last of its group in query order, ends up first in its group in the returned
            // list.
            dados.add(0,row);
        }
        return dados;
    }

    /**
     * Sums the budgeted amount of every level-6 item reachable below the level-0 record. The
     * caller's fragment narrows it to one level's id, for example "and SC.ID_RECEITA = '...'". The
     * sum is restricted to the current exercise and this órgão. The aggregate query yields a
     * single row, which is read from the first element.
     */
    public double getOrcada(String sql_where){
        String sql;
        sql = "select sum(FH.VL_ORCADA) \n" +
                "from CONTABIL_RECEITA C\n" +
                "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n" +
                "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n" +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n" +
                "where C.NIVEL = 0 " + sql_where + " and FH.ID_EXERCICIO = " + Global.exercicio +"\n"+
                "and FH.ID_ORGAO = (" + Util.quotarStr(orgao) +")";
        // Column 0 of the only row is the sum. Util.extrairDouble turns it into the returned
        // double.
        Vector v = acesso.getVector(sql);
        Object itm[] = (Object[]) v.get(0);
        return Util.extrairDouble(itm[0]);
    }

    /**
     * Follows the same level-6 chain as getOrcada, but sums the excess table's values, joined by
     * ficha, órgão and exercise. Instead of fixed exercise and órgão filters it appends the
     * instance's where fragment, so its scope follows whatever the caller put in where.
     */
    public double getExcesso(String sql_where){
        String sql;
        sql = "select sum(LR.VALOR) \n" +
                "from CONTABIL_RECEITA C\n" +
                "INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n" +
                "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n" +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_EXCESSO LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "where C.NIVEL = 0 " + sql_where + where;
        Vector v = acesso.getVector(sql);
        Object itm[] = (Object[]) v.get(0);
        return Util.extrairDouble(itm[0]);
    }

    /**
     * Report bean holding one row's six level labels and, for each level, the value, budget and
     * excess. It is an inner class, so instances are created from this report's code.
     */
    public class Receita{

        private String categoria;
        private String subcategoria;
        private String fonte;
        private String rubrica;
        private String alinea;
        private String subalinea;
        /**
         * Index 0 to 5 follows the level order from categoria to subalínea. Getter suffix N reads
         * index N-1, so getVal1 reads val[0].
         */
        private double[] val = new double[6];
        private double[] orc = new double[6];
        private double[] atu = new double[6];

        public Receita(){
        }

        /**
         * These numbered accessors exist because the report template reads each level's number
         * through its own bean property name.
         */
        public void setVal1(double val){
            this.val[0] = val;
        }

        public double getVal1(){
            return val[0];
        }

        public void setVal2(double val){
            this.val[1] = val;
        }

        public double getVal2(){
            return val[1];
        }

        public void setVal3(double val){
            this.val[2] = val;
        }

        public double getVal3(){
            return val[2];
        }

        public void setVal4(double val){
            this.val[3] = val;
        }

        public double getVal4(){
            return val[3];
        }

        public void setVal5(double val){
            this.val[4] = val;
        }

        public double getVal5(){
            return val[4];
        }

        public void setVal6(double val){
            this.val[5] = val;
        }

        public double getVal6(){
            return val[5];
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getSubcategoria() {
            return subcategoria;
        }

        public void setSubcategoria(String subcategoria) {
            this.subcategoria = subcategoria;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }
        
        public String getRubrica() {
            return rubrica;
        }

        public void setRubrica(String rubrica) {
            this.rubrica = rubrica;
        }

        public String getAlinea() {
            return alinea;
        }

        public void setAlinea(String alinea) {
            this.alinea = alinea;
        }
        
        public String getSubalinea() {
            return subalinea;
        }

        public void setSubalinea(String subalinea) {
            this.subalinea = subalinea;
        }

        /**
         * orc holds the getOrcada result of the matching level. Setter and getter N read and write
         * index N-1.
         */
        public void setOrc1(double orc){
            this.orc[0] = orc;
        }

        public double getOrc1(){
            return orc[0];
        }

        public void setOrc2(double orc){
            this.orc[1] = orc;
        }

        public double getOrc2(){
            return orc[1];
        }

        public void setOrc3(double orc){
            this.orc[2] = orc;
        }

        public double getOrc3(){
            return orc[2];
        }

        public void setOrc4(double orc){
            this.orc[3] = orc;
        }

        public double getOrc4(){
            return orc[3];
        }

        public void setOrc5(double orc){
            this.orc[4] = orc;
        }

        public double getOrc5(){
            return orc[4];
        }

        public void setOrc6(double orc){
            this.orc[5] = orc;
        }

        public double getOrc6(){
            return orc[5];
        }
        /**
         * atu holds the getExcesso result of the matching level, with the same N to N-1 index
         * mapping as val and orc.
         */
        public void setAtu1(double atu){
            this.atu[0] = atu;
        }

        public double getAtu1(){
            return atu[0];
        }

        public void setAtu2(double atu){
            this.atu[1] = atu;
        }

        public double getAtu2(){
            return atu[1];
        }

        public void setAtu3(double atu){
            this.atu[2] = atu;
        }

        public double getAtu3(){
            return atu[2];
        }

        public void setAtu4(double atu){
            this.atu[3] = atu;
        }

        public double getAtu4(){
            return atu[3];
        }

        public void setAtu5(double atu){
            this.atu[4] = atu;
        }

        public double getAtu5(){
            return atu[4];
        }

        public void setAtu6(double atu){
            this.atu[5] = atu;
        }

        public double getAtu6(){
            return atu[5];
        }
    }
}
