/*
 * Checks the totals that emitir writes into a string map for invoice 996807. It creates a client,
 * an invoice header and one item of two units at 100 with ICMS 18 and IPI 10, sets the static ICMS
 * rate to 18 and reads the formatted ICMS and invoice total from the map. The rate is restored in
 * finally.
 */
package relatorio.faturamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import contabil.Global;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.RelatorioAberto;

class RptEmissaoNotaFiscalTest {

    @Test
    void totalDaNotaNaoSomaOIcmsDeNovo() throws Exception {
        // Items are deleted before their invoice header, then the client.
        executar("DELETE FROM CONTABIL_FATURAMENTO_ITEM WHERE ID_FATURAMENTO = 996807");
        executar("DELETE FROM CONTABIL_FATURAMENTO WHERE ID_FATURAMENTO = 996807");
        executar("DELETE FROM CONTABIL_CLIENTE WHERE ID_ORGAO = '996807'");
        executar("INSERT INTO CONTABIL_CLIENTE (ID_CLIENTE, ID_ORGAO, NOME) VALUES (1, '996807', 'CLIENTE DA NOTA')");
        executar("INSERT INTO CONTABIL_FATURAMENTO (ID_FATURAMENTO, ID_CLIENTE, ID_ORGAO) VALUES (996807, 1, '996807')");
        // Item: quantity 2, unit price 100, value 200, ICMS 18, IPI 10.
        executar("INSERT INTO CONTABIL_FATURAMENTO_ITEM (ID_FATURAMENTO, ID_ITEM, ID_MATERIAL, DESCRICAO, QUANTIDADE, VL_UNITARIO, VALOR, ICMS, IPI) "
                + "VALUES (996807, 1, '1', 'PRODUTO', 2, 100, 200, 18, 10)");
        double aliquota = Global.vl_aliquota_icms;
        Global.vl_aliquota_icms = 18; // ICMS de 32,40 sobre a base de 180,00
        try {
            Map<String, String> mapa = new HashMap<String, String>();
            // emitir writes its formatted figures into mapa as strings with a decimal comma.
            new RptEmissaoNotaFiscal(BaseDadosTeste.acesso(), 996807, mapa, true).emitir();
            // Takes the report emitir opened.
            RelatorioAberto.tomar();

            // The 32,40 of ICMS is reported on its own; the invoice total below leaves it out.
            assertEquals("32,40", mapa.get("vl_icms"));
            assertEquals("220,00", mapa.get("vl_nota")); // produtos 200,00 + IPI 20,00
        } finally {
            Global.vl_aliquota_icms = aliquota;
        }
    }
}
