/*
 * Builds a JasperReports statement of financial availability for each organ, resource group and
 * application code in one year, up to a month bound, and either shows it on screen or prints it.
 * The constructor stores the parameters and opens a progress dialog. exibirRelatorio first calls
 * getRelatorio, which runs one SELECT for the distinct organ/resource/application combinations.
 * For each row it calls the sum helpers, each running its own aggregate query, and stores the
 * results in Tabela beans. The helpers all read exercicio, bim2 and Global.Orgao.uf: when uf is
 * "RO" they match only the first two characters of the resource code, otherwise the first five.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * The constructor shows the progress dialog at once, and only exibirRelatorio disposes of it, so
 * an instance should be created just before exibirRelatorio is called.
 */
public class RptDisponibilidadeFinanceira {

    private final Acesso acesso;
    /**
     * Created and shown in the constructor. getRelatorio sets its maximum and advances it, and
     * exibirRelatorio disposes of it before the template is filled.
     */
    private final DlgProgresso progress;
    /**
     * True opens a viewer window and false sends the report straight to the printer. A null value
     * fails with NullPointerException when it is unboxed at the branch in exibirRelatorio.
     */
    private Boolean ver_tela = true;
    private final int bim1;
    /**
     * Upper month bound for every dated sum in exercicio, compared with EXTRACT(MONTH ...) <=
     * bim2. The value 12 also switches which of columns 5 and 7 is filled in getRelatorio.
     */
    private final int bim2;
    /**
     * Pasted unchanged inside the IN (...) lists of getRelatorio's query, so it must already be a
     * list that is valid SQL there, for example comma-separated quoted organ ids.
     */
    private final String where;
    /**
     * Used only as text in the report title.
     */
    private String bimestre = "";
    /**
     * Year that bounds every query: the current-year sums use equality, and the remaining-payables
     * sums use "less than".
     */
    private int exercicio;

    /**
     * Only stores the arguments and opens the dialog; no query runs until exibirRelatorio.
     */
    public RptDisponibilidadeFinanceira(Acesso acesso, Boolean visualizar, String bimestre, int bim1, int bim2, String condicao, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.where = condicao;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.exercicio = exercicio;
        
        
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate paint so the label is drawn before the long report work starts on
        // this same thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Steps run in this order: build the row beans while the dialog is up, read header and crest
     * data, read signatures, close the dialog, then fill and output the compiled template.
     */
    public void exibirRelatorio() {

        String setor = null;
        String estado = null;
        String orgao = null;

        // All per-row queries run here, so most of the running time and every progress update
        // happen inside this call.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Header data comes from the organ in Global.Orgao.id, not from the organ list in where,
        // so a report covering several organs still carries one organ's header.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // The orgao parameter takes the CIDADE column (3) and estado the ESTADO column (4).
            // Any SQLException is only logged, which leaves both null and no crest bytes.
            qry.next();
            orgao = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without crest bytes the icon keeps no image, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // The user name, a dash and today's date as formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());

        parametros.put("empresa", Global.getRodape());

        parametros.put("usuario_data", usuario_data);
        // This title uses "/" and is only the fallback. When the signature query succeeds, the put
        // below replaces it with an upper-case title that uses "-".
        parametros.put("titulo", "Demonstrativo das Disponibilidades Financeiras Or\u00e7ament\u00e1rias " + bimestre + "/" + exercicio);
        // setor is never assigned, so this parameter is always null.
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));

        parametros.put("data", "DATA: " + Util.hoje());

        // Signatures are looked up by year and by the header organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, "
                + "CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE   "
                + "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry2 = acesso.getQuery(sql);
            qry2.next();
            qry2.getString("ASSINATURA1");
            qry2.getString("CARGO_ASSINA1");
            String assina2 = qry2.getString("ASSINATURA2");
            String cargo_assina2 = qry2.getString("CARGO_ASSINA2");
            String assina3 = qry2.getString("ASSINATURA3");
            String cargo_assina3 = qry2.getString("CARGO_ASSINA3");

