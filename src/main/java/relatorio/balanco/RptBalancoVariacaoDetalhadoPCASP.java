/*
 * Builds a detailed report of account balances, fills the compiled template
 * bal_variacao_detalhado.jasper with it, and then shows the result in a viewer or sends it to the
 * printer. The constructor opens a progress window, and exibirRelatorio does the rest: it reads
 * header data (organ, crest and signatures) into the parameter map, then fills a list of Tabela
 * beans through three builder methods called in a fixed order. Two builders sum the ledger
 * (CONTABIL_RAZAO) per account for groups defined by account-code prefixes; the third sums journal
 * entries (CONTABIL_DIARIO) per account, split into credit and debit sides. Each row pairs a value
 * over entries with MES <= 13 with an 'anterior' value over MES = 0 entries. Every query shares
 * the fields acesso, id_exercicio and orgao.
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalancoVariacaoDetalhadoPCASP {

    /**
     * Database access behind every query in this class; each builder and lookup method opens its
     * own query objects through it.
     */
    private Acesso acesso;
    /**
     * Opened by the constructor and disposed at the end of exibirRelatorio, after the
     * fill-and-output block, which catches its own exceptions.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    /**
     * Inserted verbatim inside the SQL IN (...) lists of every data query, so it must already be a
     * comma-separated list of SQL literals. The report header, by contrast, reads its organ from
     * Global.Orgao.id.
     */
    private String orgao;
    /**
     * When true, the filled report opens in a viewer window; when false, it goes straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * Fiscal-year filter used by every query. It takes the value of Global.exercicio when the
     * object is built, and the six-argument constructor overrides it.
     */
    private int id_exercicio = Global.exercicio;

    /**
     * Shows the progress window over dlg, and update(getGraphics()) paints it at once so the text
     * is visible before the blocking queries run. Call exibirRelatorio afterwards, because that
     * method is what disposes the window.
     */
    public RptBalancoVariacaoDetalhadoPCASP(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Same as the five-argument constructor, except that every query uses the given fiscal year
     * instead of Global.exercicio.
     */
    public RptBalancoVariacaoDetalhadoPCASP(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the header queries, builds the rows, fills the template and then shows or prints the
     * result. The header organ comes from Global.Orgao.id, while the row data covers every organ
     * in the orgao field.
     */
    public void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;

        // MONTA O SQL PARA O ORGAO
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // LE O REGISTRO DO ORGAO
        try {
            // The result of next() is not checked. If the organ has no row, the getString calls
            // throw, the catch logs the error, and name, city and state stay null in the header.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            // LOGO DO ORGAO
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // CRIA A LOGO
        ImageIcon brasao = new ImageIcon();
        // The crest is loaded only when the organ has one stored. Otherwise the icon stays empty
        // and the 'logo' parameter below is left out of the map.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // USUARIO E DATA
        String usuario_data = Global.Usuario.nome + " - ";
        // The footer text is the user name, a dash, and today's date in the format produced by
        // Util.parseSqlToBrDate.
        usuario_data += Util.parseSqlToBrDate(new Date());

        // SETA OS PARAMETROS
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
        parametros.put("exercicio",String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // The month name is looked up from mes narrowed to a byte. Apart from this and
        // 'referencia', mes is not used: the ledger and journal queries below use fixed MES bounds
        // instead.
        parametros.put("mes", Util.getNomeMes((byte) mes));
         // A positive mes, for example 3, labels the report MENSAL; a mes of zero or less labels
         // it ACUMULADO.
         if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
         // BUSCANDO OS SECRETARIOS 
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);


        // Reads the first signature row stored for this fiscal year and the header organ; its
        // three name and title pairs go into the parameters unchanged.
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

        // MONTANDO O SQL DO ORGAO
        sql = "SELECT ID_ORGAO, NOME "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        // Builds a multi-line header listing every organ in orgao, ordered by id, one line each as
        // the masked id, a dash and the name. If the query fails partway, the lines built so far
        // are kept.
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";

        // SETANDO A STRING DYNAMICA DO ORGAO
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1))
                        + " - " + qry.getString(2) + "\n";
            }

        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);

        // MONTA AS LINHAS DO RELATORIO
        List lista = new ArrayList();

        // The order of these three calls sets the row order in the report: aumentativa groups
        // first, then diminutiva, then the journal-based groups. The bean data source reads the
        // list in insertion order.
        variacaoAumentativa(lista);

        variacaoDiminutiva(lista);

        variacoesPatrimoniais(lista);
        // GERA E VISUALIZA O RELATORIO
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        JasperPrint impressao = null;


        try {
            // The template is loaded from the classpath. If it is missing or the fill throws, the
            // catch shows an error box and nothing is displayed or printed.
            impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/bal_variacao_detalhado.jasper"),
                    parametros, ds);

            if (ver_tela) {
                // Passing false as the second argument keeps the application running when the user
                // closes the viewer window.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress window is hidden before printing. Passing false to printReport
                // sends the job to the default printer without opening a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both output paths and after a caught failure, so the window closes in each of
        // those cases.
        progress.dispose();
    }

    /**
     * For each group in the map, appends the group's filter to the base ledger query, groups the
     * result by account, and adds one Tabela per returned account. Each account row also triggers
     * one more query for its anterior value. A group whose accounts have no ledger rows adds no
     * line.
     */
    private void variacaoAumentativa(List lista) {
        // MONTA O MAPA DESCRICAO -> FILTRO
        Map<String, String> mapa = new LinkedHashMap<String, String>();

        // PUTS
        mapa.put("Impostos",
                "\nand substring(P.ID_PLANO FROM 1 FOR 3) = '411' and substring(P.ID_PLANO FROM 1 FOR 5) <> '41192'");
        // Keys are the group labels shown on each row and must be unique within this map: putting
        // an existing key again replaces its filter but keeps the key's first position. Each
        // filter must begin with a newline and AND, because it is glued directly after the last
        // WHERE condition.
        mapa.put("Taxas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '412'");
        mapa.put("Contribuições de Melhoria",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '413'");
        // Like Impostos, this filter takes the prefix '421' but drops accounts whose first five
        // characters are '42112'. An account starting '42111' is listed here; one starting '42112'
        // matches no group in this map.
        mapa.put("Contribuições Sociais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='421' and substring(P.ID_PLANO FROM 1 FOR 5) <> '42112'");
        mapa.put("Contrib.de Interv. no Domínio Econômico",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '422'");
        mapa.put("Contribuição de Iluminação Pública",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '423'");
        mapa.put("Contrib.de Interesse Categ. Profissionais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '424'");
        mapa.put("Venda de Mercadorias",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '431'");
        mapa.put("Venda de Produtos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '432'");
        mapa.put("Explor.de Bens e Direitos e Prest.de Serv.",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '433'");
        mapa.put("Juros Encargos de Empr.e Finan.Conced.",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '441'");
        mapa.put("Juros e Encargos de Mora",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '442'");
        mapa.put("Descontos Financeiros Obtidos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '444'");
        mapa.put("Remun.Dep.Bancários Aplic. Financeiras",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '445'");
        // Two prefixes share one label here, but GROUP BY still yields a separate row for each
        // account under either prefix.
        mapa.put("Outras Variações Patrimoniais Aumentativas - Finaceiras",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('443', '449')");
        mapa.put("Transferências Intra Govermamentais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '451'");
        mapa.put("Transferências Inter Govermamentais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '452'");
        mapa.put("Transferências das Instutuições Privadas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '453'");
        mapa.put("Transf. Instituições Multigovernamentais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '454'");
        mapa.put("Transferências de Consórcios Públicos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '455'");
        mapa.put("Transferências do Exterior",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '456'");
        mapa.put("Execução Orçamentária Delegada",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '457'");
        mapa.put("Transferências de Pessoas Físicas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '458'");
        mapa.put("Reavaliação de Ativos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '461'");
        mapa.put("Ganhos com Alienação",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '462'");
        // This filter uses four-character prefixes, so only accounts starting '4631' or '4632'
        // count. Other accounts starting '463' fall into no group in this map.
        mapa.put("Ganhos com Incorporação de Ativos por Descobertas e Nascimentos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('4631', '4632')");
        mapa.put("Variação Patrimonial Aument.Classificar",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '491'");
        mapa.put("Resultado Positivo de Participações",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '492'");
        mapa.put("Reversão de Provisões e Ajustes de Perdas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '497'");
        mapa.put("Diversas Variações Patrimon.Aumentativas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '499'");

        // montar sql
        String order = "\nGROUP BY P.ID_PLANO,P.NOME\n"
                + "ORDER BY P.ID_PLANO";

        // MONTA SQL GERAL
        String sql = "SELECT P.ID_PLANO, P.NOME, (SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)) * -1 AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";

        // Iterating a LinkedHashMap follows insertion order, so groups appear in the order they
        // were put. Within a group, rows follow ORDER BY P.ID_PLANO.
        for (Map.Entry entry : mapa.entrySet()) {

            // CONVERTE O ENTRYSET PARA STRING
            String where_sql = entry.getValue().toString();

            // juntando tudo
            String cmd_sql = sql + where_sql + order;

            // CHAMA O QUERY
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

            // ENQUANTO
            while (qry.next()) {

                // INSTANCIA NOVA CLASSE
                Tabela tab = new Tabela();

                // SETA OS ATRIBUTOS
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                // TOTAL is (debits - credits) * -1, so a credit balance shows as positive: debits
                // of 100 and credits of 250 give (100 - 250) * -1 = 150. The condition R.MES <= 13
                // takes every month value up to 13, which includes the MES = 0 rows that also feed
                // the anterior column.
                tab.setAtual(qry.getDouble("TOTAL"));
                // Passes the same group filter along, so the lookup sums only this account's rows
                // under the same conditions.
                tab.setAnterior(getAnteriorAumentativa(qry.getString("ID_PLANO"), where_sql));

                // ADICIONA NA LISTA
                lista.add(tab);

            }

        }
    }

    /**
     * Returns the sign-flipped balance of one account over MES = 0 rows. The where filter is
     * appended right after the quoted account literal, so it depends on the filter's leading
     * newline. An aggregate without GROUP BY returns one row even when nothing matches, with TOTAL
     * as a null sum; the 0 branch applies only when no row comes back.
     */
    private double getAnteriorAumentativa(String conta, String where) {

        // CMD SQL
        String sql_anterior = "SELECT (SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO)) * -1 AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES = 0 \n"
                + "AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.ID_PLANO = " + Util.quotarStr(conta) + where;

        // MONTA QUERY
        EddyDataSource.Query qry = acesso.newQuery(sql_anterior);

        // PROXIMO
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        } else {
            return 0;
        }
    }

    /**
     * Builds the last groups from journal entries instead of the ledger. Filters select accounts
     * by code; expense-linked groups also test the expense code reached through the entry's ficha,
     * and revenue-linked groups test d.ID_RECEITA. The base query lists only accounts that appear
     * on the credit side of matching entries, so an account with only debit entries under a filter
     * gets no row.
     */
    public void variacoesPatrimoniais(List lista) {
        // MONTA O MAPA DESCRICAO -> FILTRO
        Map<String, String> mapa = new LinkedHashMap<String, String>();

        // PUTS
        mapa.put("Incorporação de Ativo",
                "\nand p.ID_PLANO in ('622130200', '622130300', '622130400', '631200000', '631300000', '631400000') and (de.ID_DESPESA like '4%' or de.ID_DESPESA like '5%')");
        // These are the same three accounts as the first three in Incorporação de Ativo. The
        // expense code separates the two groups: codes starting with 4 or 5 go there, codes
        // starting with 6 come here.
        mapa.put("Desincorporação de Passivo",
                "\nand p.ID_PLANO in ('622130200', '622130300', '622130400')\n"
                + "and de.ID_DESPESA like '6%'");
        // Revenue-linked groups test d.ID_RECEITA: codes starting '21' land here, and codes
        // starting '22' or '23' land in Desincorporação de Ativo.
        mapa.put("Incorporação de Passivo",
                "\nand substring(p.ID_PLANO from 1 for 4) in ('6212')\n"
                + "and d.ID_RECEITA like '21%'");
        mapa.put("Desincorporação de Ativo",
                "\nand substring(p.ID_PLANO from 1 for 4) in ('6212')\n"
                + "and (d.ID_RECEITA like '22%' or d.ID_RECEITA like '23%')");

        // montar sql
        String order = "\nGROUP BY P.ID_PLANO,P.NOME\n"
                + "ORDER BY P.ID_PLANO";

        // MONTA SQL GERAL
        String sql_credor = "SELECT P.ID_PLANO,P.NOME, sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.MES <= 13";

        // The expense tables are left-joined, so entries without a ficha still reach the WHERE.
        // For those entries de.ID_DESPESA is null and the LIKE tests fail, so they count only in
        // the revenue-linked groups.
        for (Map.Entry entry : mapa.entrySet()) {

            // CONVERTE O ENTRYSET PARA STRING
            String where_sql = entry.getValue().toString();

            // juntando tudo
            String cmd_sql = sql_credor + where_sql + order;

            // CHAMA O QUERY
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

            // ENQUANTO
            while (qry.next()) {

                // INSTANCIA NOVA CLASSE
                Tabela tab = new Tabela();

                // SETA OS ATRIBUTOS
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                // The current value is credits minus debits for this account under the same
                // filter: credits of 1000 and debits of 400 give 600. Each account row runs three
                // extra queries: debits now, credits before, and debits before.
                tab.setAtual(qry.getDouble("TOTAL")
                        - getValorDevedorAtual(qry.getString("ID_PLANO"), where_sql));
                // Repeats the same credit-minus-debit subtraction, restricted to MES = 0 entries.
                tab.setAnterior(getValorCredorAnterior(qry.getString("ID_PLANO"), where_sql)
                        - getValorDevedorAnterior(qry.getString("ID_PLANO"), where_sql));

                // ADICIONA NA LISTA
                lista.add(tab);

            }

        }
    }

    /**
     * Debit-side counterpart of the base credit query. It uses the same joins and filter, but
     * matches the account through ID_DEVEDORA, fixes it to conta, and covers MES <= 13. The where
     * filter follows the MES condition and depends on its leading newline.
     */
    private double getValorDevedorAtual(String conta, String where) {
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "AND P.ID_PLANO = " + Util.quotarStr(conta) + "\n"
                + "and d.MES <= 13" + where;

        // MONTA QUERY
        EddyDataSource.Query qry = acesso.newQuery(sql_devedor);

        // PROXIMO
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        } else {
            return 0;
        }
    }

    /**
     * Credit-side sum for one account over MES = 0 entries, joined through ID_CREDORA and
     * restricted by the group's filter. It returns 0 only if the query yields no row.
     */
    private double getValorCredorAnterior(String conta, String where) {
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.MES = 0\n"
                + "AND P.ID_PLANO = " + Util.quotarStr(conta) + where;

        // MONTA QUERY
        EddyDataSource.Query qry = acesso.newQuery(sql_credor);

        // PROXIMO
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        } else {
            return 0;
        }
    }

    /**
     * Same as getValorCredorAnterior, but joined through ID_DEVEDORA, so it gives the debit side
     * for MES = 0.
     */
    private double getValorDevedorAnterior(String conta, String where) {
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")\n"
                + "and d.MES = 0\n"
                + "AND P.ID_PLANO = " + Util.quotarStr(conta) + where;

        EddyDataSource.Query qry = acesso.newQuery(sql_devedor);

        if (qry.next()) {
            return qry.getDouble("TOTAL");
        } else {
            return 0;
        }

    }

    /**
     * Mirror of variacaoAumentativa for accounts whose codes start with '3': it uses the same
     * per-group loop and per-row anterior lookup, but without the sign flip. Every group here is a
     * single three-character prefix.
     */
    private void variacaoDiminutiva(List lista) {
        // MONTA O MAPA DESCRICAO -> FILTRO
        Map<String, String> mapa = new LinkedHashMap<String, String>();

        mapa.put("Remumeração de Pessoal",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '311'");
        mapa.put("Encargos Patronais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '312'");
        mapa.put("Benefícios a Pessoal",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '313'");
        mapa.put("Custo de Pessoa e Encargos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '318'");
        mapa.put("Outras Var.Patrim.Dimin-Pessoal Encargos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '319'");
        mapa.put("Aposentadorias e Reformas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '321'");
        mapa.put("Pensões",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '322'");
        mapa.put("Benefícios de Prestação Continuada",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '323'");
        mapa.put("Benefícios Eventuais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '324'");
        mapa.put("Políticas Públicas de Transf.de Renda",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '325'");
        mapa.put("Outros Benefícios Previdênc.e Assistenciais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '329'");
        mapa.put("Uso de Material de Consumo",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '331'");
        mapa.put("Serviços",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '332'");
        mapa.put("Depreciação, Amortização e Exaustação",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '333'");
        mapa.put("Custo de Materiais, Serviços e Consumo de Capital Fixo",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '338'");
        mapa.put("Juros e Encargos de Empr.Financ. Obtidos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '341'");
        // This label also appears in variacaoAumentativa. That works because each builder has its
        // own map, and the account code on the row ('342' here) tells the two apart.
        mapa.put("Juros e Encargos de Mora",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '342'");
        mapa.put("Variações Monetárias e Cambiais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '343'");
        mapa.put("Descontos Financeiros Concedidos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '344'");
        mapa.put("Outras Variações Patr.Diminutivas - Finan.",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '349'");
        mapa.put("Transferências Intra Governamentais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '351'");
        mapa.put("Transferências Inter Governamentais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '352'");
        mapa.put("Transferências a Instituições Privadas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '353'");
        mapa.put("Transf. a Instituições Multigovernamentais",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '354'");
        mapa.put("Transferências a Consórcios Públicos ",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '355'");
        mapa.put("Transferências ao Exterior",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '356'");
        mapa.put("Execução Orçamentária Delegada",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '357'");
        mapa.put("Red. a Valor Recuperável e Prov.p/Perdas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '361'");
        mapa.put("Perdas com Alienação",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '362'");
        mapa.put("Perdas Involuntárias",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '363'");
        mapa.put("Impostos, Taxas e Contribuições de Melhoria",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '371'");
        mapa.put("Contribuições",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '372'");
        mapa.put("Custo com Tributos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '378'");
        mapa.put("Premiações",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '391'");
        mapa.put("Resultado Negativo de Participações",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '392'");
        mapa.put("Incentivos",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '394'");
        mapa.put("Subvenções Econômicas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '395'");
        mapa.put("Participações e Contribuições",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '396'");
        mapa.put("Custo de Outras VPD",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '398'");
        mapa.put("Diversas Variações Patrimoniais Diminutivas",
                "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '399'");


        String order = "\nGROUP BY P.ID_PLANO,P.NOME\n"
                + "ORDER BY P.ID_PLANO";

        // MONTA SQL GERAL
        String sql = "SELECT P.ID_PLANO,P.NOME, SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES <= 13 AND R.ID_ORGAO IN (" + orgao + ")";


        for (Map.Entry entry : mapa.entrySet()) {

            // CONVERTE O ENTRYSET PARA STRING
            String where_sql = entry.getValue().toString();

            // juntando tudo
            String cmd_sql = sql + where_sql + order;

            // CHAMA O QUERY
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

            // ENQUANTO
            while (qry.next()) {

                // INSTANCIA NOVA CLASSE
                Tabela tab = new Tabela();

                // SETA OS ATRIBUTOS
                tab.setDescricao(entry.getKey().toString());
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                // TOTAL is debits minus credits, so a debit balance shows as positive: debits of
                // 300 and credits of 50 give 250.
                tab.setAtual(qry.getDouble("TOTAL"));

                // Applies the same debit-minus-credit formula to this account, restricted to MES =
                // 0 rows.
                tab.setAnterior(getAnteriorDiminutiva(qry.getString("ID_PLANO"), where_sql));

                // ADICIONA NA LISTA
                lista.add(tab);

            }

        }

    }

    /**
     * Debit-minus-credit balance of one account over MES = 0 rows. The group filter follows the
     * quoted account literal and depends on its leading newline. It returns 0 only if the query
     * yields no row.
     */
    private double getAnteriorDiminutiva(String conta, String where) {

        // CMD SQL
        String sql_anterior = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")\n"
                + "AND P.ID_PLANO = " + Util.quotarStr(conta) + where;

        // MONTA QUERY
        EddyDataSource.Query qry = acesso.newQuery(sql_anterior);

        // PROXIMO
        if (qry.next()) {
            return qry.getDouble("TOTAL");
        } else {
            return 0;
        }
    }

    // LINHA DO RELATORIO
    public class Tabela {

        /**
         * One report line: the group label, the account as 'code - name', and the two amounts. The
         * template reads these through the bean getters, so renaming a getter changes the property
         * name the template must use.
         */
        private String descricao;
        private String conta;
        private double anterior;
        private double atual;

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

        /**
         * The amount over MES = 0 rows, as computed by the builder that created this row; it is 0
         * when the lookup query returns no row.
         */
        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }

        /**
         * The amount over rows with MES <= 13. Its sign convention depends on the builder:
         * credit-positive for aumentativa and journal rows, debit-positive for diminutiva rows.
         */
        public double getAtual() {
            return atual;
        }

        public void setAtual(double atual) {
            this.atual = atual;
        }
    }
}
