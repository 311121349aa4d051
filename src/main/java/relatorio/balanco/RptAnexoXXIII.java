/*
 * Builds a report that lists, for each expense subelement with 'EMO' commitments in one exercise
 * and a set of organs, its summed commitments split into two groups by ID_MODALIDADE, then shows
 * it in a viewer or prints it. A constructor opens a progress dialog first. That dialog is
 * required, because getRelatorio advances it and exibirRelatorio disposes it. exibirRelatorio
 * calls getRelatorio, which runs one listing query and then calls getEmpenhado twice per row. It
 * then reads the organ header and the signatures into parameters, fills the bal_anexoxxiii
 * template and either displays or prints the result. id_exercicio and where are shared by every
 * query.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptAnexoXXIII {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Raw SQL text placed inside "ID_ORGAO IN (...)" by both getRelatorio and getEmpenhado, so it
     * must already be a comma-separated list of quoted organ ids.
     */
    private String where;
    private Boolean ver_tela = true;
    /**
     * Defaults to the global exercise; only the five-argument constructor replaces it, and every
     * query and the "exercicio" parameter read it.
     */
    private int id_exercicio = Global.exercicio;

    public RptAnexoXXIII(Dialog dlg, Acesso a, Boolean visualizar, String where) {
        acesso = a;
        ver_tela = visualizar;
        this.where = where;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, so its label shows before the following queries keep the
        // thread busy.
        progress.update(progress.getGraphics());

    }

        public RptAnexoXXIII(Dialog dlg, Acesso a, Boolean visualizar, String where, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.where = where;
        this.id_exercicio = exercicio;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }


    public void exibirRelatorio() {

        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        // The detail rows are built first, which drives the progress bar before the header queries
        // run.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Any failure reading the organ row is only logged, leaving orgao, cidade and estado
            // null and brasao_bytes null, so no logo is passed.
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
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
               
        // Signatures are looked up by the report's exercise and the global organ, not by the
        // organs in where.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + id_exercicio +
                      " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // Only the first matching signature row is read, giving three name and role pairs for the
        // template.
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");

        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        JasperPrint impressao = null;
        try {
            // Every failure while loading, filling, viewing or printing lands in the catch below,
            // which shows one error dialog and logs the exception.
            InputStream input = this.getClass().getResourceAsStream("/rpt/bal_anexoxxiii.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Prints straight to the default printer with no print dialog; the progress dialog
                // is hidden first so it does not sit over the job.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both paths and after a failure, so the dialog opened by the constructor
        // always closes here.
        progress.dispose();
    }

    /**
     * Each row of the listing query is a subelement D with its parent element EL. itm[0] to itm[4]
     * hold D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, EL.ID_DESPESA and EL.NOME, and the rows are
     * ordered by element and then subelement.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        String sql = "SELECT DISTINCT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, EL.ID_DESPESA, EL.NOME \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA = 'EMO' \n"
                + "ORDER BY EL.ID_DESPESA, D.ID_DESPESA";
        System.out.println(sql);

        Vector qry = acesso.getMatrizPura(sql);
        // The maximum is size - 1 so the last index reaches it; with no rows it is -1 and the loop
        // is skipped.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();

            tab.setElemento(Util.mascarar("#.#.##.##", Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));
            // Subelement codes use a five-group mask before 2013 and add a three-digit sixth group
            // from 2013 on.
            if (id_exercicio < 2013) {
                tab.setSubelemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
            } else {
                tab.setSubelemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
            }

            // The record id (itm[2]), not the displayed code, is passed. The two calls use
            // complementary ID_MODALIDADE filters, so val3 equals the subelement's whole sum over
            // 'EMO' and 'EOA' commitments.
            double val1 = getEmpenhado(Util.extrairStr(itm[2]), true);
            double val2 = getEmpenhado(Util.extrairStr(itm[2]), false);
            tab.setVal1(val1);
            tab.setVal2(val2);
            tab.setVal3(val1 + val2);

            lista.add(tab);
        }
        return lista;
    }

    /**
     * id_despesa is concatenated unquoted, so it must be numeric text. The result is the single
     * SUM cell of the first row, converted by Util.extrairDouble.
     */
    public double getEmpenhado(String id_despesa, boolean licitado) {

        String condicao = "";

        // The conditions partition every row: the true branch takes non-null modalities other than
        // 5 and 9, and the false branch takes 5, 9 or null.
        if (licitado) {
            condicao = " AND ID_MODALIDADE not in (5,9) AND ID_MODALIDADE IS NOT NULL";
        } else {
            condicao = " AND (ID_MODALIDADE in (5,9) OR ID_MODALIDADE IS NULL)";
        }

        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                + "AND D.ID_REGDESPESA = " + id_despesa + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * JRBeanCollectionDataSource reads these values through the getters, so the property names
     * must match the template's field names.
     */
    public class Tabela {

        private String elemento;
        private String subelemento;
        private double val1;
        private double val2;
        private double val3;

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public String getSubelemento() {
            return subelemento;
        }

        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }
    }
}