            // The third signature pair feeds the "Prefeito" parameters and the second pair feeds
            // the finance-secretary parameters.
            parametros.put("nomePrefeito", assina3);
            parametros.put("cargoPrefeito", cargo_assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador", qry2.getString("CONTADOR"));
            parametros.put("cargoContador", qry2.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry2.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry2.getString("CARGO_CONTROLE"));

            parametros.put("titulo", "DEMONSTRATIVO DAS DISPONIBILIDADES FINANCEIRAS OR\u00c7AMENT\u00c1RIAS " + bimestre + "-" + exercicio);

        } catch (SQLException ex) {
            // On failure none of the signature parameters are put, and the earlier fallback title
            // stays in the map.
            ex.printStackTrace();
        }

        // The dialog closes before the fill starts, so nothing shows progress while the template
        // is filled.
        progress.dispose();

        try {
            // Loads the compiled template from the classpath root.
            InputStream input = getClass().getResourceAsStream("/rpt/disponibilidadefinanceira.jasper");

            // The template's field names must match the Tabela getters (recurso, orgao, aplicacao,
            // valor1 to valor8), since the bean data source reads rows through them.
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The second argument false keeps the JVM running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {
                // The argument false prints without a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (JRException e) {
            // Only JRException is caught here. The RuntimeException that saldoRecurso throws
            // passes through exibirRelatorio to the caller.
            progress.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Returns one Tabela per distinct (resource group, application, organ) row, with eight
     * computed values. For each row it runs about a dozen separate aggregate queries through
     * acesso, plus two in saldoRecurso through the shared transaction.
     */
    private List getRelatorio() {
        List<Tabela> lista = new ArrayList<>();

        // Rows come out grouped by organ, then by the two-character group, then by the next three
        // characters, which is the order the report lists them.
        String orderby = "\nORDER BY o.ID_ORGAO, substring(R.ID_RECURSO , 1 , 2), substring(R.ID_RECURSO , 3 , 3)";

        // The three UNION parts gather combinations from expense records whose application starts
        // with '0' up to the year; from level-1 accounts whose resource no expense record uses and
        // does not start with '9'; and from revenue records whose application starts with '0'.
        // UNION removes duplicates across the parts. For resource "0111000", substring(…,1,2)
        // gives "01" and substring(…,3,3) gives "110".
        String sql = "SELECT distinct substring(R.ID_RECURSO , 1 , 2), substring(R.ID_RECURSO , 3 , 3),  \n"
                + "o.ID_ORGAO, o.NOME \n"
                + "FROM CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_RECURSO R on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = fh.ID_ORGAO\n"
                + "WHERE fh.ID_EXERCICIO <= " + exercicio + "\n"
                + "and substring(fh.ID_APLICACAO , 1 , 1) = '0'\n"
                + "and fh.ID_ORGAO in (" + where + ")\n"
                + "union\n"
                + "SELECT distinct substring(R.ID_RECURSO , 1 , 2), \n"
                + "substring(R.ID_RECURSO , 3 , 3), \n"
                + "o.ID_ORGAO, o.NOME \n"
                + "FROM CONTABIL_CONTA fh\n"
                + "inner join CONTABIL_RECURSO R on r.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = fh.ID_ORGAO\n"
                + "WHERE r.nivel = 1 \n"
                + "and fh.ID_ORGAO in (" + where + ")\n"
                + "and fh.id_recurso not in (select fh.id_recurso from contabil_ficha_despesa fh) \n"
                + "and substring(r.id_recurso , 1 , 1) <> '9'\n"
                + "union\n"
                + "SELECT substring(R.ID_RECURSO , 1 , 2), \n"
                + "substring(R.ID_RECURSO , 3 , 3),  o.ID_ORGAO, o.NOME \n"
                + "FROM CONTABIL_RECURSO R \n"
                + "inner join CONTABIL_FICHA_RECEITA fh on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "and substring(fh.ID_APLICACAO , 1 , 1) = '0'\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = fh.ID_ORGAO\n"
                + "WHERE fh.ID_EXERCICIO <= " + exercicio + "\n"
                + "and fh.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql + orderby, false);

        // The maximum is the row count, and setProgress receives 0 to count-1 as the loop runs.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;

        // Only saldoRecurso uses this connection; every other helper queries through acesso.
        EddyConnection conexao = acesso.novaTransacao();

        while (qry.next()) {
            progress.setProgress(i++);

            Tabela tab = new Tabela();
            tab.setOrgao(qry.getString(3) + " " + qry.getString(4));
            // The two-character group is shown with its fixed label from getNomeRecurso, or "-"
            // when the code is unknown.
            tab.setRecurso(qry.getString(1) + " " + getNomeRecurso(qry.getString(1)));
            tab.setAplicacao(qry.getString(2) + " " + getNomeAplicacao(qry.getString(2)));

            // The five-character key the helpers filter on, for example "01" + "110" = "01110".
            // Outside "RO" the helpers call substring(0, 5), so a key shorter than five characters
            // raises StringIndexOutOfBoundsException.
            String id_recurso = qry.getString(1) + qry.getString(2);

            double vl_pagto = getPagtoTotal(id_recurso, qry.getString(3));
            double vl_transferencia = getTransferencia(id_recurso, qry.getString(3));
            // Column 1 is revenue plus transfers minus payments for the year. For example, revenue
            // 1000, transfers 200 and payments 300 give 900.
            double vl_saldo = getReceita(id_recurso, qry.getString(3)) + vl_transferencia - vl_pagto;
            tab.setValor1(vl_saldo);

            // One transaction, opened before the loop, is shared by every row and closed after it.
            double vl_saldo_recurso = saldoRecurso(conexao, id_recurso, exercicio, qry.getString(3));
            tab.setValor2(vl_saldo_recurso);

            // Column 3 adds the stored resource balance (column 2) to column 1. For example, 900 +
            // 600 = 1500.
            tab.setValor3(vl_saldo_recurso + vl_saldo);

            double vl_pagtoresto = getPagtoResto(id_recurso, qry.getString(3));
            // Column 4 is the remaining payables from earlier years, less the cancellations and
            // less what has been paid on them up to bim2. For example, 500 - 100 - 200 = 200.
            double vl_resto = getResto(id_recurso, qry.getString(3)) - getCancelaResto(id_recurso, qry.getString(3)) - vl_pagtoresto;
            tab.setValor4(vl_resto);

            double vl_pagamento = getPagamento(id_recurso, qry.getString(3));
            // Liquidated but unpaid amount for the year's own commitments. For example, liquidated
            // 700 and paid 400 give 300.
            double vl_liquidada = getLiquidada(id_recurso, qry.getString(3)) - vl_pagamento;

            // At bim2 == 12, column 7 takes the payables inscribed in the year itself and column 5
            // is zero. Otherwise column 5 takes the liquidated-unpaid amount and column 7 is zero,
            // so each row fills exactly one of the two columns.
            if (bim2 == 12) {
                double vl_inscrito = getRestoInscrito(id_recurso, qry.getString(3));
                tab.setValor7(vl_inscrito);
                tab.setValor5(new Double(0D));
            } else {
                tab.setValor5(vl_liquidada);
                tab.setValor7(new Double(0D));
            }

            // Column 6 = column 3 - column 4 - column 5, and column 8 = column 6 - column 7. With
            // 1500, 200 and 300 this gives 1000; at bim2 == 12 with column 7 = 400, column 6 is
            // 1300 and column 8 is 900.
            tab.setValor6(tab.getValor3() - tab.getValor4() - tab.getValor5());
            tab.setValor8(tab.getValor6() - tab.getValor7());
            lista.add(tab);
        }
        try {
            conexao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return lista;
    }

    /**
     * Maps a two-character group code to a fixed label; any other code gives "-". A null id throws
     * NullPointerException, as a switch on a String does.
     */
    private String getNomeRecurso(String id) {
        switch (id) {
            case "01":
                return "TESOURO";
            case "02":
                return "TRANSFER\u00caNCIAS E CONV\u00caNIOS ESTADUAIS-VINCULADOS";
            case "03":
                return "RECURSOS PR\u00d3PRIOS DE FUNDOS ESPECIAIS DE DESPESA-VINCULADOS";
            case "04":
                return "RECURSOS PR\u00d3PRIOS DA ADMINISTRA\u00c7\u00c3O INDIRETA";
            case "05":
                return "TRANSFER\u00caNCIAS E CONV\u00caNIOS FEDERAIS-VINCULADOS";
            case "06":
                return "OUTRAS FONTES DE RECURSOS";
            case "07":
                return "OPERA\u00c7\u00d5ES DE CR\u00c9DITO";
            case "00":
                return "RECURSOS PROPRIOS";
            default:
                return "-";
        }
    }

    /**
     * Maps a three-character application code to a fixed label, and several codes share the same
     * label. Unknown codes give "-", and a null id throws NullPointerException.
     */
    private String getNomeAplicacao(String id) {
        switch (id) {
            case "100":
                return "GERAL - Conv\u00eanios/entidades/fundos";
            case "110":
                return "GERAL";
            case "00":
                return "GERAL";
            case "111":
                return "REMUNERA\u00c7\u00c3O DE APLICA\u00c7\u00d5ES FINANCEIRAS";
            case "130":
                return "CIDE-CONTRIBUI\u00c7\u00c3O DE INTERVEN\u00c7\u00c3O NO DOM\u00cdNIO ECON\u00d4MICO";
            case "120":
                return "ALIENA\u00c7\u00c3O DE BENS";
            case "241":
                return "REMUNERA\u00c7\u00c3O DE APLICA\u00c7\u00d5ES FINANCEIRAS - ESPECIAL";
            case "200":
                return "EDUCA\u00c7\u00c3O";
            case "210":
                return "EDUCA\u00c7\u00c3O INFANTIL";
            case "211":
                return "REMUNERA\u00c7\u00c3O DE APLICA\u00c7\u00d5ES FINANCEIRAS";
            case "220":
                return "ENSINO FUNDAMENTAL";
            case "230":
                return "ENSINO M\u00c9DIO";
            case "240":
                return "EDUCA\u00c7\u00c3O ESPECIAL";
            case "250":
                return "EDUCA\u00c7\u00c3O-FUNDEF";
            case "251":
                return "EDUCA\u00c7\u00c3O-FUNDEF-MAGIST\u00c9RIO";
            case "260":
                return "EDUCA\u00c7\u00c3O-FUNDEB";
            case "261":
                return "EDUCA\u00c7\u00c3O-FUNDEB-MAGIST\u00c9RIO";
            case "262":
                return "EDUCA\u00c7\u00c3O-FUNDEB-OUTROS\u00a0";
            case "263":
                return "REMUNERA\u00c7\u00c3O DE APLICA\u00c7\u00d5ES FINANCEIRAS";
            case "264":
                return "EDUCA\u00c7\u00c3O-FUNDEB-OUTROS-Ano Anterior";
            case "265":
                return "EDUCA\u00c7\u00c3O-FUNDEB-MAGIST\u00c9RIO-Ano Anterior";
            case "300":
                return "SA\u00daDE";
            case "311":
                return "REMUNERA\u00c7\u00c3O DE APLICA\u00c7\u00d5ES FINANCEIRAS";
            case "320":
                return "SA\u00daDE ? TAXAS";
            case "330":
                return "SA\u00daDE ? SERVI\u00c7OS";
            case "310":
                return "SA\u00daDE ? GERAL";
            case "400":
                return "TR\u00c2NSITO";
            case "410":
                return "TR\u00c2NSITO-SINALIZA\u00c7\u00c3O";
            case "411":
                return "REMUNERA\u00c7\u00c3O DE APLICA\u00c7\u00d5ES FINANCEIRAS";
            case "420":
                return "TR\u00c2NSITO-ENGENHARIA DE TR\u00c2NSITO";
            case "430":
                return "TR\u00c2NSITO-ENGENHARIA DE CAMPO";
            case "440":
                return "TR\u00c2NSITO-POLICIAMENTO";
            case "450":
                return "TR\u00c2NSITO-FISCALIZA\u00c7\u00c3O";
            case "460":
                return "TR\u00c2NSITO-EDUCA\u00c7\u00c3O DE TR\u00c2NSITO";
            case "470":
                return "TR\u00c2NSITO-FUNSET";
            case "500":
                return "ASSIST\u00caNCIA SOCIAL";
            case "510":
                return "ASSIST\u00caNCIA SOCIAL-GERAL";
            case "511":
                return "REMUNERA\u00c7\u00c3O DE APLICA\u00c7\u00d5ES FINANCEIRAS";
            case "600":
                return "REGIME PR\u00d3PRIO DE PREVID\u00caNCIA SOCIAL";
            default:
                return "-";
        }
    }

    // Calcula cancelados de restos a pagar.
    private double getCancelaResto(String id, String id_orgao) {

        // A shared filter fragment taken from Global and placed first in the WHERE clause, so it
        // must be valid SQL for the aliases this query defines.
        String whereSql = Global.condVariacao;
        // Keeps variations dated in earlier years, plus those of this year with month at most
        // bim2. With bim2 = 6, this year's months 1 to 6 count and later months do not.
        String condicao = "\nand (V.ID_EXERCICIO < " + exercicio + " or (EXTRACT(YEAR FROM v.DATA) = " + exercicio + " "
                + "AND EXTRACT(MONTH FROM v.DATA) <= " + bim2 + "))";

        String condicao_and;
        // "RO" organs compare only the two-character group; others compare the five-character key.
        // The same choice appears in every helper below.
        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = " + Util.quotarStr(id.substring(0, 2)) + condicao;
        } else {
            condicao_and = "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;
        }

        // The summed variation value is negated. An aggregate without GROUP BY always returns one
        // row, so row 0 exists below even when nothing matches; its value is then NULL and goes to
        // Util.extrairDouble.
        String sql = "SELECT SUM(V.VALOR) * -1  \n"
                + "FROM CONTABIL_VARIACAO V \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                + "WHERE  " + whereSql + " AND V.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "\nAND E.TIPO_DESPESA = 'EMR' "
                + condicao_and;

        Vector qry = acesso.getMatrizPura(sql);
        // The single aggregate row holds the sum in column 0.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums liquidations of the year's own commitments of the listed expense types, up to month
     * bim2. The year comes from E.ID_EXERCICIO, and only the month is taken from the liquidation
     * date.
     */
    private double getLiquidada(String id, String id_orgao) {

        String condicao = "\nAND EXTRACT(MONTH FROM l.DATA) <= " + bim2;

        String condicao_and;
        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = "\nand SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) =" + Util.quotarStr(id.substring(0, 2));
        } else {
            condicao_and = "\nand SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5));
        }

        // Commitments join through ID_REGEMPENHO, and the expense record joins on ficha, organ and
        // year, so the application code is matched on the commitment's own expense record.
        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                + "AND E.ID_EXERCICIO = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + condicao_and
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums commitments of type 'EMR' from every year before exercicio, with no month bound, for
     * the organ and key.
     */
    private double getResto(String id, String id_orgao) {

        String condicao_and;
        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = " + Util.quotarStr(id.substring(0, 2));
        } else {
            condicao_and = "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5));
        }

        String sql = "SELECT SUM(E.VALOR) "
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                + "AND E.TIPO_DESPESA = 'EMR' "
                + "AND E.ID_EXERCICIO < " + exercicio + " "
                + condicao_and;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    // Restos a pagar empenhados no proprio exercicio.
    private double getRestoInscrito(String id, String id_orgao) {

        String condicao_and = "";
        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = " + Util.quotarStr(id.substring(0, 2));
        } else {
            condicao_and = "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5));
        }

        String sql = "SELECT SUM(E.VALOR) "
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                + "AND E.TIPO_DESPESA = 'EMR' "
                + "AND E.ID_EXERCICIO = " + exercicio + " "
                + condicao_and;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments made in the year, up to month bim2, on commitments of the year's own expense
     * types, matched by the expense record's application code.
     */
    private double getPagamento(String id, String id_orgao) {

        String condicao = "\nAND EXTRACT(MONTH FROM p.DATA) <= " + bim2;

        String condicao_and;
        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = " + Util.quotarStr(id.substring(0, 2)) + condicao;
        } else {
            condicao_and = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;
        }

        String sql = "SELECT SUM(P.VALOR) "
                + "FROM CONTABIL_PAGAMENTO P "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                + "AND P.ID_EXERCICIO = " + exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + condicao_and;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Unlike getPagamento, this includes the remaining-payable types as well, and keeps only
     * payments whose own resource starts with '0'. saldoRecurso subtracts the '9' payments
     * separately.
     */
    private double getPagtoTotal(String id, String id_orgao) {

        String condicao = "\nAND EXTRACT(MONTH FROM p.DATA) <= " + bim2;

        String condicao_And;
        if (Global.Orgao.uf.equals("RO")) {
            condicao_And = "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) =" + Util.quotarStr(id.substring(0, 2)) + condicao;
        } else {
            condicao_And = "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) =" + Util.quotarStr(id.substring(0, 5)) + condicao;
        }

        String sql = "SELECT sum(p.VALOR) "
                + " FROM CONTABIL_PAGAMENTO P "
                + " INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + " WHERE e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'ERA', 'SER', 'SRA') and P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                + "AND SUBSTRING(p.ID_RECURSO FROM 1 FOR 1) = '0' "
                + "AND P.ID_EXERCICIO = " + exercicio
                + condicao_And;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Payments on commitments from earlier years of the remaining-payable types, made either in an
     * earlier payment year or in this year up to month bim2. With bim2 = 4, this year's payments
     * in months 1 to 4 count.
     */
    private double getPagtoResto(String id, String id_orgao) {

        String condicao = "\nAND E.ID_EXERCICIO < " + exercicio + "\n"
                + "and (p.ID_EXERCICIO < " + exercicio + " or (EXTRACT(YEAR FROM p.DATA) = " + exercicio + " "
                + "AND EXTRACT(MONTH FROM p.DATA) <= " + bim2 + "))";

        String condicao_and;
        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = " + Util.quotarStr(id.substring(0, 2)) + condicao;
        } else {
            condicao_and = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;
        }

        String sql = "SELECT SUM(P.VALOR) "
                + "FROM CONTABIL_PAGAMENTO P "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                + "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') "
                + condicao_and;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the stored balance of the resource for the organ and year, minus the year's payments
     * whose resource starts with '9' up to month bim2. getDouble returns 0 for a NULL sum, so with
     * no rows the result is 0 - 0. Any SQLException is rethrown unchecked.
     */
    private double saldoRecurso(EddyConnection conexao, String id_recurso, int exercicio, String id_orgao) {
        double vl_saldo = 0;
        double vl_pago = 0;
        try {
            String condicao_and;
            if (Global.Orgao.uf.equals("RO")) {
                // This fragment has no leading AND because it opens the WHERE clause; the variable
                // is reused below with an AND prefix for the payment query.
                condicao_and = " SUBSTRING(ID_RECURSO FROM 1 FOR 2) = " + Util.quotarStr(id_recurso.substring(0, 2));
            } else {
                condicao_and = " SUBSTRING(ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id_recurso.substring(0, 5));
            }

            String sql = "select sum(VALOR) from CONTABIL_RECURSO_SALDO WHERE " + condicao_and
                    + "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_EXERCICIO = " + exercicio;

            ResultSet rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            vl_saldo = rs.getDouble(1);
            // Each statement is closed through its result set before the next one is created on
            // the same shared connection.
            rs.getStatement().close();

            String condicao = "\nAND EXTRACT(MONTH FROM p.DATA) <= " + bim2;

            if (Global.Orgao.uf.equals("RO")) {
                condicao_and = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) = " + Util.quotarStr(id_recurso.substring(0, 2)) + condicao;
            } else {
                condicao_and = " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id_recurso.substring(0, 5)) + condicao;
            }

            sql = "select sum(p.VALOR) "
                    + "\nfrom CONTABIL_PAGAMENTO P "
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                    + "WHERE e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'ERA', 'SER', 'SRA') and P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                    + "AND SUBSTRING(p.ID_RECURSO FROM 1 FOR 1) = '9' "
                    + "AND P.ID_EXERCICIO = " + exercicio + " "
                    + condicao_and;

            rs = conexao.createEddyStatement().executeQuery(sql);
            rs.next();
            vl_pago = rs.getDouble(1);
            rs.getStatement().close();

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return vl_saldo - vl_pago;
    }

    /**
     * Revenue entries of types REO and ROA in the year up to bim2, plus bank transfers received
     * from other organs into accounts of the resource, minus transfers sent to other organs from
     * such accounts. For example, 1000 + 150 - 50 gives 1100.
     */
    private double getReceita(String id_recurso, String id_orgao) {

        String condicao;
        String condicao_and;
        // Both branches build the same month condition; only the number of key characters compared
        // differs.
        if (Global.Orgao.uf.equals("RO")) {
            condicao = "\nAND EXTRACT(MONTH FROM DATA) <= " + bim2;
            condicao_and = " AND SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) = " + Util.quotarStr(id_recurso.substring(0, 2)) + condicao;
        } else {
            condicao = "\nAND EXTRACT(MONTH FROM DATA) <= " + bim2;
            condicao_and = " AND SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id_recurso.substring(0, 5)) + condicao;
        }

        String sql = "SELECT SUM(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l \n"
                + "inner join CONTABIL_FICHA_RECEITA fh on fh.ID_FICHA = l.ID_FICHA and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and l.ID_EXERCICIO = " + exercicio + " and l.TIPO in ('REO', 'ROA')"
                + condicao_and;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_receita = Util.extrairDouble(lin[0]);

        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 2) = " + Util.quotarStr(id_recurso.substring(0, 2)) + " " + condicao;
        } else {
            condicao_and = " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id_recurso.substring(0, 5)) + " " + condicao;
        }

        sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_TRANSF_BANCARIA M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_DESTINO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE M.ID_DESTINO = " + Util.quotarStr(id_orgao) + " "
                + "and m.ID_ORIGEM <> m.ID_DESTINO "
                + "AND M.ID_EXERCICIO = " + exercicio + " "
                + condicao_and;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_dep = Util.extrairDouble(lin[0]);

        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = " AND substring(c.ID_RECURSO FROM 1 FOR 2) = " + Util.quotarStr(id_recurso.substring(0, 2)) + " " + condicao;
        } else {
            condicao_and = " AND substring(c.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id_recurso.substring(0, 5)) + " " + condicao;
        }

        sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_TRANSF_BANCARIA M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORIGEM "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE m.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " "
                + "and m.ID_DESTINO <> m.ID_ORIGEM "
                + "and m.ID_EXERCICIO = " + exercicio
                + condicao_and;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_ret = Util.extrairDouble(lin[0]);

        return vl_receita + vl_dep - vl_ret;
    }

