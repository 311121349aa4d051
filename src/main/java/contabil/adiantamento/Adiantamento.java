/*
 * Lists CONTABIL_ADIANTAMENTO rows in a searchable grid and swaps that grid for an AdiantamentoCad
 * panel to insert or edit. The grid query joins ID_EMPENHO and supplier data, and condicoesSqlGrid
 * limits rows to Global.Orgao.id, Global.exercicio and SITUACAO 'A'. The constructor attaches a
 * display filter and a submenu before the first fill. remover approves a removal only when the end
 * date is empty or its month is not closed.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;

import javax.swing.JOptionPane;

public class Adiantamento extends ModeloAbstratoBusca {
    private Callback callback;
    private Acesso acesso;
    /**
     * Appended right after the exercise condition, so it must begin with its own " and".
     */
    String sqlCondExtra = " and A.SITUACAO = 'A'";
   
    public Adiantamento(final Acesso acesso, Callback callback) {
        super(acesso, "Adiantamentos");
        this.acesso = acesso;
        this.callback = callback;
        super.addExternalFilter(new Adiantamento.PagtoOrcamentarioExternalFilter());
        // The submenu asks this callback for the selected record: the first key column parsed as
        // an int, or -1 when nothing is selected.
        addSubmenu(new AdiantamentoMnu(acesso, new AdiantamentoMnu.Callback() {
            public int acao() {
                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
        }
        return -1;
            }
        }, this));
        preencherGrid();
    }
    
 // *************************** GRID
    @Override
    protected String condicoesSqlGrid() {
        // The organ id is quoted while the exercise is concatenated bare, so Global.exercicio must
        // hold a numeric value for the SQL to parse.
        return "A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO = " +
                Global.exercicio + this.sqlCondExtra;
    }

    @Override
    protected void inserir() {
        // The cad panel takes the place of the grid and default menu inside this component; its
        // callback undoes that and refills the grid so saved changes show.
        final Adiantamento self = this;
        final AdiantamentoCad cad = new AdiantamentoCad(acesso, null);
        
        cad.setCallback(
            new Callback() {
                public void acao() {
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    self.preencherGrid();
                }
            }
        );
        
        cad.setMenuContainer(getMenu());
        exibirMenuPadrao(false);
        exibirGrid(false);
        self.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }
    
    @Override
    protected void alterar() {
        // Same panel swap as inserir, but the panel gets the selected key; with no selection only
        // a warning is shown.
        String[] chave = getChaveSelecao();

        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final Adiantamento self = this;
            final AdiantamentoCad cad = new AdiantamentoCad(acesso, chave);

            cad.setCallback(
                new Callback() {
                    public void acao() {
                        self.remove(cad);
                        self.exibirGrid(true);
                        self.exibirMenuPadrao(true);
                        self.preencherGrid();
                    }
                }
            );
            
            cad.setMenuContainer(getMenu());
            exibirMenuPadrao(false);
            exibirGrid(false);
            self.add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_ADIANTAMENTO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Adiantamento", "Data", "Dt.Liberação", "Empenho","N°", "Ficha", "Favorecido", "Data Termino","Valor"};
    }

    @Override
    protected String getGridSql() {
            // The last two columns, ID_EXERCICIO and ID_ORGAO, have no heading; with
            // ID_ADIANTAMENTO they are the key fields.
            return "SELECT A.ID_ADIANTAMENTO, A.DATA, A.DT_LIBERACAO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME, \n" +
                "A.DT_TERMINO, A.VALOR, A.ID_EXERCICIO, A.ID_ORGAO FROM CONTABIL_ADIANTAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON A.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                    "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{120, 110, 105, 105, 80, 85, 500, 200, 120};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Filter names, fields and types are parallel eight-entry arrays that skip the N° column,
        // so an edit must hit the same index in all three.
        return new String[]{"Adiantamento", "Data", "Dt.Liberação", "Empenho", "Ficha", "Favorecido", "Data Termino", "Valor"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"A.ID_ADIANTAMENTO", "A.DATA", "A.DT_LIBERACAO", "E.ID_EMPENHO", "E.ID_FICHA", "F.NOME", "A.DT_TERMINO", "A.VALOR"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 91, 91, 4, 4, 12, 91, 2};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Adiantamento ", "Data", "Dt.Liberação", "Empenho", "Ficha", "Favorecido","Termino","Valor"};
        
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{"A.ID_ADIANTAMENTO DESC","A.DATA", "A.DT_LIBERACAO", "E.ID_EMPENHO", "E.ID_FICHA", "F.NOME", "A.DT_TERMINO", "A.VALOR"};
        
    }

    @Override
    protected String[] getChavePrimaria() {
        // Order matters: remover reads chave[0], chave[1] and chave[2] as the advance, exercise
        // and organ ids.
        return new String[]{"ID_ADIANTAMENTO", "ID_EXERCICIO", "ID_ORGAO"};
    }

    private class PagtoOrcamentarioExternalFilter extends EddyTableModel.ExternalFilter {
        @Override
        public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
            // Indexes follow the query order: 0 is ID_ADIANTAMENTO and 3 is ID_EMPENHO, both
            // rendered with pattern 0000.
            if (col == 0 || col == 3) {
                return Util.formatar("0000", Util.extrairInteiro(val));
            }

            if (col == 4) {
                // Column 4 is E.NUMERO; a value equal to the string 0 shows as a dash, others use
                // pattern 000.
                if (val.equals("0")) {
                    return "-";
                } else {
                    return Util.formatar("000", Util.extrairInteiro(val));
                }
            }

            return val;
        }
    }
  
   
    /**
     * Returns true when DT_TERMINO is null, false when no row matches the key, and otherwise true
     * only if that date's month is not closed for Global.Orgao.id.
     */
    protected boolean remover(String[] chave) {        
        String sql = 
            "select DT_TERMINO \n" +
            "from CONTABIL_ADIANTAMENTO \n" +
            "where ID_ADIANTAMENTO = " + chave[0] + 
            "\nand ID_EXERCICIO = " + chave[1] + 
            "\nand ID_ORGAO = " + chave[2];

        // If the query throws, the error is reported and these stay 0, so the closed-month check
        // below runs with month and year 0.
        int mes = 0;
        int ano = 0;
        
        try {
            EddyConnection c = acesso.novaTransacao();
            try {
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getDate(1) == null) {
                        return true;
                    } else {
                        mes = Util.getMes(rs.getDate(1));
                        ano = Util.getAno(rs.getDate(1));
                    }
                } else {
                    return false;
                }
            } finally {
                // The separate transaction is closed even on the early returns above.
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter data do adiantamento.", ex);
        }
        
        if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, ano, mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return false;
        }
        
        return true;
    } 
    
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

}
