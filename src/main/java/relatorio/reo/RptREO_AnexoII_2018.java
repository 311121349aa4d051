/*
 * Builds a budget-execution report of expenses grouped by function and subfunction and either
 * shows it in a JasperReports viewer or sends it straight to the printer. The constructor stores
 * the month range, bimester label and orgao filter and opens a progress dialog. exibirRelatorio
 * then calls getRelatorio, which lists distinct function/subfunction pairs and, per pair, calls
 * getOrcada, getMovimento, getEmpenhado and getLiquidacao once for the function and once for the
 * subfunction. Each row becomes a Tabela bean, and the bean list feeds a
 * JRBeanCollectionDataSource together with header and signature parameters read from
 * CONTABIL_ORGAO and CONTABIL_ASSINATURAS. The aggregate helpers read the where filter and the
 * global exercise, and those with a month filter also read bim1 and bim2. setPublica and
 * setVlPublicacao must be called before exibirRelatorio to pick the publication template and
 * footer.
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

public class RptREO_AnexoII_2018 
{

    /**
     * Opened in the constructor, advanced row by row in getRelatorio and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    private String ano;
    private String mes;
    /**
     * First month of the bimester; read only by queries whose bim flag is true, which then keep
     * months bim1 through bim2.
     */
    private int bim1;
    /**
     * Last month, inclusive, of every month filter; with bim2 = 6 the cumulative queries keep
     * months 1 to 6.
     */
    private int bim2;
    /**
     * Must equal one of the six labels compared in exibirRelatorio, such as "3º BIMESTRE", or the
     * report title stays empty.
     */
    private String bimestre;
    /**
     * Spliced verbatim into every IN (...) clause on ID_ORGAO, so it must already be valid SQL
     * text for an IN list.
     */
    private String where;
    /**
     * True opens the on-screen viewer; false hides the progress dialog and prints directly.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses the publication template and adds the cost footer; false unless setPublica is called
     * before exibirRelatorio.
     */
    private boolean publica;
    /**
     * Cost text for the publication footer, read only when publica is true.
     */
    private String vlPublicacao;
  

    /**
     * Stores the period and orgao filter, then shows the progress dialog and paints it at once
     * through update(getGraphics()), so it is visible before the queries in exibirRelatorio start.
     */
    public RptREO_AnexoII_2018(Acesso a, Boolean visualizar,int bim, int bim1,int bim2, String bimestre, String condicao) {
       
        acesso = a;
        ver_tela = visualizar;        
        this.mes = mes;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;             
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the data queries first, then reads header and signature data, fills the compiled
     * template and either views or prints it; failures from loading the template onward end in an
     * error dialog, and the progress dialog is disposed at the end.
     */
    public void exibirRelatorio() 
    {
        //Conecta e obtem recordset com os registros
        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null;
        String nome_bim = "";
        // The data queries run here first, while the progress dialog is still showing and
        // advancing.
        List lista = getRelatorio();
        // The bean data source resolves each report field through the Tabela getter of the same
        // property name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);


        // Only the first row for the current global orgao is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // If the orgao row is missing or a column read fails, the error is only printed, and
        // orgao, cidade, estado and the crest bytes stay null.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        //Obtem brasao da cidade
        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the icon keeps no image, so the logo parameter is null.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        
        
        // Footer text: user name, a dash and today's date as formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Maps the bimester label to the period caption; for "3º BIMESTRE" with exercise 2018 the
        // title becomes "PERÍODO: JANEIRO A JUNHO 2018/BIMESTRE MAIO-JUNHO". The comparison is
        // exact, so any other text leaves nome_bim empty.
        if(bimestre.equals("1º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO "+Global.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
        }else if(bimestre.equals("2º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A ABRIL "+Global.exercicio+"/BIMESTRE MARÇO-ABRIL";
        }else if(bimestre.equals("3º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A JUNHO "+Global.exercicio+"/BIMESTRE MAIO-JUNHO";
        }else if(bimestre.equals("4º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A AGOSTO "+Global.exercicio+"/BIMESTRE JULHO-AGOSTO";
        }else if(bimestre.equals("5º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO "+Global.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        }else if(bimestre.equals("6º BIMESTRE")){
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO "+Global.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
        }
        
        
        //Define parametros
        Map parametros = new HashMap();
        // The "orgao" key receives cidade; secretaria and setor stay null in this method.
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        // Keys must match the parameter names declared in the compiled templates.
        parametros.put("exercicio", String.valueOf(Global.exercicio));
 
        
        //Coloca nome das assinaturas
        String nomePrefeito;
        String cargoPrefeito;
        String nomeSecretarioFinanca;
        String cargoSecretarioFinanca;
        String nomeContador;
        String cargoContador;
        String nomeControleInterno;
        String cargoControleInterno;

        // Signature names and titles for the current exercise and orgao; only the first row is
        // read.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // The result of next is not checked, so this relies on a signature row existing for the
        // exercise and orgao.
        qry_as.next();               

        nomePrefeito = qry_as.getString("ASSINATURA1");
        cargoPrefeito = qry_as.getString("CARGO_ASSINA1");
        nomeSecretarioFinanca = qry_as.getString("ASSINATURA2");
        cargoSecretarioFinanca = qry_as.getString("CARGO_ASSINA2");
        nomeContador = qry_as.getString("ASSINATURA3");
        cargoContador = qry_as.getString("CARGO_ASSINA3");
        nomeControleInterno = qry_as.getString("CONTROLE");
        cargoControleInterno = qry_as.getString("CARGO_CONTROLE");   

        parametros.put ("nomePrefeito" , nomePrefeito);
        parametros.put ("cargoPrefeito" , cargoPrefeito);
        parametros.put ("nomeSecretarioFinanca" , nomeSecretarioFinanca);
        parametros.put ("cargoSecretarioFinanca" , cargoSecretarioFinanca);
        parametros.put ("nomeContador" , nomeContador);
        parametros.put ("cargoContador" , cargoContador);
        parametros.put ("nomeControleInterno" , nomeControleInterno);
        parametros.put ("cargoControleInterno" , cargoControleInterno); 
  
        // Only publication runs add this footer, which costs one more query through
        // getDescricaoCusto; with vlPublicacao "150,00" the text reads "Publicação <orgao name>.
        // Custo: R$ 150,00 " followed by the stored description.
        if(publica){
            parametros.put("vlPublicacao", "Publicação "+Global.Orgao.nome+". Custo: R$ "+vlPublicacao+" "+getDescricaoCusto());
        }

        JasperPrint impressao = null;
                
        try 
        {
            InputStream input;
            
            // Publication and standard layouts are separate compiled templates loaded from the
            // classpath; getResourceAsStream returns null when the resource is missing.
            if(publica){
                input = getClass().getResourceAsStream("/rpt/anexoII_publica.jasper");

            }else{
                input = getClass().getResourceAsStream("/rpt/REO_anexoII.jasper");
            }
            
            //Carrega e preenche relatório ja compilado (.jasper)
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            //Visualiza relatório
            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } 
            else 
            {
                // The dialog is hidden before printing; false skips the printer selection dialog
                // and prints to the default printer.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } 
        catch (Exception e)
        {
            // Any failure while loading, filling, viewing or printing lands here; the user sees a
            // generic message and the exception only goes to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        //Fecha caixa de progresso
        progress.dispose();
    }

    /**
     * Builds one Tabela per distinct function/subfunction pair that has expense fichas for the
     * selected orgaos in the current exercise, ordered by function and then subfunction code. Each
     * row costs eight further queries: budget, credit movement, commitment and liquidation, once
     * filtered by the function's reg id and once by the subfunction's, all cumulative through
     * bim2.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        // Columns: 1 function label "code name", 2 function reg id, 4 subfunction label
        // "function.subfunction name", 5 subfunction reg id; 3, 6 and 7 keep the ORDER BY codes in
        // the select list, which SELECT DISTINCT requires in common SQL dialects. The join on
        // S.ID_PARENTE ties each subfunction to its parent function.
        String sql = 
            "SELECT DISTINCT F.ID_FUNCAO||' '||F.NOME, F.ID_REGFUNCAO, F.ID_FUNCAO, "
            + "F.ID_FUNCAO||'.'||S.ID_FUNCAO||' '||S.NOME, S.ID_REGFUNCAO, F.ID_FUNCAO, S.ID_FUNCAO\n"
            + "FROM CONTABIL_FICHA_DESPESA FH\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
            + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
            + "WHERE FH.ID_ORGAO IN (" + where + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count becomes the progress maximum; progress is set to the row index before each
        // row is processed.
        int registro = qry.getRowCount();
        //Coloca no maximo da caixa de progresso a quantidade de registros
        progress.setMaxProgress(registro);
        String nome_intra = "";
        
        //Preenche tabela com os registros
        int i = 0;
        while (qry.next()) 
        {
            Tabela tab = new Tabela();
            //Atualiza caixa de progresso
            progress.setProgress(i);

            // Labels pass through Util.toUpperFirstCase; the reg ids in columns 2 and 5 go as
            // strings to the helper queries.
            tab.setFuncao(Util.toUpperFirstCase(qry.getString(1)));
            tab.setSubfuncao(Util.toUpperFirstCase(qry.getString(4)));

            //orcamento inicial
            double vl_orcada = getOrcada(qry.getString(2), "F", true);
            // Function-level values use alias "F", so each helper sums over every subfunction
            // under this function; the true flag lets getOrcada add TIPO_FICHA 'S' for reg ids 17
            // and 57.
            tab.setInicial(vl_orcada);

            //Movimentacoes de Credito
            double vl_movimento = getMovimento(qry.getString(2), false, "F");
            // Credit movements through month bim2; the false flag selects the cumulative range
            // instead of bim1..bim2.
            tab.setTotale(vl_movimento);

            //Atualizada
            double vl_atualizada = vl_movimento+vl_orcada;
            
            // Updated budget is initial plus movements: 1000.00 initial and 200.00 in credits give
            // 1200.00.
            tab.setAtualizada(vl_atualizada);

            //!-----------EMPENHADA--------------------!

            //Empenho ate o bimestre
            double vl_empenho2 = getEmpenhado(qry.getString(2), false, "F");
            // Cumulative commitments through bim2 for the whole function.
            tab.setEmpenho2(vl_empenho2);

            //!---------LIQUIDADA------------------!

            //Liquidada ate o mes
            double vl_liquidada = getLiquidacao(qry.getString(2), false, "F");
            // The saldo set next is updated minus liquidated: 1200.00 updated and 700.00
            // liquidated give 500.00.
            tab.setLiquidada2(vl_liquidada);

            //Saldo
            tab.setSaldo(vl_atualizada - vl_liquidada);            
            
            //!-----------------------------------------------!-----------------------------------------------!
            //Informações da sub-função

            //orcamento inicial
            vl_orcada = getOrcada(qry.getString(5), "S", true);
            // The same four measures now use alias "S" and cover only this subfunction; vl_orcada
            // is reused and holds the subfunction value. dotacao, total1e, dotacao_atual, emp2,
            // liquida2 and saldo1 are the subfunction counterparts of the function fields.
            tab.setDotacao(vl_orcada);

            //Movimentacoes de Credito
            double vl_movi = getMovimento(qry.getString(5), false, "S");
            tab.setTotal1e(vl_movi);

            //Atualizada
            double vl_atualizar = vl_movi+vl_orcada;
            // Example: 300.00 initial plus 50.00 in movements gives 350.00.
            tab.setDotacao_atual(vl_atualizar);

            //!-----------EMPENHADA--------------------!

            //Empenho ate o bimestre
            vl_empenho2 = getEmpenhado(qry.getString(5), false, "S");
            tab.setEmp2(vl_empenho2);

            //!---------LIQUIDADA------------------!

            //Liquidada ate o mes
            double vl_liquida1 = getLiquidacao(qry.getString(5), false, "S");
            // saldo1, set next, is the subfunction's updated value minus its liquidation.
            tab.setLiquida2(vl_liquida1);

            //Saldo
            tab.setSaldo1(vl_atualizar - vl_liquida1);

            // Function totals repeat on each of that function's subfunction rows, since both
            // halves are filled per pair.
            lista.add(tab);
            i++;
        }
        
        return lista;
    }

    /**
     * Sums commitment values of types 'EMO' and 'EOA' for the current exercise and orgaos whose
     * ficha sits under the given function or subfunction reg id, picked by alias "F" or "S". With
     * bim true the months run bim1..bim2, otherwise 1..bim2; with bim1 = 5 and bim2 = 6 that is
     * May-June or January-June. Returns 0.0 when no row comes back.
     */
    public double getEmpenhado(String id_regfuncao, boolean bim, String alias)
    {
        String condicao = "";
        String sql_intra = "";
        
        // alias must be "F" or "S", the aliases joined below; any other value yields invalid SQL.
        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if(bim)
        {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        }
        else
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;

        // sql_intra is empty, so WHERE is followed directly by the exercise test; a non-empty
        // value would need its own trailing AND. The inner joins on FH columns drop commitments
        // without a matching ficha.
        String sql = 
            "SELECT SUM(E.VALOR)\n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if(Util.extrairInteiro(id_regfuncao) == 17 || Util.extrairInteiro(id_regfuncao) == 57){
            System.out.println(sql);
        }

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Sums liquidation values whose commitment has type 'EMO', 'EOA', 'SEO' or 'SOA', a wider set
     * than getEmpenhado, filtered by the liquidation month (L.DATA) and by the reg id under alias
     * "F" or "S".
     */
    public double getLiquidacao(String id_regfuncao, boolean bim, String alias)
    {
        String condicao = "";
        String sql_intra = "";
        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;

        // Liquidations reach the ficha and function only through their commitment, so the exercise
        // and orgao filters test the commitment E.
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
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0.0;
    }
    
    /**
     * Liquidation total through month bim2 with no function filter, one figure for all selected
     * orgaos in the exercise; it omits the function joins, so liquidations on fichas without a
     * matching function still count.
     */
    public double getTotalLiquidacao()
    {
        String condicao = "";
        String sql_intra = "";

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;

        String sql =
            "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +

            "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +

            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +

            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +

            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Sums VL_ORCADA over the selected orgaos' fichas in the exercise under the given function or
     * subfunction reg id. When inicialDotacao is true and Util.extrairInteiro gives 17 or 57,
     * fichas of types 'O' and 'S' count, otherwise only 'O'; getOrcada("17", "F", true) sums both
     * types, getOrcada("18", "F", true) only 'O'.
     */
    public double getOrcada(String id_regfuncao, String alias, boolean inicialDotacao)
    {
        String condicao = "";
        String sql_intra = "";
        String sql_inicial = "";

        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        
        if(inicialDotacao && (Util.extrairInteiro(id_regfuncao) == 17 || Util.extrairInteiro(id_regfuncao) == 57)){
            sql_inicial = " FH.TIPO_FICHA IN ('O','S')";
        }else{
            sql_inicial = " FH.TIPO_FICHA IN ('O')";
        }

        // The conditional before sql_inicial inserts sql_intra or an empty string; both are empty,
        // so the clause always begins with the TIPO_FICHA test.
        String sql =
            "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_DESPESA FH  \n" +
            "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
            "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + (!inicialDotacao && (Util.extrairInteiro(id_regfuncao) != 17 || Util.extrairInteiro(id_regfuncao) != 57) ? sql_intra :"" ) + sql_inicial + "\n" +
            "AND FH.ID_ORGAO IN (" + where + ")\n" +
            "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Sums credit values from CONTABIL_CREDITO through bim2, or bim1..bim2 when bim is true, on
     * fichas of types 'O', 'S', 'E' or 'X' under the given reg id. Unlike getOrcada, the exercise
     * is tested on the credit row, CR.ID_EXERCICIO.
     */
    public double getMovimento(String id_regfuncao, boolean bim, String alias)
    {
        String condicao = "";
        String sql_intra = "";

        condicao += "\nand " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;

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

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Commitment total across all functions, with the same types and month rule as getEmpenhado
     * but no reg id filter and no function joins.
     */
    public double getEmpenhadoIntra(boolean bim)
    {
        String condicao = "";
        String sql_intra = "";

        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;

        String sql =
            "SELECT SUM(E.VALOR)\n" +
            "FROM CONTABIL_EMPENHO E\n" +

            "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +

            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +

            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "AND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Function-independent counterpart of getLiquidacao; with bim false it builds the same query
     * as getTotalLiquidacao.
     */
    public double getLiquidacaoIntra(boolean bim)
    {
        String condicao = "";
        String sql_intra = "";

        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;

        String sql =
            "SELECT SUM(L.VALOR)\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +

            "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +

            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +

            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +

            "WHERE " + sql_intra + "\n" +
            "E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO IN (" + where + ")\n" +
            "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Budgeted total of type 'O' fichas for all selected orgaos in the exercise, with no function
     * filter; condicao stays empty.
     */
    public double getOrcadaIntra()
    {
        String condicao = "";
        String sql_intra = "";
        
        String sql =
            "SELECT SUM(FH.VL_ORCADA)\n" +
            "FROM CONTABIL_FICHA_DESPESA FH  \n" +
            "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE " + sql_intra + "\n" +
            "FH.TIPO_FICHA IN ('O')\n" +
            "AND FH.ID_ORGAO IN (" + where + ")\n" +
            "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Credit total over fichas of types 'O', 'S', 'E' and 'X' with no function filter; the month
     * range follows bim as in the other helpers.
     */
    public double getMovimentoIntra(boolean bim)
    {
        String condicao = "";
        String sql_intra = "";

        if(bim)
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        else
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;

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

        return qry.next() ? qry.getDouble(1) : 0.0;
    }

    /**
     * Reads the PUBLICA_REO text for the current exercise and orgao from the signature table;
     * exibirRelatorio appends it after the cost. next is not checked, so a signature row is
     * expected to exist.
     */
    public String getDescricaoCusto(){
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        qry.next();           
        
        String descricao = qry.getString("DESCRICAO"); 
                
        return descricao;
    }

    /**
     * Must be called before exibirRelatorio to affect the template choice.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Inserted verbatim after "R$ " in the publication footer.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }
    /**
     * Bean for one report row: the fields up to percentual belong to the function, those from
     * dotacao on to the subfunction. Template fields bind to getters by property name (getTotale
     * gives totale), so renaming a getter breaks that binding. getRelatorio fills funcao,
     * subfuncao and twelve of the amounts; the rest keep 0.0 or null.
     */
    public class Tabela
    {
        private String Intra;

        private String funcao;
        private String subfuncao;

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
         * Subfunction counterparts: dotacao pairs with inicial, dotacao_atual with atualizada,
         * emp2 with empenho2, liquida2 with liquidada2, saldo1 with saldo and total1e with totale.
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
         * soma1 through soma9 are not set by getRelatorio and stay 0.0.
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

        public Tabela() {

        }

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

        /**
         * The capitalised field name does not matter to bean introspection, which exposes this
         * pair as property intra.
         */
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
