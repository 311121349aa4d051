/*
 * Builds a Jasper report that lists commitment totals or payment totals per supplier for a chosen
 * period, splits them into two value columns by modality, and then shows the report in a viewer or
 * prints it directly. The constructor stores the filters and opens a progress dialog.
 * exibirRelatorio calls getRelatorio, which picks one of eight listing queries from the elemento,
 * porFornecedores, fornecedor and pagto settings and calls getEmpenhado once per row to get the
 * summed amount. The rows become Tabela beans in a JRBeanCollectionDataSource, while the header,
 * crest and signature lines come from separate queries as report parameters. Every query is scoped
 * by Global.exercicio and Global.Orgao.id.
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

/**
 * Each instance serves one report run. The filter fields are fixed in the constructor and read by
 * every query builder, and the progress dialog opened there is disposed at the end of
 * exibirRelatorio.
 */
public class RptAnexoXXIIIF {

    /**
     * Database access used for the listing, the per-row sums, and the header and signature
     * lookups.
     */
    private Acesso acesso;
    /**
     * Shared by the constructor, which shows it; by getRelatorio, which sets its range and
     * advances it; and by exibirRelatorio, which hides or disposes it.
     */
    private DlgProgresso progress;
    /**
     * Unboxed when choosing between viewing and printing, so the constructor's visualizar must not
     * be null. True opens a viewer and false prints without a dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Period bounds kept as strings. Each query converts them with Util.parseSqlDate for the DBMS
     * reported by Global.gAcesso.getSgbd(), and the periodo parameter shows them unchanged.
     */
    private String data1, data2;
    /**
     * Mode switches. elemento is tested before porFornecedores when choosing the listing query.
     * pagto moves every query from commitments to payments and filters on the payment date.
     * porFornecedores also picks the supplier template and changes the columns that hold the
     * supplier and the commitment.
     */
    private boolean elemento, pagto, porFornecedores;
    /**
     * Supplier code to restrict the report to. It is consulted only when elemento and
     * porFornecedores are both false, and an empty string then selects the grouping by resource.
     * It is compared with equals, so it must not be null in that case.
     */
    private String fornecedor;

