/*
 * Runs Anexo XI for exercise 2062 and órgão 883000 and checks that a report opens and that every
 * connection opened during the run is closed again. Unlike the education test, this one does not
 * replace Global.gAcesso.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import componente.Acesso;

import contabil.Global;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptFED_AnexoXITest {

    /** Checks that producing Anexo XI leaves no database connection of its own open. */
    @Test
    void anexoXINaoDeixaConexaoAberta() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2062;
        Global.Orgao.id = "883000";
        try (Dialogos d = new Dialogos()) {
            // Connections up to this mark existed before the report ran and are left out of the
            // count.
            int ultima = BaseDadosTeste.ultimaConexao();
            new RptFED_AnexoXI(null, acesso, true, 1, 1, 2, "'883000'").exibirRelatorio();
            assertNotNull(RelatorioAberto.tomar(), d.mensagens().toString());
            assertEquals(0, BaseDadosTeste.conexoesAbertasDepoisDe(ultima));
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

}
