/*
 * Builds a year-end report over a fixed list of ledger accounts and then shows it in a viewer or
 * sends it to the printer. Each instance opens a progress dialog when constructed and closes it at
 * the end of exibirRelatorio. getRelatorio selects the accounts that have ledger entries for the
 * chosen year and organs. For each account it calls getAnterior, getCancelado and getInscricao,
 * combines their amounts and stores the result in a Tabela bean. exibirRelatorio then reads header
 * data, fills the compiled Jasper template with the beans and parameters, and displays or prints
 * the result. Every query shares the where and id_exercicio fields.
 */
package relatorio.balanco;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Meant for one use per instance, because exibirRelatorio disposes the progress dialog created by
 * the constructor.
 */
public class RptAnexoXVI {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Pasted verbatim between the parentheses of an IN clause in every ledger query, so it must be
     * a comma-separated list of organ ids that the database accepts as written.
     */
    private String where;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * default printer, because printReport is called with its print-dialog flag set to false.
     */
    private Boolean ver_tela = true;
    /**
     * Set from Global.exercicio when the object is created. The five-argument constructor
     * overrides it. It picks the year in every query, the 2013 account list in getRelatorio and
     * the 2013 account remapping in getAnterior and getCancelado.
     */
    private int id_exercicio = Global.exercicio;
    
