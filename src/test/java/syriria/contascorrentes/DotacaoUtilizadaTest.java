/*
 * Sets up a despesa ficha with its unit and two-level function, a plan account linked to conta
 * corrente 27 and one PGE diary entry on that ficha, then runs DotacaoUtilizada for month 1. The
 * entry carries a second aplicação that differs from the ficha's. The assertion checks that the
 * exported fonte follows the entry rather than the ficha. Global exercise is set and later
 * restored, and every inserted row is deleted in finally.
 */
package syriria.contascorrentes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.sql.Conjunto;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Conta corrente 27 (dotação utilizada) of a month with an extra-budget payment (PGE) on a linked account. */
class DotacaoUtilizadaTest {

    private static final String ORGAO = "976002";
    private static final int EX = 2022;

    private final LogTeste log = new LogTeste();

    @Test
    void exportaOPagamentoExtraComAFonteDaSuaSegundaAplicacao() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        int exercicio = Global.exercicio;
        Global.exercicio = EX;
        try {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL) VALUES (?, 'TESTE', 97)", ORGAO);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (976111, '622130100', ?, 'C', 'S', 'UTILIZADA')", EX);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NATUREZA, ESCRITURACAO, NOME) VALUES (976112, '631100000', ?, 'C', 'S', 'OUTRA')", EX);
            executar("INSERT INTO CONTABIL_CONTA_CORRENTE (ID_REGPLANO, CONTA_CORRENTE) VALUES (976111, '27')");
            executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL) VALUES (976600, '04', 0)");
            // Function 122 sits at level 1 under function 04 at level 0, and the ficha points at
            // the level-1 row.
            executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, ID_PARENTE) VALUES (976601, '122', 1, 976600)");
            executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_TRIBUNAL) VALUES ('9761', ?, ?, 31)", EX, ORGAO);
            // The ficha's own recurso is '01000000' and its aplicação is '011000000'.
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, ID_RECURSO, TIPO_FICHA, ID_UNIDADE, ID_REGFUNCAO, ID_PROGRAMA, ID_PROJETO) "
                    + "VALUES (9761, ?, ?, '011000000', '01000000', 'O', '9761', 976601, '0001', '2001')", EX, ORGAO);
            // ID_EXERCICIO_FICHA ties the entry to ficha 9761 of the same exercise, and
            // ID_APLICACAO2 '021000000' is the second aplicação.
            executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_ORGAO, MES, TIPO, ID_DEVEDORA, ID_CREDORA, VALOR, ID_LANCTO, ID_FICHA, ID_EXERCICIO_FICHA, ID_DESPESA, ID_APLICACAO2) "
                    + "VALUES (976211, ?, ?, 1, 'PGE', 976111, 976112, 200, 976211, 9761, ?, '3390390500', '021000000')", EX, ORGAO, EX);
            EddyConnection c = acesso.novaTransacao();
            try {
                Conjunto orgaos = new Conjunto();
                orgaos.addElemento(Util.quotarStr(ORGAO));
                List<ContaCorrente> entradas = new ArrayList<>();
                new DotacaoUtilizada(c, EX, orgaos, 1, log, false, false, "A").exportar(entradas);
                assertEquals(1, entradas.size());
                // The expected '02000000' differs from the ficha's '01000000', so a fonte taken
                // from the ficha would fail here. The entries list is typed as ContaCorrente,
                // hence the cast to the xml type to call getFonteRecursos.
                assertEquals("02000000", ((syriria.contascorrentes.xml.DotacaoUtilizada_) entradas.get(0)).getFonteRecursos());
            } finally {
                c.close();
            }
        } finally {
            Global.exercicio = exercicio;
            for (String t : new String[]{"CONTABIL_DIARIO", "CONTABIL_FICHA_DESPESA", "CONTABIL_UNIDADE"}) {
                executar("DELETE FROM " + t + " WHERE ID_ORGAO = ?", ORGAO);
            }
            // Both function rows, child and parent, go in one statement.
            executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (976601, 976600)");
            executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO IN (976111, 976112)");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (976111, 976112)");
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
