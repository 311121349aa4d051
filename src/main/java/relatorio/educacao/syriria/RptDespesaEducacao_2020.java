/*
 * Collects per-ficha budget amounts for function 12 from the accounting tables and fills the
 * despesa_educacao Jasper report with them. The report is either shown on screen or sent to the
 * printer. The constructor stores the period, the organ filter and the output mode, and opens a
 * progress dialog. exibirRelatorio then reads the organ header, calls getReport to build the rows
 * and disposes the dialog, so the constructor must run before it. getReport runs one listing query
 * and, for each ficha, calls private helpers that each sum one kind of amount with their own SQL.
 * The helpers build that SQL from the shared fields: the period settings, sqlOrgaos and
 * Global.exercicio.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * An instance holds one period and one organ filter. The progress dialog opened by the constructor
 * is disposed at the end of exibirRelatorio, so a new instance is needed for each run.
 */
public class RptDespesaEducacao_2020 {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Start month of the quarter, used when mensal is false. Only 1, 4, 7 and 10 add a date filter
     * and a quarter title; any other value leaves both out, so the sums cover the whole exercise.
     */
    private int mes1;
    private int mes2;
    /**
     * SQL date literals built from data1/data2, set only when mensal is true. Only the mensal
     * branches of the helpers read them, and they stay null otherwise.
     */
    private String data2_sql;
    private String data1_sql;
    /**
     * The dates as the caller passed them, used unchanged in the PERIODO title.
     */
    private String data2;
    private String data1;
    /**
     * True selects the data1..data2 range; false selects the cumulative quarter chosen by mes1.
     */
    private boolean mensal;
    /**
     * Chooses the source of the paid amount: the journal (getPagaDiario) when true, the payment
     * table (getPaga) when false.
     */
    private boolean diario;
    /**
     * True opens the filled report in a viewer; false prints it directly.
     */
    private Boolean ver_tela = true;
    /**
     * Parenthesised list spliced right after IN in every organ filter, so it must stay a valid SQL
     * list such as " ('x') ".
     */
    private String sqlOrgaos = "";

    /**
     * condicao must not be null, since trim() is called on it. A blank value limits the report to
     * the current organ.
     */
    public RptDespesaEducacao_2020(Dialog dlg, Acesso a, Boolean visualizar,int mes1, int mes2,boolean mensal, String data1, String data2,Boolean diario, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        this.mensal = mensal;
        this.diario = diario;
        this.mes1 = mes1;
        this.mes2 = mes2;
        // Each date string is parsed using the dialect of the given Acesso and rendered as a
        // literal for Global.gAcesso's dialect. This only happens for the range mode.
        if (mensal) {
            data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
            data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        }
        this.data1 = data1;
        this.data2 = data2;
        // The dialog is shown here and painted at once through update(getGraphics()), so it is
        // visible while the queries in getReport run.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        // Blank condicao gives a one-item list with the quoted current organ id; otherwise the
        // caller's text is used verbatim as the IN list.
        if (condicao.trim().isEmpty()) {
            sqlOrgaos = " (" + Util.quotarStr(Global.Orgao.id) + ") ";
        } else {
            sqlOrgaos = condicao;
        }
    }

