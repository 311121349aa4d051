/*
 * Seeds órgão ER4 in 2092 with two imported REO rows of BAR 7, one in January and one in February,
 * plus a parameter row that closes February. It then drives the reversal dialog. The first test
 * reverses BAR 7 and expects a refusal. The others add BAR 8 or BAR 9, select it as the second
 * combo entry, and check which bank movements, diário rows and razão rows remain. Setup deletes by
 * órgão and by the fixed negative keys, so each test starts from the same rows.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;

import comum.Contabilizacao;

import java.sql.Date;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/**
 * Receita > Estornar importação: a BAR with a row in a closed month is not reversed; reversing a BAR
 * leaves the bank movement of a hand-typed REE entry that shares the REO row's number, and takes the
 * BAR's revenue out of the diário and razão.
 */
class DlgEstornarReceitaTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2092;
        Global.Orgao.id = "ER4";
        Global.gAcesso = acesso;
        // REO and REE rows with the test's negative keys are removed even under another órgão,
        // since the tests reuse those keys.
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = 'ER4' OR (TIPO IN ('REO', 'REE') AND ID_LANCTO IN (-4401, -4402, -4403))");
        executar("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = 'ER4' OR ID_REGBANCO IN (-4403, -4404)");
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = 'ER4'");
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = 'ER4'");
        executar("DELETE FROM CONTABIL_RAZAO WHERE ID_ORGAO = 'ER4'");
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = -4405");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = -4405");
        // Twelve month flags, where the 'S' in second place closes February; the BAR 7 row dated
        // 2092-02-10 falls in it.
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, MES_FECHADO) VALUES (2092, 'ER4', 'NSNNNNNNNNNN')");
        // Both BAR 7 rows share NUM_GUIA 7; the first is in open January, the second in closed
        // February.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA) "
                + "VALUES ('REO', -4401, 2092, 'ER4', 2, 1, ?, 100, 'RECEITA DO DIA. AUT.', 7)", Date.valueOf("2092-01-10"));
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA) "
                + "VALUES ('REO', -4402, 2092, 'ER4', 2, 1, ?, 50, 'RECEITA DO DIA. AUT.', 7)", Date.valueOf("2092-02-10"));
    }

    @Test
    void barComLinhaEmMesEncerradoNaoEEstornado() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            // With no selection changed, the dialog acts on the first BAR, 7, which has the
            // February row.
            botao(new DlgEstornarReceita(acesso), "F6 - Estornar").doClick();
            // Two messages: the month warning, then the request to pick another BAR.
            assertEquals(List.of("Mês encerrado!", "O mês esta encerrado escolha outro BAR!"), dialogos.mensagens());
        }
        // Nothing was removed: both BAR 7 rows remain.
        assertEquals(2, acesso.nItens("CONTABIL_LANCTO_RECEITA", "ID_ORGAO = 'ER4'"));
    }

    @Test
    void estornoNaoApagaMovimentoDeREEComOMesmoNumero() throws Exception {
        // BAR 8 has a single REO row, -4403, of 80 in January.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA) "
                + "VALUES ('REO', -4403, 2092, 'ER4', 2, 1, ?, 80, 'RECEITA DO DIA. AUT.', 8)", Date.valueOf("2092-01-12"));
        // A hand-typed REE entry reusing the number -4403, with no guide number.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_EXTRA, DATA, VALOR, HISTORICO) "
                + "VALUES ('REE', -4403, 2092, 'ER4', 2, 3, ?, 30, 'RETENCAO')", Date.valueOf("2092-01-12"));
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, TIPO, ID_LANCTO, ESPECIE, VALOR) "
                + "VALUES (-4403, 2092, 'ER4', 2, ?, 'REO', -4403, 'D', 80)", Date.valueOf("2092-01-12"));
        // Both movements carry ID_LANCTO -4403; only TIPO tells them apart.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, TIPO, ID_LANCTO, ESPECIE, VALOR) "
                + "VALUES (-4404, 2092, 'ER4', 2, ?, 'REE', -4403, 'D', 30)", Date.valueOf("2092-01-12"));
        DlgEstornarReceita dlg = new DlgEstornarReceita(acesso);
        JComboBox bar = achar(dlg, JComboBox.class).get(0);
        // Index 1 is BAR 8 because BAR 7 from setup comes first.
        bar.setSelectedIndex(1); // BAR 0008
        botao(dlg, "F6 - Estornar").doClick();
        // The REO movement is gone, while the REE movement with the same number stays.
        assertEquals(0, acesso.nItens("CONTABIL_MOVIMENTO_BANCO", "ID_REGBANCO = -4403"));
        assertEquals(1, acesso.nItens("CONTABIL_MOVIMENTO_BANCO", "ID_REGBANCO = -4404"));
    }

    @Test
    void estornoDesfazAEscrituracaoDaBAR() throws Exception {
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO) VALUES (-4405, 'REO', 2092, -4405)");
        // Event -4405 of type REO debits -4406 and credits -4405; the posting below names -4405 as
        // its plan record.
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, TIPO_EVENTO, ID_ITEM, ID_DEBITO, ID_CREDITO) VALUES (-4405, 'REO', 1, -4406, -4405)");
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA) "
                + "VALUES ('REO', -4403, 2092, 'ER4', 2, 1, ?, 80, 'RECEITA DO DIA. AUT.', 9)", Date.valueOf("2092-01-12"));
        // the posting the import makes for its row (ImportarReceita.aposInserir)
        Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
        l.id_orgao = "ER4";
        l.id_exercicio = 2092;
        l.tipo_evento = "REO";
        l.id_lancto = -4403;
        l.id_conta = 2;
        l.id_regplano = -4405;
        l.data = "12/01/2092";
        l.historico = "RECEITA DO DIA. AUT.";
        l.valor = 80;
        // After this call, row -4403 has diário and razão entries for 80 under event -4405.
        Contabilizacao.escriturarReceita_inserir(acesso, l);
        // a row of the same BAR without a posting or a bank movement
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA) "
                + "VALUES ('REO', -4404, 2092, 'ER4', 2, 1, ?, 20, 'RECEITA DO DIA. AUT.', 9)", Date.valueOf("2092-01-12"));
        DlgEstornarReceita dlg = new DlgEstornarReceita(acesso);
        achar(dlg, JComboBox.class).get(0).setSelectedIndex(1); // BAR 0009
        botao(dlg, "F6 - Estornar").doClick();
        // Both BAR 9 rows, the posted one and the bare one, are gone.
        assertEquals(0, acesso.nItens("CONTABIL_LANCTO_RECEITA", "ID_ORGAO = 'ER4' AND NUM_GUIA = 9"));
        assertEquals(0, acesso.nItens("CONTABIL_MOVIMENTO_BANCO", "ID_ORGAO = 'ER4'"));
        assertEquals(0, acesso.nItens("CONTABIL_DIARIO", "ID_ORGAO = 'ER4'"));
        // Razão rows may remain only with both values at zero; any nonzero row means the 80 was
        // not taken out.
        assertEquals(0, acesso.nItens("CONTABIL_RAZAO", "ID_ORGAO = 'ER4' AND (VL_DEBITO <> 0 OR VL_CREDITO <> 0)"));
    }
}
