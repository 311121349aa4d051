/*
 * Exercises the origin table of the caixa-account form in two ways. For a new account, origins
 * typed into the table are saved with the account. After Salvar & Novo the same origins are still
 * listed, and the second account saves them too. For an existing account opened by its key,
 * inserting or removing an origin writes to CONTABIL_CONTA_ORIGEM at once, without any form save
 * button being pressed. limpar removes account origins before accounts, then the seeded origins.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/**
 * Cadastro > Caixa e bancos > Conta caixa: a new account saves the origins listed in its table (Salvar & Novo, then a second account);
 * an account being edited writes each origin added or removed at once.
 */
class ContaCaixaCadTest {

    /**
     * Fixed keys that limpar deletes by after each test.
     */
    private static final String ORGAO = "CXATST";
    private static final int EXERCICIO = 1958;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_CONTA_ORIGEM WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORIGEM WHERE ID_EXERCICIO = ?", EXERCICIO);
    }

    @Test
    void duasContasGravamSuasOrigens() throws Exception {
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Competencia.mes = 3;
        Global.Competencia.ano = EXERCICIO;
        executar("INSERT INTO CONTABIL_ORIGEM (ID_EXERCICIO, ID_ORIGEM, NOME) VALUES (?, 1, 'ORIGEM UM')", EXERCICIO);
        executar("INSERT INTO CONTABIL_ORIGEM (ID_EXERCICIO, ID_ORIGEM, NOME) VALUES (?, 2, 'ORIGEM DOIS')", EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            // This constructor builds an empty form for a new account.
            ContaCaixaCad cad = new ContaCaixaCad(null, null, acesso);
            JTable origens = achar(cad, JTable.class).get(0);
            campo(cad, "NOME").setText("CAIXA CENTRAL");
            for (int origem = 1; origem <= 2; origem++) {
                clicar(rotulo(cad, "Inserir"));
                // Origin 1 goes into row 0 and origin 2 into row 1, since rows accumulate in this
                // table.
                origens.setValueAt(String.valueOf(origem), origem - 1, 0);
                clicar(rotulo(cad, "Salvar"));
            }
            botao(cad, "Salvar & Novo").doClick();
            campo(cad, "NOME").setText("CAIXA DA SAUDE");
            // ATIVO is set before the second save: index 0 is picked.
            achar(cad, JComboBox.class, "ATIVO").setSelectedIndex(0);
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals(List.of(), dialogos.mensagens());
        }
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT C.NOME, O.ID_ORIGEM FROM CONTABIL_CONTA C LEFT JOIN CONTABIL_CONTA_ORIGEM O"
                + " ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO WHERE C.ID_ORGAO = ? ORDER BY C.ID_CONTA, O.ID_ORIGEM")) {
            ps.setString(1, ORGAO);
            for (ResultSet rs = ps.executeQuery(); rs.next(); ) {
                linhas.add(rs.getString(1) + "|" + rs.getString(2));
            }
        }
        // CAIXA DA SAUDE has origins 1 and 2 although none were inserted for it, so the rows
        // listed before Salvar & Novo are carried into the new account.
        assertEquals(List.of("CAIXA CENTRAL|1", "CAIXA CENTRAL|2", "CAIXA DA SAUDE|1", "CAIXA DA SAUDE|2"), linhas);
    }

    @Test
    void alteracaoGravaNaHoraAsOrigensIncluidasERemovidas() throws Exception {
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Competencia.mes = 3;
        // usarOrigem is switched on only for this test. The finally block turns it off again even
        // when an assertion fails.
        Global.usarOrigem = true;
        executar("INSERT INTO CONTABIL_ORIGEM (ID_EXERCICIO, ID_ORIGEM, NOME) VALUES (?, 1, 'ORIGEM UM')", EXERCICIO);
        executar("INSERT INTO CONTABIL_ORIGEM (ID_EXERCICIO, ID_ORIGEM, NOME) VALUES (?, 2, 'ORIGEM DOIS')", EXERCICIO);
        // Account 1 is seeded with origin 1 so that there is a row to remove.
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, CAIXA, ATIVO) VALUES (1, ?, 'CAIXA CENTRAL', 'S', 'S')", ORGAO);
        executar("INSERT INTO CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO) VALUES (1, ?, 1, 3)", ORGAO);
        try (Dialogos dialogos = new Dialogos()) {
            // The key array gives the account ID and the órgão as a quoted SQL literal, which
            // opens account 1 for editing.
            ContaCaixaCad cad = new ContaCaixaCad(null, null, acesso, new String[]{"1", "'" + ORGAO + "'"});
            JTable origens = achar(cad, JTable.class).get(0);
            clicar(rotulo(cad, "Inserir"));
            // Row 1 is used because row 0 already holds the seeded origin 1.
            origens.setValueAt("2", 1, 0);
            clicar(rotulo(cad, "Salvar"));
            origens.setRowSelectionInterval(0, 0);
            clicar(rotulo(cad, "Remover"));
            // Removing an item shows this confirmation, and it must be the only message raised
            // during the edit.
            assertEquals(List.of("Tem certeza que deseja remover o item selecionado?"), dialogos.mensagens());
        } finally {
            Global.usarOrigem = false;
        }
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT ID_ORIGEM FROM CONTABIL_CONTA_ORIGEM WHERE ID_ORGAO = ? AND ID_CONTA = 1")) {
            ps.setString(1, ORGAO);
            for (ResultSet rs = ps.executeQuery(); rs.next(); ) {
                linhas.add(rs.getString(1));
            }
        }
        // Only origin 2 remains, although the form was never saved: the insert and the removal
        // were written by the table actions alone.
        assertEquals(List.of("2"), linhas);
    }

    private static JLabel rotulo(ContaCaixaCad cad, String texto) {
        return achar(cad, JLabel.class).stream().filter(l -> texto.equals(l.getText())).findFirst().get();
    }
}
