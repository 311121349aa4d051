/*
 * Builds a fiscal-result report for one bimester from the ledger table CONTABIL_DIARIO. Each leaf
 * figure is a debit-minus-credit or credit-minus-debit sum for a set of revenue or expense codes
 * and plan accounts, stored under a key such as "c11" in the shared parametros map.
 * exibirRelatorio fills those keys in a fixed order, because each subtotal reads keys stored
 * earlier through getValor. It then either fills and shows or prints a Jasper template, or, when
 * retornarRpLDO or retornarRpAnexoIII is set, copies chosen keys into fields that callers read
 * through getters. Setters such as setPublica, setVlPublicacao and setVlLDO take effect only if
 * called before exibirRelatorio.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one run: the constructor fixes the bimester bounds and organ filter, and
 * exibirRelatorio does the work and disposes the progress dialog at its end.
 */
public class RptREO_AnexoV_diario_2020
{
    /**
     * Database access used for every query in the class, including the ledger sums and the organ
     * and signature lookups.
     */
    private Acesso                     acesso;

    /**
     * Progress dialog that exibirRelatorio advances through 37 steps; it is disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso               progress;
    private String                     cmd                  = "";
    /**
     * In normal mode, true opens the filled report in a viewer and false sends it straight to the
     * printer.
     */
    private Boolean                    ver_tela             = true;
    /**
     * When this or retornarRpAnexoIII is true, exibirRelatorio fills no template and only computes
     * the values exposed by the getters.
     */
    private Boolean                    retornarRpLDO         = false;
    private Boolean                    retornarRpAnexoIII   = false;
    
    /**
     * Set by calcularResultadoPrimario2019 from key "d51", and only when one of the return flags
     * is set.
     */
    private double                     resultadoPrimario;
    /**
     * This and the next three fields are set by calcularAplicaoesFinanceiras from keys c17, e17,
     * c37, c46, e37 and e46.
     */
    private double                     aplicFinanPrev;
    private double                     aplicFinanRealiz;
    private double                     despFinanPrev;
    private double                     despFinanRealiz;
    private int                        bim;
    private int                        bim1;
    /**
     * Upper month bound for the cumulative queries, used as "D.MES <= bim2" for every realized
     * column and for several current-forecast columns.
     */
    private int                        bim2; 
    /**
     * Text placed before "/exercise" in the report title parameter.
     */
    private String                     bimestre;
    /**
     * Pasted verbatim inside "D.ID_ORGAO IN (...)" in every ledger query, so it must already be a
     * valid SQL list of organ ids.
     */
    private String                     where;
    
    /**
     * When true, exibirRelatorio adds a "vlPublicacao" line built from vlPublicacao, the organ
     * name and getDescricaoCusto.
     */
    private boolean                    publica; 
    private String                     vlPublicacao;
    /**
     * Starting value of the "meta" parameter; getResultadoPrimario(Map, int) overwrites it when
     * the PPA table has a matching row.
     */
    private double                     vlLDO;
    private String              vlSuperavit;    
    
    private String[]                   chave_primaria       = { "ID_DEMONSTRA", "TIPO" };

    /**
     * Raw map that is both the Jasper parameter set and the store of intermediate values;
     * exibirRelatorio replaces it with a new map each run.
     */
    Map parametros              = new HashMap();
    /**
     * Exercise used in the ledger queries. The title, signature and organ queries read
     * Global.exercicio directly, so setExercicio changes only the ledger sums.
     */
    private int exercicio          = Global.exercicio;

    /**
     * Stores the bimester bounds and organ filter and opens a progress dialog owned by the parent
     * window; no query runs until exibirRelatorio.
     */
    public RptREO_AnexoV_diario_2020(Component parent, Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao)
    {
      
        acesso = a;
        ver_tela = visualizar;
        
        this.bim = bim;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        
        // DlgProgresso has separate constructors for Dialog and Frame owners; any other parent,
        // including null, gets an ownerless dialog.
        if ( (parent instanceof Dialog))
        {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } 
        else
        {
            if ( (parent instanceof Frame))
            {
                progress = new DlgProgresso((Frame) parent);
            } 
            else
            {
                progress = new DlgProgresso(null);
            }
        }
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        // The dialog is shown only when the report is to be viewed, so printing runs without it.
        progress.setVisible(visualizar);
        // Paints the dialog at once with its own Graphics, so the label appears before the long
        // work that follows on the same thread.
        progress.update(progress.getGraphics());
        
        // Re-reads the global exercise, so a change to Global.exercicio between field
        // initialisation and this line is picked up.
        exercicio = Global.exercicio;
    }

