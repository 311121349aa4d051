/*
 * Builds a minimal organ, two plan accounts and one diary entry, runs AnulacaoEmpenho for month 1
 * and checks the single exported entry. The debited account has an eleven-character code and is
 * the one linked to conta corrente 11, while the credited account has nine digits. Global.gAcesso
 * and Global.exercicio are set for the run; in finally the exercise is restored and every inserted
 * row is deleted.
 */
package syriria.contascorrentes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;

import eddydata.sql.Conjunto;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The commitment annulments of a month (conta corrente 11), read from the diary. */
class AnulacaoEmpenhoTest {

    private static final String ORGAO = "975001";
    private static final int EX = 2055;

    private final LogTeste log = new LogTeste();

    @Test
    void umaContaDeMaisDeNoveDigitosEntraPeloPrefixo() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        int exercicio = Global.exercicio;
        Global.exercicio = EX;
        try {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, TIPO_ORGAO) VALUES (?, 'TESTE', 97, 'P')", ORGAO);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NATUREZA, ESCRITURACAO, NOME) VALUES (975101, '62213020101', ?, 7, 'C', 'S', 'ANULADO')", EX);
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NATUREZA, ESCRITURACAO, NOME) VALUES (975102, '622110000', ?, 6, 'C', 'S', 'DOTACAO')", EX);
            executar("INSERT INTO CONTABIL_CONTA_CORRENTE (ID_REGPLANO, CONTA_CORRENTE) VALUES (975101, '11')");
            // Type EMA, month 1, debiting 975101 and crediting 975102 for 250. The month must
            // equal the month passed to the exporter below.
            executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_ORGAO, TIPO, MES, DATA, ID_DEVEDORA, ID_CREDORA, VALOR) VALUES (975201, ?, ?, 'EMA', 1, ?, 975101, 975102, 250)",
                    EX, ORGAO, Date.valueOf(EX + "-01-20"));
            Conjunto orgaos = new Conjunto();
            // The organ goes into the set already wrapped in single quotes, the same form the
            // other tests get from Util.quotarStr.
            orgaos.addElemento("'" + ORGAO + "'");
            List<ContaCorrente> entradas = new ArrayList<>();
            // A fresh transaction is handed to the exporter and closed in the inner finally,
            // before the rows are deleted through executar.
            EddyConnection c = acesso.novaTransacao();
            try {
                new AnulacaoEmpenho(c, EX, orgaos, 1, log, false, false).exportar(entradas);
            } finally {
                c.close();
            }
            // the row the query picks by the account's first 9 digits is exported, with its value
            assertEquals(1, entradas.size());
            // Putting both values in one list makes a failure report the account code and the
            // final balance together.
            assertEquals(List.of("62213020101", 250.0), List.of(entradas.get(0).getContaContabil(), entradas.get(0).getMovimentoContabil().getSaldoFinalDbl()));
        } finally {
            Global.exercicio = exercicio;
            // Rows are removed in reverse order of insertion: diary, then the conta corrente link,
            // then the plan accounts, then the organ.
            executar("DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", ORGAO);
            executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO IN (975101, 975102)");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO IN (975101, 975102)");
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
