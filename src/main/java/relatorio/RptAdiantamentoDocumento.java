/*
 * Builds a Jasper report of the documents filed under one adiantamento for the current órgão and
 * exercício, then shows it on screen or prints it. The constructor builds the SQL and opens a
 * progress dialog, so it must run before exibirRelatorio. That method calls getRelatorio to turn
 * the query rows into maps and reads the órgão's name, state and crest. It then fills
 * "/rpt/adiantamentoDocumento.jasper" and either opens a viewer or prints, and closes the dialog
 * in every case.
 */
package relatorio;

import componente.Acesso;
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

public class RptAdiantamentoDocumento {

    private Acesso acesso;
    private DlgProgresso progress;
    private String SQL;
    /**
     * When true, the filled report opens in a viewer; when false, it goes straight to the printer.
     * The constructor always overwrites this default.
     */
    private Boolean ver_tela = true;
    private String responsavel;
    private String empenho;

    public RptAdiantamentoDocumento(Acesso acesso, Boolean visualizar, String id_adiantamento, String responsavel, String empenho) {
        this.acesso = acesso;
        ver_tela = visualizar;

        // The id and órgão are quoted through Util.quotarStr, while exercicio is appended bare as
        // a number. The query is only executed later, inside getRelatorio.
        SQL = "SELECT D.ID_ADIANTAMENTO_DOC, D.DATA, D.DOCUMENTO,  D.CPF_CNPJ, D.RAZAO_SOCIAL, D.VALOR\n" +
            "FROM CONTABIL_ADIANTAMENTO_DOC D\n" +
            "WHERE D.ID_ADIANTAMENTO = " + Util.quotarStr(id_adiantamento) + "\n" +
            "AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "AND D.ID_EXERCICIO =" + Global.exercicio 
            ;

        this.responsavel = responsavel;
        this.empenho = empenho;
        
        // The dialog is painted at once with update(getGraphics()) so it appears before the slow
        // work starts. It stays open until the end of exibirRelatorio.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }
    

    public void exibirRelatorio()  {
        String setor = null;
        String estado = null;

        String orgao = null;
        String sql;
        // Each row is a Map, and the data source resolves report fields by these keys, such as
        // "valor".
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = this.acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // Only the first row is read. If there is no row or the read fails, the exception is
        // logged, and orgao, estado and the crest stay null while the report is still filled.
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // With no crest bytes, the icon stays empty and getImage gives null for "logo".
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // setor is never assigned, so the report always receives null here.
        parametros.put("setor", setor);
        parametros.put("empresa", Global.getRodape());
        // This put replaces the value stored above, so "usuario_data" ends up as the date first,
        // then the user's name.
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        parametros.put("ano", String.valueOf(Global.exercicio));
        parametros.put("responsavel", responsavel);
        parametros.put("empenho", empenho);
        parametros.put("estado", estado);

        JasperPrint impressao = null;

        try {
            InputStream input = getClass().getResourceAsStream("/rpt/adiantamentoDocumento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {
                // Direct printing passes false, so no print dialog opens, and the progress dialog
                // is hidden first.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        progress.dispose();

    }

    private List getRelatorio() {

        List lista = new ArrayList();
        Vector qry = this.acesso.getMatrizPura(SQL);
        // The maximum is size minus one so the last index reaches it; with 3 rows, progress runs
        // 0, 1, 2. An empty result sets the maximum to -1 and skips the loop.
        progress.setMaxProgress(qry.size() - 1);

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Map tab = new HashMap();
            tab.put("codDoc", Util.extrairStr(itm[0]));
            // The SQL date text is converted to Brazilian date format for display.
            tab.put("data", Util.parseSqlToBrDate(Util.extrairStr(itm[1])));
            tab.put("doc", Util.extrairStr(itm[2]));
            tab.put("cpf_cnpj", Util.extrairStr(itm[3]));
            tab.put("razaoSocial", Util.extrairStr(itm[4]));
            tab.put("valor", Util.extrairDouble(itm[5]));
            lista.add(tab);
        }

        return lista;
    }
}
