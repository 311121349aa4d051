/*
 * Lists the SIOPE expense codes of the current órgão and exercício in a searchable grid, and opens
 * the DespesaSiopeCad form to include or edit one. The base class builds the grid from the
 * template methods below: getGridSql and condicoesSqlGrid form the query, the filter and order
 * arrays match the visible columns index by index, and getChavePrimaria names the three key
 * columns. Inclusion and the delete label depend on the login in Global.Usuario. The deletion
 * hooks ask for a warning confirmation (remover), list dependent desdobramentos and can abort by
 * throwing (antesRemover), and clear the link in CONTABIL_DESPESA (aposRemover).
 */
package contabil.siope;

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

public class DespesaSiope extends ModeloAbstratoBusca {

   /**
    * Optional listener run by aoFechar; a null value is allowed and skipped.
    */
   private Callback callback;
    private Acesso acesso;

    public DespesaSiope(final Acesso acesso, Callback callback) {
        super(acesso, "Despesas Siope");

       this.acesso = acesso;
       this.callback = callback;


        // Adiciona o submenu
        DespesaSiopemnu mnu = new DespesaSiopemnu(acesso, new DespesaSiopemnu.Callback() {

            // Tells the submenu which record is selected by parsing the second key element as an
            // int, or returns -1 when nothing is selected; a non-numeric value would make parseInt
            // throw NumberFormatException.
            public int acao() {
                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[1]);
                }
                return -1;
            }
        }, Global.Orgao.id, Global.exercicio);
        addSubmenu(mnu);


        // Aplica a máscara ao código da despesa na grid
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {

            public Object filter(EddyTableModel eddyTableModel, Object valor, int linha, int coluna) {
                // Only column 0, the expense code, is masked into dotted groups, and the cast
                // assumes it holds a String; every other column passes through unchanged.
                if ( coluna == 0 ){
                    String despesa = (String)valor;
                    return Util.mascarar("##.##.##.##.##", despesa);
               } else
                return valor;
            }
        });

        // Runs after the mask filter is registered, so the first load already uses it.
        preencherGrid();
         // Habilitar exclusão somente para supervisor
        if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR") && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            // Only the SUPERVISOR and EDDYDATA logins, compared case-insensitively, keep the
            // delete label visible.
            super.lblExcluir.setVisible(false);
        }
    }

    // S E L E C T   / U P D A T E
    protected String condicoesSqlGrid() {
        // The órgão id is quoted as text, while the exercício is concatenated as a bare number.
        return " ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " +Util.quotarStr(Global.Orgao.id);
    }

    @Override
    protected void inserir() {
        // Same login rule as the delete label: other users get an alert and no form is opened.
        if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR") && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA") ) {
            Util.mensagemAlerta("Usuário sem permissão para inclusão de dados. Verifique com administrador do sistema.");
            return;
        }
        // Passing null instead of a selected key is what separates inclusion from alterar.
        final DespesaSiopeCad cad = new DespesaSiopeCad(acesso, null);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // When the form finishes, it is taken off the panel, the grid and default menu
                // come back, and the grid reloads to show the change.
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        // Null when no row is selected.
        String[] chave = getChaveSelecao();
        if ( chave == null ) {
            Util.mensagemAlerta("Selecione um item!");
        } else {
            final DespesaSiopeCad cad = new DespesaSiopeCad(acesso, chave);
            cad.setCallback(new Callback() {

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


    protected String getTabela() {
        return "CONTABIL_DESPESA_SIOPE";
    }


    // Colunas que serão exibidas na grid
    // T E M P L A T E   M E T H O D S
    protected String[] getGridColunas() {
        return new String[]{"Cód. Despesa", "Nome"};
    }


    // SQL para Select da grid
    protected String getGridSql() {
        // ID_ORGAO and ID_EXERCICIO are selected besides the two shown columns; they complete the
        // key named in getChavePrimaria.
        return "SELECT ID_DESPESA_SIOPE, NOME, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_DESPESA_SIOPE ";
    }

    // Colunas extras
    protected String[] getGridColunasExtras() {
        return null;
    }

    // Tamanho das colunas exibidas na grid
    protected int[] getGridColunasTamanho() {
        // Widths follow the order of getGridColunas.
        return new int[]{100, 200};
    }

    // Titulo das colunas do filtro
    protected String[] getFiltrarNomes() {
        return new String[]{"Cód. Despesa", "Nome"};
    }

    // Nome dos campos do filtro
    protected String[] getFiltrarCampos() {
        return new String[]{ "ID_DESPESA_SIOPE","NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Both filter fields, the code included, are compared as text.
        return new int[]{ Types.VARCHAR, Types.VARCHAR};
    }

    // Titulo das colunas da opcao de ordenar
    protected String[] getOrdenarNomes() {
        // Ordering reuses the filter names and fields, so the two lists must stay aligned.
        return getFiltrarNomes();
    }

    // Nome dos campos da opcao de ordenar
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    // Nome dos campos da chave primária
    protected String[] getChavePrimaria() {
        return new String[]{"ID_DESPESA_SIOPE", "ID_ORGAO", "ID_EXERCICIO"};
    }
    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

     @Override
    protected void antesRemover(String[] chave) {
        String referencias = "";
        // Finds the CONTABIL_DESPESA rows linked to the selected code in the current exercício and
        // órgão; chave[0] is inserted without quotes.
        String sql = "select cd.id_despesa, ltrim(cd.nome) as nome \n" + 
                    "from CONTABIL_DESPESA_SIOPE cds \n" +
                    "left join contabil_despesa cd on cd.ID_DESPESA_SIOPE=cds.ID_DESPESA_SIOPE\n" +
                    "where cds.ID_EXERCICIO = " + Global.exercicio + " \n" +
                    "and cds.ID_ORGAO = " + "'" + Global.Orgao.id + "'" + "\n" +
                    "and cds.ID_DESPESA_SIOPE = " + chave[0] + "\n" +
                    "ORDER by cd.id_despesa";
        try {
            int cont = 0;
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                if (cont == 0) {
                    referencias = "DESPESA SIOPE está sendo usada nos seguintes desdobramentos: \n";
                }
                // With cont running from 0 to 15, at most 16 rows go into the message; later rows
                // are counted but not listed.
                if (cont <= 15) {
                    referencias += rs.getString(1) + " - " + rs.getString(2) + "\n";
                }
                cont++;
            }
        } catch (SQLException ex) {
            // SQL errors are only logged, and the check goes on with whatever text was collected
            // before the error.
            Logger.getLogger(DespesaSiope.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (!referencias.equals("")) {
            String[] opcoes = new String[]{"Sim", "Não"};
            int opcao = JOptionPane.showOptionDialog(this, "Deseja confirmar a exclusão do item selecionado ? ATENÇÃO! \n" + referencias, "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            // Index 1 is "Não"; closing the dialog returns -1 and does not abort. Throwing is the
            // only way this hook stops the removal.
            if (opcao == 1) {
                throw new RuntimeException("Usuário cancelou a operação de exclusão...");
            }
        }
    }


    @Override
    protected void aposRemover(String[] chave) {
        String codDespesa = chave[0];
        // Sets ID_DESPESA_SIOPE to null on every expense of the current exercício that pointed to
        // the deleted code; a failure throws with the last database message.
        String sql = "UPDATE CONTABIL_DESPESA SET ID_DESPESA_SIOPE = null WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_DESPESA_SIOPE = " + codDespesa;
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover sub-elemento!\n" + acesso.getUltimaMensagem());
        }
    }

    @Override
    protected boolean remover(String[] chave) {
        if (Util.confirmado("A exclusão de uma despesa SIOPE pode causar falha na exportação SIOPE. Deseja continuar?")) {
            return true;
        } else {
            return false;
        }
    }
}
