/*
 * Collects revenue and expense figures for one fiscal year up to a given month, then either fills
 * a JasperReports template or computes primary-result and financial totals for a caller.
 * exibirRelatorio loads the organ header and then runs the loaders in a fixed order. Each loader
 * climbs the parent links of the revenue or expense code tree in SQL and stores sums in the shared
 * parametros map, under a letter plus a code such as b11 or f32. The sum helpers share the organ
 * list in where and the month bound bim2. The calcular methods and getters read those entries
 * afterwards, so exibirRelatorio must run first.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource.Query;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance keeps the organ filter, month bounds and flags given to it, and gathers report
 * parameters in parametros. resultadoPrimario and the aplicação and despesa financeira totals are
 * computed by exibirRelatorio only when retornarRpLDO or retornarRpAnexoIII is set, and are read
 * back through the getters.
 */
public class RptREO_AnexoV_2018
{
    //<editor-fold defaultstate="collapsed" desc="variaveis"> 
    private Acesso acesso;
    /**
     * Created by the constructor to match the parent's window type; exibirRelatorio advances it
     * through steps 1 to 15 and disposes it when it finishes.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private String mes;
    /**
     * When true the filled report opens in a JasperViewer. When false it is sent straight to the
     * printer without a print dialog, and the progress window is hidden first.
     */
    private Boolean ver_tela = true;
    /**
     * Setting either flag puts exibirRelatorio in calculation mode. The loaders still fill
     * parametros, but no template is filled or shown; the calcular methods run instead, and their
     * results are left in the fields below.
     */
    private Boolean retornarRpLDO =false;
    private Boolean retornarRpAnexoIII = false;
    /**
     * Results of calcularResultadoPrimario, calcularResultadoPrimario2018 and
     * calcularAplicaoesFinanceiras. On a fresh instance they hold 0 until a calculation-mode run
     * or a setter changes them.
     */
    private double resultadoPrimario ;
    private double aplicFinanPrev;
    private double aplicFinanRealiz;
    private double despFinanPrev;
    private double despFinanRealiz;
    /**
     * bim1 and bim2 are month numbers used by the sum helpers. Every call shown passes false for
     * the helpers' bim flag, so the month filter becomes months 1 through bim2; for example, bim2
     * = 4 keeps January to April. bim1 is read only in the bim = true branches.
     */
    private int bim;
    private int bim1;
    private int bim2;
    private String bimestre;
    /**
     * Organ filter pasted without quoting inside IN ( ) in the data queries, so it must already be
     * a valid SQL list of values. Quoting each organ id is the caller's job.
     */
    private String where;
    /**
     * publica selects the publication template and adds the cost line. vlPublicacao is inserted as
     * text right after "R$ " in that line.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Default for the i99 report parameter. getResultadoPrimario replaces i99 whenever the PPA
     * demonstrative returns a row.
     */
    private double vlLDO;
    private String vlSuperavit;
    private Vector chave_primaria_valor;
    private String[] chave_primaria = new String[] { "ID_DEMONSTRA", "TIPO" };
    private JTable tblPrincipal;
    /**
     * Report parameters written by every loader. exibirRelatorio replaces this with a new map on
     * each run, and getValor reads from whichever map is current.
     */
    Map parametros = new HashMap();
    /**
     * Year passed to the loaders. It is taken from Global.exercicio here and again in the
     * constructor, and setExercicio can change it later. Several queries, the title and the
     * formula choice read Global.exercicio directly, so the two values should agree.
     */
    private int exercicio = Global.exercicio; 
    //</editor-fold>
    
    public RptREO_AnexoV_2018(Component parent, Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {
        // Stores the caller's inputs: condicao becomes the organ list in where, bimestre becomes
        // the title label, and bim1 and bim2 feed the month filters.
        this.acesso = a; 
        this.ver_tela = visualizar;  
        this.bim = bim;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        
        // DlgProgresso has separate Dialog and Frame constructors, so the parent is cast to
        // whichever it is. Any other component, or a null parent, gets a dialog built from null.
        if(parent instanceof Dialog)
            this.progress = new DlgProgresso((Dialog) parent, 0, 0);
        else if(parent instanceof Frame)
            this.progress = new DlgProgresso((Frame) parent);
        else
            this.progress = new DlgProgresso(null);
        
        // The dialog is shown only when visualizar is true. The explicit update with its own
        // Graphics forces an immediate paint of the label text.
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0); 
        progress.setVisible(visualizar);
        progress.update(progress.getGraphics());
        // Reading Global.exercicio again picks up the year current when the report object is
        // built.
        exercicio =  Global.exercicio;
    }
    
    
    
    
   
