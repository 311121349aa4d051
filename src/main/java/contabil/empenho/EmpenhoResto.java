/*
 * Shows a searchable grid of restos-a-pagar commitments (TIPO_DESPESA 'EMR') for the current
 * organ, from exercises before the current one. The grid's SELECT comes from getGridSql and its
 * WHERE from condicoesSqlGrid. Column, filter and sort arrays are index-aligned, and removal is
 * blocked by cheque and sub-commitment checks. A grid calculator installed in the constructor
 * colours rows after each fill. Insert and edit swap the grid for an EmpenhoRestoCad form, and
 * that form's callback restores and refreshes the grid.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EmpenhoResto extends ModeloAbstratoBusca {
    
    private Callback callback;
    private Acesso acesso;
    
    /**
     * This text is appended verbatim to the WHERE clause, so it must begin with " and". The
     * default keeps only rows whose QUITADO is 'N' or null.
     */
    public String sqlCondExtra = " and (e.QUITADO = 'N' or e.QUITADO is null)";

    public EmpenhoResto(Acesso acesso,
            final Callback callback, FrmPrincipal principal) {
        super(acesso, "EMPENHOS DE RESTOS A PAGAR");
        this.acesso = acesso;
        this.callback = callback;
        super.setExibirItensParcialmente(true);
        
        // The submenu is attached before the first grid fill.
        JPanel mnu = new EmpenhoRestoMnu(acesso, this, principal, callback){};
        super.addSubmenu(mnu);
        mnu.setVisible(true);
        
        // The calculator is installed before preencherGrid runs, so it is already set when the
        // grid is first filled.
        instalarFiltroGrid();
        preencherGrid();
    }
        
        // <editor-fold defaultstate="collapsed" desc=" Filtro de linhas ">
        private class LevarValor {
            public double val;
        }
        private void instalarFiltroGrid() {
            setCalcularGrid(new CalcularGrid() {   
                
                @Override
                public void calcular(EddyTableModel eddyModel, List chaves) {
                    // The grid is refreshed as a whole first. Only the recoloured rows are then
                    // refreshed one at a time.
                    eddyModel.fireTableDataChanged();
                    
                    int id_regempenho;
                    for (int i = 0; i < eddyModel.getRowCount(); i++) {                        
                        // The loop assumes row i of the model matches entry i of chaves. Element 0
                        // of each key is ID_REGEMPENHO, the only primary-key column.
                        id_regempenho = Integer.parseInt(((String[]) chaves.get(i))[0]);

                        // An annulment takes precedence: a row that has both an annulment and a
                        // sub-commitment turns red, not green. Each row can cost up to two
                        // database lookups.
                        if (Funcao.possuiAnulacaoDespesa(acesso.getEddyConexao(), id_regempenho, "EMR")) {
                            eddyModel.getRow(i).setRowForeground(Color.RED);
                            eddyModel.fireTableRowsUpdated(i, i);
                        }
                        else if (Funcao.possuiSubempenho(acesso.getEddyConexao(), id_regempenho, "EMR")) {
                            eddyModel.getRow(i).setRowForeground(new Color(0,170,0));
                            eddyModel.fireTableRowsUpdated(i, i);
                        }
                    }
                }
            });
        }
        // </editor-fold>
        
        @Override
        protected String condicoesSqlGrid() {
            // For example, with Global.exercicio 5, only EMR rows of this organ with ID_EXERCICIO
            // 4 or lower are kept, and sqlCondExtra is then applied.
            return "E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) 
                    + " AND E.ID_EXERCICIO < " + Global.exercicio + this.sqlCondExtra;
        }
        
        @Override
        protected void antesRemover(String[] chavePrimaria) {

        }

        @Override
        protected void aposRemover(String[] chavePrimaria) {

        }

        @Override
        protected void inserir() {
            final EmpenhoResto self = this;
            // A null key opens the form for a new record.
            final EmpenhoRestoCad cad = new EmpenhoRestoCad(acesso, null);
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    // The callback undoes the swap in reverse order: it removes the form, shows
                    // the grid and the default menu, then reloads the rows.
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    self.preencherGrid();
                }
            });
            self.exibirGrid(false);
            self.add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }

        @Override
        protected void alterar() {
            String[] chave = getChaveSelecao();

            // Without a selection, the user is warned and no form is created.
            if (chave == null) {
                JOptionPane.showMessageDialog(this, "Selecione um item!",
                        "Atenção", JOptionPane.WARNING_MESSAGE);
            } else {
                final EmpenhoResto self = this;
                final EmpenhoRestoCad cad = new EmpenhoRestoCad(acesso, chave);
                cad.setCallback(new Callback() {
                    @Override
                    public void acao() {
                        self.remove(cad);
                        self.exibirGrid(true);
                        self.exibirMenuPadrao(true);
                        self.preencherGrid();
                    }
                });
                // The form becomes read-only when the commitment is sub-committed, unless the
                // login matches one of the two accounts named in this check.
                if (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA") && Funcao.isSubEmpenhado(acesso, Integer.parseInt(chave[0]))) {
                    cad.setSomenteLeitura("O empenho selecionado está sub-empenhado.");
                }
                self.exibirGrid(false);
                self.add(cad);
                cad.setVisible(true);
                cad.requestFocus();
            }
        }

        @Override
        protected String getTabela() {
            return "CONTABIL_EMPENHO";
        }

        @Override
        protected String[] getGridColunas() {
            return new String[]{"Data", "Empenho", "Exercício",
                        "Despesa", "Aplicação", "Fornecedor", 
                        "Valor", "Anulação", "Saldo", "Id."};
        }

        @Override
        protected String getGridSql() {
            // This subquery adds up the VALOR of the 'ERA' annulment rows that share this row's
            // commitment number, organ and exercise. It yields 0.00 when there are none.
            String sql_anulacao = "(select coalesce(sum(A.VALOR), 0.00) from CONTABIL_EMPENHO A "
                    + "where A.ID_EMPENHO = E.ID_EMPENHO and A.NUMERO = E.NUMERO "
                    + "and A.ID_ORGAO = E.ID_ORGAO and A.ID_EXERCICIO = E.ID_EXERCICIO "
                    + "and A.TIPO_DESPESA = 'ERA')";
            // SALDO adds the annulment sum to E.VALOR rather than subtracting it. For example, a
            // VALOR of 1000.00 with a sum of -200.00 gives 800.00.
            return "SELECT E.DATA, E.ID_EMPENHO, E.ID_EXERCICIO, "
                    + "D.ID_DESPESA||' '||D.NOME, "
                    + "FD.ID_APLICACAO, "
                    + "F.NOME, E.VALOR, "
                    + sql_anulacao + " AS ANULA, "
                    + "E.VALOR + " + sql_anulacao + " AS SALDO, "
                    + "E.ID_REGEMPENHO "
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D ON D.id_regdespesa = E.id_subelemento";

        }

        @Override
        protected String[] getGridColunasExtras() {
            return null;
        }

        @Override
        protected int[] getGridColunasTamanho() {
            // There are ten widths, one for each of the ten grid columns, including the trailing
            // Id.
            return new int[]{120, 100, 100, 100, 100, 350, 150, 150, 150, 100};
        }

        @Override
        protected String[] getFiltrarNomes() {
            return new String[]{"Data", "Empenho", "Exercício", "Despesa", "Cód. despesa", "Aplicação", "Fornecedor", "Valor", "Id."};
        }

        @Override
        protected String[] getFiltrarCampos() {
            return new String[]{"E.DATA", "E.ID_EMPENHO", "E.ID_EXERCICIO", 
                "D.NOME", "D.ID_DESPESA", "FD.ID_APLICACAO", "F.NOME", "E.VALOR",
                "E.ID_REGEMPENHO"};
        }

        @Override
        protected int[] getFiltrarTipo() {
                return new int[]{Types.DATE, Types.INTEGER, Types.INTEGER, 
                    Types.VARCHAR, Types.VARCHAR,Types.VARCHAR,Types.VARCHAR, 
                    Types.NUMERIC, Types.INTEGER};
        }

        @Override
        protected String[] getOrdenarNomes() {
            return this.getFiltrarNomes();
        }

        @Override
        protected String[] getOrdenarCampos() {
            // These nine sort fields are aligned with the nine filter names reused by
            // getOrdenarNomes. The first entry sorts by date, then by commitment number, both
            // descending.
            return new String[]{"E.DATA desc, E.ID_EMPENHO DESC", "E.ID_EMPENHO", "ID_EXERCICIO", 
                    "D.NOME", "D.ID_DESPESA", "FD.ID_APLICACAO", "F.NOME", 
                    "E.VALOR", "E.ID_REGEMPENHO"};
        }

        @Override
        protected String[] getChavePrimaria() {
            return new String[]{"ID_REGEMPENHO"};
        }
        
        private boolean possuiSubempenho(String[] chave) {
            boolean subempenhado = Funcao.possuiSubempenho(
                    acesso.getEddyConexao(), Integer.parseInt(chave[0]), "EMR");
            if (subempenhado) {
                JOptionPane.showMessageDialog(this,
                        "Este empenho possui sub-empenho(s)!",
                        "Atenção", JOptionPane.WARNING_MESSAGE);
            }
            return subempenhado;
        }

        @Override
        protected boolean remover(String[] chave) {
            // A linked cheque blocks removal here without a message from this class.
            if (Funcao.possuiChequeVinculado(acesso, "EMR", chave[0])) {
                return false;
            }
            // Removal is allowed only when the key has neither a linked cheque nor a
            // sub-commitment. A sub-commitment also triggers a warning.
            return !this.possuiSubempenho(chave);
        }

        @Override
        protected void aoFechar() {
            // The callback is optional. When given, it is run whenever this screen closes.
            if (this.callback != null) {
                this.callback.acao();
            }
        }
}
