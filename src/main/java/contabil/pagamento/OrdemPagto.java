/*
 * Lists the payment orders of the current órgão, exercício and competência month in a searchable
 * grid and opens OrdemPagtoCad in place of the grid to create or edit one. The constructor wires a
 * submenu, a filter that turns the "S"/other flags in columns 4 to 6 into booleans, and a pass
 * that paints red each row whose order has a transfer; it then loads the grid. Editing checks the
 * bank-export flags, the user's login and profile, the baixado state and the closed month before
 * deciding how the form is restricted. Removal is always refused, and closing hands control back
 * through the stored callback.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

public class OrdemPagto extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    /**
     * Shows the warning itself and returns true when the current month is closed for accounting,
     * so callers only need to stop.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the profile row exists and its NOME is exactly "TESOUREIRO"; a
     * missing profile yields false.
     */
    private boolean getPerfil(int id) {
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
                + "WHERE ID_PERFIL = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1).equals("TESOUREIRO");
        }
        return false;
    }

    public OrdemPagto(Acesso acesso, final Callback callback) {
        super(acesso, "ORDENS DE PAGAMENTO");
        super.setExibirItensParcialmente(true);
        this.acesso = acesso;
        this.callback = callback;

        //----------------- Submenu Ordem Pagamento-------------------------
        addSubmenu(new OrdemPagtoMnu(acesso, new OrdemPagtoMnu.Callback() {
            // Gives the submenu the first key part of the selected row as an int, or -1 when
            // nothing is selected.
            public int acao1() {
                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
                }
                return -1;
            }

            public void acao() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        }, Global.Orgao.id, Global.exercicio));

        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object obj, int row, int col) {
                // Columns 4, 5 and 6 hold BAIXADO, EXPORTADO_FEBRABAN and EXPORTADO_OBN601 in the
                // grid query's order; "S" becomes true and anything else, null included, becomes
                // false, which pairs with the Boolean renderers set in iniciarGrid.
                switch (col) {
                    case 4:
                        return obj != null && obj.equals("S") ? true : false;
                    case 5:
                        return obj != null && obj.equals("S") ? true : false;
                    case 6:
                        return obj != null && obj.equals("S") ? true : false;
                    default:
                        return obj;
                }
            }
        });
        super.setCalcularGrid(new CalcularGrid() {
            public void calcular(EddyTableModel eddyModel, List chaves) {
                // Assumes the key list is aligned with the model rows, so chaves.get(i) belongs to
                // row i; one database check runs per row, and only rows whose order has a transfer
                // are repainted.
                for (int i = 0; i < eddyModel.getRowCount(); i++) {
                    String[] c = (String[]) chaves.get(i);
                    int id_ordem = Integer.parseInt(c[0]);
                    if (Funcao.possuiTransferenciaOP(acesso.getEddyConexao(), id_ordem, Global.Orgao.id, Global.exercicio)) {
                        eddyModel.getRow(i).setRowForeground(Color.RED);
                        eddyModel.fireTableRowsUpdated(i, i);
                    }
                }
            }
        });
        preencherGrid();
    }

    @Override
    protected void iniciarGrid() {
        // The Boolean renderers must be set after the base grid exists, and only fit because the
        // external filter has already turned those three columns into Boolean values.
        super.iniciarGrid();
        super.tblListagem.getColumnModel().getColumn(4).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        super.tblListagem.getColumnModel().getColumn(5).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        super.tblListagem.getColumnModel().getColumn(6).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
    }

    protected String condicoesSqlGrid() {
        // Restricts the listing to the current órgão, exercício and the month of the competência,
        // so an order dated 15 March appears only while the competência month is 3.
        return "O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND O.ID_EXERCICIO = " + Global.exercicio
                + " AND EXTRACT(MONTH FROM O.DATA) = " + Global.Competencia.mes;
    }

    protected String getOrderGroupBy() {
        return null;
    }

    protected void inserir() {
        if (mesEncerrado()) {
            return;
        }
        final OrdemPagto self = this;
        // A null key makes the form start a new order; the callback then removes the form,
        // restores and refreshes the grid and shows the main menu again.
        final OrdemPagtoCad cad = new OrdemPagtoCad(acesso, null);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                self.pnlMenuPrincipal.setVisible(true);

            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
        super.pnlMenuPrincipal.setVisible(false);

    }

    protected void alterar() {

        final String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final OrdemPagto self = this;
            final OrdemPagtoCad cad = new OrdemPagtoCad(acesso, chave);
            cad.setCallback(new Callback() {
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    self.pnlMenuPrincipal.setVisible(true);
                    preencherGrid();
                }
            });

            // The login checks ignore case, and the treasurer check reads the user's profile name
            // from the database.
            boolean isSupervisor = Global.Usuario.login.equalsIgnoreCase("supervisor");
            boolean isEddydata = Global.Usuario.login.equalsIgnoreCase("EDDYDATA");
            boolean isTesoureiro = getPerfil(Global.Usuario.perfil);
            
            // After the alert, the form is restricted only for users who are neither of the two
            // special logins nor treasurers; privileged users get the alert alone.
            if (isExportadoFebraban(Integer.parseInt(chave[0]))) {
                Util.mensagemAlerta("A OP selecionada foi exportada para o banco (arquivo de remessa) - FEBRABAN!");
                if (!isSupervisor && !isEddydata && !isTesoureiro) {
                    cad.setSomenteLeitura(false, "");
                }
            }
            
            if (isExportadoObn(Integer.parseInt(chave[0]))) {
                Util.mensagemAlerta("A OP selecionada foi exportada para o banco (arquivo de remessa) - OBN601!");
                if (!isSupervisor && !isEddydata &&  !isTesoureiro) {
                    cad.setSomenteLeitura(false, "");
                }
            }
            
            // The month check comes first, so a closed month wins over the baixado branch; unlike
            // inserir, a closed month does not stop the form from opening, it only restricts it.
            Boolean transfBaixada = cad.possuiTransferenciaBaixada(Integer.parseInt(chave[0]));
            Boolean opBaixada = isBaixado();
            String msg = "";
            if (mesEncerrado()) {
                msg = "Mês Encerrado! \nNão é possível remover ou alterar os itens.";
                cad.setSomenteLeitura(false, msg);
            } else if (opBaixada || transfBaixada){
                msg = "A ordem de pagamento selecionada já foi baixada ou possui transferências baixadas! \n"
                        + "Não é possível remover ou alterar os itens.";
                cad.setSomenteLeitura(transfBaixada, msg);
            } 
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
            super.pnlMenuPrincipal.setVisible(false);
        }
    }

    protected String getTabela() {
        return "CONTABIL_ORDEM_PAGTO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Nº", "Data", "Conta Bancária", "Total", "Baixado", "Exp. FEBRABAN", "Exp. OBN 601(BB)"};
    }

    protected String getGridSql() {
        // The total column sums the order's items joined to their empenhos, matched on order,
        // órgão and exercício; the three flag columns follow, and ID_EXERCICIO and ID_ORGAO come
        // last to complete the primary key.
        return "SELECT O.ID_ORDEM, O.DATA, B.NOME||' '||C.NOME||' - '||C.NUMERO,\n"
                + "(SELECT SUM(IO.VALOR) FROM CONTABIL_ORDEM_ITEM IO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                + "WHERE IO.ID_ORDEM = O.ID_ORDEM AND IO.ID_ORGAO = O.ID_ORGAO AND IO.ID_EXERCICIO = O.ID_EXERCICIO), O.BAIXADO, O.EXPORTADO_FEBRABAN, O.EXPORTADO_OBN601, O.ID_EXERCICIO, O.ID_ORGAO\n"
                + "FROM CONTABIL_ORDEM_PAGTO O\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO";
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{95, 110, 850, 150, 80, 80};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Nº", "DATA", "CONTA BANCÁRIA", "FORNECEDOR", "Nº EMPENHO"};
    }

    @Override
    protected String getSql() {
        String sql;
        sql = getGridSql();
        // Indices 3 and 4 are the FORNECEDOR and Nº EMPENHO entries of the filter list; they are
        // built here with a subquery over the order's items and must add condicoesSqlGrid
        // themselves, while every other index uses the base query.
        switch (super.txtFiltrar.getSelectedIndex()) {
            case 3:
                // Matches suppliers by upper-cased prefix, so typing " silva " searches for names
                // starting with SILVA.
                sql += "\nWHERE O.ID_ORDEM in\n"
                        + "(select distinct I.ID_ORDEM from CONTABIL_ORDEM_ITEM I\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO where I.ID_ORDEM = O.ID_ORDEM and I.ID_EXERCICIO = O.ID_EXERCICIO and I.ID_ORGAO = O.ID_ORGAO\n"
                        + "and upper(F.NOME) like " + Util.quotarStr(super.txtBuscar.getText().trim().toUpperCase() + "%") + ") and " + condicoesSqlGrid() + "\n";
                return sql;

            case 4:
                // Only the digits of the typed text are used, compared with the empenho number.
                sql += "\nWHERE O.ID_ORDEM in\n"
                        + "(select distinct I.ID_ORDEM from CONTABIL_ORDEM_ITEM I\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO where I.ID_ORDEM = O.ID_ORDEM and I.ID_EXERCICIO = O.ID_EXERCICIO and I.ID_ORGAO = O.ID_ORGAO\n"
                        + "and upper(E.ID_EMPENHO) = " + Util.extrairInteiro(super.txtBuscar.getText()) + ") and " + condicoesSqlGrid() + "\n";
                return sql;
            default:
                return super.getSql();
        }

    }

    protected String[] getFiltrarCampos() {
        return new String[]{"O.ID_ORDEM", "O.DATA", "C.ID_CONTA", "FORNECEDOR", "EMPENHO"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.DATE, Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return new String[]{"Nº", "DATA", "CONTA BANCÁRIA"};
    }

    protected String[] getOrdenarCampos() {
        return new String[]{"O.ID_ORDEM DESC", "O.DATA", "C.ID_CONTA"};
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_ORDEM", "ID_EXERCICIO", "ID_ORGAO"};
    }

    private boolean isBaixado() {
        String[] chave = getChaveSelecao();
        // Uses the selected key in getChavePrimaria order (ID_ORDEM, ID_EXERCICIO, ID_ORGAO) and
        // treats only "S" as baixado.
        String sql = "SELECT BAIXADO FROM CONTABIL_ORDEM_PAGTO\n"
                + "WHERE ID_ORDEM = " + chave[0]
                + " AND ID_EXERCICIO = " + chave[1]
                + " AND ID_ORGAO = " + chave[2];
        List dados = acesso.getMatrizPura(sql);
        return Util.extrairStr(((Object[]) dados.get(0))[0]).equals("S");
    }

    protected boolean remover(String[] chave) {
        Util.mensagemAlerta("Operação não Permitida!");
        return false;
    }

    protected void antesRemover(String[] chave) {
    }

    protected void aoFechar() {
        if (this.callback != null) {
            this.callback.acao();
        }
    }

    //verifica se a ordem de pgt já foi exportada para o banco FEBRABAN
    private boolean isExportadoFebraban(int id_ordem) {
        // Uses the global órgão and exercício instead of the selected key's own parts, so it only
        // matches orders of the current context; only "S" counts as exported.
        String sql = "select EXPORTADO_FEBRABAN from CONTABIL_ORDEM_PAGTO WHERE "
                + "ID_ORDEM = " + id_ordem
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and ID_EXERCICIO = " + Global.exercicio;
        return Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S");
    }
    
    //verifica se a ordem de pgt já foi exportada para o banco OBN601
    private boolean isExportadoObn(int id_ordem) {
        // Same lookup as the FEBRABAN check, but on the EXPORTADO_OBN601 flag.
        String sql = "select EXPORTADO_OBN601 from CONTABIL_ORDEM_PAGTO WHERE "
                + "ID_ORDEM = " + id_ordem
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and ID_EXERCICIO = " + Global.exercicio;
        return Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S");
    }
    
}
