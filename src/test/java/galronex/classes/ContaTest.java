package galronex.classes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContaTest {

    /**
     * The matrix finds lines with indexOf: a bare account (as GalroNex builds it) finds its layout
     * line, a copy with details finds only the line with the same details, else a new one is added.
     */
    @Test
    void buscaDasLinhasDaMatriz() throws Exception {
        Conta layout = conta();
        layout.setTipo1("PO");
        layout.setTipo2("FR");
        layout.setPO("10131");
        List<Conta> linhas = new ArrayList<>();
        linhas.add(layout);

        // A clone that differs from the layout only by its fonte de recurso.
        Conta detalhe = (Conta) layout.clone();
        detalhe.setFonteRecurso("15000000");
        // Different details, so the layout line does not match.
        assertEquals(-1, linhas.indexOf(detalhe));
        linhas.add(detalhe);
        Conta outra = (Conta) layout.clone();
        outra.setFonteRecurso("15000000");
        // Same details as the line at index 1, so that line is found.
        assertEquals(1, linhas.indexOf(outra));
        // Setting the fonte fills IC2, while the PO fills IC1.
        assertEquals("15000000", outra.getIc2());
        assertEquals("10131", outra.getIc1());
        // A bare account with no types or details still finds the layout line at index 0.
        assertEquals(0, linhas.indexOf(conta()));
    }

    private static Conta conta() {
        Conta c = new Conta();
        c.setConta("522130100");
        c.setOrgao("020000");
        return c;
    }
}