    /**
     * Needs the constructor's dialog. It fills the report and then disposes the dialog on every
     * path, because the catch only reports the failure and does not rethrow.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        java.io.InputStream input;
        String sql = "";
        String cidade=null;
        String estado=null;
        String nome_orgao = null;

        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no organ row exists or a read fails, the exception is printed and nome_orgao,
            // cidade and estado stay null. The report is still produced with those header
            // parameters empty.
            qry.next();
            nome_orgao = qry.getString(1);            
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The icon stays empty unless the organ has a stored image, and logo is only passed when
        // bytes were read.
        javax.swing.ImageIcon brasao = new javax.swing.ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        java.util.Map parametros = new java.util.HashMap();
        // Range mode titles the report with the raw dates. Quarter mode adds the ordinal for mes1
        // and the exercise, e.g. mes1 7 gives "3º TRIMESTRE - " plus Global.exercicio.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
            parametros.put("periodo", "PERIODO");
        } else {
            parametros.put("periodo", "TRIMESTRE");
            if (mes1 == 1) {
                parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 4) {
                parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 7) {
                parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 10) {
                parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
            }
        }
        // Both municipio and orgao receive the organ name read from CONTABIL_ORGAO.
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // All rows are built before the fill starts; getReport advances the progress bar while it
        // works.
        List mainLst = getReport(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao2 = null;

        try
        {            
            
            // The compiled layout is read from the classpath, so /rpt/despesa_educacao.jasper must
            // be packaged with the application.
            input = getClass().getResourceAsStream("/rpt/despesa_educacao.jasper");  
            impressao2 = JasperFillManager.fillReport(input , parametros , ds);
            if( ver_tela )
            {                
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao2,false);
                viewer.setVisible( true );
            } else {
                // The progress dialog is hidden before printing. printReport is called with false,
                // so no print dialog is shown and the default printer is used.
                progress.setVisible(false);                
                JasperPrintManager.printReport(impressao2,false);
            }
        } catch (Exception e) {
            // Any failure while loading or filling the layout, viewing or printing ends here with
            // a message box and a console line.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns one map per report line. A ficha with no commitments yields at most one line
     * carrying its allocations. A ficha with commitments yields one line per 8-character element
     * group, and only the first of those carries the allocations. On any exception the lines
     * collected so far are returned.
     */
    public List getReport( java.util.Map param )
    {         
        int i = 0;
        Map tab = null;                 
        List<Map> lst = new ArrayList<Map>(50);
                String sql = "";
                // The union lists distinct fichas of function 12 whose application code has '2' as
                // its third character or '312', '800' or '900' as characters 3 to 5. The first
                // part tags subfunctions 361 to 368 as tipica. The second tags subfunctions 122,
                // 128 and 306 as atipica, dropping elements 71, 73 and 74 at positions 3-4 and
                // element 33904712. Rows are ordered by tipo, then application, then element.
                sql = "select distinct"+
                      " fu.id_funcao as id_funcao,"+
                      " fu.nome as funcao,"+
                      " su.id_funcao as id_subfuncao,"+
                      " su.nome as subfuncao, "+
                      "\nr.id_recurso,"+
                      " r.nome as recurso, "+
                      "\nap.id_recurso  as id_aplicacao,"+
                      " ap.nome as aplicacao, "+
                      "\nd.id_despesa,"+
                      " d.nome as despesa, "+
                      "\n'tipica' as tipo, "+
                      "\nfh.id_regdespesa, "+
                      "\nfh.id_regfuncao, "+
                      "\nd.id_despesa as titulo_id_despesa, "+
                      "\nd.nome as titulo_despesa,"+
                      " fh.id_ficha"+
                      " from contabil_ficha_despesa fh "+
                      "\ninner join contabil_despesa d on d.id_regdespesa = fh.id_regdespesa and fh.id_exercicio = d.id_exercicio"+
                      "\ninner join contabil_funcao su on su.id_regfuncao = fh.id_regfuncao "+
                      "\ninner join contabil_funcao fu on fu.id_regfuncao = su.id_parente"+
                      "\ninner join contabil_recurso r on r.id_recurso = fh.id_recurso "+
                      "\ninner join contabil_recurso ap on ap.id_recurso = fh.id_aplicacao"+
                      "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO in "+ this.sqlOrgaos+
                      "\nand fu.id_funcao = '12'"+
                      "\nand (substring(fh.ID_APLICACAO , 3 , 1) in ('2')"+
                      "\n\t\tor substring(fh.ID_APLICACAO , 3 , 3) in ('312', '800', '900'))" +
                      "\nand substring(cast(su.id_funcao as varchar), 1, 3) in ('361', '362', '363', '364', '365', '366', '367', '368')"+

                      "\nunion " +
                      "\nselect distinct"+
                      " fu.id_funcao as id_funcao,"+
                      " fu.nome as funcao,"+
                      " su.id_funcao as id_subfuncao,"+
                      " su.nome as subfuncao, "+
                      "\nr.id_recurso,"+
                      " r.nome as recurso, "+
                      "\nap.id_recurso as id_aplicacao,"+
                      " ap.nome as aplicacao, "+
                      "\nd.id_despesa,"+
                      " d.nome as despesa, "+
                      "\n'atipica' as tipo, "+
                      "\nfh.id_regdespesa, "+
                      "\nfh.id_regfuncao, "+
                      "\nd.id_despesa as titulo_id_despesa, "+
                      "\nd.nome as titulo_despesa,"+
                      " fh.id_ficha"+
                      " from contabil_ficha_despesa fh "+
                      "\ninner join contabil_despesa d on d.id_regdespesa = fh.id_regdespesa and fh.id_exercicio = d.id_exercicio"+
                      "\ninner join contabil_funcao su on su.id_regfuncao = fh.id_regfuncao "+
                      "\ninner join contabil_funcao fu on fu.id_regfuncao = su.id_parente"+
                      "\ninner join contabil_recurso r on r.id_recurso = fh.id_recurso "+
                      "\ninner join contabil_recurso ap on ap.id_recurso = fh.id_aplicacao"+
                      "\nwhere fh.ID_EXERCICIO = "+Global.exercicio+" and fh.ID_ORGAO in "+ this.sqlOrgaos+
                      "\nand fu.id_funcao = '12'"+
                      "\nand (substring(fh.ID_APLICACAO , 3 , 1) in ('2')"+
                      "\n\t\tor substring(fh.ID_APLICACAO , 3 , 3) in ('312', '800', '900'))" +
                      "\nand substring(cast(su.id_funcao as varchar), 1, 3) in ('122', '128', '306')"+
                      "\nand SUBSTRING(d.ID_DESPESA FROM 3 FOR 2) NOT IN ('71', '73', '74')"+
                      "\nand SUBSTRING(d.ID_DESPESA FROM 1 FOR 8) <> '33904712'" +
                      "\norder by tipo, ap.id_recurso, d.id_despesa";
        EddyConnection c = null;
        try
        {
            // Opens a connection that the finally block closes; the queries themselves go through
            // acesso.
            c = acesso.novaTransacao();
            EddyDataSource.Query qry = acesso.newQuery( sql );
            // Running totals across all lines. Every map stores the totals as they stand after its
            // own amounts, so the last map in the list carries the grand totals.
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;
            double total4 = 0;
            double total5 = 0;
            // The bar runs from 0 to the number of listed fichas and moves one step per ficha,
            // whether or not the ficha yields a line.
            progress.setMaxProgress(qry.getRowCount());
            while(qry.next())
            {
                progress.setProgress(i++);
                tab = new HashMap(10);
                tab.put("funcao", qry.getString("ID_FUNCAO")+" - "+qry.getString("FUNCAO"));
                tab.put("tipo", qry.getString("TIPO").toUpperCase());
                tab.put("subfuncao", qry.getString("ID_SUBFUNCAO")+" - "+qry.getString("SUBFUNCAO"));                
                tab.put("recurso", qry.getString("ID_RECURSO")+" "+qry.getString("RECURSO"));
                tab.put("aplicacao", qry.getString("id_aplicacao")+" "+qry.getString("aplicacao"));
                tab.put("elemento", qry.getString("ID_DESPESA")+" "+qry.getString("DESPESA"));
                double valor1 = getPrevisao( qry.getString("ID_DESPESA"), true, qry.getString("ID_REGFUNCAO"), qry.getString("ID_RECURSO"),qry.getInt("ID_FICHA") );
                // Initial allocation of the ficha, taken from the journal with inicial true.
                valor1 = getDotacaoDiario(qry.getString("ID_DESPESA"),qry.getString("id_aplicacao"),qry.getString("ID_SUBFUNCAO"),qry.getInt("ID_FICHA"),true);
                total1 += valor1;
                tab.put("valor1", valor1);
                double valor2 = getPrevisao( qry.getString("ID_DESPESA"), false, qry.getString("ID_REGFUNCAO"), qry.getString("ID_RECURSO"),qry.getInt("ID_FICHA"));
                // Updated allocation of the same ficha, taken from the journal with inicial false.
                valor2 = getDotacaoDiario(qry.getString("ID_DESPESA"),qry.getString("id_aplicacao"),qry.getString("ID_SUBFUNCAO"),qry.getInt("ID_FICHA"),false);                
                total2 +=valor2;
                tab.put("valor2", valor2);
                tab.put("total1", total1);
                tab.put("total2", total2);

                // Sums the ficha's commitments of types EMO and EOA, grouped by the first 8
                // characters of the sub-element, so each group becomes one report line.
                String sqlConsulta =  "select sum(e.valor) as valor, substring( de.id_despesa, 1, 8) as despesa from contabil_empenho e \n"+
                        "inner join contabil_despesa de on de.id_regdespesa = e.id_subelemento and de.id_exercicio = e.id_exercicio"+
                                      " where e.id_ficha = "+qry.getInt("ID_FICHA")+"\n"+
                                      "and e.id_exercicio = "+Global.exercicio+"\n"+
                                      "and e.id_orgao in "+ this.sqlOrgaos+"\n"+
                        "and e.tipo_despesa in ('EMO', 'EOA')\n"+
                        "group by substring( de.id_despesa, 1, 8)";

               EddyDataSource.Query qryConsulta = acesso.newQuery( sqlConsulta );
               // No commitments: the ficha yields one line with zero commitment, liquidation and
               // payment and the totals unchanged.
               if(qryConsulta.getRowCount()==0){
                    // Character 2 of "recurso" is the third character of ID_RECURSO. If it is '1'
                    // and both allocations are zero, the ficha gives no line. An id shorter than
                    // three characters throws and ends the loop through the outer catch.
                    if(tab.get("recurso").toString().subSequence(2, 3).equals("1") && valor1==0 && valor2==0){
                        continue;
                    }
                    tab.put("funcao", qry.getString("ID_FUNCAO")+" - "+qry.getString("FUNCAO"));
                    tab.put("tipo", qry.getString("TIPO").toUpperCase());
                    tab.put("subfuncao", qry.getString("ID_SUBFUNCAO")+" - "+qry.getString("SUBFUNCAO"));
                    tab.put("recurso", qry.getString("ID_RECURSO")+" "+qry.getString("RECURSO"));
                    tab.put("aplicacao", qry.getString("ID_APLICACAO")+" "+qry.getString("APLICACAO"));
                    tab.put("elemento", qry.getString("ID_DESPESA")+" "+qry.getString("DESPESA"));
                    tab.put("titulo", qry.getString("ID_DESPESA")+" "+getNomeDespesa(qry.getString("ID_DESPESA")));
                    tab.put("valor3", 0.0);
                    tab.put("valor4", 0.0);
                    tab.put("valor5", 0.0);
                    tab.put("total3", total3);
                    tab.put("total4", total4);
                    tab.put("total5", total5);
                    lst.add( tab );
               }else{
               // Counts groups already emitted, so the allocations go only on the first line of
               // the ficha. For example, a ficha with allocation 1000 and two groups gives lines
               // with valor1 1000 and 0, and the report sums to 1000 rather than 2000.
               int cont = 0;
               while (qryConsulta.next()) {
                    tab = new HashMap(10);
                    if(cont==0){
                        tab.put("valor1", valor1);
                        tab.put("valor2", valor2);
                        cont++;
                    }else{
                        tab.put("valor1", 0.0);
                        tab.put("valor2", 0.0);
                    }
                    tab.put("total1", total1);
                    tab.put("total2", total2);
                    tab.put("funcao", qry.getString("ID_FUNCAO")+" - "+qry.getString("FUNCAO"));
                    tab.put("tipo", qry.getString("TIPO").toUpperCase());
                    tab.put("subfuncao", qry.getString("ID_SUBFUNCAO")+" - "+qry.getString("SUBFUNCAO"));
                    tab.put("recurso", qry.getString("ID_RECURSO")+" "+qry.getString("RECURSO"));
                    tab.put("aplicacao", qry.getString("ID_APLICACAO") + " " + qry.getString("APLICACAO"));
                    tab.put("elemento", qry.getString("ID_DESPESA") + " " + qry.getString("DESPESA"));
                    // The title comes from the group's 8-character element code and its name,
                    // looked up by getNomeDespesa.
                    tab.put("titulo",qryConsulta.getString("despesa")+" "+getNomeDespesa(qryConsulta.getString("despesa")));

                    // Committed amount of this group, taken straight from the grouped sum.
                    double valor3 = qryConsulta.getDouble("valor");

                    tab.put("valor3", valor3);
                    // Liquidated amount for the group's element within this ficha.
                    double valor4 = getLiquidada(qryConsulta.getString("despesa"), qry.getString("ID_REGFUNCAO"), qry.getString("ID_RECURSO"), qry.getInt("ID_FICHA"));
                    tab.put("valor4", valor4);
                    double valor5 = 0;
                    // Paid amount for the group, from the journal or the payment table according
                    // to diario.
                    if (diario){
                        valor5 = getPagaDiario(qryConsulta.getString("despesa"), qry.getString("ID_APLICACAO"), qry.getString("ID_SUBFUNCAO"), qry.getInt("ID_FICHA"));
                    } else {
                        valor5 = getPaga(qryConsulta.getString("despesa"), qry.getString("ID_REGFUNCAO"), qry.getString("ID_APLICACAO"));
                    }
                    tab.put("valor5", valor5);
                    // When the third character of the resource id is '1', all three execution
                    // amounts are cleared before they reach the totals, so those lines keep only
                    // their allocations.
                    if(tab.get("recurso").toString().subSequence(2, 3).equals("1")){
                        tab.put("valor3", 0.0);
                        valor3=0;
                        tab.put("valor4", 0.0);
                        valor4=0;
                        tab.put("valor5", 0.0);
                        valor5=0;
                    }
                    // Totals grow only after the clearing above. For example, committed 500 on a
                    // resource whose third character is '1' adds 0 to total3.
                    total3 += valor3;
                    total4 += valor4;
                    total5 += valor5;
                    tab.put("total3", total3);
                    tab.put("total4", total4);
                    tab.put("total5", total5);
                    // Lines from a resource whose third character is '1' with no allocations are
                    // dropped. Their amounts were already cleared, so the totals stay correct
                    // without them.
                    if(tab.get("recurso").toString().subSequence(2, 3).equals("1") && valor1==0 && valor2==0){
                        continue;
                    }
                    lst.add( tab );
                }
                }
            }

            return lst;                

        } catch(Exception ex){
            // The partial list is still returned, so the report is filled with whatever lines were
            // built before the error.
            ex.printStackTrace();
            return lst;
        } finally {
            try {
                // If the transaction could not be opened, c is null. The resulting exception is
                // caught and printed here.
                c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private double getEmpenhada(String id_despesa, String id_funcao, String id_recurso)
    {
        String sql;
        String condicao = "";
        String join_contabil_despesa = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND "+data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM e.DATA) <= 12";
            }
        }
        if (Global.exercicio >= 2017) {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) not in ('33904712') ";
            join_contabil_despesa = "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
        }
        sql = "select sum(E.VALOR) from CONTABIL_EMPENHO e"+
                "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" +
                join_contabil_despesa +
                "\ninner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO"+
                "\ninner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"+
                "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO"+
                "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA')" +
                "\nand E.ID_ORGAO in" + this.sqlOrgaos +
                "\nand E.ID_EXERCICIO = " + Global.exercicio +
                "\nand FH.ID_REGFUNCAO = " + id_funcao +
                "\nand SUBSTRING(DE.ID_DESPESA , 1 , 8) = " + Util.quotarStr(id_despesa) +
                "\nand FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + condicao;
        Vector qry = acesso.getVector( sql );
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble( lin[0] );
    }