    /**
     * Runs the whole report. It reads the organ header and coat of arms and puts header values
     * into parametros. It then runs the loaders in sequence while moving the progress bar and
     * reads the signature names. Finally it either computes the primary result and financial
     * totals in calculation mode, or fills the anexoV_publica1 or REO_anexoV_2018 template and
     * shows or prints it. Failures inside the final try are shown in an error dialog and printed
     * to standard output, and the progress dialog is disposed afterwards.
     */
    public void exibirRelatorio()
    {
       /*
        * Obtendo Orgao a partir de um valor armazenado na Global.Orgao
        */
        
       
       if(retornarRpAnexoIII)
       {
           // In Anexo III mode the progress window is hidden from the start, even if the
           // constructor showed it because visualizar was true.
           progress.setVisible(false);
       }
       
        InputStream gif_data = null ;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        
        // Header data comes from the current Global.Orgao.id, not from the where list, so a
        // multi-organ report still shows one organ's name, city, state and coat of arms.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        
        try {
            // When the organ query returns no row, the JDBC getters throw. The catch only prints
            // the message, leaving orgao, cidade, estado and brasao_bytes null, so the header
            // parameters are null and no logo is added.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            
            brasao_bytes = qry.getBytes(2);
            
            
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        /*
         * Obtendo imagem do brasao
         */
        
        ImageIcon brasao = new ImageIcon();
        
        // Toolkit decodes the stored bytes as an image. Without bytes the icon stays empty, and
        // the logo parameter is left out of the map below.
        if(brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        
        /*
         * Configurando usuario e data da impressao
         */
        
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer text made of the user name, a hyphen and today's date as formatted by
        // Util.parseSqlToBrDate.
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        
        /**
         * Adicionando dados a serem usados pelo relatório
         */
        
        parametros = new HashMap();
        
      
        
        parametros.put("municipio", cidade);
        
        if(brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", orgao);
        // Title example: a period label L with exercise 2018 becomes "L/2018".
        parametros.put("titulo",bimestre + "/" + String.valueOf(Global.exercicio));     
        parametros.put("empresa", Global.getRodape());       
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        
        // Seeded with vlLDO. getResultadoPrimario runs later in the loader sequence and overwrites
        // i99 if the PPA demonstrative has a matching row.
        parametros.put("i99", getVlLDO());
        
        if (vlSuperavit == null){
            vlSuperavit = "0";
        }
        
       
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // The previous year as text; for example, exercise 2018 gives "2017".
        parametros.put("ano", String.valueOf(Global.exercicio - 1));
        
        if(brasao_bytes != null)
            parametros.put("img", gif_data);
        
        
        // Fifteen steps match the setProgress calls below, which run from 1 to 15.
        progress.setMaxProgress(15);
        
        // The loader order matters because the loaders share the vl_redutor fields and write into
        // the same map. A later loader that produces an existing key replaces the earlier value.
        // getCategoria sets the redutor fields from category 9, and getFonte and getSubAlinea can
        // later reset them to zero.
        getCategoria(parametros, exercicio);
        progress.setProgress(1);
        // These two loaders write two-digit subcategory keys such as b11 and the three-digit key
        // b193 used by the calculation formulas.
        getSubCategoria(parametros,exercicio);
        getSubCategoriaDivida(parametros,exercicio);
        progress.setProgress(2);
        // Writes b, c and d keys for the first two digits of F on lines whose D starts with 12 or
        // 72; calcularResultadoPrimario2018 reads b12 and b72.
        getSubCategoriaOutrasContribuicoes(parametros,exercicio);
        progress.setProgress(3);
        // Writes six-digit keys; from 2018 these are limited to the 121004 and 721004 prefixes,
        // which calcularResultadoPrimario2018 adds.
        getFonte(parametros,exercicio);
        progress.setProgress(4);
        // Before 2018 getRubrica writes b1325, b1326, b1328 and b1321, which both formulas
        // subtract from b13. From 2018 getRubrica writes eight-digit keys, and
        // getAplicacaoFinanceira writes b1321, b1322, b1323, b7322 and b7323.
        getRubrica(parametros,exercicio);
        progress.setProgress(5);  
        getAplicacaoFinanceira(parametros, exercicio);
        progress.setProgress(6);
        getAlinea(parametros, exercicio);
        progress.setProgress(7);
        getSubAlinea(parametros,exercicio);
        progress.setProgress(8);
        // The expense loaders write f (initial budget plus credits), g (initial budget) and h
        // (liquidated) keys by category, group and element code.
        getCategoriaDespesa(parametros,exercicio);
        progress.setProgress(9);
        getGrupoDespesa(parametros,exercicio);
        progress.setProgress(10);
        getElemento(parametros,exercicio);
        progress.setProgress(11);
        getOutrasTransf(parametros, exercicio);
        progress.setProgress(12);
        getConvenios(parametros, exercicio);
        progress.setProgress(13);
        // Runs after every revenue loader, so the i99 it writes replaces the vlLDO seed. It also
        // changes Global.ppa.
        getResultadoPrimario(parametros, exercicio);
        progress.setProgress(14);
        // The three calls write e12, e13 and e17. Of these, only e13 is used in the primary-result
        // formulas.
        getRedutor(parametros, exercicio, 12);
        getRedutor(parametros, exercicio, 13);
        getRedutor(parametros, exercicio, 17);
        progress.setProgress(15);
        
        

        
        sql = "SELECT ID_EXERCICIO "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        
        // Signature names and roles for the current year and organ. The three signers and the
        // internal-control pair each go to their own report parameters.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio +" "
                + "AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        
        Query qry_as = acesso.newQuery(sql);

        // Only the first matching signature row is read.
        qry_as.next();
        
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
        
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca",assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        
        
        
       
        if(publica)
        {
            // Cost-line example: organ name N, vlPublicacao "150,00" and descrição D give
            // "Publicação N. Custo: R$ 150,00 D". getDescricaoCusto runs only here, when publica
            // is set.
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome +". Custo: R$ " + vlPublicacao +" " + getDescricaoCusto());
        }
        
      sql = "SELECT ID_EXERCICIO "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + Global.exercicio;
        // This year query becomes the report's data source; the printed figures themselves come
        // from parametros.
        qry = acesso.getQuery(sql);
        
        JasperPrint impressao = null;
        
        try {
            
            
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // In calculation mode impressao stays null, and the second check below skips both the
            // viewer and the printer, so nothing is displayed.
            if (retornarRpLDO || retornarRpAnexoIII) {
                // The formula is chosen by Global.exercicio, not by the exercicio field. Both
                // branches then compute the financial totals.
                if(Global.exercicio >= 2018)
                {
                    calcularResultadoPrimario2018();
                    calcularAplicaoesFinanceiras();
                }
                else
                {
                    calcularResultadoPrimario();
                    calcularAplicaoesFinanceiras();
                }
            
            } 

            else {

                // Templates are loaded from the classpath under /rpt. Any exception thrown by
                // fillReport is handled in the catch below.
                if (publica) {
                    impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/anexoV_publica1.jasper"), parametros, jrRS);
                } else 
                {
                    impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/REO_anexoV_2018.jasper"), parametros, jrRS);                    
                }

            }

           

            if (retornarRpLDO || retornarRpAnexoIII) {

            } else {

                // The viewer is built with exit-on-close set to false, so closing it leaves the
                // application running.
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }

                }

            
       } catch (Exception e         ) {
            
            // Exceptions from filling, calculating, viewing or printing end up here. The method
            // then goes on to dispose the progress dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
            
        }
        
        progress.dispose();    
    }
    
    /**
     * Redutor totals shared across loaders. getCategoria stores category 9's budget plus update in
     * vl_redutor, its initial budget in vl_redutor_c and its collections in vl_redutor_d.
     * getCategoria and getFonte then add these fields into the b1/c1/d1 and b176/c176/d176 keys.
     */
    private double vl_redutor   = 0;
    private double vl_redutor_c = 0;
    private double vl_redutor_d = 0;
    private double vl_redutor_e = 0;
    
    /**
     * Reads the PUBLICA_REO text for the current year and organ, printing the SQL first. It reads
     * the first row without checking that one exists.
     */
    public String getDescricaoCusto(){
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+ Global.exercicio +" AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
         System.out.println(sql);
        Query qry = acesso.newQuery(sql);
        
        qry.next();
        String descricao = qry.getString("DESCRICAO");    
            
        return descricao;
    }
    
    /**
     * Loads revenue totals by top-level category, the first digit of C, using months up to bim2.
     * For each category, b is the initial budget plus the update sum from getAtualizada, c is the
     * initial budget, and d is the collections from getArrecadada. Category 9 is also kept in the
     * shared redutor fields. After the loop, b1, c1 and d1 are rewritten as category 1 plus
     * category 9, while total1b, total1c and total1d sum every returned category.
     */
    public void getCategoria(Map param, int exercicio)
    {
        // The alias chain climbs parent links from each budget line's revenue D up six levels to
        // C. Grouping by C's first digit therefore sums every line under its category, and the
        // inner joins drop lines whose code tree has fewer levels. Because of the OR, a line is
        // excluded only when U starts with 95 or 92 and F starts with 917 at the same time.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                    "FROM CONTABIL_FICHA_RECEITA FH\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                    "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                    "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92') or SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <>'917')\n"
                   + "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
         
         Query qry = acesso.newQuery(sql);
         
         double total_b=0;
         double total_c=0;
         double total_d=0;
         
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
         
         double vl_a=0;
         double vl_b=0;
         double vl_c=0;
         double vl_d=0;
         
         double vl_restituicao_b=0;
         double vl_restituicao_c=0;
         double vl_restituicao_d=0;
         
        // Example: category 1 has budget 1000, update 50 and collections 400; category 9 has
        // budget -100, update 0 and collections -30. Row 1 gives vl_b 1050, vl_c 1000 and vl_d
        // 400. Row 9 sets vl_redutor to -100, vl_redutor_c to -100 and vl_redutor_d to -30. After
        // the loop b1 = 950, c1 = 900 and d1 = 370, and total1b = 1050 - 100 = 950.
        while(qry.next())
        {
            if(qry.getString(1).equals("1"))
            {
                // getAtualizada with alias C and length 1 sums the CONTABIL_EXCESSO values under
                // this category for months up to bim2.
                vl_a = getAtualizada(qry.getString(1), false, "C", 1, exercicio,"");
                vl_b = (qry.getDouble(2) + vl_restituicao_b) + vl_a;
                vl_c = qry.getDouble(2) + vl_restituicao_c;
                vl_d = (getArrecadada(qry.getString(1), false, "C", 1,exercicio,"")) + vl_restituicao_d; 
                // The category 1 amounts are copied into valor_b, valor_c and valor_d so the
                // totals below count category 1 once.
                valor_b = vl_a;
                valor_c = vl_c;
                valor_d = vl_d;
                
            }
            else if(qry.getString(1).equals("9"))
            {
                // Category 9 keeps its own b9, c9 and d9 entries. It is also held in the instance
                // redutor fields, so it can be folded into the category 1 keys after the loop.
                // Those fields still hold these values when later loaders run.
                valor_b = getAtualizada(qry.getString(1), false, "C", 1,exercicio, "");
                valor_c = qry.getDouble(2);
                valor_d = getArrecadada(qry.getString(1), false, "C", 1,exercicio, ""); 
                
                vl_redutor   = qry.getDouble(2) + valor_b;
                vl_redutor_c = valor_c; 
                vl_redutor_d = valor_d;
                
            }
            else{
                // Any other category uses the same three formulas without touching the shared
                // fields.
                valor_b = getAtualizada(qry.getString(1), false, "C", 1,exercicio,"");
                valor_c = qry.getDouble(2);
                valor_d = getArrecadada(qry.getString(1), false, "C", 1,exercicio,""); 
                
            } 
            
           // For the "1" row, valor_b, valor_c and valor_d hold the category 1 amounts.
           // These b1/c1/d1 writes are replaced after the loop.
           param.put("b"+qry.getString(1), qry.getDouble(2) + valor_b);
           param.put("c"+qry.getString(1), valor_c);
           param.put("d"+qry.getString(1), valor_d);
           
           total_b += qry.getDouble(2) + valor_b;
           total_c += valor_c;
           total_d += valor_d;
        }
        
       
        
        // vl_b already includes vl_a. c1 adds vl_redutor_c, the initial budget of category 9.
        param.put("b1", (vl_b+vl_redutor));
        param.put("c1", (vl_c+vl_redutor_c));
        param.put("d1", (vl_d+vl_redutor_d));
        
        // The totals include category 9 with its own sign. When only categories 1 and 9 come back,
        // they therefore equal the rewritten b1, c1 and d1, as in the example above.
        param.put("total1b", total_b);
        param.put("total1c", total_c);
        param.put("total1d", total_d);
    }
    
    /**
     * Loads revenue by subcategory, the first two digits of U, excluding U 95, 92 and 12 and F
     * 917. Subcategories 13 to 17 and 19 take b from positive budget lines plus the update, and d
     * from collections plus the negated redutor collections. Subcategory 11 uses the whole budget
     * with its negative lines added back. Any other code uses plain budget, update and
     * collections. Each branch writes b, c and d keys for its own code.
     */
    public void getSubCategoria(Map param, int exercicio)
    {
         // Unlike getCategoria, the filter here uses AND, so a line is dropped when U starts with
         // 95, 92 or 12, or when F starts with 917.
         String sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
                     +"FROM CONTABIL_FICHA_RECEITA FH\n" +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')\n" +
                        "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
         
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
          
         double vl_a=0;
         double vl_b=0;
         double vl_c=0;
         double vl_d=0;
         
         double vl_restituicao_b=0;
         double vl_restituicao_c=0;
         double vl_restituicao_d=0;
         
         double total_vl_restituicao_b=0;
         double total_vl_restituicao_c=0;
         double total_vl_restituicao_d=0;
        
        while(qry.next())
        {
            vl_restituicao_b = getOrcadaRestitucao(qry.getString(1),2,"");
            vl_restituicao_c = vl_restituicao_b;
            vl_restituicao_d = getReceitaRestituicao(qry.getString(1), false, 2, exercicio, "");
            
            total_vl_restituicao_b += vl_restituicao_b;
            total_vl_restituicao_c += vl_restituicao_c;
            total_vl_restituicao_d += vl_restituicao_d;

                // Example for 17: positive budget lines of 800, an update of 20, collections of
                // 500 and redutor collections of -60 give b17 = 820, c17 = 800 and d17 = 500 + 60
                // = 560.
                if (qry.getString(1).equals("17")) {
                    vl_a = getAtualizada("17", false, "U", 2,exercicio, "");
                    vl_b = getSubCategoriaValor("17", false, "U", 2,exercicio, "") + vl_a;
                    vl_c = getSubCategoriaValor("17", false, "U", 2,exercicio, "");
                    vl_d = getArrecadada("17", false, "U", 2,exercicio, "") +getArrecadadaValorDeducaoNegativo("17", false, "U", 2,exercicio, "");
    
                    param.put("b17", vl_b);
                    param.put("c17", vl_c);
                    param.put("d17", vl_d);
                    
                } 
                else if (qry.getString(1).equals("11")) {
                // Example: budget lines of 500 and -80 sum to 420, and
                // getSubCategoriaValorNegativo returns 80, so c11 = 500. With an update of 30, b11
                // = 420 + 30 + 80 = 530.
                valor_a = getAtualizada(qry.getString(1), false, "U", 2,exercicio, "");
                // This adds back the negative budget lines of subcategory 11.
                valor_b = qry.getDouble(2) + valor_a + getSubCategoriaValorNegativo(qry.getString(1), false, "U", 2,exercicio, "");
                valor_c = qry.getDouble(2) + getSubCategoriaValorNegativo(qry.getString(1), false, "U", 2,exercicio, "");
                // d11 adds the negated sum of collections on redutor fichas, so a redutor total of
                // -40 raises d11 by 40.
                valor_d = getArrecadada("11", false, "U", 2,exercicio, "") + getArrecadadaValorDeducaoNegativo("11", false, "U", 2,exercicio, "");
                
                param.put("b"+qry.getString(1), valor_b);
                param.put("c"+qry.getString(1), valor_c);
                param.put("d"+qry.getString(1), valor_d);
                    
                } 
                else if (qry.getString(1).equals("13")) {
                    
                    vl_a = getAtualizada("13", false, "U", 2,exercicio, "");
                    vl_b = getSubCategoriaValor("13", false, "U", 2,exercicio, "") + vl_a;                    
                    vl_c = getSubCategoriaValor("13" , false, "U", 2,exercicio, "");
                    vl_d = getArrecadada("13", false, "U", 2,exercicio, "") + getArrecadadaValorDeducaoNegativo("13", false, "U", 2,exercicio,"");
                    
                    param.put("b13", vl_b);
                    param.put("c13", vl_c);
                    param.put("d13", vl_d);
                }         
                else if (qry.getString(1).equals("14")) {
                    vl_a = getAtualizada("14", false, "U", 2,exercicio, "");
                    vl_b = getSubCategoriaValor("14", false, "U", 2,exercicio, "") + vl_a;
                    vl_c = getSubCategoriaValor("14", false, "U", 2,exercicio, "");
                    vl_d = getArrecadada("14", false, "U", 2,exercicio, "")+ getArrecadadaValorDeducaoNegativo("14", false, "U", 2,exercicio,"");
    
                    param.put("b14", vl_b);
                    param.put("c14", vl_c);
                    param.put("d14", vl_d);
                    
                }  
                else if (qry.getString(1).equals("15")) {
                    vl_a = getAtualizada("15", false, "U", 2,exercicio, "");
                    vl_b = getSubCategoriaValor("15", false, "U", 2,exercicio, "") + vl_a;
                    vl_c = getSubCategoriaValor("15", false, "U", 2,exercicio, "");
                    vl_d = getArrecadada("15", false, "U", 2,exercicio, "")+ getArrecadadaValorDeducaoNegativo("15", false, "U", 2,exercicio,"");
    
                    param.put("b15", vl_b);
                    param.put("c15", vl_c);
                    param.put("d15", vl_d);
                    
                }  
                else if (qry.getString(1).equals("16")) {
                    vl_a = getAtualizada("16", false, "U", 2,exercicio, "");
                    vl_b = getSubCategoriaValor("16", false, "U", 2,exercicio, "") + vl_a;
                    vl_c = getSubCategoriaValor("16", false, "U", 2,exercicio, "");
                    vl_d = getArrecadada("16", false, "U", 2,exercicio, "")+ getArrecadadaValorDeducaoNegativo("16", false, "U", 2,exercicio,"");

                    param.put("b16", vl_b);
                    param.put("c16", vl_c);
                    param.put("d16", vl_d);
                    
                }  
                else if (qry.getString(1).equals("19")) {
                    vl_a = getAtualizada("19", false, "U", 2,exercicio, "");
                    vl_b = getSubCategoriaValor("19", false, "U", 2,exercicio, "") + vl_a;
                    vl_c = getSubCategoriaValor("19", false, "U", 2,exercicio, "");
                    vl_d = getArrecadada("19", false, "U", 2,exercicio, "")+ getArrecadadaValorDeducaoNegativo("19", false, "U", 2,exercicio,"");
    
                    param.put("b19", vl_b);
                    param.put("c19", vl_c);
                    param.put("d19", vl_d);
                    
                }
                        
                
                else{
                    // Any subcategory code without its own branch gets initial budget plus update,
                    // initial budget, and plain collections, with no split between positive and
                    // negative budget lines.
                    valor_a = getAtualizada(qry.getString(1), false, "U", 2,exercicio, "");
                    valor_b = qry.getDouble(2) + valor_a;
                    valor_c = qry.getDouble(2) ;
                    valor_d = getArrecadada(qry.getString(1), false, "U", 2,exercicio, ""); 
                    
                    param.put("b"+qry.getString(1), valor_b);
                    param.put("c"+qry.getString(1), valor_c);
                    param.put("d"+qry.getString(1), valor_d);
                    
                } 
            
        }
        
    }
    
    /**
     * This returns the sign-flipped sum of negative budget lines of one subcategory. The bim,
     * alias, quant and exercicio arguments are not used in the query, which uses Global.exercicio.
     */
    public double getSubCategoriaValorNegativo(String id, boolean bim, String alias, int quant, int exercicio, String where_extra)
     {
         String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_RECEITA FH\n" +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                        "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917') AND FH.VL_ORCADA < 0\n" +
                        "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = " + Util.quotarStr(id) + "\n" +
                        "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
         
         Query qry = acesso.newQuery(sql);
         
         // With no negative lines the grouped query returns no row and the method returns 0.
         // Otherwise a negative sum such as -80 is returned as 80.
         if(!qry.next())
             return 0;
         
         return qry.getDouble(1) * ( -1 );
     }
    
    /**
     * Sums only the positive budget lines whose U starts with id, for the given year and the where
     * organs, with the same exclusions as getSubCategoria. When no line matches there is no group
     * row, and the result is 0.
     */
    public double getSubCategoriaValor(String id, boolean bim, String alias, int quant, int exercicio, String where_extra)
     {
         String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_RECEITA FH\n" +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12')\n" +
                        "and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')\n" +
                        "AND FH.VL_ORCADA > 0\n" +
                        "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = " + Util.quotarStr(id) + "\n" +                   
                        "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
         
         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
             return 0;
         
         return qry.getDouble(1);
     }
    
    /**
     * Loads only the three-digit F group 193. b193 is its budget plus the update matched on U's
     * first three digits, c193 is the budget, and d193 is the collections matched on A's first
     * three digits through getArrecadadaDivida. Other F groups returned by the query write no
     * keys.
     */
    public void getSubCategoriaDivida(Map param, int exercicio)
    {
         String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 3), SUM(FH.VL_ORCADA)\n"+
                        "FROM CONTABIL_FICHA_RECEITA FH\n" +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "AND (SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95','92', '12') and SUBSTRING(F.ID_RECEITA FROM 1 FOR 3) <> '917')\n" +
                        "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 3)";
         
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
         
         double vl_a=0;
         double vl_b=0;
         double vl_c=0;
         double vl_d=0;
         
         double vl_restituicao_b=0;
         double vl_restituicao_c=0;
         double vl_restituicao_d=0;
         
         double total_vl_restituicao_b=0;
         double total_vl_restituicao_c=0;
         double total_vl_restituicao_d=0;
        
        while(qry.next())
        {
            String receita = "";
              if (qry.getString(1).equals("193")) {
               receita = "193";
            
            vl_restituicao_b = getOrcadaRestitucao(receita,2,"");
            vl_restituicao_c = vl_restituicao_b;
            vl_restituicao_d = getReceitaRestituicao(receita, false, 2, exercicio, "");
            
            total_vl_restituicao_b += vl_restituicao_b;
            total_vl_restituicao_c += vl_restituicao_c;
            total_vl_restituicao_d += vl_restituicao_d;
            
             if (receita.equals("193")) {  
                valor_a = getAtualizada(receita, false, "U", 3,exercicio, "");
                valor_b = qry.getDouble(2) + valor_a;
                valor_c = qry.getDouble(2);
                valor_d = getArrecadadaDivida(receita, false, "A", 3,exercicio, "");
                
                param.put("b"+receita, valor_b);
                param.put("c"+receita, valor_c);
                param.put("d"+receita, valor_d);
               
            }
              }
            
        }
        
    }
    
    
     /**
      * Loads revenues whose D starts with 12 or 72, except those whose U starts with 121004 or
      * 721004, grouped by F's first two digits. Each group gets b as budget plus the update
      * matched on U's first two digits, c as budget, and d as collections matched on A's first two
      * digits. Keys are b, c or d followed by the two-digit group.
      */
     public void getSubCategoriaOutrasContribuicoes(Map param, int exercicio)
    {
         String sql = "SELECT SUBSTRING(F.ID_RECEITA, 1, 2), SUM(FH.VL_ORCADA)\n"+
                        "FROM CONTABIL_FICHA_RECEITA FH\n" +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "and (SUBSTRING(D.ID_RECEITA, 1, 2) in ('12', '72')\n" +
                        "AND SUBSTRING(U.ID_RECEITA, 1, 6) not in ('121004', '721004'))\n" +
                        "GROUP BY SUBSTRING(F.ID_RECEITA, 1, 2)";
         
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
        
        while(qry.next())
        {
            String receita = "";
            
               receita = qry.getString(1);
               
                valor_a = getAtualizada(receita, false, "U", 2,exercicio, "");
                valor_b = qry.getDouble(2) + valor_a;
                valor_c = qry.getDouble(2);
                valor_d = getArrecadadaDivida(receita, false, "A", 2,exercicio, "");
                
                param.put("b"+receita, valor_b);
                param.put("c"+receita, valor_c);
                param.put("d"+receita, valor_d);
            
        }
        
       
        
    }
    
    
    /**
     * Loads revenues by six-digit F prefix. From 2018 the lines are limited to D codes starting
     * with 121004 or 721004. In every year, D must start with 1 or 7, U's second digit must be 2,
     * F's second digit must be 2 or 3, and U 95 and 92 are left out. Each group writes b, c and d
     * keys with its six-digit prefix, for example b121004.
     */
    public void getFonte(Map param, int exercicio)
    {
        String and = "";
        
        if(exercicio >= 2018)
            and = "\n" + "and SUBSTRING(D.ID_RECEITA FROM 1 FOR 6) in ('121004', '721004')";
        
        String sql = "SELECT SUBSTRING(F.ID_RECEITA FROM 1 FOR 6), SUM(FH.VL_ORCADA)\n"+
                        "FROM CONTABIL_FICHA_RECEITA FH\n"   +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"   +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where +")" + and + "\n" +
                        "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92')\n" +
                        "and (SUBSTRING(D.ID_RECEITA , 1,  1) = '1' or " +
                        "SUBSTRING(D.ID_RECEITA , 1,  1) = '7')\n" +
                        "AND SUBSTRING(U.ID_RECEITA , 2 , 1) = '2'\n\n" +
                        "and (SUBSTRING(F.ID_RECEITA , 2,  1) = '2' or" +
                        " SUBSTRING(F.ID_RECEITA , 2,  1) = '3' )\n" +
                        "GROUP BY SUBSTRING(F.ID_RECEITA FROM 1 FOR 6)";

         
         Query qry = acesso.newQuery(sql);
         double valor_a=0;
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
         
