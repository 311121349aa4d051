/*
 * Lists the current organ's movements on non-cash accounts (CAIXA 'N') for the active exercise and
 * competence month. Two fixed logins can open MovimentoBancarioCad from it to add or edit a
 * movement. The search base class builds the grid from the get... overrides, which pair column
 * names, SQL fields, filter types and widths by index. The CalcularGrid hook then rewrites the
 * kind column after loading. condicoesSqlGrid feeds both the grid and the Imprimir report, so both
 * cover the same month. Editing swaps the grid for the editor panel, and the editor's callback
 * restores the grid and menu and reloads.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import relatorio.tesouraria.RptMovimentoBancario;

@SuppressWarnings("serial")
public class MovimentoBancario extends ModeloAbstratoBusca {

    /**
     * Owner's hook, run by aoFechar when the screen closes; it may be null.
     */
    private Callback callback;
    /**
     * Kept so the editor and the report are built with the same access as this screen.
     */
    private Acesso acesso;

    public MovimentoBancario(Acesso acesso, Callback callback) {
        super(acesso, "Movimento Bancário");
        super.lblIncluir.setVisible(false);
        super.setExibirItensParcialmente(true);
        this.acesso = acesso;
        this.callback = callback;
        super.pnlMenuPrincipal.setVisible(false);
        // Column 2 holds M.ESPECIE: 'D' becomes DEPÓSITO and every other code, for example 'R',
        // becomes RETIRADA. Each changed cell is fired so the table repaints it.
        setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel eddyModel, List chaves) {
                eddyModel.fireTableDataChanged();
                for (int i = 0; i < eddyModel.getRowCount(); i++) {
                    if (eddyModel.getValueAt(i, 2).toString().equals("D")) {
                        eddyModel.setValueAt("DEPÓSITO", i, 2);
                    } else {
                        eddyModel.setValueAt("RETIRADA", i, 2);
                    }
                    eddyModel.fireTableCellUpdated(i, 2);
                }
            }
        });
        // Imprimir prints the month's rows of the grid.
        EddyLinkLabel lblImprimir = new EddyLinkLabel();
        lblImprimir.setText("Imprimir");
        lblImprimir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                imprimir();
            }
        });
        // One-column panel capped at its preferred size so the Imprimir link does not stretch in
        // the submenu.
        JPanel mnu = new JPanel(new GridLayout(0, 1));
        mnu.add(lblImprimir);
        mnu.setMaximumSize(mnu.getPreferredSize());
        addSubmenu(mnu);
        // Loads the grid last, after the hook and the submenu are set.
        preencherGrid();
    }

    /** The grid's movements of the month as RptMovimentoBancario reads them: date, account, deposit, withdrawal, key, account id, document. */
    private void imprimir() {
        // Each row's VALOR lands in one of two value columns. ESPECIE 'D' fills the deposit column
        // and 'R' the withdrawal column, leaving the other NULL; any other code leaves both NULL.
        // The WHERE comes from condicoesSqlGrid, and rows are ordered by date, then register id.
        String sql = "SELECT M.DATA, C.NOME||' '||C.NUMERO, CASE WHEN M.ESPECIE = 'D' THEN M.VALOR END, CASE WHEN M.ESPECIE = 'R' THEN M.VALOR END,"
                + " M.ID_REGBANCO, C.ID_CONTA, M.DOCUMENTO\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                + "WHERE " + condicoesSqlGrid() + "\nORDER BY M.DATA, M.ID_REGBANCO";
        // The title is the competence month's name followed by ' DE ' and the exercise number.
        new RptMovimentoBancario(acesso, true, sql, "MOVIMENTO BANCÁRIO", Util.getNomeMes(Global.Competencia.mes) + " DE " + Global.exercicio).exibirRelatorio();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The organ id is quoted, while the exercise and month go in as bare numbers. For example,
        // month 3 yields EXTRACT(MONTH FROM M.DATA) = 3.
        String sql = "C.CAIXA = 'N'" + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND M.ID_EXERCICIO = " + Global.exercicio + " AND EXTRACT(MONTH FROM M.DATA) = " + Global.Competencia.mes;
        return sql;
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        // Only the SUPERVISOR login and one other fixed login may edit; anyone else only gets an
        // alert.
        if (Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("EDDYDATA")) {
            // Captured because inside the anonymous Callback, this would refer to the callback.
            final MovimentoBancario self = this;
            // A null key opens the editor for a new record.
            final MovimentoBancarioCad cad = new MovimentoBancarioCad(acesso, null);
            // When the editor finishes, it is detached and the grid, menu and data come back, so a
            // saved change shows at once.
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    self.preencherGrid();
                }
            });
            exibirMenuPadrao(true);
            // The grid is hidden before the editor is added so the editor takes its place on
            // screen.
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        } else {
            Util.mensagemAlerta("Você não tem autorização para acessar esse módulo.\n"
                    + "Entre em contato com o administrador do sistema.");
        }
    }

    @Override
    protected void alterar() {
        if (Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("EDDYDATA")) {
            // Key of the selected row, with ID_REGBANCO as given by getChavePrimaria; null leads
            // to the warning below.
            final String[] chave = getChaveSelecao();
            if (chave == null) {
                JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }
            final MovimentoBancario self = this;
            final MovimentoBancarioCad cad = new MovimentoBancarioCad(acesso, chave);
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    self.preencherGrid();
                }
            });
            exibirMenuPadrao(true);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        } else {
            Util.mensagemAlerta("Você não tem autorização para acessar esse módulo.\n"
                    + "Entre em contato com o administrador do sistema.");
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_MOVIMENTO_BANCO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Data", "Conta Bancária", "Espécie", "Valor", "Id."};
    }

    @Override
    protected String getGridSql() {
        // Selects seven columns for five grid columns, with ID_EXERCICIO and ID_ORGAO after the
        // visible ones. There is no WHERE here; the month conditions come from condicoesSqlGrid.
        return "SELECT M.DATA, C.ID_CONTA||' - '||C.NOME||' '||C.NUMERO, M.ESPECIE, M.VALOR, M.ID_REGBANCO, M.ID_EXERCICIO, M.ID_ORGAO\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per entry of getGridColunas, in the same order.
        return new int[]{100, 550, 150, 120, 60};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Matched by index to getFiltrarNomes and getFiltrarTipo. The account filter compares
        // C.ID_CONTA as an integer, not the shown id-name-number text.
        return new String[]{"M.DATA", "C.ID_CONTA", "M.ESPECIE", "M.VALOR", "M.ID_REGBANCO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.DATE, Types.INTEGER, Types.VARCHAR, Types.NUMERIC, Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // The Data entry sorts by register id first, newest first, then by date descending.
        return new String[]{"M.ID_REGBANCO DESC, M.DATA DESC", "C.ID_CONTA", "M.ESPECIE", "M.VALOR", "M.ID_REGBANCO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_REGBANCO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // With a null callback nothing is notified.
        if (callback != null) {
            callback.acao();
        }
    }
}
