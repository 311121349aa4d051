/*
 * Maintains the menus that group custom queries on top of TabelaAuxiliar, with one field, Nome,
 * and a grid of name and code. gravar validates and stores a row, and after a removal aposRemover
 * detaches the queries that point to a menu that no longer exists.
 */
package contabil.consultapersonalizada;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;

import contabil.Global;
import contabil.TabelaAuxiliar;

import java.sql.SQLException;

/**
 * The menus (CONSULTA_MENU) under which the custom queries are grouped in the main window's menu
 * of custom queries.
 */
public class ConsultaMenu extends TabelaAuxiliar {

    public ConsultaMenu(Acesso acesso, Callback callback, String id_aplicativo) {
        super(acesso, callback, Global.exercicio, "Menu Consulta");
        preencherGrid();
    }

    @Override
    protected String[] getCampos() {
        return new String[]{"Nome"};
    }

    @Override
    protected void gravar(EddyConnection c, String[] valores) throws SQLException {
        // An empty name aborts the save with an exception before any SQL runs.
        if (valores[0].isEmpty()) {
            throw new IllegalArgumentException("Digite o nome do menu!");
        }
        // Editing keeps the key of the row being edited; a new menu gets MAX+1, so an empty table
        // yields 1 and one whose highest id is 7 yields 8.
        Integer id = chaveEdicao != null ? Integer.valueOf(chaveEdicao[0])
                : inteiro(c, "SELECT COALESCE(MAX(ID_CONSULTA_MENU), 0) + 1 FROM CONSULTA_MENU");
        inserir(c, "INSERT INTO CONSULTA_MENU (ID_CONSULTA_MENU, NOME) VALUES (?, ?)", id, valores[0]);
    }

    /** Queries left under a menu that goes are shown outside any menu. */
    @Override
    protected void aposRemover(String[] chave) {
        // Clears the menu of every query whose menu no longer exists, not only those of the
        // removed one.
        acesso.executarSQL("UPDATE CONSULTA_PERSONALIZADA SET ID_CONSULTA_MENU = NULL WHERE ID_CONSULTA_MENU NOT IN (SELECT ID_CONSULTA_MENU FROM CONSULTA_MENU)");
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected String getTabela() {
        return "CONSULTA_MENU";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Nome", "Código"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT NOME, ID_CONSULTA_MENU FROM CONSULTA_MENU";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{400, 80};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Nome"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"NOME"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_CONSULTA_MENU"};
    }
}
