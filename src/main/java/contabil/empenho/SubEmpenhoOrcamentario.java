/*
 * Lists budget sub-commitment records of type SEO for the current organ, fiscal year and
 * competence month in a searchable grid, using the abstract search model that combines getGridSql,
 * condicoesSqlGrid and the filter and order arrays below. Insert and edit hide the grid and
 * default menu, then add a SubEmpenhoOrcamentarioCad form to this panel. The form's callback
 * removes it, shows grid and menu again and reloads the rows. A submenu reads the selected key
 * through its own callback. Insert and edit stop when the month is closed, and deletion is always
 * refused.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;

public class SubEmpenhoOrcamentario extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    /**
     * When true, the insert and delete labels are hidden and the flag is passed on to every form
     * this class opens.
     */
    private boolean consulta;
    private SubEmpenhoOrcamentarioMnu menu;

    public SubEmpenhoOrcamentario(Acesso acesso, Callback callback, boolean consulta, FrmPrincipal principal) {
        super(acesso, "Sub-Empenho Orçamentário");
        this.acesso = acesso;
        this.callback = callback;
        this.consulta = consulta;

        super.setExibirItensParcialmente(true);

        // With preencher true the submenu only reloads the grid and gets -1. Otherwise it gets the
        // first key column of the selected row parsed as an int, or -1 when no row is selected.
        menu = new SubEmpenhoOrcamentarioMnu(acesso, new SubEmpenhoOrcamentarioMnu.Callback() {
            @Override
            public int acao(boolean preencher) {
                if (preencher) {
                    preencherGrid();
                    return -1;
                }

                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
                }

                return -1;
            }
        }, principal);

        super.addSubmenu(menu);

        Acesso a = acesso;
        if (consulta) {
            super.lblExcluir.setVisible(false);
            super.lblIncluir.setVisible(false);
        }

        // Loads the rows once the submenu is attached, so the grid is filled on opening.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Keeps only SEO rows of the current organ, exercise and month of E.DATA. For example,
        // with competence month 3 only rows dated in March remain. The organ id is quoted as a
        // string, and exercise and month are inserted as written.
        return "E.TIPO_DESPESA = 'SEO' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM E.DATA) = " + Global.Competencia.mes;
    }

    /**
     * Shows the warning itself, so callers only need to return when this gives true.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    @Override
    protected void inserir() {
        if (mesEncerrado()) {
            return;
        }
        // The anonymous Callback's own this is not the panel, so the panel is captured in self to
        // remove the form from it.
        final SubEmpenhoOrcamentario self = this;
        // A null key opens the form for a new record.
        final SubEmpenhoOrcamentarioCad cad = new SubEmpenhoOrcamentarioCad(acesso, null, consulta);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                self.remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        cad.setMenuContainer(this.getMenu());

        // The grid and default menu are hidden before the form is added. The form's callback
        // undoes these steps in reverse and reloads the grid.
        this.exibirMenuPadrao(false);
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        if (mesEncerrado()) {
            return;
        }
        // getChaveSelecao gives null when no row is selected. isLiquidado below relies on this
        // check having passed.
        String[] chave = this.getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        final SubEmpenhoOrcamentario self = this;
        final SubEmpenhoOrcamentarioCad cad = new SubEmpenhoOrcamentarioCad(acesso, chave, consulta);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                self.remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        cad.setMenuContainer(this.getMenu());
        // Tells the form whether the selected record already has a liquidated balance.
        cad.setLiquidado(this.isLiquidado());

        this.exibirMenuPadrao(false);
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    private boolean isLiquidado() {
        // Parses the first key column of the selection; a liquidated balance above zero counts as
        // liquidated.
        return Funcao.getSaldoLiquidado(acesso.getEddyConexao(), Integer.parseInt(getChaveSelecao()[0])) > 0;
    }

    private boolean isAnulado(String[] chave) {
        // Asks whether the SEO expense with this key has an annulment and warns the user before
        // returning true.
        boolean anulado = Funcao.possuiAnulacaoDespesa(acesso.getEddyConexao(), Integer.parseInt(chave[0]), "SEO");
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
        return new String[]{"Data", "Empenho", "N°", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Impressao", "OF"};
    }

    @Override
    protected String getGridSql() {
        // Selects the ten shown columns and then E.ID_REGEMPENHO, the column named by
        // getChavePrimaria. The left joins keep rows that have no supplier or fiche match.
        return "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, D.ID_DESPESA, FD.ID_APLICACAO, F.NOME, E.VALOR, case E.IMPRESSO when 'S' then 'SIM' else 'NÃO' end, E.ID_COMPRA, E.ID_REGEMPENHO "
                + "\nFROM CONTABIL_EMPENHO E"
                + "\n"
                + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + "\n"
                + "\nLEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\n"
                + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per entry of getGridColunas, in the same order.
        return new int[]{120, 130, 80, 95, 150, 100, 350, 150, 50, 50};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Names, fields and types are parallel arrays of nine entries with no Impressao entry.
        // Index 5, for example, pairs "Recurso" with FD.ID_RECURSO as VARCHAR.
        return new String[]{"Data", "Empenho", "N°", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "OF"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"E.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.ID_COMPRA"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Data sorts newest first, and Empenho sorts by ID_EMPENHO and then NUMERO.
        return new String[]{"E.DATA DESC", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "E.VALOR", "E.ID_COMPRA"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGEMPENHO"};
    }

    private boolean isPago() {
        String[] chave = this.getChaveSelecao();

        // Sums the payments joined to liquidations of the selected ID_REGEMPENHO. A sum other than
        // zero means the record is paid.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nWHERE L.ID_REGEMPENHO = " + chave[0];
        System.out.println(this.acesso.getMatrizPura(sql).get(0)[0]);

        if (Util.extrairDouble(this.acesso.getMatrizPura(sql).get(0)[0]) != 0D) {
            return true;
        }

        return false;
    }

    @Override
    protected void antesRemover(String[] chave) {
    }

    private boolean possuiTransfRecurso(String[] chave) {
        // Counts transfer items tied to this key. A count other than zero warns the user and gives
        // true.
        String sql = "select count(1) from CONTABIL_TRANSF_RECURSO_ITEM where ID_REGEMPENHO = '" + chave[0] + "'";
        if (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0) {
            Util.mensagemAlerta("Há itens cadastrados em Transferência de Recurso, remova-os antes!");
            return true;
        }
        return false;
    }

    private boolean possuiLiquidacao(String[] chave) {
        // Looks up liquidation by the parsed key and warns the user when it is found.
        boolean liquidado = Funcao.possuiLiquidacao(acesso.getEddyConexao(), Integer.parseInt(chave[0]));
        if (liquidado) {
            JOptionPane.showMessageDialog(this, "Este sub-empenho está liquidado!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        return liquidado;
    }

    @Override
    protected boolean remover(String[] chave) {
        // Exclusion is refused every time; the message tells the user to annul the record instead,
        // and false is returned.
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    @Override
    protected void aoFechar() {
        // A null callback is allowed; when one is given it is notified once the screen closes.
        if (callback != null) {
            callback.acao();
        }
    }
}
