/*
 * Produces a one-page internal-control opinion for a single advance, filling
 * /rpt/adiantamentoparecer.jasper entirely from parameters and then showing or printing it.
 * exibirRelatorio first reads the organ's data. It then reads the signer, communiqué number and
 * law from CONTABIL_ASSINATURAS for the current exercise and organ, and then the PARECER flag of
 * the advance given by id_processo. From these it assembles the opinion sentence passed as texto.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptAdiantaParecer {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private Boolean ver_tela = true;
    /**
     * Advance number as text; it is trimmed and parsed as a long before being placed in the query.
     */
    private String id_processo = "";
    private String cid = "";

    public RptAdiantaParecer(Acesso a, Boolean visualizar, String sql, String id_processo,Dialog parent) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.id_processo = id_processo;
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // obter informações do orgao
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, NUMERO, CEP, CNPJ, BAIRRO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // Builds text shaped like "street, district, nº number - CEP: masked - CNPJ: masked".
            // A null column appears as the word null through string concatenation.
            endereco = qry.getString(5) + ", " + qry.getString(9) + ", nº " + qry.getString(6) + " - CEP: " + Util.mascarar("##.###-###", qry.getString(7)) + " - CNPJ: " + Util.mascarar("##.###.###/####-##", qry.getString(8));
            cid = cidade;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        // A list holding one null element gives the data source exactly one record, so the
        // report's detail prints once while its content comes from parameters. Any field read from
        // that record is null.
        List lista = new ArrayList();
        lista.add(null);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        try {
        // The signature row is looked up by exercise and organ. If it is missing, the unchecked
        // next is followed by a failing read, and the catch below leaves nomeControleInterno,
        // cargoControleInterno and texto unset.
        sql  = "SELECT CONTROLE, CARGO_CONTROLE, COMUNICADO_NUMERO, LEI_ADIANTAMENTO   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry2 = acesso.getQuery(sql);
        qry2.next();
        parametros.put("nomeControleInterno", qry2.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry2.getString("CARGO_CONTROLE"));
        String numero = qry2.getString("COMUNICADO_NUMERO");
        String lei = qry2.getString("LEI_ADIANTAMENTO");
        // The first statement is closed before qry2 is reassigned to the second query.
        qry2.getStatement().close();
        // o número do processo é convertido para impedir texto arbitrário na consulta
        sql = "SELECT PARECER FROM CONTABIL_ADIANTAMENTO WHERE ID_EXERCICIO = " + Global.exercicio + " and ID_ADIANTAMENTO = "+Long.parseLong(id_processo.trim())+" and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        qry2 = acesso.getQuery(sql);
            if (qry2.next()) {
                // Only the value F yields FAVORÁVEL; any other value, including null, yields
                // DESFAVORÁVEL.
                String parecer =  (qry2.getString("PARECER") != null && qry2.getString("PARECER").equals("F")) ? "FAVORÁVEL" : "DESFAVORÁVEL";
                qry2.getStatement().close();
                parametros.put("texto",
                    "A "+orgao+" de acordo com o comunicado No. "+numero+", Lei Municipal No. "+lei+", do Regime de Adiantamento" +
                    " do Numerário, através do Departamento de Controle Interno, vem dar parecer "+parecer+", sobre a regularidade" +
                    " da prestação de contas, já elaboradas e em nosso poder.");
            } else {
                // No matching advance gives an empty opinion text rather than an absent parameter.
                parametros.put("texto", "");
            }
        } catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/adiantamentoparecer.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Printing hides the progress dialog first and sends the page without a print
                // dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // apanhar erro na geração do relatório
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

}
