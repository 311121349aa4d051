/*
 * Two tests of Atualizador.sincronizar, comparing the version of a binary stored in table
 * ATUALIZACAO with the version registered for a local file. Each test writes the file in the temp
 * folder and stores a database row for a per-instance system name in its own transaction. It then
 * registers an AtualizacaoBd on the Atualizador's transaction. When the database holds 200 against
 * 100 locally, sincronizar returns true and rewrites the file. When the local version is 200
 * against 100 in the database, it returns false and the single row takes the new version, bytes
 * and note.
 */
package eddydata.atualizador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;

class AtualizadorTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * The nanoTime suffix gives each instance its own system name, and the cleanup deletes only
     * rows with that name.
     */
    private final String sistema = "TESTE_" + System.nanoTime();

    @TempDir
    Path pasta;

    /**
     * The content length is passed as the byte count. That holds for the ASCII "novo" and "velho",
     * where each character is one UTF-8 byte.
     */
    private void gravarNoBanco(String caminho, int versao, String conteudo) throws Exception {
        try (EddyConnection c = acesso.novaTransacao()) {
            new AtualizacaoBd(c, sistema, caminho, versao).escreverAtualizacaoBd(
                    new java.io.ByteArrayInputStream(conteudo.getBytes(StandardCharsets.UTF_8)), conteudo.length());
        }
    }

    @AfterEach
    void limpar() throws Exception {
        executar("delete from ATUALIZACAO where SISTEMA = ?", sistema);
    }

    @Test
    void versaoMaiorNoBancoRegravaOArquivo() throws Exception {
        Path arquivo = Files.writeString(pasta.resolve("sistema.jar"), "velho");
        gravarNoBanco(arquivo.toString(), 200, "novo");

        Atualizador a = new Atualizador(acesso);
        // The registration uses the Atualizador's own transaction, unlike gravarNoBanco.
        a.addAtualizacao(new AtualizacaoBd(a.getTransacao(), sistema, arquivo.toString(), 100));
        assertTrue(a.sincronizar());
        assertEquals("novo", Files.readString(arquivo));
    }

    @Test
    void versaoMaiorEmExecucaoVaiParaOBanco() throws Exception {
        Path arquivo = Files.writeString(pasta.resolve("sistema.jar"), "novo");
        gravarNoBanco(arquivo.toString(), 100, "velho");

        Atualizador a = new Atualizador(acesso);
        a.setNotaVersao("nota");
        a.addAtualizacao(new AtualizacaoBd(a.getTransacao(), sistema, arquivo.toString(), 200));
        assertFalse(a.sincronizar());

        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "select VERSAO, BINARIO, NOTA_VERSAO from ATUALIZACAO where SISTEMA = ?")) {
            ps.setString(1, sistema);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals(200, rs.getInt(1));
            assertEquals("novo", new String(rs.getBytes(2), StandardCharsets.UTF_8));
            assertEquals("nota", rs.getString(3));
            // No second row means the existing row was updated rather than a new one added.
            assertFalse(rs.next());
        }
    }
}
