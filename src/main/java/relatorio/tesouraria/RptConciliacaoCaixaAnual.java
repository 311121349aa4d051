/*
 * Builds the yearly version of the cash reconciliation report, using the same Jasper template as
 * the monthly one. The constructor takes the year and shows a progress dialog, and
 * `exibirRelatorio` must follow to fill the report and close the dialog. The method reads the
 * organ header and signatures, then writes its own SQL that sums every movement column of the year
 * into one row. It splits those sums into entries and exits and adds them to the year's first
 * recorded balances. The result is shown in a viewer or printed.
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

/**
 * Relatorio das movimentações do caixa no exercicio
 */

public class RptConciliacaoCaixaAnual {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * `cmd` is not set by the constructor; `exibirRelatorio` overwrites it with the yearly totals
     * query.
     */
    private String cmd = "", subtitulo = "";
    private Boolean ver_tela = true;
    /**
     * The year whose movements, opening balance and data-source row are read; signatures, the
     * "exercicio" parameter and the explanatory note still use `Global.exercicio`.
     */
    private int ano;
    /**
     * Key used with `Funcao.getLanlaBex` to fetch this report's `nota_explicativa` text, distinct
     * from the monthly report's key.
     */
    private final String codigo = "TESOURARIA-BLTMCXAANO";
    
    /** Cria um novo objeto RptConciliacaoCaixaAnual */
    public RptConciliacaoCaixaAnual(Acesso acessoBanco,Boolean visualizar, String subtitulo, int ano) {
        acesso=acessoBanco;
        ver_tela=visualizar;
        this.subtitulo = subtitulo;
        this.ano = ano;
        
        // The dialog opened here is only disposed at the end of `exibirRelatorio`, so each
        // instance needs one call to it.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    /**
     * Not synchronized, unlike the monthly report, so concurrent calls on one instance would share
     * the progress dialog.
     */
    public void exibirRelatorio() {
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

        // A missing organ row or read error is only logged; the header fields stay null and the
        // report still proceeds.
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
            
        // Footer text "user name - current date", the date formatted by `Util.parseSqlToBrDate`.
        usuario_data = Global.Usuario.nome+" - ";

        usuario_data+=Util.parseSqlToBrDate(new Date());
        
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, "+
        "CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "+
        "WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as=acesso.newQuery(sql);

        // Only the first signature row for the session exercise and organ is used.
        qry_as.next();
        
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 =  qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 =  qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        // busca dados do movimento de caixa
        cmd = "SELECT SUM(C.VL_RECEITA) AS VL_RECEITA, SUM(C.VL_RECEITA_EXTRA) AS VL_RECEITA_EXTRA, "+
        "SUM(C.VL_DEPOSITO) AS VL_DEPOSITO, SUM(VL_RETIRADA) AS VL_RETIRADA, "+
        "SUM(VL_ANULA_RECEITA) AS VL_ANULA_RECEITA, SUM(VL_ANULA_PAGTO) AS VL_ANULA_PAGTO, "+
        "SUM(VL_PAGTO_EXTRA) AS VL_PAGTO_EXTRA, SUM(VL_PAGTO) AS VL_PAGTO, SUM(VL_INTER_ATIVA) AS VL_INTER_ATIVA, "+
        "SUM(VL_INTER_PASSIVA) AS VL_INTER_PASSIVA FROM CONTABIL_CAIXA C\n" +
        "WHERE C.ID_CAIXA > 0 AND C.ID_EXERCICIO = " + ano + " AND C.ID_ORGAO = "+ 
        Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry_cx=acesso.newQuery(cmd);

        // With the aggregate query above, the maximum is set to 1, and the bar is not advanced
        // afterwards.
        progress.setMaxProgress(qry_cx.getRowCount());
        
        // Parameter names must match those declared in the template; `secretaria` and `setor` are
        // passed as null.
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
                
        // For the yearly report the period label is just the year, e.g. "2020" for `ano` 2020.
        parametros.put("data", String.valueOf(ano));
        
        // Entries = receita + receita extra + inter ativa + retirada + anula pagto; exits = anula
        // receita + pagto + pagto extra + inter passiva + deposito. Example: year sums receita
        // 12000, retirada 1000, pagto 9000 and deposito 2500 give entries 13000 and exits 11500.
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
        
        // The opening balance is taken from the lowest ID_CAIXA row. The outer filter and the
        // subquery both use ano.
        sql = "SELECT SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = "+ ano +
                " AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+
                " AND ID_CAIXA = (select min(id_caixa) FROM CONTABIL_CAIXA "+
                " WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +
                " AND ID_EXERCICIO = "+ano+")";

        // The subquery and the outer filter do not use the ID_CAIXA > 0 condition of the totals
        // query.
        EddyDataSource.Query qry_banco=acesso.newQuery(sql);
        
        // If the year has no balance row, the balance and total parameters are left out of the
        // map.
        if (qry_banco.next()) {
            // Year deposits raise and withdrawals lower the opening bank balance. Example:
            // SALDO_BANCO 4000 + (2500 − 1000) = 5500.
            double vl_saldo_banco = qry_banco.getDouble("SALDO_BANCO")+(qry_cx.getDouble("VL_DEPOSITO")-qry_cx.getDouble("VL_RETIRADA"));
            // With the example sums, opening SALDO_ATUAL 3000 + (13000 − 11500) = 4500, and
            // `saldo_total` is 4500 + 5500 = 10000.
            double vl_saldo_caixa = qry_banco.getDouble("SALDO_ATUAL")+(vl_entrada-vl_saida);

            parametros.put("saldo_anterior", Util.parseSqlToBrFloat(qry_banco.getDouble("SALDO_ATUAL")));
            parametros.put("saldo_atual", Util.parseSqlToBrFloat(vl_saldo_caixa));
            parametros.put("saldo_banco", Util.parseSqlToBrFloat(vl_saldo_banco));
            // `total3` carries the opening bank balance before the year's movement, while `total1`
            // and `total2` carry entries and exits.
            parametros.put("total3", Util.parseSqlToBrFloat(qry_banco.getDouble("SALDO_BANCO")));
            parametros.put("total1", Util.parseSqlToBrFloat(vl_entrada));
            parametros.put("total2", Util.parseSqlToBrFloat(vl_saida));
            parametros.put("saldo_total",Util.parseSqlToBrFloat(vl_saldo_banco+vl_saldo_caixa));
        }

        // nota explicativa 
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, codigo));
        // fonte de dados de uma linha para o preenchimento do relatorio
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+ano;

        // The single EXERCICIO row for `ano` makes the template print its detail once; every
        // figure comes from the parameters.
        qry = acesso.getQuery(sql);

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);

            // Same compiled template as the monthly report, loaded from the classpath, so both
            // classes must fill the same parameter names.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/conciliacaocaixa.jasper"), parametros, jrRS);

            if (ver_tela) {
                // The second argument false keeps the application open when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);

                viewer.setVisible(true);
            } else {
                // The dialog is hidden first; false makes `printReport` print without showing a
                // print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Errors from loading, filling, viewing or printing are logged and shown in a message
            // box, then the method goes on to dispose the dialog.
            e.printStackTrace();

            JOptionPane.showMessageDialog(null,"Falha ao gerar relatório: "+e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);

            System.out.println("Falha ao gerar relatorio. "+e);
        }

        progress.dispose();

    }
}
