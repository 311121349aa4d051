/*
 * Builds the annex 13 financial balance report with JasperReports, then shows it in a viewer or
 * sends it straight to the printer. exibirRelatorio reads the organ header and signature data and
 * calls eight filler methods in a fixed order. Each filler writes report cells into one shared
 * parameter map, keyed by cell names such as c13 or f40, and each call advances the progress
 * dialog one step. Most values come from pairs of SUM queries over CONTABIL_DIARIO joined to
 * CONTABIL_PLANO_CONTA on the debit or credit account, limited by exercise, month up to mes, organ
 * list and an extra SQL fragment. The report layout is then picked by exercise year and filled
 * from a one-row data source.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource.Query;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalancoFinanceiroMCASP_2018 {

    /**
     * Database access used for every query; the queries are built as plain SQL strings.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    /**
     * Pasted unchanged into every "ID_ORGAO in (...)" clause, so it must already be a
     * comma-separated list of quoted ids. It is also compared with both 010000 and '010000' to
     * pick the power name.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0,
            total_passivo = 0;
    /**
     * Defaults to the global exercise unless a constructor receives an explicit year.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * Passed only to Funcao.getLanlaBex to fetch the explanatory note parameter.
     */
    private String codigo;

    /**
     * Creates the progress dialog but does not configure or show it, so the later setProgress
     * calls run on a hidden dialog.
     */
    public RptBalancoFinanceiroMCASP_2018(Acesso acesso, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        this.progress = new DlgProgresso(null);
    }

    /**
     * Same as the first constructor, but uses the given exercise year instead of the global one.
     */
    public RptBalancoFinanceiroMCASP_2018(Acesso acesso, int mes, String orgao, int id_exercicio, String codigo) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        this.id_exercicio = id_exercicio;
        this.progress = new DlgProgresso(null);
    }

    /**
     * Shows the progress dialog with range 0 to 8, matching the eight setProgress steps in
     * exibirRelatorio. The explicit update repaints the dialog before the long run of queries
     * blocks the thread.
     */
    public RptBalancoFinanceiroMCASP_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setMaxProgress(8);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the previous constructor, with an explicit exercise year.
     */
    public RptBalancoFinanceiroMCASP_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;

        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setMaxProgress(8);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report in this order: header data, signatures, note, organ list, the eight
     * value fillers, then fill and output. The progress dialog is disposed at the end even when
     * filling fails, because the failure is caught inside the method.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null,
                estado = null,
                setor = null;
        String nome_orgao = null;
        // The header comes from the globally selected organ, not from the orgao field, which can
        // hold several ids.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no row exists, the exception is caught and printed. The name, city, state and
            // crest then stay null, and the report still proceeds.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the icon stays empty and no logo parameter is added.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";

        //aqui converte o date para um string formatado
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        // Both forms are accepted because orgao is usually quoted for the IN clauses. For example,
        // '010000' gives Legislativo, while '010000','020000' falls to Executivo.
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // Month 13 is labelled ANUAL; months 1 to 12 get their name from Util.getNomeMes.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");

        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }
        // Any positive month, 13 included, gives the MENSAL reference and the balancete title.
        // Only zero or a negative month gives ACUMULADO and the balanço title.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
            parametros.put("titulo", "ANEXO 13 - BALANCETE FINANCEIRO");
        } else {
            parametros.put("referencia", "ACUMULADO");
            parametros.put("titulo", "ANEXO 13 - BALANÇO FINANCEIRO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Organ 020000 reads its signatures from the EXERCICIO table; every other organ reads them
        // from CONTABIL_ASSINATURAS for the year.
        if (!Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                    + "ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND "
                    + "ID_EXERCICIO = " + (id_exercicio);
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, "
                    + "CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                    + "FROM EXERCICIO "
                    + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }

        Query qry_as = acesso.newQuery(sql);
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

        // Stored under nota_explicativa for the report template.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        // Lists every selected organ, one per line, with its id masked as ##.##.##. The result is
        // ordered by id.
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

        // Each filler writes its own keys into parametros. getResultadoExtra runs last and
        // receives the same map, so it sees every value written before it.
        saldoReceitaOrc(parametros);
        progress.setProgress(1);
        saldoDespesa(parametros);
        progress.setProgress(2);
        saldoDespesaDezembro(parametros);
        progress.setProgress(3);
        movimentoCredito(parametros);
        progress.setProgress(4);
        movimentoDebito(parametros);
        progress.setProgress(5);
        movimentoJaneiro(parametros);
        progress.setProgress(6);
        movimentoMes14(parametros);
        progress.setProgress(7);
        getResultadoExtra(parametros);
        progress.setProgress(8);
        // The data source gets a single outer row whose listar entry holds one map per EXERCICIO
        // row found for the year.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;

        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            HashMap fields = new HashMap(),
                    fields_1;
            ArrayList<HashMap> lst_1 = new ArrayList();
            while (qry.next()) {
                fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }

            fields.put("listar", lst_1);

            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);

            // The one-row list is wrapped so the template can read listar as a sub-data source.
            FinanceiroDataSource ds = new FinanceiroDataSource(lst);
            // Years 2019 and later use the 2019 layout; every earlier year uses the 2018 layout.
            if (id_exercicio >= 2019) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_financeiro_2019.jasper"), parametros, ds);
            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_financeiro_2018.jasper"), parametros, ds);
            }

            if (ver_tela) {
                //Montar a exibição na tela
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first so it does not stay on screen while the
                // report prints silently.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Any fill, resource or print error ends here. The user sees a generic message and the
            // cause goes to stdout.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Fills the receipt cells from credit minus debit balances. The c and d keys use accounts
     * under 6212, and most f and g keys use accounts under 62213. Source groups are chosen by
     * characters of ID_APLICACAO, or of ID_APLICACAO2 where that is tested; SQL substring is
     * 1-based. For example, the fragment substring(d.ID_APLICACAO from 3 for 2) = '12' picks
     * entries whose third and fourth characters are 12, and their credit minus debit goes to c13.
     */
    public void saldoReceitaOrc(Map param) {
        double valor = 0;
        // Starts with a newline and "and" because each fragment is appended right after the
        // ID_ORGAO clause in the base query.
        String plano = "\nand p.ID_PLANO like '6212%' ";

        // Group d11: when ID_APLICACAO2 is null the test uses ID_APLICACAO, otherwise it uses
        // ID_APLICACAO2. An entry qualifies when characters 3–4 are 11, when characters 3–5 are
        // 110, 111 or 112, when characters 3–5 are 100 with characters 6–9 numerically zero, or
        // when character 3 is 0.
        String where_sql = plano
                + "and (((substring(d.ID_APLICACAO , 3 ,2) = '11' and d.id_aplicacao2 is null) or "
                + "(substring(d.ID_APLICACAO2 , 3 ,3) in ('110', '111', '112')))  -- começa com 110 ou 111\n"
                + "or ((substring(d.ID_APLICACAO , 3 ,3) in ('100') and (cast(substring(d.ID_APLICACAO "
                + ",6,4) as integer) = 0) and d.id_aplicacao2 is null) \n"
                + "or (substring(d.ID_APLICACAO2 , 3 ,3) in ('100') and cast(substring(d.ID_APLICACAO2 "
                + ",6,4) as integer) = 0 ))-- começa com 100 e parte variavel é igual a 0\n"
                + "or ((substring(d.ID_APLICACAO ,3,1) = '0' and d.id_aplicacao2 is null) or substring(d.ID_APLICACAO2 ,3,1) = '0'))";

        valor = getSaldoReceitaOrc(where_sql);
        param.put("d11", valor);

        where_sql = plano
                + " and substring(d.ID_APLICACAO from 3 for 2) = '12'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("c13", valor);

        where_sql = plano
                + " and substring(d.ID_APLICACAO from 3 for 2) = '13'";

        valor = getSaldoReceitaOrc(where_sql);
        param.put("c14", valor);

        // From here to c18 the digit is taken from ID_APLICACAO2 when it is present. ID_APLICACAO
        // is used only when ID_APLICACAO2 is null, so each entry is counted under one code only.
        where_sql = plano
                + " and ((substring(d.ID_APLICACAO, 3, 1) = '2' and d.id_aplicacao2 is null) -- garanto que entra recurso com 2 no aplicacao 1  "
                + "\nor (substring(d.ID_APLICACAO2, 3, 1) = '2')) ";

        valor = getSaldoReceitaOrc(where_sql);
        param.put("c15", valor);

        where_sql = plano
                + " and ((substring(d.ID_APLICACAO, 3, 1) = '3' and d.id_aplicacao2 is null) -- garanto que entra recurso com 3 no aplicacao 1  "
                + "\nor (substring(d.ID_APLICACAO2, 3, 1) = '3')) ";

        valor = getSaldoReceitaOrc(where_sql);
        param.put("c16", valor);

        where_sql = plano
                + " and ((substring(d.ID_APLICACAO, 3, 1) = '4' and d.id_aplicacao2 is null) -- garanto que entra recurso com 4 no aplicacao 1  "
                + "\nor (substring(d.ID_APLICACAO2, 3, 1) = '4')) ";

        valor = getSaldoReceitaOrc(where_sql);
        param.put("c17", valor);

        where_sql = plano
                + " and ((substring(d.ID_APLICACAO, 3, 1) = '5' and d.id_aplicacao2 is null) -- garanto que entra recurso com 5 no aplicacao 1  "
                + "\nor (substring(d.ID_APLICACAO2, 3, 1) = '5')) ";

        valor = getSaldoReceitaOrc(where_sql);
        param.put("c18", valor);

        where_sql = plano
                + "and substring(d.ID_APLICACAO from 3 for 1) = '6'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("c19", valor);

        where_sql = plano
                + "and substring(d.ID_APLICACAO from 3 for 2) = '14'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("c20", valor);

        // Characters 4–7 are cast to integer, so they must be digits in every row the query
        // reaches, or the database rejects the cast.
        where_sql = plano
                + "and ((substring(d.ID_APLICACAO , 3 ,3) = '100' and cast(substring(d.ID_APLICACAO "
                + ",4,4) as integer) > 0 and d.id_aplicacao2 is null) -- garanto que entra recurso com 4 no aplicacao 1  "
                + "\nor (substring(d.ID_APLICACAO2 , 3 ,3) = '100' and cast(substring(d.ID_APLICACAO2 "
                + ",4,4) as integer) > 0))";
        valor = getSaldoReceitaOrc(where_sql);

        param.put("c21", valor);

        // From 2021 on, c21a also counts source codes starting with 9 at character 3.
        if (id_exercicio >= 2021) {
            where_sql = plano + "and substring(d.ID_APLICACAO from 3 for 1) in ('8','9')";
        } else {
            where_sql = plano + "and substring(d.ID_APLICACAO from 3 for 1) = '8'";
            
        }
        valor = getSaldoReceitaOrc(where_sql);
        param.put("c21a", valor);
        
        // c22 covers every account under 6213, with no source filter, so it does not reuse plano.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 4) = '6213'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("c22", valor);

        // plano now selects accounts under 62213 for the f and g cells that follow. d23 below
        // builds its own filter and does not use it.
        plano = "\nand p.ID_PLANO like '62213%'";
        // The accounts for d23 depend on the year. For example, 2016 and 2017 fall into the 2015
        // branch and use three seven-digit prefixes, and any year before 2015 uses the single
        // account 451120000.
        if (id_exercicio >= 2019) {
            where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('4511', '4513')\n"
                    + "AND SUBSTRING(P.ID_PLANO , 1 , 9) NOT IN ('451320203', '451320204')";
        } else if (id_exercicio == 2018) {
            where_sql = "\nAND (SUBSTRING(P.ID_PLANO , 1 , 7) IN ('4511201', '4511202', '4511203', '4513201')\n"
                    + "OR SUBSTRING(P.ID_PLANO , 1 , 9) IN ('451320201', '451320202', '451320205', '451320299'))";
        } else if (id_exercicio >= 2015) {
            where_sql = "\nand  substring (p.id_plano , 1 , 7) IN ('4511201', '4511202', '4511203')";
        } else {
            where_sql = "\nand (p.ID_PLANO  in ('451120000') ) ";
        }
        // d23 sums only the credit side, with no debit subtraction.
        valor = getSaldoReceitaOrcSomenteCredor(where_sql);
        param.put("d23", valor);

        // g11 tests only ID_APLICACAO. Characters 3–5 must be 110, 111 or 112, or they must be 100
        // with characters 4–7 numerically zero.
        where_sql = plano
                + "  and (substring(d.ID_APLICACAO from 3 for 3) in ('110', '111', '112') "
                + "or (substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) = 0))";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("g11", valor);

        where_sql = plano
                + "  and substring(d.ID_APLICACAO from 3 for 2) = '12'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("f13", valor);

        where_sql = plano
                + "  and substring(d.ID_APLICACAO from 3 for 2) = '13'";

        valor = getSaldoReceitaOrc(where_sql);
        param.put("f14", valor);

        where_sql = plano
                + "  and substring(d.ID_APLICACAO from 3 for 1) = '2'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("f15", valor);

        where_sql = plano
                + "  and substring(d.ID_APLICACAO from 3 for 1) = '3'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("f16", valor);

        where_sql = plano
                + " and substring(d.ID_APLICACAO from 3 for 1) = '4'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("f17", valor);

        where_sql = plano
                + "  and substring(d.ID_APLICACAO from 3 for 1) = '5'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("f18", valor);

        where_sql = plano
                + "  and substring(d.ID_APLICACAO from 3 for 1) = '6'";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("f19", valor);

        where_sql = plano
                + "  and (substring(d.ID_APLICACAO from 1 for 2) = '14' )";
        valor = getSaldoReceitaOrc(where_sql);
        param.put("f20", valor);

        where_sql = plano
                + "  and (substring(d.ID_APLICACAO from 3 for 3) = '100' and cast(substring(d.ID_APLICACAO from 4 for 4) as integer) > 0)";

        valor = getSaldoReceitaOrc(where_sql);
        param.put("f21", valor);

        // f21a and f21b are only set from 2019 on. For earlier years these keys are absent from
        // the map.
        if (id_exercicio >= 2019) {
            where_sql = "\nand (substring(p.ID_PLANO FROM 1 FOR 5) in ('62213'))\n"
                    + "and (substring(d.ID_APLICACAO from 3 for 1) = '7')";
            valor = getSaldoReceitaOrc(where_sql);
            param.put("f21a", valor);
            
            // As with c21a, from 2021 on f21b also includes code 9 at character 3.
            if (id_exercicio >= 2021) {
                where_sql = "\nand (substring(p.ID_PLANO FROM 1 FOR 5) in ('62213'))\n"
                        + "and (substring(d.ID_APLICACAO from 3 for 1) in ('8', '9'))";
            } else {
                where_sql = "\nand (substring(p.ID_PLANO FROM 1 FOR 5) in ('62213'))\n"
                        + "and (substring(d.ID_APLICACAO from 3 for 1) = '8')";
            }
            valor = getSaldoReceitaOrc(where_sql);
            param.put("f21b", valor);
        }

        // saldo invertido: devedor menos credor
        where_sql = "\nand (substring(p.ID_PLANO FROM 1 FOR 7) in ('3511201', '3511202'"
                + "," + "'3511203', '3511209', '3513201') OR P.ID_PLANO IN ('351320201', '351320202', '351320299'))";
        // Uses the inverted overload, so g23 is debit minus credit. For example, debits of 900 and
        // credits of 100 give 800.
        valor = getSaldoReceitaOrc(where_sql,
                true);
        param.put("g23", valor);
    }

    /**
     * Splits the 5317 and 5327 expense balances by the second character of the expense id. c29
     * takes every entry whose second character is not 2, and c31 takes those where it is 2, so the
     * two cells together cover every linked entry.
     */
    public void saldoDespesa(Map param) {
        double valor = 0;
        String where_sql = "\nand substring(de.ID_DESPESA from 2 for 1) <> '2'";
        valor = getSaldoDespesa(where_sql);
        param.put("c29", valor);

        where_sql = "\nand substring(de.ID_DESPESA from 2 for 1) = '2'";

        valor = getSaldoDespesa(where_sql);
        param.put("c31", valor);
    }

    /**
     * Fills f29 and f31 with the same split as saldoDespesa. Here D refers to the journal alias,
     * because unquoted SQL names are case-insensitive, so the test is on the journal row's
     * ID_DESPESA.
     */
    public void saldoDespesaDezembro(Map param) {
        double valor = 0;
        String where_sql = "\nand substring(D.ID_DESPESA from 2 for 1) NOT IN ('2')";
        valor = getSaldoDespesaDezembro(where_sql);
        param.put("f29", valor);

        where_sql = "\nand substring(D.ID_DESPESA from 2 for 1) = '2'";
        valor = getSaldoDespesaDezembro(where_sql);
        param.put("f31", valor);

    }

    /**
     * c33 is the plain credit-side total on accounts 21881, 21883, 21884 and 21885 through mes.
     * Opening entries of type ABE are excluded.
     */
    public void movimentoCredito(Map param) {
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        String where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) IN ('21881', '21883', '21884', '21885') \n"
                + "and d.tipo <> 'ABE'";

        String cmd_sql = sql_credor + where_sql;

        Query qry = acesso.newQuery(cmd_sql);

        double valor_credor = 0;

        // With no result row the value stays 0.
        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("c33", valor_credor);
    }

    /**
     * Mirror of movimentoCredito on the debit side: the same accounts and month limit, also
     * without ABE entries, stored as f33.
     */
    public void movimentoDebito(Map param) {

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        String where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) IN ('21881', '21883', '21884', '21885') \n"
                + "and d.tipo <> 'ABE'";

        String cmd_sql = sql_credor + where_sql;

        Query qry = acesso.newQuery(cmd_sql);

        double valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("f33", valor_credor);

    }

    /**
     * Opening balances: only ABE entries of the year are read, with no month filter. Each of c40
     * to c43 is debit minus credit for one group of cash accounts, and each group runs two queries
     * that reuse the same where fragment.
     */
    public void movimentoJaneiro(Map param) {
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.TIPO = 'ABE' and d.ID_ORGAO in (" + orgao + ")";

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.TIPO = 'ABE' and d.ID_ORGAO in (" + orgao + ")";

        // c40 covers prefix 1111101, prefix 11112 and everything under 1113.
        String where_sql = "\nand (substring(p.ID_PLANO from 1 for 7) = '1111101' "
                + "or substring(p.ID_PLANO from 1 for 5) = '11112' "
                + "or substring(p.ID_PLANO from 1 for 4) = '1113')";

        String cmd_sql = sql_devedor + where_sql;

        Query qry = acesso.newQuery(cmd_sql);

        double valor_devedor = 0;

        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        double valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("c40", valor_devedor - valor_credor);

        // c41 matches these four full account ids exactly, rather than by prefix.
        where_sql = "\nand p.ID_PLANO in ('111110200', '111110600', '111111900', '111113000')";

        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;

        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("c41", valor_devedor - valor_credor);

        // Substring with commas means start 1 and length 7, the same as the from/for form used
        // elsewhere.
        where_sql = "\nand Substring(p.ID_PLANO, 1, 7) in ('1111150')";

        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;

        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("c42", valor_devedor - valor_credor);

        // From 2019 on c43 takes every account under 114. Before that it takes six listed
        // prefixes, plus prefix 1141199 but only when characters 6–7 of ID_APLICACAO are
        // numerically above zero.
        if (id_exercicio >= 2019) {
            where_sql = "\nand (substring(p.ID_PLANO from 1 for 3) in ('114'))";
        } else {
            where_sql = "\nand (substring(p.ID_PLANO from 1 for 7) in ('1141109', '1141110', "
                    + "'1141111', '1141112', '1141113', '1141114')\n"
                    + "OR ((SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1141199') "
                    + "and cast(substring(d.ID_APLICACAO from 6 for 2) as integer) > 0)))";

        }

        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;

        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("c43", valor_devedor - valor_credor);

    }

    /**
     * Balances through mes for the same kinds of groups as movimentoJaneiro, written to f40 to
     * f43. There is no type filter here, so ABE opening entries are included. Each value is debit
     * minus credit.
     */
    public void movimentoMes14(Map param) {

        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // f40 covers prefixes 1111101 and 11112 only; it does not test 1113.
        String where_sql = "\nand (substring(p.ID_PLANO from 1 for 7) = '1111101' or substring(p.ID_PLANO from 1 for 5) = '11112')";

        String cmd_sql = sql_devedor + where_sql;

        Query qry = acesso.newQuery(cmd_sql);

        double valor_devedor = 0;

        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        double valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("f40", valor_devedor - valor_credor);

        where_sql = "\nand substring(p.ID_PLANO from 1 for 9) in ('111110200', '111110600', '111111900', '111113000')";

        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;

        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("f41", valor_devedor - valor_credor);

        // f42 covers prefixes 1111150 to 1111153.
        where_sql = "\nand substring(p.ID_PLANO from 1 for 7) in ('1111150', '1111151', '"
                + "1111152', '1111153')";

        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;

        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("f42", valor_devedor - valor_credor);

        // The year split matches c43, but the pre-2019 list here has no 1141199 case.
        if (id_exercicio >= 2019) {
            where_sql = "\nand substring(p.ID_PLANO from 1 for 3) in ('114')";
        } else {
            where_sql = "\nand substring(p.ID_PLANO from 1 for 7) in ('1141109', '1141110', '"
                    + "1141111', '1141112', '1141113', '1141114')";
        }

        cmd_sql = sql_devedor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;

        if (qry.next()) {
            valor_devedor = qry.getDouble("TOTAL");
        }

        cmd_sql = sql_credor + where_sql;

        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;

        if (qry.next()) {
            valor_credor = qry.getDouble("TOTAL");
        }

        param.put("f43", valor_devedor - valor_credor);

    }

    /**
     * Anexo_XIII_ResultadoExtra_2018 receives the current map and the report filters. Every entry
     * from its getMapa is then copied into param, replacing any key that already exists.
     */
    public void getResultadoExtra(Map param) {
        Anexo_XIII_ResultadoExtra_2018 resultadoExtra = new Anexo_XIII_ResultadoExtra_2018(param, id_exercicio, orgao, mes, acesso, true);

        for (Map.Entry map : resultadoExtra.getMapa().entrySet()) {
            param.put(map.getKey(), map.getValue());
        }
    }

    //Criando um Data Source que ira imprimir as informacoes do Jasper
    public class FinanceiroDataSource implements JRDataSource {

        /**
         * Rows of the outer data source; exibirRelatorio passes a list with exactly one map.
         */
        private List itens;
        /**
         * Cursor starts before the first row, so the first next() moves it to index 0.
         */
        private int i = -1;

        public FinanceiroDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException {
            // Advances the cursor and returns true while it still points at a row. A one-item list
            // gives true once, then false.
            i++;
            return i < itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // For the listar field, wraps itens itself in a new bean data source on each call.
            // Every other field name returns null.
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }

    /**
     * Returns credit minus debit for journal entries of the year, month up to mes and the selected
     * organs, plus the given fragment. The fragment is appended to both queries, so it must start
     * with a newline and "and", and may only use aliases d and p. For example, credits of 1500 and
     * debits of 200 give 1300.
     */
    public Double getSaldoReceitaOrc(String where) {
        double valor = 0;
        double valor_credor = 0;
        double valor_devedor = 0;

        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")"
                + where;

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")"
                + where;

        String cmd_credor = sql_credor;
        String cmd_devedor = sql_devedor;

        Query qryCredor = acesso.newQuery(cmd_credor);
        Query qryDevedor = acesso.newQuery(cmd_devedor);

        if (qryCredor.next()) {
            valor_credor = qryCredor.getDouble("TOTAL");
        }

        if (qryDevedor.next()) {
            valor_devedor = qryDevedor.getDouble("TOTAL");
        }

        valor = valor_credor - valor_devedor;

        return valor;
    }

    /**
     * Same queries as the one-argument form. inverteSoma true returns debit minus credit instead,
     * so the same 1500 and 200 give -1300.
     */
    public Double getSaldoReceitaOrc(String where, boolean inverteSoma) {
        double valor = 0;
        double valor_credor = 0;
        double valor_devedor = 0;

        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")"
                + where;

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")"
                + where;

        String cmd_credor = sql_credor;
        String cmd_devedor = sql_devedor;

        Query qryCredor = acesso.newQuery(cmd_credor);
        Query qryDevedor = acesso.newQuery(cmd_devedor);

        if (qryCredor.next()) {
            valor_credor = qryCredor.getDouble("TOTAL");
        }

        if (qryDevedor.next()) {
            valor_devedor = qryDevedor.getDouble("TOTAL");
        }

        valor = inverteSoma ? valor_devedor - valor_credor : valor_credor - valor_devedor;
        return valor;
    }

    /**
     * Returns only the credit-side total. It is used for d23, where no debit side is subtracted.
     */
    private double getSaldoReceitaOrcSomenteCredor(String where) {
        double valor_credor = 0;

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")"
                + where;

        String cmd_credor = sql_credor;

        Query qryCredor = acesso.newQuery(cmd_credor);

        if (qryCredor.next()) {
            valor_credor = qryCredor.getDouble("TOTAL");
        }

        return valor_credor;
    }

    /**
     * Joins each journal entry to its empenho and then to the expense linked by id_subelemento, so
     * entries without a matching empenho or expense are not counted. Returns debit minus credit on
     * accounts 5317 and 5327. The fragment may use alias de for the expense.
     */
    private double getSaldoDespesa(String where) {
        double valor = 0,
                valorDevedor = 0,
                valorCredor = 0;

        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"
                + "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 4) IN ('5317', '5327')"
                + where;

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_EMPENHO e on e.id_regempenho = d.id_regempenho\n"
                + "join CONTABIL_DESPESA de on de.id_regdespesa = e.id_subelemento\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 4) IN ('5317', '5327')"
                + where;

        String cmd_sqlCredor = sql_credor;
        String cmd_sqlDevedor = sql_devedor;

        Query qryCredor = acesso.newQuery(cmd_sqlCredor);
        Query qryDevedor = acesso.newQuery(cmd_sqlDevedor);

        if (qryCredor.next()) {
            valorCredor = qryCredor.getDouble("TOTAL");
        }

        if (qryDevedor.next()) {
            valorDevedor = qryDevedor.getDouble("TOTAL");
        }

        valor = valorDevedor - valorCredor;

        return valor;
    }

    // o mês 13 (anual) é limitado a dezembro
    private double getSaldoDespesaDezembro(String where) {
        double valor = 0;
        double valor_credor = 0;
        double valor_devedor = 0;

        // Credit minus debit on accounts 8962102 and 8962203. Month 13 is capped at 12 in both
        // queries, while months 1 to 12 pass unchanged.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + (mes == 13 ? 12 : mes) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 7) IN ('8962102', '8962203')"
                + where;

        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.MES <= " + (mes == 13 ? 12 : mes) + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and substring(p.ID_PLANO FROM 1 FOR 7) IN ('8962102', '8962203')"
                + where;

        String cmd_sqlCredor = sql_credor;

        String cmd_sqlDevedor = sql_devedor;

        Query qryCredor = acesso.newQuery(cmd_sqlCredor);
        Query qryDevedor = acesso.newQuery(cmd_sqlDevedor);

        if (qryCredor.next()) {
            valor_credor = qryCredor.getDouble("TOTAL");
        }

        if (qryDevedor.next()) {
            valor_devedor = qryDevedor.getDouble("TOTAL");
        }

        valor = valor_credor - valor_devedor;

        return valor;
    }
}
