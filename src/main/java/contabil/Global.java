/*
 * Holds the contabil module's shared state in public static fields: exercise year, configuration
 * flags, the current competence, the logged user and the organ. It also offers static helpers that
 * open modal editing dialogs. Each helper builds a JDialog, centers it on the screen, places a
 * registration panel in it, and wires a Callback or mouse listener that disposes the dialog, so
 * the panel closes its own window. Because the dialogs are modal, every helper blocks inside
 * setVisible(true) until the dialog is disposed. getHistorico turns a three-character launch type
 * code into a history text, and getParceiro lazily supplies the partner whose text forms the
 * footer.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;
import componente.Versao;

import comum.cadastro.ObraCad;

import contabil.liquidacao.LiquidacaoCad;
import contabil.pagamento.PagtoDespesaCad;
import contabil.pagamento.PagtoExtraCad;
import contabil.receita.LanctoReceita;

import eddydata.registro.Registro;
import eddydata.sql.Conjunto;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.JDialog;

/**
 * Every member is static, so the fields act as process-wide state read directly by the dialog
 * helpers below, for example exercicio and Orgao.id.
 */
public class Global
{
    /**
     * Current and minimum Versao values of the module; neither field is final, so any code can
     * reassign them at run time.
     */
    public static Versao versao = new Versao(23, 10, 1001);
    public static Versao versaoMinima = new Versao(22, 10, 1001);
    public static Propriedades propriedades;
    public static final String id_aplicativo = "CONTABIL";
    public static final String urlWiki = "http://wiki.example/helpwiki/index.php/Contabilidade";
    public static Frame principal;
    public static boolean pagarSemSaldo, menuEmpenho, usarLimiteSuplementacao;
    public static double limiteSuplementacao;
    /**
     * Exercise year used as the default by cadastrarCaixa(Acesso, String) and passed to ObraCad by
     * cadastrarObraInvestimento; it is 0 until something assigns it.
     */
    public static int exercicio;
    public static boolean administrador;
    public static String portaria, entidade;
    public static boolean liquidarPagto, repetirDadosUltimoEmpenho, cotaAnual, validarLicitacao, lancto_reo, imprimirOf;
    /**
     * The Java escape makes the default value the two characters c: followed by a single
     * backslash, a Windows drive root path.
     */
    public static String caminhoContaPublica = "c:\\";
    public static boolean usarOrigem, usarMeta, imprimirRetencao, parcelarPagto;
    public static boolean somarBAR, imprimirEmpenhoAoSalvar, camposComplementaresFornecedor;
    /**
     * Private and null until getParceiro creates a default or setParceiro assigns one; read it
     * only through getParceiro so the lazy default applies.
     */
    private static Parceiro parceiro;
    public static int id_estoque;
    public static double vl_aliquota_icms;
    public static boolean preempenho, adiantamento, lancto_receita, emp_extra, impedirAnularFichaSemSaldoCompras;
    public static boolean cotaMensal, menuSetor, licitacao, recursoEmpenho, alterarEmpenho, utilizarCondPgto;
    public static boolean modelo2OF, prazoPgto, numSubResto, fornecedorC, anularOF, alertarRestoPagar, emissaoNota;
    public static boolean checarEstoque, novoMenu, aberturaResto;
    public static String condVariacao = "";
    public static String id_unidade;
    /**
     * Package-private, so only classes in the contabil package can reach it.
     */
    static Registro registro;
    public static boolean validarPasep;
    public static boolean validarDtHomologa;
    public static boolean validarDiretoriaRequisitante;
    public static boolean realizadoAbertura;
    public static Acesso gAcesso;
    public static boolean modeloSiops, depreAnual;
    public static int ppa;
    public static boolean naoAbrirTransf, dataLiqOpRet;
    public static boolean mostraTelaCorrecao;
    public static boolean bloquearDataLiquidacao;
    public static boolean gerarMSCAplicacao;
    public static String arquivoRetorno;
    public static String arquivoRetornoTesouraria;
    public static boolean conferenciaDadosCadastro;
    public static boolean validarCodigoAplicacao;
    /**
     * Keeps the working competence as a static year and month pair, and turns a year and month
     * into one yyyymm integer.
     */
    public static class Competencia
    {
	/**
	 * With both defaults at 0, obterCompetencia builds "0000" + "00", and parseInt returns 0.
	 */
	public static int ano = 0;
	public static byte mes = 0;
	
