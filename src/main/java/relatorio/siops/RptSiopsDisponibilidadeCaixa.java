/*
 * Builds the SIOPS cash-availability table: it lists the distinct resource-source codes held by
 * the accounts of the selected bodies and computes a bank balance for each code. Each balance is
 * deposits minus withdrawals up to a month limit, and each code becomes one Tabela bean. The beans
 * then fill a Jasper template whose header comes from the current body and the exercise's
 * signatories, and the result is shown on screen or printed. The constructor opens the progress
 * dialog, which getRelatorio advances and exibirRelatorio closes. The shared fields where, bim and
 * bimestre supply the body filter, the month limit and the period text to every query and
 * parameter.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptSiopsDisponibilidadeCaixa {
    private DlgProgresso progress;
    private Acesso acesso;
    private String cmd, ano, mes;
    private String titulo = "";
    private String nomeBimestre = "";
    /**
     * Spliced as is inside the SQL IN (...) clauses of both queries, so it must already be a
     * comma-separated ID_ORGAO list in SQL syntax.
     */
    private String where;
    /**
     * bim reaches getValorFonteRecurso as the month upper bound, so a value of 4 counts bank
     * movements from months 1 to 4.
     */
    private int bim, bim2;
    /**
     * Printed as the period text and compared to "6º BIMESTRE" to set the ultimo_bimestre
     * parameter.
     */
    private String bimestre;
    private Boolean ver_tela = true;
    /**
     * Maps a three-digit source code to the label shown after it in the row; a code missing from
     * the map gets the text null appended by string concatenation.
     */
    private HashMap<String, String> mapFonteRecursoRestos = new HashMap();

    public RptSiopsDisponibilidadeCaixa(Acesso a,
            Boolean visualizar,
                            int bim,
        String bimestre, 
                              String nomeBim,
           String condicao, 
                      Dialog dlg, 
                              String ano) {
        // Shows the progress dialog before any query runs; update with its own Graphics paints it
        // at once rather than on a later event.
        this.cmd = "";
        acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.bim = bim;
        this.ano = ano;
        this.bimestre = bimestre;
        this.nomeBimestre = nomeBim;
        this.where = condicao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        // Must run here because getRelatorio reads the map to label its rows.
        preencheMap();
    }
    
    private void preencheMap(){
        this.mapFonteRecursoRestos.put("001", "Recursos Ordinários");
        this.mapFonteRecursoRestos.put("211", "Receitas de Impostos e Transferências de Impostos - Saúde");
        this.mapFonteRecursoRestos.put("212", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal");
        this.mapFonteRecursoRestos.put("213", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual");
        this.mapFonteRecursoRestos.put("214", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal");
        this.mapFonteRecursoRestos.put("215", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal");
        this.mapFonteRecursoRestos.put("220", "Transferências de Convênios vinculados à Saúde");
        this.mapFonteRecursoRestos.put("230", "Operações de Crédito vinculadas à Saúde");
        this.mapFonteRecursoRestos.put("240", "Royalties do Petróleo vinculados à Saúde (Recursos do Pré-Sal)");
        this.mapFonteRecursoRestos.put("290", "Outros Recursos vinculados à Saúde");
}

    public void exibirRelatorio() {
        String sql,
               cidade = null, 
               secretaria = null, 
               setor = null, 
               estado = null,
               orgao = null,
               poder= null,
               nome_bim= "";
        // Built first, so the progress dialog tracks the per-source queries before the header data
        // is read.
        List lista = this.getRelatorio();
        
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_ORGAO FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Reads only the first row; if it is missing or fails, the exception is printed and
            // orgao, cidade, estado and poder stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            // A body id of "01" is reported as the legislative branch; any other id is reported as
            // the executive.
            if (qry.getString(5).equals("01")) poder = "PODER LEGISLATIVO";
                else poder = "PODER EXECUTIVO";
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        nome_bim = "PERÍODO: " + this.bimestre;
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("municipio", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("poder", poder);
        parametros.put("bimestre", this.bimestre);
        // Overwrites the "poder" entry put above using the same "01" rule, read again from the
        // header query.
        if (qry.getString("ID_ORGAO").equals("01")) parametros.put("poder", "PODER LEGISLATIVO");
            else parametros.put("poder", "PODER EXECUTIVO");
        // Signatories come from the EXERCICIO row of the current exercise; next() takes the first
        // row as the only one.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, "
                + "CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE"); // 4 ASSINATURA 
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE"); // 5 CARGO DA ASSINATURA
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        // True only when the period text is exactly "6º BIMESTRE".
        parametros.put("ultimo_bimestre",bimestre.equals("6º BIMESTRE"));
        parametros.put("ano",ano);
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath, so the bean getter names must
            // match its field names.
            InputStream input = getClass().getResourceAsStream("/rpt/SIOPS_tabela_I_disponibilidade_caixa_din.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hides the progress dialog before printing; passing false to printReport prints
                // without a printer dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both display and print, and after a caught fill failure.
        progress.dispose();
    }
    
    /**
     * Returns one Tabela per distinct source code found for the selected bodies. Codes 212, 214
     * and 215 add one shared merged 212 row.
     */
    public List getRelatorio(){
        // Rows are added in the ascending code order produced by the query's ORDER BY.
        List lista = new ArrayList();
        
        // Four-character prefixes: a leading 1 or 2 followed by the three-digit source code, so
        // 1211 and 2211 both select source 211.
        String fontes = "'1001','2001','1211','2211','1212','2212','1213','2213','1214','2214'," +
                        "'1215','2215','1220','2220','1230','2230','1240','2240','1290','2290'";
        // Filters on characters 1 to 4 of the source field but returns characters 2 to 5; for a
        // field starting 12120 the filter matches 1212 and the value returned is 2120.
        String sql = "SELECT DISTINCT SUBSTRING(CC.FONTE_RECURSO_DALLELIX FROM 2 FOR 4) FROM CONTABIL_CONTA AS CC \n" +
                    "WHERE SUBSTRING(CC.FONTE_RECURSO_DALLELIX, 1, 4) in (" + fontes +") \n" +
                    "AND ID_ORGAO IN (" + this.where + ") \n" +
                    "ORDER BY 1";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        int registro = qry.getRowCount();
        // One progress step per distinct source value.
        progress.setMaxProgress(registro);
        int i = 0;
        boolean grupo212Adicionado = false;
        // Exercise as text, spliced into the balance query's ID_EXERCICIO condition.
        String exercicio = Util.extrairStr(Global.exercicio);

        while (qry.next()){
            Tabela tab = new Tabela();
            progress.setProgress(i);
            double vlTotalbimestre = 0;
            double vlTotalAteBimestreAtual = 0;
            double vlFonteConsBimestre = 0;
            double vlFonteRecBimAtualCons = 0;
            double vlFonteFecBimestre = 0;
            double vlFonteRecBimAtual = 0;

            // A null or empty value gets a label in the else branch but is never added to the
            // list, so it yields no row.
            if (qry.getString(1)!= null && !qry.getString(1).isEmpty()){
                
                // 212, 214 e 215 sao agrupadas numa unica linha 212
                if ("212".equalsIgnoreCase(qry.getString(1).substring(0, 3)) ||
                    "214".equalsIgnoreCase(qry.getString(1).substring(0, 3)) ||
                    "215".equalsIgnoreCase(qry.getString(1).substring(0, 3))){
                    // The merged row is built and added once, by the first of these codes that
                    // gets its balances; the later ones run no query.
                    if (!grupo212Adicionado) {
                        // Only the first of 212, 214 and 215 reached in this loop builds this row,
                        // and it uses the 212 label.
                        tab.setDisponibilidade("212 " + this.mapFonteRecursoRestos.get("212"));
                        try {
                            // The string "212, 214, 215" splits into three parts whose first part,
                            // 212, has three characters, so the query compares characters 2 to 4
                            // of the source field with these three codes.
                            vlFonteFecBimestre += this.getValorFonteRecurso(true, "212, 214, 215", exercicio, bim);
                            tab.setFonteRecursoBimestre(vlFonteFecBimestre);
                            // Consortium values are never computed and stay 0, so each total
                            // equals the fund balance.
                            tab.setFonteConsorciosPublicos(vlFonteConsBimestre);
                            vlTotalbimestre = vlFonteFecBimestre + vlFonteConsBimestre;
                            tab.setTotalFundoBimestre(vlTotalbimestre);

                            // Same arguments as the call above, so the up-to-current-period column
                            // receives the same balance as the period column.
                            vlFonteRecBimAtual += this.getValorFonteRecurso(true, "212, 214, 215", exercicio, bim);
                            tab.setFonteRecursoBimestreAtual(vlFonteRecBimAtual);
                            tab.setFonteConsorciosPublicosAtual(vlFonteRecBimAtualCons);
                            vlTotalAteBimestreAtual = vlFonteRecBimAtual + vlFonteRecBimAtualCons;
                            tab.setTotalFundoBimestreAtual(vlTotalAteBimestreAtual);

                            tab.setAno(Global.exercicio);

                            lista.add(tab);
                            grupo212Adicionado = true;
                        } catch (Exception ex) {
                            // A failed balance query drops this merged row. It never reaches the
                            // list, and the next of these codes tries again.
                            ex.getMessage();
                        }
                    }
                    
                } else {
                    // Compares the whole returned value, not its first three characters; a value
                    // equal to 214, 215 or 930 adds no row.
                    if("214".equalsIgnoreCase(qry.getString(1)) ||
                       "215".equalsIgnoreCase(qry.getString(1)) ||
                       "930".equalsIgnoreCase(qry.getString(1))) {
                    } else{
                        try{
                            // The label uses the first three characters of the code, so 2110 shows
                            // as 211 followed by its map text.
                            tab.setDisponibilidade(qry.getString(1).substring(0, 3) + " " + this.mapFonteRecursoRestos.get(qry.getString(1).substring(0, 3)));

                            // A single code splits into one part, so the length stays 4 and
                            // characters 2 to 5 of the source field are compared with the whole
                            // code, for example 2110.
                            vlFonteFecBimestre += this.getValorFonteRecurso(true, qry.getString(1), exercicio, bim);
                            tab.setFonteRecursoBimestre(vlFonteFecBimestre);
                            tab.setFonteConsorciosPublicos(vlFonteConsBimestre);
                            vlTotalbimestre = vlFonteFecBimestre + vlFonteConsBimestre;
                            tab.setTotalFundoBimestre(vlTotalbimestre);

                            // Repeats the query above with the same arguments, so both column
                            // groups carry the same value.
                            vlFonteRecBimAtual += this.getValorFonteRecurso(true, qry.getString(1), exercicio, bim);
                            tab.setFonteRecursoBimestreAtual(vlFonteRecBimAtual);
                            tab.setFonteConsorciosPublicosAtual(vlFonteRecBimAtualCons);
                            vlTotalAteBimestreAtual = vlFonteRecBimAtual + vlFonteRecBimAtualCons;
                            tab.setTotalFundoBimestreAtual(vlTotalAteBimestreAtual);
                        }catch(Exception ex){}

                        tab.setAno(Global.exercicio);
                        lista.add(tab);
                    }
                }
            } else {
                    // This Tabela is not added to the list, so the label is never printed.
                    tab.setDisponibilidade("SEM FONTE DE RECURSO PREENCHIDO");
            }
            i++;
        }
        return lista;
        
    }
    
    /**
     * The boolean parameter bim is separate from the field of that name; bimestre is compared with
     * MONTH(MB.DATA), so it is a month number.
     */
    public double getValorFonteRecurso(boolean bim, String fonte_recurso, String ano, int bimestre) throws SQLException,Exception {
        String condicao = "";
        // A comma-separated list takes its compare length from its first code, for example 3 for
        // "212, 214, 215"; a single code keeps length 4.
        String aux[] = fonte_recurso.split(",");
        int tam = 4;
        if (aux.length > 1) tam = aux[0].length();
        // With bim false there is no month filter and the whole exercise is summed.
        if (bim) condicao += "\nAND MONTH(MB.DATA) <= " + bimestre;
        else condicao = "";

        // saldo = depositos (D) - retiradas (R)
        String sql = "SELECT (d.valor - r.valor) AS VALOR FROM\n" +
"(SELECT COALESCE(sum(mb.VALOR), 0) AS valor FROM CONTABIL_MOVIMENTO_BANCO mb \n" +
"INNER JOIN CONTABIL_CONTA cc ON cc.ID_CONTA = mb.ID_CONTA AND mb.id_orgao = cc.id_orgao \n" +
"WHERE SUBSTRING(CC.FONTE_RECURSO_DALLELIX, 2, " + tam + ") IN (" + fonte_recurso + ")\n" +
"AND mb.ID_ORGAO IN (" + this.where +  ") \n" +
"AND mb.ID_EXERCICIO = " + ano + "\n"+
"AND mb.especie = 'D' " + condicao + ") d, \n" +
"(SELECT COALESCE(sum(mb.VALOR), 0) as valor FROM CONTABIL_MOVIMENTO_BANCO mb \n" +
"INNER JOIN CONTABIL_CONTA cc ON cc.ID_CONTA = mb.ID_CONTA AND mb.id_orgao = cc.id_orgao \n" +
"WHERE SUBSTRING(CC.FONTE_RECURSO_DALLELIX, 2, " + tam + ") IN (" + fonte_recurso + ")\n" +
"AND mb.ID_ORGAO IN (" + this.where +  ") \n" +
"AND mb.ID_EXERCICIO = " + ano + "\n"+
"AND mb.especie = 'R' " + condicao + ") r";

        EddyConnection conexao = acesso.getEddyConexao();  
        double valor = 0;   
        try {                      
            // The two one-row subqueries are cross-joined into a single row, so the loop reads one
            // value and leaves 0 when no row comes back.
            java.sql.ResultSet rs = conexao.createEddyStatement().executeQuery(sql, false);
            while (rs.next()) {  
                valor = rs.getDouble("VALOR");                      
            }
            rs.close();
            // The connection is closed after reading, so each call obtains a new one from acesso.
            conexao.close();

        }    
        catch (SQLException e) { 
            e.printStackTrace(); 
            // Wraps the SQL error in a plain Exception, which the callers in getRelatorio catch.
            throw new Exception (e);             
        }
        return valor; 
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters; the Double fields stay null
     * when a setter is never called, as in a row whose query failed.
     */
    public class Tabela {
        private String disponibilidade;
        private Double fonteRecursoBimestre; // Fundo municipal de saúde
        private Double fonteConsorciosPublicos; // Participação em consórcios públicos de saúde
        private Double totalFundoBimestre;
        
        /**
         * The Atual fields hold the values up to the current period, next to the period values
         * above.
         */
        private Double fonteRecursoBimestreAtual; // Fundo municipal de saúde
        private Double fonteConsorciosPublicosAtual; // Participação em consórcios públicos de saúde
        private Double totalFundoBimestreAtual;
        
        private Integer ano;//Ano

        public String getDisponibilidade() {
            return disponibilidade;
        }

        public void setDisponibilidade(String disponibilidade) {
            this.disponibilidade = disponibilidade;
        }

        public Double getFonteRecursoBimestre() {
            return fonteRecursoBimestre;
        }

        public void setFonteRecursoBimestre(Double fonteRecursoBimestre) {
            this.fonteRecursoBimestre = fonteRecursoBimestre;
        }

        public Double getFonteConsorciosPublicos() {
            return fonteConsorciosPublicos;
        }

        public void setFonteConsorciosPublicos(Double fonteConsorciosPublicos) {
            this.fonteConsorciosPublicos = fonteConsorciosPublicos;
        }

        public Double getTotalFundoBimestre() {
            return totalFundoBimestre;
        }

        public void setTotalFundoBimestre(Double totalFundoBimestre) {
            this.totalFundoBimestre = totalFundoBimestre;
        }

        public Integer getAno() {
            return ano;
        }

        public void setAno(Integer ano) {
            this.ano = ano;
        }

        public Double getFonteRecursoBimestreAtual() {
            return fonteRecursoBimestreAtual;
        }

        public void setFonteRecursoBimestreAtual(Double fonteRecursoBimestreAtual) {
            this.fonteRecursoBimestreAtual = fonteRecursoBimestreAtual;
        }

        public Double getFonteConsorciosPublicosAtual() {
            return fonteConsorciosPublicosAtual;
        }

        public void setFonteConsorciosPublicosAtual(Double fonteConsorciosPublicosAtual) {
            this.fonteConsorciosPublicosAtual = fonteConsorciosPublicosAtual;
        }

        public Double getTotalFundoBimestreAtual() {
            return totalFundoBimestreAtual;
        }

        public void setTotalFundoBimestreAtual(Double totalFundoBimestreAtual) {
            this.totalFundoBimestreAtual = totalFundoBimestreAtual;
        }
    }
}
