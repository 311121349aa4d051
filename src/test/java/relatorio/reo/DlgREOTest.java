/*
 * Checks what the REO dialog requires before it will run a report. With an órgão checked but the
 * period combo left on its placeholder, the preview button must show exactly one message and open
 * no report. Each test changes the global exercise, órgão id and UF and restores them in finally.
 * The after-each hook removes the órgão and signature rows the test inserted.
 */
package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import contabil.Global;

import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;
import testes.Telas;

/** The REO report dialog: what it asks before a report runs. */
class DlgREOTest {

    @AfterEach
    void limpar() throws Exception {
        // Signatures are deleted before the órgão that they reference.
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = '995101'");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '995101'");
    }

    /** With the period combo left on "SELECIONE...", preview stops with "Selecione uma opção!" and opens no report. */
    @Test
    void periodoNaoEscolhidoPedeUmaOpcao() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO) VALUES ('995101', 'PREFEITURA 1951', 'SP', 'P')");
        // The test supplies a signature for the 1951 exercise, so any block is expected to come
        // from the unchosen period.
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ASSINATURA1) VALUES (1951, '995101', 'PREFEITO DO TESTE')");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        String uf = Global.Orgao.uf;
        Global.exercicio = 1951;
        Global.Orgao.id = "995101";
        Global.Orgao.uf = "SP";
        DlgREO dlg = null;
        try (Dialogos dialogos = new Dialogos()) {
            dlg = new DlgREO(BaseDadosTeste.acesso(), "Intra-orçamentário", "F1I");
            dlg.setVisible(true);
            // The list is found inside the content pane, and the entry for órgão 995101 is
            // checked, so only the period remains missing.
            Telas.marcar(achar(dlg.getContentPane(), JList.class).get(0), "99.51.01");
            botao(dlg, "F7 - Visualizar").doClick();
            assertNull(RelatorioAberto.tomar());
            // The list must hold only this text: any other dialog raised on the way would make the
            // assertion fail.
            assertEquals(List.of("Selecione uma opção!"), dialogos.mensagens());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.Orgao.uf = uf;
            // The dialog is null when its constructor threw, so it is disposed only once it
            // exists.
            if (dlg != null) {
                dlg.dispose();
            }
        }
    }
}
