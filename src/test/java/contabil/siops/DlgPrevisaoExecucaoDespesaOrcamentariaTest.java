package contabil.siops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.Telas.botao;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Relatório > Saúde / SIOPS > Previsão e execução da despesa orçamentária. */
class DlgPrevisaoExecucaoDespesaOrcamentariaTest {

    /** With the bimester combo left on "SELECIONE...", no report is built and the user is asked to choose. */
    @Test
    void semBimestreEscolhidoPedeUmaOpcao() throws Exception {
        try (Dialogos d = new Dialogos()) {
            DlgPrevisaoExecucaoDespesaOrcamentaria dlg = new DlgPrevisaoExecucaoDespesaOrcamentaria(BaseDadosTeste.acesso(), "PREVISÃO E EXECUÇÃO DA DESPESA");
            // The bimester combo is left untouched.
            botao(dlg, "F7 - Visualizar").doClick();
            dlg.dispose();
            // The prompt must be the only message, and no report is opened.
            assertEquals(List.of("Selecione uma opção!"), d.aguardar(1, 2000));
        }
    }
}
