/*
 * Builds and shows a monthly cash reconciliation report with JasperReports. The constructor stores
 * the connection, the caller's totals query, the subtitle and the month, and opens a progress
 * dialog at once, so `exibirRelatorio` is meant to follow and close it. `exibirRelatorio` reads
 * the organ's header data and signatures, takes one row of movement totals from the caller's SQL
 * and adds them into entries and exits. It then adds these to the previous balances and fills
 * `/rpt/conciliacaocaixa.jasper`, with every value passed as a formatted parameter. Finally it
 * shows the result in a viewer or sends it to the printer.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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

public class RptConciliacaoCaixa {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * `cmd` is the caller's SQL; it must return the VL_* columns read below, and only its first
     * row is used.
     */
    private String cmd = "", subtitulo = "";
    private Boolean ver_tela = true;
    private boolean mensal;
    /**
     * Used as a month number: 1 selects the exercise's earliest balance, and any other value n
     * reads the closing balance of month n-1.
     */
    private int referencia;
    /**
     * Key passed with the organ and exercise to `Funcao.getLanlaBex` to fetch the
     * `nota_explicativa` text.
     */
    private final String codigo = "TESOURARIA-BLTMCXAMES";
    
    /** Cria um novo objeto RptConciliacaoCaixa */
    public RptConciliacaoCaixa(Acesso acessoBanco,Boolean visualizar,String sql, String subtitulo, int referencia) {
        acesso=acessoBanco;
        ver_tela=visualizar;
        cmd=sql;
        this.subtitulo = subtitulo;
        this.mensal = mensal;
        this.referencia = referencia;
        
        // The dialog is shown from the constructor and only disposed at the end of
        // `exibirRelatorio`, so each instance should be followed by exactly one call to it.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Synchronized so that two calls on the same instance do not share the progress dialog at the
     * same time.
     */
    public synchronized void exibirRelatorio() {
        String cidade=null,secretaria=null,setor=null,estado=null;
        String orgao = null;
        byte[] brasao_bytes=null;
        ImageIcon brasao = new ImageIcon();
        JasperPrint impressao=null;
        String usuario_data = "";
        String sql = "";
        
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM " +
                "CONTABIL_ORGAO WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);

        ResultSet qry=acesso.getQuery(sql);

        // If the organ row is missing or a read fails, the error is only logged: `orgao`, `estado`
        // and the crest stay null or empty, and the report is still built.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        
        // obtem quem emitiu o relatorio
        if (brasao_bytes!=null) brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            
        // Footer text in the form "user name - current date", the date formatted by
        // `Util.parseSqlToBrDate`.
        usuario_data = Global.Usuario.nome+" - ";

        usuario_data+=Util.parseSqlToBrDate(new Date());
        
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, "+
        "CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "+
        "WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as=acesso.newQuery(sql);

        // Only the first signature row for the session exercise and organ is read.
        qry_as.next();
        
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 =  qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 =  qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        EddyDataSource.Query qry_cx=acesso.newQuery(cmd);

        // The maximum is set from the row count, but the bar is never advanced in this method.
        progress.setMaxProgress(qry_cx.getRowCount());
        
        // Keys must match the parameter names declared in the template; `secretaria` and `setor`
        // are never assigned, so they go in as null.
        Map parametros = new HashMap();
        
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("subtitulo", subtitulo);
        
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        
        qry_cx.next();
                
        // Period label: the month text for `referencia` plus "/" and the session exercise.
        parametros.put("data", Util.getNomeMes((byte)referencia)+"/"+Global.exercicio);
        
        // Entries = receita + receita extra + inter ativa + retirada + anula pagto; exits = anula
        // receita + pagto + pagto extra + inter passiva + deposito. Example: receita 1000 and
        // retirada 200 give entries 1200; pagto 500 and deposito 300 give exits 800.
        double vl_entrada, vl_saida;
        parametros.put("receita", Util.parseSqlToBrFloat(vl_entrada =qry_cx.getDouble("VL_RECEITA")));
        parametros.put("receita_extra", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_RECEITA_EXTRA")));
        vl_entrada+=qry_cx.getDouble("VL_RECEITA_EXTRA");
        parametros.put("inter_ativa", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_INTER_ATIVA")));
        vl_entrada+=qry_cx.getDouble("VL_INTER_ATIVA");
        parametros.put("retirada", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_RETIRADA")));
        vl_entrada+=qry_cx.getDouble("VL_RETIRADA");
        parametros.put("cancelamento2", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_ANULA_RECEITA")));
        vl_saida=qry_cx.getDouble("VL_ANULA_RECEITA");
        parametros.put("pagto", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_PAGTO")));
        vl_saida+=qry_cx.getDouble("VL_PAGTO");
        parametros.put("pagto_extra", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_PAGTO_EXTRA")));
        vl_saida+=qry_cx.getDouble("VL_PAGTO_EXTRA");
        parametros.put("inter_passiva", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_INTER_PASSIVA")));
        vl_saida+=qry_cx.getDouble("VL_INTER_PASSIVA");
        parametros.put("deposito", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_DEPOSITO")));
        vl_saida+=qry_cx.getDouble("VL_DEPOSITO");
        parametros.put("cancelamento1", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_ANULA_PAGTO")));
        vl_entrada+=qry_cx.getDouble("VL_ANULA_PAGTO");
        
        int ref_anterior = referencia-1;
        
        // For month 1 the balance row is the one at the exercise's earliest DATA. Otherwise, rows
        // of month `referencia`-1 are grouped by balance pair and sorted by their latest date,
        // descending, so the first row is the pair recorded last. For example, `referencia` 3
        // reads February.
        if (referencia==1) sql = "SELECT SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA = (SELECT MIN(DATA) FROM CONTABIL_CAIXA \n" +
                "where ID_EXERCICIO = "+ Global.exercicio +"\n" +
                "AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) + ")" +
                "\nAND ID_EXERCICIO = "+ Global.exercicio +
                " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        else sql = "SELECT MAX(DATA), SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE "+
                "EXTRACT(MONTH FROM DATA) = "+ref_anterior+" AND ID_EXERCICIO = "+ 
                + Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
                " GROUP BY SALDO_ATUAL, SALDO_BANCO ORDER BY 1 DESC";

        EddyDataSource.Query qry_banco=acesso.newQuery(sql);
        
        // With no previous balance row, none of the balance or total parameters is put, and the
        // template receives nulls for them.
        if (qry_banco.next()) {
            // Deposits move money into the bank and withdrawals out of it. Example: SALDO_BANCO
            // 5000, deposit 300 and withdrawal 200 give 5100.
            double vl_saldo_banco = qry_banco.getDouble("SALDO_BANCO")+(qry_cx.getDouble("VL_DEPOSITO")-qry_cx.getDouble("VL_RETIRADA"));
            // With the example above, SALDO_ATUAL 2000 plus entries 1200 minus exits 800 gives a
            // cash balance of 2400, and `saldo_total` is 2400 + 5100 = 7500.
            double vl_saldo_caixa = qry_banco.getDouble("SALDO_ATUAL")+(vl_entrada-vl_saida);

            parametros.put("saldo_anterior", Util.parseSqlToBrFloat(qry_banco.getDouble("SALDO_ATUAL")));
            parametros.put("saldo_atual", Util.parseSqlToBrFloat(vl_saldo_caixa));
            parametros.put("saldo_banco", Util.parseSqlToBrFloat(vl_saldo_banco));
            parametros.put("total3", Util.parseSqlToBrFloat(qry_banco.getDouble("SALDO_BANCO")));
            parametros.put("total1", Util.parseSqlToBrFloat(vl_entrada));
            parametros.put("total2", Util.parseSqlToBrFloat(vl_saida));
            parametros.put("saldo_total",Util.parseSqlToBrFloat(vl_saldo_banco+vl_saldo_caixa));
        }

        // nota explicativa 
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, codigo));
        // fonte de dados de uma linha para o preenchimento do relatorio
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;

        // All figures travel as parameters; this row only makes the template fill its detail
        // section once.
        qry = acesso.getQuery(sql);

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/conciliacaocaixa.jasper"), parametros, jrRS);

            if (ver_tela) {
                // Passing false as the second argument keeps the application running when the
                // viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);

                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; `printReport` with false prints without
                // showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Fill, view or print failures are logged and shown to the user, and execution
            // continues to the dispose below.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório: "+e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }

        progress.dispose();

    }
}
