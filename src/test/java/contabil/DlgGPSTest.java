/*
 * Seeds one supplier with a resto empenho of 2073 (EMR) and an orçamentário empenho of 2074 (EMO).
 * Each is liquidated for 1000 in March 2074 and carries an INSS retention of 110 with GPS code
 * 2631, due 20/04/2074. dados rebuilds these rows before each test. visualizar opens the dialog,
 * optionally narrows it to one empenho, selects index 2 of the month combo, clicks F7 and returns
 * the report text. Global exercise and órgão are pinned to 2074 and 020000 during the dialog and
 * restored in finally.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/**
 * GPS agrupada (the default of DlgGPS) in exercise 2074: a resto of 2073 and an empenho of 2074 of
 * one supplier, each liquidated in March for 1.000,00 with an INSS retention due on 20/04/2074.
 */
class DlgGPSTest {

    @Test
    void agrupadaDeUmRestoAbertaDaLiquidacaoMostraARetencao() throws Exception {
        dados();
        // as LiquidacaoCad opens it for a resto: the empenho's exercise, so "Resto a pagar" is chosen
        String textos = visualizar(" AND E.TIPO_DESPESA in ('EMR', 'SER')", 2073, "36");
        // Only the resto row passes the type filter, so the amount is the single 1.000,00
        // liquidation of empenho 36.
        assertTrue(textos.contains("|PRESTADOR DA GPS|") && textos.contains("|1.000,00|"), textos);
    }

    @Test
    void agrupadaSomaRestoEOrcamentarioDeMesmoValor() throws Exception {
        dados();
        // With an empty type filter, exercise 2074 and no empenho number, both liquidations of
        // 1000 reach the grouped report.
        String textos = visualizar("", 2074, null);
        // 2.000,00 is 1000 from the resto plus 1000 from the 2074 empenho. The two rows of equal
        // value must be added together, not shown as one.
        assertTrue(textos.contains("|2.000,00|"), textos);
    }

    /**
     * Opens DlgGPS with sqlTipo as the extra SQL and ano as the exercise argument, while
     * Global.exercicio is always 2074. When empenho is not null, its number goes into
     * txtCodEmpenho and the per-empenho radio is ticked; otherwise the dialog's own default
     * stands. Returns the report text, or fails with the collected messages when no printout was
     * opened.
     */
    private static String visualizar(String sqlTipo, int ano, String empenho) throws Exception {
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2074;
        Global.Orgao.id = "020000";
        try (Dialogos d = new Dialogos()) {
            DlgGPS dlg = new DlgGPS(BaseDadosTeste.acesso(), sqlTipo, ano);
            if (empenho != null) {
                dlg.txtCodEmpenho.setText(empenho);
                dlg.rdEmpenho.setSelected(true);
            }
            // Index 2 of comboMes is the choice the test pairs with the March liquidations.
            dlg.comboMes.setSelectedIndex(2);
            botao(dlg, "F7 - Visualizar").doClick();
            dlg.dispose();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            return RelatorioAberto.textos(impressao);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

    /**
     * Rebuilds the fixture from scratch. Retentions and liquidations are deleted before the
     * empenhos they reference, and every empenho of the órgão in 2073 and 2074 is removed, so only
     * the two inserted below reach the report.
     */
    private static void dados() throws Exception {
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO IN (973601, 973602)");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (973601, 973602)");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO IN (973601, 973602) OR (ID_ORGAO = '020000' AND ID_EXERCICIO IN (2073, 2074))");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = 973601");
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_EXTRA = 973601");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 973601");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 973601");
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = 973601");
        // The plan account, extra ficha, despesa and supplier are shared by both years. The
        // retentions point at extra ficha 973601 of 2074.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NOME) VALUES (973601, '211110100', 2074, 'INSS')");
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO) VALUES (2074, '020000', 973601, 'E', 973601)");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (973601, '33903905', 'SERVICOS')");
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, PIS) VALUES (973601, '020000', 'PRESTADOR DA GPS', '12345678909', '1')");
        // ano 2073 gives reg 973601, empenho 36, type EMR, liquidated 2074-03-10. ano 2074 gives
        // reg 973602, empenho 37, type EMO, liquidated 2074-03-15. A ficha 973601 is inserted for
        // each exercise.
        for (int ano = 2073; ano <= 2074; ano++) {
            int reg = 973601 + ano - 2073;
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO) VALUES (973601, ?, '020000')", ano);
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, VALOR)"
                    + " VALUES (?, ?, 0, ?, '020000', ?, 973601, 973601, 973601, 1000)", reg, 36 + ano - 2073, ano == 2073 ? "EMR" : "EMO", ano);
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, 1000, 'N')",
                    reg, reg, java.sql.Date.valueOf(ano == 2073 ? "2074-03-10" : "2074-03-15"));
            // Both retentions are booked in exercise 2074 whatever the empenho's year, with the
            // same due date, code 2631 and a value of 110.
            executar("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, VENCIMENTO, COD_GPS, VALOR)"
                    + " VALUES (?, ?, 973601, '020000', 2074, 'E', ?, 2631, 110)", reg, reg, java.sql.Date.valueOf("2074-04-20"));
        }
    }
}
