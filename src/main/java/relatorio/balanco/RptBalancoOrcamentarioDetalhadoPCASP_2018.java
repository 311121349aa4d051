/*
 * Builds the detailed annual budget balance report and either shows it on screen or prints it. It
 * reads the organ header and signatures, fills a list of revenue rows and a list of expense rows
 * from the accounting tables, and passes both to a compiled JasperReports template.
 * exibirRelatorio drives the run: preenchimentoReceita fills Tabela beans for the main data
 * source, then preenchimentoDespesa and preenchimentoDespesaFuncao append TabelaDespesa beans to
 * one list passed as the subreport parameter. Each fill method runs one grouped query per label of
 * an ordered map, then calls per-code helpers for the remaining columns. The data queries share
 * the fields orgao and id_exercicio, and the progress dialog opened by a constructor is advanced
 * and disposed by exibirRelatorio.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one report run. A constructor opens the progress dialog at once, and
 * exibirRelatorio must be called afterwards to fill the report, show or print it, and close that
 * dialog.
 */
public class RptBalancoOrcamentarioDetalhadoPCASP_2018 {

    /**
     * Every query in the class goes through this connection wrapper, as a ResultSet from getQuery
     * or an EddyDataSource.Query from newQuery.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    /**
     * Concatenated as is inside every data query's IN (...) clause, so it must already be a
     * comma-separated list of quoted organ ids that the SQL accepts.
     */
    private String orgao;
    /**
     * When true the filled report opens in a JasperViewer window; when false it goes straight to
     * the printer with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Defaults to the global exercise read when the object is created; only the seven-argument
     * constructor replaces it.
     */
    private int id_exercicio = Global.exercicio;
    
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
 
    private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;
    /**
     * Read only when building the nota_explicativa parameter.
     */
    private String codigo;
    
 	

    /**
     * Shows the progress dialog immediately. The maximum of 3 matches the three setProgress calls
     * that exibirRelatorio makes after each fill step. The month argument is stored but is not
     * used by the report parameters or queries.
     */
    public RptBalancoOrcamentarioDetalhadoPCASP_2018(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg, String codigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is visible before the long-running queries
        // block this thread.
        progress.update(progress.getGraphics());
        progress.setMaxProgress(3);
    }
    
    /**
     * Same setup as the other constructor, except that the given exercise replaces
     * Global.exercicio for every query and for the exercicio header parameter.
     */
    public RptBalancoOrcamentarioDetalhadoPCASP_2018(Acesso acesso, boolean visualizar, int mes, String orgao, Dialog dlg, String codigo, int exercicio) {
    	this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        this.id_exercicio = exercicio;
        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(3);
	}

