/*
 * Lists the current órgão's CONTABIL_EMPENHO rows of type 'SEE' for the current exercício and
 * competence month, joined to their extra fichas. Insert and edit hide the grid and the standard
 * menu and show a SubEmpenhoExtraCad form in their place. The form's callback restores the grid
 * and menu and reloads the list. Deleting is always refused with a message, and closing the screen
 * notifies the callback given to the constructor.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.Container;
import java.sql.Types;

import javax.swing.JOptionPane;

public class SubEmpenhoExtra extends ModeloAbstratoBusca {

    private final Callback callback;
    private final Acesso acesso;
    private final SubEmpenhoExtraMnu menu;
    private Container containerMenu;
    
    /**
     * Builds the submenu and loads the grid at once, so the Global órgão, exercício and competence
     * must already be set.
     */
    public SubEmpenhoExtra(Acesso acesso, Callback callback) {
        super(acesso, "SUB-EMPENHO EXTRA ORÇAMENTARIA");
        this.acesso = acesso;
        this.callback = callback;
        super.setExibirItensParcialmente(true);
        menu = new SubEmpenhoExtraMnu(acesso, this);
        super.addSubmenu(menu);
        preencherGrid();
    }

    /**
     * A null container is only stored; a non-null one receives the submenu and makes it visible.
     */
    public void setMenuContainer(Container container) {
        this.containerMenu = container;
        if (this.containerMenu != null) {
            containerMenu.add(menu);
            menu.setVisible(true);
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        // Limits the grid to the competence month using EXTRACT(MONTH FROM E.DATA), so rows from
        // other months are not listed.
        return "E.TIPO_DESPESA = 'SEE' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM E.DATA) = " + Global.Competencia.mes + " ";
    }
    
    @Override
    protected void inserir() {
        // A null key opens the form for a new record.
        final SubEmpenhoExtraCad cad = new SubEmpenhoExtraCad(acesso, null);
        cad.setCallback(new Callback() {
            public void acao() {
                // Removes the form, restores the grid and standard menu, and reloads the list so
                // the saved row appears.
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        cad.setMenuContainer(getMenu());
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        // getChaveSelecao returns null when no row is selected, and then only a warning is shown.
        String[] chave = getChaveSelecao();
        if (chave == null) JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        else {
            final SubEmpenhoExtraCad cad = new SubEmpenhoExtraCad(acesso, chave);
            cad.setCallback(new Callback() {
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();
                }
            });

            cad.setMenuContainer(getMenu());
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }
    
    private boolean isAnulado(String[] chave) {
        String sql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n"
                  + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'SEE'\n"
                  + "WHERE E.ID_REGEMPENHO = " + chave[0] + " AND A.TIPO_DESPESA = 'SEA'";
        boolean anulado = Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0;
        if (anulado) JOptionPane.showMessageDialog(this, "Este parcelamento possui anulação!", "Atenção", JOptionPane.WARNING_MESSAGE);
        return anulado;
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_EMPENHO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Despesa N°", "Parcela", "Ficha", "Fornecedor", "Valor", "Impresso"};
    }

    @Override
    protected String getGridSql() {
        // Selects eight columns for the seven headings; the eighth, ID_REGEMPENHO, is the key
        // named in getChavePrimaria. The INNER join on the extra ficha of type 'E' leaves out any
        // commitment without one.
        return "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, F.NOME, E.VALOR, case E.IMPRESSO when 'S' then 'SIM' else 'NÃO' end, E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FD ON FD.ID_EXTRA = E.ID_EXTRA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.TIPO_FICHA = 'E' \n";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // The widths line up, one for one, with the seven headings.
        return new int[]{120, 150, 100, 60, 500, 100, 50};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // These fields and the types in getFiltrarTipo are parallel to the headings, so a change
        // to one array must be made in all three.
        return new String[]{"E.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_EXTRA", "F.NOME", "E.VALOR", "E.IMPRESSO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Sorting by "Data" is descending, and sorting by "Despesa N°" orders by ID_EMPENHO and
        // then NUMERO.
        return new String[]{"E.DATA DESC", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_EXTRA", "F.NOME", "E.VALOR", "E.IMPRESSO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGEMPENHO"};
    }
    
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) { JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE); return true; }
        return false;
    }
    
    private boolean isPago() {
        String[] chave = getChaveSelecao();
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                   + "WHERE P.ID_REGEMPENHO = " + chave[0];
        System.out.println(acesso.getMatrizPura(sql).get(0)[0]);
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]) != 0d;
    }

    @Override
    protected void antesRemover(String[] chave) { }
    
    @Override
    protected boolean remover(String[] chave) {
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }
    
    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

}
