/*
 * Exercises the decree publication screens with three publications of March 2086 seeded before
 * each test and removed after it. One test searches by publication date and orders the grid by
 * decree; the other edits a publication with another one's decree and expects a refusal. Decree
 * ids are stored as number followed by year and shown as number/year, so 100012086 appears as
 * 10001/2086.
 */
package contabil.decreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastro > Publicação de decretos: the grid is sorted by the column the user picks. */
class DecretoPublicaTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        limpar();
        String sql = "INSERT INTO CONTABIL_PUBLICA_DECRETO (ID_PLUBLICA_DESCRETO, ID_DECRETO, DATA, DT_PUBLICACAO) VALUES (?, ?, ?, ?)";
        // Rows go in with decrees 3, 1, 2, so a grid kept in insertion or date order would fail
        // the ordering check.
        executar(sql, "934101", "300012086", Date.valueOf("2086-03-01"), Date.valueOf("2086-03-02"));
        executar(sql, "934102", "100012086", Date.valueOf("2086-03-05"), Date.valueOf("2086-03-06"));
        executar(sql, "934103", "200012086", Date.valueOf("2086-03-09"), Date.valueOf("2086-03-10"));
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PUBLICA_DECRETO WHERE ID_PLUBLICA_DESCRETO IN ('934101', '934102', '934103')");
    }

    @Test
    void ordemPorDecretoOrdenaPeloDecreto() throws Exception {
        DecretoPublica tela = new DecretoPublica(acesso, null);
        List<JComboBox> combos = achar(tela, JComboBox.class);
        // The first combo picks the search field, publication date here.
        combos.get(0).setSelectedItem("Data publicação");
        JTextField busca = achar(tela, JTextField.class).stream().filter(JTextField::isEditable).findFirst().get();
        // A partial date that matches all three publications.
        busca.setText("2086-03");
        // Fires the field's action, which runs the search.
        busca.postActionEvent();
        // The second combo picks the sort column and is set after the search.
        combos.get(1).setSelectedItem("Decreto");
        JTable grade = achar(tela, JTable.class).get(0);
        List<String> decretos = new ArrayList<>();
        for (int i = 0; i < grade.getRowCount(); i++) {
            // Column 1 holds the decree as shown.
            decretos.add(String.valueOf(grade.getValueAt(i, 1)));
        }
        assertEquals(List.of("10001/2086", "20001/2086", "30001/2086"), decretos);
    }

    @Test
    void alteracaoNaoRepeteDecretoDeOutraPublicacao() throws Exception {
        int exercicio = Global.exercicio;
        // Session exercise set to the decrees' year 2086 while the form is open.
        Global.exercicio = 2086;
        try (Dialogos dialogos = new Dialogos()) {
            // Opens publication 934102, decree 10001/2086, for editing; its key is passed quoted.
            DecretoPublicaCad cad = new DecretoPublicaCad(acesso, new String[]{"'934102'"});
            // The decree of 934101, already taken.
            campo(cad, "ID_DECRETO").setText("30001/2086");
            assertFalse(cad.aplicar(), "gravou um decreto repetido");
            assertEquals(List.of("Descreto já cadastrado!"), dialogos.mensagens());
        } finally {
            Global.exercicio = exercicio;
        }
        try (ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery(
                "SELECT ID_DECRETO FROM CONTABIL_PUBLICA_DECRETO WHERE ID_PLUBLICA_DESCRETO = '934102'")) {
            rs.next();
            // The stored decree of 934102 is unchanged.
            assertEquals("100012086", rs.getString(1));
        }
    }
}