    /**
     * Runs every ledger sum and subtotal into parametros, adds header and signature parameters,
     * then either renders the template or stores return values. Keys must be computed in this
     * order because each subtotal reads keys put earlier, and a key read before it is put yields
     * whatever Util.extrairDouble returns for a missing entry.
     */
    public void exibirRelatorio()
    {
        // In the Anexo III return mode no report is shown, so the dialog is hidden.
        if(retornarRpAnexoIII)
            progress.setVisible(false);

        
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        // Reads the organ's name, crest image, city and state for the report header.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // If the query has no row or fails, the header values stay null and the run goes on with a
        // console message only.
        try
        {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The crest is converted to an image only when bytes were read, so a missing crest just
        // leaves out the "logo" parameter.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // Footer text is the user name, " - " and the current date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());        
        
        // A fresh map per call keeps keys from an earlier run from leaking into this one.
        parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("orgao", orgao);
        parametros.put("titulo", bimestre + "/" + String.valueOf(Global.exercicio));
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // Seeds "meta" with the LDO value so the template has a target even when the PPA lookup
        // below finds nothing.
        parametros.put("meta", getVlLDO());
        if (vlSuperavit == null) {
            vlSuperavit = "0";
        }
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // "ano" is the year before the current exercise.
        parametros.put("ano", String.valueOf(Global.exercicio-1));       
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
        
        
        // Tratamento com dados do PPA
        progress.setMaxProgress(37);
        // May replace "meta" with the PPA value and also sets Global.ppa, which later code
        // elsewhere may read.
        getResultadoPrimario(parametros, exercicio);
        
        String sqlPlanoConta = "";
        
        // Plan-account filters for the three revenue columns: c uses one account, d adds three
        // more, e uses one realized account.
        sqlPlanoConta = "\nAND P.ID_PLANO IN ('521110000')";
        String sqlRecPrevInicial = sqlPlanoConta;
        sqlPlanoConta = "\nAND P.ID_PLANO IN ('521110000', '521210100', '521210200', '521290000')";
        String sqlRecPrevAtual = sqlPlanoConta;
        sqlPlanoConta = "\nAND P.ID_PLANO IN ('621200000')";
        String sqlRecRealizada = sqlPlanoConta;
        
    //   ==========================================================================================
    //                                            RECEITAS 
    //    ========================================================================================== 
        
        //============================= RECEITAS CORRENTES  ==========================

        progress.setProgress(1);
        // Each revenue group runs three sums: c (initial forecast, debit minus credit, MES up to
        // 13), d (current forecast, same sign) and e (realized, credit minus debit, MES up to
        // bim2). For example, debits of 1200 and credits of 200 give c11 = 1000.
        String receitaTrib = "\nAND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('11')";
        getReceitaDiario(parametros, receitaTrib, sqlRecPrevInicial, exercicio, "c11", "D", 13);
        getReceitaDiario(parametros, receitaTrib, sqlRecPrevAtual, exercicio, "d11", "D", 13);
        getReceitaDiario(parametros, receitaTrib, sqlRecRealizada, exercicio, "e11", "C", bim2);       
        
        progress.setProgress(2);        
        String receitaPrev = "\nAND SUBSTRING(D.ID_RECEITA, 1, 4) IN ('1218')";
        getReceitaDiario(parametros, receitaPrev, sqlRecPrevInicial, exercicio, "c13", "D", 13);
        getReceitaDiario(parametros, receitaPrev, sqlRecPrevAtual, exercicio, "d13", "D", 13);
        getReceitaDiario(parametros, receitaPrev, sqlRecRealizada, exercicio, "e13", "C", bim2);       
        
        progress.setProgress(3);        
        String receitaOutras = "\nAND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('12')" +
                "\nAND SUBSTRING(D.ID_RECEITA, 1, 4) NOT IN ('1218')";
        getReceitaDiario(parametros, receitaOutras, sqlRecPrevInicial, exercicio, "c14", "D", 13);
        getReceitaDiario(parametros, receitaOutras, sqlRecPrevAtual, exercicio, "d14", "D", 13);
        getReceitaDiario(parametros, receitaOutras, sqlRecRealizada, exercicio, "e14", "C", bim2);      
        
        progress.setProgress(4);        
        // Row 12 is the sum of rows 13 and 14; with c13 = 100 and c14 = 50, c12 becomes 150.
        parametros.put("c12", getValor("c13") + getValor("c14"));
        parametros.put("d12", getValor("d13") + getValor("d14"));
        parametros.put("e12", getValor("e13") + getValor("e14"));
        
        progress.setProgress(5);        
        String sqlPatrim = "\nAND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('13')";
        getReceitaDiario(parametros, sqlPatrim, sqlRecPrevInicial, exercicio, "c16", "D", 13);
        getReceitaDiario(parametros, sqlPatrim, sqlRecPrevAtual, exercicio, "d16", "D", 13);
        getReceitaDiario(parametros, sqlPatrim, sqlRecRealizada, exercicio, "e16", "C", bim2);       
        
        progress.setProgress(6);        
        // Codes '1321', '1322' and '1323' all start with '13', so row 17 is a part of row 16.
        String sqlAplic = "\nAND SUBSTRING(D.ID_RECEITA, 1, 4) IN ('1321', '1322', '1323')";
        getReceitaDiario(parametros, sqlAplic, sqlRecPrevInicial, exercicio, "c17", "D", 13);
        getReceitaDiario(parametros, sqlAplic, sqlRecPrevAtual, exercicio, "d17", "D", 13);
        getReceitaDiario(parametros, sqlAplic, sqlRecRealizada, exercicio, "e17", "C", bim2);       
        
        progress.setProgress(7);        
        // Row 15 is row 16 less row 17; with c16 = 1000 and c17 = 300, c15 is 700.
        parametros.put("c15", getValor("c16") - getValor("c17"));
        parametros.put("d15", getValor("d16") - getValor("d17"));
        parametros.put("e15", getValor("e16") - getValor("e17"));
        
        progress.setProgress(8);        
        String sqlTransf = "\nAND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('17')";
        getReceitaDiario(parametros, sqlTransf, sqlRecPrevInicial, exercicio, "c18", "D", 13);
        getReceitaDiario(parametros, sqlTransf, sqlRecPrevAtual, exercicio, "d18", "D", bim2);
        getReceitaDiario(parametros, sqlTransf, sqlRecRealizada, exercicio, "e18", "C", bim2);       
        
        progress.setProgress(9);        
        String sqlRecCorrentes = "\nAND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('14', '15', '16', '19')";
        getReceitaDiario(parametros, sqlRecCorrentes, sqlRecPrevInicial, exercicio, "c21", "D", 13);
        getReceitaDiario(parametros, sqlRecCorrentes, sqlRecPrevAtual, exercicio, "d21", "D", 13);
        getReceitaDiario(parametros, sqlRecCorrentes, sqlRecRealizada, exercicio, "e21", "C", bim2);       
        
        progress.setProgress(10);        
        // Row 10 adds rows 11, 12, 15, 18 and 21; row 12 already holds 13 and 14, so those are not
        // added again.
        parametros.put("c10", getValor("c11") + getValor("c12") + getValor("c15") + getValor("c18") + getValor("c21"));
        parametros.put("d10", getValor("d11") + getValor("d12") + getValor("d15") + getValor("d18") + getValor("d21"));
        parametros.put("e10", getValor("e11") + getValor("e12") + getValor("e15") + getValor("e18") + getValor("e21"));
               
        //============================= RECEITAS DE CAPITAL ==========================
        
        progress.setProgress(11);        
        String receitaOpe = "\nAND SUBSTRING(D.ID_RECEITA, 1, 2) in ('21')";
        getReceitaDiario(parametros, receitaOpe, sqlRecPrevInicial, exercicio, "c23", "D", 13);
        getReceitaDiario(parametros, receitaOpe, sqlRecPrevAtual, exercicio, "d23", "D", 13);
        getReceitaDiario(parametros, receitaOpe, sqlRecRealizada, exercicio, "e23", "C", bim2);       
        
        progress.setProgress(12);        
        String receitaAmor = "\nAND SUBSTRING(D.ID_RECEITA, 1, 2) in ('23')";
        getReceitaDiario(parametros, receitaAmor, sqlRecPrevInicial, exercicio, "c24", "D", 13);
        getReceitaDiario(parametros, receitaAmor, sqlRecPrevAtual, exercicio, "d24", "D", 13);
        getReceitaDiario(parametros, receitaAmor, sqlRecRealizada, exercicio, "e24", "C", bim2);       
        
        progress.setProgress(13);        
        // Rows 25a, 25b and 25c split the '22' codes by their first eight digits.
        String receitaAtivTem = "\nAND SUBSTRING(D.ID_RECEITA, 1, 8) in ('22180111')";
        getReceitaDiario(parametros, receitaAtivTem, sqlRecPrevInicial, exercicio, "c25a", "D", 13);
        getReceitaDiario(parametros, receitaAtivTem, sqlRecPrevAtual, exercicio, "d25a", "D", 13);
        getReceitaDiario(parametros, receitaAtivTem, sqlRecRealizada, exercicio, "e25a", "C", bim2);       
        
        String receitaAtivPer = "\nAND SUBSTRING(D.ID_RECEITA, 1, 8) in ('22180121')";
        getReceitaDiario(parametros, receitaAtivPer, sqlRecPrevInicial, exercicio, "c25b", "D", 13);
        getReceitaDiario(parametros, receitaAtivPer, sqlRecPrevAtual, exercicio, "d25b", "D", 13);
        getReceitaDiario(parametros, receitaAtivPer, sqlRecRealizada, exercicio, "e25b", "C", bim2);       
        
        // The remainder row excludes the two eight-digit prefixes of 25a and 25b, so the three
        // rows add up to all '22' codes with no overlap.
        String receitaAtivOutras = "\nAND (SUBSTRING(D.ID_RECEITA, 1, 2) in ('22')" + 
                            "\nAND SUBSTRING(D.ID_RECEITA, 1, 8) NOT IN ('22180111', '22180121'))";
        getReceitaDiario(parametros, receitaAtivOutras, sqlRecPrevInicial, exercicio, "c25c", "D", 13);
        getReceitaDiario(parametros, receitaAtivOutras, sqlRecPrevAtual, exercicio, "d25c", "D", 13);
        getReceitaDiario(parametros, receitaAtivOutras, sqlRecRealizada, exercicio, "e25c", "C", bim2);       
        
        progress.setProgress(14);        
        // Row 27 takes four six-digit prefixes inside '24'; row 28 below takes the rest of '24'.
        String receitaConvenio = "\nAND SUBSTRING(D.ID_RECEITA, 1, 6) in ('241810', '242810', '243810', '244801')";
        getReceitaDiario(parametros, receitaConvenio, sqlRecPrevInicial, exercicio, "c27", "D", 13);
        getReceitaDiario(parametros, receitaConvenio, sqlRecPrevAtual, exercicio, "d27", "D", 13);
        getReceitaDiario(parametros, receitaConvenio, sqlRecRealizada, exercicio, "e27", "C", bim2);       
        
        progress.setProgress(15);         
        String receitaTransf = "\nAND (SUBSTRING(D.ID_RECEITA, 1, 2) in ('24')" + 
                            "\nAND SUBSTRING(D.ID_RECEITA, 1, 6) NOT IN ('241810', '242810', '243810','244801'))";
        getReceitaDiario(parametros, receitaTransf, sqlRecPrevInicial, exercicio, "c28", "D", 13);
        getReceitaDiario(parametros, receitaTransf, sqlRecPrevAtual, exercicio, "d28", "D", bim2);
        getReceitaDiario(parametros, receitaTransf, sqlRecRealizada, exercicio, "e28", "C", bim2);       
        
        progress.setProgress(16);        
        String receitaOutrCap = "\nAND SUBSTRING(D.ID_RECEITA, 1, 2) in ('29')";
        getReceitaDiario(parametros, receitaOutrCap, sqlRecPrevInicial, exercicio, "c29", "D", 13);
        getReceitaDiario(parametros, receitaOutrCap, sqlRecPrevAtual, exercicio, "d29", "D", 13);
        getReceitaDiario(parametros, receitaOutrCap, sqlRecRealizada, exercicio, "e29", "C", bim2);       
        
        progress.setProgress(17);               
        // Subtotals 25 and 26 must be stored before row 22 reads them.
        parametros.put("c25", getValor("c25a") + getValor("c25b") + getValor("c25c"));
        parametros.put("d25", getValor("d25a") + getValor("d25b") + getValor("d25c"));
        parametros.put("e25", getValor("e25a") + getValor("e25b") + getValor("e25c"));
               
        parametros.put("c26", getValor("c27") + getValor("c28"));
        parametros.put("d26", getValor("d27") + getValor("d28"));
        parametros.put("e26", getValor("e27") + getValor("e28"));
        
        progress.setProgress(18);                     
        // Row 22 adds rows 23, 24, 25, 26 and 29.
        parametros.put("c22", getValor("c23") + getValor("c24") + getValor("c25") + getValor("c26") + getValor("c29"));
        parametros.put("d22", getValor("d23") + getValor("d24") + getValor("d25") + getValor("d26") + getValor("d29"));
        parametros.put("e22", getValor("e23") + getValor("e24") + getValor("e25") + getValor("e26") + getValor("e29"));
        
        progress.setProgress(19);                     
        // Row 30 removes rows 23, 24, 25a and 25b from row 22, leaving 25c, 26 and 29; with c22 =
        // 900, c23 = 100, c24 = 50, c25a = 20 and c25b = 30, c30 is 700.
        parametros.put("c30", getValor("c22") - getValor("c23") - getValor("c24") - getValor("c25a") - getValor("c25b"));
        parametros.put("d30", getValor("d22") - getValor("d23") - getValor("d24") - getValor("d25a") - getValor("d25b"));
        parametros.put("e30", getValor("e22") - getValor("e23") - getValor("e24") - getValor("e25a") - getValor("e25b"));
        
        progress.setProgress(20);                     
        
        // A second set of account filters reuses the three variables for row 31; every revenue
        // query above has already run with the first set.
        sqlPlanoConta = "\nAND SUBSTRING(P.ID_PLANO, 1, 5) IN ('52112')";
        sqlRecPrevInicial = sqlPlanoConta;
        sqlPlanoConta = "\nAND (SUBSTRING(P.ID_PLANO, 1, 5) IN ('52112') OR P.ID_PLANO IN ('521210301', '521210400', '521219900'))";
        sqlRecPrevAtual = sqlPlanoConta;
        sqlPlanoConta = "\nAND (SUBSTRING(P.ID_PLANO, 1, 7) in ('6213101')" + 
                        "\nOR SUBSTRING(P.ID_PLANO, 1, 5) in ('62132')" +
                        "\nOR SUBSTRING(P.ID_PLANO, 1, 5) in ('62139'))";
        sqlRecRealizada = sqlPlanoConta;
        
        // Row 31 has no revenue-code filter and uses reversed signs: credit minus debit for the
        // forecasts and debit minus credit for the realized column.
        getReceitaDiario(parametros, "", sqlRecPrevInicial, exercicio, "c31", "C", 13);
        getReceitaDiario(parametros, "", sqlRecPrevAtual, exercicio, "d31", "C", 13);
        getReceitaDiario(parametros, "", sqlRecRealizada, exercicio, "e31", "D", bim2);       
        
        progress.setProgress(21);                     
        
        // Row 32 is row 10 plus row 30 minus row 31; with 5000, 700 and 200, c32 is 5500.
        parametros.put("c32", getValor("c10") + getValor("c30") - getValor("c31"));
        parametros.put("d32", getValor("d10") + getValor("d30") - getValor("d31"));
        parametros.put("e32", getValor("e10") + getValor("e30") - getValor("e31"));
        
     // ==========================================================================================
     //                                            DESPESAS
     // ==========================================================================================        
          
     //=========================================DESPESAS CORRENTES=================================
        
        progress.setProgress(22);                 
        // Expense account filters; getDespesaDiario puts a newline before them, so the missing
        // leading "\n" does not matter.
        String sqlDespPrevInicial = "AND P.ID_PLANO IN ('522110100')";
        String sqlDespPrevAtual = "AND (P.ID_PLANO LIKE '5221%' AND P.ID_PLANO NOT LIKE '52213%')";
        String sqlDespRealizada = "AND P.ID_PLANO IN ('622130300', '622130400')";        
        
        // Takes the '31' expense codes except the '3191' ones, reading codes from the expense
        // element DE linked through the budget record.
        String condicaoPessoal = "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 2) IN ('31')" + 
                        "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 4) NOT IN ('3191')";
        // Each expense group runs three sums: c (initial forecast, MES up to 13), d (current
        // forecast) and e (realized, credit minus debit); d and e both stop at bim2.
        getDespesaDiario(parametros, condicaoPessoal, sqlDespPrevInicial, exercicio, "c36", "D", 13); 
        getDespesaDiario(parametros, condicaoPessoal, sqlDespPrevAtual, exercicio, "d36", "D", bim2);   
        getDespesaDiario(parametros, condicaoPessoal, sqlDespRealizada, exercicio, "e36", "C", bim2);     
        
        progress.setProgress(23);                 
        String condicaoDivida = "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 2) IN ('32')" + 
                        "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 4) NOT IN ('3291')";
        getDespesaDiario(parametros, condicaoDivida, sqlDespPrevInicial, exercicio, "c37", "D", 13);   
        getDespesaDiario(parametros, condicaoDivida, sqlDespPrevAtual, exercicio, "d37", "D", bim2);    
        getDespesaDiario(parametros, condicaoDivida, sqlDespRealizada, exercicio, "e37", "C", bim2);  
        
        progress.setProgress(24);                
        String condicaoJuros = "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 2) IN ('33')" + 
                        "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 4) NOT IN ('3391')";
        getDespesaDiario(parametros, condicaoJuros, sqlDespPrevInicial, exercicio, "c38", "D", 13);    
        getDespesaDiario(parametros, condicaoJuros, sqlDespPrevAtual, exercicio, "d38", "D", bim2);   
        getDespesaDiario(parametros, condicaoJuros, sqlDespRealizada, exercicio, "e38", "C", bim2);  
        
        progress.setProgress(25);                
        // Row 35 adds rows 36, 37 and 38.
        parametros.put("c35", getValor("c36") + getValor("c37") + getValor("c38"));
        parametros.put("d35", getValor("d36") + getValor("d37") + getValor("d38"));
        parametros.put("e35", getValor("e36") + getValor("e37") + getValor("e38"));
        
        progress.setProgress(26);                
        // Row 39 is row 35 without row 37; with c35 = 800 and c37 = 100, c39 is 700.
        parametros.put("c39", getValor("c35") - getValor("c37"));
        parametros.put("d39", getValor("d35") - getValor("d37"));
        parametros.put("e39", getValor("e35") - getValor("e37"));
        
     //=========================================DESPESAS DE CAPITAL================================
        progress.setProgress(27);                 
        String condicaoInvest = "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 2) IN ('44')" + 
                        "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 4) NOT IN ('4491')";
        
        getDespesaDiario(parametros, condicaoInvest, sqlDespPrevInicial, exercicio, "c41", "D", 13);    
        getDespesaDiario(parametros, condicaoInvest, sqlDespPrevAtual, exercicio, "d41", "D", bim2);   
        getDespesaDiario(parametros, condicaoInvest, sqlDespRealizada, exercicio, "e41", "C", bim2);  
        
        progress.setProgress(28);                
        // This filter uses alias E, the parent of DE in the joins, so codes are read from the
        // parent: first two digits '45', and digits five and six '66'.
        String condicaoConces = "\nAND (SUBSTRING(E.ID_DESPESA FROM 1 FOR 2) IN ('45')" + 
                        "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('66'))" +
                        "\nAND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) NOT IN ('459166')";
        getDespesaDiario(parametros, condicaoConces, sqlDespPrevInicial, exercicio, "c43", "D", 13);    
        getDespesaDiario(parametros, condicaoConces, sqlDespPrevAtual, exercicio, "d43", "D", bim2);    
        getDespesaDiario(parametros, condicaoConces, sqlDespRealizada, exercicio, "e43", "C", bim2);  
        
        progress.setProgress(29);                
        // Same shape as the previous filter, with '64' in digits five and six of the parent code.
        String condicaoTit = "\nAND (SUBSTRING(E.ID_DESPESA FROM 1 FOR 2) IN ('45')" + 
                        "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) IN ('64'))" +
                        "\nAND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) NOT IN ('459164')";
        getDespesaDiario(parametros, condicaoTit, sqlDespPrevInicial, exercicio, "c44", "D", 13); 
        getDespesaDiario(parametros, condicaoTit, sqlDespPrevAtual, exercicio, "d44", "D", bim2);  
        getDespesaDiario(parametros, condicaoTit, sqlDespRealizada, exercicio, "e44", "C", bim2);  
        
        progress.setProgress(30);                
        // Takes the parent '45' codes whose digits five and six are neither '64' nor '66', the
        // rest of what rows 43 and 44 leave.
        String condicaoInv = "\nAND (SUBSTRING(E.ID_DESPESA FROM 1 FOR 2) IN ('45')" + 
                        "\nAND SUBSTRING(E.ID_DESPESA FROM 5 FOR 2) NOT IN ('64', '66'))" +
                        "\nAND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) NOT IN ('459164', '489166')";
        getDespesaDiario(parametros, condicaoInv, sqlDespPrevInicial, exercicio, "c45", "D", 13);   
        getDespesaDiario(parametros, condicaoInv, sqlDespPrevAtual, exercicio, "d45", "D", bim2);   
        getDespesaDiario(parametros, condicaoInv, sqlDespRealizada, exercicio, "e45", "C", bim2);  
        
        // Row 42 adds rows 43, 44 and 45.
        parametros.put("c42", getValor("c43") + getValor("c44") + getValor("c45"));
        parametros.put("d42", getValor("d43") + getValor("d44") + getValor("d45"));
        parametros.put("e42", getValor("e43") + getValor("e44") + getValor("e45"));
        
        progress.setProgress(31);                 
        // A plain prefix match on DE's code; no sub-range of '46' is excluded.
        String condicaoDiv = "\nAND DE.ID_DESPESA LIKE '46%'";
        getDespesaDiario(parametros, condicaoDiv, sqlDespPrevInicial, exercicio, "c46", "D", 13);   
        getDespesaDiario(parametros, condicaoDiv, sqlDespPrevAtual, exercicio, "d46", "D", bim2);   
        getDespesaDiario(parametros, condicaoDiv, sqlDespRealizada, exercicio, "e46", "C", bim2);  
        
        progress.setProgress(32);                
        // Row 40 adds rows 41, 42 and 46.
        parametros.put("c40", getValor("c41") + getValor("c42") + getValor("c46"));
        parametros.put("d40", getValor("d41") + getValor("d42") + getValor("d46"));
        parametros.put("e40", getValor("e41") + getValor("e42") + getValor("e46"));
        
        progress.setProgress(33);                
        // Row 47 is row 40 less rows 43, 44 and 46; with c40 = 1000, c43 = 100, c44 = 50 and c46 =
        // 200, c47 is 650.
        parametros.put("c47", getValor("c40") - getValor("c43") - getValor("c44") - getValor("c46"));
        parametros.put("d47", getValor("d40") - getValor("d43") - getValor("d44") - getValor("d46"));
        parametros.put("e47", getValor("e40") - getValor("e43") - getValor("e44") - getValor("e46"));
        
     //=========================================DESPESAS CONTINGENTES=================================
        progress.setProgress(34);                 
        // Takes every expense code starting with '9'.
        String condicaoCont = "\nAND DE.ID_DESPESA LIKE '9%'";
        getDespesaDiario(parametros, condicaoCont, sqlDespPrevInicial, exercicio, "c48", "D", 13);   
        getDespesaDiario(parametros, condicaoCont, sqlDespPrevAtual, exercicio, "d48", "D", bim2);  
        getDespesaDiario(parametros, condicaoCont, sqlDespRealizada, exercicio, "e48", "C", bim2);  
        
        progress.setProgress(35);                 
        
        // Row 49 adds rows 39, 47 and 48.
        parametros.put("c49", getValor("c39") + getValor("c47") + getValor("c48"));
        parametros.put("d49", getValor("d39") + getValor("d47") + getValor("d48"));
        parametros.put("e49", getValor("e39") + getValor("e47") + getValor("e48"));
        
        progress.setProgress(36);                 
        // Row 51 is row 32 minus row 49 in every column; with d32 = 5000 and d49 = 4200, d51 is
        // 800, and d51 is what the return mode reads.
        parametros.put("c51", getValor("c32") - getValor("c49"));
        parametros.put("d51", getValor("d32") - getValor("d49"));
        parametros.put("e51", getValor("e32") - getValor("e49"));
        
                
        progress.setProgress(37);                 
        
       // Assinaturas
        
       sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio ;
       qry = acesso.getQuery(sql);
    
       // Reads the four signer names and titles for the current exercise and organ.
       sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
             + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);


        EddyDataSource.Query qry_as = acesso.newQuery(sql);   
        qry_as.next();
        
        final String assinal = qry_as.getString("ASSINATURA1");
        final String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        final String assina2 = qry_as.getString("ASSINATURA2");
        final String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        final String assina3 = qry_as.getString("ASSINATURA3");
        final String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        final String conInterno = qry_as.getString("CONTROLE");
        final String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
        
        // Template parameter names for the signers are fixed and must match those the template
        // expects.
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno); 