    /**
     * Sums bank transfers into the organ for the resource up to month bim2 (first query). It then
     * subtracts a second sum taken on the origin account with the same destination-organ, year and
     * resource filters, and returns the difference.
     */
    private double getTransferencia(String id_recurso, String id_orgao) {

        String condicao = "";
        String condicaolinha = "\nAND EXTRACT(MONTH FROM DATA) <= " + bim2;

        String condicao_And;
        if (Global.Orgao.uf.equals("RO")) {
            condicao_And = "\nAND substring(c.ID_RECURSO FROM 1 FOR 2) =" + Util.quotarStr(id_recurso.substring(0, 2)) + "  " + condicao + "  " + condicaolinha;
        } else {
            // Outside "RO", the five-character key also fixes a DUODECIMO value: "01200", "01300"
            // and "01500" each select their own label, and any other key requires '-'. For "RO"
            // organs condicao stays empty, so DUODECIMO is not filtered.
            switch (id_recurso.substring(0, 5)) {
                case "01200":
                    condicao = "\nand DUODECIMO = 'EDUCA\u00c7\u00c3O'";
                    break;
                case "01300":
                    condicao = "\nand DUODECIMO = 'SA\u00daDE'";
                    break;
                case "01500":
                    condicao = "\nand DUODECIMO = 'ASSIS\u00caNCIA'";
                    break;
                default:
                    condicao = "\nand DUODECIMO = '-'";
                    break;
            }
            condicao_And = "\nAND substring(c.ID_RECURSO FROM 1 FOR 5) =" + Util.quotarStr(id_recurso.substring(0, 5)) + "  " + condicao + "  " + condicaolinha;
        }

        String sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_TRANSF_BANCARIA M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_DESTINO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE m.ID_DESTINO = " + Util.quotarStr(id_orgao) + " "
                + "and m.ID_EXERCICIO = " + exercicio + " "
                + condicao_And;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_dep = Util.extrairDouble(lin[0]);

        // Uses the same condicao_And as the first query, so here the resource filter applies to
        // the origin account joined as c.
        sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_TRANSF_BANCARIA M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORIGEM "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE m.ID_DESTINO = " + Util.quotarStr(id_orgao) + " "
                + "and m.ID_EXERCICIO = " + exercicio + " "
                + condicao_And;

        qry = acesso.getMatrizPura(sql);
        lin = (Object[]) qry.get(0);
        double vl_ret = Util.extrairDouble(lin[0]);

        return vl_dep - vl_ret;
    }

