/*
 * Produces the report of empenhos still carrying a balance, using a caller-supplied SQL query
 * whose rows are read by column position. For each row, getRelatorio runs three further queries
 * for the cancelled, liquidated and paid totals of that empenho and year, all restricted to the
 * current Global.Orgao and bounded by Global.exercicio. From these totals it derives the
 * remaining, processed and unprocessed balances, and keeps only rows whose remaining balance
 * exceeds 0.001. exibirRelatorio then adds the organ header parameters, fills
 * restoabertura.jasper, and shows or prints the result. The constructor opens the progress dialog,
 * getRelatorio advances it, and exibirRelatorio disposes of it.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRestoAbertura {
    private Acesso acesso;	
    private DlgProgresso progress;	
    private Boolean ver_tela = true;
    private String sql = "";
    
    public RptRestoAbertura(Acesso a, Boolean visualizar, String sql) {
        acesso = a;
        ver_tela = visualizar;
        this.sql = sql;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio() {
        String cidade=null;
        String secretaria=null;
        String setor=null;
        String estado=null;
        String orgao=null;
        List lista = getRelatorio();    
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);        
        // obter orgao
        String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        // Failure here is only logged, and the report is still filled, with null organ data and no
        // logo image.
        ResultSet qry = acesso.getQuery(sql_orgao);
        byte[] brasao_bytes=null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);                                
        } catch (Exception e) {                
            System.out.println("Falha ao obter orgao. "+e);
        }                
        ImageIcon brasao = new ImageIcon();                
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        String usuario_data =  Global.Usuario.nome+" - ";
        usuario_data+=Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();    
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("secretaria",secretaria);
        parametros.put("setor",setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));        
        JasperPrint impressao=null;
        try {
            // If loading, filling, showing or printing throws, the user sees an error dialog and
            // the exception is written to standard output; the progress dialog is still disposed
            // afterwards.
            InputStream input = this.getClass().getResourceAsStream("/rpt/restoabertura.jasper");
            impressao = JasperFillManager.fillReport(input,parametros,ds);     
            if (ver_tela){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);        
            }
            else {
                // The progress dialog is hidden before the print job starts, and disposed after
                // both branches.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao,false);
            }
        }
        catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        progress.dispose();
    }
    
    /**
     * Rows from the caller's SQL are read by position: 0 date, 1 empenho id, 3 supplier, 4
     * expense, 5 and 6 resource, 7 unit, 8 empenho value, 9 year of the empenho, 10 and 11
     * function, 12 and 13 subfunction. Changing the column order of that SQL breaks this mapping.
     */
    public List getRelatorio() {
        List lista = new ArrayList();        
        Vector qry = acesso.getVector(sql);
        // The maximum is size minus 1 because progress indexes run from 0, so the last row reaches
        // the maximum exactly.
        progress.setMaxProgress(qry.size()-1);
        for (int i=0; i<qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            tab.setExercicio(Util.extrairStr(itm[9]));
            tab.setId_empenho(Util.extrairInteiro(itm[1]));
            tab.setFornecedor(Util.extrairStr(itm[3]));
            tab.setDespesa(Util.extrairStr(itm[4]));
            tab.setId_recurso(Util.extrairStr(itm[5])+" "+Util.extrairStr(itm[6]));
            tab.setFuncao(Util.extrairStr(itm[10])+" "+Util.extrairStr(itm[11]));
            tab.setSubfuncao(Util.extrairStr(itm[12])+" "+Util.extrairStr(itm[13]));
            // The unit code is shown through the mask "##.##.##".
            tab.setId_unidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            // total cancelado
            double vl_cancelado = this.getCancelado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]));
            // saldo processado
            double vl_processado = this.getProcessado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]));
            // total pagamento
            double vl_pagamento = this.getPagamento(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]));
            // total do resto a pagar
            double vl_resto = Util.extrairDouble(itm[8]) - (vl_cancelado + vl_pagamento);
            // For example, a value of 1000 with 100 cancelled and 300 paid leaves a remainder of
            // 600. If 500 was liquidated, the processed balance becomes 500 - 300 = 200, and the
            // unprocessed balance 600 - 200 = 400.
            double vl_naoprocessado = 0;
            vl_processado-=vl_pagamento;
            // The 0.001 threshold absorbs floating-point residue. At or below it, the unprocessed
            // balance stays 0, and the row is dropped below.
            if (vl_resto > 0.001) {
                vl_naoprocessado = vl_resto - vl_processado;           
            }
            // valor1 holds the unprocessed balance, valor2 the processed balance net of payments,
            // and valor3 the total remaining.
            tab.setValor1(vl_naoprocessado);
            tab.setValor2(vl_processado);
            tab.setValor3(vl_resto);
            if (vl_resto > 0.001)
                lista.add(tab);    
        }
        return lista;
    }
    
    /**
     * Sums the liquidations of the empenho entries of the listed types for the given id and year.
     * Only liquidations dated in a year up to the current exercicio count, and the first column of
     * the single result row is returned.
     */
    private double getProcessado(int id_empenho, int ano) {
        
        String sql_processado = "SELECT SUM(L.VALOR) \nFROM CONTABIL_LIQUIDACAO L \nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \nWHERE E.ID_EMPENHO = "+id_empenho+" AND E.ID_EXERCICIO = "+ano+"\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"+
                "\nAND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
                "\nAND EXTRACT(YEAR FROM L.DATA) <= "+Global.exercicio;
        
        
        Vector v = acesso.getVector(sql_processado);
        double total = Util.extrairDouble(((Object[]) (v.get(0)))[0]);
        return total;
    }
    
    /**
     * The account list for the query depends on the exercicio: from 2017 on it comes from
     * Funcao.getListaContaCorrente for "17", and before that a fixed list is used.
     */
    private double getCancelado(int id_empenho, int ano) {
        
        String conta = "";
        EddyConnection transacao = acesso.getEddyConexao();    
        if (Global.exercicio >=2017){                    
                    // obter as contas da ficha 17
            conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
        }
        else
            conta = "'631990000', '632910100'";
        
        // The left joins let a variation count through its ficha id even when it has no matching
        // event or plan account. The sum is multiplied by -1, and getRelatorio then subtracts this
        // result from the empenho value.
        String  sql_cancelado = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"+
                           "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"+
                           "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"+ 
                           "WHERE (v.ID_FICHA IN (8, 50, 53, 54) or p.ID_PLANO IN ("+conta+")) AND v.ID_EMPENHO = "+id_empenho+"\nAND V.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
                           "\nAND V.ID_EXERCICIO <= "+Global.exercicio+" AND V.ANO = "+ano;
        
        Vector v = acesso.getVector(sql_cancelado);
        double total = Util.extrairDouble(((Object[]) (v.get(0)))[0]);
        return total;
    }
    
    /**
     * Sums payments on the empenho entries of the listed types for this id and year, counting only
     * payments whose exercicio is up to the current one.
     */
    private double getPagamento(int id_empenho, int ano) {
        String sql_pagamento = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
                                "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\nAND P.ID_EXERCICIO <= "+Global.exercicio+"\nAND E.ID_EMPENHO = "+id_empenho+" AND E.ID_EXERCICIO = "+ano;
        
        Vector v = acesso.getVector(sql_pagamento);
        double total = Util.extrairDouble(((Object[]) (v.get(0)))[0]);
        return total;
    }
    
    /**
     * Bean for one report line. restoabertura.jasper reads its fields through these getters, so
     * renaming a getter means renaming the template field as well.
     */
    public class Tabela {
        private String data;
        private int id_empenho;
        private String exercicio;
        private String fornecedor;
        private String despesa;
        private String id_recurso;
        private String id_unidade;
        private double valor1;
        private double valor2;
        private double valor3;
        private String funcao;
        private String subfuncao;
        
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(int id_empenho) {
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

        public String getId_unidade() {
            return id_unidade;
        }

        public void setId_unidade(String id_unidade) {
            this.id_unidade = id_unidade;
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
        
        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }
    }
}
