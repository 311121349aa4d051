/*
 * Builds a synthetic report of availability by application for the current órgão over a date
 * range, then shows it in a viewer or prints it. The constructor stores the caller's row query and
 * the dates, takes the year from the end date and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs the row query and, for each row, calls the per-prefix query methods to
 * fill one Tabela bean. Each query method filters by Global.Orgao.id and by the first three
 * characters of the row identifier, and most also filter by the data1–data2 range. The list of
 * beans and header parameters read from CONTABIL_ORGAO are passed to a compiled JasperReports
 * template.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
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

/**
 * The constructor must run before exibirRelatorio or getRelatorio, because both use the progress
 * dialog and the date fields it sets. vlRetencaoVinc is state shared between getRelatorio's row
 * loop and its closing adjustment pass.
 */
public class RptDisponibilidadeAplicacaoSintetico {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query supplied by the caller. getRelatorio reads column 1 as the identifier and column 2
     * as its description. The identifier needs at least three characters, because every query
     * method takes its first three.
     */
    private String cmd = "";
    /**
     * True opens the filled report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Start of the period, as text in a form that Util.parseSqlDate accepts for the current
     * database.
     */
    private String data1;
    /**
     * End of the period. It also sets exercicio and is the cut-off for the cumulative queries that
     * use only an upper date bound.
     */
    private String data2;
    /**
     * The initial value is replaced in the constructor by the year of data2. Some queries use this
     * field and others use Global.exercicio directly, so the two can differ when data2 falls in
     * another year.
     */
    private int exercicio = Global.exercicio;
    /**
     * Running total of retentions for identifiers that do not start with "01". It is built in
     * getRelatorio's loop and then credited to the first row whose recurso starts with
     * "011000000".
     */
    private double vlRetencaoVinc = 0d;

