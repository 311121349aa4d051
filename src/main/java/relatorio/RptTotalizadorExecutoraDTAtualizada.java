/*
 * Builds a Jasper report that lists, for each expense record (ficha) of the current exercise and
 * organ, the updated appropriation and the committed, liquidated and paid amounts within a date
 * period, plus the balances between them. The constructor opens one transaction and shows a
 * progress dialog. exibirRelatorio reads the organ header, calls getTotalizador, fills the
 * template with Totalizador beans and then closes the transaction. getTotalizador runs one grouped
 * query and, for each row, four SUM queries bounded by data1 and data2. Every query goes through
 * the shared transacao field, so exibirRelatorio must be the last call made on an instance.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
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

public class RptTotalizadorExecutoraDTAtualizada{

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Chooses between opening the on-screen viewer (true) and sending the filled report straight
     * to the printer (false); it starts as true.
     */
    private Boolean ver_tela = true;
    /**
     * Created in the constructor and used by every query in the class; exibirRelatorio closes it
     * when it finishes.
     */
    private EddyConnection transacao;
    /**
     * Period start as text. It appears verbatim in the "PERIODO DE ... A ..." heading and goes
     * through Util.parseSqlDate for the active database in every BETWEEN filter, so both ends of
     * the period are included.
     */
    private String data1;
    private String data2;
     
    

    /**
     * Opens the transaction and shows the progress dialog as soon as the object is built. Only the
     * minimum is set here; getTotalizador sets the maximum once it knows it. acesso is used only
     * to obtain the transaction.
     */
    public RptTotalizadorExecutoraDTAtualizada(Acesso acesso, String data1, String data2)  {       
        this.transacao = acesso.novaTransacao();
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once with the graphics it already has, so the label shows before
        // the long queries occupy the calling thread.
        progress.update(progress.getGraphics());
        this.data1 = data1;
        this.data2 = data2;
    }

    /**
     * Runs the whole report in order: organ header, row data, parameters, fill, then show or
     * print. After that it disposes the progress dialog and closes the transaction, so the
     * instance cannot run further queries.
     */
    public void exibirRelatorio(){
        String cidade, endereco, setor, estado, orgao;
        // Starting the header fields as null lets the report still fill, with an empty
        // municipality, when the organ lookup fails in the catch below.
        cidade = endereco = setor = estado =  orgao = null;
        ResultSet qry = null;
        
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO" +
            " FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        byte[] brasao_bytes = null;

        try{
            qry = transacao.createEddyStatement().executeQuery(sql);
            // The result of next() is not checked. When there is no organ row, the getters throw,
            // the catch prints the error, and the header values stay null.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        }catch (Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }finally{
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        // With no coat-of-arms bytes the icon stays empty, and its getImage() null is what reaches
        // the "logo" parameter.
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));        
        
        // Footer text in the form "user name - today's date".
        String usuario_data = Global.Usuario.nome + " - ";        
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // All per-row queries run here, before the fill. This is the slow step that the progress
        // bar tracks.
        List lista = getTotalizador();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("periodo","PERIODO DE " + data1 + " A " + data2);
        
        JasperPrint impressao = null;
        try{
            // The compiled template is loaded from the classpath. Its field names must match the
            // Totalizador getter names.
            InputStream input = getClass().getResourceAsStream("/rpt/TotalizadorExecutoraDtAtualizada.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            if(this.ver_tela){
                // Passing false means closing the viewer window does not exit the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }else{
            // The dialog is hidden before printing. printReport with false sends the job without
            // showing a print dialog.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
                
            }
            
        } catch(Exception e){
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();

        try {
            this.transacao.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Returns one Totalizador per grouped expense row of the current organ and exercise. Each row
     * adds four extra queries, for credits, commitments, liquidations and payments, all limited to
     * the period.
     */
    public List getTotalizador(){
        List listaTotalizar = new ArrayList();
        ResultSet qry1 = null;
         
        try {             
           // The largest ficha id in the exercise, across all organs, is used as the progress
           // maximum, so it only approximates the row count. For example, with a maximum id of 500
           // and 320 returned rows, the bar stops at about 64%. On an empty table MAX is NULL and
           // getInt gives 0.
           qry1 = this.transacao.createEddyStatement().executeQuery("SELECT MAX(ID_FICHA) FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = " + Global.exercicio);
            qry1.next();
            int registro = qry1.getInt(1);
          
            // Column 5 sums VL_ORCADA per group, and the group includes ID_FICHA, so each row
            // carries one ficha's budgeted amount. Column 6 is the ficha's organ, which is passed
            // to every per-ficha query.
            qry1 = this.transacao.createEddyStatement().executeQuery("SELECT FD.ID_UNIDADE, U.NOME, FD.ID_PROJETO, PJ.NOME, SUM(FD.VL_ORCADA) AS ORCADA, FD.ID_ORGAO, R.ID_DESPESA, R.NOME, FD.ID_FICHA, FD.ID_APLICACAO \n"
                    + "FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FD.ID_PROJETO\n"
                    + "INNER JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "AND FD.ID_ORGAO = PJ.ID_ORGAO AND PJ.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE\n"
                    + "AND U.ID_ORGAO = FD.ID_ORGAO AND U.ID_EXERCICIO = FD.ID_EXERCICIO\n"                    
                    + "WHERE FD.ID_EXERCICIO = " + Global.exercicio +
                    " AND U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
                    " GROUP BY FD.ID_UNIDADE, U.NOME, FD.ID_PROJETO, PJ.NOME, FD.ID_ORGAO, R.ID_DESPESA, R.NOME, FD.ID_FICHA, fd.ID_APLICACAO\n"
                    + "ORDER BY FD.ID_UNIDADE, FD.ID_PROJETO, R.ID_DESPESA\n");
          
            progress.setMaxProgress(registro);
            
            
            int i = 0;
            while(qry1.next()){
                progress.setProgress(i);
                i++;
                
                
                Totalizador total = new Totalizador();
                 // Formats the unit id with the "##.##.##" mask; the expense id below uses
                 // "#.#.##.##.##".
                 total.setIdexecutora(Util.mascarar("##.##.##", qry1.getString(1)));
                total.setExecutora(Util.extrairStr(qry1.getString(2)));
                 total.setCodigo(qry1.getString(3));
                total.setNome(Util.extrairStr(qry1.getString(4))); 
                total.setIdficha(Util.extrairStr(qry1.getString(9))); 
                total.setAplicacao(Util.extrairStr(qry1.getString(10))); 
                // Only credits dated within the period are added to the full budgeted amount. For
                // example, budgeted 1000 plus 200 of period credits gives an updated appropriation
                // of 1200.
                double total_credito = getSaldoCredito(qry1.getInt("ID_FICHA"), qry1.getString(6));
                double dotacao_atualizada = total_credito + qry1.getDouble(5);
                
                total.setIdDespesa(Util.mascarar("#.#.##.##.##", qry1.getString(7))); 
                total.setNomeDespesa(Util.extrairStr(qry1.getString(8)));
                total.setVlOrcada(dotacao_atualizada);
                // Commitments count only types EMO and EOA, while liquidations and payments also
                // include SEO and SOA.
                total.setVlEmpenhado(getEmpenhado(qry1.getInt("ID_FICHA"), qry1.getString(6)));
                // Each balance uses values already stored on the bean, so the setters must run in
                // this order. Continuing the example: committed 700 gives a balance of 500;
                // liquidated 400 leaves 300 to liquidate; paid 250 leaves 150 to pay.
                total.setVlSaldo((total.getVlOrcada() - total.getVlEmpenhado())); 
                total.setVlLiquidado(getLiquidado(qry1.getInt("ID_FICHA"), qry1.getString(6)));
                total.setVlLiquidar((total.getVlEmpenhado() - total.getVlLiquidado())); 
                total.setVlPaga(getPagamento(qry1.getInt("ID_FICHA"), qry1.getString(6)));
                total.setVlPagar((total.getVlLiquidado() - total.getVlPaga()));
                
                listaTotalizar.add(total);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }finally{
            try {
                qry1.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return listaTotalizar;
    }
    
    /**
     * Sums credit entries for one ficha and organ whose date falls in the period. The join matches
     * each credit to its ficha row by ficha, organ and exercise.
     */
    private double getSaldoCredito(int idFicha, String idOrgao) {
        ResultSet qry = null;
        String sql = "SELECT SUM(e.VALOR) FROM CONTABIL_CREDITO e\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE fh.ID_ORGAO = " + Util.quotarStr(idOrgao)
                + "\nAND E.ID_FICHA = " + idFicha
                + "\nAND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        double d = 0.0;

        try {
            qry = this.transacao.createEddyStatement().executeQuery(sql);
            // A SUM over no matching rows still returns one row holding NULL, and getDouble reads
            // NULL as 0, so a ficha with no credits adds 0.
            if (qry.next()) {
                d = qry.getDouble(1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return d;        
    }

    /**
     * Sums liquidations reached through their commitment's ID_REGEMPENHO. It filters on the
     * commitment's organ, ficha and type, but on the liquidation's own date.
     */
    public double getLiquidado(int idFicha, String idOrgao) {
        ResultSet qry = null;
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao)
                + "\nAND E.ID_FICHA = " + idFicha
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        double d = 0.0;

        try {
            qry = this.transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                d = qry.getDouble(1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return d;
    }

    /**
     * Sums payments linked to commitments of the given ficha and organ. The period applies to the
     * payment date, not the commitment date.
     */
    public double getPagamento(int idFicha, String idOrgao) {

        ResultSet qry = null;
        String sql = "SELECT SUM(P.VALOR) \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(idOrgao)
                + "\nAND E.ID_FICHA = " + idFicha
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        double d = 0.0;

        try {            
            qry = this.transacao.createEddyStatement().executeQuery(sql);            
            if (qry.next()) {
                d = qry.getDouble(1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        return d;
    }

    /**
     * Sums commitment values dated in the period for one ficha and organ, joined to the ficha row
     * on ficha, organ and exercise.
     */
    public double getEmpenhado(int idFicha, String idOrgao) {
        ResultSet qry = null;
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(idOrgao)
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "\nAND E.ID_FICHA = " + idFicha
                + "\nAND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        double d = 0.0;

        try {
            qry = this.transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                d = qry.getDouble(1);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return d;

    }

    

    /**
     * Row bean for JRBeanCollectionDataSource, which reads each report field through the matching
     * getter name, so renaming a getter changes the field name the template must use. Being an
     * inner class, it is created from inside getTotalizador.
     */
    public class Totalizador {

        private String codigo;
        private String nome;
        private String idexecutora;
        private String idficha;
        private String aplicacao;
        private String executora;
        private String idDespesa;
        private String nomeDespesa;
        /**
         * Holds the updated appropriation (budgeted plus period credits), not the originally
         * budgeted value.
         */
        private double vlOrcada;
        private double vlEmpenhado;
        /**
         * This value and the other balances (vlLiquidar, vlPagar) are computed and set by
         * getTotalizador; the bean itself derives nothing.
         */
        private double vlSaldo;
        private double vlLiquidado;
        private double vlLiquidar;
        private double vlPaga;
        private double vlPagar;


        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getIdexecutora() {
            return idexecutora;
        }

        public void setIdexecutora(String idexecutora) {
            this.idexecutora = idexecutora;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getIdDespesa() {
            return idDespesa;
        }

        public void setIdDespesa(String idDespesa) {
            this.idDespesa = idDespesa;
        }

        public String getNomeDespesa() {
            return nomeDespesa;
        }

        public void setNomeDespesa(String nomeDespesa) {
            this.nomeDespesa = nomeDespesa;
        }

        public double getVlOrcada() {
            return vlOrcada;
        }

        public void setVlOrcada(double vlOrcada) {
            this.vlOrcada = vlOrcada;
        }

        public double getVlEmpenhado() {
            return vlEmpenhado;
        }

        public void setVlEmpenhado(double vlEmpenhado) {
            this.vlEmpenhado = vlEmpenhado;
        }

        public double getVlSaldo() {
            return vlSaldo;
        }

        public void setVlSaldo(double vlSaldo) {
            this.vlSaldo = vlSaldo;
        }

        public double getVlLiquidado() {
            return vlLiquidado;
        }

        public void setVlLiquidado(double vlLiquidado) {
            this.vlLiquidado = vlLiquidado;
        }

        public double getVlLiquidar() {
            return vlLiquidar;
        }

        public void setVlLiquidar(double vlLiquidar) {
            this.vlLiquidar = vlLiquidar;
        }

        public double getVlPaga() {
            return vlPaga;
        }

        public void setVlPaga(double vlPaga) {
            this.vlPaga = vlPaga;
        }

        public double getVlPagar() {
            return vlPagar;
        }

        public void setVlPagar(double vlPagar) {
            this.vlPagar = vlPagar;
        }

        public String getIdficha() {
            return idficha;
        }

        public void setIdficha(String idficha) {
            this.idficha = idficha;
        }

        public String getAplicacao() {
            return aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }


    }
    

}
