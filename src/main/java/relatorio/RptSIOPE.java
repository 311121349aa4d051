/*
 * Builds a Jasper report that, for each row returned by a caller-supplied SQL, adds up credit
 * movement, commitments, liquidations, payments and budgeted amounts of the current organ, then
 * shows the report in a viewer or sends it straight to the printer. The constructor normalises the
 * two dates, stores the filters and opens a progress dialog that exibirRelatorio later closes, so
 * exibirRelatorio is the expected next call. exibirRelatorio calls getRelatorio, which runs its
 * own aggregate query for each value of each row. Along the way verificaVinculoEducacao sets the
 * shared educacao flag, which decides whether an extra total row, built by the Vinculado methods,
 * is appended. Every query is assembled as text from data1, data2, opcao, condicao and
 * Global.Orgao.id, and each Tabela row becomes one bean of the report's data source.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.cadastro.Despesa;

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
 * One instance serves one report run. The fields set in the constructor are read by every query
 * method, and educacao only goes from false to true, so a second getRelatorio call on the same
 * instance keeps the extra row once it was turned on.
 */
public class RptSIOPE {

    /**
     * Database access for every query: getVector for the driving SQL, getMatrizPura for the sums
     * and the education check, and getQuery for the organ header.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor and disposed at the end of exibirRelatorio; getRelatorio moves its
     * bar once per driving row.
     */
    private DlgProgresso progress;
    /**
     * SQL supplied by the caller. Each result row must have at least four columns, read as função
     * (0), subfunção (1), a text shown after them (2) and the despesa id (3).
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String sql_tipo = "";
    private String sql_empe = "";
    /**
     * True opens the filled report in a JasperViewer; false prints it directly without a print
     * dialog.
     */
    private Boolean ver_tela = true;
    /**
     * When true, rows whose next-year budget (divida) is exactly zero are dropped from the list,
     * including the education total row.
     */
    private Boolean aberto;
    /**
     * Quoted date strings ready to be pasted into SQL. The methods strip the quotes again with
     * replace before extracting the year.
     */
    private String data1;
    private String data2;
    private boolean comQuebra;
    /**
     * The value 3 keeps resources linked to education (VINCULO_EDUCACAO = 'S') in the per-row
     * sums. Any other value excludes them there, so those amounts reach only the extra total row.
     */
    private int opcao;
    /**
     * Set to false here and switched on by verificaVinculoEducacao when a matching liquidation
     * exists; read after the loop in getRelatorio.
     */
    private boolean educacao;
    /**
     * Only shown in the report, as the text after "Recursos: ".
     */
    private String recursos;
    /**
     * Pasted verbatim inside FH.ID_APLICACAO IN (...). An empty string means no aplicação filter,
     * so a non-empty value must already be a valid SQL list. Most query methods declare a local
     * variable with the same name, so they reach this field through this.condicao.
     */
    private String condicao;
    /**
     * Stores the options, turns each blank date into a boundary of Global.exercicio, and shows the
     * progress dialog before any query runs.
     */
    public RptSIOPE(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, Boolean aberto, String data1, String data2,boolean comQuebra, int opcao, String condicao, String recursos){
        
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.aberto = aberto;
        this.comQuebra = comQuebra;
        this.opcao = opcao;
        educacao = false;
        this.recursos = recursos;
        this.condicao = condicao;
        
        // The text "-  -" is treated as an empty start date. It falls back to the first day of
        // Global.exercicio, written month first.
        if (data1.trim().equals("-  -")){
            this.data1 = Util.quotarStr("01/01/" + Global.exercicio);
        }else{
            this.data1 = Util.quotarStr(data1);
        }
        
        // An empty end date becomes the last day of the exercise, also month first. With both
        // dates empty and exercise Y, the period covers all of year Y.
        if (data2.trim().equals("-  -")){
            this.data2 = Util.quotarStr("12/31/" + Global.exercicio);
        }else{
            this.data2 = Util.quotarStr(data2);
        }
        
        // The dialog is created with zero bounds; getRelatorio sets the real maximum once it knows
        // how many rows the driving query returned.
        progress = new DlgProgresso(dlg, 0, 0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate paint so the label appears before the long-running queries keep the
        // calling thread busy.
        progress.update(progress.getGraphics());
        sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
        sql_empe = "'EMR'";
    }

    /**
     * Fills the rows first, then reads the organ header, builds the parameter map and fills
     * /rpt/educacaoSIOPE.jasper. The progress dialog is disposed whether or not the fill step
     * succeeds. Because the method is synchronized, two calls on the same instance cannot
     * interleave their use of the shared fields.
     */
    public synchronized void exibirRelatorio(){
                    JasperViewer viewer;
                    String orgao = null;
                    String secretaria = null;
                    String setor = null;
                    String cidade = null;
                    String estado = null;
                    // All database totals are computed here, before the organ query, so the
                    // progress bar covers the slow part.
                    List lista = getRelatorio();
                    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
                    
                    String sql = ""
                                + "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    // Header data comes from CONTABIL_ORGAO for Global.Orgao.id. The column order
                    // NOME, BRASAO, CIDADE, ESTADO matches the getString and getBytes indices
                    // below.
                    ResultSet qry = acesso.getQuery(sql);
                    byte[] brasao_bytes = null;
                    // Only the first organ row is read. If the query fails or returns nothing, the
                    // exception is printed and orgao, cidade, estado and the crest stay null, yet
                    // the report is still filled with those values.
                    try{
                        qry.next();
                        orgao = qry.getString(1);
                        cidade = qry.getString(3);
                        estado =qry.getString(4);
                        brasao_bytes = qry.getBytes(2);
                    } catch(Exception e){
                        System.out.println("Falha ao obter orgao. " + e);
                    }

                    // An empty ImageIcon is kept when no crest bytes exist, so the "logo"
                    // parameter receives that icon's image instead of the method failing.
                    ImageIcon brasao = new ImageIcon();
                    if (brasao_bytes != null) {
                        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
                    }

                    // Footer text: the user name, a dash, and today's date converted by
                    // Util.parseSqlToBrDate.
                    String usuario_data = Global.Usuario.nome + " - ";
                    usuario_data += Util.parseSqlToBrDate(new Date());

                    Map parametros = new HashMap();
                    parametros.put("orgao", orgao);
                    parametros.put("logo", brasao.getImage());
                    parametros.put("empresa", Global.getRodape());
                    parametros.put("usuario_data", usuario_data);
                    parametros.put("secretaria", secretaria);
                    parametros.put("setor", setor);
                    parametros.put("estado", estado);
                    // The year is recovered from data1 by stripping the quotes added in the
                    // constructor, converting the text to a date and taking its year. With a start
                    // in year Y, the report gets "Y" here and "Y+1" as prox_ano, the year whose
                    // budget fills the divida column.
                    parametros.put("exercicio",String.valueOf(Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'","")))))); 
                    parametros.put("titulo", titulo);
                    parametros.put("subtitulo", subtitulo);
                    // "Recursos: " is prefixed in every case; a null recursos is rendered by
                    // string concatenation as the text "null".
                    parametros.put("recursos", "Recursos: " + recursos);
                    parametros.put("prox_ano",String.valueOf(Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'","")))) +1));
                    

                    JasperPrint impressao = null;   
                    try {
                        InputStream input = this.getClass().getResourceAsStream("/rpt/educacaoSIOPE.jasper");
                        // The bean list built by getRelatorio reaches the report here through ds.
                        // Any exception while loading, filling, viewing or printing lands in the
                        // catch below, which shows an error dialog and logs the cause.
                        impressao = JasperFillManager.fillReport(input, parametros, ds);
                        if (ver_tela) {
                            // The false second argument keeps the application running when the
                            // viewer window is closed.
                            viewer = new JasperViewer(impressao, false);
                            viewer.setVisible(true);
                        }else{
                            // The progress dialog is hidden before printing; the false passed to
                            // printReport skips the print dialog.
                            progress.setVisible(false);
                            JasperPrintManager.printReport(impressao, false);
                        }
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                        System.out.println("Falha ao gerar relatorio. " + e);
                    }
                    // Runs after the try/catch, so the dialog closes even when filling failed.
                    progress.dispose();
    }
    
    /**
     * Turns each row of cmd into one Tabela whose values each come from a separate query: six sums
     * plus the education check, so n driving rows cost 7n queries. The list keeps the driving
     * query's order and may end with the education total row.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        
        Vector qry = acesso.getVector(cmd);
        // The maximum is size-1 because progress is set to the zero-based index. With 5 rows, the
        // bar runs from 0 to 4 and is full on the last row. An empty result sets the maximum to -1
        // and skips the loop.
        progress.setMaxProgress(qry.size() - 1);
        for(int i = 0; i < qry.size(); i++)
        {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            // Column 3 is the despesa id. It is shown formatted with Despesa.mascara but passed
            // unformatted to the queries.
            tab.setDespesa(Util.mascarar(Despesa.mascara, Util.extrairStr(itm[3])));
            // The label joins columns 0 and 1 with a dot and appends column 2 after a space.
            // Column 1 is concatenated as returned, without Util.extrairStr.
            tab.setRecurso(Util.extrairStr(itm[0]) + "." + itm[1] + " " + Util.extrairStr(itm[2]));
            
            // Each sum is filtered by the same triple: despesa id (column 3), função (column 0)
            // and subfunção (column 1).
            double vl_empenhado = getEmpenhado(Util.extrairStr(itm[3]), Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));
            double vl_liquidado = getLiquidado(Util.extrairStr(itm[3]), Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));
            double vl_pago = getPagamento(Util.extrairStr(itm[3]),  Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));
            // The movement value is kept aside and used only in the dotação column below.
            double vl_dotacao = getMovimento(Util.extrairStr(itm[3]),  Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));
            
            
            tab.setEmpenhado(vl_empenhado);
            tab.setLiquidado(vl_liquidado);
            // Runs once per row and can only switch educacao on. A single row with matching
            // liquidations is enough to add the total row after the loop.
            verificaVinculoEducacao(Util.extrairStr(itm[3]),  Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));
            
            tab.setPago(vl_pago);
           
            // divida is the budget of the year after data1's year, taken from getOrcada.
            double vl_divida = getOrcada(Util.extrairStr(itm[3]),Util.extrairStr(itm[0]), Util.extrairStr(itm[1]));
            tab.setDivida(vl_divida);

            // Dotação adds the credit movement of the period to the budget of data1's own year.
            // For example, credits of 1000 plus a budget of 5000 give 6000.
            tab.setDotacao(vl_dotacao + getOrcada2(Util.extrairStr(itm[3]),Util.extrairStr(itm[0]), Util.extrairStr(itm[1])));

            // With aberto on, a row is kept only when its next-year budget differs from zero. A
            // divida of 0.0 drops the row even if it has commitments or payments, and the
            // comparison is exact on double.
            if (aberto){
                if (vl_divida != 0){
                    lista.add(tab);
                }
            } else {
                lista.add(tab);
            }
        }
        
        // Linha extra com os totais dos recursos vinculados ao salário-educação
        if(educacao) {
            // Extra row built from the Vinculado variants. It is filtered by função only, with no
            // despesa or subfunção, and goes through the same aberto filter as the other rows.
            Tabela tab = new Tabela();
            tab.setDespesa("");
            tab.setRecurso("VINCULADAS A CONTRIBUIÇÃO SOCIAL - SALÁRIO EDUCAÇÃO");

            // "12" is passed as a função code and compared with fu.ID_FUNCAO in each Vinculado
            // method.
            double vl_empenhado = getEmpenhadoVinculado("12");
            double vl_liquidado = getLiquidadoVinculado("12");
            double vl_pago = getPagamentoVinculado("12");
            double vl_dotacao = getMovimentoVinculado("12");
            
            tab.setEmpenhado(vl_empenhado);
            tab.setLiquidado(vl_liquidado);
            tab.setPago(vl_pago);
           
            double vl_divida = getOrcadaVinculado("12");
            tab.setDivida(vl_divida);
            tab.setDotacao(vl_dotacao + getOrcadaVinculado2("12"));
            
            if (aberto){
                if (vl_divida != 0){
                    lista.add(tab);
                }
            } else {
                lista.add(tab);
            }
        }
        
        return lista;
    }

    /**
     * Sums CONTABIL_CREDITO values for fichas of types O, S, E and X whose despesa, função and
     * subfunção match. Credits must fall between data1 and data2, and their exercise between
     * data1's year and data2's. The joins climb four parent levels of CONTABIL_DESPESA and one of
     * CONTABIL_FUNCAO, and the inner joins drop fichas without that full chain.
     */
    public double getMovimento(String id_despesa, String id_funcao, String sub_funcao){
        String condicao = "";

            // The local condicao carries the date clause and is appended last; this.condicao, the
            // aplicação list, is a different variable.
            condicao = " AND CR.DATA BETWEEN " + data1 + " AND " + data2;
            String sql = ""
               + "SELECT SUM(CR.VALOR) \n"
               + "FROM CONTABIL_CREDITO CR \n"
               + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
               + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
               + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
               + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
               + "\n"
               + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
               + "AND CR.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'","")))) + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", "")))) + "\n"
               + "AND CR.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")";
            
            sql += "\nAND D.ID_DESPESA = " +Util.quotarStr(id_despesa);
            sql += "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
            sql += "\nAND sf.ID_FUNCAO = " +Util.quotarStr(sub_funcao);
            // With opcao 3, only the aplicação list applies. Other values also exclude resources
            // whose VINCULO_EDUCACAO is 'S', with NULL counted as not linked, so those amounts
            // move to the total row.
            if (opcao == 3) {
                sql += (this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")";
            } else {
                sql += ((this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")") + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)";
            }
            
            sql += condicao;
            Vector qry = acesso.getMatrizPura(sql);
            // SUM without GROUP BY returns exactly one row, so index 0 exists even when nothing
            // matches. The null sum of that case is handed to Util.extrairDouble.
            Object[] lin = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Same credit sum as getMovimento, but over every despesa and subfunção of the given função.
     * It is limited to resources with VINCULO_EDUCACAO = 'S' and ignores both opcao and the
     * aplicação list.
     */
    public double getMovimentoVinculado(String id_funcao){
        String condicao = "";

            condicao = " AND CR.DATA BETWEEN " + data1 + " AND " + data2;
            String sql = ""
               + "SELECT SUM(CR.VALOR) \n"
               + "FROM CONTABIL_CREDITO CR \n"
               + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
               + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
               + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
               + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
               + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
               + "\n"
               + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
               + "AND CR.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'","")))) + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", "")))) + "\n"
               + "AND CR.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")";
            
            sql += "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
            sql += "\nAND R.VINCULO_EDUCACAO = 'S'";
            sql += condicao;
            Vector qry = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
    }
    
    // Valor orçado no exercício seguinte ao da data inicial
    public double getOrcada(String id_despesa, String id_funcao, String sub_funcao){
        String condicao = "";

            int prox_ano = Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", ""))))+1; 
            String sql = ""
				  + "SELECT SUM(fh.VL_ORCADA) \n"
                                  + "FROM CONTABIL_FICHA_DESPESA FH \n"
                                  + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                                  + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                                  + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                                  + "\n"
                                  + "WHERE fh.ID_EXERCICIO = " + (Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + 1) + "\n"
                                  + "AND fh.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")";
                                  
            sql += "\nAND D.ID_DESPESA = " +Util.quotarStr(id_despesa);
            sql += "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
            // Same opcao rule as getMovimento, so linked resources are counted here only when
            // opcao is 3.
            if (opcao == 3) {
                sql += (this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")";
            } else {
                sql += ((this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")") + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)";
            }
            
            sql += "\nAND sf.ID_FUNCAO = " +Util.quotarStr(sub_funcao);
            sql += condicao;
            Vector qry = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Next-year budget of every education-linked ficha in the given função, used as the divida of
     * the extra row. With a start in year Y, it reads exercise Y+1.
     */
    public double getOrcadaVinculado(String id_funcao){
        String condicao = "";

            int prox_ano = Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", ""))))+1; 
            String sql = ""
				  + "SELECT SUM(fh.VL_ORCADA) \n"
                                  + "FROM CONTABIL_FICHA_DESPESA FH \n"
                                  + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                                  + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                                  + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                                  + "\n"
                                  + "WHERE fh.ID_EXERCICIO = " + (Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + 1) + "\n"
                                  + "AND fh.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")";
            
            sql += "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
            sql += "\nAND R.VINCULO_EDUCACAO = 'S'";
            sql += condicao;
            Vector qry = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
    }
    
    // Valor orçado no exercício da data inicial
    public double getOrcada2(String id_despesa, String id_funcao, String sub_funcao){
        String condicao = "";

            int prox_ano = Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", ""))))+1; 
            String sql = ""
				  + "SELECT SUM(fh.VL_ORCADA) \n"
                                  + "FROM CONTABIL_FICHA_DESPESA FH \n"
                                  + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                                  + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                                  + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                                  + "\n"
                                  + "WHERE fh.ID_EXERCICIO = " +  Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + "\n"
                                  + "AND fh.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")";
                                  
            sql += "\nAND D.ID_DESPESA = " +Util.quotarStr(id_despesa);
            sql += "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
            if (opcao == 3) {
                sql += (this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")";
            } else {
                sql += ((this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")") + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)";
            }
            
            sql += "\nAND sf.ID_FUNCAO = " +Util.quotarStr(sub_funcao);
            sql += condicao;
            Vector qry = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Budget of data1's year for the education-linked fichas of the função, added to
     * getMovimentoVinculado to form the extra row's dotação.
     */
    public double getOrcadaVinculado2(String id_funcao){
        String condicao = "";

            int prox_ano = Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", ""))))+1; 
            String sql = ""
				  + "SELECT SUM(fh.VL_ORCADA) \n"
                                  + "FROM CONTABIL_FICHA_DESPESA FH \n"
                                  + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                                  + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                                  + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                                  + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                                  + "\n"
                                  + "WHERE fh.ID_EXERCICIO = " +  Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'", "")))) + "\n"
                                  + "AND fh.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")";
            
            sql += "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
            sql += "\nAND R.VINCULO_EDUCACAO = 'S'";
            sql += condicao;
            Vector qry = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums CONTABIL_EMPENHO values of types EMO and EOA dated between data1 and data2, with
     * exercise between the two years, for the given despesa, função and subfunção of the current
     * organ. Fichas are matched by id, organ and exercise together, so a commitment only joins the
     * ficha of its own exercise.
     */
    public double getEmpenhado(String id_despesa, String id_funcao, String sub_funcao){
            String condicao = "";

                condicao = " AND EM.DATA BETWEEN " + data1 + " AND " + data2 ;

                String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                           + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                           + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                           + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                           + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                           + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                           + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                           + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                           + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                           + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                           + "\n"
                           + "WHERE EM.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))
                           + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
                           + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                           + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA') AND D.ID_DESPESA = " + Util.quotarStr(id_despesa);
                sql+= "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
                if (opcao == 3) {
                    sql += (this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")";
                } else {
                    sql += ((this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")") + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)";
                }
                sql += "\nAND sf.ID_FUNCAO = " +Util.quotarStr(sub_funcao);
                sql += condicao;
                Vector qry = acesso.getMatrizPura(sql);
                Object[] lin = (Object[]) qry.get(0);
                return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Education-linked commitments of the função. Besides VINCULO_EDUCACAO = 'S', it keeps only
     * aplicação codes starting with "022" or "052", a restriction the liquidation and payment
     * variants do not apply.
     */
    public double getEmpenhadoVinculado(String id_funcao){
           String condicao = "";

               condicao = " AND EM.DATA BETWEEN " + data1 + " AND " + data2 ;

               String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                          + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                          + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                          + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                          + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                          + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                          + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                          + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                          + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                          + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                          + "\n"
                          + "WHERE EM.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))
                          + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
                          + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
                          + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA')";
               sql+= "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao)
                       + "\nAND (FH.ID_APLICACAO LIKE '022%' OR FH.ID_APLICACAO LIKE '052%')"
                       + "\nAND R.VINCULO_EDUCACAO = 'S'";
               sql += condicao;
               Vector qry = acesso.getMatrizPura(sql);
               Object[] lin = (Object[]) qry.get(0);
               return Util.extrairDouble(lin[0]);
    }
    
    // Marca se há liquidações da despesa em recursos vinculados à educação
    private void verificaVinculoEducacao(String id_despesa, String id_funcao, String sub_funcao){
        String sql = "SELECT R.VINCULO_EDUCACAO\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
           + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
           + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
           + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
           + "\n"
           + "WHERE EXTRACT(YEAR FROM L.DATA) BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))
           + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
           + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")" 
           + "\nAND D.ID_DESPESA = " + Util.quotarStr(id_despesa);
        sql+= "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
        if(opcao == 3) {
            // Here condicao is the field, since this method declares no local variable of that
            // name.
            sql += (condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + condicao + ")";
        } else {
            sql += ((condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + condicao + ")")
                   + "\nAND (R.VINCULO_EDUCACAO = 'S')";
        }
        sql += "\nAND sf.ID_FUNCAO = " +Util.quotarStr(sub_funcao);
        // Without aggregation the query returns one row per matching liquidation, so a size
        // greater than zero means at least one match.
        Vector qry = acesso.getMatrizPura(sql);
        if (qry.size()>0){
            educacao=true;
        }
    }          
    
    /**
     * Sums liquidation values whose date lies between data1 and data2 and whose year lies between
     * their years. It covers commitments of types EMO, EOA, SEO and SOA for the despesa, função
     * and subfunção, and the organ filter applies to the commitment, not to the liquidation.
     */
    public double getLiquidado(String id_despesa, String id_funcao, String sub_funcao){
           String condicao = "";

               // This date clause is appended after all other filters; together with the year
               // test, a liquidation must pass both.
               condicao = " AND L.DATA BETWEEN " + data1 + " AND " + data2; 

               String sql = "SELECT SUM(L.VALOR)\n"
                      + "FROM CONTABIL_LIQUIDACAO L \n"
                      + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                      + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                      + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
           + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
           + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                                      + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
           + "\n"
           + "WHERE EXTRACT(YEAR FROM L.DATA) BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))
           + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
           + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
           + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND D.ID_DESPESA = " + Util.quotarStr(id_despesa);
               sql+= "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);  
               if(opcao == 3) {
                   sql += (this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")";
               } else {
                   sql += ((this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")")
                           + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)";
               }
               sql += "\nAND sf.ID_FUNCAO = " +Util.quotarStr(sub_funcao);
               sql += condicao;
               Vector qry = acesso.getMatrizPura(sql);
               Object[] lin = (Object[]) qry.get(0);
               return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Liquidations of education-linked resources for the função, with the same types and period as
     * getLiquidado but no despesa, subfunção, opcao or aplicação filter.
     */
    public double getLiquidadoVinculado(String id_funcao){
           String condicao = "";

               condicao = " AND L.DATA BETWEEN " + data1 + " AND " + data2; 

               String sql = "SELECT SUM(L.VALOR)\n"
                      + "FROM CONTABIL_LIQUIDACAO L \n"
                      + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                      + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                      + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
           + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
           + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                                      + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
           + "\n"
           + "WHERE EXTRACT(YEAR FROM L.DATA) BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))
           + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
           + "\nAND EM.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
           + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"; 
               sql+= "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
               sql += "\nAND R.VINCULO_EDUCACAO = 'S'";
               sql += condicao;
               Vector qry = acesso.getMatrizPura(sql);
               Object[] lin = (Object[]) qry.get(0);
               return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments dated between data1 and data2, with exercise between their years, for
     * commitments of the four types used by getLiquidado. The organ filter applies to the payment
     * row itself.
     */
    public double getPagamento(String id_despesa, String id_funcao, String sub_funcao){
           String condicao = "";

               condicao = " AND P.DATA BETWEEN " + data1 + " AND " + data2;

               String sql = "SELECT SUM(P.VALOR)\n"
                     + "FROM CONTABIL_PAGAMENTO P \n"
                     + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                     + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                     + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
           + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
           + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                                      + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
           + "\n"
           + "WHERE P.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))
           + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
           + "\nAND P.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
           + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND D.ID_DESPESA = " + Util.quotarStr(id_despesa);
               sql+= "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
               if(opcao == 3) {
                   sql += (this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")";
               } else {
                   sql += ((this.condicao.equals("")) ? "" : "\nAND FH.ID_APLICACAO IN (" + this.condicao + ")")
                           + "\nAND (R.VINCULO_EDUCACAO <> 'S' OR R.VINCULO_EDUCACAO IS NULL)";
               }
               sql += "\nAND sf.ID_FUNCAO = " +Util.quotarStr(sub_funcao);
               sql += condicao;
               Vector qry = acesso.getMatrizPura(sql);
               Object[] lin = (Object[]) qry.get(0);
               return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Payment counterpart of getLiquidadoVinculado, feeding the pago column of the education total
     * row.
     */
    public double getPagamentoVinculado(String id_funcao){
           String condicao = "";

               condicao = " AND P.DATA BETWEEN " + data1 + " AND " + data2;

               String sql = "SELECT SUM(P.VALOR)\n"
                     + "FROM CONTABIL_PAGAMENTO P \n"
                     + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                     + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                     + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
           + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
           + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
           + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                                      + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
           + "\n"
           + "WHERE P.ID_EXERCICIO BETWEEN " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data1.replace("'",""))))
           + " AND " + Util.getAno(Util.parseBrStrToDate(Util.parseSqlToBrDate(data2.replace("'", ""))))
           + "\nAND P.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")"
           + "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"; 
               sql+= "\nAND fu.ID_FUNCAO = " +Util.quotarStr(id_funcao);
               sql += "\nAND R.VINCULO_EDUCACAO = 'S'";
               sql += condicao;
               Vector qry = acesso.getMatrizPura(sql);
               Object[] lin = (Object[]) qry.get(0);
               return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the report's field names
     * must match the properties despesa, recurso, empenhado, liquidado, pago, divida and dotacao.
     * As a non-static inner class, it can only be created through a RptSIOPE instance.
     */
    public class Tabela {

        private String despesa;
        private String recurso;
        private double empenhado;
        private double liquidado;
        private double pago;
        /**
         * Holds the next-year budget from getOrcada; the aberto filter tests this value.
         */
        private double divida;
        /**
         * Credit movement of the period plus the budget of data1's own year.
         */
        private double dotacao;

        public Tabela() {
        }
        
        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }
        
        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }
    }
    
}
