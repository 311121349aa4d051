/*
 * Lists the organ's cheques for the exercise year from CONTABIL_CHEQUE. The variosPorEmpenho flag,
 * set from the ChequeMnu side menu, chooses between cheques marked for several per empenho and all
 * others. Inserting or altering hides the grid and menu and shows either ChequesPorEmpenhoCad or
 * ChequeCad, depending on the flag at that moment. The form's callback removes the form and
 * restores and reloads the grid. remover refuses cheques already registered. aoFechar runs the
 * callback given at construction.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Payments by cheque of the organ: the cheques of the empenhos, one form per cheque, or, with the
 * option of several cheques per empenho chosen in the side menu, the groups of cheques of an
 * empenho, edited together.
 */
public class Cheque extends ModeloAbstratoBusca {

    private final Acesso acesso;
    private final Callback callback;
    /**
     * The flag starts false, so the first fill lists single cheques. The setter does not refresh
     * the grid by itself.
     */
    private boolean variosPorEmpenho;

    public Cheque(Acesso acesso, Callback callback) {
        super(acesso, "Pagamentos por cheque");
        this.acesso = acesso;
        this.callback = callback;
        setExibirItensParcialmente(true);
        // The submenu is added before preencherGrid, so the grid is filled after the menu exists.
        addSubmenu(new ChequeMnu(acesso, this));
        preencherGrid();
    }

    /** Lists (and includes) the cheques of several per empenho instead of the single ones. */
    public void setExibirVariosPorEmpenho(boolean variosPorEmpenho) {
        this.variosPorEmpenho = variosPorEmpenho;
    }

    @Override
    protected String condicoesSqlGrid() {
        // The year is taken from C.DATA and compared with the exercise. With the flag off, rows
        // whose VARIOS_POR_EMPENHO is null, 'N' or anything other than 'S' are listed. With the
        // flag on, only 'S' rows are listed, so each cheque appears in exactly one mode.
        return "C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND EXTRACT(YEAR FROM C.DATA) = " + Global.exercicio
                + (variosPorEmpenho ? " AND C.VARIOS_POR_EMPENHO = 'S'" : " AND (C.VARIOS_POR_EMPENHO IS NULL OR C.VARIOS_POR_EMPENHO <> 'S')");
    }

    @Override
    protected void inserir() {
        // A null key opens an empty form for a new cheque.
        exibirCadastro(null);
    }

    @Override
    protected void alterar() {
        // A null key means no row is selected.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        exibirCadastro(chave);
    }

    /** The form of the cheque (or of the group of cheques) in the place of the grid. */
    private void exibirCadastro(String[] chave) {
        final JPanel cad;
        // Shared return path: it shows the grid and default menu again and reloads the grid so
        // changes made in the form appear.
        Callback voltar = new Callback() {
            public void acao() {
                exibirGrid(true);
                exibirMenuPadrao(true);
                atualizarGrid();
            }
        };
        if (variosPorEmpenho) {
            ChequesPorEmpenhoCad c = new ChequesPorEmpenhoCad(acesso, chave);
            // Removes this form panel from the container before returning to the grid.
            c.setCallback(() -> {
                remove(c);
                voltar.acao();
            });
            cad = c;
        } else {
            ChequeCad c = new ChequeCad(acesso, chave);
            c.setCallback(() -> {
                remove(c);
                voltar.acao();
            });
            cad = c;
        }
        // The grid and menu are hidden before the form is added in their place.
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_CHEQUE";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Cheque", "Tipo", "Empenho", "Sub", "Fornecedor", "Valor", "Retenção", "Conta", "Impresso"};
    }

    @Override
    protected String getGridSql() {
        // LEFT JOINs keep cheques that have no empenho, supplier or account. The name shown is the
        // cheque's own NOME, or the supplier's when that is null. Eleven items are selected
        // against ten columns; the last one, C.ID_CHEQUE, is the key named in getChavePrimaria.
        return "SELECT C.DATA, C.NUMERO, E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO, coalesce(C.NOME, F.NOME), C.VALOR, C.VL_RETENCAO,\n"
                + "CO.NUMERO || ' ' || CO.NOME, case C.IMPRESSO when 'S' then 'SIM' else 'NÃO' end, C.ID_CHEQUE\n"
                + "FROM CONTABIL_CHEQUE C\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONTA CO ON CO.ID_CONTA = C.ID_CONTA AND CO.ID_ORGAO = C.ID_ORGAO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // The widths are in the same order as the ten names in getGridColunas.
        return new int[]{80, 80, 50, 70, 40, 280, 100, 100, 200, 60};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // This array runs parallel to getFiltrarCampos and getFiltrarTipo: entry i of each
        // describes one filter.
        return new String[]{"Cheque", "Empenho", "Fornecedor", "Data"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        // The supplier filter uses the same coalesce expression as the grid, so it matches the
        // name the grid shows.
        return new String[]{"C.NUMERO", "E.ID_EMPENHO", "coalesce(C.NOME, F.NOME)", "C.DATA"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{java.sql.Types.VARCHAR, java.sql.Types.INTEGER, java.sql.Types.VARCHAR, java.sql.Types.DATE};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Data", "Cheque", "Empenho", "Fornecedor"};
    }

    @Override
    protected String[] getOrdenarCampos() {
        // "Data" sorts newest first, and ID_CHEQUE descending breaks ties within the same date.
        return new String[]{"C.DATA DESC, C.ID_CHEQUE DESC", "C.NUMERO", "E.ID_EMPENHO, E.NUMERO", "coalesce(C.NOME, F.NOME)"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_CHEQUE"};
    }

    /** A registered cheque (its payment already made) stays. */
    @Override
    protected boolean remover(String[] chave) {
        // Answers false when REGISTRADO is 'S' or when the lookup fails. It answers true when the
        // row is missing or REGISTRADO holds any other value. Closing the statement also closes
        // its result set.
        try (PreparedStatement ps = acesso.prepareStatement("SELECT REGISTRADO FROM CONTABIL_CHEQUE WHERE ID_CHEQUE = ?")) {
            ps.setInt(1, Util.extrairInteiro(chave[0]));
            ResultSet rs = ps.executeQuery();
            if (rs.next() && "S".equals(rs.getString(1))) {
                Util.mensagemAlerta("O cheque já foi registrado e não pode ser excluído!");
                return false;
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao verificar o cheque.", ex);
            return false;
        }
        return true;
    }

    @Override
    protected void aoFechar() {
        // The callback is optional; it is skipped when null.
        if (callback != null) {
            callback.acao();
        }
    }
}
