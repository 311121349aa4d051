/*
 * The base query only returns the exercise row. getImpressao reads the MSC movements of the
 * quadrimester's final month, sums debt, cash and restos a pagar by account prefix, derives the
 * deductions and the net debt, and passes them as parameters.
 */
package relatorio.msc;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Dialog;
import java.util.List;

import relatorio.RptConsulta;

/**
 * RGF Anexo 2, dívida consolidada líquida, from the MSC of the quadrimester's last month: the
 * dívida consolidada (loans and financing 2121/2221, precatórios 2131104/2231104, other debts
 * 2188/2288) less the deductions: disponibilidade de caixa (111, 114) net of restos a pagar
 * processados (6321).
 */
public class RptMscDividaLiquida extends RptConsulta {

    /**
     * This is the month whose MSC file is read; quadrimestre itself is not used.
     */
    private int mes;
    private boolean isolado;

    public RptMscDividaLiquida(Acesso acesso, boolean visualizar, int quadrimestre, String periodo, String refQuadrimestral, boolean isolado,
            int quadMesFinal, Dialog dlg) {
        super(acesso, visualizar, "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = ?", "divida_liquida_MSC",
                "DEMONSTRATIVO DA DÍVIDA CONSOLIDADA LÍQUIDA", periodo);
        valores = new Object[]{Global.exercicio};
        this.mes = quadMesFinal;
        this.isolado = isolado;
    }

    @Override
    public net.sf.jasperreports.engine.JasperPrint getImpressao() throws Exception {
        double divida = 0, caixa = 0, restos = 0;
        List<MovimentoMSC.Movimento> lista = new MovimentoMSC(acesso, mes).getArquivoMSCNoMes(isolado);
        for (MovimentoMSC.Movimento m : lista) {
            String conta = m.getContaContabil();
            double valor = Util.extrairDouble(m.getSaldoFinal());
            // The branches are checked in order, and a movement counts toward only the first group
            // its account matches.
            if (conta.startsWith("2121") || conta.startsWith("2221") || conta.startsWith("2131104") || conta.startsWith("2231104")
                    || conta.startsWith("2188") || conta.startsWith("2288")) {
                divida += valor;
            } else if (conta.startsWith("111") || conta.startsWith("114")) {
                caixa += valor;
            } else if (conta.startsWith("6321")) {
                restos += valor;
            }
        }
        // Deductions never go below zero: caixa 300 with restos 500 gives 0, so the restos do not
        // add to the debt.
        double deducoes = Math.max(caixa - restos, 0);
        parametros.put("divida_consolidada", divida);
        parametros.put("disponibilidade_caixa", caixa);
        parametros.put("restos_processados", restos);
        parametros.put("deducoes", deducoes);
        // For example, divida 1000, caixa 500 and restos 200 give deductions of 300 and a net debt
        // of 700.
        parametros.put("divida_liquida", divida - deducoes);
        return super.getImpressao();
    }
}
