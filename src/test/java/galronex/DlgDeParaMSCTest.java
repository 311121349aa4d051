/*
 * Seeds a plan account for 2093 and a mapping row for 2092, then calls importarAnoAnterior for
 * 2093. It checks that exactly one mapping row now exists for 2093, carrying the description of
 * last year's row and the key of this year's plan account. Cleanup removes mapping rows of both
 * years and the 2093 plan rows.
 */
package galronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Manutenção > Depara MSC > Importar ano anterior: writes and commits on the shared (auto-commit) connection. */
class DlgDeParaMSCTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private static final int ANO = 2093;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PLANO_CONTA_DALLELIX_S WHERE ID_EXERCICIO IN (?, ?)", ANO - 1, ANO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", ANO);
    }

    @Test
    void importaODeparaDoAnoAnterior() throws Exception {
        // The same key is inserted here and expected back as ID_REGPLANO_SYRIRIA, which ties the
        // copied row to this year's plan account.
        int id = acesso.gerarChave("CONTABIL_PLANO_CONTA", "ID_REGPLANO", "");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (?, '111110199', 'CAIXA', 6, ?)", id, ANO);
        executar("INSERT INTO CONTABIL_PLANO_CONTA_DALLELIX_S (ID_REGPLANO, ID_PLANO_DALLELIX, DESCRICAO, SUPERAVIT, ID_EXERCICIO) "
                + "VALUES (?, '111110199', 'CAIXA MSC', 'F', ?)", acesso.gerarChave("CONTABIL_PLANO_CONTA_DALLELIX_S", "ID_REGPLANO", ""), ANO - 1);
        // A one-element array lets the lambda hand the dialog it builds on the event thread back
        // to the test thread.
        DlgDeParaMSC[] dlg = new DlgDeParaMSC[1];
        SwingUtilities.invokeAndWait(() -> dlg[0] = new DlgDeParaMSC(acesso, null));
        dlg[0].importarAnoAnterior(ANO);
        dlg[0].dispose();
        Vector<Object[]> v = acesso.getMatrizPura("SELECT ID_REGPLANO_SYRIRIA, DESCRICAO FROM CONTABIL_PLANO_CONTA_DALLELIX_S WHERE ID_EXERCICIO = " + ANO);
        assertEquals(1, v.size());
        assertEquals(id, ((Number) v.get(0)[0]).intValue());
        assertEquals("CAIXA MSC", v.get(0)[1]);
    }
}
