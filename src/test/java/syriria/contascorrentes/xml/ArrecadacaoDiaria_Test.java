/*
 * Builds two daily collection records that are equal in every field but the application code and
 * puts them in a HashSet. A size of 2 proves that equals and hashCode tell them apart by that
 * code.
 */
package syriria.contascorrentes.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The identity of a daily collection current account. */
class ArrecadacaoDiaria_Test {

    private static ArrecadacaoDiaria_ arrecadacao(String aplicacao) {
        ArrecadacaoDiaria_ a = new ArrecadacaoDiaria_();
        a.setEntidade(97);
        a.setContaContabil("621200000");
        a.setClassificacaoEconomicaReceita("11120101");
        a.setFonteRecursos("01");
        a.setCodigoAplicacao(aplicacao);
        // Both records get the same fixed day, so only the application differs.
        a.setMesDia(Date.valueOf("2055-01-12"));
        return a;
    }

    @Test
    void duasAplicacoesDoMesmoDiaSaoDuasContasCorrentes() {
        Set<Object> contas = new HashSet<>(List.of(arrecadacao("1100000"), arrecadacao("1110000")));
        assertEquals(2, contas.size());
    }
}
