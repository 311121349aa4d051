package eddydata.atualizador;

import componente.EddyConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Um arquivo do sistema (CAMINHO) na versão em execução, e a sua cópia guardada na tabela
 * ATUALIZACAO, por SISTEMA e CAMINHO, com a versão e o conteúdo (BINARIO).
 */
public class AtualizacaoBd {

    private final EddyConnection c;
    private final String sistema;
    /**
     * Package-private so Atualizador can read the path and version directly.
     */
    final String caminho;
    final int versao;
    /**
     * Set by Atualizador just before an upload; a null note goes to the insert unchanged.
     */
    String notaVersao;

    public AtualizacaoBd(EddyConnection c, String sistema, String caminho, int versao) {
        this.c = c;
        this.sistema = sistema;
        this.caminho = caminho;
        this.versao = versao;
    }

    /** A versão guardada no banco, ou null quando o arquivo não está lá. */
    Integer getVersaoBd() throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("select VERSAO from ATUALIZACAO where SISTEMA = ? and CAMINHO = ?")) {
            ps.setString(1, sistema);
            ps.setString(2, caminho);
            ResultSet rs = ps.executeQuery();
            // Only the first row is read; a NULL VERSAO would come back as 0 from getInt.
            return rs.next() ? rs.getInt(1) : null;
        }
    }

    /** Guarda o conteúdo dado como o arquivo desta versão, no lugar do anterior, e confirma a transação. */
    public void escreverAtualizacaoBd(InputStream entrada, long tamanho) throws SQLException {
        // Delete then insert, with one commit or rollback for both, so the table keeps one row per
        // SISTEMA and CAMINHO.
        try (PreparedStatement del = c.prepareStatement("delete from ATUALIZACAO where SISTEMA = ? and CAMINHO = ?");
             PreparedStatement ins = c.prepareStatement("insert into ATUALIZACAO (SISTEMA, CAMINHO, VERSAO, BINARIO, NOTA_VERSAO) values (?, ?, ?, ?, ?)")) {
            del.setString(1, sistema);
            del.setString(2, caminho);
            del.executeUpdate();
            ins.setString(1, sistema);
            ins.setString(2, caminho);
            ins.setInt(3, versao);
            // tamanho must match the bytes the stream gives; Atualizador passes the file length.
            ins.setBinaryStream(4, entrada, tamanho);
            ins.setString(5, notaVersao);
            ins.executeUpdate();
            c.commit();
        } catch (SQLException ex) {
            // Undoes this transaction, delete included, then rethrows so the caller sees the
            // failure.
            c.rollback();
            throw ex;
        }
    }

    /** Copia o conteúdo guardado no banco para a saída dada. */
    void lerAtualizacaoBd(OutputStream saida) throws SQLException, IOException {
        try (PreparedStatement ps = c.prepareStatement("select BINARIO from ATUALIZACAO where SISTEMA = ? and CAMINHO = ?")) {
            ps.setString(1, sistema);
            ps.setString(2, caminho);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                try (InputStream in = rs.getBinaryStream(1)) {
                    // A NULL BINARIO leaves the output empty, as does a missing row.
                    if (in != null) {
                        in.transferTo(saida);
                    }
                }
            }
        }
    }
}
