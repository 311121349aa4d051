/*
 * Lists the rows of CONTABIL_RECURSO_ANTERIOR in a searchable grid and lets the user open one row
 * for editing, with no inclusion or removal. The constructor registers a display filter that turns
 * the two quadro code columns into labels, hides the include and delete controls, and fills the
 * grid. alterar swaps the grid for a CodigoAplicacaoAnteriorCad panel keyed by the selected
 * ID_RECURSO, and that panel's callback removes it, shows the grid again and refills it. aoFechar
 * forwards the close to the optional callback given at construction.
 */
package contabil.consulta;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;

public class CodigoAplicacaoAnterior extends ModeloAbstratoBusca {

    private static final long serialVersionUID = 1L;
    /**
     * Optional; when null, closing runs nothing extra.
     */
    private Callback callback;
    private Acesso acesso;

    public CodigoAplicacaoAnterior(Acesso acesso, Callback callback) {
        super(acesso, "Código de Aplicação Anterior");
        this.acesso = acesso;
        this.callback = callback;
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {

            @Override
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                // Column indexes follow the SELECT order, so 2 is QUADRO and 3 is QUADRO_SAUDE;
                // codes are matched as strings, for example 22 shows QUADRO ENSINO 2B and any
                // unlisted code shows a dash.
                if (col == 2) {
                    // Para os quadros de ensino..
                    Object out;
                    switch (Util.extrairStr(val)) {
                        case "11":
                            out = "QUADRO ENSINO 1A";
                            break;
                        case "21":
                            out = "QUADRO ENSINO 2A";
                            break;
                        case "22":
                            out = "QUADRO ENSINO 2B";
                            break;
                        case "23":
                            out = "QUADRO ENSINO 2C";
                            break;
                        case "24":
                            out = "QUADRO ENSINO 2D";
                            break;
                        default:
                            out = "-";
                    }
                    return out;
                } else if (col == 3) {
                    // Para os quadros de saúde..
                    Object out;
                    // Only codes 1 to 6 map to a SIOPS label; 7 or any other text shows a dash.
                    switch (Util.extrairStr(val)) {
                        case "1":
                            out = "SIOPS 1";
                            break;
                        case "2":
                            out = "SIOPS 2";
                            break;
                        case "3":
                            out = "SIOPS 3";
                            break;
                        case "4":
                            out = "SIOPS 4";
                            break;
                        case "5":
                            out = "SIOPS 5";
                            break;
                        case "6":
                            out = "SIOPS 6";
                            break;
                        default:
                            out = "-";
                    }
                    return out;
                }
                return val;
            }
        });
        // Include and delete are hidden and disabled, matching inserir doing nothing and remover
        // returning false.
        super.lblIncluir.setVisible(false);
        super.lblIncluir.setEnabled(false);
        super.lblExcluir.setVisible(false);
        super.lblExcluir.setEnabled(false);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // An always-true condition applies no restriction, so every row of the table is listed.
        return "1 = 1";
    }

    @Override
    protected void inserir() {
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        // No selected row gives a null key, so only a warning is shown.
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final CodigoAplicacaoAnteriorCad cad = new CodigoAplicacaoAnteriorCad(acesso, chave);
            // When the editor calls back, it is removed, the grid is shown again and the rows are
            // reloaded so edits appear.
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    CodigoAplicacaoAnterior.this.remove(cad);
                    CodigoAplicacaoAnterior.this.exibirGrid(true);
                    CodigoAplicacaoAnterior.this.preencherGrid();
                }
            });
            // The grid is hidden before the editor is added so the two panels are not shown
            // together.
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_RECURSO_ANTERIOR";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Recurso (sem os pontos)", "Descrição", "Quadro Ensino", "Quadro Saúde", "Recurso Dallelix", "Ativo"};
    }

    @Override
    protected String getGridSql() {
        // The first nine characters of ID_RECURSO are cut into 2, 3 and 4 characters joined by
        // dots, so 123456789 shows as 12.345.6789; IS_ATIVO S in either case gives SIM, and
        // anything else, including null, gives NÃO. The raw ID_RECURSO follows as a seventh column
        // after the six headed ones.
        return "SELECT CONCAT(SUBSTRING(ID_RECURSO FROM 1 FOR 2) , '.' , SUBSTRING(ID_RECURSO FROM 3 FOR 3) , '.' , SUBSTRING(ID_RECURSO FROM 6 FOR 4)) AS COD_RECURSO, NOME, QUADRO, QUADRO_SAUDE, FONTE_RECURSO_DALLELIX, CASE WHEN UPPER(IS_ATIVO) = 'S' THEN 'SIM' WHEN UPPER(IS_ATIVO) = 'N' THEN 'NÃO' ELSE 'NÃO' END, ID_RECURSO FROM CONTABIL_RECURSO_ANTERIOR";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per header, in the same order as getGridColunas.
        return new int[]{55, 330, 45, 45, 30, 10};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Recurso (sem os pontos)", "Descrição", "Quadro Ensino", "Quadro Saúde", "Recurso Dallelix", "Ativo"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_RECURSO", "NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Sorting uses the raw columns, so Ativo orders by IS_ATIVO and the quadro columns by
        // their codes, not by the labels the filter shows.
        return new String[]{"ID_RECURSO", "NOME", "QUADRO", "QUADRO_SAUDE", "FONTE_RECURSO_DALLELIX", "IS_ATIVO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_RECURSO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        return false;
    }

    @Override
    protected void aposRemover(String[] chave) {
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

}
