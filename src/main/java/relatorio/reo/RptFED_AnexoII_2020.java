/*
 * Builds a bimonthly report of budget execution by function and subfunction, split into a
 * non-intra-budget group and an intra-budget group by whether characters three and four of the
 * expense code are '91'. The constructor stores the period and organ filter and shows a progress
 * dialog. exibirRelatorio then calls getRelatorio, which reads each distinct function/subfunction
 * pair and fills one Tabela row per pair by calling the summing query methods. Those methods share
 * the month bounds bim1 and bim2, the organ list in where and Global.exercicio, and each returns
 * one SQL SUM. exibirRelatorio adds header, signature and optional publication parameters, fills
 * the compiled Jasper report, shows or prints it, and disposes the dialog.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFED_AnexoII_2020 {
    /**
     * Opened by the constructor, advanced row by row in getRelatorio, hidden before printing and
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    /**
     * First and last month of the selected bimester. With bim true the query methods keep months
     * bim1 through bim2; with bim false they keep months 1 through bim2, giving year-to-date
     * figures. For example, bim1=3 and bim2=4 select March-April for the bimester and
     * January-April for the cumulative value.
     */
    private int bim1;
    private int bim2;
    /**
     * Compared exactly against '1º BIMESTRE' to '6º BIMESTRE' to build the title; any other text
     * leaves the title empty.
     */
    private String bimestre;
    /**
     * Organ filter pasted inside IN (...) in every query, so it must already be a valid SQL list
     * of organ ids.
     */
    private String where;
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * When true, exibirRelatorio adds a publication line built from the organ name and
     * vlPublicacao.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Running sums that getRelatorio adds each row's subfunction values to; nothing in this class
     * resets them.
     */
    private double vl_orcada_total = 0;
    private double vl_atualiza_total = 0;
    private double vl_empenho_bim = 0;
    private double vl_empenho_total = 0;
    private double vl_liquida_bim = 0;
    private double vl_liquida_total = 0;
    private double vl_total = 0;
    private double vl_total_intra = 0;
    
    
    /**
     * Stores the period and filter, then shows the progress dialog and forces an immediate paint
     * so its message appears before any query starts.
     */
    public RptFED_AnexoII_2020(Acesso a, Boolean visualizar,  int bim, int bim1, int bim2, String bimestre, String condicao){
        this.acesso = a;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        this.progress = new DlgProgresso(null);
    	this.progress.getLabel().setText("Preparando relatório...");
    	this.progress.setMinProgress(0);
    	this.progress.setVisible(true);
    	this.progress.update(this.progress.getGraphics());
    }

  
    /**
     * Runs the whole report. It builds the rows first, then reads organ and signature data,
     * assembles the parameters and fills FED_anexoII.jasper. Fill and print failures are caught
     * and shown in an error dialog, and the progress dialog is disposed whether the fill succeeds
     * or fails.
     */
    public void exibirRelatorio() {
        String cidade =  null;
        String secretaria =  null;
        String setor = null;
        String estado =  null;
        String orgao =  null; 
        String nome_bim = "";
        // All row queries run here, before the header data is read, while the progress dialog is
        // showing.
        List lista = this.getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Organ name, coat of arms, city and state come from the organ in Global.Orgao, not from
        // the where list used by the row queries.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // Only the first row is read. If it fails, the error is printed and the report goes on
        // with null name, city and state and no image bytes.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
            // When no image bytes exist, an empty ImageIcon is kept, so the logo parameter may
            // carry no image.
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null){
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            // Footer text is the current user's name, a dash, and today's date formatted by
            // Util.parseSqlToBrDate.
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());
            
            // The title names the cumulative period from January and the bimester's two months.
            // For example, '3º BIMESTRE' gives January to June followed by the year, then
            // May-June.
            if(bimestre.equals("1º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
            }else if(bimestre.equals("2º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
            }else if(bimestre.equals("3º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
            }else if(bimestre.equals("4º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
            }else if(bimestre.equals("5º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
            }else if(bimestre.equals("6º BIMESTRE")){
                nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
            }
            
            // Keys are matched by name against the report's parameters; secretaria and setor are
            // passed as null.
            Map parametros = new HashMap();
            // The 'orgao' key carries the city, while the organ name is used only in the
            // publication line.
            parametros.put("orgao", cidade);
            parametros.put("titulo", nome_bim);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            
            // Signatures are looked up for the current year and the organ in Global.Orgao; only
            // the first row returned is used.
            sql = 
                "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE  " +
                "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            EddyDataSource.Query qry_as = acesso.newQuery(sql);qry_as.next();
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
            // Added only when setPublica(true) was called before this method; otherwise the key is
            // never put.
            if(publica){
                parametros.put("vlPublicacao",("Publicação " + orgao + ". Custo: R$ " + vlPublicacao + " § 3º do art. 86 da LOMF"));
            }
            // The third signer also fills the prefeito pair and the second fills the finance
            // secretary pair, so the same names appear under two parameter keys each.
            parametros.put("nomePrefeito",assina3);
            parametros.put("cargoPrefeito",cargo_assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador",qry_as.getString("CONTADOR"));
            parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));
       
        
        JasperPrint impressao = null;
        try{
            // The compiled report is read from the classpath under /rpt.
            InputStream input = this.getClass().getResourceAsStream("/rpt/FED_anexoII.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
                // JasperViewer with false does not end the application when its window closes. The
                // print branch hides the progress dialog first and prints without showing a
                // printer dialog.
                if(ver_tela){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
                } else{
                    this.progress.setVisible(false);
                    JasperPrintManager.printReport(impressao, false);
                }
        }catch(Exception e){
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Placed after the try, so it also runs when filling or printing failed.
        this.progress.dispose();
    }
    
    
    /**
     * Returns one Tabela per distinct function, subfunction and expense-group combination. Each
     * row gets function-level values (alias F, id in column 2), subfunction-level values (alias S,
     * id in column 5) and, on one row per group, group totals in the soma fields. Each value comes
     * from its own query, so every row costs twelve queries, plus six more on each of the two
     * group-total rows.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        // Column 6 is '91' for intra-budget expense codes and '90' otherwise. Ordering by it puts
        // all '90' rows before all '91' rows, and the group-total logic below relies on that
        // order. Because column 6 is part of DISTINCT, a subfunction with spending in both groups
        // appears once per group.
        String sql =            
            "SELECT DISTINCT F.ID_FUNCAO||' '||F.NOME, F.ID_REGFUNCAO, F.ID_FUNCAO, F.ID_FUNCAO||'.'||S.ID_FUNCAO||' '||S.NOME, S.ID_REGFUNCAO,\n" +
            "CASE SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) WHEN '91' THEN '91' ELSE '90' END, F.ID_FUNCAO, S.ID_FUNCAO\n" +
            "FROM CONTABIL_FICHA_DESPESA FH\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "WHERE FH.ID_ORGAO IN (" + where + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "ORDER BY 6, F.ID_FUNCAO, S.ID_FUNCAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count is read before iterating so the progress bar gets its maximum.
        int registro = qry.getRowCount();
        this.progress.setMaxProgress(registro);
        String nome_intra = "";
        int i = 0;
        boolean isIntra = false;
        // Counts the group-total rows written so far: 0 before the first row, 1 after the
        // non-intra totals, 2 after the intra totals.
        int x = 0;
        double vl_a1= 0;
        double vl_b1= 0;
        double vl_c1= 0;
        double vl_d1= 0;
        double vl_e1= 0;
        double vl_f1= 0;
        while (qry.next()) {
            Tabela tab = new Tabela();
            this.progress.setProgress(i);       
            
            // isIntra selects the '91' or non-'91' filter for every query of this row, and
            // nome_intra is the group label shown in the report.
            if(qry.getString(6).equals("91")){
                nome_intra = "DESPESA INTRA-ORÇAMENTARIA II";
                isIntra = true;
            }else{
                nome_intra = "DESPESA (EXETO INTRA-ORÇAMENTARIA) I";
                isIntra = false;
            }
            
            // Reset on every row, so rows that do not carry group totals leave their soma fields
            // at zero.
            vl_a1= 0;
            vl_b1= 0;
            vl_c1= 0;
            vl_d1= 0;
            vl_e1= 0;
            vl_f1= 0;
             
            // Group totals go on two rows only. The first row of the result takes the x==0 branch
            // and gets the non-intra totals. The first '91' row after it takes this branch and
            // gets the intra totals. When both groups have rows, each set lands on the first row
            // of its group, and later rows match neither branch.
            if(x==1 && qry.getString(6).equals("91")){
                vl_a1 = this.getOrcadaIntra(true);
                vl_b1 = this.getMovimentoIntra(false, true);
                vl_d1 = this.getEmpenhadoIntra(false, true);
                vl_f1 = this.getLiquidacaoIntra(false, true);
                vl_c1 = this.getEmpenhadoIntra(true, true);
                vl_e1 = this.getLiquidacaoIntra(true, true);
                
                tab.setSoma1(vl_a1);
                // Soma2 is budgeted plus credits. Soma9 is budgeted plus credits minus liquidated.
                // For example, a1=1000, b1=200 and f1=150 give soma2=1200 and soma9=1050. Soma3 and
                // soma5 are the bimester committed and liquidated, and soma8 is never set.
                tab.setSoma2((vl_b1+vl_a1));
                tab.setSoma3(vl_c1);
                tab.setSoma4(vl_d1);
                tab.setSoma5(vl_e1);
                tab.setSoma6(vl_f1);
                tab.setSoma7(vl_b1);
                tab.setSoma9((vl_b1+vl_a1-vl_f1));
                       
                System.out.println(vl_a1+ "  " + (vl_b1+vl_a1) + "  " + vl_c1 + "  " + vl_d1 + "  " + vl_e1 + "  " + vl_f1 + "    " + vl_b1 + " " + (vl_b1-vl_f1));
                
                x++;  
                
            }else if(x==0){
                // The same figures with the non-'91' filter. They cover every organ in where and
                // have no function filter.
                vl_a1 = this.getOrcadaIntra(false);
                vl_b1 = this.getMovimentoIntra(false, false);
                vl_d1 = this.getEmpenhadoIntra(false, false);
                vl_f1 = this.getLiquidacaoIntra(false, false);
                vl_c1 = this.getEmpenhadoIntra(true, false);
                vl_e1 = this.getLiquidacaoIntra(true, false);
                
                tab.setSoma1(vl_a1);
                tab.setSoma2((vl_b1+vl_a1));
                tab.setSoma3(vl_c1);
                tab.setSoma4(vl_d1);
                tab.setSoma5(vl_e1);
                tab.setSoma6(vl_f1);
                tab.setSoma7(vl_b1);
                tab.setSoma9((vl_b1+vl_a1-vl_f1));
                
                x++;
            }
            
            // Both labels come prebuilt from the SQL: the function code and name, and the
            // subfunction as function.subfunction code followed by its name.
            tab.setFuncao(qry.getString(1));
            tab.setSubfuncao(qry.getString(4));         
            tab.setIntra(nome_intra);
            
            // Function-level values filter on F.ID_REGFUNCAO, so every subfunction row of the same
            // function repeats the same function totals within a group. Credits are always taken
            // cumulatively through bim2.
            double vl_mov = this.getMovimento(qry.getString(2), false, "F", isIntra);
            tab.setTotale(vl_mov);
            
            // The true flag lets getOrcada also count 'S' fichas when the id maps to 17 or 57.
            double vl_orcada = this.getOrcada(qry.getString(2), "F", isIntra, true);
            tab.setInicial(vl_orcada);
            
            // The updated appropriation is the initial budget plus credit movements; for example,
            // 1000 + 200 = 1200.
            double vl_atualizada = vl_mov + vl_orcada;
            tab.setAtualizada(vl_atualizada);
      
            double vl_empenho1 = this.getEmpenhado(qry.getString(2), true, "F", isIntra);
            tab.setEmpenho1(vl_empenho1);
                                   
            double vl_empenho2 = this.getEmpenhado(qry.getString(2), false, "F", isIntra);
            tab.setEmpenho2(vl_empenho2);
            
            double vl_bimestre = this.getLiquidacao(qry.getString(2), true, "F", isIntra);
            tab.setLiquidada1(vl_bimestre);
                                   
            double vl_liquidada = this.getLiquidacao(qry.getString(2), false, "F", isIntra);
             tab.setLiquidada2(vl_liquidada);
            
            // Percent liquidated of the updated amount, guarded for zero or negative bases. For
            // example, 300 liquidated of 1200 gives 25, while an updated value of 0 gives 0
            // instead of dividing.
            if(vl_atualizada > 0){
                tab.setPercentual(((vl_liquidada/vl_atualizada)*100));
            }else{
                tab.setPercentual(0);
            }
            
                      
            // Balance not yet liquidated: 1200 - 300 = 900 in that example. It goes negative when
            // liquidation exceeds the updated value.
            tab.setSaldo((vl_atualizada - vl_liquidada));
            
           
            
            // From here the same sequence runs for the subfunction, filtered on S.ID_REGFUNCAO
            // from column 5, and each value also feeds the running totals.
            vl_orcada = this.getOrcada(qry.getString(5), "S", isIntra, true);
            tab.setDotacao(vl_orcada);
            vl_orcada_total += vl_orcada;
                      
            double vl_movimento = this.getMovimento(qry.getString(5), false , "S", isIntra);
            tab.setTotal1e(vl_movimento);
            
            // For example, 500 budgeted plus 100 credits gives 600; with 150 liquidated,
            // percentual1 is 25 and saldo1 is 450.
            double vl_atualizar = vl_movimento + vl_orcada;
            tab.setDotacao_atual(vl_atualizar);
            vl_atualiza_total += vl_atualizar;
            
                       
            vl_empenho1 = this.getEmpenhado(qry.getString(5), true, "S", isIntra);
            tab.setEmp1(vl_empenho1);
            vl_empenho_bim += vl_empenho1;
            
                       
            vl_empenho2 = this.getEmpenhado(qry.getString(5), false, "S", isIntra);
            tab.setEmp2(vl_empenho2);
            vl_empenho_total += vl_empenho2;
           
            double vl_bim1 = this.getLiquidacao(qry.getString(5), true, "S", isIntra);
            tab.setLiquida1(vl_bim1);
            vl_liquida_bim += vl_bim1;
           
            double vl_liquida1 = this.getLiquidacao(qry.getString(5), false, "S", isIntra);
            tab.setLiquida2(vl_liquida1);
            vl_liquida_total += vl_liquida1;
            
            if(vl_atualizar > 0){
                tab.setPercentual1(((vl_liquida1/vl_atualizar)*100));
            }else{
                tab.setPercentual1(0);
            } 
                        
            tab.setSaldo1((vl_atualizar - vl_liquida1));
                    
            lista.add(tab);
            i++;
        }  
        return lista;
    }
    
        
    /**
     * Sums commitments (E.VALOR of types 'EMO' and 'EOA') for one function or subfunction id.
     * alias names the joined function table the id is compared with ('F' for the parent function,
     * 'S' for the subfunction). bim picks the bimester months or year-to-date, and intra picks the
     * expense group.
     */
    public double getEmpenhado(String id_regfuncao, boolean bim, String alias, boolean intra){
        String condicao = "";
        String sql_intra = "";
        // The intra test ends in AND because the year condition follows it directly in the WHERE
        // clause.
        if(intra){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }
        
        // Only the id is quoted, with Util.quotarStr; the year and months are concatenated as
        // plain numbers.
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        if(bim){
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        }else{
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;
        }
        // The joins after the left join are inner joins on FH columns, so only commitments with a
        // matching ficha, function and expense row are summed.
        String sql = 
            "SELECT SUM(E.VALOR)\n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        // Returns 0 when the query yields no row.
        return (qry.next()?qry.getDouble(1):0);  
    }
    
    
    /**
     * Sums liquidations for one function or subfunction. The month filters use the liquidation
     * date L.DATA, while the year, organ and type come from the linked commitment. Types 'SEO' and
     * 'SOA' are accepted here in addition to the commitment types.
     */
    public double getLiquidacao(String id_regfuncao, boolean bim, String alias, boolean intra){
        String condicao = "";
        String sql_intra = "";
        if(intra){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        if(bim){
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        }else{
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
       
        String sql = 
            "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +
            "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        return (qry.next()?qry.getDouble(1):0);  
    }
    
    /**
     * Year-to-date liquidation total of one expense group across all functions, with no function
     * join or filter.
     */
    public double getTotalLiquidacao(boolean intra){
        String condicao = "";
        String sql_intra = "";
        if(intra){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }
        // Always cumulative, from month 1 through bim2.
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
       
        String sql = 
            "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +
            "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
       
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        return (qry.next()?qry.getDouble(1):0);  
    }
    
   
    /**
     * Sums the budgeted amount (FH.VL_ORCADA) for one function or subfunction over the whole year,
     * with no month filter. Only 'O' fichas are counted, except as widened below.
     */
    public double getOrcada(String id_regfuncao, String alias, boolean intra, boolean inicialDotacao){
        String condicao = "";
        String sql_intra = "";
        String sql_inicial = "";
        
        if(intra ){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }
        
        
        // Util.extrairInteiro is applied to the id. When inicialDotacao is true and the result is
        // 17 or 57, 'S' fichas are counted too; every other case keeps 'O' only.
        if(inicialDotacao && (Util.extrairInteiro(id_regfuncao) == 17 || Util.extrairInteiro(id_regfuncao) == 57)){
            sql_inicial = " FH.TIPO_FICHA IN ('O','S')";
         
        }else{
            sql_inicial = " FH.TIPO_FICHA IN ('O')"; 
        }
        
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
               
        // The ficha-type condition follows sql_intra directly, so sql_intra must end in AND.
        String sql = 
            "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_DESPESA FH  \n" +
            "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + sql_inicial + "\n" +
            "AND FH.ID_ORGAO IN (" + where + ")\n" +
            "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;
      
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        return (qry.next()?qry.getDouble(1):0);  
    }
    
    /**
     * Sums credit movements (CR.VALOR) for one function or subfunction over fichas of types 'O',
     * 'S', 'E' and 'X'. getRelatorio always passes bim false, so its values run cumulatively
     * through bim2.
     */
    public double getMovimento(String id_regfuncao, boolean bim, String alias, boolean intra){
        String condicao = "";
        String sql_intra = "";
        
        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        
        if(intra){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }
        
      
        if(bim){
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        }else{
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }
        // The year is filtered on the credit's own exercicio, and the organ on the ficha.
        String sql = 
            "SELECT SUM(CR.VALOR)\n" +
            "FROM CONTABIL_CREDITO CR \n" +
            "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
            "AND FH.ID_ORGAO IN (" + where + ")\n" +
            "AND CR.ID_EXERCICIO = " + Global.exercicio + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        return (qry.next()?qry.getDouble(1):0);  
        
         
    }
          
    /**
     * Group-wide commitment total. It runs the same query as getEmpenhado but without the function
     * joins or filter, so it covers every function in the expense group.
     */
    public double getEmpenhadoIntra(boolean bim, boolean intra){
        String condicao = "";
        String sql_intra = "";
        if(intra){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }
        if(bim){
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        }else{
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;
        }
        String sql = 
            "SELECT SUM(E.VALOR)\n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        return (qry.next()?qry.getDouble(1):0);  
    }
    
    
    /**
     * Group-wide liquidation total, the same as getLiquidacao but without any function filter. bim
     * picks the bimester or year-to-date.
     */
    public double getLiquidacaoIntra(boolean bim, boolean intra){
        
        String condicao = "";
        String sql_intra = "";
        if(intra){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }
        if(bim){
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        }else{
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }
       
        String sql = 
            "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +
            "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        return (qry.next()?qry.getDouble(1):0);  
    }
    
    
    /**
     * Budgeted total, 'O' fichas only, for a whole group. As in getOrcada, the intra filter is
     * always applied here, but 'S' fichas are never counted.
     */
    public double getOrcadaIntra(boolean intra){
        String condicao = "";
        String sql_intra = "";      
        
        if(intra){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }                
        
        // condicao stays empty, so the whole-year budget of the group is summed.
        String sql = 
            "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_DESPESA FH  \n" +
            "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "FH.TIPO_FICHA IN ('O')\n" +
            "AND FH.ID_ORGAO IN (" + where + ")\n" +
            "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;
      
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        return (qry.next()?qry.getDouble(1):0);  
    }
    
    /**
     * Group-wide credit total over fichas of types 'O', 'S', 'E' and 'X'. getRelatorio calls it
     * with bim false, so it runs cumulatively through bim2.
     */
    public double getMovimentoIntra(boolean bim, boolean intra){
        String condicao = "";
        String sql_intra = "";
        if(intra){
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        }else{
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }  
       
        if(bim){
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        }else{
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }
        String sql = 
            "SELECT SUM(CR.VALOR)\n" +
            "FROM CONTABIL_CREDITO CR \n" +
            "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
                "AND FH.ID_ORGAO IN (" + where + ")\n" +
                "AND CR.ID_EXERCICIO = " + Global.exercicio + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);                
        return (qry.next()?qry.getDouble(1):0);      
         
    }
    
    
    
    /**
     * Affects the report only when called before exibirRelatorio.
     */
    public void setPublica(boolean publica){
        this.publica = publica;
    }
    
    /**
     * Inserted as is after 'Custo: R$' in the publication line, with no number formatting.
     */
    public void setVlPublicacao(String vlPublicacao){
        this.vlPublicacao = vlPublicacao;
    }
	
	
		/**
		 * Row bean handed to JRBeanCollectionDataSource, which reads values through the getters,
		 * so the getter names are the field names the report sees. Unsuffixed fields hold
		 * function-level values, and the subfunction fields (dotacao, emp1, liquida1 and the like)
		 * hold subfunction values. The soma fields hold group totals and are filled on at most two
		 * rows.
		 */
		public class Tabela{
			
			/**
			 * Group label taken from nome_intra.
			 */
			private String Intra;
			private String funcao;
                        private String subfuncao;
			/**
			 * Function level: inicial is the budget, totale the credits, atualizada their sum,
			 * empenho1/empenho2 and liquidada1/liquidada2 the bimester and year-to-date amounts,
			 * saldo is atualizada minus liquidada2, and percentual is liquidada2 over atualizada.
			 */
			private double inicial;
			private double atualizada;
			private double empenho1;
			private double empenho2;
			private double liquidada1;
			private double liquidada2;
			private double saldo;
			private double totale;
			private double percentual;
                        /**
                         * Subfunction level, built the same way: dotacao plus total1e gives
                         * dotacao_atual, emp and liquida pairs are bimester then year-to-date, and
                         * saldo1 and percentual1 use liquida2.
                         */
                        private double dotacao;
                        private double dotacao_atual;
                        private double emp1;
                        private double emp2;
                        private double liquida1;
                        private double liquida2;
                        private double saldo1;
                        private double total1e;
                        private double percentual1;
                        /**
                         * Group totals: soma1 is the budget, soma4 and soma6 are the year-to-date
                         * committed and liquidated amounts, and soma7 is the credits.
                         */
                        private double soma1;
                        private double soma2;
                        private double soma3;
                        private double soma4;
                        private double soma5;
                        private double soma6;
                        private double soma7;
                        private double soma8;
                        private double soma9;
			
			public Tabela(){}

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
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

        public double getEmpenho1() {
            return empenho1;
        }

        public void setEmpenho1(double empenho1) {
            this.empenho1 = empenho1;
        }

        public double getEmpenho2() {
            return empenho2;
        }

        public void setEmpenho2(double empenho2) {
            this.empenho2 = empenho2;
        }

        public double getLiquidada1() {
            return liquidada1;
        }

        public void setLiquidada1(double liquidada1) {
            this.liquidada1 = liquidada1;
        }

        public double getLiquidada2() {
            return liquidada2;
        }

        public void setLiquidada2(double liquidada2) {
            this.liquidada2 = liquidada2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getTotale() {
            return totale;
        }

        public void setTotale(double totale) {
            this.totale = totale;
        }

        public double getPercentual() {
            return percentual;
        }

        public void setPercentual(double percentual) {
            this.percentual = percentual;
        }   

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getDotacao_atual() {
            return dotacao_atual;
        }

        public void setDotacao_atual(double dotacao_atual) {
            this.dotacao_atual = dotacao_atual;
        }

        public double getEmp1() {
            return emp1;
        }

        public void setEmp1(double emp1) {
            this.emp1 = emp1;
        }

        public double getEmp2() {
            return emp2;
        }

        public void setEmp2(double emp2) {
            this.emp2 = emp2;
        }

        public double getLiquida1() {
            return liquida1;
        }

        public void setLiquida1(double liquida1) {
            this.liquida1 = liquida1;
        }

        public double getLiquida2() {
            return liquida2;
        }

        public void setLiquida2(double liquida2) {
            this.liquida2 = liquida2;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getTotal1e() {
            return total1e;
        }

        public void setTotal1e(double total1e) {
            this.total1e = total1e;
        }

        public double getPercentual1() {
            return percentual1;
        }

        public void setPercentual1(double percentual1) {
            this.percentual1 = percentual1;
        }

        public String getIntra() {
            return Intra;
        }

        public void setIntra(String Intra) {
            this.Intra = Intra;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        public double getSoma8() {
            return soma8;
        }

        public void setSoma8(double soma8) {
            this.soma8 = soma8;
        }

        public double getSoma9() {
            return soma9;
        }

        public void setSoma9(double soma9) {
            this.soma9 = soma9;
        } 
        
        
        }
}
