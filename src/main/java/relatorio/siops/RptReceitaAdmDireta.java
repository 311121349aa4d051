/*
 * Builds one row of revenue figures per receita code and fills a compiled Jasper report with them.
 * The constructor stores the organ list, the period choice and the output choice, and it shows a
 * progress dialog. exibirRelatorio then calls getDados. getDados runs one grouping query for the
 * receita codes, then separate sum queries for each code, and stores the results in a Despesa
 * bean. Every query pastes the organ list held in orgao into an IN clause and is limited to
 * Global.exercicio. getDados advances the progress dialog and exibirRelatorio disposes it at the
 * end, so one exibirRelatorio call per instance is the expected use.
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

/**
 * Builds a Jasper report of revenue per receita code for the current exercise and the organs in
 * orgao, a quoted list such as '020000','030000', opened in a viewer or sent straight to the
 * printer.
 */
public class RptReceitaAdmDireta {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Pasted verbatim into the IN clause of every query, so it must already be a comma-separated
     * list of quoted organ ids.
     */
    private String orgao = "";
    private String cmd = "";
    /**
     * When true, the filled report opens in a JasperViewer. When false, it goes straight to the
     * printer without a print dialog.
     */
    private Boolean ver_tela = true;
    private String where = "";
    /**
     * data1 and data2 only appear as text in the header when periodo is true. No query filters by
     * them.
     */
    private String data1="";
    private String data2="";
    private double vl_empenhada = 0;
    private double vl_liquidada = 0;
    private double vl_paga = 0;
    private double sumVal5;
    /**
     * bim and periodo only choose the header text in exibirRelatorio. Neither affects the figures
     * that getDados reads.
     */
    private int bim;
    private boolean periodo;
      
   
    /**
     * Stores the arguments and shows the progress dialog at once, painting it through update so
     * its text appears before the queries start. The dialog's maximum stays 0 until getDados
     * learns the row count.
     */
    public RptReceitaAdmDireta(Dialog dlg, Acesso a, String orgao, Boolean visualizar, String data1, String data2, int bim, boolean periodo) {
        acesso = a;
        this.orgao = orgao;
        ver_tela = visualizar;
        
        this.data1 = data1;
        this.data2 = data2;
        this.bim = bim;
        this.periodo=periodo;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        
    }
    
    /**
     * Reads the data rows first, so the progress dialog tracks getDados before the header query
     * runs. It then fills the report, shows or prints it, and disposes the dialog.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String sql = null;
        String cidade = "";
        String estado = "";
        byte[] brasao_bytes = null;
        
        
        List dados = getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
        
        String usuario_data = "";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // The header city, state and crest always come from organ 020000, whatever organs orgao
        // lists.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO \n" +
                "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr("020000");
        
        ResultSet qry = acesso.getQuery(sql);
        // Any exception while reading this row, including the one raised when there is no row, is
        // only logged. cidade and estado then stay empty and the crest stays null, and filling
        // still goes ahead.
        try {
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        }
        catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon brasao = new ImageIcon();
        // The crest image is set only when bytes were read. Otherwise logo receives the image of
        // an empty icon.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        
        Map parametros = new HashMap();
        
        
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());                    
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        
        // With periodo, the header shows the two date strings as given. Otherwise the bimester is
        // bim/2 in integer division, so a bim of 4 or 5 both print 2° Bimestre.
        if (periodo) {
            parametros.put("orgao", "PERÍODO: "+data1+" à "+data2);
        } else {
            parametros.put("orgao", bim/2+"° Bimestre");  
        }
        parametros.put("ano",Global.exercicio );
        parametros.put("total1",sumVal5);
        System.out.println(Util.parseSqlToBrFloat(sumVal5));
        
        if (brasao_bytes != null) 
        {
            parametros.put("img", gif_data);
        }
        
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath. A missing resource or a fill
            // error lands in the catch below.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receitaAdmDireta.jasper"), parametros, ds);
            
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e) {
            // Failures are shown to the user and logged, and execution still reaches the dispose
            // call below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        
        // Runs after success and after caught failures alike. The viewer was built with false, so
        // closing it does not exit the application.
        progress.dispose();
        
    }
    
    
    /**
     * Bean for one report row. JRBeanCollectionDataSource reads its values through the getters, so
     * getter names must match the template's field names. setidReceita and setIdReceita both write
     * idReceita, and setReceitabruta and setReceitaBruta both write receitabruta, so either
     * spelling stores the same value.
     */
    public class Despesa{
    	