    /**
     * Sums liquidations of commitments of types EMO, EOA, SEO and SOA whose sub-element starts
     * with id_despesa, limited to the period. id_despesa is expected to be an 8-character element
     * prefix.
     */
    private double getLiquidada(String id_despesa, String id_funcao, String id_recurso, int idFicha)
    {
        String sql;
        String condicao = "";
        String join_contabil_despesa = "";
        // Quarter filters are cumulative from January. mes1 1 keeps months 1-3, while 4, 7 and 10
        // keep months up to 6, 9 and 12. For example, mes1 7 covers January through September.
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        // From exercise 2017 on, fichas whose element starts with 33904712 are excluded, through
        // the extra join on the ficha's element.
        if (Global.exercicio >= 2017) {
            condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) NOT IN ('33904712') ";
            join_contabil_despesa = "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
        }
        sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l" +
                "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
                "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" +
                join_contabil_despesa +
                "\ninner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
                "\ninner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" +
                "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO" +
                "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                "\nand E.ID_ORGAO in " +this.sqlOrgaos +
                "\nand E.ID_EXERCICIO = " + Global.exercicio +
                "\nand FH.ID_REGFUNCAO = " + id_funcao +
                "\nand SUBSTRING(DE.ID_DESPESA , 1 , 8) = " + Util.quotarStr(id_despesa) +
                "\nand FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + condicao;
        // The query actually run matches liquidations by ficha number, element prefix, organ list,
        // exercise and period.
        sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l" +
                "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO" +
                "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" +
                join_contabil_despesa +
                "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO" +
                "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                "\nand E.ID_ORGAO in " +this.sqlOrgaos +
                "\nand SUBSTRING(DE.ID_DESPESA , 1 , 8) = " + Util.quotarStr(id_despesa) +
                "\nand E.ID_EXERCICIO = " + Global.exercicio +
                "\nand FH.ID_FICHA = " + idFicha + condicao;
        // An aggregate without GROUP BY always returns exactly one row, so get(0) exists even when
        // nothing matches.
        Vector qry = acesso.getVector( sql );
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble( lin[0] );

    }

    /**
     * Paid amount from the journal, computed as movements credited to account 622130400 minus
     * movements debited to it, for one ficha, application and element prefix within the period.
     */
    private double getPagaDiario(String idDespesa, String idAplicacao,String idSubfuncao, int idFicha) {
        double credito = 0;
        double debito = 0;
        String sql;
        String condicao = "";
        // idDespesa must have at least 8 characters, or substring throws. The application id and
        // subfunction code are inserted between quotes without quotarStr.
        String where_sql = "\n and d.id_aplicacao = '" + idAplicacao + "'"
                + "\nand d.id_despesa like '" + idDespesa.substring(0, 8) + "%'"
                + "\nand substring(su.ID_FUNCAO , 1 , 3 ) in ('" + idSubfuncao + "')";
        where_sql += "\n and d.id_ficha = " + idFicha;
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from d.DATA) <= 12";
            }
        }
        // From exercise 2017 on, the element prefix 33904712 is excluded here too.
        if (Global.exercicio >= 2017) {
            where_sql += "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) NOT IN ('33904712') ";
        }
        // Credits: journal lines whose credit account is 622130400, joined through the commitment
        // to its ficha.
        sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d"
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand d.ID_ORGAO in " + this.sqlOrgaos
                + "\nand d.ID_EXERCICIO = " + Global.exercicio
                + "\nand pc.ID_PLANO in ('622130400')"
                + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);

        // Debits: the same filters, with the account matched on the debit side.
        sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d"
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand d.ID_ORGAO in " + this.sqlOrgaos
                + "\nand d.ID_EXERCICIO = " + Global.exercicio
                + "\nand pd.ID_PLANO = '622130400'"
                + "\n" + condicao + where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);
        // For example, credits 1200 and debits 200 give 1000 paid.
        return credito - debito;
    }

    /**
     * Allocation from the journal: debits minus credits on the allocation accounts, for one ficha
     * within the period.
     */
    private double getDotacaoDiario(String idDespesa, String idAplicacao,String idSubfuncao, int idFicha, boolean inicial) {
        double credito = 0;
        double debito = 0;
        String sql;
        String condicao = "";
        String where_sql = "\n and d.id_aplicacao = '" + idAplicacao + "'"
                + "\nand de.id_despesa like '" + idDespesa.substring(0, 8) + "%'"
                + "\nand substring(su.ID_FUNCAO , 1 , 3 ) in ('" + idSubfuncao + "')";
        where_sql = "\n and d.id_ficha = " + idFicha;
        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " and extract(month from d.DATA) between 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from d.DATA) <= 12";
            }
        }
        // Updated allocation uses accounts starting with 5221 but not 52213; inicial narrows this
        // to accounts starting with 5221101.
        String contas = "\nand substring(pc.ID_PLANO, 1, 4) in ('5221') and substring(pc.ID_PLANO, 1, 5) not in ('52213')";
        if (inicial){
            contas = "\nand substring(pc.ID_PLANO, 1, 7) in ('5221101')";
        }
        // Credits on the chosen accounts, joined to the ficha directly through the journal line
        // rather than through a commitment.
        sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d"
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere d.ID_ORGAO in " +this.sqlOrgaos
                + "\nand d.ID_EXERCICIO = " + Global.exercicio
                + contas
                + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        credito = Util.extrairDouble(lin[0]);

        // Debits on the same accounts with the same filters.
        sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d"
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_DEVEDORA"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere d.ID_ORGAO in " +this.sqlOrgaos
                + "\nand d.ID_EXERCICIO = " + Global.exercicio
                + contas
                + "\n" + condicao + where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        debito = Util.extrairDouble(lin[0]);
        // The balance is debit minus credit, the reverse of getPagaDiario. For example, debits
        // 5000 and credits 800 give an allocation of 4800.
        return debito - credito;
    }

    /**
     * Paid amount from the payment table for commitments of types EMO, EOA, SEO and SOA, matched
     * by function record, application and 8-character element prefix within the period.
     */
    private double getPaga(String id_despesa, String id_funcao, String id_recurso)
    {
        String sql;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }
        }
        // Unlike the journal-based helper, this one neither filters by ficha nor applies the 2017
        // element exclusion.
        sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p" +
                "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO" +
                "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" +
                "\ninner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO" +
                "\ninner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" +
                "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO" +
                "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" +
                "\nand E.ID_ORGAO in " + this.sqlOrgaos +
                "\nand E.ID_EXERCICIO = " + Global.exercicio +
                "\nand FH.ID_REGFUNCAO = " + id_funcao +
                "\nand SUBSTRING(DE.ID_DESPESA , 1 , 8) = " + Util.quotarStr(id_despesa) +
                "\nand FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + condicao;
        Vector qry = acesso.getVector( sql );
        Object lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums the previsão rows of the ficha for the exercise and organ list. With inicial set, only
     * ESPECIE 'I' rows are summed.
     */
    private double getPrevisao(String id_despesa,boolean inicial, String id_funcao, String id_recurso,int idFicha)
    {
        String sql;

        String condicao = "";
        if (inicial){
            condicao += "and l.ESPECIE = 'I'";
        }
        sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_DESPESA L"+
                      "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "+
                      "\ninner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
                 "\nwhere l.ID_ORGAO in " + this.sqlOrgaos +
                      "\nand l.ID_EXERCICIO = " + Global.exercicio +
                      "\nand d.ID_DESPESA IN ('"+ id_despesa +"')" +
                      "\nand FH.ID_REGFUNCAO = " + id_funcao +
                      "\nand FH.ID_APLICACAO = " + Util.quotarStr(id_recurso) + condicao;
        sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_DESPESA L"+
                      "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "+
                      "\ninner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
                      "\nwhere l.ID_ORGAO in " + this.sqlOrgaos +
                      "\nand l.ID_EXERCICIO = " + Global.exercicio +
                      "\nand fh.id_ficha = "+idFicha+condicao;
        Vector qry = acesso.getVector( sql );
        Object	lin[] = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the name of the level-5 element whose first 8 characters equal idDespesa. Failing
     * that, it falls back to the level-4 element matching the first 6 characters, and returns ""
     * when neither exists or a query fails.
     */
    private String getNomeDespesa(String idDespesa)
    {
        String sql = "select nome from contabil_despesa d where d.id_exercicio = "+Global.exercicio+" and d.nivel = 5 and substring (d.id_despesa, 1, 8) = "+ Util.quotarStr(idDespesa);
        ResultSet qry = acesso.getQuery( sql );
        try
        {
            if ( qry.next() )
                return qry.getString("nome");
            else {
                // The fallback needs idDespesa to have at least 6 characters. A shorter code
                // throws, which the catch turns into "".
                sql = "select nome from contabil_despesa d where d.id_exercicio = "+Global.exercicio+" and d.nivel = 4 and substring (d.id_despesa, 1, 6) like "+ Util.quotarStr(idDespesa.subSequence(0, 6));
                qry = acesso.getQuery( sql );
                if ( qry.next() )
                    return qry.getString("nome");
                else
                    return "";
            }
        } catch(Exception ex){
            ex.printStackTrace();
            return "";
        }
    }
}
