/*
 * Builds a printable report that lists the account and ficha identifiers the caller passes in,
 * pairing the two lists by position. The constructor stores the lists and shows a progress dialog
 * at once. exibirRelatorio reads the órgão header row (name, brasão image, state) and builds the
 * report parameters. It then calls getRelatorio to turn the lists into Tabela beans, fills the
 * ContasNaoEncontradas template, and either opens a viewer or prints directly. The progress dialog
 * is shared: the constructor shows it, getRelatorio drives it, and exibirRelatorio disposes it, so
 * each instance serves one report.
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

public class RptContasNaoEncontradas
{

    private final Acesso acesso;
    private final DlgProgresso progress;
    /**
     * When true the filled report opens in a JasperViewer; when false it goes straight to the
     * printer.
     */
    private final Boolean imprimir;
    private final DlgAberturaContabilidade dlgAberturaContabilidade;
    private final List<String> contas;
    private final List<String> fichas;

    /**
     * The progress dialog becomes visible here, before any report work, and is only closed at the
     * end of exibirRelatorio.
     */
    public RptContasNaoEncontradas(Acesso a, Boolean visualizar, Dialog dlg, DlgAberturaContabilidade dlg_aberturaContabilidade, List<String> listaConta, List<String> listaFicha)
    {
        acesso = a;
        imprimir = visualizar;
        dlgAberturaContabilidade = dlg_aberturaContabilidade;
        contas = listaConta;
        fichas = listaFicha;
        // progress
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately so its label shows while the long-running work below runs
        // on the same thread.
        progress.update(progress.getGraphics());

    }

    public void exibirRelatorio()
    {

        String cidade = null, secretaria = null, setor = null, estado = null, orgao = null, sql;
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = this.acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // Only the first row is read and the result of next() is not checked; any failure is
            // only logged, leaving the header values null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no brasão bytes the icon stays empty, so the "logo" parameter receives its image as
        // it stands.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data +=  Util.parseSqlToBrDate(new Date());
        

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Built after the header so the progress dialog advances only while the beans are created.
        List lista = getRelatorio(contas, fichas);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        JasperPrint impressao = null;
        try
        {
            // If the template is not on the classpath, the fill fails and the catch below shows
            // the error message.
            InputStream input = this.getClass().getResourceAsStream("/rpt/ContasNaoEncontradas.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (imprimir) // prévia
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The progress dialog is hidden only in the direct-print branch; in preview it
                // stays until dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false); // impressão direta
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        // Reached after success and after a caught failure, so the dialog closes either way.
        progress.dispose();
    }

    /**
     * Pairs conta.get(i) with ficha.get(i), so ficha must be at least as long as conta or get
     * throws. Extra fichas are ignored, and an empty conta gives an empty list. Example: conta
     * ["1.1", "2.3"] and ficha ["10", "20"] yield beans (1.1, 10) and (2.3, 20).
     */
    public List getRelatorio(List<String> conta, List<String> ficha)
    {
        List lista = new ArrayList();
        Tabela tab = new Tabela();
        int i = 0;

        progress.setMaxProgress(conta.size());

        for (i = 0; i < conta.size(); i++)
        {
            progress.setProgress(i);
            tab = new Tabela();
            tab.setId_plano(conta.get(i));
            tab.setId_ficha(ficha.get(i));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the template's field names
     * must be id_plano and id_ficha.
     */
    public class Tabela
    {

        private String id_plano;
        private String id_ficha;

        public String getId_plano()
        {
            return id_plano;
        }

        public void setId_plano(String id_plano)
        {
            this.id_plano = id_plano;
        }

        public String getId_ficha()
        {
            return id_ficha;
        }

        public void setId_ficha(String id_ficha)
        {
            this.id_ficha = id_ficha;
        }

    }
}