    	private String idReceita;
        private String nome;
        private double previsaoInicial;
        private double previsaoAtualizada;
        private double receita;
        private double receitadeducoes;
        private double previsaoInicialDeducoes;
        private double receitabruta;
        private double dedureceita;
        private double renuncia;
        private double deducaoMunicipio;
        private double aplicacaoasps;
        private double deducaofundeb;
        private double totalGeral;
        private double renuncia2;
        private double constlegais;
        private double percentualasps;
        private double totalGeral2;
        private double receitasbrutas;
        private double outrasDeducoes;
        private double renuncia3;
        private double transmun;
        private double calcuasps;
        private double totalGeral3;
		
        
        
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
		public double getDeducaofundeb() {
			return deducaofundeb;
		}
		public void setDeducaofundeb(double deducaofundeb) {
			this.deducaofundeb = deducaofundeb;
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
		public double getTotalGeral2() {
			return totalGeral2;
		}
		public void setTotalGeral2(double totalgeral2) {
			this.totalGeral2 = totalgeral2;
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
		public double getTotalGeral3() {
			return totalGeral3;
		}
		public void setTotalGeral3(double totalgeral3) {
			this.totalGeral3 = totalgeral3;
		}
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
		public double getReceitaDeducoes() {
			return receitadeducoes;
		}
		public void setReceitaDeducoes(double receitadeducoes) {
			this.receitadeducoes = receitadeducoes;
		}
		public double getReceitaBruta() {
			return receitabruta;
		}
		public void setReceitaBruta(double receitabruta) {
			this.receitabruta = receitabruta;
		}
		public double getPrevisaoInicialDeducoes() {
			return previsaoInicialDeducoes;
		}
		public void setPrevisaoInicialDeducoes(double previsaoInicialDeducoes) {
			this.previsaoInicialDeducoes = previsaoInicialDeducoes;
		}
		
    }
    
    
    
    /**
     * Returns one Despesa per distinct receita code that has a ficha in the given organs and the
     * current exercise. Each row then costs five more queries, so run time grows linearly with the row
     * count.
     */
    public List getDados() {
        List dados = new ArrayList();
        
        String sql = "select cr.id_receita as idReceita, cr.nome as nome \n" +
                "from contabil_receita cr \n" +
                "inner join contabil_ficha_receita cfr on cr.id_regreceita = cfr.id_regreceita \n" +
                "where cr.id_exercicio = " + Global.exercicio + "\n" +
                "and cfr.id_orgao in (" + orgao + ")\n"+
                "group by cr.id_receita, cr.nome ";
        
        // Grouping by both id and name yields one row per pair, so a code stored with two
        // different names would give two rows.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // The row count becomes the progress maximum, so each loop pass advances the bar by
        // exactly one.
        int i=qry.getRowCount();
        progress.setMaxProgress(i);
        System.out.println(" Tamanho da MATRIZ ->"+i);
		String idReceita=null;
		String nome=null;
        
        int progresso = 0;
        
        while (qry.next()) {
            progresso++;
            progress.setProgress(progresso);
            
            Despesa row = new Despesa();
            
            
            row.setidReceita(qry.getString("idReceita"));
            row.setNome(qry.getString("nome"));
            // getReceitaBruta sums the revenue entries of this receita code outside the 9 group
            // for the whole of the given organs.
            row.setReceitaBruta(getReceitaBruta(qry.getString("idReceita")));
            row.setReceitaDeducoes(getReceitaDeducoes(qry.getString("idReceita")));
            row.setPrevisaoInicial(getPrevisaoInicial(qry.getString("idReceita"), orgao));
            row.setPrevisaoAtualizada(getPrevisaoAtualizada(qry.getString("idReceita"), orgao));
            row.setPrevisaoInicialDeducoes(getPrevisaoInicialDeducoes(qry.getString("idReceita"), orgao));
            // Only the fields filled by the helper queries carry data. Receita, the renuncia
            // fields and the remaining totals are fixed at zero.
            row.setReceita(Double.valueOf("0.00"));
            row.setRenuncia(0.00);
            row.setDeducaoMunicipio(Double.valueOf("0.00"));
            row.setAplicacaoasps(Double.valueOf("0.00"));
            // deducaofundeb is stored for the template but is not part of totalGeral below.
            row.setDeducaofundeb(getDeducaofundeb(qry.getString("idReceita"), orgao));
            // Must stay after the setters above because it reads back the stored values. Renuncia
            // is 0, so with previsaoInicial 1000, previsaoInicialDeducoes 200, previsaoAtualizada
            // 50 and receitaBruta 800 the total is 2050. receitaDeducoes is not included.
            row.setTotalGeral(row.getPrevisaoInicial()+row.getPrevisaoInicialDeducoes()+row.getRenuncia()+row.getPrevisaoAtualizada()+row.getReceitaBruta());
            
            row.setRenuncia2(Double.valueOf("0.00"));
            row.setConstlegais(Double.valueOf("0.00"));
            row.setPercentualasps(Double.valueOf("0.00"));
            row.setTotalGeral2(Double.valueOf("0.00"));
            row.setReceitasbrutas(Double.valueOf("0.00"));
            row.setOutrasDeducoes(Double.valueOf("0.00"));
            row.setRenuncia3(Double.valueOf("0.00"));
            row.setTransmun(Double.valueOf("0.00"));
            row.setCalcuasps(Double.valueOf("0.00"));
            row.setTotalGeral3(Double.valueOf("0.00"));
            
            dados.add(row); 
        }
        
        return dados;
    } 
    
    
   
    /**
     * Sums CONTABIL_LANCTO_RECEITA values for fichas whose code equals receitaId. It follows
     * ID_PARENTE two levels up and keeps only grandparent codes not starting with 9. The inner
     * joins drop any code that lacks two ancestor levels. Errors are logged and yield 0.
     */
    private double getReceitaBruta(String receitaId) {
        double receita = 0;
        
        String sql = "select sum(l.VALOR) as soma from CONTABIL_LANCTO_RECEITA l\n" +
                "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                "where substring(r2.ID_RECEITA from 1 for 1) <> '9'\n" +
                "and r.ID_RECEITA = "+Util.quotarStr(receitaId)+"\n" +
                "and l.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and l.ID_ORGAO in ("+orgao+")";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        try {
            if (qry.next())
                receita = qry.getDouble("soma");
        }
        catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        
        return receita;
    }
    
    
    /**
     * Works like getReceitaBruta, but for grandparent codes starting with 9, and only for fichas
     * with id_siops set. Errors are logged and yield 0.
     */
    private double getReceitaDeducoes(String receitaId) {
        double receita = 0;
        
        String sql = "select sum(l.VALOR) as soma from CONTABIL_LANCTO_RECEITA l\n" +
                "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                "where substring(r2.ID_RECEITA from 1 for 1) = '9'\n" +
                "and r.ID_RECEITA = "+Util.quotarStr(receitaId)+"\n" +
                "and f.id_siops is not null\n" +
                "and l.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and l.ID_ORGAO in ("+orgao+")";
        
                                                      
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        try {
            if (qry.next())
                receita = qry.getDouble("soma");
        }
        catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        
        return receita;
    }
      
    
    /**
     * Sums VL_ORCADA of the fichas for this exact code in the organs of orgaoId and the current
     * exercise, keeping grandparent codes not starting with 9. An aggregate without GROUP BY
     * returns one row, so row 0 exists even when no ficha matches. Its value may then be SQL NULL,
     * which is handed to Util.extrairDouble.
     */
    public double getPrevisaoInicial(String receitaId, String orgaoId) {
        
        String sql = "select sum(f.VL_ORCADA) from CONTABIL_FICHA_RECEITA f\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                "where substring(r2.ID_RECEITA from 1 for 1) <> '9'\n" +
                "and f.ID_ORGAO in ("+orgaoId+")\n" +
                "and f.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and r.ID_RECEITA  = "+Util.quotarStr(receitaId);
        
        Vector qry = acesso.getMatrizPura(sql);
        
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    
   
    /**
     * Works like getPrevisaoInicial, but for grandparent codes beginning with 92. receitaId is
     * compared with the first ten characters of each code, so codes sharing those ten characters
     * are summed together. A receitaId longer than ten characters matches nothing.
     */
    public Double getPrevisaoInicialDeducoes(String receitaId, String orgaoId) {
        
        String sql = "select sum(f.VL_ORCADA) from CONTABIL_FICHA_RECEITA f\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                "where substring(r2.ID_RECEITA,1,2) = '92'\n" +
                "and f.ID_ORGAO in ("+orgaoId+")\n" +
                "and f.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and substring(r.ID_RECEITA,1,10) = "+Util.quotarStr(receitaId);
        
        Vector qry = acesso.getMatrizPura(sql);
        
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    
    /**
     * Uses the same ten-character prefix match as getPrevisaoInicialDeducoes, for grandparent
     * codes beginning with 97. getDados unboxes the returned Double into a double setter.
     */
    public Double getDeducaofundeb(String receitaId, String orgaoId) {
        
        String sql = "select sum(f.VL_ORCADA) from CONTABIL_FICHA_RECEITA f\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                "where substring(r2.ID_RECEITA,1,2) = '97'\n" +
                "and f.ID_ORGAO in ("+orgaoId+")\n" +
                "and f.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and substring(r.ID_RECEITA,1,10) = "+Util.quotarStr(receitaId);
        
        Vector qry = acesso.getMatrizPura(sql);
        
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    
    /**
     * Sums CONTABIL_EXCESSO values linked to fichas of the exact code that have id_siops set, in
     * the given organs and the current exercise. Unlike the other sum queries, it applies no
     * grandparent filter, so codes of any group count.
     */
    public double getPrevisaoAtualizada(String receitaId, String orgaoId) {
        
        String sql = "select sum(e.VALOR) from CONTABIL_EXCESSO e \n" +
                "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = e.ID_FICHA and f.ID_ORGAO = e.ID_ORGAO and f.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA \n" +
                "where f.id_siops is not null and f.ID_ORGAO in ("+orgaoId+")\n" +
                "and f.ID_EXERCICIO = "+Global.exercicio+"\n" +
                "and r.ID_RECEITA  = "+Util.quotarStr(receitaId);
        
        Vector qry = acesso.getMatrizPura(sql);
        
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    
}
