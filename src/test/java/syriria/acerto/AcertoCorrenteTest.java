/*
 * Checks the correction built for a month when the current account being sent was not in any
 * earlier send. The list of earlier entries is empty, and the correct list holds one liquidação on
 * account 622920103 for month 5 of 2037. The account is first registered in CONTABIL_PLANO_CONTA.
 * The single output entry must have a zero opening balance and a debit final balance of 80 that
 * equals debit movement minus credit movement.
 */
package syriria.acerto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import testes.BaseDadosTeste;

/** The current-account correction of a month (acerto) with an account never sent before. */
class AcertoCorrenteTest {

    @Test
    void inclusaoLevaOSaldoInicialAoMovimentoSemMudarOSaldoFinal() throws Exception {
        BaseDadosTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 977001");
        // The account row uses exercise 2037 and nature 'D', matching the liquidação below.
        BaseDadosTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NATUREZA, ESCRITURACAO, NOME) VALUES (977001, '622920103', 2037, 6, 'D', 'S', 'LIQUIDADO')");
        // Earlier months: debit 100, credit 40 (opening 60 D); this month: debit 30, credit 10.
        LiquidacaoEmpenho_ l = new LiquidacaoEmpenho_();
        l.setContaContabil("622920103");
        l.getEntidadeOrcamentaria().setOrgao(77);
        l.getEntidadeOrcamentaria().setUO(1);
        l.getEntidadeOrcamentaria().setUE(1);
        l.setDataLiquidacao(java.sql.Date.valueOf("2037-05-10"));
        l.getNumeroEmpenho().setAno(2037);
        l.getNumeroEmpenho().setNumero(1);
        // With earlier debit 100 and credit 40 the opening is 100 − 40 = 60 D; adding this month's
        // 30 debit and 10 credit gives 60 + 30 − 10 = 80 D.
        MovimentoContabil_.fixarMovimentoContabil(l.getMovimentoContabil(), 40, 100, 10, 30, false);
        List<ContaCorrente> certo = new ArrayList<>();
        certo.add(l);

        // The empty first list means nothing was sent before for this account; month 5 and
        // exercise 2037 match the liquidação date.
        AcertoCorrente acerto = new AcertoCorrente(BaseDadosTeste.acesso(), Collections.<ContaCorrente>emptyList(), certo,
                new HashMap<>(), new ArrayList<MovimentoMensal_>(), "BALANCETE-ISOLADO", null, 5, 2037, false);
        List<ContaCorrente> saida = acerto.gerarCorrecao();

        assertEquals(1, saida.size());
        MovimentoContabil_ m = saida.get(0).getMovimentoContabil();
        // With the opening moved to zero, the movement must carry a net 80 debit so that the final
        // balance stays 80.
        assertEquals(0d, m.getSaldoInicialDbl());
        assertEquals("D", m.getNatFinal());
        assertEquals(80d, m.getSaldoFinalDbl());
        assertEquals(m.getSaldoFinalDbl(), m.getMovimentoDebitoDbl() - m.getMovimentoCreditoDbl());
    }
}
