/*
 * Builds a budget-execution annex from accounting journal entries: for each revenue and expense
 * row it sums debits and credits up to a month cutoff and stores the balance in a shared parameter
 * map under keys such as c11, d11 and e11. Subtotals are then derived by reading keys already
 * stored, so each row must be stored before any sum that uses it. The constructor records the
 * period and organ filter and opens a progress dialog. exibirRelatorio loads header data, runs
 * every row in a fixed order, adds signatures, and then either fills and shows or prints the
 * Jasper report, or, when a caller set a return flag, only computes the primary result and
 * financial figures that the getters expose.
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
 * Holds both inputs (period, organ list, publication options, return flags) and outputs (primary
 * result, financial applications and financial expenses), so a caller sets flags, calls
 * exibirRelatorio and then reads the getters.
 */
public class RptREO_AnexoV_diario_2019{
    /**
     * Database gateway used by every query in this class.
     */
    private Acesso acesso; 
    /**
     * Stepped from 1 to 37 by exibirRelatorio and disposed at its end.
     */
    private DlgProgresso progress;
    private String cmd = "";    
    private Boolean ver_tela = true;    
    /**
     * When this or retornarRpAnexoIII is true, exibirRelatorio computes the return values instead
     * of filling and showing the report.
     */
    private Boolean retornarRpLDO = false;
    private Boolean retornarRpAnexoIII = false;
    /**
     * Set from key d51 by calcularResultadoPrimario2019; stays 0 until a return-mode run.
     */
    private double resultadoPrimario;
    /**
     * These four values are set by calcularAplicaoesFinanceiras during a return-mode run.
     */
    private double aplicFinanPrev;
    private double aplicFinanRealiz;
    private double despFinanPrev;
    private double despFinanRealiz;
    private int bim;
    private int bim1;
    /**
     * Month cutoff (D.MES <= bim2) for every realized column and for several updated-forecast
     * rows.
     */
    private int bim2;
    /**
     * Period label placed before the year in the report title.
     */
    private String bimestre;
    /**
     * Inserted verbatim inside D.ID_ORGAO IN (...), so it must be a comma-separated list of SQL
     * values.
     */
    private String where;
    /**
     * publica and vlPublicacao together decide whether the vlPublicacao parameter is built.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Placed as the "meta" parameter before the PPA lookup, which replaces it when a matching row
     * exists.
     */
    private double vlLDO;
    private String vlSuperavit;
    private String[] chave_primaria = {"ID_DEMONSTRA","TIPO"};
    /**
     * Recreated on each exibirRelatorio call; the row methods write into it and getValor reads
     * from it.
     */
    Map parametros = new HashMap();
    /**
     * Passed to every row query as the D.ID_EXERCICIO filter; the header, PPA and signature
     * queries use Global.exercicio directly.
     */
    private int exercicio = contabil.Global.exercicio;
    
