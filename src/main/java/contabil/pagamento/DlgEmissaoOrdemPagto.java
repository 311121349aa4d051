/*
 * Builds the SQL for a payment-order report from the dialog's filter and sort choices, then hands
 * it to RptOrdemPagto to show or print. The constructor centres the dialog, stores session values,
 * fixes the WHERE clause to the global organ and exercise, and hides the not-printed option.
 * visualizar and imprimir each first call montarRelatorio, which rebuilds sql, cmd and ord, and
 * then join sql + where + cmd + ord. They differ only in the boolean passed to the report: true
 * from visualizar, false from imprimir.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.ModeloEmissaoEmpenho;

import java.awt.Dimension;

import relatorio.tesouraria.RptOrdemPagto;

public class DlgEmissaoOrdemPagto extends ModeloEmissaoEmpenho {

    private Acesso acesso;
    private int id_exercicio;
    private int relatorio;
    private String id_orgao;
    private String usuario;
    private boolean admin;
    private String id_unidade;
    /**
     * Set once in the constructor from Global values, so every filter in cmd is appended after it
     * and must begin with AND.
     */
    private String where = "";
    /**
     * Reset and refilled by montarRelatorio on each run, so filters from an earlier run do not
     * build up.
     */
    private String cmd = "";
    private String ord = "";
    private String subtitulo = "";
    private String sql = "";

    public DlgEmissaoOrdemPagto(Acesso ac, String id_orgao, int id_exercicio, String usuario, String qrdape, boolean is_admin, String id_uni) {
        super("ORDEM DE PAGAMENTO");
        Dimension dimension = getToolkit().getScreenSize();
        // Centres using the dialog size at construction; for example, a 1920-wide screen and an
        // 800-wide dialog give x = (1920 - 800) / 2 = 560.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
        this.acesso = ac;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.admin = is_admin;
        this.id_unidade = id_uni;

        where = "WHERE O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND O.ID_EXERCICIO = " + Global.exercicio + '\n';
        super.rdNaoImpresso.setVisible(false);
    }

    @Override
    protected void visualizar() {
        montarRelatorio();
        System.out.println(sql + where + cmd + ord);
        RptOrdemPagto rpt = new RptOrdemPagto(pnlCorpo, acesso, true, sql + where + cmd + ord, "", subtitulo, super.getBanco());
        rpt.exibirRelatorio();
    }

    @Override
    protected void imprimir() {
        montarRelatorio();
        System.out.println(sql + where + cmd + ord);
        RptOrdemPagto rpt = new RptOrdemPagto(pnlCorpo, acesso, false, sql + where + cmd + ord, "", subtitulo, super.getBanco());
        rpt.exibirRelatorio();
    }

    private void montarRelatorio() {
        cmd = "";
        // The SELECT ends at the joins with no WHERE, because the where field supplies it. Each of
        // the three COALESCE subqueries takes the first active FORNECEDOR_CONTA row whose
        // ID_RECURSO characters 2 to 10 match the item's, and only when the supplier has
        // MULTIPLAS_CONTAS = 'S'. Otherwise it falls back to the supplier's own agency, account or
        // FEBRABAN column.
        sql = "SELECT O.DATA, C.NOME AS CONTA, C.NUMERO, C.AGENCIA AS AG, F.NOME AS FORNECEDOR, E.ID_EMPENHO, E.NUMERO AS SUB, E.ID_EXERCICIO, O.ID_ORDEM, F.CPF_CNPJ, \n" +
                "COALESCE ((SELECT first 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) AS AGENCIA,\n" +
                "C.ID_CONTA, F.CIDADE, \n" +
                "COALESCE ((SELECT first 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ) AS CONTA_FORNECEDOR," +
                "I.VALOR, I.VL_RETENCAO, \n" +
                "COALESCE ((SELECT first 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN ) AS FEBRABAN,"+
                "E.DOCUMENTO, B.NOME AS BANCO, O.DATA, O.OPERADOR, E.ID_REGEMPENHO, E.TIPO_DESPESA, C.DIGITO_CONTA, E.VENCIMENTO, I.ID_RECURSO, O.PAGAMENTO_RETENCAO\n" +
                "FROM CONTABIL_ORDEM_PAGTO O\n" +
                "INNER JOIN CONTABIL_ORDEM_ITEM I ON I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO\n" +
                "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        // Date and number ranges are exclusive branches, with the date range checked first; when
        // neither is chosen, no range filter is added. Dates go through Util.brToJavaDate and are
        // quoted.
        if (getEmissaoData()) {
            cmd += "AND O.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + '\n';
        } else if (getEmissaoNumero()) {
            // The order-number bounds are inserted without quotes.
            cmd += "AND O.ID_ORDEM BETWEEN " + getEmpenho1() + " AND " + getEmpenho2() + '\n';
        }

        // Filters by the global logged-in user's login, not by the usuario field.
        if (getUsuario()) {
            cmd += "AND O.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + '\n';
        }

        // Every sort option orders by order id, supplier name and CPF_CNPJ first and differs only
        // in the final key.
        ord = "ORDER BY";
        if (getOrdemEmpenho()) {
            ord += " O.ID_ORDEM, F.NOME, F.CPF_CNPJ, E.ID_EMPENHO\n";
        } else if (getOrdemFicha()) {
            ord += " O.ID_ORDEM, F.NOME, F.CPF_CNPJ, C.ID_CONTA\n";
        } else if (getOrdemData()) {
            ord += " O.ID_ORDEM, F.NOME, F.CPF_CNPJ, O.DATA\n";
        }
    }
}