    /**
     * Gathers the header parameters first, then fills revenue, expense and reserve rows in that
     * order, advancing the progress bar after each step. After that it fills the .jasper template
     * and either views or prints the result. The dialog is disposed at the end whether or not
     * filling succeeded.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // The header and signature queries use the global current organ id, while the data rows
        // use the orgao list, so a consolidated report carries one organ's name, coat of arms and
        // signatures.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Any exception here, including no row for the organ, is only printed, and the header
            // values stay null.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // createImage decodes the stored bytes. The logo parameter is set only when bytes exist,
        // so the template receives no logo key otherwise.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        
        // Footer text is the user's name, a dash, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The template receives the exercise as text, for example 2018 becomes "2018".
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // The period label is the fixed text ANUAL. The data queries take all journal months up to
        // 13 rather than one chosen month.
        parametros.put("mes", "ANUAL");
        
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Organ ids beginning with 01 get the LEGISLATIVO label; every other id gets the other
        // label.
        if (Global.Orgao.id.startsWith("01")) {
            parametros.put("poder", "LEGISLATIVO");
        } else {
            parametros.put("poder", "EXCECUTIVO");
        }
        // For organ 020000 the three signatures come from the EXERCICIO table; any other organ
        // reads them from CONTABIL_ASSINATURAS. Both are filtered by organ and exercise.
        if (!Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }
        // Only the first returned row is read. Its six columns become the signature name and title
        // parameters.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        
        // Passes the organ list, the exercise and the codigo given to the constructor.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, this.orgao, this.id_exercicio, this.codigo));
                
        // Builds one line per selected organ, ordered by id: the id masked with ##.##.##, a dash
        // and the name, each ending in a newline. A failed query is printed and leaves whatever
        // lines were already built.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);
        
        
        // Raw list of Tabela beans. It becomes the main data source, so each revenue row drives
        // the template's detail band.
        List listaReceita = new ArrayList();
        
        // Preenche a receita
        preenchimentoReceita(listaReceita);
        
        progress.setProgress(1);
        
        // One list holds both expense blocks. The nature groups are added first and the reserve
        // functions after them, and the subreport receives them in that order.
        List listaDespesa = new ArrayList();
        
        // Preenche a despesa
        preenchimentoDespesa(listaDespesa);
        
        progress.setProgress(2);
        
        preenchimentoDespesaFuncao(listaDespesa);
        
        progress.setProgress(3);
                
        // The template receives the expense beans as a plain List under this key and must build
        // its own data source for the subreport.
        parametros.put("subreport", listaDespesa);

        // JRBeanCollectionDataSource reads each field through the bean getters by property name,
        // so the getter names in Tabela define the fields the main report can use.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(listaReceita);
        JasperPrint impressao = null;
        
        try {
            // Loads the compiled template from the classpath root. A JRException from filling,
            // viewing or printing is reported in an error dialog and on the console.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/bal_orcamento_detalhado_2018.jasper"), parametros, ds);
            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing so the dialog does not stay over the print job.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        
        
        progress.dispose();
    }
    
    /**
     * Revenue row bean: the label of the group, the code and name of the revenue, and three
     * amounts. It is an inner class, so it can only be created through an instance of the report
     * class, as preenchimentoReceita does.
     */
    public class Tabela {
        private String descricao;
        private String conta;
        private double previsao_inicial;
        /**
         * Initial forecast plus the additional forecasts from getPrevisao.
         */
        private double previsao_atualizada;
        /**
         * Credits minus debits from the journal; it goes negative when debits exceed credits.
         */
        private double receita_realizada;
        
                
		public String getDescricao() {
			return descricao;
		}
		
		public void setDescricao(String descricao) {
			this.descricao = descricao;
		}
		
		public String getConta() {
			return conta;
		}
		
		public void setConta(String conta) {
			this.conta = conta;
		}
		
		public double getPrevisao_inicial() {
			return previsao_inicial;
		}
		
		public void setPrevisao_inicial(double previsao_inicial) {
			this.previsao_inicial = previsao_inicial;
		}
		
		public double getPrevisao_atualizada() {
			return previsao_atualizada;
		}
		
		public void setPrevisao_atualizada(double previsao_atualizada) {
			this.previsao_atualizada = previsao_atualizada;
		}
		
		public double getReceita_realizada() {
			return receita_realizada;
		}
	
		public void setReceita_realizada(double receita_realizada) {
			this.receita_realizada = receita_realizada;
		}

    }
    
