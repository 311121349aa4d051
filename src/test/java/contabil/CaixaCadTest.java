/*
 * Drives the caixa list screen through its toolbar labels and the CaixaCad form they open, then
 * reads the stored rows straight from CONTABIL_CAIXA. Global exercise and órgão are set before any
 * screen is built, and limpar wipes this órgão's rows both before the run and after each test.
 * Dialogos collects every message the screens show, so an empty list means no error or prompt
 * appeared.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastro > Caixa: two caixas entered with Salvar & Novo, then the first one edited and saved again on its own date. */
class CaixaCadTest {

    /**
     * limpar deletes by this fixed code, so it must not be shared with data that other tests rely
     * on.
     */
    private static final String ORGAO = "CXH3TS";
    private static final int EXERCICIO = 1963;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_CAIXA WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void alteraUmCaixaSemMudarSuaData() throws Exception {
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        // Called before the run as well, so rows left behind by an interrupted earlier run cannot
        // shift the expected IDs 1 and 2.
        limpar();
        try (Dialogos dialogos = new Dialogos()) {
            Caixa lista = new Caixa(null, acesso);
            clicar(rotulo(lista, "Incluir - F3"));
            // The form opens inside the list, so it is looked up among the list's components and
            // the first one found is taken.
            CaixaCad cad = achar(lista, CaixaCad.class).get(0);
            campo(cad, "DATA").setText("04/03/1963");
            // Salvar & Novo keeps the same form open and empty, which is why cad is reused for the
            // second date.
            botao(cad, "Salvar & Novo").doClick();
            campo(cad, "DATA").setText("05/03/1963");
            botao(cad, "Salvar & Fechar").doClick();

            JTable grade = achar(lista, JTable.class).get(0);
            // Row 0 is expected to be the caixa of 04/03: the final check shows that this caixa
            // received the value.
            grade.setRowSelectionInterval(0, 0);
            clicar(rotulo(lista, "Alterar - F4"));
            cad = achar(lista, CaixaCad.class).get(0);
            // The value is typed with a comma decimal separator and is read back from the database
            // as 150.00.
            campo(cad, "VL_RECEITA").setText("150,00");
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_CAIXA, DATA, VL_RECEITA FROM CONTABIL_CAIXA"
                + " WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? ORDER BY ID_CAIXA")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EXERCICIO);
            for (ResultSet rs = ps.executeQuery(); rs.next(); ) {
                linhas.add(rs.getInt(1) + "|" + rs.getDate(2) + "|" + rs.getBigDecimal(3));
            }
        }
        // Only caixa 1 got the value, and it kept its date of 1963-03-04. Caixa 2 still has a null
        // VL_RECEITA.
        assertEquals(List.of("1|1963-03-04|150.00", "2|1963-03-05|null"), linhas);
    }

    /**
     * Finds the first label whose tooltip equals dica. get() throws when none matches, which fails
     * the test.
     */
    private static JLabel rotulo(Caixa lista, String dica) {
        return achar(lista, JLabel.class).stream().filter(l -> dica.equals(l.getToolTipText())).findFirst().get();
    }
}
