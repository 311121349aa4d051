/*
 * Fills the supplier form inside the Fornecedor panel on the event thread with a person-type CPF
 * the form rejects, then checks that its only dialog is the invalid-number message and that no
 * supplier row exists for the random orgao. Rows of the orgao are deleted afterwards,
 * FORNECEDOR_CONTA before FORNECEDOR.
 */
package comum.cadastro.fornecedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;
import static testes.Telas.clicar;
import static testes.Telas.selecionar;

import componente.Acesso;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The supplier form refuses an invalid CPF (the save from the Cadastro menu: contabil.menuprincipal.FrmPrincipalMenusTest). */
class FornecedorTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final String orgao = "T" + (System.nanoTime() % 100000);

    @AfterEach
    void limpar() throws Exception {
        for (String t : new String[]{"FORNECEDOR_CONTA", "FORNECEDOR"}) {
            executar("DELETE FROM " + t + " WHERE ID_ORGAO = ?", orgao);
        }
    }

    @Test
    void cpfInvalidoNaoSalva() throws Exception {
        List<String> mensagens;
        try (Dialogos d = new Dialogos()) {
            SwingUtilities.invokeAndWait(() -> {
                Fornecedor pan = new Fornecedor(() -> { }, acesso, orgao, 202403, false, "TESTE");
                clicar(pan.lblIncluir);
                FornecedorCad cad = achar(pan, FornecedorCad.class).get(0);
                campo(cad, "NOME").setText("FULANO");
                campo(cad, "CPF_CNPJ").setText("52998224700");
                selecionar(cad, "TIPO_FORNECE", "F");
                cad.btnSalvar.doClick();
            });
            // Read while Dialogos is still open.
            mensagens = d.mensagens();
        }
        assertEquals(List.of("CPF/CNPJ inválido!"), mensagens);
        // Counted by orgao, so any row the save had written would show here.
        assertEquals(0, acesso.nItens("FORNECEDOR", "ID_ORGAO = '" + orgao + "'"));
    }
}
