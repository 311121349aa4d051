/*
 * Inserts one chart-of-accounts row under a unique negative key and opens PlanoContaCad on that
 * key. It changes the name to one containing an apostrophe and the nature combo to its second
 * item, then saves and reads the row back. The save must raise no message, keep the apostrophe,
 * store nature C, and leave ID_PLANO and SISTEMA as they were inserted.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;

import componente.Acesso;

import eddydata.sql.Valor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** A form that saves through the SQL text the model writes (gerarSqlAlteracao), with a key given to setValor. */
class PlanoContaCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Same scheme as the other tests: a value from -1 to -1000000 taken from the clock. For
     * example, a nanoTime ending in 42 gives -43.
     */
    private final int id = -1 - (int) (System.nanoTime() % 1000000);

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", id);
    }

    @Test
    void alteraContaComAspasNoNome() throws Exception {
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, SISTEMA, NATUREZA, ID_EXERCICIO) VALUES (?, '111110100', 'CAIXA', 'P', 'D', 2024)", id);
        try (Dialogos dialogos = new Dialogos()) {
            PlanoContaCad cad = new PlanoContaCad(acesso, new String[]{String.valueOf(id)});
            assertEquals("CAIXA", campo(cad, "NOME").getText());
            JComboBox natureza = achar(cad, JComboBox.class, "NATUREZA");
            // Loading the record must select the combo item whose value is the stored D.
            assertEquals("D", ((Valor) natureza.getSelectedItem()).getValor());

            // The apostrophe must come through the SQL text that the save builds, unchanged.
            campo(cad, "NOME").setText("CONTA D'ÁGUA");
            // Index 1 is the item that the read-back below expects as C.
            natureza.setSelectedIndex(1);
            cad.salvarRegistro(false);

            assertEquals(List.of(), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT NOME, NATUREZA, ID_PLANO, SISTEMA FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals("CONTA D'ÁGUA", rs.getString(1));
            assertEquals("C", rs.getString(2));
            // Fields not touched on screen must keep their inserted values.
            assertEquals("111110100", rs.getString(3));
            assertEquals("P", rs.getString(4));
        }
    }
}
