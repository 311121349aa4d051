/*
 * Lists the current organ's 'SER' (remainder) sub-commitments from exercises before the current
 * one, and swaps in a SubEmpenhoRestoCad form to insert or edit one. The base class
 * ModeloAbstratoBusca drives the grid from the overridden getters: getGridSql gives the select and
 * joins, condicoesSqlGrid the filter, and the filter and order arrays must stay equal in length
 * and in step. A SubEmpenhoRestoMnu side menu reads the selected ID_REGEMPENHO through an
 * anonymous callback. Deletion is refused, and the owner's callback fires when the screen closes.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.Container;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

public class SubEmpenhoResto extends ModeloAbstratoBusca {

    /**
     * Owner hook run by aoFechar; it may be null.
     */
    private Callback callback;
    private Acesso acesso;
    private final SubEmpenhoRestoMnu menu;
    private Container containerMenu;

    public SubEmpenhoResto(Acesso acesso, Callback callback, FrmPrincipal principal) {
        super(acesso, "SUB-EMPENHO DE RESTOS A PAGAR");
        this.acesso = acesso;
        this.callback = callback;
        // The menu's callback parses the first key column, ID_REGEMPENHO per getChavePrimaria, as
        // an int, or returns -1 when no row is selected.
        menu = new SubEmpenhoRestoMnu(acesso, new SubEmpenhoRestoMnu.Callback() {
            @Override
            public int acao () {
                String[] c = SubEmpenhoResto.this.getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
                }
                return -1;
            }
        }, this, principal);
        super.addSubmenu(menu);
        super.setExibirItensParcialmente(true);
        // Loads the grid only after the submenu and the partial-display setting are in place, so
        // the first load uses them.
        preencherGrid();
    }

    /**
     * With a null container the menu stays detached; otherwise it is added and made visible.
     */
    public void setMenuContainer(Container container) {
        containerMenu = container;
        if (container != null) {
            containerMenu.add(menu);
            menu.setVisible(true);
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        // Global.exercicio is appended without quotes as a number. With a current exercise of N,
        // rows from N-1 and earlier are listed, and rows from N are not.
        return "E.TIPO_DESPESA = 'SER' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO "
                + "< " + Global.exercicio;
    }

    @Override
    protected void inserir() {
        // A null key makes the form start a new record.
        final SubEmpenhoRestoCad cad = new SubEmpenhoRestoCad(acesso, null);
        // When the form finishes, it is removed, the grid and default menu come back, and the grid
        // reloads so the new row shows.
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                SubEmpenhoResto.this.remove(cad);
                SubEmpenhoResto.this.exibirGrid(true);
                SubEmpenhoResto.this.exibirMenuPadrao(true);
                SubEmpenhoResto.this.preencherGrid();
            }
        });
        cad.setMenuContainer(getMenu());
        // The default menu and grid are hidden before the form is added, so only the form is shown
        // in their place.
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            // Passes the selected key so the form edits that record, with the same return callback
            // as in inserir.
            final SubEmpenhoRestoCad cad = new SubEmpenhoRestoCad(acesso, chave);
            cad.setCallback(new Callback() {

                @Override
                public void acao() {
                    SubEmpenhoResto.this.remove(cad);
                    SubEmpenhoResto.this.exibirGrid(true);
                    SubEmpenhoResto.this.exibirMenuPadrao(true);
                    SubEmpenhoResto.this.preencherGrid();
                }
            });
            cad.setMenuContainer(getMenu());                
            // The liquidation check runs while the grid selection still exists, before the grid is
            // hidden.
            cad.setLiquidado(isLiquidado());
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    /**
     * Counts liquidations linked to the selected ID_REGEMPENHO; any count other than zero means
     * liquidated. It reads the selection without a null check, so it is called only after alterar
     * has checked it.
     */
    private boolean isLiquidado() {
        String[] chave = getChaveSelecao();
        String sql = "SELECT COUNT(ID_LIQUIDACAO) AS QTDE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + chave[0];
        List v = acesso.getMatrizPura(sql);
        return Util.extrairInteiro(((Object[]) v.get(0))[0]) != 0;
    }
    
    private boolean isAnulado (String [] chave) {
        String sql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'SER'\n"
                + "WHERE E.ID_REGEMPENHO = " + chave[0]
                + " AND A.TIPO_DESPESA = 'SRA'";
        boolean anulado = Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0;
        if (anulado) {
            JOptionPane.showMessageDialog(this, "Este sub-empenho possui anulação!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        return anulado;
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_EMPENHO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Emp.", "Sub", "Exercício", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Impresso", "Usuário"};
    }

    @Override
    protected String getGridSql() {
        // Selects twelve columns against eleven headers; the extra last column, E.ID_REGEMPENHO,
        // is the key named in getChavePrimaria. The LEFT JOINs keep commitments that have no
        // matching supplier, ficha or expense.
        return "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXERCICIO, E.ID_FICHA, D.NOME, FD.ID_APLICACAO, F.NOME, E.VALOR, case E.IMPRESSO when 'S' then 'SIM' else 'NÃO' end, E.OPERADOR, E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";
        
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per grid header, eleven in all, in header order.
        return new int[]{150, 120, 80, 90, 80, 100, 100, 550, 180, 120, 120};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Ten filter labels, matched by position to getFiltrarCampos and getFiltrarTipo.
        return new String[]{"Data", "Empenho N°", "Número", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Impresso", "Exercício"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"E.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.IMPRESSO", "E.ID_EXERCICIO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Each SQL type goes with the field at the same position, for example Types.DATE with
        // E.DATA and Types.NUMERIC with E.VALOR.
        return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting reuses the filter labels, so its field list below must follow the same order.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // This array has 10 entries, aligned one to one with the names from getOrdenarNomes.
        return new String[]{"E.DATA DESC", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.IMPRESSO", "E.ID_EXERCICIO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGEMPENHO"};
    }

    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    private boolean isPago() {
        String[] chave = getChaveSelecao();
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE L.ID_REGEMPENHO = " + chave[0];
        System.out.println(acesso.getMatrizPura(sql).get(0)[0]);
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]) != 0.00;
    }

    @Override
    protected void antesRemover(String[] chave) {

    }

    /**
     * Deletion always fails here: the user is told to cancel the record instead, and false is
     * returned to the base class.
     */
    @Override
    protected boolean remover(String[] chave) {
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    /**
     * Notifies the owner on close when a callback was given.
     */
    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
