/*
 * The base query only returns the exercise row. getImpressao reads the MSC movements of month bim2
 * and classifies each one by account prefix and by NR or ND prefix. It builds the totals, puts
 * them in parametros and then lets the base class fill the layout.
 */
package relatorio.msc;

import componente.Acesso;
import componente.Util;

import java.awt.Dialog;
import java.util.List;

import relatorio.RptConsulta;

/**
 * RREO Anexo 6, resultados primário e nominal ("acima da linha"), from the MSC of month bim2: the
 * revenue realized (6212/6213 by NR) and the expense liquidated (6221303/6221304 by ND), each less
 * its financial part (revenue: juros 1321, operações de crédito 21, alienações 22, amortizações 23;
 * expense: juros 32, amortização 46, concessão de empréstimos 4590); nominal = primário + juros
 * ativos - juros passivos.
 */
public class RptMSCAnexoVIResultadoPrimarioENominal extends RptConsulta {

    /**
     * This is the only month read; bim1 is not kept.
     */
    private int bim2;
    private boolean isolado;

    public RptMSCAnexoVIResultadoPrimarioENominal(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, int exercicio, Dialog dlg, boolean isolado) {
        super(acesso, visualizar, "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = ?", "resultado_primario_nominal_MSC",
                "DEMONSTRATIVO DOS RESULTADOS PRIMÁRIO E NOMINAL", bimestre);
        valores = new Object[]{exercicio};
        parametros.put("exercicio", String.valueOf(exercicio));
        this.bim2 = bim2;
        this.isolado = isolado;
    }

    @Override
    public net.sf.jasperreports.engine.JasperPrint getImpressao() throws Exception {
        double receita = 0, receitaFinanceira = 0, jurosAtivos = 0, despesa = 0, despesaFinanceira = 0, jurosPassivos = 0;
        // isolado is passed on to choose which movements of the month are returned.
        List<MovimentoMSC.Movimento> lista = new MovimentoMSC(acesso, bim2).getArquivoMSCNoMes(isolado);
        for (MovimentoMSC.Movimento m : lista) {
            String conta = m.getContaContabil(), nr = Util.extrairStr(m.getValorNR()), nd = Util.extrairStr(m.getValorND());
            double valor = Util.extrairDouble(m.getSaldoFinal());
            // A movement falls in at most one branch. Accounts outside both prefix groups are
            // ignored.
            if (conta.startsWith("6212") || conta.startsWith("6213")) {
                receita += valor;
                // An NR starting with 1321 is counted twice: once as financial revenue and once as
                // juros ativos.
                if (nr.startsWith("1321") || nr.startsWith("21") || nr.startsWith("22") || nr.startsWith("23")) {
                    receitaFinanceira += valor;
                }
                if (nr.startsWith("1321")) {
                    jurosAtivos += valor;
                }
            } else if (conta.startsWith("6221303") || conta.startsWith("6221304")) {
                despesa += valor;
                if (nd.startsWith("32") || nd.startsWith("46") || nd.startsWith("4590")) {
                    despesaFinanceira += valor;
                }
                // Juros of ND 32 are both financial expense and juros passivos.
                if (nd.startsWith("32")) {
                    jurosPassivos += valor;
                }
            }
        }
        // For example, receita 1000 with financeira 100 and despesa 800 with financeira 50 gives
        // 900 - 750 = 150.
        double primario = receita - receitaFinanceira - (despesa - despesaFinanceira);
        parametros.put("receita_total", receita);
        parametros.put("receita_financeira", receitaFinanceira);
        parametros.put("receita_primaria", receita - receitaFinanceira);
        parametros.put("despesa_total", despesa);
        parametros.put("despesa_financeira", despesaFinanceira);
        parametros.put("despesa_primaria", despesa - despesaFinanceira);
        parametros.put("resultado_primario", primario);
        parametros.put("juros_ativos", jurosAtivos);
        parametros.put("juros_passivos", jurosPassivos);
        // Continuing the example, juros ativos of 60 and passivos of 40 give a nominal result of
        // 150 + 60 - 40 = 170.
        parametros.put("resultado_nominal", primario + jurosAtivos - jurosPassivos);
        return super.getImpressao();
    }
}
