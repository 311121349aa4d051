/*
 * Builds a revenue report with JasperReports and either shows it on screen or prints it. The
 * constructor stores the filters and opens a progress dialog. exibirRelatorio then calls getDados,
 * which turns each revenue code that has entries with id_siops set into a Despesa bean, and looks
 * up the crest and city of a fixed organ. It fills /rpt/receitaAdmDireta2.jasper with those beans
 * and a parameter map. For each bean getDados runs two more queries, one summing deduction entries
 * and one summing forecasts, both narrowed by orgao and Global.exercicio. Build the object with
 * the full constructor first, since getDados needs its progress dialog and the no-argument
 * constructor throws.
 */
package relatorio.siops;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaAdmDireta2 {

    private Acesso acesso;
    /**
     * Shared by every step: the constructor opens it, getDados sets its range and advances it, and
     * exibirRelatorio hides it before printing and always disposes of it at the end.
     */
    private DlgProgresso progress;
    /**
     * Pasted unquoted into SQL "in (...)" clauses, so the caller must pass a comma-separated list
     * whose values are already quoted as SQL literals.
     */
    private String orgao = "";
    private String cmd = "";
    /**
     * True opens a JasperViewer window; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    private String where = "";
    /**
     * Used only in the header text, and only when periodo is true.
     */
    private String data1 = "";
    private String data2 = "";
    private double vl_empenhada = 0;
    private double vl_liquidada = 0;
    private double vl_paga = 0;
    private double sumVal5;
    /**
     * Halved with integer division to build the header when periodo is false.
     */
    private int bim;
    /**
     * Chooses the header: true shows the data1 to data2 range, false shows the bimester taken from
     * bim.
     */
    private boolean periodo;

    /**
     * The progress dialog is created and painted here, so it is already on screen while getDados
     * runs its queries.
     */
    public RptReceitaAdmDireta2(Dialog dlg, Acesso acesso, String orgao, Boolean visualizar,
                                String data1, String data2, int bim, boolean periodo) {

        this.acesso = acesso;
        this.orgao = orgao;
        this.ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.bim = bim;
        this.periodo = periodo;

        // Cria uma barra de progresso
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        // The maximum stays at zero until getDados learns the row count.
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label shows even while this thread is busy with
        // queries.
        progress.update(progress.getGraphics());

    }

    /**
     * Throws at once, so progress is never set up; only the full constructor gives a usable
     * object.
     */
    public RptReceitaAdmDireta2() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Runs the data queries first, then the crest lookup, then the fill, and ends by disposing of
     * the progress dialog on both the success and the failure path.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String sql = null;
        ResultSet qry;
        String cidade = "";
        String estado = "";

        // dados = dados que alimenta o relatorio
        // img = vetor de dados com a imagem do brasao do orgao
        // impressao = objeto JasperPrint, que representa o relatório preenchido

        byte img[] = null;
        // Runs one query per revenue code plus two per row, while updating the progress bar.
        List dados = this.getDados();

        // Jasper reads each field through the Despesa getters, so a report field needs a matching
        // public getter.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        String usuario_data = "";
        // Only the current date, formatted by Util.parseSqlToBrDate, goes into this parameter.
        usuario_data += Util.parseSqlToBrDate(new Date());

        // OBTEM O BRASAO DA ORGAO
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");

        // The organ id here is fixed and does not depend on orgao, so every report shows the
        // crest, city and state of that one organ.
        qry = acesso.getQuery(sql);

        try {
            // The return value is not checked: with no row the next getter throws, the catch
            // prints the error, img stays null, and cidade and estado stay empty.
            qry.next();
            img = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // converte o vetor de bytes para objeto Image
        ImageIcon brasao = new ImageIcon();
        // With no bytes the icon holds no image, so getImage below returns null and the report
        // gets a null logo.
        if (img != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }

        // parametros que irão aparecer no relatório
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);

        parametros.put("logo", brasao.getImage());

        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        // Example: periodo false and bim 6 print "3° Bimestre"; bim 5 prints "2° Bimestre",
        // because integer division drops the remainder.
        if (periodo) {
            parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        } else {
            parametros.put("orgao", (bim / 2) + "° Bimestre");
        }

        parametros.put("ano", Global.exercicio);

        parametros.put("total1", sumVal5);
        System.out.println(Util.parseSqlToBrFloat(sumVal5));

        // imagem do brasao da orgao
        if(img != null)
        parametros.put("img", gif_data);

        JasperPrint impressao = null;

        try {

            // The compiled template is loaded from the classpath; if it cannot be read or filled,
            // the catch below shows the error dialog instead.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/receitaAdmDireta2.jasper"), parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing so it does not stay on screen during the print job; the
                // viewer path keeps it until the dispose call below.
                progress.setVisible(false);

                // imprime direto na impressora default do sistema
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in filling, viewing or printing ends here, and the method still reaches
            // the dispose call below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * Each bean carries the code, the name, the deduction sum and the updated forecast; every
     * other numeric column is zero.
     */
    public List getDados(){
        List<Object> dados = new ArrayList<Object>();

            // Grouping by code and name gives one row per revenue of the exercise, however many
            // qualifying entries it has. A revenue with no entry whose id_siops is set does not
            // appear.
            String sql = "select cr.id_receita as idReceita, cr.nome as nome from contabil_receita cr\n" +
"inner join contabil_ficha_receita cfr on cr.id_regreceita = cfr.id_regreceita\n" +
"\n" +
"inner join contabil_lancto_receita clr on clr.id_ficha = cfr.id_ficha\n" +
"where clr.id_siops is not null\n" +
"and cr.id_exercicio = "+ Global.exercicio +"\n" +
"group by cr.id_receita, cr.nome";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The row count is read before the loop so the progress bar can be sized to the number of
        // beans about to be built.
        int i = qry.getRowCount();

        progress.setMaxProgress(i);
        System.out.println(" Tamanho da MATRIZ ->" + i);
        String nome = null;
        int progresso = 0;

        while(qry.next()) {
            progresso++;
            // Advances by one per revenue, so the bar reaches its maximum after the last row.
            progress.setProgress(progresso);
            Despesa row = new Despesa();
            row.setidReceita(qry.getString("idReceita"));

            row.setNome(qry.getString("nome"));
            // This calls the one-argument overload, which receives the row's receita code and
            // filters by the organs in orgao and Global.exercicio.
            row.setReceitaDeducoes(getReceitaDeducoes(qry.getString("idReceita")));
            // The updated forecast is filtered by the same organs.
            row.setPrevisaoAtualizada(getPrevisaoAtualizada(qry.getString("idReceita"), orgao));

            // Each of these sets a field to 0.0, the value a new Despesa already holds, so these
            // columns always print zero.
            row.setReceita(Double.valueOf("0.00"));
            row.setRenuncia(0.00);
            row.setDeducaoMunicipio(Double.valueOf("0.00"));
            row.setAplicacaoasps(Double.valueOf("0.00"));
            row.setDeducaofundeb(Double.valueOf("0.00"));
            row.setTotalGeral(Double.valueOf("0.00"));
            row.setRenuncia2(Double.valueOf("0.00"));
            row.setConstlegais(Double.valueOf("0.00"));
            row.setPercentualasps(Double.valueOf("0.00"));
            row.setDeducaofundeb2(Double.valueOf("0.00"));
            row.setGeralLiq(Double.valueOf("0.00"));
            row.setReceitasbrutas(Double.valueOf("0.00"));
            row.setOutrasDeducoes(Double.valueOf("0.00"));
            row.setRenuncia3(Double.valueOf("0.00"));
            row.setTransmun(Double.valueOf("0.00"));
            row.setCalcuasps(Double.valueOf("0.00"));
            row.setDeducaofundeb3(Double.valueOf("0.00"));
            row.setTotalGeral3(Double.valueOf("0.00"));

            // The list keeps query order, which is the order the report receives the rows in.
            dados.add(row);
        }
        return dados;

    }

    /**
     * This method sums the entries of revenue receitaId whose grandparent code starts with '9',
     * for the given organs and the global exercise. With no matching rows, SUM is null and
     * getDouble gives 0.
     */
    private double getReceitaDeducoes(String receitaId) {

        // Stays 0 if the query has no row or reading it fails, because the catch only prints.
        double receita = 0;
        String sql = "select sum(l.VALOR) as soma from CONTABIL_LANCTO_RECEITA l\n" +
"inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
"inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
"inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
"inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
"where substring(r2.ID_RECEITA from 1 for 1) = '9'\n" +
"and r.ID_RECEITA = "+ Util.quotarStr(receitaId) +"\n" +
"and l.ID_EXERCICIO = "+ Global.exercicio +"\n" +
"and l.ID_ORGAO in ("+ orgao +")";

               // The code is quoted through Util.quotarStr, but orgao goes in as given, so it must
               // already hold quoted values.
               EddyDataSource.Query qry = acesso.newQuery(sql);

        try {
            if (qry.next()) {
                receita = qry.getDouble("soma");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        
        return receita;
    }

    /**
     * This method returns the sum of the forecasts for one revenue code in the organs of orgaoId, a
     * quoted list, for the current exercise. qry.get(0) assumes the matrix always has a first row,
     * which holds for an aggregate with no GROUP BY. Util.extrairDouble turns the first column into
     * a double, including when SUM has no matching rows.
     */
    public double getPrevisaoAtualizada(String receitaId, String orgaoId){

        // The ficha and receita joins also match on exercise and organ, so a forecast counts only
        // through the ficha of its own organ and exercise.
        String sql = 
        
        "select sum(pr.VALOR) from contabil_previsao_receita pr \n" +
        "inner join contabil_ficha_receita r on r.id_ficha = pr.id_ficha and r.id_exercicio = pr.id_exercicio and pr.id_orgao = r.id_orgao\n" +
        "inner join contabil_receita re on re.id_regreceita = r.id_regreceita and re.id_exercicio = pr.id_exercicio\n" +
        "where re.id_receita = "+ Util.quotarStr(receitaId)+"\n" +
        "and pr.id_exercicio = "+Global.exercicio+"\n" +
        "and pr.id_orgao in ("+orgaoId+")";

        // The result is a Vector of rows, each an Object array of column values.
        Vector qry = acesso.getMatrizPura(sql);

            // Reads the first column of the first row, the sum; the cast expects each row to be an
            // Object array.
            Object[] lin = (Object[])qry.get(0);
            double valor = Util.extrairDouble(lin[0]);
            return valor;

   }

   /**
    * Unlike the private overload, this one sums forecast values instead of entries, requires the
    * grandparent code to start with '92', quotes orgaoId as a single value, and compares only the
    * first ten characters of the code.
    */
   public double getReceitaDeducoes(String receitaId, String orgaoId) {

         String sql = "select sum(pr.VALOR), re.id_receita from contabil_previsao_receita pr \n" +
        "inner join contabil_ficha_receita r on r.id_ficha = pr.id_ficha and r.id_exercicio = pr.id_exercicio and pr.id_orgao = r.id_orgao\n" +
        "inner join contabil_receita re on re.id_regreceita = r.id_regreceita and re.id_exercicio = pr.id_exercicio\n" +
        "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = re.ID_PARENTE\n" +
        "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
        "where substring(r2.ID_RECEITA,1,2) = '92'\n" +
        "and f.ID_ORGAO = " + Util.quotarStr(orgaoId) + "\n" +
        "and f.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "and substring(r.ID_RECEITA,1,10) = " + Util.quotarStr(receitaId);

        Vector qry = acesso.getMatrizPura(sql);

            // As in getPrevisaoAtualizada, only the first column of the first row is read, so the
            // second selected column is ignored.
            Object[] lin = (Object[])qry.get(0);
            double valor = Util.extrairDouble(lin[0]);
            return valor;

   }




    /**
     * The report reads its rows through these getters. It is a non-static inner class, so
     * instances are created only from an instance of the enclosing report, as getDados does.
     */
    public class Despesa {

        /**
         * Both getidReceita/setidReceita and getIdReceita/setIdReceita read and write this one
         * field.
         */
        private String idReceita;
        private String nome;
        private double previsaoInicial;
        private double previsaoAtualizada;
        private double receita;
        /**
         * Three accessor spellings share this field: getReceitadeducoes, getReceitaDeducoes and
         * their setters, so a value set through one is read through either.
         */
        private double receitadeducoes;
        private double previsaoInicialDeducoes;
        /**
         * Shared by getReceitabruta and getReceitaBruta and their setters.
         */
        private double  receitabruta;
        private double dedureceita;
        /**
         * Set to zero by getDados for every row, like the other columns below that it does not
         * query.
         */
        private double renuncia;
        private double deducaoMunicipio;
        private double aplicacaoasps;
        private double deducaofundeb;
        private double totalGeral;
        private double renuncia2;
        private double constlegais;
        private double percentualasps;
        private double deducaofundeb2;
        private double geralLiq;
        private double receitasbrutas;
        private double outrasDeducoes;
        private double renuncia3;
        private double transmun;
        private double calcuasps;
        private double deducaofundeb3;
        private double totalGeral3;





        public double getReceitadeducoes() {
            return receitadeducoes;
        }

        public void setReceitadeducoes(double receitadeducoes) {
            this.receitadeducoes = receitadeducoes;
        }

        public double getReceitabruta() {
            return receitabruta;
        }

        public void setReceitabruta(double receitabruta) {
            this.receitabruta = receitabruta;
        }

        public double getDedureceita() {
            return dedureceita;
        }

        public void setDedureceita(double dedureceita) {
            this.dedureceita = dedureceita;
        }

        public double getRenuncia() {
            return renuncia;
        }

        public void setRenuncia(double renuncia) {
            this.renuncia = renuncia;
        }

                        public double getDeducaofundeb() {
            return deducaofundeb;
        }

        public void setDeducaofundeb(double deducaofundeb) {
            this.deducaofundeb = deducaofundeb;
        }
 
  
        public double getDeducaoMunicipio() {
            return deducaoMunicipio;
        }

        public void setDeducaoMunicipio(double deducaomunicipio) {
            this.deducaoMunicipio = deducaomunicipio;
        }

        public double getAplicacaoasps() {
            return aplicacaoasps;
        }

        public void setAplicacaoasps(double aplicacaoasps) {
            this.aplicacaoasps = aplicacaoasps;
        }

        public double getTotalGeral() {
            return totalGeral;
        }

        public void setTotalGeral(double totalgeral) {
           this.totalGeral = totalgeral;
        }
  public double getRenuncia2() {
            return renuncia2;
        }

        public void setRenuncia2(double renuncia2) {
            this.renuncia2 = renuncia2;
        }

        public double getConstlegais() {
            return constlegais;
        }

        public void setConstlegais(double constlegais) {
            this.constlegais = constlegais;
        }

                public double getPercentualasps() {
            return percentualasps;
        }

        public void setPercentualasps(double percentualasps) {
            this.percentualasps = percentualasps;
        }

            public double getDeducaofundeb2() {
            return deducaofundeb2;
        }

        public void setDeducaofundeb2(double deducaofundeb2) {
            this.deducaofundeb2 = deducaofundeb2;
        }

        public double getGeralLiq() {
            return geralLiq;
        }

        public void setGeralLiq(double geralLiq) {
           this.geralLiq = geralLiq;
        }

         public double getReceitasbrutas() {
            return receitasbrutas;
        }

        public void setReceitasbrutas(double receitasbrutas) {
           this.receitasbrutas = receitasbrutas;
        }

         public double getOutrasDeducoes() {
            return outrasDeducoes;
        }

        public void setOutrasDeducoes(double outrasdeducoes) {
           this.outrasDeducoes = outrasdeducoes;
        }

        public double getRenuncia3() {
            return renuncia3;
        }

        public void setRenuncia3(double renuncia3) {
            this.renuncia3 = renuncia3;
        }

        public double getTransmun() {
            return transmun;
        }

        public void setTransmun(double transmun) {
            this.transmun = transmun;
        }

        public double getCalcuasps() {
            return calcuasps;
        }

        public void setCalcuasps(double calcuasps) {
            this.calcuasps = calcuasps;
        }

        public double getDeducaofundeb3() {
            return deducaofundeb3;
        }

        public void setDeducaofundeb3(double deducaofundeb3) {
            this.deducaofundeb3 = deducaofundeb3;
        }
        public double getTotalGeral3() {
            return totalGeral3;
        }

        public void setTotalGeral3(double totalgeral3) {
           this.totalGeral3 = totalgeral3;
        }


        /**
         * Returns the same field as getIdReceita.
         */
        public String getidReceita() {
            return idReceita;
        }

        public void setidReceita(String idReceita) {
            this.idReceita = idReceita;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getReceita() {
            return receita;
        }

        public void setReceita(double receita) {
            this.receita = receita;
        }

        public String getIdReceita() {
            return idReceita;
        }

        public void setIdReceita(String idReceita) {
            this.idReceita = idReceita;
        }

        public double getPrevisaoInicial() {
            return previsaoInicial;
        }

        public void setPrevisaoInicial(double previsaoinicial) {
            this.previsaoInicial = previsaoinicial;
        }

        public double getPrevisaoAtualizada() {
            return previsaoAtualizada;
        }

        public void setPrevisaoAtualizada(double previsaoAtualizada) {
            this.previsaoAtualizada = previsaoAtualizada;
        }

        /**
         * Returns the same field as getReceitadeducoes; getDados fills it through
         * setReceitaDeducoes.
         */
        public double getReceitaDeducoes() {
            return receitadeducoes;
        }

        public void setReceitaDeducoes(double receitadeducoes) {
            this.receitadeducoes = receitadeducoes;
        }
        /**
         * Returns the same field as getReceitabruta; nothing in this class sets it, so it stays 0.
         */
        public double getReceitaBruta() {
            return receitabruta;
        }

        public void setReceitaBruta(double receitabruta) {
            this.receitabruta = receitabruta;
        }

        /**
         * Nothing in this class sets this field, so every row reports 0 here.
         */
        public double getPrevisaoInicialDeducoes() {
            return previsaoInicialDeducoes;
        }

        public void setPrevisaoInicialDeducoes(double previsaoInicialDeducoes) {
            this.previsaoInicialDeducoes = previsaoInicialDeducoes;
        }
    }
}
