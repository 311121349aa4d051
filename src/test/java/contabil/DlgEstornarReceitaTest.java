package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import componente.Acesso;

import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Receita > Estornar importação: a BAR with a row in a closed month is not reversed. */
class DlgEstornarReceitaTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2092;
        Global.Orgao.id = "ER4";
        Global.gAcesso = acesso;
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = 'ER4' OR (TIPO = 'REO' AND ID_LANCTO IN (-4401, -4402))");
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = 'ER4'");
        // One letter per month: only the second, February, is 'S', so January stays open.
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, MES_FECHADO) VALUES (2092, 'ER4', 'NSNNNNNNNNNN')");
        // Both rows have NUM_GUIA 7, one BAR split across January, which is open, and February,
        // which is closed.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA) "
                + "VALUES ('REO', -4401, 2092, 'ER4', 2, 1, ?, 100, 'RECEITA DO DIA. AUT.', 7)", Date.valueOf("2092-01-10"));
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA) "
                + "VALUES ('REO', -4402, 2092, 'ER4', 2, 1, ?, 50, 'RECEITA DO DIA. AUT.', 7)", Date.valueOf("2092-02-10"));
    }

    @Test
    void barComLinhaEmMesEncerradoNaoEEstornado() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            // The refusal must come with these two messages, in this order.
            botao(new DlgEstornarReceita(acesso), "F6 - Estornar").doClick();
            assertEquals(List.of("Mês encerrado!", "O mês esta encerrado escolha outro BAR!"), dialogos.mensagens());
        }
        // Both rows are still there, so not even the January row was reversed.
        assertEquals(2, acesso.nItens("CONTABIL_LANCTO_RECEITA", "ID_ORGAO = 'ER4'"));
    }
}