         double vl_a=0;
         double vl_b=0;
         double vl_c=0;
         double vl_d=0;
         
         double vl_restituicao_b=0;
         double vl_restituicao_c=0;
         double vl_restituicao_d=0;
        
        while(qry.next())
        {
            
            if(qry.getString(1).equals("176"))
            {
                vl_redutor   = 0;
                vl_redutor_c = 0; 
                vl_redutor_d = 0;
                
                vl_a = getAtualizada("176", false, "F", 3,exercicio, "");
                vl_b = (qry.getDouble(2)+ vl_restituicao_b) + vl_a;
                vl_c = qry.getDouble(2) + vl_restituicao_c;
                vl_d = getArrecadada("176", false, "F", 3,exercicio, "")+ vl_restituicao_d; 
            }
            else{ 
                valor_a = getAtualizada(qry.getString(1), false, "F", 3,exercicio, "");
                valor_b =  qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "F", 3,exercicio, "")+ vl_restituicao_d;
                
                param.put("b"+qry.getString(1), valor_b);
                param.put("c"+qry.getString(1), valor_c);
                param.put("d"+qry.getString(1), valor_d);
            } 
            
        }
        
        // Written after the loop whatever rows came back, so these three keys exist even without a
        // 176 row. In that case they hold the zero-initialized locals plus the shared redutor
        // fields left by earlier loaders.
        param.put("b176", (vl_b+vl_redutor));
        param.put("c176", (vl_c+vl_redutor));
        param.put("d176",(vl_d+vl_redutor_d));
        
    }
    
    
    /**
     * Loads a fixed set of transfer revenues: from 2018 the eight-digit D codes listed here, and
     * before that D codes starting with 242. Every listed code starts with 24, so the query groups
     * into at most one row, 24, and the results go to the fixed keys b26, c26 and d26. The same
     * where_extra is passed to getAtualizada and getArrecadada, so their sums use the same code
     * list.
     */
    public void getOutrasTransf(Map param, int exercicio)
    {
        String where_extra = "";
        
        if(exercicio >= 2018 )
            where_extra = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('24180111', " +
                    "'24180311', " +
                    "'24180511', " +
                    "'24189911', " +
                    "'24280111', " +
                    "'24280311'," +
                    "'24289911', " +
                    "'24380111', " +
                    "'24389911')";
            else
                where_extra = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '242'";
        
        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"+
                        "FROM CONTABIL_FICHA_RECEITA FH\n"   +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"   +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where +")\n" +
                        "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') " + where_extra + "\n" +
                        "GROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";
        
        
        
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
         
         double vl_restituicao_b=0;
         double vl_restituicao_c=0;
         double vl_restituicao_d=0;
        
        while(qry.next())
        {
            valor_a = getAtualizada(qry.getString(1), false, "D", 2,exercicio, where_extra);
            valor_b =  qry.getDouble(2) + vl_restituicao_b + valor_a;
            // With at most one row, the += sums equal that row's values; for example, budget 300
            // and collections 120 give c26 = 300 and d26 = 120.
            valor_c += qry.getDouble(2) + vl_restituicao_c;
            valor_d += getArrecadada(qry.getString(1), false, "D", 2,exercicio, where_extra)+ vl_restituicao_d;
            
            param.put("b26", valor_b);
            param.put("c26", valor_c );
            param.put("d26", valor_d );
            
           
        }
        
    }
    
    /**
     * Loads the convênio revenues: from 2018 the listed eight-digit D codes, and before that D
     * codes starting with 247. All of them start with 24, so at most one group comes back, and it
     * is stored under the fixed keys b247, c247 and d247. The where_extra filter is also passed to
     * the update and collection sums.
     */
    public void getConvenios(Map param, int exercicio)
    {
         
         String where_extra = "";
        if(exercicio >= 2018 )
            where_extra = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) in ('24181011', '24181021', '24181051', '24181061', '24181071', '24181091', \n"
                    + "'24281011', '24281021', '24281051', '24281061', '24281071', '24281091',\n"
                    + "'24380111', '24381011', '24381021', '24381091', '24481011', '24600011')";
        else
            where_extra = "\nand SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) in ('247')";
        
        // D is left-joined, but the inner join from S to D's parent needs a D row, so budget lines
        // without a revenue code are still dropped.
        String sql = "SELECT SUBSTRING(D.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"+
                        "FROM CONTABIL_FICHA_RECEITA FH\n"   +
                        "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"   +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where +")\n" +
                        "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') " + where_extra + "\n" +
                        "GROUP BY SUBSTRING(D.ID_RECEITA FROM 1 FOR 2)";
        
        
        
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
         
         double vl_restituicao_b=0;
         double vl_restituicao_c=0;
         double vl_restituicao_d=0;
        
        while(qry.next())
        {
            valor_a = getAtualizada(qry.getString(1), false, "D", 2,exercicio, where_extra);
            valor_b =  qry.getDouble(2) + vl_restituicao_b + valor_a;
            valor_c = qry.getDouble(2) + vl_restituicao_c;
            valor_d = getArrecadada(qry.getString(1), false, "D", 2,exercicio, where_extra)+ vl_restituicao_d;
            
            param.put("b247", valor_b);
            param.put("c247", valor_c );
            param.put("d247", valor_d );
           
        }
        
    }
    
    /**
     * Loads selected rubricas. From 2018 it uses the listed eight-digit D codes and writes
     * eight-digit keys. Before 2018 it uses R codes 1325, 1326, 1328 and 1321 with four-digit
     * keys, which the pre-2018 formula subtracts from b13. b is budget plus update, c is budget,
     * and d is collections.
     */
    public void getRubrica(Map param, int exercicio)
    {
        String and_receita = "";
        String substring = "";
        
        if(exercicio >= 2018)
        {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('13210011', '13210021', '13210031', '13210041', '13210051')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        }
        else
        {
            and_receita = "\nAND SUBSTRING(R.ID_RECEITA FROM 1 FOR 4) IN ('1325', '1326', '1328', '1321')";
            substring = " SUBSTRING(R.ID_RECEITA FROM 1 FOR 4)";
            
        }
        
        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA)\n"+
                        "FROM CONTABIL_FICHA_RECEITA FH\n"   +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"   +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where +")" + and_receita + "\n" +
                        "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') \n" +
                        "GROUP BY " + substring;
         
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_c=0;
         double valor_d=0;
         
         double vl_restituicao_b=0;
         double vl_restituicao_c=0;
         double vl_restituicao_d=0;
         
        while(qry.next())
        {
            // The alias and length passed to the sum helpers follow the year's grouping: eight
            // characters of D from 2018, four of R before.
            if(exercicio >= 2018)
            {
                valor_a = getAtualizada(qry.getString(1), false, "D", 8,exercicio, "");
                valor_d = getArrecadada(qry.getString(1), false, "D", 8,exercicio, "");
            }
            else
            {
                valor_a = getAtualizada(qry.getString(1), false, "R", 4,exercicio, "");
                valor_d = getArrecadada(qry.getString(1), false, "R", 4,exercicio, "");
            }
            
            param.put("b"+qry.getString(1), (qry.getDouble(2) + vl_restituicao_b + valor_a));
            param.put("c"+qry.getString(1), (qry.getDouble(2) + vl_restituicao_c));
            param.put("d"+qry.getString(1), (valor_d + vl_restituicao_d));
           
            
        }
        
        
    }
    
    /**
     * From 2018, loads budget lines whose D starts with 1321, 1322, 1323, 7322 or 7323, grouped by
     * those four digits, and writes keys such as b1321 and c1321. Column d is the collections plus
     * getArrecadadaValorDeducaoNegativo for prefix 1321. calcularAplicaoesFinanceiras reads the c
     * and d values of 1321.
     */
    public void getAplicacaoFinanceira(Map param, int exercicio)
    {
        String and_receita = "";
        String substring = "";
        
        if(exercicio >= 2018)
        {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA, 1, 4) IN ('1321', '1322', '1323', '7322', '7323')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 4)";
        }
        
        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA)\n"+
                        "FROM CONTABIL_FICHA_RECEITA FH\n"   +
                        "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"   +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where +")" + and_receita + "\n" +
                        "GROUP BY " + substring;
         
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_d=0;
        
        double vl_restituicao_b=0;
        double vl_restituicao_c=0;
        double vl_restituicao_d=0;
        
        while(qry.next())
        {
            valor_a = getAtualizada(qry.getString(1), false, "D", 4,exercicio, "");
            valor_d = getArrecadada(qry.getString(1), false, "D", 4,exercicio, "");
            getArrecadadaValorDeducaoNegativo("1321", false, "D", 4,exercicio, "");
            
            param.put("b"+qry.getString(1), (qry.getDouble(2) + vl_restituicao_b + valor_a));
            param.put("c"+qry.getString(1),  (qry.getDouble(2) + vl_restituicao_c));
            param.put("d"+qry.getString(1), (valor_d + getArrecadadaValorDeducaoNegativo("1321", false, "D", 4,exercicio, "")));           
            
        }
        
    }    
    
    /**
     * Loads selected alíneas. From 2018 it uses the four listed eight-digit D codes; before that
     * it uses four six-digit A codes. It writes b (budget plus update), c (budget) and d
     * (collections) keys named after each code.
     */
    public void getAlinea(Map param, int exercicio)
    {
        String and_receita = "";
        String substring = "";
        
        if(exercicio >= 2018)
        {
            and_receita = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) IN ('11180111', '11130311', '11180141', '11180231')";
            substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        }
        else
        {
            and_receita = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) IN ('111202', '111204', '111208', '111305')";
            substring = " SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        }
        
        String sql = "SELECT " + substring + ", SUM(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_RECEITA FH\n"   +
                        "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"   +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where +")" + and_receita + "\n" +
                        "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') \n" +
                        "GROUP BY " + substring;
         
        
         
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
        
        double vl_restituicao_b=0;
        double vl_restituicao_c=0;
        double vl_restituicao_d=0;
        
        while(qry.next())
        {
            // The helpers receive the same alias and length as the grouping, so update and
            // collection sums cover exactly the code of the current row.
            if(exercicio >= 2018)
            {
                valor_a = getAtualizada(qry.getString(1), false, "D", 8,exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "D", 8,exercicio, "") + vl_restituicao_d;
            }
            else
            {
                valor_a = getAtualizada(qry.getString(1), false, "A", 6,exercicio, "");
                valor_b = qry.getDouble(2) + vl_restituicao_b +valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "A", 6,exercicio, "") + vl_restituicao_d;
            }
           
            param.put("b"+qry.getString(1), valor_b);
            param.put("c"+qry.getString(1), valor_c);
            param.put("d"+qry.getString(1), valor_d);                   
        }
    }
    
    /**
     * The query filters S on the codes in and_receita for the year, and the getAtualizada and
     * getArrecadada calls use the 8-digit S value returned.
     */
    public void getSubAlinea(Map param, int exercicio)
    {
        String and_receita = "";
        
        if(exercicio >= 2018)
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17180121', '17280111')";
        else
            and_receita = "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('17210102', '17220101')";
        
        
        String sql = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_RECEITA FH\n"   +
                        "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                        "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"   +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + where +")\n" +
                        and_receita + "\n" +
                        "and SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('95', '92') \n" +
                        "GROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
         
         Query qry = acesso.newQuery(sql);
         
         double valor_a=0;
         double valor_b=0;
         double valor_c=0;
         double valor_d=0;
         
         double vl_restituicao_b=0;
         double vl_restituicao_c=0;
         double vl_restituicao_d=0;
        
        while(qry.next())
        {
            // Every allowed code in both year lists begins with 17, so each row takes this branch.
            // After the redutor fields are zeroed, its formulas give the same values as the else
            // branch, and the shared fields are left at zero.
            if(qry.getString(1).substring(0, 2).equals("17"))
            {
                vl_redutor   = 0;
                vl_redutor_c = 0;
                vl_redutor_d = 0;
                
                valor_a = getAtualizada(qry.getString(1), false, "S", 8,exercicio, "");
                valor_b = (qry.getDouble(2)+vl_restituicao_b-vl_redutor + valor_a);
                valor_c = (qry.getDouble(2)+vl_restituicao_c-vl_redutor); 
                valor_d = (getArrecadada(qry.getString(1), false, "S", 8,exercicio, "")+vl_redutor_d)
                           +vl_restituicao_d;
              
            }
            else{
                
                valor_a = getAtualizada(qry.getString(1), false, "S", 8,exercicio, "");
                valor_b =  qry.getDouble(2) + vl_restituicao_b + valor_a;
                valor_c = qry.getDouble(2) + vl_restituicao_c;
                valor_d = getArrecadada(qry.getString(1), false, "S", 8,exercicio, "")+ vl_restituicao_d;
            }
            
           
           
           param.put("b"+qry.getString(1), valor_b);
           param.put("c"+qry.getString(1), valor_c);
           param.put("d"+qry.getString(1), valor_d);
        
        }
        
         
               
    }
    
     /**
      * Sums revenue collections (L.VALOR) of types REO and ROA for one year, matching the first
      * quant characters of the given alias against id. alias must name one of the joined levels D,
      * S, A, R, F, U or C. Lines under U 92 are excluded, organs come from where, and where_extra
      * is appended as raw SQL.
      */
     public double getArrecadada(String id, boolean bim, String alias, int quant, int exercicio, String where_extra)
     {
        String condicao = "";
        // Example: id 11, alias U, quant 2, bim false and bim2 4 add a test that U's first two
        // characters equal the quoted id and a test that the entry month is 4 or lower.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND " +
                    "FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                    "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " +
                    exercicio + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n" +
                    "AND l.ID_ORGAO IN (" + where + ") " + where_extra;
        
         Query qry = acesso.newQuery(sql);
         
         // An aggregate SUM without GROUP BY returns one row even when nothing matches, with a
         // null sum. The zero return therefore covers only a missing row, and the null case is
         // left to Query.getDouble.
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);          
     }  
     
     /**
      * Uses the same filters as getArrecadada, except that lines under U 92 are kept and only
      * fichas marked REDUTOR = 'S' or REDUTOR_FUNDEB = 'S' count. The sum is negated, so a total
      * of -60 is returned as 60, ready to be added to a collections figure.
      */
     public double getArrecadadaValorDeducaoNegativo(String id, boolean bim, String alias, int quant, int exercicio, String where_extra)
     {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND " +
                    "FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                    "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " +
                    exercicio + condicao + "\n" +
                    "AND (FH.redutor = 'S' or FH.REDUTOR_FUNDEB = 'S')\n" +
                    "AND l.ID_ORGAO IN (" + where + ") " + where_extra;
        
         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1) * ( -1 );         
     }  
    
    
     /**
      * Builds the same SQL text as getArrecadada for the same arguments, so it returns the same
      * sum. The debt and contribution loaders call it with alias A.
      */
     public double getArrecadadaDivida(String id, boolean bim, String alias, int quant, int exercicio, String where_extra)
     {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND " +
                    "FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                    "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " +
                    exercicio + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n" +
                    "AND l.ID_ORGAO IN (" + where + ") " + where_extra;
        
        /*evitar a 92 em todos*/
         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);          
     }  
      
      /**
       * Sums the budget updates in CONTABIL_EXCESSO, matched on alias prefix and months up to bim2
       * like getArrecadada. It filters on the ficha's year and organ and excludes U 92 and 95.
       * Loaders add the result to the initial budget to form column b.
       */
      public double getAtualizada(String id, boolean bim, String alias, int quant, int exercicio, String where_extra)
     {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_EXCESSO L\n" +
                    "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND " +
                    "FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                    "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                    "WHERE FH.ID_EXERCICIO = " +
                    exercicio + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) not in ('92', '95')\n" +
                    "AND FH.ID_ORGAO IN (" + where + ") " + where_extra;
         
         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);          
     } 
    
    /**
     * Sums REO and ROA collections whose U starts with 95 or 92, matched on alias prefix and month
     * range, for Global.exercicio rather than a passed year.
     */
    public double getReceitaRedutora(String id, boolean bim, String alias, int quant, String where_extra)
    {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
                     "FROM CONTABIL_LANCTO_RECEITA L\n" +
                     "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND " +
                     "FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                     "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                     "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                     "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                     "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " +
                     Global.exercicio  + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('95', '92')\n" +
                     "AND l.ID_ORGAO IN (" + where + ") " +where_extra;

         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);  
    
    }
   
    /**
     * Sums collections under U 92 whose D starts with id, for the given year and month range; the
     * alias is fixed to D.
     */
    public double getReceitaRestituicao(String id, boolean bim, int quant,int exercicio, String where_extra)
    {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
            
        String sql = "SELECT SUM(L.VALOR)\n" +
                   "FROM CONTABIL_LANCTO_RECEITA L\n" +
                   "left JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND " +
                   "FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                   "WHERE L.TIPO IN ('REO', 'ROA') AND l.ID_EXERCICIO = " +
                   exercicio + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n" +
                   "AND l.ID_ORGAO IN (" + where + ") " + where_extra;

         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);  
    
    }
    
    
    /**
     * Sums the initial budget of lines under U 92 whose D starts with id, for Global.exercicio.
     * Budget values get no month filter.
     */
    public double getOrcadaRestitucao(String id, int quant, String where_extra)
    {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
            
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
                   "FROM CONTABIL_FICHA_RECEITA FH \n" +
                   "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                   "WHERE FH.ID_EXERCICIO = " +
                   Global.exercicio + condicao + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n" +
                   "AND FH.ID_ORGAO IN (" + where + ") " + where_extra;

         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);  
    
    }
    
     /**
      * Sums the initial budget of lines under U 95 or 92 that match the alias prefix, for
      * Global.exercicio.
      */
     public double getOrcadaRedutor(String id, String alias, int quant, String where_extra)
    {
        String condicao = "";
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
            
        String sql = "SELECT SUM(FH.VL_ORCADA)\n" +
                   "FROM CONTABIL_FICHA_RECEITA FH \n" +
                   "left JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                   "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"   +
                   "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                   "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                   "WHERE FH.ID_EXERCICIO = " +
                   Global.exercicio + condicao +"\n" +
                   "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) in ('95', '92')\n" + 
                   "AND FH.ID_ORGAO IN (" + where + ") " + where_extra;

         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);  
    
    }

    /**
     * Sums CONTABIL_DIARIO entries up to month bim2 for Global.exercicio and the where organs, and
     * stores the result as e plus campo. Campos 12 and 13 sum credits to accounts with the listed
     * plan prefixes. Campo 17 takes debits minus credits on its own prefixes. Any other campo
     * keeps an empty filter and sums credits to every account.
     */
    public void getRedutor(Map param, int exercicio, int campo)
    {
        String sql = "";
        String condicao = "";
        
        // For 12 and 13, the month limit is applied in the query below.
        if(campo == 12)
            condicao = "\nAND SUBSTRING(PC.ID_PLANO, 1, 5) in ('52112')";
        
        if(campo == 13)
           condicao = "\nAND (SUBSTRING(PC.ID_PLANO, 1, 5) in ('52112')\n" +
                      "OR SUBSTRING(PC.ID_PLANO, 1, 9) in ('521210301', '521210400', '521219900'))";
        
        if(campo == 17)
          condicao = "\nAND (SUBSTRING(PC.ID_PLANO, 1, 7) in ('6213101')" +
                    "OR SUBSTRING(PC.ID_PLANO, 1, 5) in ('62132') OR SUBSTRING(PC.ID_PLANO, 1, 5) in ('62139'))";
        
        // Campo 17 example: debits of 500 and credits of 200 on the listed accounts give e17 =
        // 300. If either side has no entries, its SUM is null, and by SQL arithmetic the
        // difference is null too.
        if(campo == 17)
              sql = "SELECT (SUM(D.VALOR) - (SELECT SUM(CD.VALOR)\n" +
                        "FROM CONTABIL_DIARIO CD INNER JOIN CONTABIL_PLANO_CONTA P ON P.id_regplano = CD.id_credora\n" +
                        "WHERE P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND CD.ID_ORGAO IN (" + where + ") \n" +
                        "AND CD.MES <= " + bim2 + "\n" +
                        "AND (SUBSTRING(P.ID_PLANO, 1, 7) in ('6213101')\n" +
                                    "OR SUBSTRING(P.ID_PLANO, 1, 5) in ('62132')" + 
                                    "\nOR SUBSTRING(P.ID_PLANO, 1, 5) in ('62139'))))\n" +
                        "FROM CONTABIL_DIARIO D \n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.id_regplano = D.id_devedora\n" +
                        "WHERE D.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND D.ID_ORGAO IN (" + where + ") \n" +
                        "AND D.MES <= " + bim2 + condicao;
        else       
            sql = "SELECT SUBSTRING(PC.ID_PLANO , 1, 5), SUM(D.VALOR)\n" +
                        "FROM CONTABIL_DIARIO D \n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.id_regplano = D.id_credora\n" +
                        "WHERE D.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND D.ID_ORGAO IN (" + where + ") \n" +
                        "AND D.MES <= " + bim2 + condicao + "\nGROUP BY SUBSTRING(PC.ID_PLANO , 1, 5)";

        Query qry = acesso.newQuery(sql);
        
        
        
        double valor_e = 0;
        
        // For 12 and 13 the groups are five-digit prefixes, so entries under the three nine-digit
        // codes fold into their 52121 group. The loop adds every group; for example, 100 in 52112
        // and 40 in 52121 give e13 = 140. Campo 17 returns a single row, read from column 1.
        while(qry.next())
        {
            if(campo == 17)
                valor_e += qry.getDouble(1);
            else
                valor_e += qry.getDouble(2);
        }
        
        param.put("e" + campo, valor_e);
        
        
        
    }
    
    /**
     * Sums liquidations of empenhos with types EMO, EOA, SEO and SOA for one year and the where
     * organs. It matches the first quant characters of the expense level named by alias, which
     * must be one of D, E, M, G or C. For id 45, elements with 91 in positions 3 and 4 are left
     * out. The SQL is printed before it runs.
     */
    public double getDespesaLiquidada(String id, boolean bim, String alias, int quant, int exercicio)
     {
         String condicao = "";
         condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
         
         if(id.equals("45"))
            condicao += "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
         
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        
         String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LIQUIDACAO L\n" +
                    "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND " +
                    "FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                    "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                    "AND EM.ID_EXERCICIO = " + exercicio + condicao + "\nAND EM.ID_ORGAO IN (" + where + ")";

                    System.out.println( "DESPESA LIQUIDA: " + sql);

         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);
        
     }  
     
      /**
       * Works like getDespesaLiquidada but compares quant characters starting at position idx.
       * getElemento's call with idx 3 and quant 4 therefore matches characters 3 to 6 of E, the
       * same characters Java's substring(2, 6) takes from the id.
       */
      public double getDespesaElemento(String id, boolean bim, String alias, int idx, int quant, int exercicio)
     {
         String condicao = "";
         condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM " + idx + " FOR " + quant + ") = " + Util.quotarStr(id);
         
         if(id.equals("45"))
            condicao += "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
         
        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        
         String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LIQUIDACAO L\n" +
                    "left JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND " +
                    "FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                    "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                    "WHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                    "AND EM.ID_EXERCICIO = " + exercicio + condicao + "\nAND EM.ID_ORGAO IN (" + where + ")";

        System.out.println( "DESPESA ELEMENTO: " + sql);

         Query qry = acesso.newQuery(sql);
         
         if(!qry.next())
            return 0;
        
        return qry.getDouble(1);
        
     }  
    
      /**
       * Sums CONTABIL_CREDITO values for fichas of types O, S, E and X, matched from position idx
       * for quant characters and by credit month up to bim2. The expense loaders add this sum to
       * the initial budget. Both the SQL and the result are printed.
       */
      public double getMovimento(String id, boolean bim, String alias, int idx, int quant, int exercicio)
     {
         String condicao = "";
         condicao = "\nAND SUBSTRING(" + alias + ".ID_DESPESA FROM " + idx + " FOR " + quant + ") = " + Util.quotarStr(id);
         
         if(id.equals("45"))
                condicao += "\n AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 2) <> '91'";
         
         if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
         else
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
         
         String sql = "SELECT SUM(CR.VALOR) \n" +
                "FROM CONTABIL_CREDITO CR \n" +
                "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND " +
                        "FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE " +
                    "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
                   "AND CR.ID_EXERCICIO = " + exercicio + condicao + "\n" +
                   "AND CR.ID_ORGAO IN (" + where + ")";
         
         Query qry = acesso.newQuery(sql);
         System.out.println("SQL MOVIMENTO: " + sql);
        
         if(!qry.next())
            return 0;
         
         System.out.println("VALOR MOVIMENTO: " + qry.getDouble(1));
                 
        return qry.getDouble(1);
        
     }  
       
    /**
     * For each expense category, the first digit of C, f is the credit movements plus the initial
     * budget, g is the initial budget, and h is the amount liquidated up to bim2. Example:
     * category 3 with budget 900, credits 50 and liquidations 400 gives f3 = 950, g3 = 900 and h3
     * = 400.
     */
    public void getCategoriaDespesa(Map param, int exercicio)
    {
         String sql = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_DESPESA FH\n" +
                        "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + "\nAND FH.ID_ORGAO IN (" + where + ")"+"\n"
                        + "GROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
          
         System.out.println("SQL CATEGORIA: "+sql);
        
         Query qry = acesso.newQuery(sql);
         
         double valor_f=0;
         double valor_g=0;         
         double valor_h=0;
         
        while(qry.next())
        {
            valor_f = getMovimento(qry.getString(1), false, "C", 1, 1, exercicio) + qry.getDouble(2);
            valor_g = qry.getDouble(2);
            valor_h = getDespesaLiquidada(qry.getString(1), false, "C", 1, exercicio);
            
            System.out.println("CategoriaDespesa: f"+qry.getString(1)+" VALOR: "+valor_f);
            System.out.println("CategoriaDespesa: g"+qry.getString(1)+" VALOR: "+valor_g);
            System.out.println("CategoriaDespesa: h"+qry.getString(1)+" VALOR: "+valor_h);
            
            param.put("f"+qry.getString(1),  valor_f);
            param.put("g"+qry.getString(1), valor_g );
            param.put("h"+qry.getString(1), valor_h );
        }
        
    }
    
    /**
     * Same three columns per two-digit group of G. calcularResultadoPrimario reads f32 and f46,
     * and calcularAplicaoesFinanceiras reads g32, g46, h32 and h46.
     */
    public void getGrupoDespesa(Map param, int exercicio)
    {
         String sql = "SELECT SUBSTRING(G.ID_DESPESA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_DESPESA FH\n" +
                        "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + "\nAND FH.ID_ORGAO IN (" + where + ")\n" +
                        "GROUP BY SUBSTRING(G.ID_DESPESA FROM 1 FOR 2)";
         System.out.println("SQL GRUO DESPESA: "+sql);
        
         Query qry = acesso.newQuery(sql);
         
         double valor_f=0;
         double valor_g=0;         
         double valor_h=0;
         
        while(qry.next())
        {
            valor_f = getMovimento(qry.getString(1), false, "G", 1, 2, exercicio) + qry.getDouble(2);
            valor_g = qry.getDouble(2);
            valor_h = getDespesaLiquidada(qry.getString(1), false, "G", 2, exercicio);
            
            System.out.println("GrupoDespesa: f"+qry.getString(1)+" VALOR: "+valor_f);
            System.out.println("GrupoDespesa: g"+qry.getString(1)+" VALOR: "+valor_g);
            System.out.println("GrupoDespesa: h"+qry.getString(1)+" VALOR: "+valor_h);
            
            param.put("f"+qry.getString(1),  valor_f);
            param.put("g"+qry.getString(1), valor_g );
            param.put("h"+qry.getString(1), valor_h );
        }
        
    }
    
    /**
     * Loads expense elements whose E characters 3 to 6 are 9066 or 9064, writing f, g and h keys
     * named after characters 5 and 6 of the code. The formulas read f66 and f64.
     */
    public void getElemento(Map param, int exercicio)
    {
         String sql = "SELECT E.ID_DESPESA, SUM(FH.VL_ORCADA)\n" +
                        "FROM CONTABIL_FICHA_DESPESA FH\n" +
                        "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                        "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                        "WHERE FH.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND FH.ID_ORGAO IN (" + where + ")\n" +
                        "AND SUBSTRING(E.ID_DESPESA FROM 3 FOR 4) IN ('9066', '9064')\n" +
                        "GROUP BY E.ID_DESPESA";
         
         System.out.println("SQL ELEMENTO: "+sql);
        
         Query qry = acesso.newQuery(sql);
         
         double valor_f=0;
         double valor_g=0;         
         double valor_h=0;
         
        while(qry.next())
        {
            // Characters 3 to 6 of E select the movement and liquidation sums, while the key uses
            // characters 5 and 6; for example, 9066 writes f66, g66 and h66. Rows from different E
            // ids with the same pair write the same keys, and the last row processed wins.
            valor_f = getMovimento(qry.getString(1).substring(2, 6), false, "E", 3, 4, exercicio) + qry.getDouble(2);
            valor_g = qry.getDouble(2) ;
            valor_h = getDespesaElemento(qry.getString(1).substring(2, 6), false, "E", 3, 4, exercicio);
            
            System.out.println("ELEMENTO: f"+qry.getString(1).substring(4, 6)+" VALOR: "+valor_f);
            System.out.println("ELEMENTO: g"+qry.getString(1).substring(4, 6)+" VALOR: "+valor_g);
            System.out.println("ELEMENTO: h"+qry.getString(1).substring(4, 6)+" VALOR: "+valor_h);
            
            param.put("f"+qry.getString(1).substring(4, 6),  valor_f);
            param.put("g"+qry.getString(1).substring(4, 6), valor_g );
            param.put("h"+qry.getString(1).substring(4, 6), valor_h );
        }
        
    }
     
     /**
      * Points Global.ppa at the PPA whose four years include the current exercise, then copies
      * VALOR1 of that PPA's D01 RESULTADO PRIMÁRIO line for the year into i99. If no line matches,
      * i99 keeps the vlLDO seed.
      */
     public void getResultadoPrimario(Map param, int exercicio)
    {  
         String sql2 = "select ID_PPA from PPA \n"
                    + "where ANO1 = "+Global.exercicio+" or ANO2 = "+Global.exercicio+" or ANO3 = "+Global.exercicio+" or ANO4 = "+Global.exercicio+"";
             
            Query rs = acesso.newQuery(sql2);
            
        
            // When several PPA rows match, the last one returned is kept. When none match,
            // Global.ppa keeps its earlier value, which any other code reading it will also see.
            while(rs.next())
            {
                Global.ppa = rs.getInt(1);
                
            }
         String sql = "SELECT VALOR1\n" +
                "FROM PPA_DEMONSTRATIVO \n" +
                "WHERE TIPO = 'D01' AND EXERCICIO = " + Global.exercicio + "\n" +
                "AND ID_PPA = " + Global.ppa + "\n" +
                "AND DESCRICAO = 'RESULTADO PRIMÁRIO'";
        
        Query qry = acesso.newQuery(sql);
        
        while(qry.next())
        {
            param.put("i99", qry.getDouble(1));
        }
        
    }
     
     /**
      * Primary result before 2018. It takes the listed revenue keys, removes the b1325, b1326,
      * b1328 and b1321 parts from b13 and the b21, b22 and b23 parts from b2, and adds e13. It
      * then subtracts expenses f3 without f32, f4 without f66, f9206, f64, f9204 and f46, and f9.
      * Example with every other key 0: b11 1000, b13 200 with b1321 50, b2 300 with b21 100, f3
      * 900 with f32 20, f4 150 with f46 10 gives 1350 - 1020 = 330.
      */
     private void calcularResultadoPrimario()
     {
         resultadoPrimario = 0;
         
         if(parametros != null)
         {
             resultadoPrimario =  getValor("b11")+
                                  getValor("b121")+
                                  getValor("b122")+
                                  getValor("b123")+

                                  getValor("b17")+
                                  getValor("b19")+
                                  getValor("b16")+
                                  getValor("b14")+
                                  getValor("b15")+
                                  
                                  (getValor("b13") - (getValor("b1325") + getValor("b1326") + getValor("b1328") + getValor("b1321"))) +
                                  (getValor("b2") - getValor("b21") - getValor("b23") - getValor("b22"))+
                                  
                                  getValor("b721") +
                                  getValor("b722") +
                                  getValor("b723") +
                                  
                                  getValor("e13") - 

                                 (
                                   (getValor("f3") - getValor("f32")) +
                                   (getValor("f4") - (getValor("f66") + getValor("f9206")) -  
                                   (getValor("f64") + getValor("f9204")) - getValor("f46")) +
                                   getValor("f9")
                                  );
         }
        
         System.out.println("Resultado Primario: "+resultadoPrimario);
     }
     
     
     /**
      * The 2018 formula adds b12, b72, b121004 and b721004 in place of the older b121, b122, b123
      * and b72x keys, and subtracts e13 instead of adding it. The expense part is unchanged.
      * Example with the figures used for the older formula plus b12 40 and e13 30, every other key
      * 0: 1000 + 40 + 150 + 200 - 30 - 1020 = 340.
      */
     private void calcularResultadoPrimario2018()
     {
         resultadoPrimario = 0;
         
         if (parametros != null) {
             resultadoPrimario = (getValor("b11"))
                     +
                     (        (getValor("b721004")+ getValor("b121004")+  getValor("b12")  +getValor("b72")   )) +
                     (getValor("b13") - (getValor("b1325") + getValor("b1326") + getValor("b1328") + getValor("b1321"))) +
                     (getValor("b17")  + getValor("b19")  + getValor("b16")  + getValor("b14")  + getValor("b15")  +
                          (
                          getValor("b2") - getValor("b21") - getValor("b23") - getValor("b22")
                          )
                    ) - getValor("e13") - (
                    (getValor("f3") - getValor("f32"))
                     +
                     (getValor("f4") - (getValor("f66") + getValor("f9206"))
                     -
                     (getValor("f64") + getValor("f9204"))
                     - getValor("f46")
                     ) 
                     + getValor("f9")
             );
         }
        
         System.out.println("Resultado Primario: "+resultadoPrimario);
     }
     
      /**
       * Planned and realized financial revenues are the c and d values of 1325, 1326, 1321, 1328,
       * 22 and 23; financial expenses are g32 plus g46 planned and h32 plus h46 liquidated.
       * Example: c1321 100 and c22 50, with the rest 0, give aplicFinanPrev = 150.
       */
      private void calcularAplicaoesFinanceiras()
     {
         aplicFinanPrev = 0;
         aplicFinanRealiz = 0;
         
         if(parametros != null)
         {
             aplicFinanPrev = getValor("c1325") + getValor("c1326") + getValor("c1321") + getValor("c1328") + getValor("c22") + getValor("c23");

             aplicFinanRealiz = getValor("d1325") + getValor("d1326") + getValor("d1321") + getValor("d1328") + getValor("d22") + getValor("d23");
             
             despFinanPrev =    getValor("g32")+
                                getValor("g46");
             
             despFinanRealiz = getValor("h32")+
                                getValor("h46");
         }
        
         
         System.out.println("Aplicacoes Financeiras Realizadas: "+aplicFinanRealiz);
         System.out.println("Aplicacoes Financeiras Previstas: "+aplicFinanPrev);
     }
      
      /**
       * Converts a map value to double through Util.extrairDouble. Keys no loader wrote pass null
       * to it.
       */
      private double getValor(String chave)
      {
          return Util.extrairDouble(parametros.get(chave));
      }

    /**
     * Must be set before exibirRelatorio, which chooses the template and the cost line from it.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Inserted verbatim after "R$ " in the publication line.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    public double getVlLDO() {
        return vlLDO;
    }

    /**
     * Must be set before exibirRelatorio to act as the i99 default.
     */
    public void setVlLDO(double vlLDO) {
        this.vlLDO = vlLDO;
    }

    public void setVlSuperavit(String vlSuperavit) {
        this.vlSuperavit = vlSuperavit;
    }

    /**
     * Together with the Anexo III flag, turns exibirRelatorio into a calculation-only run.
     */
    public void setRetornarRpLDO(Boolean retornarRpLDO) {
        this.retornarRpLDO = retornarRpLDO;
    }

    /**
     * Meaningful after a calculation-mode exibirRelatorio; otherwise it stays 0.
     */
    public double getResultadoPrimario() {
        return resultadoPrimario;
    }

    public Boolean getRetornarRpAnexoIII() {
        return retornarRpAnexoIII;
    }

    /**
     * Besides selecting calculation mode, this flag hides the progress window at the start of
     * exibirRelatorio.
     */
    public void setRetornarRpAnexoIII(Boolean retornarRpAnexoIII) {
        this.retornarRpAnexoIII = retornarRpAnexoIII;
    }

    /**
     * The financial getters return the values from the last calculation-mode run, or whatever the
     * setters stored.
     */
    public double getAplicFinanPrev() {
        return aplicFinanPrev;
    }

    public void setAplicFinanPrev(double aplicFinanPrev) {
        this.aplicFinanPrev = aplicFinanPrev;
    }

    public double getAplicFinanRealiz() {
        return aplicFinanRealiz;
    }

    public void setAplicFinanRealiz(double aplicFinanRealiz) {
        this.aplicFinanRealiz = aplicFinanRealiz;
    }

    public int getExercicio() {
        return exercicio;
    }

    /**
     * Changes the year passed to the loaders, but Global.exercicio still drives the title, the
     * signature lookup, the PPA lookup, the formula choice and several queries.
     */
    public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
    }

    public double getDespFinanPrev() {
        return despFinanPrev;
    }

    public void setDespFinanPrev(double despFinanPrev) {
        this.despFinanPrev = despFinanPrev;
    }

    public double getDespFinanRealiz() {
        return despFinanRealiz;
    }

    public void setDespFinanRealiz(double despFinanRealiz) {
        this.despFinanRealiz = despFinanRealiz;
    }
    
    
}