    /**
     * Row bean for JRBeanCollectionDataSource; the template reads its values through the getters,
     * so renaming a getter breaks the matching report field. Being an inner class, it is created
     * from the enclosing instance in getRelatorio.
     */
    public class Tabela {

        /**
         * Label of the two-character group followed by its name from getNomeRecurso.
         */
        private String recurso;
        /**
         * Organ id and organ name joined by a space.
         */
        private String orgao;
        /**
         * Three-character application code followed by its label from getNomeAplicacao.
         */
        private String aplicacao;
        /**
         * valor1 to valor8 are filled in getRelatorio: 1 year balance, 2 stored resource balance,
         * 3 = 1 + 2, 4 remaining payables, 5 liquidated unpaid (0 when bim2 is 12), 6 = 3 - 4 - 5,
         * 7 inscribed payables (0 unless bim2 is 12), 8 = 6 - 7.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;

        private double valor7;
        private double valor8;

        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }

        public String getRecurso() {
            return this.recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor1() {
            return this.valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return this.valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return this.valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return this.valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return this.valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return this.valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public double getValor8() {
            return this.valor8;
        }

        public void setValor8(double valor8) {
            this.valor8 = valor8;
        }

        public String getOrgao() {
            return this.orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getAplicacao() {
            return this.aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }
    }
}
