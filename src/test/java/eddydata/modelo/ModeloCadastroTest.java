/*
 * Drives two record forms on the Swing event thread, then checks both the dialog messages
 * collected by Dialogos and the rows left in the database. Each test instance gets its own organ
 * code. That code is set into Global before each test and used afterwards to delete every law and
 * payment row of that organ, so repeated runs do not see each other's rows.
 */
package eddydata.modelo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;

import contabil.Global;
import contabil.Lei;
import contabil.LeiCad;
import contabil.pagamento.PagtoDespesaCad;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The record forms: Cadastro > Leis > Incluir, and the checks of Movimento > Pagamento > Pagamento orçamentário. */
class ModeloCadastroTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * The remainder is below 100000, so the code is "C" plus at most five digits; for example, a
     * remainder of 4217 gives C4217.
     */
    private final String orgao = "C" + (System.nanoTime() % 100000);

    @BeforeEach
    void preparar() {
        Global.exercicio = 2095;
        Global.Orgao.id = orgao;
        Global.Competencia.ano = 2095;
        Global.Competencia.mes = 3;
        Global.Usuario.login = "TESTE";
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_LEI WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", orgao);
    }

    @Test
    void incluiUmaLei() throws Exception {
        // Four clock digits followed by the year: a remainder of 37 gives "0037" and the number
        // "00372095". The form is filled with "0037/2095", and the count below expects the stored
        // ID_LEI without the slash.
        String numero = String.format("%04d", System.nanoTime() % 10000) + "2095";
        try (Dialogos d = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> {
                Lei lei = new Lei(acesso, null);
                clicar(lei.lblIncluir);
                LeiCad cad = achar(lei, LeiCad.class).get(0);
                campo(cad, "ID_LEI").setText(numero.substring(0, 4) + "/2095");
                for (String data : new String[]{"DATA", "DT_PUBLICACAO", "DT_VIGENCIA"}) {
                    campo(cad, data).setText("02/03/2095");
                }
                botao(cad, "Salvar & Fechar").doClick();
            });
            // An empty list is required, so any validation or error dialog raised during the save
            // fails the test.
            assertEquals(List.of(), d.mensagens());
        }
        assertEquals(1, acesso.nItens("CONTABIL_LEI", "ID_ORGAO = '" + orgao + "' AND ID_LEI = '" + numero + "' AND ID_EXERCICIO = 2095"));
    }

    @Test
    void pagamentoVazioNaoSalva() throws Exception {
        try (Dialogos d = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> botao(new PagtoDespesaCad(acesso, null), "Salvar & Novo").doClick());
            assertEquals(List.of("É necessário informar o número do empenho!"), d.mensagens());
        }
        assertEquals(0, acesso.nItens("CONTABIL_PAGAMENTO", "ID_ORGAO = '" + orgao + "'"));
    }
}