    public RptDisponibilidadeAplicacaoSintetico(Acesso a, Boolean visualizar, String sql,
            String data1, String data2) {

        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.data1 = data1;
        this.data2 = data2;
        // The year comes from data2, not data1, so a range spanning two years is reported under
        // the later one.
        exercicio = Util.getAno(Util.extrairDate(data2, Global.gAcesso.getSgbd()));
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is drawn before the long-running queries begin.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // This reset is needed because getRelatorio only ever adds to the field. Without it, a
        // second call would carry the previous total into the adjustment row.
        vlRetencaoVinc = 0d;

        // Runs all per-row queries and moves the progress bar. This must finish before the dialog
        // is disposed further down.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Comando SQL
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Header data for the current órgão: name, crest image bytes, city and state.
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If it is missing or any read fails, the exception is
            // printed and the report goes on with a null name, state and crest.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // obtém o brasão do órgão
        ImageIcon brasao = new ImageIcon();
        // With no crest bytes the ImageIcon stays empty, and the "logo" parameter then receives
        // its getImage() result.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Prepara as informações do usuário e a data de geração do relatório
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // Definição dos parâmetros do relatório
        Map parametros = new HashMap();
        // Keys must match the parameter names declared in the compiled template. setor and orgao
        // may go in as null.
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // The title embeds data1 and data2 exactly as the caller passed them.
        parametros.put("titulo", "DISPONIBILIDADE POR APLICAÇÃO SINTÉTICO - " + data1 + " À " + data2);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        // The year is passed as text, using the value derived from data2.
        parametros.put("exercicio", String.valueOf(this.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());
        JasperPrint impressao = null;
        // The dialog is closed before the template is filled, so no progress is shown while Jasper
        // renders.
        progress.dispose();

        try {
            // The template is loaded from the classpath. A missing resource or a fill error ends
            // up in the catch below.
            InputStream input = this.getClass().getResourceAsStream("/rpt/disponibilidaderecurso_atual.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Gera o relatório da tela
            if (ver_tela) {
                // Passing false for exit-on-close keeps the application running when the viewer
                // window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else // Imprime diretamente
            {
                // Passing false suppresses the print dialog, so the report goes to the default
                // printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Failures are reported to the user in a dialog and the stack trace is printed. No
            // exception leaves this method.
            progress.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }

    }

    /**
     * Builds one Tabela per row of the caller's query, in query order. Each row runs sixteen
     * queries, plus three more for each extra ficha that getDividaExtra finds. Every query is
     * keyed only by the first three characters of column 1, so rows sharing that prefix get
     * identical figures.
     */
    public List getRelatorio() {


        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        // The maximum is the row count. Progress is set to i before each row is processed, so the
        // bar peaks at count minus one.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);

            Tabela tab = new Tabela();
            // Identifier and description are joined by one space, so the later startsWith checks
            // on recurso effectively test the identifier.
            tab.setRecurso(qry.getString(1) + " " + qry.getString(2));

            // Saldo do período anterior
            double vl_anterior = getAnterior(qry.getString(1));

            // Depósito
            double vl_deposito = getDeposito(qry.getString(1));

            // Retirada
            double vl_retirada = getRetirada(qry.getString(1));

            // Saldo
            double vl_saldo = vl_anterior + vl_deposito - vl_retirada;
            tab.setValor1(vl_saldo);

            // Retenção
            double vl_retencao = getRetencao(qry.getString(1));
            tab.setVlRetencao(vl_retencao);
            // Retentions for identifiers outside the "01" prefix are collected for the final pass.
            // Each row's own vlRetencaoVinc starts at 0, and only the target row later receives
            // the total.
            if (qry.getString(1).startsWith("01") == false) {
                vlRetencaoVinc += vl_retencao;
            }
            tab.setVlRetencaoVinc(0d);

            // Pagamento
            double vl_pagamento = getPagamento(qry.getString(1));
            // Period payments on earlier-year commitments. They reduce restos below and are not
            // part of vl_pagamento.
            double vl_pagtoresto = getPagtoResto(qry.getString(1));

            // Empenhos liquidados
            double vl_liquidada = getLiquidada(qry.getString(1)) - vl_pagamento;
            tab.setValor2(vl_liquidada);

            // Empenhos
            double vl_empenhada = getEmpenhada(qry.getString(1)) - vl_pagamento;
            tab.setValor3(vl_empenhada);

            // Restos 
            double vl_cancelResto = getCancelaResto(qry.getString(1), false);
            // Opening restos minus the period's cancellations minus the period's payments on
            // earlier-year commitments. For example, 1000 - 100 - 400 = 500.
            double vl_resto = getResto(qry.getString(1)) - vl_cancelResto - vl_pagtoresto;
            tab.setValor6(vl_resto);

            // Restos Processados
            double vl_restoProc = getRestoProc(qry.getString(1));
            tab.setVlRetosProc(vl_restoProc);

            // Dívida Extra
            double dividaExtra = getDividaExtra(qry.getString(1), vl_pagamento);
            tab.setValor7(dividaExtra);

            // Disponibilidade(Empenhada)
            double dispEmpResto = (vl_saldo - (vl_empenhada + vl_resto + dividaExtra));
            if (qry.getString(1).startsWith("01") == false) {
                dispEmpResto -= vl_retencao;
            }
            tab.setValor5(dispEmpResto);

            // Disponibilidade(Liquidada)
            double dispLiqResto = (vl_saldo - (vl_liquidada + vl_restoProc + dividaExtra));
            if (qry.getString(1).startsWith("01") == false) {
                dispLiqResto -= vl_retencao;
            }
            tab.setValor4(dispLiqResto);

            // Reservas
            tab.setVlReservado(getReserva(qry.getString(1)));

            // Rcms
            tab.setVlRcms(getVlRcms(qry.getString(1)));

            // Interferecias Ativas
            tab.setVlAtiva(getInterAtiva(qry.getString(1)));

            // Interferecias Passivas
            tab.setVlPassiva(getInterPassiva(qry.getString(1)));

            // Lança na lista
            lista.add(tab);

            i++;
        }


        // Only the first matching row receives the total, because of the break. Example: non-"01"
        // rows with retentions of 50 and 30 give 80, which is stored on that row and added to its
        // valor5 and valor4. With no matching row, the total stays only in the field.
        for (Object l : lista) {

            Tabela t = (Tabela) l;
            if (t.getRecurso().startsWith("011000000")) {
                t.setVlRetencaoVinc(vlRetencaoVinc);
                t.setValor5(t.getValor5() + vlRetencaoVinc);
                t.setValor4(t.getValor4() + vlRetencaoVinc);
                break;
            }
        }

        return lista;

    }

    /**
     * Sums commitment values of the listed expense types dated within the period for
     * this.exercicio. Only commitments whose expense ficha's application starts with the
     * identifier's first three characters are counted.
     */
    public double getEmpenhada(String id) {

        String condicao = "";
        condicao = " AND E.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(E.VALOR) "
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = "
                + this.exercicio
                + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')  "
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = "
                + Util.quotarStr(id.substring(0, 3))
                + condicao;

        // An aggregate without GROUP BY always yields one row, so get(0) exists. When nothing
        // matches, the sum is SQL NULL and is handed to Util.extrairDouble.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums active reserve items dated within the period for this.exercicio, on expense fichas
     * whose application matches the prefix.
     */
    public double getReserva(String id) {

        String sql = "SELECT SUM(R.VALOR)\n"
                + "FROM CONTABIL_RESERVA2_ITEM R \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "WHERE R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND R.ID_EXERCICIO = " + this.exercicio + "\n"
                + "AND R.ATIVO = 'S' \n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3)) + "\n"
                + "AND R.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // Single-row aggregate, read the same way as in getEmpenhada.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums winning supplier item values on requisitions that are not excluded, dated in the period
     * and not linked to a purchase. The correlated count refers to the outer R.BAIXA. A
     * requisition whose BAIXA is not 'S' always passes, while one with BAIXA 'S' passes only if it
     * has no non-excluded purchase. Unlike the other queries, there is no exercicio filter.
     */
    private double getVlRcms(String id) {

        String sql = "select SUM(RFI.VALOR) from RCMS R \n"
                + "left join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_EXERCICIO = R.ID_EXERCICIO and RFI.ID_ORGAO = R.ID_ORGAO\n"
                + "left join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = R.ID_FICHA and FH.ID_ORGAO = R.ID_ORGAO and FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "where RFI.VENCEDOR = 'S' \n"
                + "and RFI.ID_COMPRA is NULL\n"
                + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and R.EXCLUIDA = 'N'\n"
                + "and (select count(*) from COMPRA C \n"
                + "inner join RCMS rr on rr.id_rcms = c.id_rcms and rr.id_orgao = c.id_orgao and c.id_exercicio = rr.id_exercicio\n"
                + "where C.ID_RCMS = R.ID_RCMS \n"
                + "and C.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "and C.ID_ORGAO = R.ID_ORGAO\n"
                + "and R.BAIXA = 'S'\n"
                + "and C.EXCLUIDA = 'N') = 0\n"
                + "and SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(id.subSequence(0, 3)) + "\n"
                + "and R.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns cancellations, recorded as variations in the period, of restos commitments whose
     * expense ficha's application matches the prefix. When pag is true, only commitments that have
     * a payment row are joined.
     */
    public double getCancelaResto(String id, boolean pag) {

        String whereSql = Global.condVariacao;

        String condicao = "";
        condicao = " AND V.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // The sum is negated before it is returned, and getRelatorio subtracts the returned value
        // from restos.
        String sql = "SELECT SUM(V.VALOR) * -1  \n"
                + "FROM CONTABIL_VARIACAO V \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO ";

        if (pag) {
            sql += "\n inner join contabil_pagamento pg on pg.id_regempenho=e.id_regempenho ";
        }

        // Global.condVariacao is inserted verbatim as the first WHERE condition, so it must be
        // valid against the aliases declared above. The year filter accepts every variation year
        // up to Global.exercicio.
        sql += "\nWHERE  " + whereSql + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND V.ID_EXERCICIO <= " + Global.exercicio + "\n"
                + "AND E.TIPO_DESPESA = 'EMR' \n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3))
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    /**
     * Sums liquidations dated in the period on this.exercicio commitments of the four listed
     * expense types, matched to the prefix through the commitment's expense ficha.
     */
    public double getLiquidada(String id) {

        String condicao = "";
        condicao = " AND L.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id)
                + " AND E.ID_EXERCICIO = "
                + this.exercicio
                + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')  "
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = "
                + Util.quotarStr(id.substring(0, 3))
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums opening-entry ledger rows for Global.exercicio that carry one of the four listed restos
     * transfer histories and the matching application prefix. No date filter applies, so the value
     * is the same for any period within the year.
     */
    public double getResto(String id) {

        String sql = "select sum(cd.valor)\n"
                + "from contabil_diario cd \n"
                + "where (cd.id_exercicio = " + Global.exercicio + ") \n"
                + "and (cd.id_orgao = " + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "and (cd.historico like '%RESTO%') \n"
                + "and (cd.tipo in ('ABE')) \n"
                + "and (cd.historico in ('TRANSF. RESTOS A PAGAR PROCESSADOS A PAGAR', \n"
                + "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS A LIQUIDAR', \n"
                + "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS LIQUIDADOS A PAGAR',\n"
                + "'TRANSF. RESTOS A PAGAR NÃO PROCESSADOS EM LIQUIDAÇÃO'))\n"
                + "AND (SUBSTRING(cd.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3)) + ")";

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns ledger credits minus debits up to data2 on plan accounts with the two listed
     * seven-character prefixes, for entries whose application matches. For example, 900 credited
     * and 200 debited gives 700.
     */
    public double getRestoProc(String id) {

        String sql = "select (credito-debito) as total from (\n"
                + "select \n"
                + "(SELECT coalesce(sum(cd.valor),0) as credito \n"
                + "from contabil_diario cd\n"
                + "inner join contabil_plano_conta cred on cred.id_regplano=cd.id_credora\n"
                + "where cd.id_exercicio = " + Global.exercicio + "\n"
                + "and cd.id_orgao = '" + Global.Orgao.id + "'\n"
                + "and cd.data <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                + "and substring(cred.id_plano, 1, 7) in ('8962202', '8962101')\n"
                + "and substring(cd.id_aplicacao, 1, 3) = " + Util.quotarStr(id.substring(0, 3)) + 
                ") as credito,\n"
                + "(SELECT coalesce(sum(cd.valor),0) as debito \n"
                + "from contabil_diario cd\n"
                + "inner join contabil_plano_conta deb on deb.id_regplano=cd.id_devedora\n"
                + "where cd.id_exercicio = " + Global.exercicio + "\n"
                + "and cd.id_orgao = '" + Global.Orgao.id + "'\n"
                + "and cd.[data] <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + "\n"
                + "and substring(deb.id_plano, 1, 7) in ('8962202', '8962101')\n"
                + "and substring(cd.id_aplicacao, 1, 3) = " + Util.quotarStr(id.substring(0, 3))
                + ") as debito\n"
                + "from contabil_parametro cp\n"
                + "where cp.id_orgao = '" + Global.Orgao.id + "'\n"
                + "and cp.id_exercicio = " + Global.exercicio
                + ") a ";

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        double valor = Util.extrairDouble(lin[0]);

        return valor;
    }

    /**
     * Sums payments dated in the period for this.exercicio on commitments of the four listed
     * expense types, matched to the prefix through the commitment's expense ficha.
     */
    public double getPagamento(String id) {

        String condicao = "";
        condicao = " AND P.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(P.VALOR) "
                + "FROM CONTABIL_PAGAMENTO P "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE P.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = "
                + this.exercicio
                + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')  "
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = "
                + Util.quotarStr(id.substring(0, 3))
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Open balance of extra commitments up to data2 whose origin commitment's expense ficha
     * matches the prefix, under the two listed plan prefixes. For each such commitment, VL_EMPENHO
     * sums its values of the listed types and VL_PAGO sums its payments up to data2. Only positive
     * differences are kept, grouped by date and origin, and then totalled. Example: 100 committed
     * and 60 paid counts 40, while a fully paid 100/100 is dropped.
     */
    public double getRetencao(String id) {
        String sql = "select sum(valor) from ("
                + "\nSELECT DATAEMP, ORIGEM, EXERCICIO_ORIG, sum(VL_EMPENHO-VL_PAGO) AS VALOR FROM ("
                + "\nSELECT DATAEMP, ORIGEM, EXERCICIO_ORIG,"
                + "\n(select COALESCE(sum(P.VALOR),0)"
                + "\nfrom CONTABIL_PAGAMENTO P"
                + "\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nwhere E.ID_EMPENHO = IDEMPENHO"
                + "\nand E.ID_EXERCICIO = IDEXERCICIO"
                + "\nand E.ID_ORGAO = '" + Global.Orgao.id + "'"
                + "\nand E.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') and P.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + ") AS VL_PAGO, "
                + "\n(select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = IDEMPENHO"
                + "\n and ID_EXERCICIO = IDEXERCICIO"
                + "\n and ID_ORGAO = '" + Global.Orgao.id + "' and TIPO_DESPESA in ('EME', 'EEA')) AS VL_EMPENHO FROM ("
                + "\nSELECT e.DATA AS DATAEMP, ee.ID_EMPENHO AS ORIGEM, ee.ID_EXERCICIO AS EXERCICIO_ORIG, "
                + "\ne.ID_EMPENHO AS IDEMPENHO, e.ID_EXERCICIO AS IDEXERCICIO"
                + "\nFROM contabil_empenho e "
                + "\nINNER JOIN CONTABIL_FICHA_EXTRA ex ON ex.ID_EXTRA = e.ID_EXTRA AND ex.ID_EXERCICIO = e.ID_EXERCICIO AND ex.ID_ORGAO = e.ID_ORGAO"
                + "\nINNER JOIN contabil_plano_conta pc ON pc.ID_REGPLANO = ex.ID_REGPLANO AND pc.ID_EXERCICIO = ex.ID_EXERCICIO"
                + "\nLEFT  JOIN contabil_empenho eo ON eo.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA AND eo.ID_EXERCICIO = e.ID_EXERCICIO AND eo.ID_ORGAO = e.ID_ORGAO"
                + "\nLEFT  JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + "\nLEFT  JOIN CONTABIL_EMPENHO ee ON ee.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA"
                + "\nLEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = EE.ID_FICHA AND FD.ID_ORGAO = EE.ID_ORGAO AND FD.ID_EXERCICIO = EE.ID_EXERCICIO"
                + "\nWHERE e.ID_EXERCICIO = " + Global.exercicio
                + "\nAND e.ID_ORGAO = '" + Global.Orgao.id + "'"
                + "\nAND (substring(pc.ID_PLANO , 1 , 7) " + " = '2188101' OR "
                + " substring(pc.ID_PLANO , 1 , 7) = '2188201')"
                + "\nAND E.TIPO_DESPESA IN ('EME', 'EEA') "
                + "\nAND E.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd()) + " "
                + "\nAND e.TIPO_DESPESA = 'EME' "
                + "\nAND ee.ID_EMPENHO IS NOT NULL"
                + "\nand substring(fd.id_aplicacao from 1 for 3) = " + Util.quotarStr(id.substring(0, 3))
                + " ) a ) b"
                + "\nWHERE (VL_EMPENHO-VL_PAGO) > 0"
                + "\nGROUP BY DATAEMP, ORIGEM, EXERCICIO_ORIG"
                + "\n) c";

        double valor = 0;
        Vector qry = acesso.getMatrizPura(sql);
        // The outer aggregate normally yields one row. The size check still leaves 0 when the
        // result is empty.
        if (qry.size() > 0) {
            Object[] lin = (Object[]) qry.get(0);
            valor = Util.extrairDouble(lin[0]);
        }
        return valor;
    }

    /**
     * Sums payments dated in the period on commitments from years before Global.exercicio with the
     * four listed restos expense types. Summing per commitment first and then totalling gives the
     * same amount as a direct sum.
     */
    public double getPagtoResto(String id) {
        String condicao = "";
        condicao = " AND P.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT sum(valor) from (  "
                + "\nSELECT  e.id_regempenho as idEmpenho, SUM(P.VALOR) as valor "
                + "\nFROM CONTABIL_PAGAMENTO P "
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "\nWHERE E.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id)
                + "\n AND E.ID_EXERCICIO < "
                + Global.exercicio
                + "\n AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') "
                + "\n AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = "
                + Util.quotarStr(id.substring(0, 3))
                + condicao
                + "\ngroup by e.id_regempenho) a \n";

        Vector qry = acesso.getMatrizPura(sql);

        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    /**
     * Sums deposits flagged as carried over from the previous period on non-cash accounts whose
     * resource matches the prefix. It filters only by this.exercicio, with no date range.
     */
    private double getAnterior(String id) {
        String condicao = "";
        condicao = "AND M.ID_EXERCICIO = " + this.exercicio;

        // Definição do comando SQL
        String sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'S' AND C.CAIXA = 'N' "
                + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3)) + " "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums deposits (ESPECIE 'D') dated in the period on non-cash accounts with matching resource,
     * excluding carried-over entries, which getAnterior counts instead.
     */
    private double getDeposito(String id) {
        String condicao = "";
        condicao = " AND M.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // Definição do comando SQL
        String sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' "
                + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3)) + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Mirror of getDeposito for withdrawals (ESPECIE 'R'). Its result is subtracted from the
     * balance.
     */
    private double getRetirada(String id) {
        String condicao = "";
        condicao = " AND M.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // Definição do comando SQL
        String sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' "
                + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3)) + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Accumulates a balance over each extra ficha of this.exercicio whose resource matches the
     * prefix. The plan account pattern depends on whether Global.exercicio is before 2013.
     */
    public double getDividaExtra(String id, double vl_pagamento) {

        String where_sql;
        if (Global.exercicio < 2013) {
            where_sql = "\nAND P.ID_PLANO LIKE '211%'";
        } else {
            where_sql = "\nAND P.ID_PLANO LIKE '218%'";
        }

        String sql = "SELECT FH.ID_EXTRA, FH.VL_ANTERIOR, FH.ID_ORGAO, FH.ID_TITULO"
                + "\nFROM CONTABIL_FICHA_EXTRA FH"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_RECURSO"
                + "\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nWHERE FH.TIPO_FICHA = 'E' "
                + "AND FH.ID_EXERCICIO = " + this.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND SUBSTRING(R.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3))
                + where_sql
                + "\nORDER BY FH.ID_ORGAO, FH.ID_EXTRA";

        double saldo = 0;
        Vector qry = acesso.getVector(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] itm = (Object[]) qry.get(i);
            // ID_TITULO from column 4 selects the branch inside getCancelado and getPagamento.
            // ID_EXTRA from column 1 becomes their ficha key.
            double vl_cancelado = getCancelado(Util.extrairStr(itm[0]), 1, Util.extrairInteiro(itm[3]));
            double vl_pago = getPagamento(Util.extrairStr(itm[0]), 0, Util.extrairInteiro(itm[3]));
            double vl_receita = getReceita(Util.extrairStr(itm[0]), 1);

            // Example: a previous value of 100 plus revenue of 40, less cancellations of 10 and
            // payments of 30, adds 100 to the balance.
            saldo += Util.extrairDouble(itm[1]) + vl_receita
                    - (vl_cancelado + vl_pago);
        }

        return saldo;
    }

    /**
     * Sums payments up to data2 for this.exercicio on commitments tied to the given extra ficha.
     * Titulo 1 selects the restos expense types, and any other value selects the extra types with
     * TIPO_FICHA 'E'. idFicha is concatenated unquoted, so it must be numeric text.
     */
    public double getPagamento(String idFicha, int status, int titulo) {
        String condicao = "";
        String sql;
        condicao = " AND P.DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        if (titulo == 1) {
            sql = "SELECT SUM(P.VALOR) "
                    + "FROM CONTABIL_EMPENHO E "
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND P.ID_EXERCICIO = " + this.exercicio
                    + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND E.ID_EXTRA = " + idFicha + condicao;

        } else {
            sql = "SELECT SUM(P.VALOR) "
                    + "FROM CONTABIL_EMPENHO E "
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "WHERE E.TIPO_FICHA = 'E' "
                    + "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND P.ID_EXERCICIO = " + this.exercicio
                    + " AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND E.ID_EXTRA = " + idFicha + condicao;
        }

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums extra revenue entries of the two listed types up to data2 for this.exercicio on the
     * given extra ficha. idFicha is inserted unquoted.
     */
    public double getReceita(String idFicha, int status) {
        String condicao = "";
        condicao = " AND DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(VALOR) "
                + "FROM CONTABIL_LANCTO_RECEITA "
                + "WHERE TIPO IN ('REE', 'REA') "
                + "AND TIPO_FICHA = 'E' "
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND ID_EXERCICIO = " + this.exercicio + " "
                + "AND ID_EXTRA = " + idFicha + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums transfers in the period into this órgão from a different órgão. The prefix is matched
     * against the destination account's resource. The year filter uses Global.exercicio.
     */
    private double getInterAtiva(String id) {

        String condicao = " AND M.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // Definição do comando SQL
        String sql = "SELECT SUM(M.VALOR)\n"
                + "FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_DESTINO AND C.ID_ORGAO = M.ID_ORGAO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND M.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND M.ID_ORIGEM <> " + Util.quotarStr(Global.Orgao.id)
                + "\nAND M.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3)) + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Mirror of getInterAtiva for transfers leaving this órgão. The prefix is matched against the
     * origin account's resource.
     */
    private double getInterPassiva(String id) {

        String condicao = " AND M.DATA BETWEEN "
                + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                + " AND "
                + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        // Definição do comando SQL
        String sql = "SELECT SUM(M.VALOR)\n"
                + "FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA_ORIGEM AND C.ID_ORGAO = M.ID_ORGAO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND M.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND M.ID_DESTINO <> " + Util.quotarStr(Global.Orgao.id)
                + "\nAND M.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(id.substring(0, 3)) + " "
                + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums variations up to data2 for this.exercicio on the given extra ficha. Titulo 1 applies
     * Global.condVariacao over joined event and plan rows and negates the sum. Any other titulo
     * sums TIPO_FICHA 'E' variations directly.
     */
    public double getCancelado(String idFicha, int status, int id_titulo) {

        String whereSql = Global.condVariacao;

        String condicao = "";
        condicao = " AND DATA <= " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

        String sql;
        if (id_titulo == 1) {
            sql = "SELECT SUM(V.VALOR) * -1 "
                    + "\nFROM CONTABIL_VARIACAO V "
                    + "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                    + "WHERE " + whereSql + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND V.ID_EXERCICIO = " + this.exercicio + condicao + "\n"
                    + "AND ID_EXTRA = " + idFicha;
        } else {
            sql = "SELECT SUM(VALOR) "
                    + "FROM CONTABIL_VARIACAO "
                    + "WHERE TIPO_FICHA = 'E'\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + this.exercicio + "\n"
                    + "AND ID_EXTRA = " + idFicha + condicao;

        }

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Report bean read through its getters by JRBeanCollectionDataSource, so property names must
     * match the template's field names. valor1 is the balance, valor2 and valor3 are liquidated
     * and committed amounts net of payments, valor4 and valor5 are the liquidated and committed
     * availabilities, valor6 is restos and valor7 is extra debt.
     */
    public class Tabela {

        private String recurso;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;
        private double valor7;
        private double vlReservado;
        private double vlRcms;
        private double vlRetencao;
        /**
         * Zero on every row except the first one whose recurso starts with "011000000", which
         * holds the collected total.
         */
        private double vlRetencaoVinc;
        private double vlRetosProc;
        private double vlAtiva;
        private double vlPassiva;

        public double getVlReservado() {
            return vlReservado;
        }

        public void setVlReservado(double vlReservado) {
            this.vlReservado = vlReservado;
        }

        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public double getVlRcms() {
            return vlRcms;
        }

        public void setVlRcms(double vlRcms) {
            this.vlRcms = vlRcms;
        }

        public double getVlRetencao() {
            return vlRetencao;
        }

        public void setVlRetencao(double vlRetencao) {
            this.vlRetencao = vlRetencao;
        }

        public double getVlRetencaoVinc() {
            return vlRetencaoVinc;
        }

        public void setVlRetencaoVinc(double vlRetencaoVinc) {
            this.vlRetencaoVinc = vlRetencaoVinc;
        }

        public double getVlRetosProc() {
            return vlRetosProc;
        }

        public void setVlRetosProc(double vlRetosProc) {
            this.vlRetosProc = vlRetosProc;
        }

        public double getVlAtiva() {
            return vlAtiva;
        }

        public void setVlAtiva(double vlAtiva) {
            this.vlAtiva = vlAtiva;
        }

        public double getVlPassiva() {
            return vlPassiva;
        }

        public void setVlPassiva(double vlPassiva) {
            this.vlPassiva = vlPassiva;
        }
    }
}
