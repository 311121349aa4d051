package eddydata.usuario.v2;

import componente.EddyConnection;

import java.sql.SQLException;

import javax.swing.JComponent;

/**
 * Dados de um sistema sobre o usuário, editados no cadastro do usuário (DlgUsuario) num painel
 * próprio e gravados na mesma transação que o usuário.
 */
public interface InterfaceDadosExtra {

    /** O painel mostrado no cadastro do usuário. */
    JComponent getPainel();

    /** Mostra os dados do usuário dado; id_usuario null para um usuário novo. */
    void carregar(EddyConnection c, Integer id_usuario) throws SQLException;

    /**
     * Runs inside the user's transaction and before its commit. id_usuario is the row's key, which
     * is already set for a new user too.
     */
    void salvar(EddyConnection c, int id_usuario) throws SQLException;
}