    /** Construtor da classe   */
    public RptREO_AnexoV_diario_2019(Component parent, Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao){
        // Only stores settings and opens the dialog; no query runs until exibirRelatorio.
        acesso = a;        
        ver_tela = visualizar;
        this.bim = bim;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        
        // The parent's type selects the DlgProgresso constructor, so the dialog is owned by that
        // window; any other component gives a dialog with no owner.
        if (parent instanceof Dialog) {
            progress = new DlgProgresso( (Dialog) parent, 0, 0);
        } else if (parent instanceof Frame) {
            progress = new DlgProgresso( (Frame) parent);
        } else {
            progress = new DlgProgresso(null);
        }
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        // Shown only when the report will be viewed; update paints the label at once so it appears
        // before the long query work starts.
        progress.setVisible(visualizar);
        progress.update(progress.getGraphics());
        // Re-reads the year at construction time, replacing the value the field initializer took.
        exercicio = Global.exercicio;           
    }
    
        
    /**
     * Runs the whole report: header data, 37 progress steps of row queries and sums, signatures,
     * then fill and view or print, or only the return-value calculations.
     */
    public void exibirRelatorio() {
        
        // Only the Anexo III flag hides the dialog here; with retornarRpLDO it keeps the
        // visibility set by the constructor.
        if(retornarRpAnexoIII) {
            progress.setVisible(false);
        }
        
        InputStream gif_data = null; 
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;        
        String sql = null;
        // The organ id is quoted by Util.quotarStr before being placed in the SQL.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        
        byte[] brasao_bytes = null;
        try{
            // Reads only the first row; any exception is printed and leaves orgao, cidade, estado
            // and the crest bytes null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // The crest image is built only from non-empty bytes, and "logo" is added only under the
        // same condition.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            // Header text in the form "user name - current date".
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
            
            // A fresh map, so each run starts without row keys left over from an earlier call.
            parametros = new HashMap();        
            parametros.put("municipio", cidade);
            
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
            
            parametros.put("orgao", orgao);
            // Title is the period label, a slash and the exercise year.
            parametros.put("titulo", bimestre + "/" + String.valueOf(Global.exercicio));
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("estado", estado);
            parametros.put("setor", setor);
            // Fallback goal; getResultadoPrimario below overwrites "meta" when the PPA table has a
            // matching row.
            parametros.put("meta", getVlLDO());      
            
        if(vlSuperavit == null) {vlSuperavit = "0";}        
            
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            // For exercise year N this parameter is N - 1.
            parametros.put("ano", String.valueOf(Global.exercicio - 1)); //ano exercicio - 1
            
        if (brasao_bytes != null)
            parametros.put("img", gif_data);
            
            // Matches the last step, setProgress(37), so the bar ends full.
            progress.setMaxProgress(37);

            // Must run after "meta" is put above, so a PPA value takes precedence over vlLDO.
            getResultadoPrimario(parametros, exercicio);
            
            // Revenue account filters for the three columns: c = initial forecast, d = updated
            // forecast, e = realized. These three strings are reassigned for deductions further
            // down.
            String sqlRecPrevInicial = ("AND P.ID_PLANO IN ('521110000')");  //Previsao Inicial
            String sqlRecPrevAtual   = ("AND P.ID_PLANO IN ('521110000', '521210100', '521210200', '521290000')");  //Previsao Atual
            String sqlRecRealizada   = ("AND P.ID_PLANO IN ('621200000')");  //Receita Realizada
            
            //----   Receitas Correntes   ---//
            progress.setProgress(1);
            // Revenue codes are matched on their first two digits; each category pairs a 1x code
            // with the matching 7x code.
            String receitaTrib = ("AND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('11', '71')");
            // Forecast columns take the debit balance (tipo D) with cutoff 13, which covers every
            // month up to 13; the realized column takes the credit balance up to bim2.
            getReceitaDiario(parametros, receitaTrib, sqlRecPrevInicial, exercicio, "c11", "D", 13);
            getReceitaDiario(parametros, receitaTrib, sqlRecPrevAtual, exercicio, "d11", "D", 13);
            getReceitaDiario(parametros, receitaTrib, sqlRecRealizada, exercicio, "e11", "C", bim2);
            //-------------------------------------------------- Fecha RECEITA IMPOSTOS TAXAS E CONTRIBUICOES DE MELHORIA
            progress.setProgress(2);
            // Four-digit prefixes select the contributions subgroup stored as row 13.
            String receitaPrev = ("AND SUBSTRING(D.ID_RECEITA, 1, 4) IN ('1218', '7218')");
            getReceitaDiario(parametros, receitaPrev, sqlRecPrevInicial, exercicio, "c13", "D", 13);
            getReceitaDiario(parametros, receitaPrev, sqlRecPrevAtual, exercicio, "d13", "D", 13);
            getReceitaDiario(parametros, receitaPrev, sqlRecRealizada, exercicio, "e13", "C", bim2);
            //------------------------------- Fecha CONTRIBUICOES
            progress.setProgress(3);
            // Excludes 1218 and 7218, already counted in row 13, so rows 13 and 14 do not overlap
            // and row 12 can be their sum.
            String receitaOutras = ("AND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('12', '72') AND SUBSTRING(D.ID_RECEITA, 1, 4) NOT IN ('1218', '7218')");
            getReceitaDiario(parametros, receitaOutras, sqlRecPrevInicial, exercicio, "c14", "D", 13);
            getReceitaDiario(parametros, receitaOutras, sqlRecPrevAtual, exercicio, "d14", "D", 13);
            getReceitaDiario(parametros, receitaOutras, sqlRecRealizada, exercicio, "e14", "C", bim2);
            //------------------------------- Fecha OUTRAS RECEITAS DE CONTRIBUICOES
            progress.setProgress(4);
            // Example: c13 = 300 and c14 = 200 give c12 = 500; both keys must already be stored.
            parametros.put("c12",(getValor("c13") + getValor("c14"))); //soma previsao inicial contribuicoes sociais
            parametros.put("d12",(getValor("d13") + getValor("d14"))); //soma previsao atual contribuicoes sociais
            parametros.put("e12",(getValor("e13") + getValor("e14"))); //soma realizada contribuicoes sociais
            //-------------------------------------------------- Fecha CONTRIBUICOES
            progress.setProgress(5);
            String sqlPatrim =  ("AND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('13', '73')");
            getReceitaDiario(parametros, sqlPatrim, sqlRecPrevInicial, exercicio, "c16", "D", 13);
            getReceitaDiario(parametros, sqlPatrim, sqlRecPrevAtual, exercicio, "d16", "D", 13);
            getReceitaDiario(parametros, sqlPatrim, sqlRecRealizada, exercicio, "e16", "C", bim2);
            //------------------------------- Fecha RECEITA PATRIMONIAL
             progress.setProgress(6);
            // Every prefix here starts with 13 or 73, so row 17 is a subset of row 16.
            String sqlAplic = ("AND SUBSTRING(D.ID_RECEITA, 1, 4) IN ('1321', '1322', '1323', '7322', '7323')");
            getReceitaDiario(parametros, sqlAplic, sqlRecPrevInicial, exercicio, "c17", "D", 13);
            getReceitaDiario(parametros, sqlAplic, sqlRecPrevAtual, exercicio, "d17", "D", 13);
            getReceitaDiario(parametros, sqlAplic, sqlRecRealizada, exercicio, "e17", "C", bim2);
            //------------------------------- Fecha Receitas de APLICACOES FINANCEIRAS
             progress.setProgress(7);
            // Nets the subset out: c16 = 1000 and c17 = 300 give c15 = 700.
            parametros.put("c15",(getValor("c16") - getValor("c17"))); //previsao inicial receita patrimonial menos aplicacoes financeiras
            parametros.put("d15",(getValor("d16") - getValor("d17"))); //previsao atual receita patrimonial menos aplicacoes financeiras
            parametros.put("e15",(getValor("e16") - getValor("e17"))); //realizada receita patrimonial menos aplicacoes financeiras


             progress.setProgress(8);
            String sqlTransf = ("AND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('17', '77')");
            getReceitaDiario(parametros, sqlTransf, sqlRecPrevInicial, exercicio, "c18", "D", 13);
            getReceitaDiario(parametros, sqlTransf, sqlRecPrevAtual, exercicio, "d18", "D", bim2);
            getReceitaDiario(parametros, sqlTransf, sqlRecRealizada, exercicio, "e18", "C", bim2);
            //------------------------------- Fecha TRANFERENCIAS CORRENTES
             progress.setProgress(9);
            // The remaining current-revenue prefixes not used by rows 11 to 17.
            String sqlRecCorrentes = ("AND SUBSTRING(D.ID_RECEITA, 1, 2) IN ('14', '15', '16', '19', '74', '75', '76', '79')");
            getReceitaDiario(parametros, sqlRecCorrentes, sqlRecPrevInicial, exercicio, "c21", "D", 13);
            getReceitaDiario(parametros, sqlRecCorrentes, sqlRecPrevAtual, exercicio, "d21", "D", 13);
            getReceitaDiario(parametros, sqlRecCorrentes, sqlRecRealizada, exercicio, "e21", "C", bim2);
            //------------------------------- Fecha OUTRAS RECEITAS CORRENTES
             progress.setProgress(10);
            // Total current revenue; with c11 = 1000, c12 = 500, c15 = 700, c18 = 2000 and c21 =
            // 100, c10 = 4300.
            parametros.put("c10",(getValor("c11") + getValor("c12") + getValor("c15") + getValor("c18") + getValor("c21"))); //soma previsao inicial Rec. Correntes.
            parametros.put("d10",(getValor("d11") + getValor("d12") + getValor("d15") + getValor("d18") + getValor("d21"))); //soma previsao atual Rec. Correntes.
            parametros.put("e10",(getValor("e11") + getValor("e12") + getValor("e15") + getValor("e18") + getValor("e21"))); //soma realizada Rec. Correntes.
            //-----------------------Fecha RECEITAS CORRENTES/Total
            //-----------------------RECEITAS DE CAPITAL

            progress.setProgress(11);
            // Capital revenue prefixes start with 2 or 8, paired the same way as current revenue.
            String receitaOpe = ("AND SUBSTRING(D.ID_RECEITA, 1, 2) in ('21', '81')");
            getReceitaDiario(parametros, receitaOpe, sqlRecPrevInicial, exercicio, "c23", "D", 13);
            getReceitaDiario(parametros, receitaOpe, sqlRecPrevAtual, exercicio, "d23", "D", 13);
            getReceitaDiario(parametros, receitaOpe, sqlRecRealizada, exercicio, "e23", "C", bim2);
            //------------------------------- Fecha RECEITA DE OPERACAO DE CREDITO
            progress.setProgress(12);
            String receitaAmor = ("AND SUBSTRING(D.ID_RECEITA, 1, 2) in ('23', '83')");
            getReceitaDiario(parametros, receitaAmor, sqlRecPrevInicial, exercicio, "c24", "D", 13);
            getReceitaDiario(parametros, receitaAmor, sqlRecPrevAtual, exercicio, "d24", "D", 13);
            getReceitaDiario(parametros, receitaAmor, sqlRecRealizada, exercicio, "e24", "C", bim2);
            //------------------------------- Fecha RECEITA DE AMORTIZACAO DE EMPRESTIMOS
            progress.setProgress(13);
            String receitaAtiv = ("AND SUBSTRING(D.ID_RECEITA, 1, 2) in ('22', '82')");
            getReceitaDiario(parametros, receitaAtiv, sqlRecPrevInicial, exercicio, "c25", "D", 13);
            getReceitaDiario(parametros, receitaAtiv, sqlRecPrevAtual, exercicio, "d25", "D", 13);
            getReceitaDiario(parametros, receitaAtiv, sqlRecRealizada, exercicio, "e25", "C", bim2);
            //------------------------------- Fecha RECEITA DE ALIENACAO DE ATIVOS
            progress.setProgress(14);
            // Six-digit codes picked out of the 24 and 84 groups for row 27.
            String receitaConvenio = ("AND SUBSTRING(D.ID_RECEITA, 1, 6) in ('241810', '242810', '243810', '244801', '843810')");
            getReceitaDiario(parametros, receitaConvenio, sqlRecPrevInicial, exercicio, "c27", "D", 13);
            getReceitaDiario(parametros, receitaConvenio, sqlRecPrevAtual, exercicio, "d27", "D", 13);
            getReceitaDiario(parametros, receitaConvenio, sqlRecRealizada, exercicio, "e27", "C", bim2);
            //------------------------------- Fecha CONVENIOS
            progress.setProgress(15);
            // Excludes the same six-digit codes as row 27, so rows 27 and 28 split the 24/84
            // transfers without overlap.
            String receitaTransf = ("\nAND (SUBSTRING(D.ID_RECEITA, 1, 2) in ('24', '84')AND SUBSTRING(D.ID_RECEITA, 1, 6) NOT IN ('241810', '242810', '243810', '244801', '843810'))");
            getReceitaDiario(parametros, receitaTransf, sqlRecPrevInicial, exercicio, "c28", "D", 13);
            getReceitaDiario(parametros, receitaTransf, sqlRecPrevAtual, exercicio, "d28", "D", bim2);
            getReceitaDiario(parametros, receitaTransf, sqlRecRealizada, exercicio, "e28", "C", bim2);
            //------------------------------- Fecha TRANFERENCIAS DE CAPITAL
            progress.setProgress(16);
            String receitaOutrCap = ("AND SUBSTRING(D.ID_RECEITA, 1, 2) in ('29', '89')");
            getReceitaDiario(parametros, receitaOutrCap, sqlRecPrevInicial, exercicio, "c29", "D", 13);
            getReceitaDiario(parametros, receitaOutrCap, sqlRecPrevAtual, exercicio, "d29", "D", 13);
            getReceitaDiario(parametros, receitaOutrCap, sqlRecRealizada, exercicio, "e29", "C", bim2);
            //------------------------------- Fecha OUTRAS RECEITAS DE CAPITAL
            progress.setProgress(17);
            // Sums the two transfer rows into row 26.
            parametros.put("c26",(getValor("c27") + getValor("c28"))); //soma previsao inicial transferencias de capital
            parametros.put("d26",(getValor("d27") + getValor("d28"))); //soma previsao atual transferencias de capital
            parametros.put("e26",(getValor("e27") + getValor("e28"))); //soma realizada transferencias de capital
            //-------------------------------------------------- Fecha TRANFERENCIAS DE CAPITAL
            progress.setProgress(18);
            // Total capital revenue from rows 23, 24, 25, 26 and 29.
            parametros.put("c22",(getValor("c23") + getValor("c24") + getValor("c25") + getValor("c26") + getValor("c29"))); //soma previsao inicial Rec. de Capital.
            parametros.put("d22",(getValor("d23") + getValor("d24") + getValor("d25") + getValor("d26") + getValor("d29"))); //soma previsao atual Rec. de Capital.
            parametros.put("e22",(getValor("e23") + getValor("e24") + getValor("e25") + getValor("e26") + getValor("e29"))); //soma realizada Rec. de Capital.
            //-----------------------Fecha RECEITAS DE CAPITAL/Total
            progress.setProgress(19);
            // Equals c26 + c29; with c22 = 900, c23 = 300, c24 = 100 and c25 = 100, c30 = 400.
            parametros.put("c30",(getValor("c22") - getValor("c23") - getValor("c24") - getValor("c25"))); //Receitas de Capital sem Operacao de Credito, Amortizacao ou Alienacao
            parametros.put("d30",(getValor("d22") - getValor("d23") - getValor("d24") - getValor("d25"))); 
            parametros.put("e30",(getValor("e22") - getValor("e23") - getValor("e24") - getValor("e25"))); 
            //-----------------------------------------------------------------------------------------
            progress.setProgress(20);
            // The three account filters are reassigned to deduction accounts, so any revenue row
            // placed after this point would read deduction accounts.
            sqlRecPrevInicial =  ("AND SUBSTRING(P.ID_PLANO, 1, 5) IN ('52112')");
            sqlRecPrevAtual = ("AND (SUBSTRING(P.ID_PLANO, 1, 5) IN ('52112') OR P.ID_PLANO IN ('521210301', '521210400', '521219900'))");
            sqlRecRealizada =("AND (SUBSTRING(P.ID_PLANO, 1, 7) in ('6213101')\nOR SUBSTRING(P.ID_PLANO, 1, 5) in ('62132')\nOR SUBSTRING(P.ID_PLANO, 1, 5) in ('62139'))");

            // An empty revenue filter takes every revenue code; the balance sides are reversed
            // from the revenue rows (C for forecasts, D for realized).
            getReceitaDiario(parametros, "", sqlRecPrevInicial, exercicio, "c31", "C", 13);
            getReceitaDiario(parametros, "", sqlRecPrevAtual, exercicio, "d31", "C", 13);
            getReceitaDiario(parametros, "", sqlRecRealizada, exercicio, "e31", "D", bim2);
            //------------------------------- Fecha DEDUCAO DE RECEITA
            progress.setProgress(21);
            // Revenue total net of deductions: c10 = 4300, c30 = 400 and c31 = 600 give c32 =
            // 4100.
            parametros.put("c32",(getValor("c10") + getValor("c30") - getValor("c31"))); //soma previsao inicial.
            parametros.put("d32",(getValor("d10") + getValor("d30") - getValor("d31"))); //soma previsao atual
            parametros.put("e32",(getValor("e10") + getValor("e30") - getValor("e31"))); //soma realizada
            //----------------------- Fecha RECEITA TOTAL
            
            //----------------------- DESPESA CORRENTE
            progress.setProgress(22);
            // Expense account filters: initial forecast, updated forecast (5221 accounts outside
            // 52213), and realized.
            String sqlDespPrevInicial = ("AND P.ID_PLANO IN ('522110100')");
            String sqlDespPrevAtual = ("AND (P.ID_PLANO LIKE '5221%' AND P.ID_PLANO NOT LIKE '52213%')");
            String sqlDespRealizada = ("AND P.ID_PLANO IN ('622130300', '622130400')");
            //Condicao Despesa Previsao Inicial e Atual e realizada
            
            String condicaoPessoal = ("AND DE.ID_DESPESA LIKE '31%'");
            getDespesaDiario(parametros, condicaoPessoal, sqlDespPrevInicial, exercicio, "c36", "D", 13);
            getDespesaDiario(parametros, condicaoPessoal, sqlDespPrevAtual, exercicio, "d36", "D", bim2);
            getDespesaDiario(parametros, condicaoPessoal, sqlDespRealizada, exercicio, "e36", "C", bim2);
            //----------------------- Fecha PESSOAL E ENCARGOS SOCIAIS
            progress.setProgress(23);
            String condicaoDivida = ("AND DE.ID_DESPESA LIKE '32%'");
            getDespesaDiario(parametros, condicaoDivida, sqlDespPrevInicial, exercicio, "c37", "D", 13);
            getDespesaDiario(parametros, condicaoDivida, sqlDespPrevAtual, exercicio, "d37", "D", bim2);
            getDespesaDiario(parametros, condicaoDivida, sqlDespRealizada, exercicio, "e37", "C", bim2);
            //----------------------- Fecha JUROS E ENCARGOS DA DIVIDA
            progress.setProgress(24);
            String condicaoJuros = ("AND DE.ID_DESPESA LIKE '33%'");
            getDespesaDiario(parametros, condicaoJuros, sqlDespPrevInicial, exercicio, "c38", "D", 13);
            getDespesaDiario(parametros, condicaoJuros, sqlDespPrevAtual, exercicio, "d38", "D", bim2);
            getDespesaDiario(parametros, condicaoJuros, sqlDespRealizada, exercicio, "e38", "C", bim2);
            //----------------------- Fecha OUTRAS DESPESAS CORRENTES
            progress.setProgress(25);
            // Total current expense from rows 36, 37 and 38.
            parametros.put("c35",(getValor("c36") + getValor("c37") + getValor("c38")));
            parametros.put("d35",(getValor("d36") + getValor("d37") + getValor("d38")));
            parametros.put("e35",(getValor("e36") + getValor("e37") + getValor("e38")));
            //----------------------- Fecha DESPESA CORRENTE
            progress.setProgress(26);
            // Current expense without row 37: c35 = 3000 and c37 = 200 give c39 = 2800.
            parametros.put("c39",(getValor("c35") - getValor("c37")));
            parametros.put("d39",(getValor("d35") - getValor("d37")));
            parametros.put("e39",(getValor("e35") - getValor("e37")));
            //----------------------- Fecha DESPESA CORRENTE MENOS JUROS
            //----------------------- DESPESAS DE CAPITAL
            progress.setProgress(27);
            // Investments are matched on the 44 prefix of the ficha's expense.
            String condicaoInvest = ("AND DE.ID_DESPESA LIKE '44%'");
            getDespesaDiario(parametros, condicaoInvest, sqlDespPrevInicial, exercicio, "c41", "D", 13);
            getDespesaDiario(parametros, condicaoInvest, sqlDespPrevAtual, exercicio, "d41", "D", bim2);
            getDespesaDiario(parametros, condicaoInvest, sqlDespRealizada, exercicio, "e41", "C", bim2);
            //----------------------- Fecha INVESTIMENTOS
            progress.setProgress(28);
            // Matches the parent expense E, found through DE.ID_PARENTE, on its first six digits.
            String condicaoConces = ("AND (SUBSTRING (E.ID_DESPESA, 1, 6) = '459066')");
            getDespesaDiario(parametros, condicaoConces, sqlDespPrevInicial, exercicio, "c43", "D", 13);
            getDespesaDiario(parametros, condicaoConces, sqlDespPrevAtual, exercicio, "d43", "D", bim2);
            getDespesaDiario(parametros, condicaoConces, sqlDespRealizada, exercicio, "e43", "C", bim2);
            //----------------------- Fecha Concessao de EMPRESTIMOS
            progress.setProgress(29);
            String condicaoTit = ("AND (SUBSTRING (E.ID_DESPESA, 1, 6) = '459064')");
            getDespesaDiario(parametros, condicaoTit, sqlDespPrevInicial, exercicio, "c44", "D", 13);
            getDespesaDiario(parametros, condicaoTit, sqlDespPrevAtual, exercicio, "d44", "D", bim2);
            getDespesaDiario(parametros, condicaoTit, sqlDespRealizada, exercicio, "e44", "C", bim2);
            //----------------------- Fecha AQUISICAO DE TITULOS E VALORES
            progress.setProgress(30);
            // Positions 5 and 6 exclude 64 and 66, so rows 43, 44 and 45 stay disjoint and row 42
            // can be their sum.
            String condicaoInv = ("AND (SUBSTRING(E.ID_DESPESA, 1, 4) IN ('4550', '4590') AND SUBSTRING(E.ID_DESPESA, 5, 2) NOT IN ('64', '66'))");
            getDespesaDiario(parametros, condicaoInv, sqlDespPrevInicial, exercicio, "c45", "D", 13);
            getDespesaDiario(parametros, condicaoInv, sqlDespPrevAtual, exercicio, "d45", "D", bim2);
            getDespesaDiario(parametros, condicaoInv, sqlDespRealizada, exercicio, "e45", "C", bim2);
            //----------------------- Fecha DEMAIS INVERSOES FINANCEIRAS
            parametros.put("c42",(getValor("c43") + getValor("c44") + getValor("c45")));
            parametros.put("d42",(getValor("d43") + getValor("d44") + getValor("d45")));
            parametros.put("e42",(getValor("e43") + getValor("e44") + getValor("e45")));
            //----------------------- Fecha INVERSOES FINANCEIRAS
            //----------------------- AMORTIZACAO DA DIVIDA
            progress.setProgress(31);
            String condicaoDiv = ("AND DE.ID_DESPESA LIKE '46%'");
            getDespesaDiario(parametros, condicaoDiv, sqlDespPrevInicial, exercicio, "c46", "D", 13);
            getDespesaDiario(parametros, condicaoDiv, sqlDespPrevAtual, exercicio, "d46", "D", bim2);
            getDespesaDiario(parametros, condicaoDiv, sqlDespRealizada, exercicio, "e46", "C", bim2);
            //----------------------- Fecha AMORTIZACAO DA DIVIDA
             progress.setProgress(32);
            // Total capital expense from rows 41, 42 and 46.
            parametros.put("c40",(getValor("c41") + getValor("c42") + getValor("c46")));
            parametros.put("d40",(getValor("d41") + getValor("d42") + getValor("d46")));
            parametros.put("e40",(getValor("e41") + getValor("e42") + getValor("e46")));
            //----------------------- Fecha DESPESAS DE CAPITAL
             progress.setProgress(33);
            // Equals c41 + c45; with c40 = 1000, c43 = 50, c44 = 50 and c46 = 200, c47 = 700.
            parametros.put("c47",(getValor("c40") - getValor("c43") - getValor("c44") - getValor("c46")));
            parametros.put("d47",(getValor("d40") - getValor("d43") - getValor("d44") - getValor("d46")));
            parametros.put("e47",(getValor("e40") - getValor("e43") - getValor("e44") - getValor("e46")));
            //----------------------- Fecha DESPESAS DE CAPITAL MENOS FINANCIAMENTOS
            
            //----------------------- RESERVA DE CONTINGENCIA
            progress.setProgress(34);
            // Contingency reserve is every expense whose code starts with 9.
            String condicaoCont = ("AND DE.ID_DESPESA LIKE '9%'");
            getDespesaDiario(parametros, condicaoCont, sqlDespPrevInicial, exercicio, "c48", "D", 13);
            getDespesaDiario(parametros, condicaoCont, sqlDespPrevAtual, exercicio, "d48", "D", bim2);
            getDespesaDiario(parametros, condicaoCont, sqlDespRealizada, exercicio, "e48", "C", bim2);
            //----------------------- Fecha RESERVA DE CONTINGENCIA
             progress.setProgress(35);
            // Expense total from the net subtotals 39 and 47 plus the reserve: 2800 + 700 + 100
            // gives 3600.
            parametros.put("c49",(getValor("c39") + getValor("c47") + getValor("c48")));//Despesa Previsao Inicial
            parametros.put("d49",(getValor("d39") + getValor("d47") + getValor("d48")));//Despesa Previsao Atualizada
            parametros.put("e49",(getValor("e39") + getValor("e47") + getValor("e48")));//Despesa Realizada
            //----------------------- Fecha DESPESA TOTAL
            progress.setProgress(36);
            // Revenue total minus expense total: c32 = 4100 and c49 = 3600 give c51 = 500, the
            // value read later as the primary result.
            parametros.put("c51",(getValor("c32") - getValor("c49")));
            parametros.put("d51",(getValor("d32") - getValor("d49"))); 
            parametros.put("e51",(getValor("e32") - getValor("e49")));          
            progress.setProgress(37);
            
            // This result is replaced before use further down.
            sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = acesso.getQuery(sql);
            
            
            // -------------------- Assinaturas Prefeito, Sec. de Financas, Contador e Controle Interno
            sql = "SELECT ASSINATURA1, "
                    + "CARGO_ASSINA1, "
                    + "ASSINATURA2, " 
                    + "CARGO_ASSINA2, "
                    + "ASSINATURA3, "
                    + "CARGO_ASSINA3, "
                    + "CONTROLE, "
                    + "CARGO_CONTROLE "
                    + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // Reads only the first signature row for the current year and organ.
            EddyDataSource.Query qry_as = acesso.newQuery(sql);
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

            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);

            parametros.put("nomeContador", assina3);
            parametros.put("cargoContador", cargo_assina3);
            
            parametros.put("nomeControleInterno", conInterno);
            parametros.put("cargoControleInterno", cargo_conInterno);
            

            // The publication line combines the organ name, vlPublicacao and the text returned by
            // getDescricaoCusto, which runs one more query.
            if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
            }
            // Supplies the report's data-source rows; every figure reaches the report through
            // parametros.
            sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
            qry = acesso.getQuery(sql);
            JasperPrint impressao = null;
            try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry); 
            // Normal mode fills the compiled report loaded from the classpath.
            if ((!retornarRpLDO) && (!retornarRpAnexoIII)) {
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoV_diario_2019.jasper"), parametros, jrRS);
            } else {
            // chamado por outro relatorio: apenas calcula os valores de retorno
            this.calcularResultadoPrimario2019();
            this.calcularAplicaoesFinanceiras();
            }

            if ((!retornarRpLDO) && (!retornarRpAnexoIII)) {
                // ver_tela chooses between the viewer, opened with exit-on-close off, and direct
                // printing without a print dialog.
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            // Any failure in filling, viewing or printing shows one generic error dialog and logs
            // the exception.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Placed after the try, so the dialog closes whether the report finished or its failure
        // was reported.
        progress.dispose();

        }
        
        
        
        private double vl_redutor = 0;
        private double vl_redutor_c = 0;
        private double vl_redutor_d = 0;
        private double vl_redutor_e = 0;
        
        /**
         * Returns PUBLICA_REO from the first signature row for the current year and organ, and
         * prints the SQL to the console.
         */
        public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");

        return descricao;
        }

        
        //  -----------------Resultado Primario----------------
        
        // Meta de resultado primario do PPA vigente
        public void getResultadoPrimario(Map param, int exercicio) {
        // Finds the PPA whose four years include the current exercise.
        String sql2 = "select ID_PPA from PPA \n" +
        "where ANO1 = " + Global.exercicio + " or ANO2 = " + Global.exercicio + " or ANO3 = " + Global.exercicio + " or ANO4 = " + Global.exercicio + "";

        EddyDataSource.Query rs = acesso.newQuery(sql2);                 
        // When several PPAs match, the last row read wins; with no rows Global.ppa keeps whatever
        // it held before, and the next query reads that shared global.
        while(rs.next()){
        Global.ppa = rs.getInt(1);

        }


        String sql = "SELECT VALOR1\n" +
        "FROM PPA_DEMONSTRATIVO \n" +
        "WHERE TIPO = 'D01' AND EXERCICIO = " + Global.exercicio + "\n" +
        "AND ID_PPA = " + Global.ppa + "\n" +
        "AND DESCRICAO = 'RESULTADO PRIMÁRIO'";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // A matching row replaces the "meta" the caller put; if several rows match the last one
        // wins, and with none the earlier value stays.
        while(qry.next()){
        param.put("meta", qry.getDouble(1));
        }

        }

        
        /**
         * Takes d51, the updated-forecast column of the result, not the realized e51; reads the
         * map filled by the same exibirRelatorio run.
         */
        private void calcularResultadoPrimario2019(){
            resultadoPrimario = 0; 
            if (parametros != null) {
                resultadoPrimario = getValor("d51");   
            }
            System.out.println("Resultado Primario: "+ resultadoPrimario);
        }
        
        
        
        /**
         * Zero until a return-mode run of exibirRelatorio has called
         * calcularResultadoPrimario2019.
         */
        public double getResultadoPrimario(){
        return resultadoPrimario;
        }
        
    public Boolean getRetornarRpAnexoIII() {
        return retornarRpAnexoIII;
    }

    /**
     * Besides the return mode, this flag also hides the progress dialog at the start of
     * exibirRelatorio.
     */
    public void setRetornarRpAnexoIII(Boolean retornarRpAnexoIII) {
        this.retornarRpAnexoIII = retornarRpAnexoIII;
    }
        
        
        /**
         * Reads c17, e17, c37 + c46 and e37 + e46 from parametros, so it is only meaningful after
         * exibirRelatorio has filled them.
         */
        private void calcularAplicaoesFinanceiras(){
            aplicFinanPrev = 0;
            aplicFinanRealiz = 0;
            if (parametros != null) {
                aplicFinanPrev = this.getValor("c17");// Aplicacoes Financeiras Previstas
                aplicFinanRealiz = this.getValor("e17");// Aplicacoes Financeiras Realizadas
                // Financial expense is row 37 plus amortization row 46, per column.
                despFinanPrev = this.getValor("c37") + this.getValor("c46");// Despesas Financeiras Previstas
                despFinanRealiz = this.getValor("e37") + this.getValor("e46");// Despesas Financeiras Realizadas
            }
            System.out.println("Aplicacoes Financeiras Realizadas: "+ aplicFinanRealiz);
            System.out.println("Aplicacoes Financeiras Previstas: "+ aplicFinanPrev);
        }

        
        
        
        /**
         * Stores in param under campo the balance of journal entries for the year, organ list and
         * months up to mes that pass both SQL fragments; each fragment must be empty or start with
         * AND, because it is appended after the month condition.
         */
        private void getReceitaDiario(Map param, String sqlReceita, String sqlConta,
        int exercicio, String campo, String tipo, int mes) {

        // The debit side joins the plan account on the debited account and the credit side on the
        // credited account; only accounts with ESCRITURACAO = 'S' are counted.
        String sqlDebito = ("SELECT SUM(D.VALOR) AS TOTAL\n" +
        "FROM CONTABIL_DIARIO D\n" +
        "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_DEVEDORA\n" +
        "WHERE D.ID_EXERCICIO = " + exercicio + "\n" +
        "AND P.ESCRITURACAO = 'S'\n" +
        "AND D.ID_ORGAO IN (" + where + ")\n" +
        "AND D.MES <= " + mes + "\n" + sqlReceita + "\n" + sqlConta);

        String sqlCredito = ("SELECT SUM(D.VALOR) AS TOTAL\n" +
        "FROM CONTABIL_DIARIO D\n" +
        "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CREDORA\n" +
        "WHERE D.ID_EXERCICIO = " + exercicio + "\n" +
        "AND P.ESCRITURACAO = 'S'\n" +
        "AND D.ID_ORGAO IN (" + where + ")\n" +
        "AND D.MES <= " + mes + "\n" + sqlReceita + "\n" + sqlConta);

        double debito = 0;
        double credito = 0;
        double total = 0;

        EddyDataSource.Query qry = acesso.newQuery(sqlDebito);

        // When no row comes back the side stays 0.
        if (qry.next())
        debito = qry.getDouble(1);

        qry = acesso.newQuery(sqlCredito);

        if (qry.next())
        credito = qry.getDouble(1);

        // "D" gives debit minus credit and any other value gives credit minus debit: debit 1200
        // and credit 200 give 1000 for D and -1000 for C.
        if (tipo.equals("D")) {
        total = debito - credito;
        } else {
        total = credito - debito;
        }
        // Overwrites any earlier value stored under the same key.
        param.put(campo, total);

        }

        /**
         * Same balance rule as getReceitaDiario, plus joins from the entry's ficha to its expense
         * DE and that expense's parent E. A filter on DE or E drops entries with no matching
         * ficha, since comparisons with NULL are not true.
         */
        private void getDespesaDiario(Map param, String sqlDespesa, String sqlConta,
        int exercicio, String campo, String tipo, int mes) {

        String sqlDebito = ("SELECT SUM(D.VALOR) AS TOTAL\n" +
        "FROM CONTABIL_DIARIO D\n" +
        "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_DEVEDORA\n" +
        "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = D.ID_FICHA AND F.ID_ORGAO = D.ID_ORGAO AND F.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
        "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = F.ID_REGDESPESA\n" +
        "LEFT JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = DE.ID_PARENTE\n" +
        "WHERE D.ID_EXERCICIO = " + exercicio + "\n" +
        "AND P.ESCRITURACAO = 'S'\n" +
        "AND D.ID_ORGAO IN (" + where + ")\n" +
        "AND D.MES <= " + mes + "\n" + sqlDespesa + "\n" + sqlConta);

        String sqlCredito = ("SELECT SUM(D.VALOR) AS TOTAL\n" +
        "FROM CONTABIL_DIARIO D\n" +
        "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CREDORA\n" +
        "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = D.ID_FICHA AND F.ID_ORGAO = D.ID_ORGAO AND F.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
        "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = F.ID_REGDESPESA\n" +
        "LEFT JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = DE.ID_PARENTE\n" +
        "WHERE D.ID_EXERCICIO = " + exercicio + "\n" +
        "AND P.ESCRITURACAO = 'S'\n" +
        "AND D.ID_ORGAO IN (" + where + ")\n" +
        "AND D.MES <= " + mes + "\n" + sqlDespesa + "\n" + sqlConta);

        double debito = 0;
        double credito = 0;
        double total = 0;

        EddyDataSource.Query qry = acesso.newQuery(sqlDebito);

        if (qry.next())
        debito = qry.getDouble(1);

        qry = acesso.newQuery(sqlCredito);

        if (qry.next())
        credito = qry.getDouble(1);

        if (tipo.equals("D")) {
        total = debito - credito;
        } else {
        total = credito - debito;
        }
        param.put(campo, total);

        }



        /**
         * Always reads the parametros field, so a key can be read only after exibirRelatorio has
         * stored it in the current run.
         */
        private double getValor(String chave) {
        return componente.Util.extrairDouble(parametros.get(chave));
        }

        /**
         * Must be set before exibirRelatorio for the publication line to be added.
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
         * Set before exibirRelatorio to provide the fallback "meta".
         */
        public void setVlLDO(double vlLDO) {
        this.vlLDO = vlLDO;
        }

        public void setVlSuperavit(String vlSuperavit) {
        this.vlSuperavit = vlSuperavit;
        }

        /**
         * Turns on return mode: no report is filled or shown, only the values behind the getters
         * are computed.
         */
        public void setRetornarRpLDO(Boolean retornarRpLDO) {
        this.retornarRpLDO = retornarRpLDO;
        }

        /**
         * Holds c17 after a return-mode run; the setter lets a caller replace it.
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
         * Changes only the year given to the row queries; the header, PPA and signature queries
         * keep using Global.exercicio.
         */
        public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
        }
        
         /**
          * Holds c37 + c46 after a return-mode run.
          */
         public double getDespFinanPrev() {
        return despFinanPrev;
        }

        public void setDespFinanPrev(double despFinanPrev) {
        this.despFinanPrev = despFinanPrev;
        }

        /**
         * Holds e37 + e46 after a return-mode run.
         */
        public double getDespFinanRealiz() {
        return despFinanRealiz;
        }

        public void setDespFinanRealiz(double despFinanRealiz) {
        this.despFinanRealiz = despFinanRealiz;
        }

    }
