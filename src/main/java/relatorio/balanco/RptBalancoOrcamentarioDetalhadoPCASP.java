/*
 * Builds the detailed annual budget balance report with JasperReports, then either shows it in a
 * viewer or sends it to the printer. exibirRelatorio collects header parameters first: the organ's
 * name and crest, the signatures and the explanatory note. It then calls preenchimentoReceita,
 * preenchimentoDespesa and preenchimentoDespesaFuncao, which query by account and fill lists of
 * Tabela and TabelaDespesa beans. Each row comes from one grouped base query per labelled filter,
 * and per-account helper queries then sum journal entries from CONTABIL_DIARIO. All queries share
 * acesso, id_exercicio and the orgao text, and the progress dialog opened by the constructor is
 * advanced through three steps and then disposed.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run: the constructor opens the progress dialog and
 * exibirRelatorio disposes it at the end, so a second call would work against a dialog that is
 * already disposed.
 */
@SuppressWarnings("unchecked")
public class RptBalancoOrcamentarioDetalhadoPCASP {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    /**
     * Inserted as written inside every IN (...) clause, so it must already be a comma-separated
     * list of SQL literals, such as quoted organ ids.
     */
    private String orgao;
    /**
     * True opens the report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Defaults to the global exercise when the instance is created, unless the seven-argument
     * constructor overrides it; every query filters on this year.
     */
    private int id_exercicio = Global.exercicio;
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
    private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;
    /**
     * Only passed on to Funcao.getLanlaBex to fetch the explanatory note text.
     */
    private String codigo;

