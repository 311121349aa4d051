/*
 * Checks that a SIOPE ND file whose T header holds six backslash-separated fields with no digits
 * keeps both V lines, builds the subfunction from the last two fields, and shows no message.
 */
package relatorio.siope;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.Dialogos;

class MovimentoSIOPETest {

    @Test
    void cabecalhoDeSeisCamposSemDigitosNaoPerdeAsLinhas() throws Exception {
        String csv = "T;Dados Gerais \\ Administração Consolidada \\ Despesas com MDE \\ Despesas Custeadas com o FUNDEB \\ FUNDEB 70 \\ FUNDEB (VAAF)\n"
                + "V;1;2;3.3.90.30.00;Material de consumo;10,00;9,00;8,00;7,00;10,00\n"
                + "V;1;2;3.3.90.39.00;Outros servicos;20,00;19,00;18,00;17,00;20,00\n";
        // Dialogos collects the messages the parser shows; they serve as the failure text.
        try (Dialogos d = new Dialogos()) {
            List lista = new MovimentoSIOPE(null, 1, 1961, "'020000'").getArquivoSIOPE("ND", csv.getBytes(StandardCharsets.UTF_8));
            assertEquals(2, lista.size(), d.mensagens().toString());
            // The sixth field comes first, then " -  " and the fifth.
            assertEquals("FUNDEB (VAAF) -  FUNDEB 70", ((MovimentoSIOPE.MovimentoND) lista.get(1)).getSubFuncao());
            assertEquals(List.of(), d.mensagens());
        }
    }
}
