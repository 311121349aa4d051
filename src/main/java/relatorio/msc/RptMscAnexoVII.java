/*
 * getImpressao reads the MSC movements of month bim2 and builds one row per poder/órgão code. It
 * sums the final balances of the seven account prefixes into that row's fields. It then fills the
 * layout directly from those rows, with no SQL.
 */
package relatorio.msc;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import relatorio.RptConsulta;

/**
 * RREO Anexo 7, restos a pagar por poder e órgão, from the MSC of month bim2: for each poder/órgão
 * (PO) the processados (6321 a pagar, 6322 pagos, 6329 cancelados) and the não processados (6311 a
 * liquidar, 6313 liquidados, 6314 pagos, 6319 cancelados).
 */
public class RptMscAnexoVII extends RptConsulta {

    /**
     * CONTAS and CAMPOS are paired by index, so CONTAS[i] feeds CAMPOS[i]. Reorder or extend them
     * together.
     */
    private static final String[] CONTAS = {"6321", "6322", "6329", "6311", "6313", "6314", "6319"};
    private static final String[] CAMPOS = {"P_APAGAR", "P_PAGOS", "P_CANCELADOS", "NP_ALIQUIDAR", "NP_LIQUIDADOS", "NP_PAGOS", "NP_CANCELADOS"};
    private int bim2;
    private boolean isolado;

    public RptMscAnexoVII(Acesso acesso, boolean visualizar, String periodo, int bim1, int bim2, boolean isolado) {
        super(acesso, visualizar, null, "restos_pagar_poder_MSC", "DEMONSTRATIVO DOS RESTOS A PAGAR POR PODER E ÓRGÃO", periodo);
        this.bim2 = bim2;
        this.isolado = isolado;
    }

    @Override
    public JasperPrint getImpressao() throws Exception {
        // The TreeMap keeps the rows ordered by PO code.
        Map<String, Map<String, Object>> poderes = new TreeMap<String, Map<String, Object>>();
        List<MovimentoMSC.Movimento> lista = new MovimentoMSC(acesso, bim2).getArquivoMSCNoMes(isolado);
        for (MovimentoMSC.Movimento m : lista) {
            // All the prefixes are four distinct digits, so a movement adds to at most one field.
            for (int i = 0; i < CONTAS.length; i++) {
                if (m.getContaContabil().startsWith(CONTAS[i])) {
                    Map<String, Object> linha = poderes.get(m.getValorPO());
                    // A new row starts all seven fields at 0.0, so the Double cast below never
                    // meets null.
                    if (linha == null) {
                        linha = new HashMap<String, Object>();
                        // The label comes from the first movement seen for that PO.
                        linha.put("PODER", m.getValorPO() + " - " + m.getDescricaoPO());
                        for (String campo : CAMPOS) {
                            linha.put(campo, 0.0);
                        }
                        poderes.put(m.getValorPO(), linha);
                    }
                    // For example, two 6322 movements of 100 and 50 under the same PO leave
                    // P_PAGOS at 150.
                    linha.put(CAMPOS[i], (Double) linha.get(CAMPOS[i]) + Util.extrairDouble(m.getSaldoFinal()));
                }
            }
        }
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        // This fills the compiled layout named by desenho from the rows in PO order. If no
        // movement matches, the report has no rows.
        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/" + desenho + ".jasper"), parametros,
                new JRMapCollectionDataSource(new ArrayList<Map<String, ?>>(poderes.values())));
    }
}