    /**
     * Stores the filters and shows the progress dialog at once. The maximum of 3 matches the three
     * setProgress steps in exibirRelatorio.
     */
    public RptBalancoOrcamentarioDetalhadoPCASP(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg, String codigo) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away, so its label is visible before the long queries start on
        // the same thread.
        progress.update(progress.getGraphics());
        progress.setMaxProgress(3);
    }

    /**
     * Same as the other constructor, except that the exercise year is given instead of taken from
     * Global.exercicio.
     */
    public RptBalancoOrcamentarioDetalhadoPCASP(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg, String codigo, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        this.id_exercicio = exercicio;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(3);
    }

    /**
     * Runs the whole report in this order: header data, signatures, note, the organ list, revenue
     * rows (progress 1), expense rows (progress 2), reserve rows appended to the same expense list
     * (progress 3), then filling and output. Revenue beans form the main data source, and the
     * expense beans travel as the "subreport" parameter.
     */
    @SuppressWarnings("null")
    public void exibirRelatorio() {

        InputStream gif_data = null;        
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        
        // The header uses the logged-in organ (Global.Orgao.id), not the orgao filter list used by
        // the row queries.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        // Only the first row is read. If the query fails or returns nothing, the name, city and
        // state stay null, a message is printed, and the report is still generated.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The icon is only used to turn the stored bytes into an Image. When there are no bytes,
        // the logo parameter is left out of the map entirely.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user's name, a dash, and the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();       

        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // The period label is always ANUAL, whatever month was passed to the constructor.
        parametros.put("mes", "ANUAL");
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // The branch label depends only on the organ id prefix: ids starting with "01" get
        // LEGISLATIVO, and every other id gets the other label.
        if (Global.Orgao.id.startsWith("01")) {
            parametros.put("poder", "LEGISLATIVO");
        } else {
            parametros.put("poder", "EXCECUTIVO");
        }

        // Reads the three name and role pairs from the first signature row for this exercise and
        // organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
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
        
        // Note text is looked up with the orgao filter list, the exercise and codigo.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));
        
        // Lists every organ in the filter, one per line, as the id formatted with the mask
        // ##.##.##, a dash and the name. The result goes into nome_orgao.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);

        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);

        // Revenue rows are built first; each label's rows keep the insertion order of the filter
        // map.
        List listaReceita = new ArrayList();
        preenchimentoReceita(listaReceita);

        progress.setProgress(1);

        List listaDespesa = new ArrayList();
        preenchimentoDespesa(listaDespesa);

        progress.setProgress(2);

        // Reserve rows go into the same list as the ordinary expense rows, after all of them, so
        // both kinds appear in one expense collection.
        preenchimentoDespesaFuncao(listaDespesa);

        progress.setProgress(3);

        // The expense list is handed over as a parameter, while the revenue list becomes the main
        // data source below.
        parametros.put("subreport", listaDespesa);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(listaReceita);
        try {
            // The compiled template is loaded from the classpath. Its field names must match the
            // bean properties of Tabela, which come from its getters.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_orcamento_detalhado.jasper"), parametros, ds);
            // The false argument keeps the application running when the viewer window is closed.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; printReport with false prints
                // without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (JRException e) {
            // On a fill error the user sees an error dialog and the cause is printed; the progress
            // dialog is still disposed afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * For each labelled filter, in map order, runs the base query with that filter appended and
     * adds one Tabela per revenue account. previsao_inicial is the budgeted sum.
     * previsao_atualizada adds getPrevisao, and receita_realizada is getCredora minus getDevedora.
     * For example, with 1000 budgeted and 200 in additional forecasts, the updated forecast is
     * 1200; with 900 credited and 50 debited, the realized revenue is 850.
     */
    public void preenchimentoReceita(List lista) {
        // LinkedHashMap mantem a ordem
        Map<String, String> mapa = new LinkedHashMap<String, String>();

        String where_sql = "";

        // Each filter matches two prefixes, and the second is the first with its leading 1
        // replaced by 7; capital groups further down pair 2 with 8 the same way.
        mapa.put("Impostos", "\nand (r.ID_RECEITA like '111%' or r.ID_RECEITA like '711%')");
        mapa.put("Taxas", "\nand (r.ID_RECEITA like '112%' or r.ID_RECEITA like '712%')");
        mapa.put("Contribuição de Melhoria", "\nand (r.ID_RECEITA like '113%' or r.ID_RECEITA like '713%')");
        mapa.put("Contribuições Sociais", "\nand (r.ID_RECEITA like '121%' or r.ID_RECEITA like '721%')");
        mapa.put("Contribuição de Intervenção no Dominio Econômico", "\nand (r.ID_RECEITA like '122%' or r.ID_RECEITA like '722%')");
        mapa.put("Contribuição de Iluminação Pública", "\nand (r.ID_RECEITA like '123%' or r.ID_RECEITA like '723%')");
        mapa.put("Receitas Imobiliária", "\nand (r.ID_RECEITA like '131%' or r.ID_RECEITA like '731%')");
        mapa.put("Receitas de Valores Mobiliários", "\nand (r.ID_RECEITA like '132%' or r.ID_RECEITA like '732%')");
        mapa.put("Receita de Concessões e Permissões", "\nand (r.ID_RECEITA like '133%' or r.ID_RECEITA like '733%')");
        mapa.put("Compensações Financeiras", "\nand (r.ID_RECEITA like '134%' or r.ID_RECEITA like '734%')");
        mapa.put("Receita Decorrentes do Direito de Exploração de Bens", "\nand (r.ID_RECEITA like '135%' or r.ID_RECEITA like '735%')");
        mapa.put("Públicos em Áreas de Dominio Público", "\nand (r.ID_RECEITA like '136%' or r.ID_RECEITA like '736%')");
        mapa.put("Outras Receitas Patrimoniais", "\nand (r.ID_RECEITA like '139%' or r.ID_RECEITA like '739%')");
        mapa.put("Receita de Produção Vegetal", "\nand (r.ID_RECEITA like '141%' or r.ID_RECEITA like '741%')");
        mapa.put("Receita de Produção Animal e Derivados", "\nand (r.ID_RECEITA like '142%' or r.ID_RECEITA like '742%')");
        mapa.put("Outras Receitas Agropecuárias", "\nand (r.ID_RECEITA like '149%' or r.ID_RECEITA like '749%')");
        mapa.put("Receita da Indústria Extrativa Mineral", "\nand (r.ID_RECEITA like '151%' or r.ID_RECEITA like '751%')");
        mapa.put("Receita da Indústria de Transformação", "\nand (r.ID_RECEITA like '152%' or r.ID_RECEITA like '752%')");
        mapa.put("Receita da Indústria de Construção", "\nand (r.ID_RECEITA like '153%' or r.ID_RECEITA like '753%')");
        mapa.put("Outras Receitas Industriais", "\nand (r.ID_RECEITA like '159%' or r.ID_RECEITA like '759%')");
        // A two-digit prefix takes the whole group into one label, unlike the three-digit prefixes
        // around it.
        mapa.put("Receita de Serviços", "\nand (r.ID_RECEITA like '16%' or r.ID_RECEITA like '76%')");
        mapa.put("Transferências Intergovernamentais", "\nand (r.ID_RECEITA like '172%' or r.ID_RECEITA like '772%')");
        mapa.put("Transferências de Instituições Privadas", "\nand (r.ID_RECEITA like '173%' or r.ID_RECEITA like '773%')");
        mapa.put("Transferências do Exterior", "\nand (r.ID_RECEITA like '174%' or r.ID_RECEITA like '774%')");
        mapa.put("Transferências de Pessoas", "\nand (r.ID_RECEITA like '175%' or r.ID_RECEITA like '775%')");
        mapa.put("Transferências de Convênios", "\nand (r.ID_RECEITA like '176%' or r.ID_RECEITA like '776%')");
        mapa.put("Transferências para o Combate à Fome", "\nand (r.ID_RECEITA like '177%' or r.ID_RECEITA like '777%')");
        mapa.put("Multas de Juros e Mora", "\nand (r.ID_RECEITA like '191%' or r.ID_RECEITA like '791%')");
        mapa.put("Indenizações e Restituições", "\nand (r.ID_RECEITA like '192%' or r.ID_RECEITA like '792%')");
        mapa.put("Receita da Divida Ativa", "\nand (r.ID_RECEITA like '193%' or r.ID_RECEITA like '793%')");
        mapa.put("Receitas Decorrentes de Apostes Periódicos para Amortização de Deficit Atuarial do RPPS", "\nand (r.ID_RECEITA like '194%' or r.ID_RECEITA like '794%')");
        mapa.put("Receitas Correntes Diversas", "\nand (r.ID_RECEITA like '199%' or r.ID_RECEITA like '799%')");
        // The four-digit exclusions keep those accounts out of the general credit rows, because
        // the last four entries give them rows of their own. This way each such account is listed
        // only once.
        mapa.put("Operações de Crédito Internas", "\nand (r.ID_RECEITA like '211%' or r.ID_RECEITA like '811%') and substring(r.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')");
        mapa.put("Operações de Crédito Externas", "\nand (r.ID_RECEITA like '212%' or r.ID_RECEITA like '812%') and substring(r.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')");
        mapa.put("Alienação de Bens Móveis", "\nand (r.ID_RECEITA like '221%' or r.ID_RECEITA like '821%')");
        mapa.put("Alienação de Bens Imóveis", "\nand (r.ID_RECEITA like '222%' or r.ID_RECEITA like '822%')");
        mapa.put("Amortização de Empréstimos", "\nand (r.ID_RECEITA like '23%' or r.ID_RECEITA like '83%')");
        mapa.put("Transferência Intergovernamentais", "\nand (r.ID_RECEITA like '242%' or r.ID_RECEITA like '842%')");
        mapa.put("Transferência de Instituições Privadas", "\nand (r.ID_RECEITA like '243%' or r.ID_RECEITA like '843%')");
        mapa.put("Transferência do Exterior", "\nand (r.ID_RECEITA like '244%' or r.ID_RECEITA like '844%')");
        mapa.put("Transferência de Pessoas", "\nand (r.ID_RECEITA like '245%' or r.ID_RECEITA like '845%')");
        mapa.put("Transferência de Outras Instit.Públicas", "\nand (r.ID_RECEITA like '246%' or r.ID_RECEITA like '846%')");
        mapa.put("Transferência de Convênios", "\nand (r.ID_RECEITA like '247%' or r.ID_RECEITA like '847%')");
        // This capital label differs from the current "Combate à Fome" label above, so both
        // groups keep their own entry in the LinkedHashMap.
        mapa.put("Transferência para o Combate à Fome", "\nand (r.ID_RECEITA like '248%' or r.ID_RECEITA like '848%')");
        mapa.put("Integralização de Capital Social", "\nand (r.ID_RECEITA like '252%' or r.ID_RECEITA like '852%')");
        mapa.put("Div. Ativa Prov. da Amortiz. Emp. e Financ.", "\nand (r.ID_RECEITA like '255%' or r.ID_RECEITA like '855%')");
        mapa.put("Receitas de Capital Diversas", "\nand (r.ID_RECEITA like '259%' or r.ID_RECEITA like '859%')");
        // These entries are added last, so their rows come after all the capital groups in the
        // report.
        mapa.put("Mobiliária - INTERNAS", "\nand (r.ID_RECEITA like '2111%' or r.ID_RECEITA like '8111%')");
        mapa.put("Contratual - INTERNAS", "\nand (r.ID_RECEITA like '2114%' or r.ID_RECEITA like '8114%')");
        mapa.put("Mobiliária - EXTERNAS", "\nand (r.ID_RECEITA like '2122%' or r.ID_RECEITA like '8122%')");
        mapa.put("Contratual - EXTERNAS", "\nand (r.ID_RECEITA like '2123%' or r.ID_RECEITA like '8123%')");

        // Grouping by id and name gives one result row, and so one Tabela, per revenue account
        // within the label.
        String order = "\nGROUP BY R.ID_RECEITA, R.NOME\nORDER BY R.ID_RECEITA ";
        // The base query has no trailing clause. Each filter fragment starts with a newline and
        // "and", so base, fragment and the group/order text join into valid SQL.
        String sql_orcada = "select R.ID_RECEITA, R.NOME, sum(fh.VL_ORCADA) as ORCADA\n"
                + "from CONTABIL_FICHA_RECEITA fh \n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where fh.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND fh.ID_ORGAO in (" + orgao + ")";
        Tabela tab;

        for (Map.Entry<String, String> entry : mapa.entrySet()) {
            where_sql = entry.getValue().toString();            

            // For example, for Taxas the text is the base query, then the line "and (r.ID_RECEITA
            // like '112%' or r.ID_RECEITA like '712%')", then the GROUP BY and ORDER BY lines.
            String cmd_sql = sql_orcada + where_sql + order;
            ResultSet qry = acesso.getQuery(cmd_sql);            

            try {
                // Each account row triggers three more queries (getPrevisao, getCredora,
                // getDevedora), so run time grows with the number of accounts.
                while (qry.next()) {
                    tab = new Tabela();                    

                    double orcada = qry.getDouble("ORCADA");

                    tab.setDescricao(entry.getKey().toString());
                    tab.setConta(qry.getString("ID_RECEITA") + " - " + qry.getString("NOME"));
                    tab.setPrevisao_inicial(orcada);
                    tab.setPrevisao_atualizada(orcada + getPrevisao(qry.getString("ID_RECEITA")));
                    // Realized revenue is the net of the credit side over the debit side, both
                    // restricted to the same plan prefixes and revenue id.
                    tab.setReceita_realizada(getCredora(qry.getString("ID_RECEITA")) - getDevedora(qry.getString("ID_RECEITA")));

                    lista.add(tab);
                }
            } catch (SQLException e) {
            } finally {
                try {
                    // Closed in finally so each label's result set is released. A failed query
                    // leaves the rows already added for that label in place and moves on to the
                    // next label.
                    qry.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Sums the journal values whose debit account has a plan code starting 6212 or 6213, for this
     * exercise, the organs, months up to 13 and the exact revenue id. SUM over no rows gives SQL
     * NULL, which getDouble reads as 0, so an account with no entries yields 0.
     */
    public double getDevedora(String receita) {
        double result = 0;
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.MES <= " + 13 + " \n"
                + "and (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "AND d.ID_RECEITA = " + Util.quotarStr(receita);
        ResultSet qry = acesso.getQuery(sql_devedor);
        try {
            if (qry.next()) {
                result = qry.getDouble(1);
            }
        } catch (SQLException e) {
        } finally {
            try {
                qry.close();
            } catch (SQLException e) {
            }
        }

        return result;
    }

    /**
     * Mirror of getDevedora on the credit side: same filters, but joined through ID_CREDORA.
     * preenchimentoReceita subtracts the debit sum from this one.
     */
    public double getCredora(String receita) {
        double result = 0;
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.MES <= " + 13 + " \n"
                + "and (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "AND d.ID_RECEITA = " + Util.quotarStr(receita);
        ResultSet qry = acesso.getQuery(sql_devedor);
        try {
            if (qry.next()) {
                result = qry.getDouble(1);
            }
        } catch (SQLException e) {
        } finally {
            try {
                qry.close();
            } catch (SQLException e) {
            }
        }

        return result;
    }

    /**
     * Builds one TabelaDespesa per expense account. For each labelled filter, the base query sums
     * debits to plan 52211 grouped by expense id. The row then takes credits from getCredoraFicha
     * and changes from getMovimento. inicial is debit minus credit, and atualizada adds the
     * change. For example, 5000 debited, 300 credited and 700 in changes give 4700 and 5400.
     * Committed, settled and paid amounts come from getValor.
     */
    public void preenchimentoDespesa(List lista) {
        // LinkedHashMap mantem a ordem
        Map<String, String> mapa = new LinkedHashMap<String, String>();

        String where_sql = "";

        // The first five labels are chosen by the first two digits of the expense id; each
        // fragment also repeats the plan and month filters.
        mapa.put("Pessoal e Encargos Sociais", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '31%'\nand d.MES <= " + 13);
        mapa.put("Juros e Encargos da Dívida", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '32%'\nand d.MES <= " + 13);
        mapa.put("Outras Despesas Correntes", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '33%'\nand d.MES <= " + 13);
        mapa.put("Investimentos", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '44%'\nand d.MES <= " + 13);
        mapa.put("Inversões Financeiras", "\nand p.ID_PLANO like '52211%' \nand de.ID_DESPESA like '45%'\nand d.MES <= " + 13);
        // All nine prefixes start with 46, so these rows fall within the 46 group that the next
        // label covers.
        mapa.put("Dívida Mobiliária", "\nand p.ID_PLANO like '52211%'\n"
                + "and (de.ID_DESPESA like '469072%' or "
                + "de.ID_DESPESA like '469074%' or "
                + "de.ID_DESPESA like '469076%' or "
                + "de.ID_DESPESA like '469572%' or "
                + "de.ID_DESPESA like '469574%' or "
                + "de.ID_DESPESA like '469576%' or "
                + "de.ID_DESPESA like '469672%' or "
                + "de.ID_DESPESA like '469674%'  or "
                + "de.ID_DESPESA like '469676%')"
                + "\nand d.MES <= " + 13);
        // Takes the 46 group minus exactly the nine prefixes above, so every 46 account lands in
        // one of the two debt labels and never in both.
        mapa.put("Outras Dívidas", "\nand p.ID_PLANO like '52211%' \n"
                + "and de.ID_DESPESA like '46%' and "
                + "(de.ID_DESPESA not like '469072%' and "
                + "de.ID_DESPESA not like '469074%' and "
                + "de.ID_DESPESA not like '469076%' and "
                + "de.ID_DESPESA not like '469572%' and "
                + "de.ID_DESPESA not like '469574%' and "
                + "de.ID_DESPESA not like '469576%' and "
                + "de.ID_DESPESA not like '469672%' and "
                + "de.ID_DESPESA not like '469674%'  and "
                + "de.ID_DESPESA not like '469676%')"
                + "\nand d.MES <= " + 13);

        String order = "\nGROUP BY DE.ID_DESPESA, DE.NOME \nORDER BY DE.ID_DESPESA";
        // The joins to ficha and expense are left joins, but the label filters test de.ID_DESPESA,
        // so entries without a matching expense never reach the result.
        String sql_devedor_ficha = "SELECT DE.ID_DESPESA, DE.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";
        TabelaDespesa tab;
        for (Map.Entry<String, String> entry : mapa.entrySet()) {
            where_sql = entry.getValue().toString();
            String cmd_sql = sql_devedor_ficha + where_sql + order;
            ResultSet qry = acesso.getQuery(cmd_sql);
            try {
                while (qry.next()) {
                    tab = new TabelaDespesa();
                    tab.setDescricao(entry.getKey().toString());

                    // The grouped debit sum of the base query; the credit side for the same
                    // account comes from a separate query.
                    double debito = qry.getDouble("TOTAL");
                    double credito = getCredoraFicha(qry.getString("ID_DESPESA"));
                    double movimento = getMovimento(qry.getString("ID_DESPESA"));

                    tab.setConta(qry.getString("ID_DESPESA") + " - " + qry.getString("NOME"));
                    tab.setInicial(debito - credito);
                    tab.setAtualizada(debito + movimento - credito);
                    // Committed takes the widest prefix, 62213. Settled narrows it to 6221303 and
                    // 6221304, and paid keeps only 6221304, so each filter is contained in the one
                    // before.
                    tab.setEmpenhada(getValor(qry.getString("ID_DESPESA"), "\nand p.ID_PLANO like '62213%'"));
                    tab.setLiquidada(getValor(qry.getString("ID_DESPESA"), "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')"));
                    tab.setPaga(getValor(qry.getString("ID_DESPESA"), "\nand p.ID_PLANO like '6221304%'"));

                    lista.add(tab);
                }
            } catch (SQLException e) {
            } finally {
                try {
                    qry.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Same row building as preenchimentoDespesa, but restricted by budget function 999 or 997
     * instead of by expense group. The inner joins through ficha and CONTABIL_FUNCAO drop entries
     * whose ficha has no function. Credits come from getCredoraFuncao, and the rows are appended
     * to the list passed in.
     */
    public void preenchimentoDespesaFuncao(List lista) {
        // LinkedHashMap mantem a ordem
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        String where_sql = "";

        // Each label selects one function code, so an account can show up under both labels if it
        // has entries under both functions.
        mapa.put("RESERVA DE CONTINGÊNCIA", "\nand p.ID_PLANO like '52211%' \nand sf.ID_FUNCAO = '999'\nand d.MES <= " + 13);
        mapa.put("RESERVA DO RPPS", "\nand p.ID_PLANO like '52211%' \nand sf.ID_FUNCAO = '997'\nand d.MES <= " + 13);

        String order = "\nGROUP BY DE.ID_DESPESA, DE.NOME \nORDER BY DE.ID_DESPESA";
        String sql_devedor = "SELECT DE.ID_DESPESA, DE.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";
        TabelaDespesa tab;
        for (Map.Entry<String, String> entry : mapa.entrySet()) {
            where_sql = entry.getValue().toString();
            String cmd_sql = sql_devedor + where_sql + order;
            ResultSet qry = acesso.getQuery(cmd_sql);
            try {
                while (qry.next()) {
                    tab = new TabelaDespesa();
                    tab.setDescricao(entry.getKey().toString());

                    double debito = qry.getDouble("TOTAL");
                    // Uses the function-filtered credit sum, so the credits match the same reserve
                    // functions as the debits above.
                    double credito = getCredoraFuncao(qry.getString("ID_DESPESA"));
                    double movimento = getMovimento(qry.getString("ID_DESPESA"));

                    tab.setConta(qry.getString("ID_DESPESA") + " - " + qry.getString("NOME"));
                    tab.setInicial(debito - credito);
                    tab.setAtualizada(debito + movimento - credito);
                    tab.setEmpenhada(getValor(qry.getString("ID_DESPESA"), "\nand p.ID_PLANO like '62213%'"));
                    tab.setLiquidada(getValor(qry.getString("ID_DESPESA"), "\nand (p.ID_PLANO like '6221303%' or p.ID_PLANO like '6221304%')"));
                    tab.setPaga(getValor(qry.getString("ID_DESPESA"), "\nand p.ID_PLANO like '6221304%'"));

                    lista.add(tab);
                }
            } catch (SQLException e) {
            } finally {
                try {
                    qry.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Returns credits minus debits for journal entries linked through the commitment's
     * sub-element, not through the ficha. Accounts are matched on the first six characters of the
     * expense id. For example, "31901101" becomes the pattern '319011%', and 800 credited minus
     * 100 debited gives 700. The id must have at least six characters, or substring throws. The
     * where text must start with a newline and "and".
     */
    public double getValor(String despesa, String where) {
        double valor_devedor = 0, valor_credor = 0;
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")"
                + where
                + "\nand de.ID_DESPESA like " + Util.quotarStr(despesa.substring(0, 6) + "%")
                + "\nand d.MES <= " + 13;
        // Same query as the debit one, joined through ID_CREDORA instead, so both sums cover the
        // same entries and filters.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")"
                + where
                + "\nand de.ID_DESPESA like " + Util.quotarStr(despesa.substring(0, 6) + "%")
                + "\nand d.MES <= " + 13;
        // The debit query runs first, then its variable is reused for the credit query; the
        // finally block closes the result set held last.
        ResultSet qry = acesso.getQuery(sql_devedor);
        try {
            if (qry.next()) {
                valor_devedor = qry.getDouble("TOTAL");
            }
            qry = acesso.getQuery(sql_credor);
            if (qry.next()) {
                valor_credor = qry.getDouble("TOTAL");
            }
        } catch (SQLException e) {
        } finally {
            try {
                qry.close();
            } catch (SQLException e) {
            }
        }

        // Credit minus debit, so an account with only debit entries gives a negative value.
        return (valor_credor - valor_devedor);
    }

    /**
     * Credit counterpart to the base query of preenchimentoDespesa. It uses the same joins, plan
     * 52211 and month bound, but joins through ID_CREDORA and matches the expense id exactly. It
     * returns 0 when nothing matches.
     */
    public double getCredoraFicha(String despesa) {
        double result = 0;
        String sql_credor_ficha = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and p.ID_PLANO like '52211%' \n"
                + "and d.MES <= " + 13 + "\n"
                + "AND de.ID_DESPESA = " + Util.quotarStr(despesa);
        ResultSet qry = acesso.getQuery(sql_credor_ficha);
        try {
            if (qry.next()) {
                result = qry.getDouble(1);
            }
        } catch (SQLException e) {
        } finally {
            try {
                qry.close();
            } catch (SQLException e) {
            }
        }
        return result;
    }

    /**
     * This is the credit counterpart for the reserve rows. It is filtered by exercise, organ,
     * plan 52211, the reserve functions 999 and 997, months up to 13 and element.
     */
    public double getCredoraFuncao(String despesa) {
        double result = 0;
        // The inner join on CONTABIL_FUNCAO drops entries whose ficha has no function, which
        // matches the debit query in preenchimentoDespesaFuncao.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and p.ID_PLANO like '52211%' \n"
                + "and sf.ID_FUNCAO in ('999', '997')\n"
                + "and d.MES <= " + 13 + "\n"
                + "AND de.ID_DESPESA = " + Util.quotarStr(despesa);
        ResultSet qry = acesso.getQuery(sql_credor);
        try {
            if (qry.next()) {
                result = qry.getDouble(1);
            }
        } catch (SQLException e) {
        } finally {
            try {
                qry.close();
            } catch (SQLException e) {
            }
        }
        return result;
    }

    /**
     * Sums the budget credit values for this exercise and the organs from fichas of types O, S, E
     * and X dated in months up to 12, matching the exact expense id. Both expense builders add
     * this sum to get the updated allocation; it is 0 when nothing matches.
     */
    public double getMovimento(String despesa) {
        double result = 0;

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + orgao + ")\n"
                + "AND EXTRACT(MONTH FROM CR.DATA) <= " + 12 + "\n"
                + "and d.ID_DESPESA = " + Util.quotarStr(despesa);

        ResultSet qry = acesso.getQuery(sql);
        try {
            if (qry.next()) {
                result = qry.getDouble(1);
            }
        } catch (SQLException e) {
        } finally {
            try {
                qry.close();
            } catch (SQLException e) {
            }
        }

        return result;
    }

    /**
     * Sums forecast entries of kind 'A' for the exact revenue id, exercise and organs.
     * preenchimentoReceita adds the sum to the budgeted amount to get the updated forecast, and it
     * is 0 when nothing matches.
     */
    public double getPrevisao(String receita) {
        double result = 0;

        String sql = "select sum(p.VALOR) \n"
                + "from CONTABIL_PREVISAO_RECEITA p \n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = p.ID_FICHA AND FH.ID_ORGAO = p.ID_ORGAO AND FH.ID_EXERCICIO = p.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "where p.ESPECIE = 'A'"
                + "\nAND fh.ID_EXERCICIO = " + id_exercicio
                + "\nAND fh.ID_ORGAO in (" + orgao + ")"
                + "\nAND R.ID_RECEITA = " + Util.quotarStr(receita);

        ResultSet qry = acesso.getQuery(sql);
        try {
            if (qry.next()) {
                result = qry.getDouble(1);
            }
        } catch (SQLException e) {
        } finally {
            try {
                qry.close();
            } catch (SQLException e) {
            }
        }

        return result;
    }

    /**
     * Bean for one revenue row. JRBeanCollectionDataSource reads it through its getters, so
     * renaming a getter changes the field name the template must use. Being an inner class, each
     * instance is tied to the report object that created it.
     */
    public class Tabela {

        private String descricao;
        private String conta;
        private double previsao_inicial;
        private double previsao_atualizada;
        private double receita_realizada;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getPrevisao_inicial() {
            return previsao_inicial;
        }

        public void setPrevisao_inicial(double previsao_inicial) {
            this.previsao_inicial = previsao_inicial;
        }

        public double getPrevisao_atualizada() {
            return previsao_atualizada;
        }

        public void setPrevisao_atualizada(double previsao_atualizada) {
            this.previsao_atualizada = previsao_atualizada;
        }

        public double getReceita_realizada() {
            return receita_realizada;
        }

        public void setReceita_realizada(double receita_realizada) {
            this.receita_realizada = receita_realizada;
        }

    }

    /**
     * Bean for one expense row, carried in the "subreport" parameter. inicial and atualizada are
     * derived from debits, credits and changes in the builders, while the last three amounts come
     * directly from getValor.
     */
    public class TabelaDespesa {

        private String descricao;
        private String conta;
        private double inicial;
        private double atualizada;
        private double empenhada;
        private double liquidada;
        private double paga;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public double getInicial() {
            return inicial;
        }

        public void setInicial(double inicial) {
            this.inicial = inicial;
        }

        public double getAtualizada() {
            return atualizada;
        }

        public void setAtualizada(double atualizada) {
            this.atualizada = atualizada;
        }

        public double getEmpenhada() {
            return empenhada;
        }

        public void setEmpenhada(double empenhada) {
            this.empenhada = empenhada;
        }

        public double getLiquidada() {
            return liquidada;
        }

        public void setLiquidada(double liquidada) {
            this.liquidada = liquidada;
        }

        public double getPaga() {
            return paga;
        }

        public void setPaga(double paga) {
            this.paga = paga;
        }

    }

}
