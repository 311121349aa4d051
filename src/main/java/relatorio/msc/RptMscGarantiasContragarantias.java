/*
 * Builds a four-month-period guarantees and counter-guarantees report from MSC movement data and
 * renders it with JasperReports. The constructor stores the period options and opens a progress
 * dialog. exibirRelatorio reads the organ header and exercise signatories into a parameter map,
 * hands that map to getRelatorio to add every computed figure, and then fills the compiled
 * template from a query on the current exercise to show or print it. getRelatorio walks the
 * movements returned by MovimentoMSC, sorts each signed balance into one of four period columns by
 * account prefix and reference month, and sums them into subtotals; it also asks RptMSCAnexoIII
 * for each period's revenue to derive the adjusted base and percentage. Every balance in this
 * class gets its sign through pegarValorSaldo.
 */
package relatorio.msc;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptMscGarantiasContragarantias
{
    private Acesso         acesso;
    private DlgProgresso   progress;
    /**
     * Chooses the output at the end of exibirRelatorio: true opens a viewer window and false sends
     * the report straight to the printer. The constructor also shows the progress dialog only when
     * this is true.
     */
    private Boolean        ver_tela = true;
    /**
     * Passed unchanged to MovimentoMSC.getArquivoMSCAteMes and to every RptMSCAnexoIII run, so
     * movements and revenue figures are selected with the same setting.
     */
    private boolean        isolado;
    /**
     * Controls how many revenue lookups run in getRelatorio: months 1 and 4 always, month 8 from
     * value 2 up, and month 12 only at value 3. Any period that is not looked up keeps a revenue
     * of 0.00.
     */
    private int            quad;
    /**
     * Last month handed to MovimentoMSC; it bounds the movements that getRelatorio scans.
     */
    private int            quadMesFinal;
    /**
     * Forms the report title together with the exercise year, as quadrimestre, a slash and the
     * year.
     */
    private String         quadrimestre;
    private String         refQuadrimestral;
    private List<String>   orgaos;

    private double         totalDividaAnterior = 0.00;
    private double         totalDividaQ1  = 0.00;
    private double         totalDividaQ2  = 0.00;
    private double         totalDividaQ3  = 0.00;

    /**
     * Package-visible and not assigned anywhere in this class; both are forwarded as they stand to
     * each RptMSCAnexoIII run.
     */
    int                    bim1;
    int                    bim2;

    private int previdencia  = 3;

    /**
     * Gates the fill step in exibirRelatorio. When false, the figures are still computed, but no
     * report is filled, shown or printed.
     */
    private boolean mostrarTela = true;

    /**
     * Only stores the options and prepares the progress dialog; no data is read until
     * exibirRelatorio runs. The dialog has to exist by then because getRelatorio drives its
     * progress bar while scanning movements.
     */
    public RptMscGarantiasContragarantias(Acesso acessoSistema, boolean visualizar, int quad, String quadrimestre, String refQuadrimestral, boolean isolado, int quadMesf, Dialog dlg)
    {
        this.acesso     = acessoSistema;
        this.ver_tela   = visualizar;

        this.quadrimestre     = quadrimestre;
        this.quad             = quad;
        this.refQuadrimestral = refQuadrimestral;
        this.isolado          = isolado;
        this.quadMesFinal     = quadMesf;

        // With a parent dialog, the progress window is built through the three-argument
        // constructor; otherwise it is created without an owner.
        if (dlg != null)
            this.progress = new DlgProgresso(dlg, 0, 0);
        else
            this.progress = new DlgProgresso(null);

        // The label text is set before the dialog is made visible, so the first paint already
        // shows it.
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        if(visualizar)
        	progress.setVisible(true);
        // Calls update with the dialog's own graphics to force an immediate repaint, so the label
        // is drawn before the data reads start.
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: header data first, then getRelatorio for the figures, then the Jasper
     * fill. getRelatorio must come before the fill because the template reads every figure from
     * the same parameter map. The call to getRelatorio sits outside the try block, so an exception
     * there leaves this method before the fill and before the final dispose.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Reads the name, coat of arms, city and state of the current organ; only the first
        // returned row is used.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // The return value of next() is not checked. With no row the getters fail, the catch only
        // logs, and nome_orgao, cidade, estado and brasao_bytes stay null, so the report still
        // runs with null header values.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();

        // An image is built from the stored bytes only when they are present; otherwise the logo
        // parameter carries the image of an empty icon.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer line made of the user name, a dash, and today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        parametros.put("titulo", quadrimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, "
                + "CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        // Signatories of the current exercise. The result of next() is not checked, so the reads
        // below assume that a row exists for Global.exercicio.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        // ASSINATURA3 fills the mayor fields and ASSINATURA2 fills the finance secretary fields.
        // These keys, like all the others, must match the parameter names in
        // garantiasContragarantiasValores.jasper.
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

        // Adds every computed figure to this same map before the fill below; it also disposes the
        // progress dialog when it finishes.
        getRelatorio(parametros);

        
        // The only data source is this exercise query. The template therefore gets one detail row
        // per matching exercise, while every figure comes from the parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO "
              + "WHERE ID_EXERCICIO = " + Global.exercicio;        
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
           if(mostrarTela)
           {
               // JRResultSetDataSource iterates the open ResultSet in qry, which is why qry is
               // reassigned to the exercise query just before.
               JRResultSetDataSource jrRS= new JRResultSetDataSource(qry);
               // The compiled template is loaded from the classpath. If the resource is absent the
               // fill fails, and control lands in the catch below.
               impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/garantiasContragarantiasValores.jasper"), parametros, jrRS);
               if (ver_tela)
               {
                   // The false argument keeps the application running when the viewer window is
                   // closed.
                   JasperViewer viewer = new JasperViewer(impressao, false);
                   viewer.setVisible(true);
               }
               else
               {
                   // The progress dialog is hidden first so it is not left in front during
                   // printing. printReport with false prints to the default printer without
                   // showing a print dialog.
                   progress.setVisible(false);
                   JasperPrintManager.printReport(impressao, false);
               }
            }
        }
        catch (Exception e)
        {
            // Any failure while filling, viewing or printing is shown to the user and logged; the
            // method then still reaches the dispose below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs whether the fill succeeded or failed, because the catch above does not rethrow.
        progress.dispose();
     }
    
    /**
     * Computes every numeric parameter of the report and adds it to param. Passing null still runs
     * the whole computation, but the values then go into a map created here that is not returned.
     * The method relies on the progress dialog from the constructor. Besides the movement scan it
     * runs up to four RptMSCAnexoIII reports.
     */
    public void getRelatorio(Map param)
    {
    	if(param == null)
			param = new HashMap();
		
    	// Loads the movements up to quadMesFinal. Each item carries an account, a revenue nature
    	// code, a reference month, and initial and final balances with their natures; all of these
    	// are text except the month.
    	MovimentoMSC mov = new MovimentoMSC(acesso, quadMesFinal);
    	ArrayList<MovimentoMSC.Movimento> listaMovimento = null;
			listaMovimento = mov.getArquivoMSCAteMes(isolado);
		
	    	//VALORES DOS CAMPOS da parte de GARANTIAS

	    	//Estados
		    double g12 = 0.00;
		    double g13 = 0.00;
		    //Municípios
		    double g14 = 0.00;
		    double g15 = 0.00;
		    //Entidades
		    double g16 = 0.00;
		    double g17 = 0.00;
		    //Outras Garantias
		    double g18 = 0.00;
		    double g19 = 0.00;
		    //Receita Corrente Liquida
		    double g20 = 0.00;
		    //RECEITA Corrente Líquida Ajustada para Cálculo dos Limites da Dívida
		    double g21 = 0.00;
		    //Parcela da Divida Garantida Pela União
		    double g22 = 0.00;
		    //Percentual Ajustado das Garantias
		    double g23 = 0.00;

	    	//VALORES DOS CAMPOS da parte de GARANTIAS

	    	//Estados
		    double j12 = 0.00;
		    double j13 = 0.00;
		    //Municípios
		    double j14 = 0.00;
		    double j15 = 0.00;
		    //Entidades
		    double j16 = 0.00;
		    double j17 = 0.00;
		    //Outras Garantias
		    double j18 = 0.00;
		    double j19 = 0.00;
		    //Receita Corrente Liquida
		    double j20 = 0.00;
		    //RECEITA Corrente Líquida Ajustada para Cálculo dos Limites da Dívida
		    double j21 = 0.00;
		    //Parcela da Divida Garantida Pela União
		    double j22 = 0.00;
		    //Percentual Ajustado das Garantias
		    double j23 = 0.00;

	        //VALORES DOS CAMPOS da parte de GARANTIAS

	    	//Estados
	        double m12 = 0.00;
	        double m13 = 0.00;
	        //Municípios
	        double m14 = 0.00;
	        double m15 = 0.00;
	        //Entidades
	        double m16 = 0.00;
	        double m17 = 0.00;
	        //Outras Garantias
	        double m18 = 0.00;
	        double m19 = 0.00;
	        //Receita Corrente Liquida
	        double m20 = 0.00;
	        //RECEITA Corrente Líquida Ajustada para Cálculo dos Limites da Dívida
	        double m21 = 0.00;
	        //Parcela da Divida Garantida Pela União
	        double m22 = 0.00;
	        //Percentual Ajustado das Garantias
	        double m23 = 0.00;

	        //VALORES DOS CAMPOS da parte de GARANTIAS

	    	//Estados
	        double p12 = 0.00;
	        double p13 = 0.00;
	        //Municípios
	        double p14 = 0.00;
	        double p15 = 0.00;
	        //Entidades
	        double p16 = 0.00;
	        double p17 = 0.00;
	        //Outras Garantias
	        double p18 = 0.00;
	        double p19 = 0.00;
	        //Receita Corrente Liquida
	        double p20 = 0.00;
	        //RECEITA Corrente Líquida Ajustada para Cálculo dos Limites da Dívida
	        double p21 = 0.00;
	        //Parcela da Divida Garantida Pela União
	        double p22 = 0.00;
	        //Percentual Ajustado das Garantias
	        double p23 = 0.00;
		    
		    //Estados
		    double gEstadosGarantias = 0.00;
		    double jEstadosGarantias = 0.00;
		    double mEstadosGarantias = 0.00;
		    double pEstadosGarantias = 0.00;
		    //Municípios
		    double gMunicipiosGarantias = 0.00;
		    double jMunicipiosGarantias = 0.00;
		    double mMunicipiosGarantias = 0.00;
		    double pMunicipiosGarantias = 0.00;
		    //Entidades
		    double gEntidadesGarantias = 0.00;
		    double jEntidadesGarantias = 0.00;
		    double mEntidadesGarantias = 0.00;
		    double pEntidadesGarantias = 0.00;
		    //Total
		    double gTotalGarantias = 0.00;
		    double jTotalGarantias = 0.00;
		    double mTotalGarantias = 0.00;
		    double pTotalGarantias = 0.00;
		    //RCL Ajustada
		    double gRCLAjustada = 0.00;
		    double jRCLAjustada = 0.00;
		    double mRCLAjustada = 0.00;
		    double pRCLAjustada = 0.00;
		    //% Garantia sobre a Ajustada
		    double gPorcGarantiaSobreAjustada = 0.00;
		    double jPorcGarantiaSobreAjustada = 0.00;
		    double mPorcGarantiaSobreAjustada = 0.00;
		    double pPorcGarantiaSobreAjustada = 0.00;
		    
		    
		    
		    //VALORES DOS CAMPOS da parte de CONTRAGARANTIAS

	    	//Estados
		    double g24 = 0.00;
		    double g25 = 0.00;
		    //Municípios
		    double g26 = 0.00;
		    double g27 = 0.00;
		    //Entidades
		    double g28 = 0.00;
		    double g29 = 0.00;
		    //Outras Contragarantias
		    double g30 = 0.00;
		    double g31 = 0.00;

	    	//VALORES DOS CAMPOS da parte de CONTRAGARANTIAS

	    	//Estados
		    double j24 = 0.00;
		    double j25 = 0.00;
		    //Municípios
		    double j26 = 0.00;
		    double j27 = 0.00;
		    //Entidades
		    double j28 = 0.00;
		    double j29 = 0.00;
		    //Outras Contragarantias
		    double j30 = 0.00;
		    double j31 = 0.00;

	        //VALORES DOS CAMPOS da parte de CONTRAGARANTIAS

	    	//Estados
		    double m24 = 0.00;
		    double m25 = 0.00;
		    //Municípios
		    double m26 = 0.00;
		    double m27 = 0.00;
		    //Entidades
		    double m28 = 0.00;
		    double m29 = 0.00;
		    //Outras Contragarantias
		    double m30 = 0.00;
		    double m31 = 0.00;

	        //VALORES DOS CAMPOS da parte de CONTRAGARANTIAS

	    	//Estados
		    double p24 = 0.00;
		    double p25 = 0.00;
		    //Municípios
		    double p26 = 0.00;
		    double p27 = 0.00;
		    //Entidades
		    double p28 = 0.00;
		    double p29 = 0.00;
		    //Outras Contragarantias
		    double p30 = 0.00;
		    double p31 = 0.00;

		    //Estados
		    double gEstadosContraGarantias = 0.00;
		    double jEstadosContraGarantias = 0.00;
		    double mEstadosContraGarantias = 0.00;
		    double pEstadosContraGarantias = 0.00;
		    //Municípios
		    double gMunicipiosContraGarantias = 0.00;
		    double jMunicipiosContraGarantias = 0.00;
		    double mMunicipiosContraGarantias = 0.00;
		    double pMunicipiosContraGarantias = 0.00;
		    //Entidades
		    double gEntidadesContraGarantias = 0.00;
		    double jEntidadesContraGarantias = 0.00;
		    double mEntidadesContraGarantias = 0.00;
		    double pEntidadesContraGarantias = 0.00;
		    //Total
		    double gTotalContraGarantias = 0.00;
		    double jTotalContraGarantias = 0.00;
		    double mTotalContraGarantias = 0.00;
		    double pTotalContraGarantias = 0.00;    
			//percorrer a lista de movimentos para pegar os valores
			progress.setMaxProgress(listaMovimento.size());
			// Every movement is tested against each block below independently. The letter that
			// starts each accumulator names its column: g takes month 1, j month 4, m month 8 and
			// p month 12, and movements of any other month add nothing. The number matches the
			// parameter key sent to the template; for example, 12 and 13 are the two state lines.
			for(int i = 0; i < listaMovimento.size(); i++)
			{
			    MovimentoMSC.Movimento obj = listaMovimento.get(i);
			    
			    progress.setProgress(i);
			    
    			// Accounts with any of these seven prefixes feed row 12. The prefixes used by the
    			// account blocks all have nine digits and are pairwise distinct, so a movement
    			// adds to at most one of rows 12 to 15 and 24 to 27. Example: account
    			// 8121402010000 in month 4, with final nature D and final balance "1000.50", adds
    			// -1000.50 to j12.
    			if((obj.getContaContabil().startsWith("812140201") || obj.getContaContabil().startsWith("812140204") || obj.getContaContabil().startsWith("812140207") || obj.getContaContabil().startsWith("812140210") || obj.getContaContabil().startsWith("812140213") || obj.getContaContabil().startsWith("812140216") || obj.getContaContabil().startsWith("812140219")))
    			{
    			    System.out.println("Tipo divida mobiliaria, Entrou na conta: " + obj.getContaContabil() + "saldo final: " + obj.getSaldoFinal());
    				// Month 1 is the only branch that reads the initial nature and balance; the
    				// other three branches read the final ones. A balance text that is not a
    				// number makes Double.parseDouble throw NumberFormatException, and nothing in
    				// this method catches it.
    				if (obj.getMesReferencia() == 1)   //saldo anterior
    					g12 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j12 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m12 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p12 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}

    			// Same month routing for row 13. Its list has the eight prefixes ending in 01
    			// through 22, one more than the row 12 list.
    			if((obj.getContaContabil().startsWith("812140101") || obj.getContaContabil().startsWith("812140104") || obj.getContaContabil().startsWith("812140107") || obj.getContaContabil().startsWith("812140110") || obj.getContaContabil().startsWith("812140113") || obj.getContaContabil().startsWith("812140116") || obj.getContaContabil().startsWith("812140119") || obj.getContaContabil().startsWith("812140122")))
    			{
    			    System.out.println("Tipo divida mobiliaria, Entrou na conta: " + obj.getContaContabil() + "saldo final: " + obj.getSaldoFinal());
    				if (obj.getMesReferencia() == 1)   //saldo anterior
    					g13 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j13 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m13 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p13 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}

    			// Row 14 uses the 8121502 family with the same seven endings as row 12.
    			if((obj.getContaContabil().startsWith("812150201") || obj.getContaContabil().startsWith("812150204") || obj.getContaContabil().startsWith("812150207") || obj.getContaContabil().startsWith("812150210") || obj.getContaContabil().startsWith("812150213") || obj.getContaContabil().startsWith("812150216") || obj.getContaContabil().startsWith("812150219")))
    			{
    			    System.out.println("Tipo divida mobiliaria, Entrou na conta: " + obj.getContaContabil() + "saldo final: " + obj.getSaldoFinal());
    				if (obj.getMesReferencia() == 1)   //saldo anterior
    					g14 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j14 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m14 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p14 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}

    			// Row 15 mirrors row 13 in the 8121501 family. Rows 14 and 15 are later added
    			// together into the municipal guarantee subtotal.
    			if((obj.getContaContabil().startsWith("812150101") || obj.getContaContabil().startsWith("812150104") || obj.getContaContabil().startsWith("812150107") || obj.getContaContabil().startsWith("812150110") || obj.getContaContabil().startsWith("812150113") || obj.getContaContabil().startsWith("812150116") || obj.getContaContabil().startsWith("812150119") || obj.getContaContabil().startsWith("812150122")))
    			{
    			    System.out.println("Tipo divida mobiliaria, Entrou na conta: " + obj.getContaContabil() + "saldo final: " + obj.getSaldoFinal());
    				if (obj.getMesReferencia() == 1)   //saldo anterior
    					g15 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j15 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m15 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p15 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}

    			//RECEITA CORRENTE LIQUIDA e RECEITA CORRENTE LIQUIDA AJUSTADA e PERNCENTUAL AJUSTADO é COLOCADO COM VALORES APOS A VERIFICAÇÃO DO MOVIMENTO
    			if((obj.getContaContabil().startsWith("811140401") || obj.getContaContabil().startsWith("811140403") || obj.getContaContabil().startsWith("811140405") || obj.getContaContabil().startsWith("811140498")))
    			{
    			    // Row 24 collects the 8111404 accounts ending in 01, 03, 05 and 98. Rows 24
    			    // and 25 are later added together into the state counter-guarantee subtotal.
    			    System.out.println("Tipo divida mobiliaria, Entrou na conta: " + obj.getContaContabil() + "saldo final: " + obj.getSaldoFinal());
    				if (obj.getMesReferencia() == 1)   //saldo anterior
    					g24 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j24 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m24 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p24 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}

    			// Row 25 uses the 8111403 family, with the same four endings and the same month
    			// routing.
    			if((obj.getContaContabil().startsWith("811140301") || obj.getContaContabil().startsWith("811140303") || obj.getContaContabil().startsWith("811140305") || obj.getContaContabil().startsWith("811140398")))
    			{
    				if (obj.getMesReferencia() == 1)   //saldo anterior
    					g25 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j25 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m25 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p25 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}

    			// Rows 26 and 27 take the 8111504 and 8111503 families. Together they form the
    			// municipal counter-guarantee subtotal.
    			if((obj.getContaContabil().startsWith("811150401") || obj.getContaContabil().startsWith("811150403") || obj.getContaContabil().startsWith("811150405") || obj.getContaContabil().startsWith("811150498")))
    			{
    				if (obj.getMesReferencia() == 1)   //saldo anterior
    					g26 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j26 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m26 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p26 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}
                
    			// Field 27 follows the same month-to-column mapping.
    			if((obj.getContaContabil().startsWith("811150301") || obj.getContaContabil().startsWith("811150303") || obj.getContaContabil().startsWith("811150305") || obj.getContaContabil().startsWith("811150398")))
    			{
    			    System.out.println("Tipo divida mobiliaria, Entrou na conta: " + obj.getContaContabil() + "saldo final: " + obj.getSaldoFinal());
    				if (obj.getMesReferencia() == 1)   //saldo anterior
    					g27 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j27 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m27 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p27 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}

    			
    			//valor da natureza de receita descontado da RCL para obter a RCL ajustada
    			if((obj.getValorNR().startsWith("17100000")))
    			{
    			    
    			    
        			// This test looks at the revenue nature code rather than the account, so a
        			// single movement can count here and also in one account row above. Matching
        			// amounts accumulate into g21, j21, m21 and p21, which are later subtracted
        			// from that period's revenue.
        			if (obj.getMesReferencia() == 1)   //saldo anterior
    					g21 += pegarValorSaldo(obj.getNatInicial(), Double.parseDouble(obj.getSaldoInicial()));
    				else
    				if (obj.getMesReferencia() == 4)   //Q1
    					j21 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 8)    //Q2
    					m21 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    				else
    				if(obj.getMesReferencia() == 12)   //Q3
    					p21 += pegarValorSaldo(obj.getNatFinal(),   Double.parseDouble(obj.getSaldoFinal()));
    			}
			}  			


			// CAMPO ESTADOS
			gEstadosGarantias = g12 + g13 ;   // Estados Garantes
			jEstadosGarantias = j12 + j13 ;   // Estados Garantes
			mEstadosGarantias = m12 + m13 ;   // Estados Garantes
			pEstadosGarantias = p12 + p13 ;   // Estados Garantes	
			                           
			// CAMPO MUNICIPIOS                           
			gMunicipiosGarantias = g14 + g15 ;   // Municipios Garantes
			jMunicipiosGarantias = j14 + j15 ;   // Municipios Garantes
			mMunicipiosGarantias = m14 + m15 ;   // Municipios Garantes
			pMunicipiosGarantias = p14 + p15 ;   // Municipios Garantes
			
			// CAMPO ENTIDADES  
			gEntidadesGarantias = g16 + g17 ;
			jEntidadesGarantias = j16 + j17 ;
			mEntidadesGarantias = m16 + m17 ;
			pEntidadesGarantias = p16 + p17 ;
			
			// CAMPO TOTAL                    
			gTotalGarantias = gEstadosGarantias + gMunicipiosGarantias + gEntidadesGarantias + g18 ;
			jTotalGarantias = jEstadosGarantias + jMunicipiosGarantias + jEntidadesGarantias + j18 ;
			mTotalGarantias = mEstadosGarantias + mMunicipiosGarantias + mEntidadesGarantias + m18 ;
			pTotalGarantias = pEstadosGarantias + pMunicipiosGarantias + pEntidadesGarantias + p18 ;
			                                                                                  

			                                                      
			// CAMPO ESTADOS
			gEstadosContraGarantias = g24 + g25 ;
			jEstadosContraGarantias = j24 + j25 ;
			mEstadosContraGarantias = m24 + m25 ;
			pEstadosContraGarantias = p24 + p25 ;	
			                           
			// CAMPO MUNICIPIOS                           
			gMunicipiosContraGarantias = g26 + g27 ;
			jMunicipiosContraGarantias = j26 + j27 ;
			mMunicipiosContraGarantias = m26 + m27 ;
			pMunicipiosContraGarantias = p26 + p27 ;
			
			// CAMPO ENTIDADES  
			gEntidadesContraGarantias = g28 + g29 ;
			jEntidadesContraGarantias = j28 + j29 ;
			mEntidadesContraGarantias = m28 + m29 ;
			pEntidadesContraGarantias = p28 + p29 ;
			
			// CAMPO TOTAL                    
			gTotalContraGarantias = gEstadosContraGarantias + gMunicipiosContraGarantias + gEntidadesContraGarantias + g30 ;
			jTotalContraGarantias = jEstadosContraGarantias + jMunicipiosContraGarantias + jEntidadesContraGarantias + j30 ;
			mTotalContraGarantias = mEstadosContraGarantias + mMunicipiosContraGarantias + mEntidadesContraGarantias + m30 ;
			pTotalContraGarantias = pEstadosContraGarantias + pMunicipiosContraGarantias + pEntidadesContraGarantias + p30 ;
			
			
			// rcl_1 to rcl_4 hold the revenue of each column and are sent to the template as g20,
			// j20, m20 and p20.
			double rcl_1 = 0.00;
			double rcl_2 = 0.00;
			double rcl_3 = 0.00;
			double rcl_4 = 0.00;

			double pTotalGarantiasRcl_1 = 0.00;
			double pDcRcl_2 = 0.00;
			double pDcRcl_3 = 0.00;
			double pDcRcl_4 = 0.00;
			
			double pDclRcl_1 = 0.00;
			double pDclRcl_2 = 0.00;
			double pDclRcl_3 = 0.00;
			double pDclRcl_4 = 0.00;
			
			// RCL de cada periodo obtida pelo Anexo III
			RptMSCAnexoIII rpt = new RptMSCAnexoIII(acesso, false, bim1, bim2, " ", Global.exercicio, null, isolado);
			rpt.setPegarNoMes(1);
			rpt.exibirRelatorio();
			rcl_1 = rpt.getTotalGeral();
			rpt = new RptMSCAnexoIII(acesso, false, bim1, bim2, " ", Global.exercicio, null, isolado);
			rpt.setPegarNoMes(4);
			rpt.exibirRelatorio();
			rcl_2 = rpt.getTotalGeral();
		  // Example: with quad = 1, only months 1 and 4 are looked up. rcl_3 and rcl_4 then stay
		  // 0.00, so the m and p columns get an adjusted revenue equal to minus their row 21
		  // values.
		  if(quad>=2) {
		     rpt = new RptMSCAnexoIII(acesso, false, bim1, bim2, " ", Global.exercicio, null, isolado);
		     rpt.setPegarNoMes(8);
		     rpt.exibirRelatorio();
		     rcl_3 = rpt.getTotalGeral();
			  }
		  if(quad==3) {
		     rpt = new RptMSCAnexoIII(acesso, false, bim1, bim2, " ", Global.exercicio, null, isolado);
		     rpt.setPegarNoMes(12);
		     rpt.exibirRelatorio();
		     rcl_4 = rpt.getTotalGeral();
		  }
	
			
			// Row 20 in the map is the looked-up revenue rather than a movement sum. Each double
			// is boxed to a Double when it is put into the raw map.
			param.put("g12", g12);
			param.put("g13", g13);
			param.put("g14", g14);
			param.put("g15", g15);
			param.put("g16", g16);
			param.put("g17", g17);
			param.put("g18", g18);
			param.put("g20", rcl_1);
			param.put("g21", g21);
			param.put("g22", g22);
			param.put("g23", g23);
			                                                                                             
			param.put("j12", j12);
			param.put("j13", j13);
			param.put("j14", j14);
			param.put("j15", j15);
			param.put("j16", j16);
			param.put("j17", j17);
			param.put("j18", j18);
			param.put("j20", rcl_2);
			param.put("j21", j21);
			param.put("j22", j22);
			param.put("j23", j23);
			                                                                                             
			param.put("m12", m12);
			param.put("m13", m13);
			param.put("m14", m14);
			param.put("m15", m15);
			param.put("m16", m16);
			param.put("m17", m17);
			param.put("m18", m18);
			param.put("m20", rcl_3);
			param.put("m21", m21);
			param.put("m22", m22);
			param.put("m23", m23);
			                                                                                             
			param.put("p12", p12);
			param.put("p13", p13);
			param.put("p14", p14);
			param.put("p15", p15);
			param.put("p16", p16);
			param.put("p17", p17);
			param.put("p18", p18);
			param.put("p20", rcl_4);
			param.put("p21", p21);
			param.put("p22", p22);
			param.put("p23", p23);                                                                                                
			param.put("gEstadosGarantias", gEstadosGarantias);
			param.put("jEstadosGarantias", jEstadosGarantias);
			param.put("mEstadosGarantias", mEstadosGarantias);
			param.put("pEstadosGarantias", pEstadosGarantias);
			param.put("gMunicipiosGarantias", gMunicipiosGarantias);
			param.put("jMunicipiosGarantias", jMunicipiosGarantias);
			param.put("mMunicipiosGarantias", mMunicipiosGarantias);
			param.put("pMunicipiosGarantias", pMunicipiosGarantias);
			param.put("gEntidadesGarantias", gEntidadesGarantias);
			param.put("jEntidadesGarantias", jEntidadesGarantias);
			param.put("mEntidadesGarantias", mEntidadesGarantias);
			param.put("pEntidadesGarantias", pEntidadesGarantias);
			param.put("gTotalGarantias", gTotalGarantias);
			param.put("jTotalGarantias", jTotalGarantias);
			param.put("mTotalGarantias", mTotalGarantias);
			param.put("pTotalGarantias", pTotalGarantias);
			                                                                                             
			//CALCULO PARA RECEITA CORRENTE LIQUIDA AJUSTADA
            gRCLAjustada = rcl_1 - g21;
            param.put("gRCLAjustada", gRCLAjustada);
            
    		jRCLAjustada = rcl_2 - j21;
			param.put("jRCLAjustada", jRCLAjustada);
            
            mRCLAjustada = rcl_3 - m21;
            param.put("mRCLAjustada", mRCLAjustada);
            
            pRCLAjustada = rcl_4 - p21;
            param.put("pRCLAjustada", pRCLAjustada);
            
            //CALCULO DO PERCENTUAL AJUSTADO
            double gPorcentagemGar = 0.00;
            double jPorcentagemGar = 0.00;
            double mPorcentagemGar = 0.00;
            double pPorcentagemGar = 0.00;
            
            // A zero adjusted base yields 0.00 instead of dividing. Because -0.0 also compares
            // equal to 0.00, it takes this branch too. Otherwise the ratio is scaled to a
            // percentage.
            gPorcentagemGar = (gRCLAjustada == 0.00) ? 0.00 : (gTotalGarantias/gRCLAjustada) * 100;            
			
			// The sign is dropped, so a debit-nature total still reports as a positive share.
			// Example: jTotalGarantias = -12000.00 over 480000.00 gives -2.5, which is reported as
			// 2.5.
			gPorcGarantiaSobreAjustada = (gPorcentagemGar >= 0.00) ? gPorcentagemGar : gPorcentagemGar * -1;
			param.put("gPorcGarantiaSobreAjustada", gPorcGarantiaSobreAjustada);
			
			jPorcentagemGar = (jRCLAjustada == 0.00) ? 0.00 : (jTotalGarantias/jRCLAjustada) * 100;            
			
			jPorcGarantiaSobreAjustada = (jPorcentagemGar >= 0.00) ? jPorcentagemGar : jPorcentagemGar * -1;
			param.put("jPorcGarantiaSobreAjustada", jPorcGarantiaSobreAjustada);
			
			mPorcentagemGar = (mRCLAjustada == 0.00) ? 0.00 : (mTotalGarantias/mRCLAjustada) * 100;            
			
			mPorcGarantiaSobreAjustada = (mPorcentagemGar >= 0.00) ? mPorcentagemGar : mPorcentagemGar * -1;
			param.put("mPorcGarantiaSobreAjustada", mPorcGarantiaSobreAjustada);
			
			pPorcentagemGar = (pRCLAjustada == 0.00) ? 0.00 : (pTotalGarantias/pRCLAjustada) * 100;            
			
			pPorcGarantiaSobreAjustada = (pPorcentagemGar >= 0.00) ? pPorcentagemGar : pPorcentagemGar * -1;
			param.put("pPorcGarantiaSobreAjustada", pPorcGarantiaSobreAjustada);
			
			// Counter-guarantee rows go into the map exactly as accumulated, using the same g, j,
			// m and p column prefixes as the guarantee rows.
			param.put("g24", g24);
			param.put("g25", g25);
			param.put("g26", g26);
			param.put("g27", g27);
			param.put("g28", g28);
			param.put("g29", g29);
			param.put("g30", g30);
			param.put("g31", g31);

			param.put("j24", j24);
			param.put("j25", j25);
			param.put("j26", j26);
			param.put("j27", j27);
			param.put("j28", j28);
			param.put("j29", j29);
			param.put("j30", j30);
			param.put("j31", j31);

			param.put("m24", m24);
			param.put("m25", m25);
			param.put("m26", m26);
			param.put("m27", m27);
			param.put("m28", m28);
			param.put("m29", m29);
			param.put("m30", m30);
			param.put("m31", m31);

			param.put("p24", p24);
			param.put("p25", p25);
			param.put("p26", p26);
			param.put("p27", p27);
			param.put("p28", p28);
			param.put("p29", p29);
			param.put("p30", p30);
			param.put("p31", p31);

            param.put("gEstadosContraGarantias", gEstadosContraGarantias);
            param.put("jEstadosContraGarantias", jEstadosContraGarantias);
            param.put("mEstadosContraGarantias", mEstadosContraGarantias);
            param.put("pEstadosContraGarantias", pEstadosContraGarantias);
            param.put("gMunicipiosContraGarantias", gMunicipiosContraGarantias);
            param.put("jMunicipiosContraGarantias", jMunicipiosContraGarantias);
            param.put("mMunicipiosContraGarantias", mMunicipiosContraGarantias);
            param.put("pMunicipiosContraGarantias", pMunicipiosContraGarantias);
            param.put("gEntidadesContraGarantias", gEntidadesContraGarantias);
            param.put("jEntidadesContraGarantias", jEntidadesContraGarantias);
            param.put("mEntidadesContraGarantias", mEntidadesContraGarantias);
            param.put("pEntidadesContraGarantias", pEntidadesContraGarantias);
            param.put("gTotalContraGarantias", gTotalContraGarantias);
            param.put("jTotalContraGarantias", jTotalContraGarantias);
            param.put("mTotalContraGarantias", mTotalContraGarantias);
            param.put("pTotalContraGarantias", pTotalContraGarantias);
                                                                                   	
			// Closes the progress dialog once every figure is in the map; exibirRelatorio calls
			// dispose again after the fill.
			progress.dispose();			
	}
	
	/**
	 * Turns a balance into a signed value: nature "C" keeps it and any other text negates it.
	 * Example: ("C", 150.0) gives 150.0 and ("D", 150.0) gives -150.0. A lowercase "c" also
	 * negates, and a null nature throws NullPointerException because equals is called on it.
	 */
	private double pegarValorSaldo(String natureza, double valor) 
	{
		if(natureza.equals("C"))
			return valor;
		else
			return valor*-1;
	}

}
