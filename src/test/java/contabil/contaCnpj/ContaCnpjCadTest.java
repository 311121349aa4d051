/*
 * Saves CNPJ records through the registration form under organ 993401 and checks the key and CNPJ
 * stored. Each test swaps Global.Orgao.id for that organ and restores it in finally, and limpar
 * deletes every row of the organ, so each test starts with none of its own.
 */
package contabil.contaCnpj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.campo;

import componente.Acesso;

import contabil.Global;

import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastro > Caixa e bancos > CNPJ: the form gives no ID_CONTA_CNPJ; the row gets one all the same. */
class ContaCnpjCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        // Every row the tests write or seed belongs to organ 993401.
        executar("DELETE FROM CONTABIL_CONTA_CNPJ WHERE ID_ORGAO = '993401'");
    }

    @Test
    void salvaCnpjComChave() throws Exception {
        String orgao = Global.Orgao.id;
        Global.Orgao.id = "993401";
        try (Dialogos dialogos = new Dialogos()) {
            // A null second argument opens the form for a new record.
            ContaCnpjCad cad = new ContaCnpjCad(acesso, null);
            campo(cad, "CNPJ").setText("11222333000181");
            campo(cad, "NOME").setText("FUNDO DO TESTE");
            // The failure text joins the form's last error and all dialog messages.
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro() + " " + dialogos.mensagens());
        } finally {
            Global.Orgao.id = orgao;
        }
        try (ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery(
                "SELECT ID_CONTA_CNPJ, CNPJ FROM CONTABIL_CONTA_CNPJ WHERE ID_ORGAO = '993401'")) {
            assertTrue(rs.next());
            // The form sets no key, yet the stored ID_CONTA_CNPJ must be positive.
            assertTrue(rs.getInt(1) > 0);
            assertEquals("11222333000181", rs.getString(2));
        }
    }

    @Test
    void chaveDevolvidaEhAGravada() throws Exception {
        String orgao = Global.Orgao.id;
        Global.Orgao.id = "993401";
        int chave;
        try (Dialogos dialogos = new Dialogos()) {
            ContaCnpjCad cad = new ContaCnpjCad(acesso, null);
            campo(cad, "CNPJ").setText("11222333000181");
            campo(cad, "NOME").setText("FUNDO DO TESTE");
            // aplicarComRetornoChave saves and returns the key; a positive value counts as
            // success.
            chave = cad.aplicarComRetornoChave();
            assertTrue(chave > 0, cad.getUltimaMsgErro() + " " + dialogos.mensagens());
        } finally {
            Global.Orgao.id = orgao;
        }
        try (ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery(
                "SELECT ID_CONTA_CNPJ FROM CONTABIL_CONTA_CNPJ WHERE ID_ORGAO = '993401'")) {
            assertTrue(rs.next());
            // The returned key must equal the one stored on the organ's first row.
            assertEquals(chave, rs.getInt(1));
        }
    }

    @Test
    void alteracaoNaoRepeteCnpjDeOutraConta() throws Exception {
        // Two records with negative keys and distinct CNPJs; -93402 is edited below.
        executar("INSERT INTO CONTABIL_CONTA_CNPJ (ID_CONTA_CNPJ, ID_ORGAO, CNPJ, NOME) VALUES (-93401, '993401', '11222333000181', 'FUNDO UM')");
        executar("INSERT INTO CONTABIL_CONTA_CNPJ (ID_CONTA_CNPJ, ID_ORGAO, CNPJ, NOME) VALUES (-93402, '993401', '11444777000161', 'FUNDO DOIS')");
        String orgao = Global.Orgao.id;
        Global.Orgao.id = "993401";
        try (Dialogos dialogos = new Dialogos()) {
            // Key values as the form takes them: the id bare, the organ quoted as a SQL literal.
            ContaCnpjCad cad = new ContaCnpjCad(acesso, new String[]{"-93402", "'993401'"});
            // The CNPJ of -93401, so saving would give two records of the organ the same CNPJ.
            campo(cad, "CNPJ").setText("11222333000181");
            assertFalse(cad.aplicar(), "gravou um CNPJ repetido");
        } finally {
            Global.Orgao.id = orgao;
        }
        try (ResultSet rs = acesso.getEddyConexao().createStatement().executeQuery(
                "SELECT CNPJ FROM CONTABIL_CONTA_CNPJ WHERE ID_CONTA_CNPJ = -93402")) {
            assertTrue(rs.next());
            // -93402 still holds its own CNPJ, so the refused save wrote nothing.
            assertEquals("11444777000161", rs.getString(1));
        }
    }
}