        // vlpublicacao
        if (publica) 
        {
           // The cost text is used as given and followed by the description stored for the
           // exercise and organ.
           parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome +". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }
        
        // The template takes its figures from parametros; this query only gives the data source
        // its rows, one per matching exercise record.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio ;
        qry = acesso.getQuery(sql);
           
            JasperPrint impressao   = null;
        
               
        try
        {
                      
            
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);                               

            // Normal mode fills the compiled template from the classpath with the parameters and
            // the exercise rows.
            if ( !retornarRpLDO && !retornarRpAnexoIII )
            {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoV_diario_2019.jasper"), parametros, jrRS);
            }
            else
            {
                // Return mode skips the template and copies keys from parametros into fields; both
                // methods need the sums above to be done first.
                calcularResultadoPrimario2019();
                calcularAplicaoesFinanceiras();
            }            
            
            if ( !retornarRpLDO && !retornarRpAnexoIII )
            {
                if (ver_tela)
                {
                    // The false flag means closing the viewer does not end the application.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                }
                else
                {
                    progress.setVisible(false);
                    // The dialog is hidden before printing, and the false flag prints without
                    // showing a print dialog.
                    JasperPrintManager.printReport(impressao, false);
                }                
            }
        } 
        catch (Exception e)
        {
           JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
                JOptionPane.ERROR_MESSAGE);
                
           System.out.println("Falha ao gerar relatorio. " + e);
        }
  
