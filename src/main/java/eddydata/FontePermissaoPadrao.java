/*
 * Answers permission queries for one profile. The first call reads every path and permission code
 * of the profile into a map, and later calls answer from that map, returning 'N' for any path it
 * lacks.
 */
package eddydata;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * As permissões de um perfil, lidas da tabela USUARIO_PERFIL_PERMISSAO (ID_PERFIL, CAMINHO,
 * PERMISSAO). Um caminho sem registro é negado ('N').
 */
public class FontePermissaoPadrao {

    private final Acesso acesso;
    private final int id_perfil;
    private Map<String, Character> permissoes;

    public FontePermissaoPadrao(Acesso acesso, int id_perfil) {
        this.acesso = acesso;
        this.id_perfil = id_perfil;
    }

    /**
     * Synchronized, so concurrent first calls load the map only once. The map lives as long as the
     * object, so table changes made after the first call are not seen.
     */
    public synchronized char obterPermissao(String caminho) {
        if (permissoes == null) {
            permissoes = new HashMap<>();
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                    "select CAMINHO, PERMISSAO from USUARIO_PERFIL_PERMISSAO where ID_PERFIL = ?")) {
                ps.setInt(1, id_perfil);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    String p = rs.getString(2);
                    // Only the first character is kept, so "SX" becomes 'S', and null or empty
                    // becomes 'N'. If CAMINHO repeats, the last row read wins.
                    permissoes.put(rs.getString(1), p == null || p.isEmpty() ? 'N' : p.charAt(0));
                }
            } catch (SQLException ex) {
                // Resetting to null makes the next call retry the read instead of answering from a
                // partly filled map.
                permissoes = null;
                throw new RuntimeException("Falha ao ler as permissões do perfil " + id_perfil, ex);
            }
        }
        return permissoes.getOrDefault(caminho, 'N');
    }
}