    /**
     * Stores the filters and shows the progress dialog at once, before any query runs.
     */
    public RptAnexoXXIIIF(Dialog dlg, Acesso a, Boolean visualizar, String data1, String data2, boolean elemento, boolean pagto, String fornecedor, boolean porFornecedores) {
        acesso = a;
        ver_tela = visualizar;
        this.data1 = data1;
        this.data2 = data2;
        this.elemento = elemento;
        this.pagto = pagto;
        this.fornecedor = fornecedor;
        this.porFornecedores = porFornecedores;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        // The minimum is 0 because getRelatorio counts rows up from 0.
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog now through its own Graphics, so the label is drawn at once rather
        // than on a later repaint.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Runs the whole report in three steps: it builds the data rows, which drive the progress bar;
     * then it reads the header and signature data; then it fills the template chosen by
     * porFornecedores and shows or prints it. Failures while filling or printing are caught and
     * reported in an error dialog. The progress dialog is disposed afterwards in both cases.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        // Called before the header queries, so the progress bar covers the long per-row loop. An
        // empty list still fills the report, just with no detail rows.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Header data for the current Global.Orgao.id. A missing row or a read error is only
        // logged, which leaves orgao, cidade, estado and the crest bytes null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is created first. It gets an image, and the logo parameter is set, only
        // when the query returned crest bytes.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user name, a separator and the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Keys must match the parameter names declared in the Jasper template, because the fill
        // step binds parameters by name.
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
        // The two period bounds are shown exactly as given, joined by " À ".
        parametros.put("periodo", data1 + " À " + data2);

        // Names and titles for up to three signatures, for the current exercise and organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +
                " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first returned row is read, and it supplies all three name and title pairs.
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
            // The default template is opened first and replaced when porFornecedores is set,
            // because only that mode fills the commitment number and date fields.
            InputStream input = getClass().getResourceAsStream("/rpt/bal_anexoxxiiif.jasper");
            if (porFornecedores) {
                input = getClass().getResourceAsStream("/rpt/bal_anexoxxiiif_fornecedor.jasper");
            }

            // Fills the template with the parameters and the Tabela beans. The bean data source
            // reads each field through the matching getter, so template field names must equal
            // Tabela's property names: fornecedor, subelemento, modalidade, data, empenho, val1,
            // val2 and val3.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // In view mode the progress dialog stays open until the dispose below. In print mode
            // it is hidden first, and the report goes to the default printer with no print dialog.
            if (ver_tela) {

                // Passing false means that closing the viewer window does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after a success and after a caught failure alike.
        progress.dispose();
    }

    /**
     * Builds the report rows. elemento groups by sub-element across suppliers; porFornecedores
     * lists single commitments ordered by supplier name and date; a non-empty fornecedor limits
     * the sub-element grouping to one supplier; otherwise rows are grouped by resource
     * (fh.ID_APLICACAO). pagto swaps each of these for a version driven by payments within the
     * period. Every row's amounts come from getEmpenhado, so its filters must stay in step with
     * the columns chosen here.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String sql = "";

        // Sub-element listing. DISTINCT gives one row per expense, supplier and modality
        // combination. The left join keeps commitments that have no LICITACAO_MODALIDADE row, with
        // ID_MODALIDADE and DESCRICAO left null.
        if (elemento) {
            if (!pagto) {
                sql = "SELECT DISTINCT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, F.ID_FORNECEDOR, F.NOME, L.ID_MODALIDADE, L.NOME AS DESCRICAO\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "AND E.TIPO_DESPESA = 'EMO' \n" +
                        "ORDER BY D.ID_DESPESA, F.ID_FORNECEDOR";
            } else {
                // Payment variant. The period, exercise and organ filters move to the payment
                // record, and TIPO_DESPESA accepts both listed codes.
                sql = "SELECT DISTINCT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, F.ID_FORNECEDOR, F.NOME, L.ID_MODALIDADE, L.NOME AS DESCRICAO \n" +
                        "FROM CONTABIL_PAGAMENTO P\n" +
                        "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "WHERE P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "AND E.TIPO_DESPESA in ('EMO', 'SEO') \n" +
                        "ORDER BY D.ID_DESPESA, F.ID_FORNECEDOR";
            }
        } else if (porFornecedores) {
            // Per-commitment listing. It adds E.ID_EMPENHO and E.DATA as columns 4 and 5, which
            // pushes the supplier code and name to columns 6 and 7, and the loop below depends on
            // that layout.
            if (!pagto) {
                sql = "SELECT DISTINCT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, E.ID_EMPENHO, E.DATA, F.ID_FORNECEDOR, F.NOME, L.ID_MODALIDADE, L.NOME AS DESCRICAO\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "AND E.TIPO_DESPESA = 'EMO' \n" +
                        "ORDER BY F.NOME, E.DATA";
            } else {
                // This payment variant filters on 'EMO' alone, the same as its commitment
                // counterpart.
                sql = "SELECT DISTINCT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, E.ID_EMPENHO, E.DATA, F.ID_FORNECEDOR, F.NOME, L.ID_MODALIDADE, L.NOME AS DESCRICAO\n" +
                        "FROM CONTABIL_PAGAMENTO P\n" +
                        "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "WHERE P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "AND E.TIPO_DESPESA = 'EMO' \n" +
                        "ORDER BY F.NOME, E.DATA";
            }
        } else if (!fornecedor.equals("")) {
            // Single-supplier listing. It uses the same column layout as the elemento branch, plus
            // an equality test on F.ID_FORNECEDOR.
            if (!pagto) {
                sql = "SELECT DISTINCT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, F.ID_FORNECEDOR, F.NOME, L.ID_MODALIDADE, L.NOME AS DESCRICAO\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "AND E.TIPO_DESPESA = 'EMO' \n" +
                        "AND F.ID_FORNECEDOR = " + Util.quotarStr(fornecedor) + "\n" +
                        "ORDER BY D.ID_DESPESA, F.ID_FORNECEDOR";
            } else {
                sql = "SELECT DISTINCT D.ID_DESPESA, D.NOME, D.ID_REGDESPESA, F.ID_FORNECEDOR, F.NOME, L.ID_MODALIDADE, L.NOME AS DESCRICAO\n" +
                        "FROM CONTABIL_PAGAMENTO P\n" +
                        "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "WHERE P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "AND E.TIPO_DESPESA in ('EMO', 'SEO') \n" +
                        "AND F.ID_FORNECEDOR = " + Util.quotarStr(fornecedor) + "\n" +
                        "ORDER BY D.ID_DESPESA, F.ID_FORNECEDOR";
            }
        } else {
            // Resource grouping, used when no other mode applies. Columns 1 to 3 become
            // ID_RECURSO, the resource name and fh.ID_APLICACAO, reached through
            // CONTABIL_FICHA_DESPESA joined on ficha, organ and exercise.
            if (!pagto) {
                sql = "select distinct R.ID_RECURSO, R.NOME, fh.ID_APLICACAO, F.ID_FORNECEDOR, F.NOME, L.ID_MODALIDADE, L.NOME AS DESCRICAO\n" +
                        "from CONTABIL_EMPENHO E\n" +
                        "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "where E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "and E.TIPO_DESPESA = 'EMO' \n" +
                        "order by fh.ID_APLICACAO, F.ID_FORNECEDOR";
            } else {
                sql = "select distinct R.ID_RECURSO, R.NOME, fh.ID_APLICACAO, F.ID_FORNECEDOR, F.NOME, L.ID_MODALIDADE, L.NOME AS DESCRICAO\n" +
                        "from CONTABIL_PAGAMENTO P\n" +
                        "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "where P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "and E.TIPO_DESPESA in ('EMO', 'SEO') \n" +
                        "order by fh.ID_APLICACAO, F.ID_FORNECEDOR";
            }
        }
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count sets the top of the progress range, and the counter below climbs toward it
        // from 0.
        progress.setMaxProgress(qry.getRowCount());

        int i = 0;

        // For each row, the loop builds the supplier label, the formatted code and name, the two
        // amounts split by modality, and the modality label.
        while (qry.next()) {
            progress.setProgress(i);
            i++;

            Tabela tab = new Tabela();
            // Columns 4 and 5 hold the supplier code and name in every layout except the
            // per-commitment one, where this value is overwritten just below.
            tab.setFornecedor(qry.getString(4) + " - " + qry.getString(5));
            if (porFornecedores) {
                // Per-commitment layout: the supplier is in columns 6 and 7, the commitment number
                // in column 4 and its date in column 5.
                tab.setFornecedor(qry.getString(6) + " - " + qry.getString(7));
                tab.setEmpenho(qry.getString(4));
                tab.setData(Util.parseSqlToBrDate(qry.getDate(5)));
            }

            // This is the same test that selects the resource query, so column 1 is ID_RECURSO
            // here and gets the resource mask. Otherwise column 1 is D.ID_DESPESA, and the mask
            // length depends on Global.exercicio.
            if (!elemento && !porFornecedores && fornecedor.equals("")) {
                tab.setSubelemento(Util.mascarar("##.###.####", qry.getString(1)) + " " + qry.getString(2));
            } else if (Global.exercicio < 2013) {
                tab.setSubelemento(Util.mascarar("#.#.##.##.##", qry.getString(1)) + " " + qry.getString(2));
            } else {
                tab.setSubelemento(Util.mascarar("#.#.##.##.##.###", qry.getString(1)) + " " + qry.getString(2));
            }

            double val1 = 0;
            double val2 = 0;
            
            // modalidades 5 e 9 vão para a segunda coluna de valores
            int modalidade = qry.getInt("ID_MODALIDADE");
            if (modalidade != 5 && modalidade != 9) {
                // Example: modality 3 with a sum of 1500.00 gives val1 1500.00, val2 0 and val3
                // 1500.00, while modality 9 with the same sum gives val1 0, val2 1500.00 and val3
                // 1500.00. Column 3 is ID_REGDESPESA, or fh.ID_APLICACAO in resource mode. Column
                // 4 is the supplier code, or the commitment number in per-commitment mode.
                val1 = getEmpenhado(qry.getString(3), qry.getString(4), modalidade);
            } else {
                val2 = getEmpenhado(qry.getString(3), qry.getString(4), modalidade);
            }
            
            tab.setVal1(val1);
            tab.setVal2(val2);
            // Since only one of val1 and val2 was filled, val3 always equals that single amount.
            tab.setVal3(val1+val2);
            // ID_MODALIDADE and DESCRICAO are read by column name, so this line works for every
            // query layout.
            tab.setModalidade(qry.getInt("ID_MODALIDADE") + " " + qry.getString("DESCRICAO"));
            lista.add(tab);
        }
        // Rows come back in the order set by the chosen query's ORDER BY.
        return lista;
    }

    /**
     * Returns the summed commitment value, or the payment value when pagto is set, for one listing
     * row. id_despesa is matched against ID_REGDESPESA, or against fh.ID_APLICACAO in resource
     * mode. id_fornecedor is matched against the supplier, or against the commitment number when
     * porFornecedores is set. The modality filter is appended last. The result is the first column
     * of the first row, passed through Util.extrairDouble.
     */
    public double getEmpenhado(String id_despesa, String id_fornecedor, int idModalidade) {
        // A modality read as 0 also covers commitments without a matching modality record.
        String condicao = idModalidade == 0
                ? " and (E.ID_MODALIDADE = 0 or not exists (select 1 from LICITACAO_MODALIDADE LM where LM.ID_MODALIDADE = E.ID_MODALIDADE))"
                : " and ID_MODALIDADE = " + idModalidade;
        String where_sql = "", sql = "";

        // Mirrors the resource-mode test in getRelatorio, so id_despesa is compared with the same
        // column that query placed third.
        if (!elemento && !porFornecedores && fornecedor.equals("")) {
            if (!pagto) {
                where_sql = "\nand fh.ID_APLICACAO = " + Util.quotarStr(id_despesa) + "\n" +
                        "and E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
            } else {
                where_sql = "\nand fh.ID_APLICACAO = " + (id_despesa) + "\n" +
                        "and P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
            }
        } else {
            if (!pagto) {
                where_sql = "\nand D.ID_REGDESPESA = " + (id_despesa) + "\n" +
                        "and E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
            } else {
                where_sql = "\nand D.ID_REGDESPESA = " + (id_despesa) + "\n" +
                        "and P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
            }
        }

        // With pagto set, only the payment date must fall inside the period: P.DATA is checked
        // in where_sql.
        if (!pagto) {
            // Commitment sum. The period is applied to E.DATA here and again in where_sql, and
            // TIPO_DESPESA accepts two codes.
            sql = "SELECT SUM(E.VALOR)\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
                    "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                    "AND E.ID_FORNECEDOR = " + id_fornecedor + where_sql + condicao;
        } else {
            // The exercise and organ scope is checked on the commitment, while the period check on
            // P.DATA comes from where_sql.
            sql = "SELECT SUM(P.VALOR)\n" +
                    "FROM CONTABIL_PAGAMENTO P\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                    "AND E.ID_FORNECEDOR = " + id_fornecedor + where_sql + condicao;
        }

        // no relatório por fornecedores, id_fornecedor traz o número do empenho
        if (porFornecedores) {
            // Replaces the SQL built above entirely, so where_sql is dropped and id_despesa does
            // not enter the query. The sum is narrowed by commitment number, period and modality
            // only.
            if (!pagto) {
                sql = "SELECT SUM(E.VALOR)\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
                        "AND E.ID_EMPENHO = " + id_fornecedor + "\n" +
                        "and E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;
            } else {
                sql = "SELECT SUM(P.VALOR)\n" +
                        "FROM CONTABIL_PAGAMENTO P\n" +
                        "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                        "AND E.ID_EMPENHO = " + id_fornecedor + "\n" +
                        "and P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + condicao;
            }
        }

        // An aggregate query without GROUP BY returns exactly one row, so index 0 is present even
        // when nothing matches.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Looks up a modality label, the code and name joined with ||, for a row. id and id_fornecedor
     * mean the same as in getEmpenhado. The result is the first column of the first returned row,
     * passed through Util.extrairStr.
     */
    public String getModalidade(String id, String id_fornecedor) {
        // condicao stays empty, so no modality filter is applied, and the label comes from
        // whichever matching row is returned first.
        String condicao = "", where_sql = "", sql = "";

        // Unlike getEmpenhado, this test ignores porFornecedores. That mode replaces the SQL
        // completely below, though, so where_sql only matters in the other modes.
        if (!elemento && fornecedor.equals("")) {
            if (!pagto) {
                where_sql = "\nand fh.ID_APLICACAO = " + Util.quotarStr(id) + "\n" +
                        "and E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
            } else {
                where_sql = "\nand fh.ID_APLICACAO = " + (id) + "\n" +
                        "and P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
            }
        } else {
            if (!pagto) {
                where_sql = "\nand D.ID_REGDESPESA = " + (id) + "\n" +
                        "and E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
            } else {
                where_sql = "\nand D.ID_REGDESPESA = " + (id) + "\n" +
                        "and P.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());
            }
        }

        if (!pagto) {
            // This branch has no row limit, but only the first row is read below.
            sql = "SELECT L.ID_MODALIDADE||' '||L.NOME\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMO') \n" +
                    "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                    "AND E.ID_FORNECEDOR = " + id_fornecedor + where_sql + condicao;
        } else {
            // "first 1" limits the result to a single row.
            sql = "SELECT first 1 L.ID_MODALIDADE||' '||L.NOME\n" +
                    "FROM CONTABIL_PAGAMENTO P\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                    "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                    "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                    "AND E.ID_FORNECEDOR = " + id_fornecedor + where_sql + condicao;
        }

        // Per-commitment mode: filters by commitment number instead of supplier and drops
        // where_sql.
        if (porFornecedores) {
            if (!pagto) {
                sql = "SELECT first 1 L.ID_MODALIDADE||' '||L.NOME\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND E.TIPO_DESPESA IN ('EMO') \n" +
                        "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "AND E.ID_EMPENHO = " + id_fornecedor + condicao;
            } else {
                sql = "SELECT first 1 L.ID_MODALIDADE||' '||L.NOME\n" +
                        "FROM CONTABIL_PAGAMENTO P\n" +
                        "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "left join LICITACAO_MODALIDADE L ON E.ID_MODALIDADE=L.ID_MODALIDADE\n" +
                        "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
                        "AND E.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n" +
                        "AND E.ID_EMPENHO = " + id_fornecedor + condicao;
            }
        }

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairStr(lin[0]);
    }

    /**
     * Bean for one report line, read through its getters by the bean collection data source.
     * getRelatorio sets val3 to val1 + val2. data and empenho are set only in per-commitment mode
     * and stay null otherwise. As a non-static inner class, each instance holds a reference to the
     * enclosing report object.
     */
    public class Tabela {

        /**
         * fornecedor and modalidade hold "code - name" and "code name" labels; subelemento holds
         * the masked code followed by the name.
         */
        private String fornecedor, subelemento, modalidade, data, empenho;
        /**
         * val1 and val2 are the two modality columns, and at most one of them is non-zero in any
         * row.
         */
        private double val1, val2, val3;

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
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

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }
    }
}
