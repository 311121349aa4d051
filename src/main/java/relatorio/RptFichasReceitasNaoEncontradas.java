/*
 * Turns a caller-supplied list of id_receita strings into a one-column JasperReports document,
 * shown in a viewer or printed. The constructor opens a progress dialog over the given parent
 * dialog. exibirRelatorio reads the organisation header, calls getRelatorio to wrap each id in a
 * Tabela bean, fills the compiled template and then disposes the dialog. Failures are reported to
 * the user rather than thrown, so callers get no exception back.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.abertura.DlgAberturaContabilidade;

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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFichasReceitasNaoEncontradas {

    private final Acesso acesso;
    private final DlgProgresso progress;
    /**
     * Holds the constructor's visualizar argument: true opens the viewer, false hides the progress
     * dialog and prints.
     */
    private final Boolean imprimir;
    private final DlgAberturaContabilidade dlgAberturaContabilidade;
    /**
     * Each string becomes one report row, in list order; the list must not be null, since
     * getRelatorio calls size() on it.
     */
    private final List<String> idReceita;

    public RptFichasReceitasNaoEncontradas(Acesso acesso, Boolean visualizar, Dialog dlg, DlgAberturaContabilidade dlgAberturaContabilidade, List<String> id_receita) {
        this.acesso = acesso;
        this.imprimir = visualizar;
        this.dlgAberturaContabilidade = dlgAberturaContabilidade;
        this.idReceita = id_receita;

        // The progress maximum is set later by getRelatorio from the list size.
        this.progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());


    }

    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The header query goes through acesso.getQuery, with no explicit transaction here.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        // Any failure while reading the header is only printed; orgao, estado and the logo then
        // stay null and the report is still produced.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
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
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        // Unlike the other parameters, this value carries its label as a prefix.
        parametros.put("exercicio", "Exercicio: " + String.valueOf(Global.exercicio));

        // Built after the parameters, so the bar moves only once the header is done.
        List lista = this.getRelatorio(this.idReceita);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/fichaDeReceitaNaoEncontrada.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (imprimir) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing and disposed only after printReport
                // returns.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        progress.dispose();

    }

    /**
     * Wraps each id in its own Tabela. The bar goes from 0 to size-1, and an empty list yields an
     * empty report.
     */
    public List getRelatorio(List<String> id_receita) {
        List lista = new ArrayList<>();

        Tabela tab = new Tabela();
        progress.setMaxProgress(id_receita.size());

        for (int i = 0; i < id_receita.size(); i++) {
            progress.setProgress(i);
            tab = new Tabela();
            tab.setId_receita(id_receita.get(i));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Single-property bean; the template reads id_receita through getId_receita.
     */
    public class Tabela {
        private String id_receita;

        public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }
    }

}
