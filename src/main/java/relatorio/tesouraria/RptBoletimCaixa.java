/*
 * Builds a cash bulletin report for the current organization and exercise and either shows it in a
 * viewer or sends it straight to the printer. The constructor stores the caller's SQL, subtitle
 * and date and opens a progress dialog at once; exibirRelatorio then gathers header data,
 * signatures and the figures from the first row of that SQL into a parameter map and fills the
 * compiled report. Every printed value travels as a parameter, while the row data source is a
 * single exercise lookup. The dialog opened by the constructor is closed at the end of
 * exibirRelatorio.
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

public class RptBoletimCaixa {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String subtitulo = "";
    /**
     * True opens the report in a viewer window; false prints it without showing a print dialog.
     */
    private Boolean ver_tela = true;
    private boolean mensal;
    private String data1 = "";
    /**
     * Key passed to Funcao.getLanlaBex to fetch the explanatory note attached to this report.
     */
    private final String codigo = "TESOURARIA-BLTMCXADIA";

    /**
     * sql must return the cash columns read in exibirRelatorio (ID_CAIXA, SALDO_ANTERIOR, the VL_*
     * values and the bank balances); data1 is printed as given. The progress dialog is visible
     * from here on, so exibirRelatorio should follow to dispose of it.
     */
    public RptBoletimCaixa(Acesso a, Boolean visualizar, String sql, String subtitulo, String data1) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        mensal = mensal;
        this.data1 = data1;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label appears before the slow queries start.
        progress.update(progress.getGraphics());
    }

    /**
     * Holds this object's monitor for the whole run, so two calls on the same instance cannot fill
     * reports at the same time.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // Obtém informações do órgão
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        // Imagem bytes
        byte[] brasao_bytes = null;
        // If the organization row is missing or unreadable, the error is only logged and name,
        // city, state and crest stay null.
        try {
            // Move para o primeiro registro
            qry.next();

            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no crest bytes the icon has no image, so the "logo" parameter receives null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = (usuario_data + Util.parseSqlToBrDate(new Date()));
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first signature row for this exercise and organization is read.
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        EddyDataSource.Query qry_cx = acesso.newQuery(cmd, false);
        // The progress maximum is the row count of the caller's query, although only its first row
        // feeds the report.
        progress.setMaxProgress(qry_cx.getRowCount());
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
        // Pads the cash id to four digits, e.g. 7 becomes "0007".
        parametros.put("numero", Util.formatar("0000", qry_cx.getInt("ID_CAIXA")));
        parametros.put("data", data1);
        parametros.put("saldo_anterior", Util.parseSqlToBrFloat(qry_cx.getDouble("SALDO_ANTERIOR")));
        // vl_entrada and vl_saida add up the raw column values, separately from the adjusted
        // figures shown on each line, and become total1 and total2.
        double vl_entrada, vl_saida;
        parametros.put("receita", Util.parseSqlToBrFloat(vl_entrada = qry_cx.getDouble("VL_RECEITA")));
        parametros.put("receita_extra", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_RECEITA_EXTRA")));
        vl_entrada += qry_cx.getDouble("VL_RECEITA_EXTRA");
        parametros.put("inter_ativa", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_INTER_ATIVA")));
        vl_entrada += qry_cx.getDouble("VL_INTER_ATIVA");
        // Withdrawals are shown with blocked amounts added and unblocked amounts removed, e.g.
        // RETIRADA 200, BLOQUEIO 100, DESBLOQUEIO 30 gives 270; the running entry total adds only
        // the raw 200.
        parametros.put("retirada", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_RETIRADA") + qry_cx.getDouble("VL_BLOQUEIO") - qry_cx.getDouble("VL_DESBLOQUEIO")));
        vl_entrada += qry_cx.getDouble("VL_RETIRADA");
        parametros.put("bloqueio_judicial", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_BLOQUEIO")));

        parametros.put("desbloqueio_judicial", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_DESBLOQUEIO")));
        parametros.put("cancelamento2", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_ANULA_RECEITA")));
        double vl_saida2 = qry_cx.getDouble("VL_ANULA_RECEITA");
        parametros.put("pagto", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_PAGTO")));
        vl_saida = qry_cx.getDouble("VL_PAGTO");

        vl_saida += vl_saida2;
        parametros.put("pagto_extra", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_PAGTO_EXTRA")));

        vl_saida += qry_cx.getDouble("VL_PAGTO_EXTRA");
        parametros.put("inter_passiva", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_INTER_PASSIVA")));

        vl_saida += qry_cx.getDouble("VL_INTER_PASSIVA");
        // Deposits are shown with the opposite adjustment, e.g. DEPOSITO 500, BLOQUEIO 100,
        // DESBLOQUEIO 30 gives 430, while vl_saida takes the raw 500 here and the 100 of BLOQUEIO
        // a few lines below.
        parametros.put("deposito", Util.parseSqlToBrFloat((qry_cx.getDouble("VL_DEPOSITO") - qry_cx.getDouble("VL_BLOQUEIO")) + qry_cx.getDouble("VL_DESBLOQUEIO")));
        vl_saida += qry_cx.getDouble("VL_DEPOSITO");

        parametros.put("cancelamento1", Util.parseSqlToBrFloat(qry_cx.getDouble("VL_ANULA_PAGTO")));
        // Payment annulments and unblocked amounts count as entries, so total1 is RECEITA +
        // RECEITA_EXTRA + INTER_ATIVA + RETIRADA + ANULA_PAGTO + DESBLOQUEIO.
        vl_entrada += qry_cx.getDouble("VL_ANULA_PAGTO");
        vl_entrada += qry_cx.getDouble("VL_DESBLOQUEIO");
        vl_saida += qry_cx.getDouble("VL_BLOQUEIO");
        parametros.put("saldo_atual", Util.parseSqlToBrFloat(qry_cx.getDouble("SALDO_ATUAL")));
        parametros.put("saldo_banco", Util.parseSqlToBrFloat(qry_cx.getDouble("SALDO_BANCO")));
        // total2 is PAGTO + ANULA_RECEITA + PAGTO_EXTRA + INTER_PASSIVA + DEPOSITO + BLOQUEIO.
        parametros.put("total1", Util.parseSqlToBrFloat(vl_entrada));
        parametros.put("total2", Util.parseSqlToBrFloat(vl_saida));
        parametros.put("total3", Util.parseSqlToBrFloat(qry_cx.getDouble("SALDO_BANCO_ANTERIOR")));
        // The grand total adds the bank balance to the current cash balance.
        parametros.put("saldo_total", Util.parseSqlToBrFloat(qry_cx.getDouble("SALDO_BANCO") + qry_cx.getDouble("SALDO_ATUAL")));

        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, codigo));

        // Consulta do exercício usada como fonte de dados do relatório
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        // One row is enough to drive the fill, because all printed figures already sit in the
        // parameter map.
        qry = acesso.getQuery(sql);

        // Prepara relatório
        JasperPrint impressao = null;
        try {
            // Linka JRDatasource com ResultSet
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            
            // Gera relatório
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/boletimcaixa.jasper"), parametros, jrRS);
            
            // Exibe
            if (ver_tela) {
                
                JasperViewer viewer = new JasperViewer(impressao, false);

                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing and is not hidden before the viewer opens;
                // either way it is disposed below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and a caught fill or print failure, closing the dialog opened in
        // the constructor.
        progress.dispose();
    }
}
