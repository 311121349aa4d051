/*
 * Builds and shows or prints a per-resource availability report for a date range, using a compiled
 * JasperReports template. The constructor stores the connection, the view-or-print flag, the SQL
 * that lists resource codes and the two dates, and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs that SQL and, for each code, combines about twenty aggregate queries
 * into one Tabela bean. It then reads the organ's header data, fills the template and opens a
 * viewer or sends the report to the printer. vlRetencaoVinc is shared across rows, and the dialog
 * must still be open while getRelatorio runs, since exibirRelatorio disposes it only afterwards.
 */
package relatorio;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDisponibilidadeAplicacaoDesdobrado {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL run by getRelatorio; column 1 of each row is the resource code passed to every aggregate
     * query, and column 2 is a description shown beside it.
     */
    private String cmd = "";
    /**
     * True opens a JasperViewer window; false sends the filled report straight to the default
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * data1 and data2 are date strings handed to Util.parseSqlDate; together they form the
     * inclusive BETWEEN range of the period queries, and data2 alone is the cutoff of the
     * cumulative ones.
     */
    private String data1;
    private String data2;
    /**
     * Overwritten in the constructor with the year of data2, so queries filtering on
     * this.exercicio follow the report's end date, while those using Global.exercicio follow the
     * session year.
     */
    private int exercicio = Global.exercicio;
    /**
     * Running total of retention for rows whose code does not start with "01"; getRelatorio
     * credits it to the row whose text starts with "011100000".
     */
    private double vlRetencaoVinc = 0;

    public RptDisponibilidadeAplicacaoDesdobrado(Acesso a,Boolean visualizar,String sql, String data1, String data2) {
        this.acesso=a;
        this.ver_tela=visualizar;
        this.cmd=sql;
        this.data1 = data1;
        this.data2 = data2;
        // The year comes from data2 parsed in the database's date format, so an end date in 2014
        // gives 2014 even when data1 falls in an earlier year.
        this.exercicio = Util.getAno( Util.extrairDate(data2,Global.gAcesso.getSgbd()));

        // The dialog is shown before any query runs so it stays visible through getRelatorio's
        // loop; update with getGraphics paints it at once instead of waiting for the event thread.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio(){
        /* Setor responsavel */
        String setor = null;
        String estado = null;
        String orgao = null;
        // Reset before getRelatorio accumulates into it, so a second call on the same instance
        // does not add to the previous run's total.
        vlRetencaoVinc = 0;

        // All per-resource queries run here, before the header query and before the progress
        // dialog is closed.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Header values for the report: organ name, coat-of-arms image bytes, city and state.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if there is no row, the getString calls throw, the catch
            // logs the error and orgao, estado and brasao_bytes stay null while the report is
            // still built.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        ImageIcon brasao = new ImageIcon();
        // Without image bytes the icon stays empty and its image is passed as the logo parameter.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // Footer text, the user's name, a dash and the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome +" - ";
        usuario_data += Util.parseSqlToBrDate( new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // The dates appear as passed in, for example "... - 01/01/2014 À 31/03/2014".
        parametros.put("titulo","DISPONIBILIDADE POR APLICAÇÃO DESDOBRADA - " +this.data1 +" À "+this.data2);
        parametros.put("setor",setor);
        parametros.put("estado", estado);
        parametros.put("exercicio",String.valueOf(this.exercicio));
        parametros.put("data", "DATA: "+Util.hoje());

        JasperPrint impressao = null;
        //Blz.. Exibe relatorio
        progress.dispose();

        try {
            // Loaded from the classpath; the map keys above must match the template's parameter
            // names, and each Tabela is read through its getters as one detail row.
            InputStream input = this.getClass().getResourceAsStream("/rpt/disponibilidaderecurso_atual.jasper") ;
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (this.ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            progress.dispose();
            // Any failure in loading, filling, viewing or printing ends here with a generic
            // message, and the stack trace goes to standard error.
            JOptionPane.showMessageDialog(
                    null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }


    /**
     * Runs cmd and turns each result row into a Tabela, advancing the progress dialog per row,
     * then makes a second pass over the list to credit the accumulated retention. It needs the
     * dialog created by the constructor and adds to vlRetencaoVinc, which only exibirRelatorio
     * resets.
     */
    public List getRelatorio(){
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        
        // The maximum is the row count, and the progress index starts at 0, so the bar shows the
        // rows already completed.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;

        while(qry.next()){
             progress.setProgress(i);
             Tabela tab = new Tabela();
             // Code and description separated by a space; the "011100000" prefix test below is
             // made on this combined text.
             tab.setRecurso(qry.getString(1)+" "+qry.getString(2));
             //Todas as entradas
             double vl_anterior = getAnterior(qry.getString(1));
             double vl_deposito = getDeposito(qry.getString(1));
             double vl_retirada = getRetirada(qry.getString(1));
             // Bank balance: carried-over deposits plus period deposits minus period withdrawals,
             // for example 1000 + 500 - 200 = 1300.
             double vl_saldo        =  vl_anterior + vl_deposito - vl_retirada;
             tab.setValor1( vl_saldo );

             // Period payments on current-year commitments are subtracted from both the liquidated
             // and the committed totals below.
             double vl_pagamento = getPagamento(qry.getString(1));
             double vl_pagtoresto = getPagtoResto(qry.getString(1));

             //liquidada a pagar
             double vl_liquidada =  getLiquidada(qry.getString(1)) - vl_pagamento;
             // For example 800 liquidated minus 300 paid gives 500 still to pay.
             tab.setValor2( vl_liquidada );

             //empenhada a liquidar
             double vl_empenhada =  getEmpenhada(qry.getString(1)) - vl_pagamento;
             // The payments, not the liquidations, are subtracted here, so 1000 committed with 300
             // paid gives 700.
             tab.setValor3( vl_empenhada );

             //restos a pagar
             double vl_resto =  getResto(qry.getString(1)) - getCancelaResto(qry.getString(1), false) - vl_pagtoresto;
             // getCancelaResto already negates its sum, so a variation total of -50 comes back as
             // 50; for example 400 - 50 - 100 paid gives 250.
             tab.setValor6(vl_resto);

             //retençao
             double vlRetencao = getRetencao(qry.getString(1));
             tab.setVlRetencao(vlRetencao);

              //divida extraorcamentaria a pagar
             double dividaExtra = getDividaExtra(qry.getString(1), vl_pagamento);
             tab.setValor7(dividaExtra);

             //Restos a pagar processados
             double vl_restoProc = getRestoProc(qry.getString(1));
             // Cumulative up to data2 from journal postings, not limited to the period.
             tab.setVlRetosProc(vl_restoProc);

             //Disponibilidade a empenhar e liquidar (Antes do RCMS)
             double vlDispEmpResto = vl_saldo - (vl_empenhada + vl_resto + dividaExtra);
             if (!qry.getString(1).startsWith("01")) vlDispEmpResto -= vlRetencao;
             tab.setValor5(vlDispEmpResto);
             //Disponibilidade a liquidar e pagar (Antes do RCMS)
             double vlDispLiqResto = vl_saldo - (vl_liquidada + vl_restoProc + dividaExtra);
             if (!qry.getString(1).startsWith("01")) vlDispLiqResto -= vlRetencao;
             tab.setValor4(vlDispLiqResto);
             // These four values are stored only for display and do not enter either availability
             // figure.
             tab.setVlReservado(getReserva(qry.getString(1)));
             tab.setVlRcms(getVlRcms(qry.getString(1)));
             tab.setVlAtiva(getInterAtiva(qry.getString(1)));
             tab.setVlPassiva(getInterPassiva(qry.getString(1)));

             // Atualiza valor de retençao vinculada
             if (!qry.getString(1).startsWith("01")) vlRetencaoVinc += vlRetencao;

             // Zero on every row; only the single row matched in the loop below gets a non-zero
             // value.
             tab.setVlRetencaoVinc(0.0);

             lista.add(tab);
             i++;
        }
        //Atualiza valor de linha de vinculaçao
        for (Object l : lista) {
            Tabela t = (Tabela) l;
            if (t.getRecurso().startsWith("011100000")) {
                t.setVlRetencaoVinc(vlRetencaoVinc);
                t.setValor5(t.getValor5()+vlRetencaoVinc);
                t.setValor4(t.getValor4()+vlRetencaoVinc);
                break;
            }
        }
        return lista;
    }
    
    /**
     * Sum of EMO and EOA commitments dated in the period whose expense record carries this
     * application code, for this.exercicio.
     */
    public double getEmpenhada(String id) {
        String condicao = "";
        condicao = " AND E.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E " +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +
                     "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" "+
                     "AND E.ID_EXERCICIO = "+this.exercicio+" " +
                     "AND E.TIPO_DESPESA IN ('EMO', 'EOA')  AND FH.ID_APLICACAO = "+Util.quotarStr(id)+""+condicao;
        
        // getMatrizPura returns rows as Object arrays; a SUM without GROUP BY always yields
        // exactly one row, so index 0 exists, and a NULL sum when nothing matches is handed to
        // Util.extrairDouble as is.
        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sum of active (ATIVO 'S') reservation items dated in the period for expense records with
     * this application code, in this.exercicio.
     */
    public double getReserva(String id) {
        
        String sql = "SELECT SUM(I.VALOR)\n" +
                     "FROM CONTABIL_RESERVA2_ITEM I \n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = I.ID_FICHA AND FH.ID_ORGAO = I.ID_ORGAO AND FH.ID_EXERCICIO = I.ID_EXERCICIO\n" +
                     "WHERE I.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     "AND I.ID_EXERCICIO = "+this.exercicio+"\n"+
                     "AND I.ATIVO = 'S' \n"+
                     "AND FH.ID_APLICACAO = "+Util.quotarStr(id) + "\n"+ 
                     "AND I.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
                    

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sum of variations on EMR commitments for this application code, from any exercise up to
     * Global.exercicio, dated in the period, returned negated. With pag true, the added inner join
     * to payments keeps only commitments that have payment rows.
     */
    public double getCancelaResto(String id, boolean pag) {
        // Pasted verbatim as the first WHERE condition of the query.
        String whereSql = Global.condVariacao;
        String condicao = "";
        condicao = " AND V.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(V.VALOR) * -1  \n" +
                     "FROM CONTABIL_VARIACAO V \n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO \n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"+
                     "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                     "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO ";
        if (pag) sql +=  "\n inner join contabil_pagamento pg on pg.id_regempenho=e.id_regempenho ";
                      // The WHERE clause is appended after the optional join so that the join
                      // always precedes it.
                      sql += "\nWHERE  "+whereSql+
                     "\nAND V.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
                     "\nAND V.ID_EXERCICIO <= "+Global.exercicio+
                     "\nAND E.TIPO_DESPESA = 'EMR' "+
                     "\nAND FH.ID_APLICACAO = "+Util.quotarStr(id)+""+condicao;

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sum of winning supplier item values on requisitions not excluded, with no purchase linked to
     * the item, dated in the period and charged to expense records with this application code.
     */
    private double getVlRcms(String id) {

        String sql = "select SUM(RFI.VALOR) from RCMS R \n" +
                    "left join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_EXERCICIO = R.ID_EXERCICIO and RFI.ID_ORGAO = R.ID_ORGAO\n"+
                    "left join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = R.ID_FICHA and FH.ID_ORGAO = R.ID_ORGAO and FH.ID_EXERCICIO = R.ID_EXERCICIO\n"+
                    "where RFI.VENCEDOR = 'S' \n"+
                    "and RFI.ID_COMPRA is NULL\n"+
                    "and R.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and R.EXCLUIDA = 'N'\n" +
                    "and (select count(*) from COMPRA C \n"+
                    "inner join RCMS rr on rr.id_rcms = c.id_rcms and rr.id_orgao = c.id_orgao and c.id_exercicio = rr.id_exercicio\n"+
                    "where C.ID_RCMS = R.ID_RCMS \n"+
                    "and C.ID_EXERCICIO = R.ID_EXERCICIO \n"+
                    "and C.ID_ORGAO = R.ID_ORGAO\n"+
                    "and R.BAIXA = 'S'\n"+
                    "and C.EXCLUIDA = 'N') = 0\n" +
                    "and FH.ID_APLICACAO = "+Util.quotarStr(id)+"\n" +
                    "and R.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" and "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

     /**
      * Sum of liquidations dated in the period for EMO, EOA, SEO and SOA commitments of
      * this.exercicio with this application code.
      */
     public double getLiquidada(String id) {
         String condicao = "";
         condicao = " AND L.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L " +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO " +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +
                     "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" " +
                     "AND E.ID_EXERCICIO = "+this.exercicio+" " +
                     "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')  AND FH.ID_APLICACAO = "+Util.quotarStr(id)+""+condicao;

        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Opening journal postings (type ABE) of Global.exercicio whose history equals one of the four
     * exact texts, each of which also matches the '%RESTO%' pattern. There is no date filter, so
     * the result is the whole opening amount whatever the period.
     */
    public double getResto(String id) {

        String sql = "select sum(cd.valor)\n" +
                     "from contabil_diario cd \n" +
                     "where (cd.id_exercicio = "+Global.exercicio+") \n" +
                     "and (cd.id_orgao = "+Util.quotarStr(Global.Orgao.id)+")\n" +
                     "and (cd.historico like '%RESTO%') \n" +
                     "and (cd.tipo in ('ABE')) \n" +
                     "and (cd.historico in ('TRANSF. RESTOS A PAGAR PROCESSADOS A PAGAR', \n"+
                     "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS A LIQUIDAR', \n"+
                     "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS LIQUIDADOS A PAGAR',\n"+
                     "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS EM LIQUIDAÇÃO'))\n" +
                     "AND (cd.ID_APLICACAO = "+Util.quotarStr(id)+")";

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Credit minus debit of journal postings up to data2 on accounts whose plan code starts with
     * either listed prefix, matching the first nine characters of the posting's application code
     * against the trimmed id. For example 900 credited and 400 debited gives 500.
     */
    public double getRestoProc(String id){

        String sql = "select (credito-debito) as total from (\n"+
                     "select \n" +
                     "(SELECT coalesce(sum(cd.valor),0) as credito \n" +
                     "from contabil_diario cd\n" +
                     "inner join contabil_plano_conta cred on cred.id_regplano=cd.id_credora\n" +
                     "where cd.id_exercicio = "+Global.exercicio+"\n" +
                     "and cd.id_orgao = '"+Global.Orgao.id+"'\n" +
                     "and cd.data <= "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
                     "and substring(cred.id_plano, 1, 7) in ('8962202', '8962101')\n" +                    
                     "and substring(cd.id_aplicacao,1,9) = "+Util.quotarStr(id.trim())+") as credito,\n" +
                     "(SELECT coalesce(sum(cd.valor),0) as debito \n" +
                     "from contabil_diario cd\n" +
                     "inner join contabil_plano_conta deb on deb.id_regplano=cd.id_devedora\n" +
                     "where cd.id_exercicio = "+Global.exercicio+"\n" +
                     "and cd.id_orgao = '"+Global.Orgao.id+"'\n" +
                     "and cd.[data] <= "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+"\n" +
                     "and substring(deb.id_plano, 1, 7) in ('8962202', '8962101')\n" +
                     "and substring(cd.id_aplicacao,1,9) = "+Util.quotarStr(id.trim())+") as debito\n" +
                     "from contabil_parametro cp\n" +
                     "where cp.id_orgao = '"+Global.Orgao.id+"'\n" +
                     "and cp.id_exercicio = "+Global.exercicio+") a ";

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        double valor =  Util.extrairDouble(lin[0]);
        return valor;
    }

    /**
     * Sum of payments dated in the period on EMO, EOA, SEO and SOA commitments of this.exercicio
     * with this application code; the three-argument overload serves getDividaExtra instead.
     */
    public double getPagamento(String id) {
        String condicao = "";
        condicao = " AND P.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P " +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO " +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +
                     "WHERE P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" " +
                     "AND P.ID_EXERCICIO = "+this.exercicio+" " +
                     "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')  AND FH.ID_APLICACAO = "+Util.quotarStr(id)+""+condicao;
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Open retentions: extra-budget commitments up to data2 on records whose plan code starts with
     * either listed prefix, each tied to an origin commitment with this application code. For
     * each, VL_EMPENHO sums its EME and EEA values, and VL_PAGO sums payments up to data2. Only
     * rows where VL_EMPENHO - VL_PAGO > 0 are grouped and summed, so 100 retained and 60 paid adds
     * 40, while one fully paid is dropped. Only 'EME' rows pass both TIPO_DESPESA conditions.
     */
    public double getRetencao(String id) {
         String sql = "select sum(valor) from (\n" +
                     "SELECT DATAEMP, ORIGEM, EXERCICIO_ORIG, sum(VL_EMPENHO-VL_PAGO) AS VALOR FROM (\n"+
                     "SELECT DATAEMP, ORIGEM, EXERCICIO_ORIG,\n"+
                     "(select COALESCE(sum(P.VALOR),0)\n" +
                     "from CONTABIL_PAGAMENTO P\n" +
                     "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "where E.ID_EMPENHO = IDEMPENHO\n" +
                     "and E.ID_EXERCICIO = IDEXERCICIO\n" +
                     "and E.ID_ORGAO = '"+Global.Orgao.id+"'\n" +
                     "and E.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') and P.DATA <= "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+") AS VL_PAGO, \n" +
                     "(select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = IDEMPENHO\n"+
                     " and ID_EXERCICIO = IDEXERCICIO\n"+
                     " and ID_ORGAO = '"+Global.Orgao.id+"' and TIPO_DESPESA in ('EME', 'EEA')) AS VL_EMPENHO FROM (\n" +
                     "SELECT e.DATA AS DATAEMP, ee.ID_EMPENHO AS ORIGEM, ee.ID_EXERCICIO AS EXERCICIO_ORIG, \n"+
                     "e.ID_EMPENHO AS IDEMPENHO, e.ID_EXERCICIO AS IDEXERCICIO\n" +
                     "FROM contabil_empenho e \n" +
                     "INNER JOIN CONTABIL_FICHA_EXTRA ex ON ex.ID_EXTRA = e.ID_EXTRA AND ex.ID_EXERCICIO = e.ID_EXERCICIO AND ex.ID_ORGAO = e.ID_ORGAO\n" +
                     "INNER JOIN contabil_plano_conta pc ON pc.ID_REGPLANO = ex.ID_REGPLANO AND pc.ID_EXERCICIO = ex.ID_EXERCICIO\n" +
                     "LEFT  JOIN contabil_empenho eo ON eo.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA AND eo.ID_EXERCICIO = e.ID_EXERCICIO AND eo.ID_ORGAO = e.ID_ORGAO\n"+
                     "LEFT  JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                     "LEFT  JOIN CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA\n" +
                     "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = EE.ID_FICHA AND FD.ID_ORGAO = EE.ID_ORGAO AND FD.ID_EXERCICIO = EE.ID_EXERCICIO\n" +
                     "WHERE e.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "AND e.ID_ORGAO = '"+Global.Orgao.id+"'\n" +
                     "AND (substring(pc.ID_PLANO , 1 , 7)  = '2188101' OR  substring(pc.ID_PLANO , 1 , 7) = '2188201')\n" +
                     "AND E.TIPO_DESPESA IN ('EME', 'EEA') \n"+
                     "AND E.DATA <= "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd())+" \n"+
                     "AND e.TIPO_DESPESA = 'EME' \n"+
                     "AND ee.ID_EMPENHO IS NOT NULL\n"+
                     "and fd.id_aplicacao = "+Util.quotarStr(id)+" ) a ) b\n"+
                     "WHERE (VL_EMPENHO-VL_PAGO) > 0\n"+
                     "GROUP BY DATAEMP, ORIGEM, EXERCICIO_ORIG\n"+
                     ") c";

      double valor = 0;
      Vector qry = this.acesso.getMatrizPura(sql);
      // Defaults to 0 if the driver returns no row at all.
      if (qry.size() > 0){
          Object[] lin = (Object[]) qry.get(0);
          valor =  Util.extrairDouble(lin[0]);
      }
           return valor;
    }

    /**
     * Payments dated in the period on earlier-year commitments (E.ID_EXERCICIO below
     * Global.exercicio) of types EMR, ERA, SER and SRA; the per-commitment grouping is summed
     * again, so the total equals a plain sum.
     */
    public double getPagtoResto(String id) {
        String condicao = "";
        condicao = " AND P.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        String sql = "SELECT sum(valor) from (  \nSELECT  e.id_regempenho as idEmpenho, SUM(P.VALOR) as valor \n" +
                     "FROM CONTABIL_PAGAMENTO P \n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                     "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
                     " AND E.ID_EXERCICIO < "+Global.exercicio+"\n"+
                     " AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') \n" +
                     " AND FH.ID_APLICACAO = "+Util.quotarStr(id)+""+condicao+"\n"+
                     "group by e.id_regempenho) a \n";

        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Deposits flagged as carried-over transfers (TRANSF_ANTERIOR 'S') into non-cash accounts of
     * this resource in this.exercicio, with no date filter; unlike the expense queries, this one
     * matches the account's ID_RECURSO.
     */
    private double getAnterior(String id) {
        String condicao = "";
        condicao = "AND M.ID_EXERCICIO = "+this.exercicio;
        
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M " +
                    "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO " +
                    "WHERE  M.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" " +
                    "AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'S' AND C.CAIXA = 'N'  AND C.ID_RECURSO = "+Util.quotarStr(id)+" "+condicao;
        
         Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Period deposits (ESPECIE 'D') into non-cash accounts of the resource, excluding the
     * carried-over entries counted by getAnterior.
     */
    private double getDeposito(String id) {
         String condicao = "";
        condicao = " AND M.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M " +
                     "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO " +
                     "WHERE M.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" " +
                     "AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D'  AND C.ID_RECURSO = "+Util.quotarStr(id)+" "+condicao;
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Period withdrawals (ESPECIE 'R') from non-cash accounts of the resource, under the same
     * exclusions as getDeposito.
     */
    private double getRetirada(String id) {
         String condicao = "";
        condicao = " AND M.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M " +
                    "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO " +
                    "WHERE  M.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" " +
                    "AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R'  AND C.ID_RECURSO = "+Util.quotarStr(id)+" "+condicao;
        
         Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * For each extra-budget record (TIPO_FICHA 'E') of this resource in this.exercicio, it
     * computes the previous value plus receipts minus cancellations and payments, all up to data2,
     * and sums the results. For example 100 + 50 - (10 + 30) = 110. The plan-code prefix depends
     * on whether Global.exercicio is before 2013.
     */
    public double getDividaExtra(String id, double vl_pagamento){
        String where_sql;
        if (Global.exercicio < 2013)
            where_sql = "\nAND P.ID_PLANO LIKE '211%'";
        else
            where_sql = "\nAND P.ID_PLANO LIKE '218%'";

        String sql = "SELECT FH.ID_EXTRA, FH.VL_ANTERIOR, FH.ID_ORGAO, FH.ID_TITULO\n" +
                    "FROM CONTABIL_FICHA_EXTRA FH\n" +
                    "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_RECURSO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" +
                    "WHERE FH.TIPO_FICHA = 'E' AND FH.ID_EXERCICIO = "+this.exercicio+"\n" +
                    "AND FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+                  
                    "AND R.ID_RECURSO = "+Util.quotarStr(id)+where_sql+"\n"+
                    "ORDER BY FH.ID_ORGAO, FH.ID_EXTRA";
        
        double saldo = 0, vl_cancelado, vl_pago, vl_receita;
        Vector qry = this.acesso.getVector(sql);
        // Column 4 of each row, the title, selects which query variant getCancelado and
        // getPagamento run.
        for(int i = 0; i < qry.size(); i++){
            Object[] itm = (Object[]) qry.get(i) ;
            vl_cancelado = getCancelado(Util.extrairStr(itm[0]), 1, Util.extrairInteiro(itm[3]));
            vl_pago = getPagamento(Util.extrairStr(itm[0]), 0, Util.extrairInteiro(itm[3]));
            vl_receita = getReceita(Util.extrairStr(itm[0]), 1);

            saldo += Util.extrairDouble(itm[1]) + vl_receita - (vl_cancelado + vl_pago);
        }
        return saldo;
    }

     /**
      * Cumulative payments up to data2 in this.exercicio on commitments of one extra-budget
      * record: a title of 1 selects EMR, SER and SRA commitments, and any other value selects EME,
      * SEE, EEA and SEA commitments on TIPO_FICHA 'E'. idFicha is inserted unquoted, so it must be
      * numeric text.
      */
     public double getPagamento(String idFicha, int status, int titulo) {
        String sql = "";
        // Definindo a data do filtro
        String condicao = "";
        condicao = " AND P.DATA <= "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        if (titulo == 1){
            sql = "SELECT SUM(P.VALOR) " +
                    "FROM CONTABIL_EMPENHO E " +
                    "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                    "WHERE P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" " +
                    "AND P.ID_EXERCICIO = "+this.exercicio+" " +
                    "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND E.ID_EXTRA = "+idFicha+""+condicao;
        }else{
            sql = "SELECT SUM(P.VALOR) " +
                    "FROM CONTABIL_EMPENHO E " +
                    "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                    "WHERE E.TIPO_FICHA = 'E' AND P.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" " +
                    "AND P.ID_EXERCICIO = "+this.exercicio+" " +
                    "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND E.ID_EXTRA = "+idFicha+""+condicao;
        }
        Vector qry = this.acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

     /**
      * Receipts of types REE and REA on the extra-budget record, up to data2 in this.exercicio;
      * idFicha is inserted unquoted.
      */
     public double getReceita(String idFicha, int status) {
        String sql = "";
        // Definindo a data do filtro
        String condicao = "";
        condicao = " AND DATA <= "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        sql = "SELECT SUM(VALOR) " +
                "FROM CONTABIL_LANCTO_RECEITA " +
                "WHERE TIPO IN ('REE', 'REA') AND " +
                "TIPO_FICHA = 'E' AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND ID_EXERCICIO = "+this.exercicio+" " +
                "AND ID_EXTRA = "+idFicha+""+condicao;

        Vector qry = this.acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Transfers into this organ from a different organ, dated in the period in Global.exercicio,
     * counted when the destination account belongs to this resource.
     */
    private double getInterAtiva(String id) {
         String condicao = " AND M.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        
        String sql = "SELECT SUM(M.VALOR)\n" +
                     "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                     "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n" +
                     "WHERE M.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                     "AND M.ID_DESTINO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                     "AND M.ID_ORIGEM <> "+Util.quotarStr(Global.Orgao.id)+"\n" +
                     "AND M.ID_EXERCICIO = "+Global.exercicio+" AND C.ID_RECURSO = "+Util.quotarStr(id)+" "+condicao;
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Transfers from this organ to a different organ, counted when the source account belongs to
     * this resource; this is the mirror of getInterAtiva.
     */
    private double getInterPassiva(String id) {
         String condicao = " AND M.DATA BETWEEN "+Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd())+" AND "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
         
         String sql = "SELECT SUM(M.VALOR)\n" +
                      "FROM CONTABIL_TRANSF_BANCARIA M\n" +
                      "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n" +
                      "WHERE M.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                      "AND M.ID_ORIGEM = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                      "AND M.ID_DESTINO <> "+Util.quotarStr(Global.Orgao.id)+"\n" +
                      "AND M.ID_EXERCICIO = "+Global.exercicio+" AND C.ID_RECURSO = "+Util.quotarStr(id)+" "+condicao;
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Cancellations on an extra-budget record up to data2 in this.exercicio. A title of 1 applies
     * Global.condVariacao with the event and plan joins and negates the sum, while any other value
     * returns the plain sum of TIPO_FICHA 'E' variations.
     */
    public double getCancelado(String idFicha, int status, int id_titulo) {
        String sql = "";
        String whereSql = Global.condVariacao;
        
        // Definindo a data do filtro
        String condicao = "";
        condicao = " AND DATA <= "+Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        if (id_titulo == 1){
            sql = "SELECT SUM(V.VALOR) * -1 \n"+
                  "FROM CONTABIL_VARIACAO V \n"+
                  "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                  "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                  "WHERE "+whereSql+
                  "\nAND V.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\nAND V.ID_EXERCICIO = "+this.exercicio+""+condicao+"\nAND ID_EXTRA = "+idFicha;
        }
        else{
            sql = "SELECT SUM(VALOR) " +
                    "FROM CONTABIL_VARIACAO WHERE TIPO_FICHA = 'E'\n" +
                    "AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND ID_EXERCICIO = "+this.exercicio+"\n" +
                    "AND ID_EXTRA = "+idFicha+""+condicao;
        }

        Vector qry = this.acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Row bean for the report; JRBeanCollectionDataSource reads its fields through these getters,
     * so renaming a getter breaks the matching template field. It is an inner class, so instances
     * are created through an outer instance, as in getRelatorio.
     */
    public class Tabela {
        /**
         * Code and description joined by a space, as built in getRelatorio.
         */
        private String recurso;
        /**
         * valor1 holds the bank balance, valor2 liquidated-to-pay, valor3 committed-to-liquidate,
         * valor4 and valor5 the two availability figures, valor6 remainders and valor7 the
         * extra-budget debt.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;
        private double valor7;
        private double vlReservado;
        private double vlRcms;
        private double vlRetencao;
        /**
         * Zero except on the "011100000" row, which receives the accumulated retention.
         */
        private double vlRetencaoVinc;
        private double vlRetosProc;
        private double vlAtiva;
        private double vlPassiva;
        

        public double getVlReservado() {
            return vlReservado;
        }

        public void setVlReservado(double vlReservado) {
            this.vlReservado = vlReservado;
        }
        
        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }
        
        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public double getVlRcms() {
            return vlRcms;
        }

        public void setVlRcms(double vlRcms) {
            this.vlRcms = vlRcms;
        }

        public double getVlRetencao() {
            return vlRetencao;
        }

        public void setVlRetencao(double vlRetencao) {
            this.vlRetencao = vlRetencao;
        }

        /**
         * Non-zero on at most one row per report.
         */
        public double getVlRetencaoVinc() {
            return vlRetencaoVinc;
        }

        public void setVlRetencaoVinc(double vlRetencaoVinc) {
            this.vlRetencaoVinc = vlRetencaoVinc;
        }

        /**
         * Holds the cumulative figure from getRestoProc.
         */
        public double getVlRetosProc() {
            return vlRetosProc;
        }

        public void setVlRetosProc(double vlRetosProc) {
            this.vlRetosProc = vlRetosProc;
        }

        /**
         * Inbound and outbound transfer totals from getInterAtiva and getInterPassiva, shown only
         * for reference.
         */
        public double getVlAtiva() {
            return vlAtiva;
        }

        public void setVlAtiva(double vlAtiva) {
            this.vlAtiva = vlAtiva;
        }

        public double getVlPassiva() {
            return vlPassiva;
        }

        public void setVlPassiva(double vlPassiva) {
            this.vlPassiva = vlPassiva;
        }
    }
}
