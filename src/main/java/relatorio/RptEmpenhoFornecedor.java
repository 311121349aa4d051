/*
 * Builds a JasperReports listing from the rows of a caller-supplied SQL query, then shows it in a
 * viewer or sends it to the printer. A constructor stores the query, date bounds and report
 * variant, opens a progress dialog and chooses the quoted type-code lists from its tipo argument.
 * exibirRelatorio first calls getRelatorio, which turns each row into a Tabela or TabelaRecurso
 * bean whose amounts come from the getEmpenhado, getLiquidado, getPago, getAnulado and
 * getValorAnulado queries. It then adds header and signature parameters and fills one of three
 * compiled report files. setUnicoFornecedor must be called before exibirRelatorio, because both
 * getRelatorio and the header parameters read that flag.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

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

public class RptEmpenhoFornecedor {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL run by getRelatorio through getMatrizPura. Each row is read by column position (0 to
     * 19), so the select list must keep the column order that getRelatorio indexes for the chosen
     * modelo.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Quoted, comma-separated code lists pasted inside IN (...) clauses. getEmpenhado and
     * getAnulado compare sql_empe with the exact literal "'EMO', 'EOA'" to choose their branch, so
     * the text set in the constructors must match that literal character for character.
     */
    private String sql_tipo = "";
    private String sql_empe = "";
    private Boolean ver_tela = true;
    /**
     * data1 and data2 are concatenated into the SQL without quoting, so callers must pass them
     * already written as SQL date literals. data1 is used only as the lower bound in
     * getEmpenhado's first branch. data2 is the upper bound in every amount query.
     */
    private String data1;
    private String data2;
    private String nomeFornecedor;
    /**
     * Selects the report file and the bean type. 0 uses empenhofornecedorcont.jasper, 1 uses
     * empenhofornecedor.jasper and any other value uses empenhoanaliticorecurso.jasper. In
     * getRelatorio only the value 2 builds TabelaRecurso beans.
     */
    private int modelo;
    /**
     * Defaults to false and changes only through setUnicoFornecedor.
     */
    private boolean unicoFornecedor;

    /**
     * Maps fornContinuo true to modelo 0 and false to modelo 1, so this constructor never selects
     * the modelo 2 bean path.
     */
    public RptEmpenhoFornecedor(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String data1, String data2, boolean fornContinuo) {
       
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.data1 = data1;
        this.data2 = data2;
        

        // The dialog is shown before any data is loaded. The explicit update call paints it right
        // away so its label is visible while the queries in getRelatorio run.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");        
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // A null tipo throws here. Any value other than "EMO" gets the R code lists.
        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
            sql_empe = "'EMO', 'EOA'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
            sql_empe = "'EMR', 'ERA'";
        }
        
        if(fornContinuo == true)
            this.modelo = 0;
        else
            this.modelo = 1;

    }
    
    /**
     * Same setup as the other constructor, but it takes modelo directly, which is the only way to
     * reach modelo 2 or any other value.
     */
    public RptEmpenhoFornecedor(Dialog dlg, Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String data1, String data2, int modelo) {
       
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.data1 = data1;
        this.data2 = data2;
        

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");        
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        if (tipo.equals("EMO")) {
            sql_tipo = "'EMO', 'EOA', 'SEO', 'SOA'";
            sql_empe = "'EMO', 'EOA'";
        } else {
            sql_tipo = "'EMR', 'ERA', 'SER', 'SRA'";
            sql_empe = "'EMR', 'ERA'";
        }
        
        this.modelo = modelo;
    }

    /**
     * Collects header data for the organ set in Global.Orgao, signature names for the current
     * exercise, and the bean list. It then fills and displays or prints the chosen compiled
     * report.
     */
    public void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // The rows are processed first, so the progress bar advances before the header queries
        // run.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // Only the first row is read. If there is no row or a column fails, the exception is
        // logged and the header values stay null, but the report is still filled.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no stored image, the no-argument ImageIcon has no image, so the "logo" parameter is
        // null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // The map keys must match the parameter names declared in the .jasper files. secretaria
        // and setor are never assigned here, so those parameters are always null.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        
        // For a single supplier, the name goes into the header and mostrarNome is false.
        // nomeFornecedor holds whatever getRelatorio last assigned, which is the column 19 value
        // of the final row processed when modelo is 2.
        if(unicoFornecedor){
            parametros.put("nomeFornecedor", nomeFornecedor);
            parametros.put("mostrarNome", false);
        }else{
            parametros.put("nomeFornecedor", "");
            parametros.put("mostrarNome", true);
        }

        sql = "SELECT TESOUREIRO, CARGO_TESOUREIRO, ASSINATURA2, CARGO_ASSINA2, \n" +
           "ASSINATURA3, CARGO_ASSINA3, RESP_PROCESS, CARGO_RESP_PROCESS, CONTADOR, CARGO_CONTADOR "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // If the signature query finds no row, the exception skips all eight signature parameters,
        // and the report is filled without them.
        try{
            
            ResultSet qry_as = acesso.getQuery(sql);
            qry_as.next();
            String nomeTesoureiro = qry_as.getString("TESOUREIRO");
            String cargoTesoureiro = qry_as.getString("CARGO_TESOUREIRO");
            String assina2 = qry_as.getString("ASSINATURA2");
            String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
            String contador = qry_as.getString("CONTADOR");
            String cargo_contador = qry_as.getString("CARGO_CONTADOR");
            String nomeRespProcess = qry_as.getString("RESP_PROCESS");
            String cargoRespProcess = qry_as.getString("CARGO_RESP_PROCESS");
            
                      
            parametros.put("nomeTesoureiro", nomeTesoureiro);
            parametros.put("cargoTesoureiro", cargoTesoureiro);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador", contador);
            parametros.put("cargoContador", cargo_contador);
            parametros.put("nomeRespProcess", nomeRespProcess);
            parametros.put("cargoRespProcess", cargoRespProcess);
        }catch(Exception e){
            System.out.println("Falha ao obter orgao. " +e);
        }

        JasperPrint impressao = null;

        try {

            InputStream input;

            // Example: with modelo 2 the third branch runs and loads
            // empenhoanaliticorecurso.jasper. Any modelo outside 0 and 1 lands there as well.
            if (modelo == 1) {
                input = this.getClass().getResourceAsStream("/rpt/empenhofornecedor.jasper");
            } else if(modelo == 0){
                input = this.getClass().getResourceAsStream("/rpt/empenhofornecedorcont.jasper");
            }else {
                input = this.getClass().getResourceAsStream("/rpt/empenhoanaliticorecurso.jasper");
            }
           
            // Any exception from loading, filling, viewing or printing ends in the error dialog
            // and a console message.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The viewer is built with isExitOnClose false, so closing it leaves the application
            // running. Printing passes false for the print dialog, so the report goes straight to
            // the default printer.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
            progress.dispose();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /**
     * Runs cmd and converts each row into a bean, updating the progress bar per row. For modelo 2,
     * rows whose computed valor is not positive are dropped. For every other modelo, each row is
     * kept.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // The maximum is size minus 1, so the last index reaches it exactly. An empty result sets
        // it to -1, and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
       
        for (int i = 0; i < qry.size(); i++) {
           
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            
            if (modelo != 2) {
                Tabela tab = new Tabela();
                // Column 0 is the date, column 1 the empenho id, and column 9 an optional number.
                // When column 9 is positive, the two are joined with "/". Otherwise only the
                // padded id is shown.
                tab.setData(Util.parseSqlToBrDate(itm[0]));

                if (Util.extrairInteiro(itm[9]) > 0) {
                    tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[9]));
                } else {
                    tab.setId_empenho(Util.formatar("0000", itm[1]));
                }

                tab.setId_ficha(Util.extrairInteiro(itm[10]));
                tab.setDocumento(Util.extrairStr(itm[11]));                
                // Modelo 1 keeps the full text of column 3. Other modelos keep only the text
                // before the first space.
                tab.setFornecedor(modelo == 1 ? Util.extrairStr(itm[3]) : Util.extrairStr(itm[3]).split(" ")[0]);
                // The despesa text comes from column 18 for modelo 0 and from column 4 otherwise,
                // so both columns must exist in the query for the modelo in use.
                if (modelo == 0)
                    tab.setDespesa(Util.extrairStr(itm[18]));
                else
                    tab.setDespesa(Util.extrairStr(itm[4]));
                tab.setId_recurso(Util.extrairStr(itm[5]));
                tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[6])));

                double vl_empenhado = 0;
                double vl_liquidado = 0;
                double vl_pago = 0;
                                
                // Rows whose type code in column 13 is EOA or ERA take the anulled branch. Only
                // empenhado is filled, from getAnulado, and liquidado and pago stay 0. All other
                // rows run three queries each.
                if (!Util.extrairStr(itm[13]).equals("EOA") && !Util.extrairStr(itm[13]).equals("ERA")) {
                   
                    vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[12]), Util.extrairStr(itm[13]));
                    vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[12]), Util.extrairStr(itm[13]));
                    vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[12]), Util.extrairStr(itm[13]));
                } else {
                    
                    // The date in column 0 is converted for the current database with
                    // Global.gAcesso.getSgbd(), because getAnulado compares it with DATA using
                    // equality.
                    vl_empenhado = getAnulado(Util.extrairInteiro(itm[1]),Util.extrairInteiro( itm[12]), Util.parseSqlDate(itm[0], Global.gAcesso.getSgbd()), Util.extrairInteiro(itm[8]));
                }
                
                tab.setEmpenhado(vl_empenhado);
                tab.setLiquidado(vl_liquidado);
                tab.setPago(vl_pago);

                // Example: empenhado 1000 and pago 400 give divida 600. For EOA or ERA rows, pago
                // is 0, so divida equals the anulled amount.
                double vl_divida = vl_empenhado - vl_pago;
                tab.setDivida(vl_divida);
                                              
                lista.add(tab);

            } else {
                                
                // Modelo 2 path: one bean per row with resource, project and function text, a
                // single value and a barcode.
                TabelaRecurso tab = new TabelaRecurso();
                tab.setData(Util.parseSqlToBrDate(itm[0]));

                if (Util.extrairInteiro(itm[9]) > 0) {
                    tab.setEmpenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[9]));
                } else {
                    tab.setEmpenho(Util.formatar("0000", itm[1]));
                }

                tab.setId_ficha(Util.extrairStr(itm[10]));
                tab.setDocumento(Util.extrairStr(itm[11]));
                tab.setFornecedor(modelo == 1 ? Util.extrairStr(itm[3]) : Util.extrairStr(itm[3]).split(" ")[0]);
                // The field is overwritten on every row from column 19. The bean gets the name
                // only when the report is not for a single supplier, because that case shows the
                // name in the header instead.
                nomeFornecedor = Util.extrairStr(itm[19]);
                if(!unicoFornecedor)
                    tab.setNomeFornecedor(nomeFornecedor);
                // Here, modelos other than 0 read despesa from column 17 rather than column 4 as
                // in the Tabela path.
                if (modelo == 0)
                    tab.setDespesa(Util.extrairStr(itm[18]));
                else
                    tab.setDespesa(Util.extrairStr(itm[17]));
                tab.setId_recurso(Util.extrairStr(itm[5]));
                tab.setRecurso(Util.extrairStr(itm[16]));
                tab.setProjeto(Util.extrairStr(itm[14]));
                tab.setFuncao(Util.extrairStr(itm[15]));
                tab.setU_executora(Util.mascarar("##.##.##", Util.extrairStr(itm[6])));

                // Adds the sum of the matching EOA or ERA rows to the value in column 7. Example:
                // if column 7 is 500 and that sum is -500, valor is 0 and the row is left out
                // below.
                double valor = Util.extrairDouble(itm[7]) + getValorAnulado(Util.extrairInteiro(itm[1]), Util.extrairStr(itm[13]), Util.extrairInteiro(itm[12]));
                
                tab.setValor(valor);
                
                if (valor <= 0) {
                    System.out.println(valor);
                }
                
                // The barcode uses the unadjusted value from column 7 and the raw date text from
                // column 0, not valor.
                tab.setBarcode(getBarcode(Util.extrairInteiro(itm[1]),Util.extrairStr( itm[0]), Util.extrairDouble(itm[7]), Util.extrairInteiro(itm[9])));
                
                if (valor > 0){
                    lista.add(tab);
                }

            }

        }
        return lista;

    }

    /**
     * In the EMO case, returns the sum of empenho rows with the given type dated between data1 and
     * data2. Otherwise, the sum of CONTABIL_VARIACAO values up to data2, filtered by
     * Global.condVariacao, is negated into vl_cancelado and subtracted from the undated EMR sum.
     * Example: EMR 1000 and variation sum -300 give vl_cancelado 300 and a result of 700.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
        String whereSql = Global.condVariacao;

        String sql = "";

        double vl_cancelado = 0;

        if (sql_empe.equals("'EMO', 'EOA'")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND "
                    + "TIPO_DESPESA IN (" + Util.quotarStr(tipo_despesa) + ") AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                    + "ID_EXERCICIO = " + id_exercicio + " AND DATA BETWEEN " + data1 + " AND " + data2;
        } else {
            sql = "SELECT SUM(V.VALOR) \n"
                    + "FROM CONTABIL_VARIACAO V\n"
                    + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                    + "WHERE " + whereSql + " AND V.ID_EMPENHO = " + id_empenho + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND V.DATA <= " + data2 + " AND V.ANO = " + id_exercicio;
            
            Vector v = acesso.getVector(sql);

            // Each SUM query returns a single row, so element 0 of row 0 holds the total.
            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]) * -1;

            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND "
                    + "TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                    + "ID_EXERCICIO = " + id_exercicio;
            
        }

        Vector v = acesso.getVector(sql);        

        return Util.extrairDouble(((Object[]) v.get(0))[0]) - vl_cancelado;
    }

    /**
     * In the EMO case, sums the EOA rows for this empenho whose date and id_regempenho match the
     * given row exactly. Otherwise, returns the variation sum up to data2 without negating it,
     * unlike getEmpenhado. The data and id_regempenho arguments are used only in the EMO branch.
     */
    public double getAnulado(int id_empenho, int id_exercicio, String data, int id_regempenho) {

        String whereSql = Global.condVariacao;

        String sql = "";

        double vl_cancelado = 0;

        if (sql_empe.equals("'EMO', 'EOA'")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND "
                    + "TIPO_DESPESA IN ('EOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                    + "ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data + " AND ID_REGEMPENHO = " + id_regempenho;

            Vector v = acesso.getVector(sql);
            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]);
        } else {
            sql = "SELECT SUM(V.VALOR) \n"
                    + "FROM CONTABIL_VARIACAO V\n"
                    + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                    + "WHERE " + whereSql + "AND V.ID_EMPENHO = " + id_empenho + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND V.DATA <= " + data2 + " AND V.ANO = " + id_exercicio;
            
            Vector v = acesso.getVector(sql);

            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]);
        }
      

        return vl_cancelado;

    }

    /**
     * Only EMO and EMR rows have a liquidated amount. It sums the liquidations joined to empenho
     * rows whose type is in sql_tipo, dated up to data2. Any other type returns 0 without a query.
     */
    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa) {
        String sql_anulado = "";

        if (tipo_despesa.equals("EMO") || tipo_despesa.equals("EMR")) {
            String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + "\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND L.DATA <= " + data2 + sql_anulado;

            Vector v = acesso.getVector(sql);

            return Util.extrairDouble(((Object[]) v.get(0))[0]);
        } else {
            return 0;
        }

    }

    /**
     * Same rule as getLiquidado, applied to CONTABIL_PAGAMENTO: it sums the payments dated up to
     * data2 for empenho rows whose type is in sql_tipo. Types other than EMO and EMR return 0.
     */
    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
        String sql_anulado = "";

        if (tipo_despesa.equals("EMO") || tipo_despesa.equals("EMR")) {
            String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "WHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho
                    + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + id_exercicio
                    + " AND P.DATA <= " + data2 + sql_anulado;

            Vector v = acesso.getVector(sql);

            return Util.extrairDouble(((Object[]) v.get(0))[0]);

        } else {
            return 0;
        }
    }

    /**
     * Pairs EMR with ERA and EMO with EOA, and sums those rows for the empenho without any date
     * limit. Other types return 0.
     */
    private double getValorAnulado(int id_empenho, String tipo_despesa, int id_exercicio) {
        if (tipo_despesa.equals("EMO") || tipo_despesa.equals("EMR")) {
            String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.TIPO_DESPESA IN (" + (tipo_despesa.equals("EMR") ? "'ERA'" : "'EOA'") + ") AND E.ID_EMPENHO = " + id_empenho
                    + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + id_exercicio;

            Vector v = acesso.getVector(sql);

            return Util.extrairDouble(((Object[]) v.get(0))[0]);
        } else {
            return 0;
        }
    }

    /**
     * Concatenates "8170", the value formatted to the given pattern with commas removed, the first
     * four characters of the organ id, the three parts of the date text in their original order,
     * the 10-digit padded id, the 3-digit padded number, and "0090". The organ id must have at
     * least four characters, and the date text must contain two "-" separators, or this method
     * throws.
     */
    private String getBarcode(int id_empenho, String dat_empenho, double vl_empenho, int numero) {
        String[] data = dat_empenho.split("-");

        String valor = Util.desmascarar(",", Util.formatar("000000000.00", vl_empenho));

        String id = Util.formatar("0000000000", id_empenho);

        String num = Util.formatar("000", numero);

        String orgao = Global.Orgao.id.substring(0, 4);

        String barcode = "8170" + valor + orgao + data[0] + data[1] + data[2] + id + num + "0090";

        return barcode;
    }

    /**
     * Bean for modelos other than 2. JRBeanCollectionDataSource reads report fields through these
     * getters, so renaming a property breaks the matching field in the .jasper file.
     */
    public class Tabela {

        private String data;
        private String id_empenho;
        private String fornecedor;
        private String despesa;
        private String id_recurso;
        private String unidade;
        private int id_ficha;
        private String documento;
        private double empenhado;
        private double liquidado;
        private double pago;
        private double divida;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(String id_empenho) {
            this.id_empenho = id_empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getId_recurso() {
            return id_recurso;
        }

        public void setId_recurso(String id_recurso) {
            this.id_recurso = id_recurso;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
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

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

    }

    /**
     * Bean for modelo 2. Unlike Tabela, id_ficha here is a String, and there is a single valor
     * instead of separate empenhado, liquidado, pago and divida amounts.
     */
    public class TabelaRecurso {

        private String fornecedor;
        private String data;
        private String empenho;
        private String id_ficha;
        private String u_executora;
        private String despesa;
        private String projeto;
        private String funcao;
        private String documento;
        private String id_recurso;
        private String recurso;
        private String barcode;
        private double valor;
        private String nomeFornecedor;


        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(String id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getId_recurso() {
            return id_recurso;
        }

        public void setId_recurso(String id_recurso) {
            this.id_recurso = id_recurso;
        }

    

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

      

        public String getU_executora() {
            return u_executora;
        }

        public void setU_executora(String u_executora) {
            this.u_executora = u_executora;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getNomeFornecedor() {
            return nomeFornecedor;
        }

        public void setNomeFornecedor(String nomeFornecedor) {
            this.nomeFornecedor = nomeFornecedor;
        }

      

    }

    public boolean isUnicoFornecedor() {
        return unicoFornecedor;
    }

    /**
     * Must be called before exibirRelatorio. It decides whether modelo 2 beans carry the supplier
     * name and which header parameters are sent.
     */
    public void setUnicoFornecedor(boolean unicoFornecedor) {
        this.unicoFornecedor = unicoFornecedor;
    }

    

   

}
