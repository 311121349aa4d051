/*
 * Builds and shows or prints a bimonthly health-spending report. Each report row is one child
 * entry of the current exercise's contabil_siops tree, filled with budget, commitment, settlement,
 * payment, revenue, unpaid-balance and previous-year values. The constructor opens a progress
 * dialog, and exibirRelatorio must then be called: it runs getDados, which calls one SQL helper
 * per column for every row, and passes the Tabela beans to a compiled Jasper report. Every helper
 * shares the organ list, the period flag, the two dates and the month cutoff held in the fields.
 * Each helper applies the same cut.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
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

public class RptModeloSiops {

    private Acesso acesso;
    private DlgProgresso progress;
    private String estado = "";
    private String setor = "";
    private String orgao = "";
    private String cmd = "";
    private String ano = "";
    /**
     * Start and end dates as text. Util.parseSqlDate turns them into SQL date literals, and they
     * are read only when periodo is true.
     */
    private String data1;
    private String data2;
    /**
     * True opens a JasperViewer window. False sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Month cutoff, not a bimester number. When periodo is false, every query keeps rows with
     * EXTRACT(MONTH FROM date) <= bim, and the header shows bim / 2.
     */
    private int bim;
    /**
     * Chooses the date filter for every helper: a BETWEEN data1 and data2 range when true, and the
     * month cutoff from bim when false.
     */
    private boolean periodo;
    /**
     * When true, the own-resource column is built from paid commitments, and the PAB Fixo row is
     * then rebalanced against health transfers. When false, it is built from revenue entries of
     * source 013.
     */
    private boolean RecPropioVlPago;

    public RptModeloSiops(Dialog dlg, 
                          Acesso a, 
                          String orgao,  
                          Boolean visualizar,
                          String data1,
                          String data2,
                          int bim,
                          boolean periodo,
                          boolean RecPropioVlPago) {
        // orgao is pasted verbatim inside SQL IN (...) clauses, so it must already be a
        // comma-separated list of organ ids in SQL form.
        acesso = a;
        
        this.orgao = orgao;
        this.data1 = data1;
        this.data2 = data2;
        this.bim = bim;
        this.periodo = periodo;
        this.RecPropioVlPago = RecPropioVlPago;
        
        ver_tela = visualizar;
        // The dialog is shown here, before any query runs, and is disposed only at the end of
        // exibirRelatorio. getDados also drives its progress bar, so it needs this instance to
        // have been built by this constructor.
        progress = new eddydata.modelo.janela.DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        
        String sql = null;
        String cidade = "";
        String estado = "";
        byte[] brasao_bytes = null;
        // All database work for the rows happens here, before the header query. Because the
        // progress dialog stays up until the report is filled, it covers this whole phase.
        List dados = getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);

        // The organ record used for the header comes from Global.Orgao.id, not the organs passed
        // in. If the query finds no row, the exception is caught, and the city and state stay
        // empty.
        sql = "select ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
            + "\nfrom CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            brasao_bytes = qry.getBytes(3);
            cidade = qry.getString(4);
            estado = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty ImageIcon is kept when the organ has no coat of arms, so the "logo" parameter
        // is the icon's empty image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        // Header caption. With periodo it shows the two dates as typed. Otherwise integer division
        // turns the month into a bimester, e.g. bim = 6 gives "3° Bimestre" and bim = 5 gives "2°
        // Bimestre".
        if (periodo) {
            parametros.put("orgao", "PERÍODO: " + data1 + " à " + data2);
        } else {
            parametros.put("orgao", bim / 2 + "° Bimestre");
        }
        
        // The report receives the current exercise and the following one. The following one
        // matches the year used by getValorOrcadoNovo.
        parametros.put("ano1", Global.exercicio);
        parametros.put("ano2", Global.exercicio + 1);

        
        JasperPrint impressao = null;
        try {
            // The compiled report is read from the classpath. The field names in that report must
            // match the Tabela getters, because JRBeanCollectionDataSource resolves fields through
            // bean properties.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/relatorioModeloSiops.jasper"), parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing. printReport with false sends the
                // job without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both success and a caught fill or print failure, so the dialog closes in
        // either case.
        progress.dispose();
    }
    
    /**
     * Builds one Tabela per child SIOPS entry (id_parente <> -1) of the current exercise, ordered
     * by parent. For each row it issues about a dozen separate queries, one per column. A second
     * pass runs only in the own-resource-paid mode.
     */
    public List getDados(){
        List dados = new ArrayList();
        int idSiops = 0;
        int i = 0;
        double totalRecProprio  = 0;
        
        // Nudges the bar once before the row count is known. setMaxProgress below resets the scale
        // to the number of rows.
        progress.setProgress(progress.getProgress()+1);
        // Self-join on contabil_siops. cs is the child entry and cl its parent, so each row
        // carries both descriptions. The inner join drops children whose parent id has no matching
        // row.
        String sql = "select cs.descricao as filho, cl.descricao as pai, cs.id_siops\n"
                   + "from contabil_siops cs\n"
                   + "inner join contabil_siops cl on cl.id_siops = cs.id_parente\n"
                   + " where cs.id_exercicio = " + Global.exercicio + "\n"
                   + "  and cs.id_parente <> -1 \n"
                   + "order by cs.id_parente";
        
       EddyDataSource.Query qry = acesso.newQuery(sql);
        
       progress.setMaxProgress(qry.getRowCount());
           while (qry.next()) {
               progress.setProgress(i);
               idSiops = qry.getInt("id_siops");
               
               Tabela tab = new Tabela();
               
               tab.setpDescricao(qry.getString("pai"));
               tab.setfDescricao(qry.getString("filho"));
               // Dotação and orçada go through the "Novo" helpers with the organ list. The other
               // despesa columns use the orgao field and Global.exercicio directly.
               tab.setDespesaDotacao(getValorDotadoNovo(idSiops, Global.exercicio, orgao));
               // The child description is passed so that the matching entry of the next exercise
               // can be found by name. Its value is non-zero only when bim is 12.
               tab.setDespesaOrcada(getValorOrcadoNovo(idSiops, Global.exercicio, orgao, qry.getString("filho")));
               tab.setDespesaPaga(getValorPago(idSiops));
               tab.setDespesaEmpenhada(getValorEmpenhado(idSiops));
               tab.setDespesaLiquidada(getValorLiquidado(idSiops));
               
               // The fonteRecurso argument is spliced into a LIKE literal. For example, "053%' or
               // cfr.id_aplicacao like '172133" becomes (cfr.id_aplicacao like '053%' or
               // cfr.id_aplicacao like '172133%') inside getValorReceita's parentheses, so every
               // listed prefix gets the trailing %.
               tab.setReceitaFederal(getValorReceita(idSiops, Global.exercicio, orgao, "053%' or cfr.id_aplicacao like '172133", true));
               tab.setReceitaEstadual(getValorReceita(idSiops, Global.exercicio, orgao, "023%' or cfr.id_aplicacao like '172233", true));
               tab.setReceitaOutros(getValorReceita(idSiops, Global.exercicio, orgao, "023%' or r.id_receita like '172301%' or r.id_receita like '176301%' or r.id_receita like '242301%' or r.id_receita like '247301", true));
               // Only this column passes false, which keeps just the 1321, 1325 and 19 revenue
               // codes that the other columns exclude.
               tab.setReceitaOpCrRend(getValorReceita(idSiops, Global.exercicio, orgao, "013%' or cfr.id_aplicacao like '023%' or cfr.id_aplicacao like '023", false));
               
               //Opção Pagamento checkbox
               if(RecPropioVlPago){
                   // The running total includes every row, the PAB Fixo row too. The rebalancing
                   // pass below relies on this.
                   double recProprioValor = getValorRecProprio(idSiops, Global.exercicio, orgao);
                   totalRecProprio += recProprioValor;
                   tab.setReceitaRecProprio(recProprioValor);
               } else {
                   // With "013" the filter becomes cfr.id_aplicacao like '013%'.
                   tab.setReceitaRecProprio(getValorReceita(idSiops, Global.exercicio, orgao, "013", true));
               }
               
               tab.setRestoPagar(getValorRestosPagar(idSiops));
               
               // The previous-year value is matched by description, not id, because SIOPS ids are
               // per exercise.
               tab.setSaldoAnterior(getSaldoAnterior((Global.exercicio - 1), tab.getfDescricao()));

               
               
               dados.add(tab);
               i++;
           }
           
           // Worked example: transfers 1000, other rows' own resource 100 + 200, PAB Fixo 50, so
           // totalRecProprio = 350. The PAB row becomes 1000 - 350 + 50 = 700, which is the
           // transfers minus the other rows only.
           if(RecPropioVlPago){
               //recurso próprio do PAB Fixo: total das transferências da saúde
               //menos o recurso próprio pago das demais linhas
               
               for(int j = 0; j < dados.size(); j++){
                   Tabela tabAux = (Tabela)dados.get(j);
                   // Exact match, including the trailing non-breaking space. A description without
                   // it is never rebalanced. Only the first matching row is changed, since the
                   // method returns at once.
                   if(tabAux.getfDescricao().equals("Piso de Aten\u00e7\u00e3o B\u00e1sica Fixo (PAB Fixo)\u00a0")){
                       double valorPabFixo = tabAux.getReceitaRecProprio();
                       tabAux.setReceitaRecProprio(getValorTotalTransferencias(Global.exercicio, orgao) - totalRecProprio + valorPabFixo);
                       return dados;
                   }
               }
           }
           
        return dados;
    }
    
    /**
     * Current appropriation: the initial budget of the expense fichas linked to this SIOPS line
     * for the listed organs, plus the additional credits on those fichas. The period cut applies
     * only to the credits' dates. The initial budget is taken whole.
     */
    public double getValorDotadoNovo(int idSiops, int idExercicio, String idOrgao){
        String and_sql = "";
        String sql = "";
        if(periodo){
            and_sql = "\nand C.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, acesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM C.DATA) <= "+ bim;
        }
        // Each SUM is wrapped in coalesce, so a line with no fichas or no credits adds 0 instead
        // of turning the sum to NULL. The whole expression is aliased valor, which the code reads
        // below.
        sql = "SELECT coalesce(SUM(FH.VL_ORCADA), 0 ) "
                + " +\n                           (SELECT coalesce( SUM(C.VALOR), 0 )as valor\n"
                + "                            FROM CONTABIL_CREDITO C\n"
                + "                                LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO\n"
                + "                                            AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "                                inner join contabil_ficha_siops fs on fs.id_ficha_despesa = fh.id_ficha\n"
                + "                                inner join contabil_siops S on s.id_siops = fs.id_siops\n"
                + "                                LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "                            WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "                            AND C.ID_ORGAO in (" + idOrgao + ")\n"
                + "                            AND C.ID_EXERCICIO = " + idExercicio + "\n"
                + "                            and fs.id_siops = " + idSiops + "\n"
                + "                            " + and_sql + ")\n as valor\n"
                + " FROM CONTABIL_FICHA_DESPESA FH\n inner join contabil_ficha_siops fs on fs.id_ficha_despesa = fh.id_ficha\n "
                + "inner join contabil_siops S on s.id_siops = fs.id_siops\n LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n "
                + "WHERE FH.ID_EXERCICIO = " + idExercicio + "\n AND FH.ID_ORGAO in (" + idOrgao + ")\n and fs.id_siops = " + idSiops;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
       if(qry.next()){
           return qry.getDouble("valor");
        }
       return 0;
    }
    
    /**
     * Finds the next exercise's SIOPS id for an entry with the same description, skipping level-0
     * entries. It returns -1 when there is none. With several matches, the first row the database
     * returns is used.
     */
    public int buscaIdSiopsDoAnoSeguinte(String descricaSiops, int idExercicio, String idOrgao){
        
        int idExercicioSeguinte = idExercicio + 1;
        String sql = "select id_siops from contabil_siops where \n descricao = " + Util.quotarStr(descricaSiops)
                + "\n and id_exercicio = " + idExercicioSeguinte + "\n and nivel <> 0";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
           return qry.getInt("id_siops");
        }
        return -1;
    }
    
    public double getValorOrcadoNovo(int idSiops, int idExercicio, String idOrgao, String descricaSiops) {
        String sql = "";
        int idExercicioSeguinte = idExercicio + 1;
        int idSiopsNovo = buscaIdSiopsDoAnoSeguinte(descricaSiops, idExercicio, idOrgao);
        // The next-year budget is only reported for the last bimester (bim 12). Any other cutoff
        // gives 0 without querying.
        if(bim == 12){
                
            // When no next-year entry was found, the filter is fs.id_siops = -1.
            sql = "SELECT SUM( FH.VL_ORCADA) as valor \n"
                    + "FROM CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join contabil_ficha_siops fs on fs.id_ficha_despesa = fh.id_ficha\n"
                    + "inner join contabil_siops S on s.id_siops = fs.id_siops\n"
                    + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                    + "WHERE FH.ID_EXERCICIO = " + idExercicioSeguinte + " AND FH.ID_ORGAO in (" + idOrgao + ")\n"
                    + "and fs.id_siops = " + idSiopsNovo;
            System.out.println(sql);
            
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if(qry.next()){
                return qry.getDouble("valor");
            }
        }
        return 0;
    }
    
    
    /**
     * Own-resource value per SIOPS line: the full committed amount (e.valor) of each commitment of
     * the listed organs and exercise that has at least one payment from a resource starting with
     * 013 or 913 inside the cut.
     */
    public double getValorRecProprio(int idSiops, int idExercicio, String idOrgao){
        String and_sql = "";
        String sql = "";
        if(periodo){
            and_sql = "\nand P.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, acesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM P.DATA) <= "+ bim;
        }
        // EXISTS counts each commitment once, however many qualifying payments it has. A join to
        // contabil_pagamento would repeat e.valor once per payment.
        sql = "select SUM(e.valor) as valor \n" +
                "from contabil_ficha_despesa FD\n" +
                "inner join contabil_empenho E on E.ID_EXERCICIO = FD.ID_EXERCICIO and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_FICHA = E.ID_FICHA\n" +
                "where exists (select 1 from contabil_pagamento P where E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "and (P.id_recurso like '013%' or (P.id_recurso like '913%'))" + and_sql + ")" +
                "\nand E.id_siops = " + idSiops + "\nand e.id_orgao in (" + idOrgao + ")\nand e.id_exercicio = " + idExercicio;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble("valor");
        }
        return 0;
    }
    
    /**
     * Returns health transfers where one of the organs in idOrgao is origin or destination, over
     * the same cut as the other columns.
     */
    public double getValorTotalTransferencias(int idExercicio, String idOrgao){
        // Same period logic as the other helpers, applied to the transfer date T.DATA.
        String and_sql = "";
        String sql = "";
        if(periodo){
            and_sql = "\nand T.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, acesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM T.DATA) <= "+ bim;
        }
        // Both joins require the accounts to belong to the stated origin and destination organs,
        // so a transfer whose account does not match its organ drops out.
        sql = "SELECT SUM(T.VALOR) as Valor\n" +
                "FROM CONTABIL_TRANSF_AUTORIZA T\n" +
                "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n" +
                "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n" +
                "WHERE T.ID_EXERCICIO = " + idExercicio
                + "\nAND (T.ID_ORIGEM in (" + idOrgao + ") OR T.ID_DESTINO in (" + idOrgao + "))" + and_sql +
                "AND T.duodecimo IN ('SAÚDE')";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble("valor");
        }
        return 0;
    }


    /**
     * Sums revenue entries of this SIOPS line for the organs in idOrgao, each entry on its own
     * organ's ficha. OperCredRendOut chooses between excluding and including the 1321, 1325 and 19
     * revenue codes.
     */
    public double getValorReceita(int idSiops, int idExercicio, String idOrgao, String fonteRecurso, boolean OperCredRendOut){
        // Here the cut is on the revenue entry date clr.DATA, while the exercise filter is on the
        // revenue ficha.
        String and_sql = "";
        String sql = "";
        if(periodo){
            and_sql = "\nand clr.DATA BETWEEN " + Util.parseSqlDate(data1, acesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, acesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM clr.DATA) <= "+ bim;
        }
        
        // The two queries differ only in the last predicate: true keeps the codes outside 1321,
        // 1325 and 19, false keeps only those codes. Calling both with the same source therefore
        // splits that source's entries without overlap.
        if(OperCredRendOut){
            sql = "select sum(clr.valor) as valor from contabil_lancto_receita clr\n" 
               + "inner join contabil_ficha_receita cfr on cfr.id_ficha = clr.id_ficha and cfr.id_orgao = clr.id_orgao\n" 
               + "inner join contabil_receita r on r.id_regreceita = cfr.id_regreceita\n" 
               + "where clr.id_siops = " + idSiops + "\n" 
               + "and cfr.id_exercicio = " + idExercicio + and_sql + "\n" 
               + "and cfr.id_orgao in (" + idOrgao + ")\n"
               + "and (cfr.id_aplicacao like '" + fonteRecurso + "%')\n"
               + "and ((substring (r.ID_RECEITA from 1 for 4 ) not in ('1321', '1325'))\n"
               + "and (substring (r.ID_RECEITA from 1 for 2 ) not in ('19')))";
        } else {
            sql = "select sum(clr.valor) as valor from contabil_lancto_receita clr\n" 
               + "inner join contabil_ficha_receita cfr on cfr.id_ficha = clr.id_ficha and cfr.id_orgao = clr.id_orgao\n" 
               + "inner join contabil_receita r on r.id_regreceita = cfr.id_regreceita\n" 
               + "where clr.id_siops = " + idSiops + "\n" 
               + "and cfr.id_exercicio = " + idExercicio + and_sql + "\n" 
               + "and cfr.id_orgao in (" + idOrgao + ")\n"
               + "and (cfr.id_aplicacao like '" + fonteRecurso + "%')\n"
               + "and (substring (r.ID_RECEITA from 1 for 4 ) in ('1321', '1325') or (substring (r.ID_RECEITA from 1 for 2 ) in ('19')))";
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble("valor");
        }
        return 0;
    }
    
    /**
     * Reads the vl_orcado stored on the SIOPS entry itself. There is no organ or period filter. A
     * missing id gives 0 only if the database returns no row.
     */
    public double getValorOrcado(int idSiops){
        String sql = "select sum(cs.vl_orcado) as valor_orcado, sum(cs.vl_dotado) as valor_dotado \n" +
                "from contabil_siops cs \n" +
                "where id_siops = " + idSiops;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble("valor_orcado");
        }
        return 0;
    }
    
    /**
     * Same query as getValorOrcado, reading the vl_dotado column of the SIOPS entry instead.
     */
    public double getValorDotado(int idSiops){
        String sql = "select sum(cs.vl_orcado) as valor_orcado, sum(cs.vl_dotado) as valor_dotado \n" +
                "from contabil_siops cs \n" +
                "where id_siops = " + idSiops;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble("valor_dotado");
        }
        return 0;
    }
    
    
    /**
     * Commitments of this SIOPS line for the organ list and current exercise, inside the cut. Only
     * types EMO and EOA are summed here, while paid and settled also take SEO and SOA.
     */
    public double getValorEmpenhado(int idSiops){
        String and_sql = "";
        if(periodo){
            // The date literal is formatted for Global.gAcesso's database, while the query runs on
            // acesso.
            and_sql = "\nand ce.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM ce.DATA) <= "+ bim;
        }
        String sql = "select sum(ce.valor) as valor_empenhado \n" +
                "from contabil_empenho ce\n" +
                "where ce.id_siops = " + idSiops + and_sql + "\nand ce.tipo_despesa in ('EMO', 'EOA')\n" +
                "and ce.id_exercicio =  " + Global.exercicio + "\n" +
                "and ce.id_orgao in (" + orgao + ")\n" +
                "order by 1";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble("valor_empenhado");
        }
        return 0;
    }
    
    /**
     * Sums payments of this line's commitments made inside the cut. The date condition on cp.DATA
     * sits in WHERE, so commitments without payments fall out despite the left join and add
     * nothing.
     */
    public double getValorPago(int idSiops){
        String and_sql = "";
        if(periodo){
            and_sql = "\nand cp.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM cp.DATA) <= "+ bim;
        }
        // SEO and SOA are included next to EMO and EOA, unlike getValorEmpenhado.
        String sql = "select sum(cp.valor) as valor_pago\n" +
                "from contabil_empenho ce\n" +
                "left join contabil_pagamento cp on ce.id_regempenho = cp.id_regempenho\n" +
                "where ce.id_siops  = " + idSiops  + and_sql + "\nand ce.tipo_despesa in ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "and ce.id_exercicio = " + Global.exercicio + "\n" +
                "and ce.id_orgao in (" + orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        System.out.println(" ");
        if(qry.next()){
            return qry.getDouble("valor_pago");
        }
        return 0;
    }
    
    /**
     * Sums settlements of this line's commitments made inside the cut. As in getValorPago, the
     * WHERE filter on cl.DATA turns the left join into a match only on settled commitments.
     */
    public double getValorLiquidado(int idSiops){
        String and_sql = "";
        if(periodo){
            and_sql = "\nand cl.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM cl.DATA) <= "+ bim;
        }
        String sql = "select sum(cl.valor) as valor_liquidado \n" +
                "from contabil_empenho ce\n" +
                "left join contabil_liquidacao cl on ce.id_regempenho = cl.id_regempenho\n" +
                "where ce.id_siops  = " + idSiops + and_sql + "\n" +
                "and ce.tipo_despesa in ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                "and ce.id_exercicio = " + Global.exercicio + "\n" +
                "and ce.id_orgao in (" + orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble("valor_liquidado");
        }
        return 0;
    }
    
    /**
     * Unpaid balances paid this year by the organs in orgao come from two sources. The first is
     * payments of EMR and ERA commitments. The second is payments on SER and SRA commitments that
     * share the id_empenho, exercise and organ of a commitment on this line. UNION removes identical grouped rows that appear in
     * both parts.
     */
    public double getValorRestosPagar(int idSiops){
        // The cut is on the payment date, and the year is checked on p.id_exercicio. Commitments
        // from any earlier exercise count when paid in the current one.
        String and_sql = "";
        if(periodo){
            and_sql = "\nand p.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + "\nand" + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
        } else {
            and_sql = "\nand EXTRACT(MONTH FROM p.DATA) <= "+ bim;
        }
        // With no WHERE, every filter sits in the ON clause of the contabil_siops inner join. For
        // an inner join this restricts rows the same way. Each part groups by commitment number,
        // payment date and commitment record before the outer SUM.
        String sql = "select sum(valor) as valor from\n" +
                "(select  e.id_empenho, sum(p.valor) as valor, p.data, e.id_regempenho from contabil_empenho e \n" +
                "inner join contabil_pagamento p on e.id_regempenho = p.id_regempenho\n" +
                "inner join contabil_siops s on e.id_siops = s.id_siops\n" +
                "and e.tipo_despesa in ('EMR','ERA')\n" +
                and_sql + "and e.ID_SIOPS = " + idSiops + " and e.id_orgao in (" + orgao + ") and p.id_exercicio = " + Global.exercicio +
                "group by 1,3,4 union\n" +
                "select e.id_empenho, sum(p.valor) as valor, p.data , e.id_regempenho from contabil_empenho e\n" +
                "inner join contabil_empenho e2 on e.id_empenho = e2.id_empenho and e.id_exercicio = e2.id_exercicio and e.id_orgao = e2.id_orgao\n" +
                "inner join contabil_pagamento p on e2.id_regempenho = p.id_regempenho\n" +
                "inner join contabil_siops s on e.id_siops = s.id_siops\n" +
                "and e2.tipo_despesa in ('SER', 'SRA')\n" +
                and_sql + "and e.ID_SIOPS = " + idSiops + " and e.id_orgao in (" + orgao + ") and p.id_exercicio = " + Global.exercicio +
                " group by 1,3,4 ) as valor";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getDouble("valor");
        }
        return 0;
    }
    
    /**
     * Reads valor_anual of the SIOPS entry with this exact description in the given exercise. With
     * no match the result is 0, and with several the first row returned wins.
     */
    public double getSaldoAnterior(int exercicio, String descricao){
        double saldoAnterior = 0;

        String sql = "select valor_anual from contabil_siops s\n" +
        "where s.descricao = " + Util.quotarStr(descricao) + "\n" +
        "and s.id_exercicio = " + exercicio;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            saldoAnterior = qry.getDouble(1);
        }
        
        return saldoAnterior;
    }
    
    
    /**
     * Report row bean. JRBeanCollectionDataSource reads it through its getters, so renaming a
     * getter breaks the matching report field. pDescricao holds the parent description and
     * fDescricao the child description, both filled from the query in getDados. It is a non-static
     * inner class, so instances are created through an RptModeloSiops.
     */
    public class Tabela {
        private String pDescricao;
        private String fDescricao;

        /**
         * Every value column is a primitive double, so a column that getDados never sets reaches
         * the report as 0.0, never null.
         */
        private double receitaRealizada;
        private double receitaOrcada;
        private double receitaFederal;
        private double receitaEstadual;
        private double receitaOutros;
        private double receitaOpCrRend;
        private double receitaRecProprio;

        private double despesaEmpenhada;
        private double despesaLiquidada;
        private double despesaPaga;
        private double despesaOrcada;
        private double despesaDotacao;

        private double restoPagar;
        private double saldoAnterior;

        /**
         * Previous-exercise valor_anual of the same-named SIOPS entry, from getSaldoAnterior.
         */
        public double getSaldoAnterior() {
            return saldoAnterior;
        }

        public void setSaldoAnterior(double saldoAnterior) {
            this.saldoAnterior = saldoAnterior;
        }

        public double getRestoPagar() {
            return restoPagar;
        }

        public void setRestoPagar(double restoPagar) {
            this.restoPagar = restoPagar;
        }
        

        public String getpDescricao() {
            return pDescricao;
        }

        public void setpDescricao(String pDescricao) {
            this.pDescricao = pDescricao;
        }

        public String getfDescricao() {
            return fDescricao;
        }

        public void setfDescricao(String fDescricao) {
            this.fDescricao = fDescricao;
        }

        public double getReceitaRealizada() {
            return receitaRealizada;
        }

        public void setReceitaRealizada(double receitaRealizada) {
            this.receitaRealizada = receitaRealizada;
        }

        public double getReceitaOrcada() {
            return receitaOrcada;
        }

        public void setReceitaOrcada(double receitaOrcada) {
            this.receitaOrcada = receitaOrcada;
        }

        public double getReceitaFederal() {
            return receitaFederal;
        }

        public void setReceitaFederal(double receitaFederal) {
            this.receitaFederal = receitaFederal;
        }

        public double getReceitaEstadual() {
            return receitaEstadual;
        }

        public void setReceitaEstadual(double receitaEstadual) {
            this.receitaEstadual = receitaEstadual;
        }

        public double getReceitaOutros() {
            return receitaOutros;
        }

        public void setReceitaOutros(double receitaOutros) {
            this.receitaOutros = receitaOutros;
        }

        public double getReceitaOpCrRend() {
            return receitaOpCrRend;
        }

        public void setReceitaOpCrRend(double receitaOpCrRend) {
            this.receitaOpCrRend = receitaOpCrRend;
        }

        public double getReceitaRecProprio() {
            return receitaRecProprio;
        }

        public void setReceitaRecProprio(double receitaRecProprio) {
            this.receitaRecProprio = receitaRecProprio;
        }

        public double getDespesaEmpenhada() {
            return despesaEmpenhada;
        }

        public void setDespesaEmpenhada(double despesaEmpenhada) {
            this.despesaEmpenhada = despesaEmpenhada;
        }

        public double getDespesaLiquidada() {
            return despesaLiquidada;
        }

        public void setDespesaLiquidada(double despesaLiquidada) {
            this.despesaLiquidada = despesaLiquidada;
        }

        public double getDespesaPaga() {
            return despesaPaga;
        }

        public void setDespesaPaga(double despesaPaga) {
            this.despesaPaga = despesaPaga;
        }

        public double getDespesaOrcada() {
            return despesaOrcada;
        }

        public void setDespesaOrcada(double despesaOrcada) {
            this.despesaOrcada = despesaOrcada;
        }

        public double getDespesaDotacao() {
            return despesaDotacao;
        }

        public void setDespesaDotacao(double despesaDotacao) {
            this.despesaDotacao = despesaDotacao;
        }

    }
}
