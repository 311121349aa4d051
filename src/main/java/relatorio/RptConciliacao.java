/*
 * Builds a bank reconciliation report for each account returned by a caller-supplied SQL query and
 * fills one of four JasperReports templates with the result. exibirRelatorio calls getRelatorio,
 * which computes several balances and adjustment totals per account into a Tabela and attaches a
 * detail list of TabelaSub lines from getSubRelatorio. ConciliacaoDataSource then feeds those rows
 * to the template. getSaldoBancario leaves its outstanding-cheque sum in the shared field
 * totalCheque, so getRelatorio must call it before it computes valor2. Every query is filtered by
 * the global exercise year and organ id, and by the report month held in mes.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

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

public class RptConciliacao {

    /**
     * Database gateway used for every query; each balance method opens its own connection from it.
     */
    private Acesso acesso;
    /**
     * Progress dialog created only by the full constructor; getRelatorio, getSubRelatorio and
     * exibirRelatorio call it, so they need that constructor.
     */
    private DlgProgresso progress;
    /**
     * Caller-supplied SQL listing the accounts; getRelatorio reads columns 0 to 6 of each row,
     * with column 3 being the account id.
     */
    private String cmd = "";
    private boolean visualizar = true;
    private int mes;
    /**
     * Outstanding cheque total for the account last passed to getSaldoBancario; reset to zero and
     * refilled on each call, then added into valor2 by getRelatorio.
     */
    private double totalCheque = 0.0D;
    /**
     * Subtracted in the valor2 sum; it keeps its initial 0.0 because nothing in this class assigns
     * it.
     */
    private double totalRetencao = 0.0D;
    /**
     * Template selector: 2 picks the "Capa2" layouts; any other value picks the plain "Capa"
     * layouts.
     */
    private int modelo;
    /**
     * When true, both date captions on each row show dataAlteracao instead of the month/year built
     * from mes.
     */
    private boolean alterarData;
    private String dataAlteracao;
    /**
     * Year before Global.exercicio, captured at construction; adjustment queries take rows from
     * this exercise and earlier that were still unsettled during the report month.
     */
    private int ano_anterior;
    /**
     * Picks the "ControleInterno" variant of the template chosen by modelo.
     */
    private boolean controleInterno;
    /**
     * Same code as the literal passed to Funcao.getLanlaBex when the nota_explicativa parameter is
     * built.
     */
    private final String codigo = "TESOURARIA-CONCLBANCANLTC";

    /**
     * Full constructor used for building and showing the report. It opens the progress dialog with
     * minimum 0, and update() repaints the label right away. ano_anterior is fixed from
     * Global.exercicio at this point, so a later change to the global year does not move it.
     */
    public RptConciliacao(Acesso acesso, boolean visualizar, String sql, Integer mes, int modelo, boolean alterarData, String dataAlteracao, boolean controleInterno) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        cmd = sql;
        this.progress = new DlgProgresso(null);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        progress.update(progress.getGraphics());
        this.modelo = modelo;
        this.alterarData = alterarData;
        this.dataAlteracao = dataAlteracao;
        this.ano_anterior = Global.exercicio - 1;
        this.controleInterno = controleInterno;
    }

    /**
     * Light constructor that sets only acesso, mes and ano_anterior. That is enough for
     * getSaldoConta, getSaldoBancario and getTotal. It leaves progress null and cmd empty, so
     * getRelatorio, getSubRelatorio and exibirRelatorio need the other constructor.
     */
    public RptConciliacao(Acesso acesso, Integer mes) {
        this.acesso = acesso;
        this.mes = mes;
        this.ano_anterior = Global.exercicio - 1;
    }

    /**
     * Builds the row list first, then reads the organ name and state and the signature names, puts
     * them into the parameter map and fills the template chosen by modelo and controleInterno. The
     * result is shown in a viewer or sent to the printer. A failed lookup only logs and leaves
     * that value blank. A failed fill or print shows an error dialog. The progress dialog is
     * disposed on every path that reaches the end.
     */
    public void exibirRelatorio() {
        String orgao = "";
        String estado = "";

        List lista = getRelatorio();
        ConciliacaoDataSource ds = new ConciliacaoDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = this.acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Reads only the first row; if the organ query returns nothing, getString throws, the
            // catch logs it, and orgao and estado stay empty.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // brasao_bytes is only ever null here, so the icon stays empty and the image branch does
        // not run.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String tesoureiro = "";
        String cargoTesoureiro = "";
        String contador = "";
        String cargoContador = "";
        String tecContabil = "";
        String cargoTecContabil = "";
        String controlador = "";
        String cargoControlador = "";

        // Columns 11 and 12 repeat CONTADOR and CARGO_CONTADOR from columns 7 and 8, so the
        // accountant fields below get the same values either way; AUT_DESPESA and CARGO_DESPESA (5
        // and 6) are selected but not read.
        sql = "SELECT TESOUREIRO, CARGO_TESOUREIRO, TEC_CONTABIL, CARGO_TEC_CONTABIL,AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE, CONTADOR, CARGO_CONTADOR\n"
                + "FROM CONTABIL_ASSINATURAS \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        qry = acesso.getQuery(sql);
        // The same first-row read as for the organ; if no signature row exists for this year and
        // organ, all eight names stay empty strings.
        try {
            qry.next();
            tesoureiro = qry.getString(1);
            cargoTesoureiro = qry.getString(2);
            contador = qry.getString(11);
            cargoContador = qry.getString(12);
            tecContabil = qry.getString(3);
            cargoTecContabil = qry.getString(4);
            controlador = qry.getString(9);
            cargoControlador = qry.getString(10);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("estado", estado);
        // Report heading combines the month name for mes with the exercise year, e.g. mes 3 in
        // exercise 2023 gives the month name for 3 followed by "/2023".
        parametros.put("referencia", "CONCILIAÇÃO BANCÁRIA - REFERÊNCIA: " + Util.getNomeMes((byte) mes) + "/" + Global.exercicio);
        parametros.put("tesoureiro", tesoureiro);
        parametros.put("cargoTesoureiro", cargoTesoureiro);
        parametros.put("contador", contador);
        parametros.put("cargoContador", cargoContador);
        parametros.put("tecContabil", tecContabil);
        parametros.put("cargoTecContabil", cargoTecContabil);
        parametros.put("controlador", controlador);
        parametros.put("cargoControlador", cargoControlador);
        parametros.put("nota_explicativa", Funcao.getLanlaBex(this.acesso, Global.Orgao.id, Global.exercicio, "TESOURARIA-CONCLBANCANLTC", false));

        JasperPrint impressao = null;
        try {
            // Four templates are possible: modelo 2 with controle interno, modelo 2 without, any
            // other modelo with controle interno, and any other modelo without.
            if (this.modelo == 2) {
                if (this.controleInterno) {
                    impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/ConciliacaoBancariaCapa2ControleInterno.jasper"), parametros, ds);
                } else {
                    impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/ConciliacaoBancariaCapa2.jasper"), parametros, ds);
                }
            } else if (this.controleInterno) {
                impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/ConciliacaoBancariaCapaControleInterno.jasper"), parametros, ds);
            } else {
                impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/ConciliacaoBancariaCapa.jasper"), parametros, ds);
            }
            // The viewer is opened non-modal with exit-on-close off, so closing it keeps the
            // application running. Printing passes false, so no print dialog appears and the job
            // goes to the default printer.
            if (this.visualizar) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }

        this.progress.dispose();
    }

    /**
     * Book balance of one account up to the end of mes in the current exercise: the sum of
     * deposits ('D') minus the sum of withdrawals ('R'). The result goes to valor5 in
     * getRelatorio.
     */
    public double getSaldoConta(int id_conta) {
        String sql = "SELECT SUM(VALOR) \n"
                + "FROM CONTABIL_MOVIMENTO_BANCO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND MONTH(data) <= " + mes + "\n"
                + "AND ESPECIE = 'D' \n"
                + "AND ID_CONTA = " + id_conta;
        Vector v = new Vector();
        this.acesso.getMatrizPura(sql, v);

        // SUM over no rows yields a null column, which Util.extrairDouble is relied on to turn
        // into a number.
        double vl_deposito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "SELECT SUM(VALOR) \n"
                + "FROM CONTABIL_MOVIMENTO_BANCO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND MONTH(data) <= " + mes + "\n"
                + "AND ESPECIE = 'R' \n"
                + "AND ID_CONTA = " + id_conta;
        this.acesso.getMatrizPura(sql, v);

        double vl_retirada = Util.extrairDouble(((Object[]) v.get(0))[0]);

        // Example: deposits 1500.00 and withdrawals 320.40 give 1179.60.
        double vl_conta = vl_deposito - vl_retirada;
        // The difference is turned into a Brazilian-format number string and parsed back, so the
        // double returned carries the precision of that formatted string.
        String trunc = Util.parseSqlToBrFloat(vl_conta);
        vl_conta = Util.parseBrStrToDouble(trunc);
        return vl_conta;
    }

    /**
     * Turns each row of cmd into one Tabela. valor0 is the bank balance from getSaldoBancario.
     * valor1 to valor4 are adjustment totals by type. valor5 is the book balance, and valor6 is
     * their difference. Each row also gets its detail list. The progress bar follows the row
     * index, with a maximum that getSubRelatorio sets.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector<Object[]> qry = this.acesso.getVector(cmd);

        for (int i = 0; i < qry.size(); i++) {
            this.progress.setProgress(i);
            Object[] itm = qry.get(i);

            Tabela tab = new Tabela();
            // Column 3 is the account id; it also appears as the prefix of the bank caption and is
            // passed to every balance method.
            tab.setIdConta(Util.extrairInteiro(itm[3]));
            tab.setBanco(Util.extrairStr(itm[3]) + " - " + Util.extrairStr(itm[0]));
            tab.setConta("Agência: " + Util.extrairStr(itm[4]) + " " + Util.extrairStr(itm[5]) + Util.extrairStr(itm[1]));
            tab.setNumero(Util.extrairStr(itm[2]) + "-" + Util.extrairStr(itm[6]));
            if (this.alterarData) {
                tab.setDataDescricao0(this.dataAlteracao);
                tab.setDataDescricao5(this.dataAlteracao);
            } else {
                // Month is zero-padded to two digits, e.g. mes 4 in exercise 2023 gives "04/2023".
                tab.setDataDescricao0(Util.Texto.strZero(Integer.valueOf(mes), 2) + "/" + Global.exercicio);
                tab.setDataDescricao5(Util.Texto.strZero(Integer.valueOf(mes), 2) + "/" + Global.exercicio);
            }
            // Must run before valor2 below: this call resets totalCheque and refills it with this
            // account's outstanding cheques.
            tab.setValor0(getSaldoBancario(Util.extrairInteiro(itm[3])));

            // valor1 is the type 0 adjustments, valor2 is type 1 plus outstanding cheques, valor3
            // is type 3 and valor4 is type 2.
            double valor1 = getTotal(Util.extrairInteiro(itm[3]), 0);
            tab.setValor1(valor1);

            double valor2 = getTotal(Util.extrairInteiro(itm[3]), 1) + this.totalCheque - this.totalRetencao;
            tab.setValor2(valor2);

            double valor3 = getTotal(Util.extrairInteiro(itm[3]), 3);
            tab.setValor3(valor3);

            double valor4 = getTotal(Util.extrairInteiro(itm[3]), 2);
            tab.setValor4(valor4);

            double saldo_conta = getSaldoConta(Util.extrairInteiro(itm[3]));
            tab.setValor5(saldo_conta);

            // valor6 ends up as (valor2 + valor4) - (valor1 + valor3). Example: valor1 100, valor3
            // 20, valor2 50, valor4 10 give saldo_bancario = saldo_conta + 60 and valor6 = -60.
            double saldo_bancario = saldo_conta + (valor1 + valor3 - (valor2 + valor4));
            tab.setValor6(saldo_conta - saldo_bancario);
            ArrayList subReport = getSubRelatorio(Util.extrairInteiro(itm[3]));
            // The flag lets the template tell whether this account has any detail lines.
            if (subReport.size() > 0) {
                tab.setSubReportNaoVazio(true);
            } else {
                tab.setSubReportNaoVazio(false);
            }
            tab.setDsSub(subReport);
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Builds the detail lines for one account. It reads the account's bank name and caption, then
     * runs one large query for all unsettled items. Each item gets its date formatted for display
     * and its adjustment type turned into a label.
     */
    public ArrayList getSubRelatorio(int idConta) {
        // Reassigned inside the loop for each account row, so only the last row's list is
        // returned; null is returned when the account query finds no row.
        ArrayList arraySub = null;

        // Filtered to a single ID_CONTA, so this normally yields at most one row.
        String sql = "SELECT b.NOME, co.NUMERO || ' - ' || co.NOME, co.ID_CONTA, co.CONTROLA_SALDO\n"
                + "FROM contabil_conta co\n"
                + "INNER JOIN contabil_banco b ON b.ID_BANCO = co.ID_BANCO\n"
                + "WHERE co.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND co.ID_CONTA = " + idConta + "\n"
                + "ORDER BY 1, 2";

        Vector<Object[]> qry = this.acesso.getVector(sql);

        // Maximum is size - 1 so that the last index set in the loop fills the bar.
        this.progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            this.progress.setProgress(i);

            Object[] itm = qry.get(i);
            Util.extrairStr(itm[3]);
            // Builds the description for a cheque line. The prefix (1), (2) or (3) shows which
            // source matched first: the cheque's own supplier, the name typed on the cheque, or
            // the supplier of the linked empenho. The coalesce calls then take the first name and
            // document number present in that order. The text is used both in the select list and
            // in the GROUP BY.
            String campos = "\n ,c.data\n"
                    + " ,case when f.nome is not null then concat('(1)cheque n° ', c.numero, ', fornecedor ', coalesce(f.nome, c.nome, fff.nome), ', cpf/cnpj ', coalesce(f.cpf_cnpj, c.cpf, fff.cpf_cnpj), ' - ', e.id_empenho)\n"
                    + " when c.nome is not null then concat('(2)cheque n° ', c.numero, ', fornecedor ', coalesce(f.nome, c.nome, fff.nome), ', cpf/cnpj ', coalesce(f.cpf_cnpj, c.cpf, fff.cpf_cnpj), ' - ', e.id_empenho)\n"
                    + " when fff.nome is not null then concat('(3)cheque n° ', c.numero, ', fornecedor ', coalesce(f.nome, c.nome, fff.nome), ', cpf/cnpj ', coalesce(f.cpf_cnpj, c.cpf, fff.cpf_cnpj), ' - ', e.id_empenho)\n"
                    + " end ";
            // Union of several parts. Adjustments come dated in the report month, or earlier in
            // the year, or in any earlier exercise, and must not be settled by the end of mes; the
            // derived table is grouped on every column. Cheques and restitution items paid by
            // cheque, from this and earlier exercises, are added as type '1' when dated by the
            // last day of mes and still neither settled nor cancelled by then. The plain UNIONs
            // drop identical lines, and results are ordered by type and date.
            String sql2 = "\nSELECT c.tipo_ajuste, c.data, c.historico, c.valor, c.id_conciliacao, c.dt_regularizacao FROM (\n"
                    + "  (SELECT c.tipo_ajuste, c.data, c.historico, c.valor, c.id_conciliacao, c.dt_regularizacao\n"
                    + "  FROM contabil_syriria_concil_ajuste c (NOLOCK)\n"
                    + "  WHERE id_exercicio = " + Global.exercicio + "\n"
                    + "      AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "      AND id_conta = " + idConta + "\n"
                    + "      AND MONTH(data) = " + mes + "\n"
                    + "      AND (dt_regularizacao IS NULL OR (YEAR(dt_regularizacao) >= " + Global.exercicio + " AND MONTH(dt_regularizacao) > " + mes + ") OR YEAR(dt_regularizacao) > " + Global.exercicio + ")\n"
                    + ") UNION ALL ( \n"
                    + "  SELECT c.tipo_ajuste,c.data,c.historico,c.valor,c.id_conciliacao,c.dt_regularizacao\n"
                    + "  FROM contabil_syriria_concil_ajuste c (NOLOCK)\n"
                    + "  WHERE id_exercicio = " + Global.exercicio + "\n"
                    + "      AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "      AND id_conta = " + idConta + "\n"
                    + "      AND MONTH(data) < " + mes + "\n"
                    + "      AND (dt_regularizacao IS NULL OR (YEAR(dt_regularizacao) >= " + Global.exercicio + " AND MONTH(dt_regularizacao) > " + mes + ") OR YEAR(dt_regularizacao) > " + Global.exercicio + ")\n"
                    + ") UNION ALL (\n"
                    + "  SELECT c.tipo_ajuste,c.data,c.historico,c.valor,c.id_conciliacao,c.dt_regularizacao\n"
                    + "  FROM contabil_syriria_concil_ajuste c (NOLOCK)\n"
                    + "  WHERE id_exercicio <= " + this.ano_anterior + "\n"
                    + "      AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "      AND id_conta = " + idConta + "\n"
                    + "      AND MONTH(data) <= 12\n"
                    + "      AND (dt_regularizacao IS NULL OR (YEAR(dt_regularizacao) >= " + Global.exercicio + " AND MONTH(dt_regularizacao) > " + mes + ") OR YEAR(dt_regularizacao) > " + Global.exercicio + ")\n"
                    + ") )as c GROUP BY c.tipo_ajuste, c.data, c.historico, c.valor, c.id_conciliacao, c.dt_regularizacao \n"
                    + "UNION ALL (\n"
                    + "   SELECT  '1' as tipo_ajuste" + campos + "\n"
                    + "      ,(c.valOR - c.vl_retencao) ,c.id_cheque ,c.dt_regularizacao\n"
                    + "  FROM contabil_cheque c (NOLOCK)\n"
                    + "  LEFT JOIN fornecedor f (NOLOCK) ON f.id_fornecedor = c.id_fornecedor\n"
                    + "          AND f.id_orgao = c.id_orgao\n"
                    + "  LEFT JOIN contabil_empenho e (NOLOCK) ON e.id_regempenho = c.id_regempenho\n"
                    + "  LEFT JOIN fornecedor fff (NOLOCK) ON fff.id_fornecedor = e.id_fornecedor\n"
                    + "          AND fff.id_orgao = c.id_orgao\n"
                    + "  WHERE c.id_conta = " + idConta + "\n"
                    + "          AND c.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "          AND YEAR(c.data) = " + Global.exercicio + "\n"
                    + "          AND c.numero <> ' ' \n"
                    + "          AND c.data <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()) + " \n"
                    + "          AND (c.dt_regularizacao IS NULL\n"
                    + "                      OR MONTH(c.dt_regularizacao) > " + mes + "\n"
                    + "                      OR YEAR(c.dt_regularizacao) > " + Global.exercicio + ")\n"
                    + "          AND (c.data_cancelamento IS NULL\n"
                    + "              OR (MONTH(c.data_cancelamento) > " + mes + "\n"
                    + "                  AND (YEAR(c.data_cancelamento) = " + Global.exercicio + "))\n"
                    + "                      OR (YEAR(c.data_cancelamento) > " + Global.exercicio + "))\n"
                    + "GROUP BY \n"
                    + " c.NUMERO" + campos + "\n"
                    + "  ,(c.valOR - c.vl_retencao),c.id_cheque,c.dt_regularizacao\n"
                    + ") UNION (\n"
                    + "  SELECT '1' as tipo_ajuste, r.data, concat('cheque n° ', i.documento, ', ', ' fornecedor ', f.nome, ', cpf/cnpj ', f.cpf_cnpj)\n"
                    + " ,i.valor, i.id_item, i.dt_regularizacao\n"
                    + "  FROM contabil_restituicao_item i (NOLOCK)\n"
                    + "  INNER JOIN contabil_restituicao r (NOLOCK) ON r.id_restituicao = i.id_restituicao\n"
                    + "  LEFT JOIN fornecedor f (NOLOCK)ON f.id_fornecedor = i.id_fornecedor AND f.id_orgao = i.id_orgao\n"
                    + "  WHERE i.is_cheque = 's'\n"
                    + "    AND r.id_conta = " + idConta + "\n"
                    + "    AND r.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "    AND r.id_exercicio = " + Global.exercicio + "\n"
                    + "AND r.data <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()) + " \n"
                    + "AND (i.dt_regularizacao IS NULL OR MONTH(i.dt_regularizacao) > " + mes + " OR YEAR(i.dt_regularizacao) > " + Global.exercicio + ")\n"
                    + "                  AND (i.data_cancelamento IS NULL OR (MONTH(i.data_cancelamento) > " + mes + "\n"
                    + "                  AND (YEAR(i.data_cancelamento)) = " + Global.exercicio + ") OR (YEAR(i.data_cancelamento)) > " + Global.exercicio + ")\n"
                    + ") UNION (\n"
                    + "    SELECT '1' as tipo_ajuste, r.data, concat('cheque n° ', i.documento, ', ', ' fornecedor ', f.nome, ', cpf/cnpj ', f.cpf_cnpj)\n"
                    + "        , i.valor, i.id_item, i.dt_regularizacao\n"
                    + "    FROM contabil_restituicao_item i (NOLOCK)\n"
                    + "    INNER JOIN contabil_restituicao r (NOLOCK) ON r.id_restituicao = i.id_restituicao\n"
                    + "    LEFT JOIN fornecedor f (NOLOCK) ON f.id_fornecedor = i.id_fornecedor AND f.id_orgao = i.id_orgao\n"
                    + "   WHERE r.id_conta = " + idConta + "\n"
                    + "      AND i.is_cheque = 's'\n"
                    + "      AND r.id_orgao =  " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "      AND r.id_exercicio <= " + (Global.exercicio - 1) + "\n"
                    + "AND r.data <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()) + " \n"
                    + "AND (i.dt_regularizacao IS NULL OR ((MONTH(i.dt_regularizacao)) > " + mes + "\n"
                    + "AND (YEAR(i.dt_regularizacao)) = " + Global.exercicio + ") OR (YEAR(i.dt_regularizacao)) > " + Global.exercicio + ")\n"
                    + "AND (i.data_cancelamento IS NULL OR (MONTH(i.data_cancelamento) > " + mes + " AND (YEAR(i.data_cancelamento)) = " + Global.exercicio + ") OR (YEAR(i.data_cancelamento)) > " + Global.exercicio + ")\n"
                    + ") UNION (\n"
                    + "    SELECT '1' as tipo_ajuste,c.data\n"
                    + "        ,case when f.nome is not null then concat('(1)cheque n° ', c.numero, ', fornecedor ', coalesce(f.nome, c.nome, fff.nome), ', cpf/cnpj ', coalesce(f.cpf_cnpj, c.cpf, fff.cpf_cnpj), ' - ', e.id_empenho)\n"
                    + "         when c.nome is not null then concat('(2)cheque n° ', c.numero, ', fornecedor ', coalesce(f.nome, c.nome, fff.nome), ', cpf/cnpj ', coalesce(f.cpf_cnpj, c.cpf, fff.cpf_cnpj), ' - ', e.id_empenho)\n"
                    + "         when fff.nome is not null then concat('(3)cheque n° ', c.numero, ', fornecedor ', coalesce(f.nome, c.nome, fff.nome), ', cpf/cnpj ', coalesce(f.cpf_cnpj, c.cpf, fff.cpf_cnpj), ' - ', e.id_empenho)\n"
                    + "         end \n"
                    + "        ,(c.valOR  - c.vl_retencao),c.id_cheque,c.dt_regularizacao\n"
                    + "    FROM contabil_cheque c (NOLOCK)\n"
                    + "    LEFT JOIN fornecedor f (NOLOCK) ON f.id_fornecedor = c.id_fornecedor AND f.id_orgao = c.id_orgao\n"
                    + "    LEFT JOIN contabil_empenho e (NOLOCK) ON e.id_regempenho = c.id_regempenho\n"
                    + "    LEFT JOIN fornecedor fff (NOLOCK) ON fff.id_fornecedor = e.id_fornecedor AND fff.id_orgao = c.id_orgao\n"
                    + "    WHERE c.id_conta = " + idConta + "\n"
                    + "        AND c.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "        AND YEAR(c.data) <= " + Global.exercicio + "\n"
                    + "        AND c.numero <> ' '\n"
                    + "AND c.data <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()) + " \n"
                    + "        AND (c.dt_regularizacao IS NULL "
                    + " OR ((MONTH(c.dt_regularizacao)) > " + mes + " AND (YEAR(c.dt_regularizacao)) = " + Global.exercicio + ") OR (YEAR(c.dt_regularizacao)) > " + Global.exercicio + ")\n"
                    + "        AND (c.data_cancelamento IS NULL OR (MONTH(c.data_cancelamento) > " + mes + " AND (YEAR(c.data_cancelamento) = " + Global.exercicio + ")) OR (YEAR(c.data_cancelamento) > " + Global.exercicio + "))\n"
                    + ")\n"
                    + "ORDER BY 1,2";

            arraySub = new ArrayList();
            // The second argument to getVector differs from the single-argument call used for the
            // account query.
            for (Object[] linha : this.acesso.getVector(sql2, false)) {
                TabelaSub tab = new TabelaSub();
                // Bank and account captions come from the account row, so every detail line of one
                // account repeats them.
                tab.setBanco(Util.extrairStr(itm[0]));
                tab.setConta(Util.extrairStr(itm[1]) + " - Nosso cód.: " + idConta);
                tab.setData(Util.parseSqlToBrDate(Util.extrairDate(linha[1], acesso.getSgbd())));
                tab.setDescricao(Util.extrairStr(linha[2]));
                tab.setValor(Util.extrairDouble(linha[3]));
                String tipoAjuste;
                // Type codes map to labels in the order 0, 1, 3, 2 of their numbering: 0 is "1 -",
                // 1 is "2 -", 3 is "3 -", 2 is "4 -". Any other code becomes "Nota Explicativa".
                switch (Util.extrairInteiro(linha[0])) {
                    case 0:
                        tipoAjuste = "1 - Valores CREDITADOS pela Prefeitura e não correspondido pelo Banco";
                        break;
                    case 1:
                        tipoAjuste = "2 - Valores DEBITADOS pela Prefeitura e não correspondido pelo Banco";
                        break;
                    case 2:
                        tipoAjuste = "4 - Valores CREDITADOS pelo Banco e não correspondido pela Prefeitura";
                        break;
                    case 3:
                        tipoAjuste = "3 - Valores DEBITADOS pelo Banco e não correspondido pela Prefeitura";
                        break;
                    default:
                        tipoAjuste = "Nota Explicativa";
                }
                tab.setTipoAjuste(tipoAjuste);

                arraySub.add(tab);
            }
        }
        return arraySub;
    }

    /**
     * Sums reconciliation adjustments of one type for an account. It covers three parts: entries
     * dated in the report month; earlier months of this exercise not settled by the end of mes;
     * and any entry from an earlier exercise not settled by then. Each part returns one SUM row,
     * and the rows are added together.
     */
    private double getTotal(int id_conta, int tipo) {
        String sql = "SELECT SUM(VALOR)\n"
                + "FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_CONTA = " + id_conta + "\n"
                + "AND MONTH(DATA) = " + mes + "\n"
                + "AND TIPO_AJUSTE = " + Util.quotarStr(tipo) + "\n"
                + "UNION ALL\n"
                + "SELECT  SUM(VALOR)\n"
                + "FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_CONTA = " + id_conta + "\n"
                + "AND MONTH(DATA) < " + mes + "\n"
                + "AND (DT_REGULARIZACAO IS NULL OR (MONTH(DT_REGULARIZACAO) > " + mes + "\n"
                + "AND YEAR(DT_REGULARIZACAO) = " + Global.exercicio + ")\n"
                + "OR YEAR(DT_REGULARIZACAO) > " + Global.exercicio + ")\n"
                + "AND TIPO_AJUSTE = " + Util.quotarStr(tipo) + "\n"
                + "UNION ALL\n"
                + "SELECT SUM(VALOR)\n"
                + "FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE \n"
                + "WHERE ID_EXERCICIO <= " + this.ano_anterior + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_CONTA = " + id_conta + "\n"
                + "AND MONTH(DATA) <= 12 \n"
                + "AND (DT_REGULARIZACAO IS NULL OR (MONTH(DT_REGULARIZACAO) > " + mes + "\n"
                + "AND YEAR(DT_REGULARIZACAO) = " + Global.exercicio + ")\n"
                + "OR YEAR(DT_REGULARIZACAO) > " + Global.exercicio + ")\n"
                + "AND  TIPO_AJUSTE = " + Util.quotarStr(tipo);

        double vl = 0;
        try {
            EddyConnection c = this.acesso.getEddyConexao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);

            // A part with no matching rows gives a SQL NULL sum, which getDouble reads as 0, so
            // empty parts add nothing. Example: parts returning 40, NULL and 15 give 55.
            while (rs.next()) {
                vl += rs.getDouble(1);
            }
            c.close();
        } catch (Exception ex) {
            Util.erro("Fallha ao gerar relatório! ", ex.getMessage());
            ex.printStackTrace();
        }
        return Util.extrairDouble(vl);
    }

    /**
     * Bank-side balance for one account, built from three pieces. It starts from the book balance
     * (deposits minus withdrawals up to mes), applies the open reconciliation adjustments and adds
     * the outstanding cheques. As a side effect it sets totalCheque to that cheque sum. Example:
     * book balance 1000, a type 0 adjustment of 100, a type 1 of 50 and cheques of 200 give 1000 -
     * 100 + 50 + 200 = 1150.
     */
    public double getSaldoBancario(int idConta) {
        this.totalCheque = 0.0D;
        String sql_cred = "SELECT SUM(m.valor) \n"
                + "FROM CONTABIL_MOVIMENTO_BANCO m \n"
                + "WHERE m.ID_CONTA = " + idConta + "\n"
                + "AND m.id_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND m.ESPECIE = 'D' \n"
                + "AND m.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND MONTH(m.DATA) <= " + this.mes;
        String sql_deb = "SELECT SUM(m.valor) \n"
                + "FROM CONTABIL_MOVIMENTO_BANCO m \n"
                + "WHERE m.ID_CONTA = " + idConta + "\n"
                + "AND m.id_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND m.ESPECIE = 'R' \n"
                + "AND m.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND MONTH(m.DATA) <= " + this.mes;

        // Each call passes a new connection from getEddyConexao; these two are not closed here.
        double saldo_contabil = this.acesso.getPrimeiroValorDbl(this.acesso.getEddyConexao(), sql_cred)
                - this.acesso.getPrimeiroValorDbl(this.acesso.getEddyConexao(), sql_deb);

        double saldo_banco = saldo_contabil;
        // Selects the same three groups of open adjustments as getTotal, for every type at once,
        // with each row's value and type.
        String sql_con = "SELECT  C.VALOR, C.TIPO_AJUSTE \n"
                + "FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE C \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_CONTA = " + idConta + "\n"
                + "AND MONTH( DATA) = " + this.mes + "\n"
                + "UNION ALL\n"
                + "SELECT  C.VALOR, C.TIPO_AJUSTE \n"
                + "FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE C \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_CONTA = " + idConta + "\n"
                + "AND MONTH(DATA) < " + this.mes + "\n"
                + "AND (DT_REGULARIZACAO IS NULL OR (MONTH(DT_REGULARIZACAO) > " + this.mes + "\n"
                + "AND YEAR(DT_REGULARIZACAO) = " + Global.exercicio + ")\n"
                + "OR YEAR(DT_REGULARIZACAO) > " + Global.exercicio + ")\n"
                + "UNION ALL\n"
                + "SELECT C.VALOR, C.TIPO_AJUSTE \n"
                + "FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE C \n"
                + "WHERE ID_EXERCICIO <= " + this.ano_anterior + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_CONTA = " + idConta + "\n"
                + "AND MONTH(DATA) <= 12 AND (DT_REGULARIZACAO IS NULL OR (month(DT_REGULARIZACAO) > " + this.mes + "\n"
                + "AND YEAR( DT_REGULARIZACAO) = " + Global.exercicio + ")\n"
                + "OR YEAR( DT_REGULARIZACAO) > " + Global.exercicio + ")";
        try {
            EddyConnection c = this.acesso.getEddyConexao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql_con, false);
            while (rs.next()) {
                if (rs.getDouble("VALOR") == 363.55d) {
                    System.out.println("Test");
                }
                // Types 0 and 3 lower the bank balance and types 1 and 2 raise it; codes outside 0
                // to 3 leave it unchanged.
                switch (rs.getInt("TIPO_AJUSTE")) {
                    case 0:
                        saldo_banco -= rs.getDouble("VALOR");
                        break;
                    case 2:
                        saldo_banco += rs.getDouble("VALOR");
                        break;
                    case 1:
                        saldo_banco += rs.getDouble("VALOR");
                        break;
                    case 3:
                        saldo_banco -= rs.getDouble("VALOR");
                }
            }
            // where1 and where3 apply to cheques, and where2 and where4 apply to restitution
            // items. An item counts while it has no settlement date or was settled after mes.
            // Current-year parts also require a date in or before mes; prior-year parts allow any
            // month.
            String where1 = "\nAND MONTH(C.DATA) <= " + this.mes + "\n"
                    + "AND (C.DT_REGULARIZACAO IS NULL OR MONTH(C.DT_REGULARIZACAO) > " + this.mes
                    + " OR YEAR(C.DT_REGULARIZACAO) > " + Global.exercicio + ") ";

            String where2 = "\nAND MONTH(R.DATA) <= " + this.mes + "\n"
                    + "AND (I.DT_REGULARIZACAO IS NULL OR MONTH(I.DT_REGULARIZACAO) > " + this.mes
                    + " OR YEAR(I.DT_REGULARIZACAO) > " + Global.exercicio + ") ";

            String where3 = "\nAND MONTH(C.DATA) <= 12\n"
                    + "AND (C.DT_REGULARIZACAO IS NULL OR ((month(C.DT_REGULARIZACAO)) > " + this.mes + "\n"
                    + "AND (YEAR(C.DT_REGULARIZACAO)) = " + Global.exercicio + ") OR (YEAR(C.DT_REGULARIZACAO)) > " + Global.exercicio + ")";

            String where4 = "\nAND MONTH(R.DATA) <= 12\n"
                    + "AND (I.DT_REGULARIZACAO IS NULL OR ((MONTH(I.DT_REGULARIZACAO)) > " + this.mes + "\n"
                    + "AND (YEAR(I.DT_REGULARIZACAO)) = " + Global.exercicio + ") OR (YEAR(I.DT_REGULARIZACAO)) > " + Global.exercicio + ")";
            // Cancellation filters: an item still counts if it was never cancelled or was
            // cancelled after the report month. where5, where6 and where7 split the test into
            // the same year with a later month, or a later year.
            String where5 = "\nAND (C.DATA_CANCELAMENTO IS NULL OR ((MONTH(C.DATA_CANCELAMENTO)) > " + this.mes + "\n"
                    + "AND (YEAR(C.DATA_CANCELAMENTO)) = " + Global.exercicio + ") OR (YEAR(C.DATA_CANCELAMENTO)) > " + Global.exercicio + ")";

            String where6 = "\nAND (I.DATA_CANCELAMENTO IS NULL OR (month(I.DATA_CANCELAMENTO ) > " + this.mes + "\n"
                    + "AND (YEAR(I.DATA_CANCELAMENTO)) = " + Global.exercicio + ") OR (YEAR(I.DATA_CANCELAMENTO)) > " + Global.exercicio + ")";

            String where7 = "\nAND (C.DATA_CANCELAMENTO IS NULL OR ((month(C.DATA_CANCELAMENTO)) > " + this.mes + "\n"
                    + "AND (YEAR(C.DATA_CANCELAMENTO)) = " + Global.exercicio + ") OR (YEAR(C.DATA_CANCELAMENTO)) > " + Global.exercicio + ")";

            // Four parts give the outstanding amounts. First come current-year cheques net of
            // retention, then current-year restitution items paid by cheque. Next come restitution
            // items from earlier exercises, then cheques dated in earlier years. Each must not be
            // settled and not cancelled by the end of mes.
            String sql = "SELECT SUM(C.VALOR - C.VL_RETENCAO)\n"
                    + "FROM CONTABIL_CHEQUE C\n"
                    + "WHERE C.ID_CONTA = " + idConta + "\n"
                    + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND YEAR(C.DATA) = " + Global.exercicio + "\n"
                    + "AND c.NUMERO <> ' '" + where1 + where5
                    + "\nUNION ALL\n"
                    + "SELECT SUM(I.VALOR)\n"
                    + "FROM CONTABIL_RESTITUICAO_ITEM I\n"
                    + "INNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO\n"
                    + "WHERE I.IS_CHEQUE = 'S'\n"
                    + "AND r.ID_CONTA = " + idConta + "\n"
                    + "AND r.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND R.ID_EXERCICIO = " + Global.exercicio + where2 + where6
                    + "\nUNION ALL \n"
                    + "SELECT SUM(I.VALOR)\n"
                    + "FROM CONTABIL_RESTITUICAO_ITEM I\n"
                    + "INNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO\n"
                    + "WHERE R.ID_CONTA = " + idConta + "\n"
                    + "AND I.IS_CHEQUE = 'S'\n"
                    + "AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND R.ID_EXERCICIO <= " + (Global.exercicio - 1) + where4 + where6
                    + "\nUNION ALL\n"
                    + "SELECT SUM(C.VALOR - C.VL_RETENCAO) as VALOR\n"
                    + "FROM CONTABIL_CHEQUE C\n"
                    + "WHERE C.ID_CONTA = " + idConta + "\n"
                    + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND YEAR(C.DATA) <= " + (Global.exercicio - 1) + "\n"
                    + "AND c.NUMERO <> ' '" + where3 + where7
                    + "\nGROUP BY VALOR";

            rs = c.createEddyStatement().executeQuery(sql);

            // Each part's row is added to totalCheque; parts with no matching rows read as 0.
            while (rs.next()) {
                this.totalCheque += rs.getDouble(1);
            }
            c.close();
        } catch (Exception ex) {
            Util.erro("Fallha ao gerar relatório! ", ex.getMessage());
            ex.printStackTrace();
        }
        return saldo_banco + this.totalCheque;
    }

    /**
     * One report row per account. valor0 is the bank balance, and valor1 to valor4 are adjustment
     * totals of types 0, 1 (plus cheques), 3 and 2. valor5 is the book balance and valor6 the
     * difference between them. dsSub holds the TabelaSub detail lines, which the data source wraps
     * for the subreport.
     */
    public class Tabela {

        private String banco;
        private String conta;
        private String numero;
        private String dataDescricao0;
        private String dataDescricao5;
        private double valor0;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;
        private ArrayList dsSub;
        private boolean subReportNaoVazio;

        /**
         * Stored by getRelatorio but not exposed by ConciliacaoDataSource, so templates cannot
         * read it.
         */
        private int idConta;

        public int getIdConta() {
            return idConta;
        }

        public void setIdConta(int idConta) {
            this.idConta = idConta;
        }

        public String getNumero() {
            return this.numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getBanco() {
            return this.banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getConta() {
            return this.conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getDataDescricao0() {
            return this.dataDescricao0;
        }

        public void setDataDescricao0(String dataDescricao0) {
            this.dataDescricao0 = dataDescricao0;
        }

        public double getValor0() {
            return this.valor0;
        }

        public void setValor0(double valor0) {
            this.valor0 = valor0;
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

        public String getDataDescricao5() {
            return this.dataDescricao5;
        }

        public void setDataDescricao5(String dataDescricao5) {
            this.dataDescricao5 = dataDescricao5;
        }

        public ArrayList getDsSub() {
            return this.dsSub;
        }

        public void setDsSub(ArrayList dsSub) {
            this.dsSub = dsSub;
        }

        public double getValor6() {
            return this.valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public boolean isSubReportNaoVazio() {
            return this.subReportNaoVazio;
        }

        public void setSubReportNaoVazio(boolean subReportNaoVazio) {
            this.subReportNaoVazio = subReportNaoVazio;
        }
    }

    /**
     * Cursor over the Tabela list that JasperReports reads row by row; next() moves the cursor and
     * getFieldValue reads the current row by field name.
     */
    public class ConciliacaoDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts at -1 so that the first next() points at index 0; an empty list makes the first
         * next() return false.
         */
        private int i = -1;

        public ConciliacaoDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return i < itens.size();
        }

        /**
         * Reads the row at the current cursor, so it is only valid after next() has returned true.
         * Field names must match the template exactly; an unknown name gives null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            Tabela pg = (Tabela) itens.get(i);
            if ("banco".equals(campo.getName())) {
                return pg.getBanco();
            } else if ("conta".equals(campo.getName())) {
                return pg.getConta();
            } else if ("numero".equals(campo.getName())) {
                return pg.getNumero();
            } else if ("dataDescricao0".equals(campo.getName())) {
                return pg.getDataDescricao0();
            } else if ("dataDescricao5".equals(campo.getName())) {
                return pg.getDataDescricao5();
            } else if ("valor0".equals(campo.getName())) {
                return pg.getValor0();
            } else if ("valor1".equals(campo.getName())) {
                return pg.getValor1();
            } else if ("valor2".equals(campo.getName())) {
                return pg.getValor2();
            } else if ("valor3".equals(campo.getName())) {
                return pg.getValor3();
            } else if ("valor4".equals(campo.getName())) {
                return pg.getValor4();
            } else if ("valor5".equals(campo.getName())) {
                return pg.getValor5();
            } else if ("valor6".equals(campo.getName())) {
                return pg.getValor6();
            } else if ("dsSub".equals(campo.getName())) {
                // A new collection data source is built on every read, so the subreport always
                // starts at its first detail line.
                return new JRBeanCollectionDataSource(pg.getDsSub());
            } else if ("subReportNaoVazio".equals(campo.getName())) {
                return pg.isSubReportNaoVazio();
            }
            return null;
        }
    }

    /**
     * One detail line of the subreport. It holds the bank and account captions repeated from the
     * account row, the adjustment type label, the display-formatted date, a description and an
     * amount.
     */
    public class TabelaSub {

        private String banco;
        private String conta;
        private String tipoAjuste;
        private String data;
        private String descricao;
        private double valor;

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getTipoAjuste() {
            return tipoAjuste;
        }

        public void setTipoAjuste(String tipoAjuste) {
            this.tipoAjuste = tipoAjuste;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
