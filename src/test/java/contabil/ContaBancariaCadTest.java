/*
 * Fills the bank-account form twice, each time adding one origin row to its table, and checks the
 * saved origins through a join. The test seeds a bank, a resource, a CNPJ, a caixa account (CAIXA
 * 'S') and two origins for the exercise. limpar deletes the account's child rows before the
 * accounts, then the seeded lookups, and resets Global.usarOrigem. The final query keeps only
 * accounts with CAIXA 'N', so the seeded caixa account never appears in the result.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;
import static testes.Telas.campo;
import static testes.Telas.clicar;
import static testes.Telas.selecionar;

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

/** Cadastro > Caixa e bancos > Conta bancária: each new account keeps the origins typed in its table (Salvar & Novo, then a second account). */
class ContaBancariaCadTest {

    /**
     * The órgão, exercise, bank and resource keys are fixed, because limpar deletes by each of
     * them.
     */
    private static final String ORGAO = "CBH3TS";
    private static final int EXERCICIO = 1964;
    private static final int BANCO = 9963;
    private static final String RECURSO = "H3R000001";
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        // Reset first, so a failed run does not leave origins switched on for other tests.
        Global.usarOrigem = false;
        executar("DELETE FROM CONTABIL_CONTA_ORIGEM WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA_RECURSO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA_CNPJ WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORIGEM WHERE ID_EXERCICIO = ?", EXERCICIO);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", RECURSO);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", BANCO);
    }

    @Test
    void duasContasNovasGravamSuasOrigens() throws Exception {
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Competencia.mes = 4;
        Global.Competencia.ano = EXERCICIO;
        Global.usarOrigem = true;
        limpar();
        // limpar has just set usarOrigem back to false, so it has to be turned on again before the
        // form is built.
        Global.usarOrigem = true;
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (?, 'BANCO H3')", BANCO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES (?, 'TESOURO H3', 1)", RECURSO);
        executar("INSERT INTO CONTABIL_CONTA_CNPJ (ID_CONTA_CNPJ, ID_ORGAO, CNPJ, NOME) VALUES (1, ?, '11222333000181', 'PREFEITURA H3')", ORGAO);
        // This caixa account has ID 1, which preencher selects through ID_CAIXA "1".
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, CAIXA) VALUES (1, ?, 'CAIXA H3', 'S')", ORGAO);
        executar("INSERT INTO CONTABIL_ORIGEM (ID_EXERCICIO, ID_ORIGEM, NOME) VALUES (?, 1, 'ORIGEM UM')", EXERCICIO);
        executar("INSERT INTO CONTABIL_ORIGEM (ID_EXERCICIO, ID_ORIGEM, NOME) VALUES (?, 2, 'ORIGEM DOIS')", EXERCICIO);
        try (Dialogos dialogos = new Dialogos()) {
            ContaBancariaCad cad = new ContaBancariaCad(acesso);
            JTable origens = achar(cad, JTable.class).get(0);
            // Pass 1 saves CONTA 1 with number 10001 and origin 1. Pass 2 saves CONTA 2 with
            // number 10002 and origin 2.
            for (int origem = 1; origem <= 2; origem++) {
                preencher(cad, "CONTA " + origem, "1000" + origem);
                // Inserir adds an empty row. Both passes write to row 0, and the expected "CONTA
                // 2|2" with nothing else shows that the table held only that row when the second
                // account was saved.
                clicar(rotulo(cad, "Inserir"));
                origens.setValueAt(String.valueOf(origem), 0, 0);
                // Clicking the table's Salvar label commits the typed origin before the form's own
                // save button is pressed.
                clicar(rotulo(cad, "Salvar"));
                // The first pass uses Salvar & Novo so that the form stays open for the second
                // account. The second pass ends with a plain Salvar.
                botao(cad, origem == 1 ? "Salvar & Novo" : "Salvar").doClick();
            }
            assertEquals(List.of(), dialogos.mensagens());
        }
        List<String> linhas = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT C.NOME, O.ID_ORIGEM FROM CONTABIL_CONTA C LEFT JOIN CONTABIL_CONTA_ORIGEM O"
                + " ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO WHERE C.ID_ORGAO = ? AND C.CAIXA = 'N' ORDER BY C.ID_CONTA, O.ID_ORIGEM")) {
            ps.setString(1, ORGAO);
            for (ResultSet rs = ps.executeQuery(); rs.next(); ) {
                linhas.add(rs.getString(1) + "|" + rs.getString(2));
            }
        }
        // Each account must have exactly its own origin. An account whose origins were lost would
        // show a null ID_ORIGEM from the left join.
        assertEquals(List.of("CONTA 1|1", "CONTA 2|2"), linhas);
    }

    /**
     * Fills every field the form needs to save, selecting the seeded bank, caixa account, resource
     * and CNPJ by their keys.
     */
    private static void preencher(ContaBancariaCad cad, String nome, String numero) {
        achar(cad, JComboBox.class, "ATIVO").setSelectedIndex(0);
        selecionar(cad, "ID_BANCO", String.valueOf(BANCO));
        selecionar(cad, "ID_CAIXA", "1");
        selecionar(cad, "ID_RECURSO", RECURSO);
        selecionar(cad, "ID_CONTA_CNPJ", "1");
        campo(cad, "NOME").setText(nome);
        campo(cad, "AGENCIA").setText("1234");
        campo(cad, "AGENCIA_NOME").setText("CENTRO");
        campo(cad, "NUMERO").setText(numero);
    }

    /**
     * Unlike CaixaCadTest, the labels here are matched by their visible text and not by their
     * tooltip.
     */
    private static JLabel rotulo(ContaBancariaCad cad, String texto) {
        return achar(cad, JLabel.class).stream().filter(l -> texto.equals(l.getText())).findFirst().get();
    }
}