    /**
     * Shows the progress dialog at once. Calling update with its own Graphics forces a paint
     * before the long-running queries begin. The maximum progress value is set later, in
     * getRelatorio.
     */
    public RptAnexoXVI(Dialog dlg, Acesso a, Boolean visualizar, String where) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.where = where;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the four-argument constructor, except that the report year comes from the caller
     * instead of Global.exercicio.
     */
    public RptAnexoXVI(Dialog dlg, Acesso a, Boolean visualizar, String where, int exercicio) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.where = where;
        this.id_exercicio = exercicio;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }
    
    /**
     * Calls getRelatorio first, which runs every per-account query and advances the progress bar.
     * It then reads the header data, fills the template and shows or prints it. The progress
     * dialog is disposed at the end whether or not the fill succeeds.
     */
    public void exibirRelatorio(){
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null, orgao = null;
        
        // Never returns an empty list, because getRelatorio adds a placeholder row when no account
        // matches, so the data source always holds at least one bean.
        List lista = getRelatorio(); 
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        //ver o nome do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Header data comes from the organ in Global.Orgao, not from the organs in where. If this
        // lookup fails, the error is only printed and orgao, cidade, estado and the coat of arms
        // stay null.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try{
            // Reads only the first row. The return value of next() is not checked, so an empty
            // result ends up in the catch block.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Stays an empty icon when no image bytes were read. The logo parameter below is added
        // only when bytes exist.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        //usuario atual e data do sistema
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        //info de cada orgao
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + this.where + ") order by 1";
        qry = acesso.newQuery(sql);
        String nome_orgao = "";
        try {
            while (qry.next()) {
                nome_orgao += Util.mascarar("##.##.##", qry.getString(1));
                nome_orgao += " - " + qry.getString(2) + "\n";
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Keys must match the parameter names declared in the compiled template. A key the
        // template does not declare is ignored, and a declared parameter that is missing is filled
        // as null.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("nome_orgao", nome_orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(this.id_exercicio));
        
        // Signatures are looked up for the current organ and the report year. These reads sit
        // outside any try block, so an exception here passes to the caller before the report is
        // filled.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + this.id_exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql); 
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal =  qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 =  qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 =  qry_as.getString("CARGO_ASSINA3");
        
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // The template is loaded from the classpath and filled with the header parameters and
            // the bean list built by getRelatorio.
            InputStream input = this.getClass().getResourceAsStream("/rpt/bal_anexoXVI.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
                        
            if (ver_tela) {
                // Passing false means closing the viewer does not exit the application. In this
                // branch the progress dialog stays visible until dispose below.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
            
        } catch (Exception e) {
            // Any failure while loading, filling, viewing or printing is reported in a modal error
            // dialog and printed to the console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        progress.dispose();
        
    }
    /**
     * Selects every plan account whose first nine characters are in the fixed list, grouped by
     * full id and name and ordered by id. Only accounts with ledger rows in the year and organs
     * appear. The amounts shown come from the helper queries, each matched on the full account id.
     */
    public List getRelatorio() {
        //#Anexo 16
        List lista = new ArrayList();
        String sql = 
            "select P.ID_PLANO, P.NOME, SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)\n" +
            "from CONTABIL_RAZAO R\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "where R.ID_EXERCICIO = " + id_exercicio + " and R.ID_ORGAO in (" + this.where + ")\n" +
            "and substring(P.ID_PLANO from 1 for 9) in (" +
            "'221110100', '221110201', '221110202', '221110203', '221110205', '221110206', " +
            "'221210101', '221210102', '221210103', '221210104', " +
            "'221310100', " +
            "'221410101', '221410201', '221410300', '221419800', '221419900', " +
            "'221420101', '221420201', '221429800', '221430101', '221430201', '221430300', '221439900', " +
            "'221440000', '221450000'," +
            "'222110101', '222110102', '222110199', '222110200', " +
            "'222130101', '222130103', '222130199', '222130200', " +
            "'222140101', '222140103', '222140199', '222140200', " +
            "'222150101', '222150103', '222150199', '222150200', " +
            "'222210100', '222210200', '222310100', '222310200', '222310300', " +
            "'222330100', '222330200', '222330300'," +
            "'222340100', '222340200', '222340300', '222350000', " +
            "'222410100', '222510100', '222510200', '222530100', '222530200', '222540100', '222540200', '222550000', " +
            "'222610100', '222610200', '222810000', '222830000', '222840000', '222850000', '222910000', " +
            "'223110100', '223110200', '223110300', '223110301', '223110302','223110303', '223110304', " +
            "'223210100', '223210200', " +
            "'224110100', '224110200', '224110300', '224110400', '224110500', '224110600', '224119900', '224120000', " +
            "'224130100', '224130200', '224130300', '224130400', '224130500', '224130600', '224139900', '224140000', " +
            "'224150000', '224210100', '224210200', '224210300','224210400', '224219900', " +
            "'224310100', '224310200', '224310300', '224310400', '224319900', '224320100', '224320200', '224320300', '224320400', '224329900', " +
            "'227110100', '227110200', " +
            "'227210101', '227210102', '227210103', '227210104', '227210105', '227210106', '227210107', " +
            "'227210201', '227210202', '227210203','227210204', '227210205', '227210206', " +
            "'227210301', '227210302', '227210303', '227210304', '227210305', '227210306', " +
            "'227210401', '227210402', '227210403', '227210404', '227210405', '227210598', " +
            "'227210601', " +
            "'227210701', '227210702', '227210703', '227210704', '227210798', " +
            "'227310000', '227410000', '227610000','227910000', '228110000', '228310100', '228210000', '228310200', '228410000', " +
            "'228910101', '228910102', '228910103', '228910104', " +
            "'228910201', '228910202', " +
            "'228910300', " + 
            "'228910401', '228910402', '228910403', '228910404', " +
            "'228910501', '228910502', " +
            "'228919901', '228919902', '228919903', '228919904', '228919905','228919906', '228920100')\n" +
            "group by P.ID_PLANO, P.NOME\n" +
            "ORDER BY P.ID_PLANO";
        // The 2013 list leaves out 221410101 and 221410300. In that year getAnterior and
        // getCancelado read 221430101 and 221430300 from those two accounts instead.
        if(id_exercicio == 2013){
            sql = 
            "select P.ID_PLANO, P.NOME, SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)\n" +
            "from CONTABIL_RAZAO R\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "where R.ID_EXERCICIO = " + id_exercicio + " and R.ID_ORGAO in (" + this.where + ")\n" +
            "and substring(P.ID_PLANO from 1 for 9) in (" +
            "'221110100', '221110201', '221110202', '221110203', '221110205', '221110206', " +
            "'221210101', '221210102', '221210103', '221210104', " +
            "'221310100', " +
            "'221410201', '221419800', '221419900', " +
            "'221420101', '221420201', '221429800', '221430101', '221430201', '221430300', '221439900', " +
            "'221440000', '221450000'," +
            "'222110101', '222110102', '222110199', '222110200', " +
            "'222130101', '222130103', '222130199', '222130200', " +
            "'222140101', '222140103', '222140199', '222140200', " +
            "'222150101', '222150103', '222150199', '222150200', " +
            "'222210100', '222210200', '222310100', '222310200', '222310300', " +
            "'222330100', '222330200', '222330300'," +
            "'222340100', '222340200', '222340300', '222350000', " +
            "'222410100', '222510100', '222510200', '222530100', '222530200', '222540100', '222540200', '222550000', " +
            "'222610100', '222610200', '222810000', '222830000', '222840000', '222850000', '222910000', " +
            "'223110100', '223110200', '223110300', '223110301', '223110302','223110303', '223110304', " +
            "'223210100', '223210200', " +
            "'224110100', '224110200', '224110300', '224110400', '224110500', '224110600', '224119900', '224120000', " +
            "'224130100', '224130200', '224130300', '224130400', '224130500', '224130600', '224139900', '224140000', " +
            "'224150000', '224210100', '224210200', '224210300','224210400', '224219900', " +
            "'224310100', '224310200', '224310300', '224310400', '224319900', '224320100', '224320200', '224320300', '224320400', '224329900', " +
            "'227110100', '227110200', " +
            "'227210101', '227210102', '227210103', '227210104', '227210105', '227210106', '227210107', " +
            "'227210201', '227210202', '227210203','227210204', '227210205', '227210206', " +
            "'227210301', '227210302', '227210303', '227210304', '227210305', '227210306', " +
            "'227210401', '227210402', '227210403', '227210404', '227210405', '227210598', " +
            "'227210601', " +
            "'227210701', '227210702', '227210703', '227210704', '227210798', " +
            "'227310000', '227410000', '227610000','227910000', '228110000', '228310100', '228210000', '228310200', '228410000', " +
            "'228910101', '228910102', '228910103', '228910104', " +
            "'228910201', '228910202', " +
            "'228910300', " + 
            "'228910401', '228910402', '228910403', '228910404', " +
            "'228910501', '228910502', " +
            "'228919901', '228919902', '228919903', '228919904', '228919905','228919906', '228920100')\n" +
            "group by P.ID_PLANO, P.NOME\n" +
            "ORDER BY P.ID_PLANO";
        }
        
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        // Setting the maximum to size minus one lets index i reach the maximum on the last row.
        // For example, with 10 rows the maximum is 9 and the loop reports 0 through 9.
        progress.setMaxProgress(qry.size()-1);
        for(int i = 0; i < qry.size(); i++){
            progress.setProgress(i);
            Object [] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            // The label is the masked account id, a space and the account name.
            tab.setNome(Util.mascarar("###.##.##.##", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
            // Each row runs four more queries: one in getAnterior, one in getCancelado and two in
            // getInscricao.
            double vl_anterior = this.getAnterior(Util.extrairStr(itm[0]));
            double vl_cancelar = this.getCancelado(Util.extrairStr(itm[0]));

            double [] val = new double[2];
            val = this.getInscricao(Util.extrairStr(itm[0]));
            tab.setVal1(vl_anterior);
            tab.setVal2(vl_cancelar);
            // getInscricao returns the year's credits in index 0 and the year's debits in index 1.
            double vl_inscricao = val[0];
            tab.setVal3(vl_inscricao);
            double vl_baixa = val[1];
            // When cancellations exist and debits are at least as large, the write-off is set to
            // zero so the cancellation is subtracted only once. Example: opening 500, credits 200,
            // cancelled 100, debits 150 gives val5 = 500 + 200 − (0 + 100) = 600. With nothing
            // cancelled and debits 150, val5 = 500 + 200 − 150 = 550.
            if (vl_baixa >= vl_cancelar && vl_cancelar > 0) {
                vl_baixa = 0;
            }
            tab.setVal4(vl_baixa);
            // Closing balance: opening plus new entries, minus write-offs and cancellations.
            tab.setVal5((vl_anterior + vl_inscricao - (vl_baixa + vl_cancelar)));
            lista.add(tab);
        }
        // The placeholder row carries only a label. Its numeric fields keep the default 0.0.
        if( qry.size() == 0){//nada consta
            Tabela tab = new Tabela();
            tab.setNome("NADA CONSTA");
            lista.add(tab);
        }

        return lista;
    }
    /**
     * Returns the opening balance, credits minus debits on month 0 rows, for the exact account id
     * across the selected organs and year.
     */
    public double getAnterior(String id) {
        //saldo de restos a pagar
        if(id_exercicio == 2013){
            // In 2013 these two accounts take their opening balance from 221410101 and 221410300,
            // which the 2013 account list in getRelatorio does not select.
            if(id.equals( "221430101")){
                id = "221410101";
            }
            else if (id.equals( "221430300")){
                id = "221410300";
            }
        }
        String sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)\n" +
            "from CONTABIL_RAZAO R\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "where R.MES = 0 and R.ID_EXERCICIO = " + this.id_exercicio + " and R.ID_ORGAO in (" + this.where + ")\n" +
            "and P.ID_PLANO = " + Util.quotarStr(id);
                
        System.out.println(sql);           
        Vector qry = acesso.getMatrizPura(sql);
        // A SUM without GROUP BY always returns exactly one row, so index 0 exists. Its value is
        // SQL NULL when no ledger rows match, and the returned number then depends on
        // Util.extrairDouble.
        Object [] lin = (Object []) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    /**
     * Sums CONTABIL_VARIACAO values for the account over the whole year and the selected organs,
     * applying the same 2013 remapping as getAnterior.
     */
    public double getCancelado(String id) {
        //saldo de restos a pagar cancelados 
        if(id_exercicio == 2013){
            if(id.equals( "221430101")){
                id = "221410101";
            }
            else if (id.equals( "221430300")){
                id = "221410300";
            }
        }
        String sql = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V \n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = V.ID_REGPLANO\n" +
            "where V.ID_EXERCICIO = " + this.id_exercicio + " AND V.ID_ORGAO in (" + this.where + ")\n" +
            "and P.ID_PLANO = " + Util.quotarStr(id);
        
        Vector qry = acesso.getMatrizPura(sql);
        Object [] lin = (Object []) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Runs two queries over the months after the opening month, 1 and up. Index 0 holds the summed
     * credits, index 1 the summed debits. Month 0 is left out because getAnterior already counts
     * it.
     */
    public double[] getInscricao(String id) {
        //inscricoes (creditos) e baixas (debitos) do exercicio
        double[] out = new double[2];
        
        String sql = "select SUM(R.VL_CREDITO)\n" +
            "from CONTABIL_RAZAO R\n" +
            "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "where R.MES > 0 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")\n" +
            "and P.ID_PLANO = " + Util.quotarStr(id);
        
        Vector qry = acesso.getMatrizPura(sql);
        Object [] lin = (Object []) qry.get(0);
        out[0] = Util.extrairDouble(lin[0]);

        sql = "select SUM(R.VL_DEBITO)\n" +
                "from CONTABIL_RAZAO R\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE R.MES > 0 and R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO IN (" + this.where + ")\n" +
                "and P.ID_PLANO = " + Util.quotarStr(id);
        
        qry = acesso.getMatrizPura(sql);
        lin = (Object []) qry.get(0);
        out[1] = Util.extrairDouble(lin[0]);
        
        return out;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the template fields must be
     * named nome and val1 to val5. Those hold the opening balance, cancellations, credits,
     * write-offs and closing balance. Being an inner class, each instance belongs to an enclosing
     * RptAnexoXVI.
     */
    public class Tabela {
        private String nome;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }

        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }
    }

}