    /**
     * Preenche a lista com os conteudo 
     * da receita
     * @param lista lista que recebe as linhas da receita
     */
    public void preenchimentoReceita(List lista){
    	
    	// LinkedHashMap keeps insertion order, so the report groups appear in the order they are
    	// put here. Each key is the group label and each value is an SQL fragment appended after
    	// the base WHERE. A repeated key would overwrite the earlier filter and keep its old
    	// position.
    	Map<String, String> mapa = new LinkedHashMap();
    	mapa.put("Impostos", "\nand (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
    	mapa.put("Taxas", "\nand (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
    	mapa.put("Contribuição de Melhoria", "\nand (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
    	mapa.put("Contribuições Sociais", "\nand (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
    	mapa.put("Contribuição de Intervenção no Dominio Econômico", "\nand (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
    	mapa.put("Contribuição de Iluminação Pública", "\nand (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')");
    	mapa.put("Receitas Imobiliária", "\nand (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
    	mapa.put("Receitas de Valores Mobiliários", "\nand (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
    	mapa.put("Receita de Concessões e Permissões", "\nand (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");
    	mapa.put("Compensações Financeiras", "\nand (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");
    	mapa.put("Receita Decorrentes do Direito de Exploração de Bens", "\nand (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
    	mapa.put("Públicos em Áreas de Dominio Público", "\nand (r.ID_RECEITA like '136%' or r.ID_RECEITA like '736%')");
    	mapa.put("Outras Receitas Patrimoniais", "\nand (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
    	mapa.put("Receita de Produção Vegetal", "\nand (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')");
    	mapa.put("Receita de Produção Animal e Derivados", "\nand (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')");
    	mapa.put("Outras Receitas Agropecuárias", "\nand (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')");
    	mapa.put("Receita da Indústria Extrativa Mineral", "\nand (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')");
    	mapa.put("Receita da Indústria de Transformação", "\nand (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')");
    	mapa.put("Receita da Indústria de Construção", "\nand (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')");
    	mapa.put("Outras Receitas Industriais", "\nand (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')");
    	// This entry and Amortização de Empréstimos match on two-digit prefixes, so they take
    	// every code under 16/76 and 23/83 respectively.
    	mapa.put("Receita de Serviços", "\nand (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
    	mapa.put("Transferências Intergovernamentais", "\nand (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')");
    	mapa.put("Transferências de Instituições Privadas", "\nand (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
    	mapa.put("Transferências do Exterior", "\nand (r.ID_RECEITA like '174%' or r.ID_RECEITA like '774%')");
    	mapa.put("Transferências de Pessoas", "\nand (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
    	mapa.put("Transferências de Convênios", "\nand (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')");
    	mapa.put("Transferências para o Combate à Fome", "\nand (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')");
    	mapa.put("Multas de Juros e Mora", "\nand (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
    	mapa.put("Indenizações e Restituições", "\nand (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
    	mapa.put("Receita da Divida Ativa", "\nand (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
    	mapa.put("Receitas Decorrentes de Apostes Periódicos para Amortização de Deficit Atuarial do RPPS", "\nand (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')");
    	mapa.put("Receitas Correntes Diversas", "\nand (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
    	// Codes under 2111, 2114, 8111 and 8114 are removed here because the Mobiliária and
    	// Contratual INTERNAS entries list them, so each code appears in only one group. For
    	// example, 21120000 stays in this group, while 21110000 moves to Mobiliária - INTERNAS.
    	mapa.put("Operações de Crédito Internas", "\nand (r.ID_RECEITA like '211%' or r.ID_RECEITA like '811%') and substring(r.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')");
    	// Same split for external credit: 2122, 2123, 8122 and 8123 are taken out here and listed
    	// under the EXTERNAS entries at the end of the map.
    	mapa.put("Operações de Crédito Externas", "\nand (r.ID_RECEITA like '212%' or r.ID_RECEITA like '812%') and substring(r.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')");
    	mapa.put("Alienação de Bens Móveis", "\nand (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
    	mapa.put("Alienação de Bens Imóveis", "\nand (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
    	mapa.put("Amortização de Empréstimos", "\nand (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
    	mapa.put("Transferência Intergovernamentais", "\nand (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')");
    	mapa.put("Transferência de Instituições Privadas", "\nand (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
    	mapa.put("Transferência do Exterior", "\nand (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')");
    	mapa.put("Transferência de Pessoas", "\nand (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
    	mapa.put("Transferência de Outras Instit.Públicas", "\nand (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')");
    	mapa.put("Transferência de Convênios", "\nand (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')");
    	// Capital counterpart of the 177/777 group. Its label is singular like the other capital
    	// transfers, so it stays a separate entry in the map.
    	mapa.put("Transferência para o Combate à Fome", "\nand (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')");
    	mapa.put("Integralização de Capital Social", "\nand (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')");
    	mapa.put("Div. Ativa Prov. da Amortiz. Emp. e Financ.", "\nand (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')");
    	mapa.put("Receitas de Capital Diversas", "\nand (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')");
    	// These four sub-groups come last in the map, so their rows print after the capital
    	// revenue groups even though their codes sort before them.
    	mapa.put("Mobiliária - INTERNAS", "\nand (r.ID_RECEITA like '2111%' or r.ID_RECEITA like '8111%')");
    	mapa.put("Contratual - INTERNAS", "\nand (r.ID_RECEITA like '2114%' or r.ID_RECEITA like '8114%')");
    	mapa.put("Mobiliária - EXTERNAS", "\nand (r.ID_RECEITA like '2122%' or r.ID_RECEITA like '8122%')");
    	mapa.put("Contratual - EXTERNAS", "\nand (r.ID_RECEITA like '2123%' or r.ID_RECEITA like '8123%')");
    	
    	// Grouping by code and name gives one row per revenue code inside each label. The rows are
    	// ordered by code.
    	String order = "\nGROUP BY R.ID_RECEITA, R.NOME\n"
                + "ORDER BY R.ID_RECEITA ";
    	
    	// Sums the initial budgeted amount from the revenue fichas of the selected organs and
    	// exercise. Each map fragment is appended after the organ filter and before the GROUP BY.
    	String sql_orcada = "select R.ID_RECEITA, R.NOME, sum(fh.VL_ORCADA) as ORCADA\n"
                + "from CONTABIL_FICHA_RECEITA fh \n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where fh.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND fh.ID_ORGAO in (" + orgao + ")";
    	
        // One query per label; a label whose filter matches no code adds no rows.
        for (Map.Entry entrada : mapa.entrySet()) {
        	
        		
        	String where_sql = entrada.getValue().toString();
        	
        	String cmd_sql = sql_orcada + where_sql + order;
        	
        	// Each returned code then triggers three more queries, for the forecast, the credits
        	// and the debits, so the query count grows with the number of codes.
        	ResultSet qry = acesso.getQuery(cmd_sql);
        	
        	
            try {
            	
            	
            	while (qry.next()) {
            		
            		Tabela tab = new Tabela();
            		
            		double orcada = qry.getDouble("ORCADA");
            		
            		tab.setDescricao(entrada.getKey().toString());
            		tab.setConta(qry.getString("ID_RECEITA") + " - " + qry.getString("NOME"));
            		tab.setPrevisao_inicial(orcada);
            		// For example, an initial ORCADA of 10,000.00 and additional forecasts of
            		// 1,500.00 give an updated forecast of 11,500.00.
            		tab.setPrevisao_atualizada(orcada + getPrevisao(qry.getString("ID_RECEITA")));
            		// For example, 5,000.00 credited and 200.00 debited on the 6212/6213 accounts
            		// give 4,800.00 realized.
            		tab.setReceita_realizada(getCredora(qry.getString("ID_RECEITA")) - getDevedora(qry.getString("ID_RECEITA")));
            		
            		lista.add(tab);
            		
            		
            	}
            } catch (SQLException ex) {
            } finally {
                // Closed even when reading failed. A failed query is not reported, so that label
                // simply contributes the rows already added.
                try {
                    qry.close();
                } catch (SQLException ey) {}
            }            
        	
        }
        
    }
    
    /**
     * Pega o valor devedora da receita
     * com base nas contas 6.2.1.2 e 6.2.1.3 e seus desdobramentos.
     * @param receita codigo da receita
     * @return soma dos lancamentos a debito
     */
    public double getDevedora(String receita) {
    	
    	// Stays 0.0 unless the query returns a value.
    	double result = 0.0;
    	
    	// Sums journal values whose debit account starts with 6212 or 6213, for the exact revenue
    	// code, the selected organs and exercise, and months 1 to 13.
    	String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.MES <= 13 \n"
                + "and (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "AND d.ID_RECEITA = " + Util.quotarStr(receita);
    	
    	ResultSet qry = acesso.getQuery(sql_devedor);
    	
    	try{
    		
    		// SUM over no matching entries yields SQL NULL, which getDouble returns as 0, so a
    		// code with no postings gives 0.0. A failed query also returns 0.0, because the catch
    		// block leaves result unchanged.
    		if(qry.next()){
    			
    			result = qry.getDouble(1);
    			
    		}
    		
    	}catch(SQLException e){
        }finally{
        	try {
        		qry.close();
			}catch (SQLException e2) {

			}
        }
    	
    	
    	return result;
    }
    
    /**
     * Busca o valor da credora com base nas contas 
     * 6.2.1.2 e 6.2.1.3 da receita
     * @param receita codigo da receita
     * @return soma dos lancamentos a credito
     */
    public double getCredora(String receita) {
    	
    	double result = 0.0;
    	
    	// Same filter as getDevedora, except that the plan account is joined through the credit
    	// side of the entry.
    	String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.MES <= 13 \n"
                + "and (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "AND d.ID_RECEITA = " + Util.quotarStr(receita);
    	
    	ResultSet qry = acesso.getQuery(sql_devedor);
    	
    	try{
    		
    		if(qry.next()){
    			
    			result = qry.getDouble(1);
    			
    		}
    		
    	}catch(SQLException e){
        }finally{
        	try {
        		qry.close();
			}catch (SQLException e2) {

			}
        }
    	
    	
    	return result;
    }
    
    /**
     * Preenche a lista com os conteudo 
     * da despesa 
     * @param lista lista que recebe as linhas da despesa
     */
    public void preenchimentoDespesa(List lista){
    	
    	// Ordered map from expense group label to filter. Every filter keeps debit accounts
    	// starting with 52211 and months up to 13, and selects the group by the prefix of the
    	// expense code.
    	Map<String, String> mapa = new LinkedHashMap();
    	mapa.put("Pessoal e Encargos Sociais", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '31%'\nand d.MES <= 13");
    	mapa.put("Juros e Encargos da Dívida", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '32%'\nand d.MES <= 13");
    	mapa.put("Outras Despesas Correntes", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '33%'\nand d.MES <= 13");
    	mapa.put("Investimentos", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '44%'\nand d.MES <= 13");
    	mapa.put("Inversões Financeiras", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '45%'\nand d.MES <= 13");
    	// Lists nine six-digit prefixes under 46. Outras Dívidas excludes exactly the same nine,
    	// so each 46 code falls into only one of the two groups.
    	mapa.put("Dívida Mobiliária", "\nand p.ID_PLANO like '52211%'\n"
    			+ "and (de.ID_DESPESA like '469072%' or de.ID_DESPESA like '469074%' or de.ID_DESPESA like '469076%' "
    			+ "or de.ID_DESPESA like '469572%' or de.ID_DESPESA like '469574%' or de.ID_DESPESA like '469576%' "
    			+ "or de.ID_DESPESA like '469672%' or de.ID_DESPESA like '469674%'  or de.ID_DESPESA like '469676%')"
    			+ "\nand d.MES <= 13");
    	mapa.put("Outras Dívidas", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '46%' and (de.ID_DESPESA not like '469072%' and de.ID_DESPESA not like '469074%' and de.ID_DESPESA not like '469076%' "
    			+ "and de.ID_DESPESA not like '469572%' and de.ID_DESPESA not like '469574%' and de.ID_DESPESA not like '469576%' "
    			+ "and de.ID_DESPESA not like '469672%' and de.ID_DESPESA not like '469674%'  and de.ID_DESPESA not like '469676%')"
    			+ "\nand d.MES <= 13");
    	
    	// One row per expense code and name in each group, ordered by code.
    	String  order = "\nGROUP BY DE.ID_DESPESA, DE.NOME \n"
                + "ORDER BY DE.ID_DESPESA";
    	
    	// Left joins tie each journal entry to its expense ficha and expense code. Because the map
    	// filters test de.ID_DESPESA with LIKE, entries with no matching code drop out of the
    	// result.
    	String sql_devedor_ficha = "SELECT DE.ID_DESPESA, DE.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO "
                + "and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";
    	
    	
    	// Rows of each group are appended after the previous group's rows. Each row costs five
    	// more queries: the credit, the credit movement and three getValor sums.
    	for(Map.Entry entrada : mapa.entrySet()){
    		
    		String where_sql = entrada.getValue().toString();
    		
    		String cmd_sql = sql_devedor_ficha + where_sql + order;
    		
    		
    		ResultSet qry = acesso.getQuery(cmd_sql);
    		
    		try{
    			
    			while(qry.next()){
    				
    				TabelaDespesa tab = new TabelaDespesa();
    				
    				tab.setDescricao(entrada.getKey().toString());
    				
    				double debito = qry.getDouble("TOTAL");
    				// Credits on the same 52211 accounts for the exact code, subtracted from the
    				// debit total below.
    				double credito = getCredoraFicha(qry.getString("ID_DESPESA"));
    				double movimento = getMovimento(qry.getString("ID_DESPESA"));
    				                    				
    				tab.setConta(qry.getString("ID_DESPESA") + " - " + qry.getString("NOME"));
    				
    				// For example, debits of 50,000.00, credits of 5,000.00 and a movement of
    				// 8,000.00 give an initial 45,000.00 and an updated 53,000.00.
    				tab.setInicial(debito - credito);
    				tab.setAtualizada(debito  + movimento - credito);
    				// The three columns come from nested account prefixes. Committed uses 62213,
    				// liquidated uses 6221303 or 6221304, and paid uses 6221304 only, so an amount
    				// on 6221304 counts in all three columns.
    				tab.setEmpenhada(getValor(qry.getString("ID_DESPESA"), "\nand p.ID_PLANO like '62213%'"));
    				tab.setLiquidada(getValor(qry.getString("ID_DESPESA"), "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')"));
    				tab.setPaga(getValor(qry.getString("ID_DESPESA"), "\nand p.ID_PLANO like '6221304%'"));
    				
    				lista.add(tab);
    			}
    		}catch(SQLException e){
        	}finally{
        		try {
        			qry.close();
        		}catch (SQLException e2) {
				}
        	}
    	}
    }
    
    /**
     * Appends rows for the two reserve functions after the nature groups, with the same column
     * rules. The credit comes from getCredoraFuncao instead of getCredoraFicha.
     */
    public void preenchimentoDespesaFuncao(List lista){
    	
    	Map<String, String> mapa = new LinkedHashMap();
    	// Functions are matched by exact codes 999 and 997. Each label queries only its own
    	// function.
    	mapa.put("RESERVA DE CONTINGÊNCIA", "\nand p.ID_PLANO like '52211%' \nand sf.ID_FUNCAO = '999'\nand d.MES <= 13");
    	mapa.put("RESERVA DO RPPS", "\nand p.ID_PLANO like '52211%' \nand sf.ID_FUNCAO = '997'\nand d.MES <= 13");
    	
    	String  order = "\nGROUP BY DE.ID_DESPESA, DE.NOME \n"
                + "ORDER BY DE.ID_DESPESA";
    	
    	// Unlike preenchimentoDespesa, the ficha and function joins are inner, so only entries on
    	// a ficha with a function row in CONTABIL_FUNCAO are counted.
    	String sql_devedor = "SELECT DE.ID_DESPESA, DE.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO "
                + "and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";
    	
    	
    	for(Map.Entry entrada : mapa.entrySet()){
    		
    		String where_sql = entrada.getValue().toString();
    		
    		String cmd_sql = sql_devedor + where_sql + order;
    		
    		ResultSet qry = acesso.getQuery(cmd_sql);
    		
    		try{
    			
    			while(qry.next()){
    				
    				TabelaDespesa tab = new TabelaDespesa();
    				
    				tab.setDescricao(entrada.getKey().toString());
    				
    				double debito = qry.getDouble("TOTAL");
    				// The credit sum covers fichas of both 999 and 997, while the debit total
    				// above covers only the label's function.
    				double credito = getCredoraFuncao(qry.getString("ID_DESPESA"));
    				double movimento = getMovimento(qry.getString("ID_DESPESA"));
    				                    				
    				tab.setConta(qry.getString("ID_DESPESA") + " - " + qry.getString("NOME"));
    				
    				tab.setInicial(debito - credito);
    				tab.setAtualizada(debito  + movimento - credito);
    				tab.setEmpenhada(getValor(qry.getString("ID_DESPESA"), "\nand p.ID_PLANO like '62213%'"));
    				tab.setLiquidada(getValor(qry.getString("ID_DESPESA"), "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')"));
    				tab.setPaga(getValor(qry.getString("ID_DESPESA"), "\nand p.ID_PLANO like '6221304%'"));
    				
    				lista.add(tab);    				
    				
    				
    			}
    		}catch(SQLException e){
        	}finally{
        		try {
        			qry.close();
        		}catch (SQLException e2) {
				}
        	}
    		
    		
    		
    	}
    	
    }
    
    /**
     * Saldo (credor menos devedor) das contas filtradas por "where"
     * para o elemento (6 primeiros digitos) da despesa.
     */
    public double getValor(String despesa, String where){
    	
    	// Sums debits for the given plan accounts on commitments whose sub-element code starts
    	// with the first six characters of despesa; for example 33903001 matches 339030%. A code
    	// shorter than six characters raises StringIndexOutOfBoundsException, and a null code
    	// raises NullPointerException. Both happen before the try and propagate to the caller.
    	String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")" + where + "\n"
                + "and de.ID_DESPESA like " + Util.quotarStr(despesa.substring(0, 6) + "%") + "\n"
                + "and d.MES <= 13";
    	
    	// Same filter as the debit query, with the plan account joined through the credit side.
    	String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")" + where + "\n"
                + "and de.ID_DESPESA like " + Util.quotarStr(despesa.substring(0, 6) + "%") + "\n"
                + "and d.MES <= 13";
    	
    	
    	// The debit query runs first. The credit query then reuses the same variable, and if the
    	// first query fails the credit query is skipped and 0.0 is kept for it.
    	ResultSet qry = acesso.getQuery(sql_devedor);
    	
    	double valor_devedor = 0.0;
    	double valor_credor = 0.0;
    	
    	try{
    		
    		if(qry.next()){
    			
    			
    			valor_devedor = qry.getDouble("TOTAL");    			
    			
    		}
    		
    		qry = acesso.getQuery(sql_credor);
    		
    			if(qry.next()){
    			
    				valor_credor = qry.getDouble("TOTAL");    			
    			
    			}
    		
    	}catch(SQLException e){
    	}finally{    		
        	try {
        		qry.close();
			}catch (SQLException e2) {

			}
        }
    	
    	
    	// For example, credits of 12,000.00 and debits of 2,000.00 give 10,000.00. Codes with no
    	// postings return 0.0 because SQL NULL is read as 0.
    	return valor_credor - valor_devedor;
    }
    
    /**
     * Busca o valor credor da despesa com base 
     * na conta contabil (5.2.2.1.1) e despesa
     * @param despesa codigo da despesa
     * @return soma dos lancamentos a credito
     */
    public double getCredoraFicha(String despesa){
    	
    	// Returns 0.0 when no entry matches or the query fails.
    	double result = 0.0;
    	
    	// Matches the exact expense code through its ficha, unlike getValor's six-character prefix
    	// through the commitment.
    	String sql_credor_ficha = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO "
                + "and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and p.ID_PLANO like '52211%' \n"
                + "and d.MES <= 13\n"
                + "AND de.ID_DESPESA = " + Util.quotarStr(despesa);
    	
    	ResultSet qry = acesso.getQuery(sql_credor_ficha);
    	
    	try{
    		
    		if(qry.next()){
    			
    			result = qry.getDouble(1);
    			
    		}
    		
    	}catch(SQLException e){
        }finally{
        	try {
        		qry.close();
			}catch (SQLException e2) {

			}
        }
    	
    	
    	return result;
    }
    
    /**
     * Like getCredoraFicha, this sum is limited to 52211 and months up to 13. It covers the code
     * on fichas of the reserve functions 999 and 997.
     */
    public double getCredoraFuncao(String despesa){
    	
    	// Returns 0.0 when nothing matches or the query fails.
    	double result = 0.0;
    	
    	String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO "
                + "and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and p.ID_PLANO like '52211%' \n"
                + "and sf.ID_FUNCAO in ('999', '997')\n"
                + "and d.MES <= 13\n"
                + "AND de.ID_DESPESA = " + Util.quotarStr(despesa);
    	
    	ResultSet qry = acesso.getQuery(sql_credor);
    	
    	try{
    		
    		if(qry.next()){
    			
    			result = qry.getDouble(1);
    			
    		}
    		
    	}catch(SQLException e){
        }finally{
        	try {
        		qry.close();
			}catch (SQLException e2) {

			}
        }
    	
    	
    	return result;
    }
    
    /**
     * Sums the credit records for the exact expense code, the selected organs and exercise.
     * getDespesa callers add this to the debit total to get the updated budget.
     */
    public double getMovimento(String despesa){
    	
    	// Only fichas of types O, S, E and X count. The month test on CR.DATA admits all twelve
    	// calendar months, so the exercise filter sets the period.
    	String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")\n"
                + "AND EXTRACT(MONTH FROM CR.DATA) <= " + 12 + "\n"
                + "and d.ID_DESPESA = " + Util.quotarStr(despesa);

       
        double result = 0;		
		ResultSet qry = acesso.getQuery(sql);		
		try{		
			if(qry.next()){		
				result = qry.getDouble(1);		
			}		
		}catch(SQLException e){		
	    }finally{		
	    	try {		
	    		qry.close();		
			}catch (SQLException e2) {		

			}		
	    }		
    	
    	return result;
    	
    }
    
    /**
     * Sums the additional forecasts for the exact revenue code, the selected organs and exercise.
     * preenchimentoReceita adds this to the initial budget.
     */
    public double getPrevisao(String receita){
    	
       // Only forecast rows with ESPECIE 'A' are summed. No rows or a failed query give 0.
       String sql = "select sum(p.VALOR) \n"
               + "from CONTABIL_PREVISAO_RECEITA p \n"
               + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = p.ID_FICHA AND FH.ID_ORGAO = p.ID_ORGAO AND FH.ID_EXERCICIO = p.ID_EXERCICIO\n"
               + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
               + "where p.ESPECIE = 'A'\n"
               + "AND fh.ID_EXERCICIO = " + id_exercicio + "\n"
               + "AND fh.ID_ORGAO in (" + orgao + ")\n"
               + "AND R.ID_RECEITA = " + Util.quotarStr(receita);
       
       double result = 0;		
		ResultSet qry = acesso.getQuery(sql);		
		try{		
			if(qry.next()){		
				result = qry.getDouble(1);		
			}		
		}catch(SQLException e){		
	    }finally{		
	    	try {		
	    		qry.close();		
			}catch (SQLException e2) {		

			}		
	    }		
	
	    return result;
   }
    
    /**
     * Expense row bean for the subreport. Its getters, read by property name, supply the label,
     * the code and name of the expense, and five amounts.
     */
    public class TabelaDespesa{
    	private String descricao;
    	private String conta;
    	/**
    	 * Debits minus credits on 52211 accounts for the code.
    	 */
    	private double inicial;
    	/**
    	 * The initial amount plus the credit movement from getMovimento.
    	 */
    	private double atualizada;
    	/**
    	 * Credit minus debit on accounts starting with 62213, summed for the six-character element
    	 * of the code.
    	 */
    	private double empenhada;
    	/**
    	 * Same balance, for accounts starting with 6221303 or 6221304.
    	 */
    	private double liquidada;
    	/**
    	 * Same balance, for accounts starting with 6221304 only.
    	 */
    	private double paga;
		public String getDescricao() {
			return descricao;
		}
		public void setDescricao(String descricao) {
			this.descricao = descricao;
		}
		public String getConta() {
			return conta;
		}
		public void setConta(String conta) {
			this.conta = conta;
		}
		public double getInicial() {
			return inicial;
		}
		public void setInicial(double inicial) {
			this.inicial = inicial;
		}
		public double getAtualizada() {
			return atualizada;
		}
		public void setAtualizada(double atualizada) {
			this.atualizada = atualizada;
		}
		public double getEmpenhada() {
			return empenhada;
		}
		public void setEmpenhada(double empenhada) {
			this.empenhada = empenhada;
		}
		public double getLiquidada() {
			return liquidada;
		}
		public void setLiquidada(double liquidada) {
			this.liquidada = liquidada;
		}
		public double getPaga() {
			return paga;
		}
		public void setPaga(double paga) {
			this.paga = paga;
		}
    	
    	
    }


}