        // Runs after the try and catch, so the dialog is disposed whether the report succeeded or
        // not.
        progress.dispose();

    }
    
    private double vl_redutor = 0;
    private double vl_redutor_c = 0;
    private double vl_redutor_d = 0;
    private double vl_redutor_e = 0;
    
   /**
    * Reads the publication cost description for the current exercise and organ; the SQL is printed
    * to the console before it runs.
    */
   public String getDescricaoCusto() 
   {
       String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " +
                    Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
       System.out.println(sql);
       EddyDataSource.Query qry = acesso.newQuery(sql);

      qry.next();
      String descricao = qry.getString("DESCRICAO");
        
      return descricao;
   }
    
    /**
     * Puts the PPA result-target value under "meta" in the given map. Its first loop leaves
     * Global.ppa at the last PPA whose four years include the current exercise, or unchanged if
     * none match. The second query reads VALOR1 of the 'D01' row with that description for that
     * PPA, and if several rows come back the last one wins. When no row matches, "meta" keeps the
     * value it had before.
     */
    public void getResultadoPrimario(Map param, int exercicio)
        {
            String sql2 = "select ID_PPA from PPA " +
                    "\nwhere ANO1 = " + Global.exercicio + " or ANO2 = " + Global.exercicio + " or ANO3 = " + Global.exercicio + " or ANO4 = " + Global.exercicio + "";
            EddyDataSource.Query rs = acesso.newQuery(sql2);
            while (rs.next())
            {
                Global.ppa = rs.getInt(1);
                
            }
        String sql = "SELECT VALOR1" + 
                        "\nFROM PPA_DEMONSTRATIVO " + 
                        "\nWHERE TIPO = 'D01' AND EXERCICIO = " + Global.exercicio +
                        "\nAND ID_PPA = " + Global.ppa +
                        "\nAND DESCRICAO = 'RESULTADO PRIMÁRIO'";
                         
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next())
        {
            param.put("meta", qry.getDouble(1));
        }
    }
    
    
    /**
     * Reads d51, row 51 in the current-forecast column, as the primary result for callers of
     * getResultadoPrimario().
     */
    private void calcularResultadoPrimario2019()
    {
        resultadoPrimario = 0;
        
        if ( parametros != null )
        {
             resultadoPrimario = getValor("d51");
        }
        
        System.out.println("Resultado Primario: " + resultadoPrimario);
    }
    
    /**
     * Reads the row 17 revenue and the rows 37 and 46 expense values in the initial-forecast and
     * realized columns; the expense figures are sums of two keys.
     */
    private void calcularAplicaoesFinanceiras()
    {
        aplicFinanPrev = 0;
        aplicFinanRealiz = 0;
        
        if ( parametros != null )
        {
             aplicFinanPrev = getValor("c17");
             aplicFinanRealiz = getValor("e17");
             despFinanPrev = getValor("c37") + getValor("c46");
             despFinanRealiz = getValor("e37") + getValor("e46");
        }
        
        System.out.println("Aplicacoes Financeiras Realizadas: " + aplicFinanRealiz);
        System.out.println("Aplicacoes Financeiras Previstas: " + aplicFinanPrev);        
    }

        /**
         * Sums the ledger for one revenue group with two queries. The debit query joins the plan
         * account on ID_DEVEDORA and the credit query on ID_CREDORA, and both keep only accounts
         * with ESCRITURACAO 'S', the given exercise, the organs in where and MES up to mes. tipo
         * "D" gives debit minus credit and any other value gives credit minus debit. With debit
         * 1200 and credit 200, "D" stores 1000 and "C" stores -1000 under campo.
         */
        private void getReceitaDiario(Map param, String sqlReceita, String sqlConta, int exercicio, String campo, String tipo, int mes)
        {
            String sqlDebito = "SELECT SUM(D.VALOR) AS TOTAL" +
                    "\nFROM CONTABIL_DIARIO D" +
                    "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_DEVEDORA" +
                    "\nWHERE D.ID_EXERCICIO = " + exercicio +
                    "\nAND P.ESCRITURACAO = 'S'" +
                    "\nAND D.ID_ORGAO IN (" + where + ")" +
                    "\nAND D.MES <= " + mes + "\n" + sqlReceita + "\n" + sqlConta;
            
            String sqlCredito = "SELECT SUM(D.VALOR) AS TOTAL" +
                    "\nFROM CONTABIL_DIARIO D" +
                    "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CREDORA" +
                    "\nWHERE D.ID_EXERCICIO = " + exercicio +
                    "\nAND P.ESCRITURACAO = 'S'" +
                    "\nAND D.ID_ORGAO IN (" + where + ")" +
                    "\nAND D.MES <= " + mes + "\n" + sqlReceita + "\n" + sqlConta;
            
            double debito = 0.00;
            double credito = 0.00;
            double total = 0.00;
            EddyDataSource.Query qry = acesso.newQuery(sqlDebito);
            // Each sum is read only when the query returns a row; otherwise it stays 0.
            if(qry.next())
                debito = qry.getDouble(1);
            
            qry = acesso.newQuery(sqlCredito);
            if(qry.next())
                credito = qry.getDouble(1);
            
            if(tipo.equals("D"))
                total = debito - credito;
            else
                total = credito - debito;
            
            param.put(campo, total);
            
        }
        
        /**
         * Works like getReceitaDiario but also left-joins the budget record (F), its expense
         * element (DE) and that element's parent (E), so filters can test DE or E codes. An entry
         * with no linked budget record has NULL codes, and SQL treats a comparison with NULL as
         * not true, so it drops out of any filter on those codes.
         */
        private void getDespesaDiario(Map param, String sqlDespesa, String sqlConta, int exercicio, String campo, String tipo, int mes)
        {
            String sqlDebito = "SELECT SUM(D.VALOR) AS TOTAL" +
                    "\nFROM CONTABIL_DIARIO D" + 
                    "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_DEVEDORA" + 
                    "\nLEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = D.ID_FICHA AND F.ID_ORGAO = D.ID_ORGAO AND F.ID_EXERCICIO = D.ID_EXERCICIO_FICHA" +
                    "\nLEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = F.ID_REGDESPESA" +
                    "\nLEFT JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = DE.ID_PARENTE" +
                    "\nWHERE D.ID_EXERCICIO = " + exercicio +
                    "\nAND P.ESCRITURACAO = 'S'" +
                    "\nAND D.ID_ORGAO IN (" + where + ")" +
                    "\nAND D.MES <= " + mes + "\n" + sqlDespesa + "\n" + sqlConta;
            
            String sqlCredito = "SELECT SUM(D.VALOR) AS TOTAL" +
                    "\nFROM CONTABIL_DIARIO D" + 
                    "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CREDORA" + 
                    "\nLEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = D.ID_FICHA AND F.ID_ORGAO = D.ID_ORGAO AND F.ID_EXERCICIO = D.ID_EXERCICIO_FICHA" +
                    "\nLEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = F.ID_REGDESPESA" +
                    "\nLEFT JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = DE.ID_PARENTE" +
                    "\nWHERE D.ID_EXERCICIO = " + exercicio +
                    "\nAND P.ESCRITURACAO = 'S'" +
                    "\nAND D.ID_ORGAO IN (" + where + ")" +
                    "\nAND D.MES <= " + mes + "\n" + sqlDespesa + "\n" + sqlConta;
            
            double debito = 0.00;
            double credito = 0.00;
            double total = 0.00;
            EddyDataSource.Query qry = acesso.newQuery(sqlDebito);
            if(qry.next())
                debito = qry.getDouble(1);
            
            qry = acesso.newQuery(sqlCredito);
            if(qry.next())
                credito = qry.getDouble(1);
            
            if(tipo.equals("D"))
                total = debito - credito;
            else
                total = credito - debito;
            
            param.put(campo, total);
            
        }
        
        /**
         * Reads a stored value back as a double; callers depend on the key having been put earlier
         * in exibirRelatorio.
         */
        private double getValor(String chave)
        {
            double d = Util.extrairDouble(parametros.get(chave));
                        
            return d;
        }

    /**
     * Must be called before exibirRelatorio, which is where the flag is read.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    public double getVlLDO() {
        return vlLDO;
    }

    /**
     * Must be set before exibirRelatorio, which uses it as the starting "meta" value.
     */
    public void setVlLDO(double vlLDO) {
        this.vlLDO = vlLDO;
    }

    public void setVlSuperavit(String vlSuperavit) {
        this.vlSuperavit = vlSuperavit;
    }

    /**
     * Set to true before exibirRelatorio to get the computed values instead of a rendered report.
     */
    public void setRetornarRpLDO(Boolean retornarRpLDO) {
        this.retornarRpLDO = retornarRpLDO;
    }

    /**
     * Returns 0 unless exibirRelatorio has run with a return flag set.
     */
    public double getResultadoPrimario() {
        return resultadoPrimario;
    }

    public Boolean getRetornarRpAnexoIII() {
        return retornarRpAnexoIII;
    }

    public void setRetornarRpAnexoIII(Boolean retornarRpAnexoIII) {
        this.retornarRpAnexoIII = retornarRpAnexoIII;
    }

    /**
     * Holds c17 after a return-mode run.
     */
    public double getAplicFinanPrev() {
        return aplicFinanPrev;
    }

    public void setAplicFinanPrev(double aplicFinanPrev) {
        this.aplicFinanPrev = aplicFinanPrev;
    }

    /**
     * Holds e17 after a return-mode run.
     */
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
     * Changes the exercise used by the ledger sums only; call it after the constructor, which
     * resets the field from Global.exercicio.
     */
    public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
    }

    /**
     * Holds c37 plus c46 after a return-mode run.
     */
    public double getDespFinanPrev() {
        return despFinanPrev;
    }

    public void setDespFinanPrev(double despFinanPrev) {
        this.despFinanPrev = despFinanPrev;
    }

    /**
     * Holds e37 plus e46 after a return-mode run.
     */
    public double getDespFinanRealiz() {
        return despFinanRealiz;
    }

    public void setDespFinanRealiz(double despFinanRealiz) {
        this.despFinanRealiz = despFinanRealiz;
    }  
}
