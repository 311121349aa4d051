/*
 * Search screen over CONTABIL_DESPESA_SIOPS that lists only the rows of the current exercise and
 * organ, built by overriding the hooks of ModeloAbstratoBusca. Insert and edit swap the grid for a
 * DespesaSiopsCad form, and the form's callback swaps the grid back and reloads it. Only the
 * SUPERVISOR and EDDYDATA logins may insert or see the delete option. Deleting asks for
 * confirmation, warns when expense lines in CONTABIL_DESPESA point to the code, and afterwards
 * clears those links for the exercise.
 */
package contabil.siops;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class DespesaSiops extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when the screen closes; it may be null.
     */
    private Callback callback;
    private Acesso acesso;

    public DespesaSiops(Acesso acesso, Callback callback) {
        super(acesso, "Despesas Siops");
        this.acesso = acesso;
        this.callback = callback;
        // Shows column 0, the expense code, through the mask; values in the other columns pass
        // through unchanged.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyTableModel, Object valor, int linha, int coluna) {
                if (coluna == 0) {
                    String despesa = (String) valor;
                    return Util.mascarar("#.#.##.##.##.##", despesa);
                }
                return valor;
            }
        });
        // Loads the grid only after the filter is installed, so the first rows are already masked.
        preencherGrid();

        // Hides the delete option for every login except SUPERVISOR and EDDYDATA, compared without
        // regard to case.
        if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR") && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            super.lblExcluir.setVisible(false);
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        // The exercise goes into the SQL as a bare number and the organ id as a quoted string.
        return " ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    }

    @Override
    protected void inserir() {
        // Same login gate as the delete option in the constructor.
        if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR") && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            Util.mensagemAlerta("Usuário sem permissão para inclusão de dados. Verifique com administrador do sistema.");
        } else {
            final DespesaSiopsCad cad = new DespesaSiopsCad(acesso, null);
            // Removes the form, restores the grid and menu, and reloads the grid so the saved row
            // appears.
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();
                }
            });
            // The grid stays hidden while the form is shown.
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected void alterar() {
        // Null when no grid row is selected.
        final String chave[] = getChaveSelecao();

        if (chave == null) {
            Util.mensagemAlerta("Selecione um item!");
        } else {
            // Passing the selected key opens the form on that record; insert passes null instead.
            final DespesaSiopsCad cad = new DespesaSiopsCad(acesso, chave);
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();
                }
            });
            exibirMenuPadrao(true);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_DESPESA_SIOPS";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{
                    "Cód. Despesa", "Nome"
                };
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_DESPESA_SIOPS, NOME, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_DESPESA_SIOPS ";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths follow the order of getGridColunas.
        return new int[]{
                    100, 200
                };
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{
                    "Cód. Despesa", "Nome"
                };
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{
                    "ID_DESPESA_SIOPS", "NOME"
                };
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{
                    Types.VARCHAR, Types.VARCHAR
                };
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Reuses the filter arrays, so the order lists stay aligned with the filter lists.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // chave[0] is the expense code, and antesRemover and aposRemover read it at that index.
        return new String[]{
                    "ID_DESPESA_SIOPS", "ID_ORGAO", "ID_EXERCICIO"
                };
    }

    @Override
    protected void aposRemover(String chave[]) {
        // Unlinks every CONTABIL_DESPESA row of the current exercise that uses this code. A failed
        // update throws, which stops the delete flow with the database message.
        String codDespesa = chave[0];
        String sql = "UPDATE CONTABIL_DESPESA SET ID_DESPESA_SIOPS = null WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_DESPESA_SIOPS = " + codDespesa;
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover sub-elemento!\n" + acesso.getUltimaMensagem());
        }
    }

    @Override
    protected boolean remover(String chave[]) {
        // Returns true only when the user confirms.
        if (Util.confirmado("A exclusão de uma despesa SIOPS pode causar falha na exportação SIOPS. Deseja continuar?")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void aoFechar() {
        // Notifies the opener only if a callback was given.
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chave) {
        // Collects the expense lines joined to this code and asks again before deleting; throwing
        // the exception cancels the delete.
        String referencias = "";

        String sql = "select cd.id_despesa, ltrim(cd.nome) as nome \n"
                + "from CONTABIL_DESPESA_SIOPS cds \n"
                + "left join contabil_despesa cd on cd.ID_DESPESA_SIOPS=cds.ID_DESPESA_SIOPS\n"
                + "where cds.ID_EXERCICIO = " + Global.exercicio + " \n"
                + "and cds.ID_ORGAO = '" + Global.Orgao.id + "'\n"
                + "and cds.ID_DESPESA_SIOPS = " + chave[0] + "\n"
                + "ORDER by cd.id_despesa";

        try {
            int cont = 0;
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            // The header is added with the first row, so any returned row makes the message
            // non-empty.
            while (rs.next()) {
                if (cont == 0) {
                    referencias = "DESPESA SIOPS está sendo usada nos seguintes desdobramentos: \n";
                }
                // With cont running from 0 to 15, at most 16 lines are listed; cont keeps counting
                // past that.
                if (cont <= 15) {
                    referencias += rs.getString(1) + " - " + rs.getString(2) + "\n";
                }
                cont++;
            }
        } catch (SQLException ex) {
            // A query error is only logged, leaving the message empty, so no warning is shown.
            Logger.getLogger(DespesaSiops.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        if (!referencias.equals("")){
            String[] opcoes = new String[]{"Sim", "Não"};
            int res = JOptionPane.showOptionDialog(
                    this,
                    "Deseja confirmar a exclusão do item selecionado ? ATENÇÃO! \n" + referencias,
                    "Confirmação",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    opcoes[0]);
            
            // Index 1 is "Não". Closing the dialog returns -1, so the delete goes on.
            if (res == 1) {
                throw new RuntimeException("Usuário cancelou a operação de exclusão...");
            }
        }
        
    }

}