	/**
	 * Formats the static month to two digits and the static year to four, then parses their
	 * concatenation; for example, ano 2023 and mes 5 give "2023" + "05", which becomes 202305.
	 */
	public static int obterCompetencia()
	{
	    // One DecimalFormat is reused, and it keeps the last applied pattern, so applyPattern must
	    // come before each format call to get the right width.
	    DecimalFormat format = new DecimalFormat();
	    format.applyPattern("00");
	    String mes = format.format(Competencia.mes);
	    format.applyPattern("0000");
	    // The "0000" pattern pads short years, so ano 23 becomes "0023".
	    String ano = format.format(Competencia.ano);
	    // parseInt drops leading zeros, so ano 0 with mes 7 gives "000007", which yields 7 rather
	    // than a six-digit value.
	    String ids = ano + mes;
	    return Integer.parseInt(ids);
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------
	public static int obterCompetencia(Date data)
	{
	    DecimalFormat format = new DecimalFormat();
	    format.applyPattern("00");
	    String mes = format.format(Util.getMes(data));
	    format.applyPattern("0000");
	    // The year text comes straight from Util.getAno via string concatenation, without the
	    // four-digit padding used for the static fields.
	    String ano = Util.getAno(data) + "";
	    return Integer.parseInt(ano + mes);
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------------
	public static int getValue()
	{
	    DecimalFormat format = new DecimalFormat();
	    format.applyPattern("00");
	    String mes = format.format(Competencia.mes);
	    format.applyPattern("0000");
	    String ano = format.format(Competencia.ano);
	    return Integer.parseInt(ano + "" + mes); 
	}
	//------------------------------------------------------------------------------------------------------------------------------------------
	public static int getValue(int mes, int ano)
	{
	    DecimalFormat format = new DecimalFormat();
	    format.applyPattern("00");
	    String smes = format.format((char) mes);
	    format.applyPattern("0000");
	    String sano = format.format(ano);
	    return Integer.parseInt(sano + smes);  
	}
    }
    //------------------------------------------------------------------------------------------------------------------------------------------
    public static class Usuario
    {
        public static String nome = "", login = "";
        public static int perfil = -1;
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    public static class Orgao
    {
	public static String id = "";
	public static byte tipo = 0;
	public static String nome = "", uf = "";
    }
    //------------------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * Abre uma janela de cadastro onde sera possivel abrir um caixa
     * @param caixa
     */
    public static void cadastrarCaixa(Acesso acesso,
	    				final String caixa)
    {
	// cadastra um caixa para o dia
	final int id_exercicio = Global.exercicio; 
	// Global.exercicio is read at call time, so the dialog uses whatever exercise is current when
	// it is opened.
	cadastrarCaixa(acesso, caixa, id_exercicio);
    }
    //------------------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * Carrega a janela de casdastro de caixa
     * @param acesso
     * @param caixa
     * @param id_exercicio
     */
    public static void cadastrarCaixa(Acesso acesso,
	    			      	final String caixa, 
	    			      	final int id_exercicio)
    {
	// A new dialog is created on every call; being modal, it blocks the caller until the Callback
	// below disposes it.
	final JDialog dlg = new JDialog();
	dlg.setModal(true);
	dlg.setTitle("Abertura de caixa");
        dlg.setSize(1024, 768);
        final Dimension dimension = dlg.getToolkit().getScreenSize();
        // The cast applies to the difference before integer division; on a 1920x1080 screen, (1920
        // - 1024) / 2 = 448 and (1080 - 768) / 2 = 156. On a screen smaller than the dialog, the
        // result is negative and the dialog starts left of or above the screen origin.
        final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        // The panel calls acao when it finishes, and disposing here is what releases the blocked
        // setVisible call in this method.
        Callback callback = new Callback() 
	{
	    public void acao() 
	    {
		dlg.dispose();
	    }
	};

	// CaixaCad receives null as its first argument, then the closing callback, the access object
	// and the exercise chosen by the caller.
	CaixaCad pnl = new CaixaCad(null, callback, acesso, id_exercicio);
	// The caixa text is loaded into the panel before it becomes the content pane and before the
	// modal dialog starts blocking.
	pnl.setData(caixa); 
	dlg.setContentPane(pnl);
	dlg.setVisible(true);
	
    }
    //------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Carrega uma nova liquidacao por empenho
     * @param acesso
     * @param id_regempenho
     * @param tipo_despesa
     */
    public static void novaLiquidacao(final Acesso acesso, 
	    	  		        final int id_regempenho, 
	    	  		      	final String tipo_despesa)
    {
	// Opens a modal liquidation entry for one empenho with the same 1024x768 centered layout as
	// cadastrarCaixa.
	final JDialog dlg = new JDialog();
	dlg.setModal(true);
	dlg.setTitle("Liquidação");
        dlg.setSize(1024, 768);
        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        Callback callback = new Callback() 
	{
	    public void acao() 
	    {
		dlg.dispose();
	    }
	};
	// This LiquidacaoCad constructor takes the empenho id as an int, whereas alterarLiquidacao
	// uses another constructor that takes liquidation ids as a String array.
	LiquidacaoCad pnl = new LiquidacaoCad(acesso, 
		                              id_regempenho, 
		                              tipo_despesa, 
		                              callback);
	// With btnIncluir hidden, the dialog offers no button to start a second record; it only works
	// on the one set up by the constructor.
	pnl.btnIncluir.setVisible(false);
	dlg.setContentPane(pnl);
	dlg.setVisible(true);
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * Cadastra uma nova obra, onde sera possivel informar todos os detalhes
     * te uma obra publica
     * @param acesso
     * @param callbackNovoRegistro
     */
    public static void cadastrarObraInvestimento(final Acesso acesso,
	    					 ObraCad.Callback callbackNovoRegistro)
    {
	// Uses two callbacks: the caller's callbackNovoRegistro goes to the ObraCad constructor, while
	// callbackFechar, set afterwards, disposes this dialog.
	final JDialog dlg = new JDialog();
	Callback callbackFechar = new Callback() 
	{
	    public void acao() 
	    {
		dlg.dispose();
	    }
	};
	dlg.setModal(true);
        dlg.setTitle("Obra");
        dlg.setSize(1024, 768);
        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
	// Global.Orgao.id and exercicio are read at call time, so both must already hold the organ and
	// year the new work belongs to.
	ObraCad pnl = new ObraCad(acesso, 
		                  callbackNovoRegistro,Global.Orgao.id, exercicio);
	pnl.setCallback(callbackFechar);
	dlg.setContentPane(pnl);
	dlg.setVisible(true);
    }
    //------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Cria um novo credito
     * @param acesso
     * @param callbackNovoRegistro
     */
    public static void cadastrarCredito(final Acesso acesso,
	    			        Callback callbackNovoRegistro)
    {
	// Same dialog pattern as cadastrarObraInvestimento; the caller's callback is forwarded
	// untouched, and only callbackFechar closes the window.
	final JDialog dlg = new JDialog();
	Callback callbackFechar = new Callback() 
	{
	    public void acao() 
	    {
		dlg.dispose();
	    }
	};
	dlg.setModal(true);
        dlg.setTitle("Crédito");
        dlg.setSize(1024, 768);
        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        // CreditoSimplificadoCad receives null as its second argument; the callbacks are set on
        // the panel afterwards instead of through the constructor.
        CreditoSimplificadoCad pnl = new CreditoSimplificadoCad(acesso, null);
        pnl.setCallback(callbackFechar);
        pnl.setCallbackNovoRegistro(callbackNovoRegistro);
        dlg.setContentPane(pnl);
	dlg.setVisible(true);
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------
    public static void cadastrarLei(final Acesso acesso,
	                            LeiCad.Callback cnrLei)
    {
	// The panel is created and given its callbacks before the dialog is configured; this order
	// works because the dialog only receives the panel as content pane just before setVisible.
	final JDialog dlg = new JDialog();
	LeiCad pnl = new LeiCad(acesso, null, null);
	pnl.setCallback(new Callback() 
	{
	    public void acao() 
	    {
		dlg.dispose();
	    }
	});
	// The caller's cnrLei is forwarded to the panel as its new-record callback, separate from the
	// callback that disposes the dialog.
	pnl.setCallbackNovoRegistro(cnrLei);
	dlg.setModal(true);
	dlg.setTitle("Nova Lei");
        dlg.setSize(1024, 768);
        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        dlg.setContentPane(pnl);
        dlg.setVisible(true);
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Caarrega o commponente para inclusao de um pagamento 
     * por empenho
     * @param acesso
     * @param id_regempenho
     * @param tipo_despesa
     */
    public static void novoPagamento(final Acesso acesso, 
                 			   final int id_regempenho, 
                 			   final String tipo_despesa)
    {
	// Payment counterpart of novaLiquidacao: same dialog size, centering and hidden btnIncluir,
	// with PagtoDespesaCad as the panel.
	final JDialog dlg = new JDialog();
	dlg.setModal(true);
	dlg.setTitle("Pagamento");
        dlg.setSize(1024, 768);
        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        Callback callback = new Callback()
	{
	    public void acao() 
	    {
		 dlg.dispose();
	    }
	};  
	// PagtoDespesaCad gets the empenho id, the expense type and the closing callback in the same
	// order LiquidacaoCad does in novaLiquidacao.
	PagtoDespesaCad pnl = new PagtoDespesaCad(acesso, 
		                                  id_regempenho, 
		                                  tipo_despesa, 
		                                  callback);
	pnl.btnIncluir.setVisible(false);
	dlg.setContentPane(pnl);
	dlg.setVisible(true);
    } 
    //-----------------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * Carrega o componente de cadastro de pagamento extra orcamentario
     * @param acesso
     * @param id_regempenho
     * @param tipo_despesa
     */
    public static void novoPagtoExtra(final Acesso acesso, 
                 			   final int id_regempenho, 
                 			   final String tipo_despesa)
    {
	// Same structure and title as novoPagamento, but it places a PagtoExtraCad panel in the
	// dialog.
	final JDialog dlg = new JDialog();
	dlg.setModal(true);
	dlg.setTitle("Pagamento");
        dlg.setSize(1024, 768);
        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        Callback callback = new Callback()
	{
	    public void acao() 
	    {
		 dlg.dispose();
	    }
	};  
	PagtoExtraCad pnl = new PagtoExtraCad(acesso, 
		                                  id_regempenho, 
		                                  tipo_despesa, 
		                                  callback);
	pnl.btnIncluir.setVisible(false);
	dlg.setContentPane(pnl);
	dlg.setVisible(true);
    } 
    //-----------------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * Carrega uma lista com os bancos
     */
    public static void alterarBancos(final Acesso acesso,
	    			     final Conjunto bancos)
    {
	// Shows the bank grid limited to the given set, with its menu, include and exclude controls
	// hidden, so the dialog serves only to edit listed banks.
	final JDialog dlg = new JDialog();
	dlg.setModal(true);
	dlg.setTitle("Banco");
        dlg.setSize(1024, 768);
        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        final Conjunto bancos_ = bancos;
        // The anonymous subclass overrides condicoesSqlGrid, so the grid query receives a filter
        // built from the given set instead of the panel's own condition.
        Banco pnl = new Banco(acesso, null)
	{
	    protected String condicoesSqlGrid()
	    {
		// The filter appends the string form of the Conjunto after "ID_BANCO in", so that text
		// must form the value list the grid's SQL condition expects.
		return "ID_BANCO in " + bancos_;
	    }
	};
	pnl.pnlMenuPrincipal.setVisible(false);
	pnl.lblIncluir.setVisible(false);
	pnl.lblExcluir.setVisible(false);
	// Index 0 assumes lblSair already has at least one mouse listener; with none, this throws
	// ArrayIndexOutOfBoundsException. The removed listener is replaced by one that disposes this
	// dialog.
	pnl.lblSair.removeMouseListener(pnl.lblSair.getMouseListeners()[0]);                   
	pnl.lblSair.addMouseListener(new MouseAdapter()
	{
	    public void mouseClicked(MouseEvent e)
	    {
		dlg.dispose();
	    }
	});
	dlg.setContentPane(pnl);
	dlg.setVisible(true);
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Carrega uma lista de contas bancarias para edicao
     * @param acesso
     * @param contas
     * @param orgaos
     */
   public static void alterarContas(final Acesso acesso,
		  		    final Conjunto contas, 
		  		    final Conjunto orgaos)
   {
       // Same setup as alterarBancos for bank accounts, except that the grid filter combines two
       // sets.
       final JDialog dlg = new JDialog();
       dlg.setModal(true);
       dlg.setTitle("Conta bancária");
       dlg.setSize(1024, 768);
       final Dimension dimension = dlg.getToolkit().getScreenSize();
       final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
       final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
       dlg.setLocation(x, y);
       final Conjunto contas_ = contas;
       final Conjunto orgaos_ = orgaos;
       ContaBancaria pnl = new ContaBancaria(acesso, null)
       {
	   protected String condicoesSqlGrid()
	   {
	       // Both conditions are joined with "and", so a row appears only when its account is in
	       // contas and its organ is in orgaos.
	       return ("C.ID_CONTA in " + contas_ + " and " +
		       "C.ID_ORGAO in " + orgaos_);
	   }
       };
       pnl.pnlMenuPrincipal.setVisible(false);
       pnl.lblIncluir.setVisible(false);
       pnl.lblExcluir.setVisible(false);
       pnl.lblSair.removeMouseListener(pnl.lblSair.getMouseListeners()[0]);  
       pnl.lblSair.addMouseListener(new MouseAdapter()
       {
	   public void mouseClicked(MouseEvent e)
	   {
	       dlg.dispose();
	   }
       });
       dlg.setContentPane(pnl);
       dlg.setVisible(true);
   }
    //-----------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Edita as receitas orcamentarias contidas no conjunto de receitas
     * @param acesso
     * @param receitas
     */
   public static void alterarReceitasOrcamentarias(final Acesso acesso,
	   					   final Conjunto receitas)
   {
       // Shows budget revenue launches from the given set in the same stripped-down grid dialog;
       // lblExcluir is not hidden here, unlike in alterarBancos and alterarContas.
       final JDialog dlg = new JDialog();
       dlg.setModal(true);
       dlg.setTitle("Lançamento de Receita Orçamentaria");
       dlg.setSize(1024, 768);
       final Dimension dimension = dlg.getToolkit().getScreenSize();
       final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
       final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
       dlg.setLocation(x, y);
       final Conjunto receitas_ = receitas;
       LanctoReceita pnl = new LanctoReceita(acesso, null)
       {
	   protected String condicoesSqlGrid()
	   { 
	       // L.TIPO = 'REO' keeps only launches of the type that getHistorico labels as revenue
	       // collected on the date, even if the set holds other ids.
	       return "L.TIPO = 'REO' and L.ID_LANCTO in " + receitas_;
	   }                 
       };
       pnl.pnlMenuPrincipal.setVisible(false);
       pnl.lblIncluir.setVisible(false);
       pnl.lblSair.removeMouseListener(pnl.lblSair.getMouseListeners()[0]);  
       pnl.lblSair.addMouseListener(new MouseAdapter()
       {
	   public void mouseClicked(MouseEvent e)
	   {
	       dlg.dispose();
	   }
       });
       dlg.setContentPane(pnl);
       dlg.setVisible(true);
      
   }
    //-----------------------------------------------------------------------------------------------------------------------------------------

   /**
    * Altera uma liquidacao orcamentaria
    * @param acesso
    * @param id_liquidacao
    * @param tipo_despesa
    */
   public static void alterarLiquidacao(final Acesso acesso, 
                 			      final int id_liquidacao, 
                 			      final String tipo_despesa)
   {
       // This overload uses a 1224x600 dialog; on a 1920x1080 screen it is placed at x = (1920 -
       // 1224) / 2 = 348 and y = (1080 - 600) / 2 = 240.
       final JDialog dlg = new JDialog();
       dlg.setModal(true);
       dlg.setTitle("Liquidação");
       dlg.setSize(1224, 600);
       final Dimension dimension = dlg.getToolkit().getScreenSize();
       final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
       final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
       dlg.setLocation(x, y);
       Callback callback = new Callback() 
       {
	   public void acao() 
	   {
	       dlg.dispose();
	   }
       };
       // The single id is wrapped as text in a one-element array, so 42 becomes {"42"}, which
       // selects the LiquidacaoCad constructor for existing liquidations.
       LiquidacaoCad pnl = new LiquidacaoCad(acesso,
	                                     new String[] {id_liquidacao + ""},
                 			     callback,
                 			     tipo_despesa);
       pnl.btnIncluir.setVisible(false);
       dlg.setContentPane(pnl);
       dlg.setVisible(true);

	
   }
    //-----------------------------------------------------------------------------------------------------------------------------------------
   public static void alterarLiquidacao(final Acesso acesso, 
			      final int id_liquidacao, 
			      final String tipo_despesa, 
			      boolean sugerirDetalhamento)
	{
	   // A smaller 800x600 variant; it builds the panel through the five-argument LiquidacaoCad
	   // constructor and hides pnlLateral as well as btnIncluir.
	   final JDialog dlg = new JDialog();
	   dlg.setModal(true);
	   dlg.setTitle("Liquidação");
	   dlg.setSize(800, 600);
	   final Dimension dimension = dlg.getToolkit().getScreenSize();
	   final int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
	   final int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
	   dlg.setLocation(x, y);
	   Callback callback = new Callback() 
	   {
	       public void acao() 
	       {
		   dlg.dispose();
	       }
	   };
	   LiquidacaoCad pnl = new LiquidacaoCad(acesso,
		                                 new String[] {id_liquidacao + ""},
				 callback,
				 tipo_despesa, 
				 true);
	   pnl.btnIncluir.setVisible(false);
	   pnl.pnlLateral.setVisible(false);
	   dlg.setContentPane(pnl);
	   dlg.setVisible(true);
	}
   //-----------------------------------------------------------------------------------------------------------------------------------------
   public static void alterarLiquidacao(Acesso acesso,
			      int id_liquidacao)
	{
	   
	   // liquidacao orcamentaria  
	   alterarLiquidacao(acesso, id_liquidacao, "EMO");
	   
	}
   //-----------------------------------------------------------------------------------------------------------------------------------------
   public static void alterarLiquidacao(final Acesso acesso,
			      		final int id_liquidacao,
			      		boolean sugerirDetalhamento)
	{
	   
	   // liquidacao orcamentaria  
	   alterarLiquidacao(acesso, id_liquidacao, "EMO", sugerirDetalhamento);
	   
	}
	//------------------------------------------------------------------------------------------------------------------------------------------

   /**
    * Abre uma nova janela para incluir um novo caixa
    * @param acesso
    */
public static void cadastrarCaixa(Acesso acesso)
{
    // Opens the cash register dialog for today: Util.hoje() becomes the caixa text, and the next
    // overload adds Global.exercicio as the year.
    cadastrarCaixa(acesso, Util.hoje());
}
//------------------------------------------------------------------------------------------------------------------------------------------

/**
 * Retorna o historico do tipo
 * @param tipo
 * @return String
 */
public static String getHistorico(String tipo)
{
    // Compares with equals in order, so a null tipo throws NullPointerException, the match is
    // case-sensitive, and for a code tested twice only the first branch is ever reached.
    if(tipo.equals("ABE"))
    {
	return "LANCTO ABERTURA DE EXERCICIO";
    }
    else if (tipo.equals("PIR"))
    {
	return "PREVISAO INICIAL DE RECEITA";
    }
    else if (tipo.equals("PIT"))
    {
        return "TRANSFERENCIAS FINANCEIRAS";
    }
    else if (tipo.equals("PID"))
    {
        return "FIXACAO INICIAL DE DESPESA ";
    }
    else if (tipo.equals("REO"))
    {
        return "RECEITA ARRECADADA NESTA DATA";
    }
    else if (tipo.equals("ROA"))
    {
        return "RECEITA ANULADA NESTA DATA";
    }
    else if (tipo.equals("REE"))
    {
        return "RECEITA EXTRA ARRECADADA NESTA DATA";
    }
    else if (tipo.equals("REA"))
    {
        return "RECEITA EXTRA ANULADA NESTA DATA";
    }
    else if (tipo.equals("PGO"))
    {
        return "PAGTO OR\u00c7.";
    }
    else if (tipo.equals("LEO"))
    {
        return "LIQ. EMP. OR\u00c7.";
    }
    else if (tipo.equals("LOA"))
    {
        return "ANULA\u00c7\u00c3O LIQ. OR\u00c7.";
    }
    else if (tipo.equals("LRP"))
    {
        return "LIQUIDACAO DE RESTO A PAGAR";
    }
    else if (tipo.equals("LRA"))
    {
        return "LIQUIDACAO DE RESTO ANULADA";
    }
    else if (tipo.equals("POA"))
    {
        return "ANULACAO DE PAGTO OR\u00c7.";
    }
    else if (tipo.equals("PGE"))
    {
        return "PAGAMENTO EXTRA ORCAMENTARIO";
    }
    else if (tipo.equals("PEA"))
    {
        return "ANULACAO DE PAGAMENTO EXTRA ORCAMENTARIO";
    }
    else if (tipo.equals("PGR"))
    {
        return "PAGAMENTO RESTO A PAGAR";
    }
    else if (tipo.equals("PRA"))
    {
        return "ANULACAO DE PAGAMENTO RESTO A PAGAR";
    }
    else if (tipo.equals("VAR"))
    {
        return "VARIACAO PATRIMONIAL";
    }
    else if (tipo.equals("TRB"))
    {
        return "TRANSFERENCIA BANCARIA";
    }
    else if (tipo.equals("EMO"))
    {
        return "EMP. OR\u00c7.";
    }
    else if (tipo.equals("EOA"))
    {
        return "EMPENHO ORCAMENTARIO - ANULADO";
    }
    else if (tipo.equals("FOD"))
    {
        return "FIXACAO ORCAMENTARIA DA DESPESA";
    }
    else if (tipo.equals("PAD"))
    {
        return "FIXACAO ORCAMENTARIA DA DESPESA - ANULADA";
    }
    else if (tipo.equals("PIR"))
    {
        return "PREVISAO INICIAL DA RECEITA";
    }
    else if (tipo.equals("CRE"))
    {
        return "CREDITO SUPLEMENTAR";
    }
    else if (tipo.equals("TRS"))
    {
        return "TRANSFERENCIA DE SALDO BANCARIO EXERCICIO ANTERIOR";
    }
    else if (tipo.equals("DSP"))
    {
        return "LANCAMENTO DE ENCERRAMENTO DA DESPESA";
    }
    else if (tipo.equals("RSP"))
    {
        return "LANCAMENTO DE ENCERRAMENTO DA RECEITA";
    }
    else if (tipo.equals("RET"))
    {
        return "RETENCAO DE PAGAMENTO";
    }
    else if (tipo.equals("M14"))
    {
        return "LANCAMENTO DE ENCERRAMENTO DE EXERCICIO";
    }
    else if (tipo.equals("PTC"))
    {
        return "PREVISAO DE TRANSFERENCIA A TRANSFERIR";
    }
    else if (tipo.equals("PTR"))
    {
        return "PREVISAO DE TRANSFERENCIA A RECEBER";
    }
    else if (tipo.equals("EMR"))
    {
        return "RESTO A PAGAR INSCRITO";
    }
    else if (tipo.equals("SER"))
    {
        return "SUB-EMPENHO DE RESTO A PAGAR INSCRITO";
    }
    else if (tipo.equals("IDS"))
    {
        return "INCORPORACAO/DESINCORPORACAO DE SALDOS";
    }
    else if (tipo.equals("M13"))
    {
        return "ENCERRAMENTO MES 13";
    }
    else if (tipo.equals("QCO"))
    {
        return "QUITA\u00c7\u00c3O DE CONV\u00caNIOS";
    }
    else if (tipo.equals("TRE"))
    {
        return "TRANSFER\u00caNCIA EDUCA\u00c7\u00c3O";
    }
    else if (tipo.equals("RPE"))
    {
        return "REPASSE EDUCA\u00c7\u00c3O";
    }
    else if (tipo.equals("ADD"))
    {
        return "BAIXA DE ADIANTAMENTOS - VALOR DEVOLVIDO";
    }
    else if (tipo.equals("ADU"))
    {
        return "BAIXA DE ADIANTAMENTOS - VALOR UTILIZADO";
    }
    else if (tipo.equals("GEN"))
    {
        return "LAN\u00c7AMENTO DE ENCERRAMENTO DE EXERC\u00cdCIO";
    }
    else if (tipo.equals("RPA"))
    {
        return "REPASSE EDUCA\u00c7\u00c3O - ANULADO";
    }
    else if (tipo.equals("COT"))
    {
	return "ASSINATURA DE CONTRATOS";
    }
    else if (tipo.equals("CTA"))
    {
	return "CONTRATOS DE ALUGUEIS";
    }
    else if (tipo.equals("CTP"))
    {
	return "CONTRATOS DE PARCELAMENTOS";
    }
    else if (tipo.equals("CSS"))
    {
	return "CONTRATOS DE SEGUROS";
    }
    else if (tipo.equals("CTE"))
    {
	return "CONTRATOS DE EMPRÉSTIMOS";
    }
    else if (tipo.equals("CTS"))
    {
	return "CONTRATOS FORNECIMENTO DE SERVIÇOS";
    }
    else if (tipo.equals("CTB"))
    {
	return "CONTRATOS FORNECIMENTO DE BENS";
    }
    else if (tipo.equals("CTC"))
    {
	return "CONTRATOS CONCEDIDOS";
    }
    else if (tipo.equals("ELA"))
    {
	return "ANULAÇÃO DE PRÉ-LIQUIDAÇÃO";
    }
    else if (tipo.equals("PLA"))
    {
	return "ANULAÇÃO DE PRÉ-LIQUIDAÇÃO";
    }
    else if (tipo.equals("CAB"))
    {
	return "CONTRATO ASSINATURA DE BENS";
    }
    
    // Any code not listed above, including an empty string, yields an empty history text.
    return "";
}

/**
 * The footer is the partner's toString, and calling this creates the default partner if none is
 * set yet.
 */
public static String getRodape()
{
    return getParceiro().toString();
}
/**
 * Lazy initialization: the first call without a prior setParceiro stores a Parceiro built from the
 * default enum constant, and later calls return that same instance.
 */
public static Parceiro getParceiro()
{
    if (Global.parceiro == null)
	Global.parceiro = new Parceiro(Parceiro.Parceiria.eddydata);
    return Global.parceiro;
}
/**
 * Replaces the shared partner; passing null makes the next getParceiro call create the default
 * again.
 */
public static void setParceiro(Parceiro aParceiro)
{
    Global.parceiro = aParceiro; 
}
}
