/*
 * Lists the obra billings of the current órgão and exercício in a searchable grid and opens
 * FaturamentoCad to create or edit one. The overridden hooks give the base class its table, query,
 * columns, filters, sort fields and key. A per-row grid callback compares each billing's receipts
 * with its item total and colors the row blue or green, the colors shown by the FaturamentoMnu
 * legend.
 */
package contabil.faturamento.obra;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Faturamento extends ModeloAbstratoBusca{
    
    private Callback callBack;
    /**
     * Kept to open the transactions used for the row-color sums and handed to each FaturamentoCad.
     */
    private Acesso acesso;
    
    /**
     * Correlated subquery counting the parcel rows of the outer billing, so it works only inside a
     * query that aliases CONTABIL_FATURAMENTO as F, as getGridSql does.
     */
    private static final String sql_num_parcela = "(select count(*) from CONTABIL_FATURAMENTO_PARCELA FP "
            + "where FP.ID_FATURAMENTO = F.ID_FATURAMENTO)";

    // retorna true se o faturamento já tiver recebimentos mas
    // o valor recebido ainda for diferente do total dos itens.
    private boolean isRecebimentoParcial(int id_faturamento){
        // Each check opens and closes its own connection, so coloring one grid row can take two
        // connections.
        EddyConnection conn = acesso.novaTransacao();
        try{
            String sql = "select sum(VALOR) from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = "+id_faturamento;
            ResultSet rs = conn.createEddyStatement().executeQuery(sql);
            double vl_receita;
            try{
                rs.next();
                // JDBC getDouble returns 0 for the SQL NULL that sum yields when no rows match, so
                // a billing without receipts gives 0 here.
                vl_receita = rs.getDouble(1);
            }finally{
                rs.getStatement().close();
            }

            sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM where ID_FATURAMENTO = "+id_faturamento;
            rs = conn.createEddyStatement().executeQuery(sql);
            double vl_itens;
            try{
                rs.next();
                vl_itens = rs.getDouble(1);
            }finally{
                rs.getStatement().close();
            }

            // Example: items totaling 1000 with receipts of 400 give true; receipts of 0 or of
            // exactly 1000 give false.
            return vl_receita != 0 && vl_receita != vl_itens;
            
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }finally{
             try {
                conn.close();
            } catch (SQLException ex) {
                Logger.getLogger(Faturamento.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    
    /**
     * True when the receipt sum equals the item sum, compared as doubles; with neither receipts
     * nor items both sums are 0, so the result is also true.
     */
    private boolean isRecebimentoTotal(int id_faturamento){
        EddyConnection conn = acesso.novaTransacao();
        try{
            String sql = "select sum(VALOR) from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = "+id_faturamento;
            ResultSet rs = conn.createEddyStatement().executeQuery(sql);
            double vl_receita;
            try{
                rs.next();
                vl_receita = rs.getDouble(1);
            }finally{
                rs.getStatement().close();
            }

            sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM where ID_FATURAMENTO = "+id_faturamento;
            rs = conn.createEddyStatement().executeQuery(sql);
            double vl_itens;
            try{
                rs.next();
                vl_itens = rs.getDouble(1);
            }finally{
                rs.getStatement().close();
            }
            return vl_receita == vl_itens;
            
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }finally{
             try {
                conn.close();
            } catch (SQLException ex) {
                Logger.getLogger(Faturamento.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    
    
    public Faturamento(Acesso acesso, Callback callback) {
        super(acesso, "Faturamento de Obra");
        this.acesso = acesso;
        this.callBack = callback;

        // Adds the legend panel that explains the two row colors.
        addSubmenu(new FaturamentoMnu());
        
        setCalcularGrid(new CalcularGrid() {
            public void calcular(EddyTableModel mdl, List dados) {
                for (int i = 0; i < mdl.getRowCount(); i++) {
                    // The first value of each data row is read as the billing id, which relies on
                    // F.ID_FATURAMENTO being the first column of getGridSql.
                    int id_faturamento = Util.extrairInteiro( ((Object[]) dados.get(i))[0] );
                    
                    // Total is tested first, so a fully received billing is blue and never green;
                    // rows matching neither check keep their default color.
                    if (isRecebimentoTotal(id_faturamento)){
                        mdl.getRow(i).setRowForeground(Color.BLUE);
                        mdl.fireTableRowsUpdated(i, i);
                    } else if (isRecebimentoParcial(id_faturamento)){
                        // Same green as the "Recebimento parcial" legend label.
                        mdl.getRow(i).setRowForeground( new Color(0, 170,0) );
                        mdl.fireTableRowsUpdated(i, i);
                    }
                    
                }
            }
        });

        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Restricts the grid to the órgão and exercício held in Global; the órgão id is quoted as
        // a string, the exercício appended as is.
        return "F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" "
                + "and F.ID_EXERCICIO = "+Global.exercicio; 
    }

    @Override
    protected String getOrderGroupBy() {
        return null;
    }

    @Override
    protected void inserir() {
        FaturamentoCad cad = new  FaturamentoCad(acesso, null);
        // When the form finishes it is removed and the grid is shown and refilled; here the left
        // menu stays hidden, while alterar shows it again.
        cad.setCallback(new Callback() {
            public void acao() {
                Faturamento.this.remove(cad);
                Faturamento.this.exibirMenuEsquerdo(false);
                Faturamento.this.exibirGrid(true);
                Faturamento.this.exibirMenuPadrao(true);
                Faturamento.this.preencherGrid();
            }
        });
        
        exibirMenuEsquerdo(false);
        exibirMenuPadrao(true);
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
            final Faturamento self = this;
            final FaturamentoCad cad = new FaturamentoCad(acesso, chave);
            
            cad.setCallback(new Callback() {
                        public void acao() {
                            Faturamento.this.remove(cad);
                            Faturamento.this.exibirMenuEsquerdo(true);
                            Faturamento.this.exibirGrid(true);
                            Faturamento.this.exibirMenuPadrao(true);
                            Faturamento.this.preencherGrid();
                        }
                    });
            
            exibirMenuEsquerdo(false);
            exibirMenuPadrao(true);
            exibirGrid(false);
            
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_FATURAMENTO";
    }

    @Override
    protected String[] getGridColunas() {
        // Five headers, matching the five columns selected by getGridSql and the five widths in
        // getGridColunasTamanho.
        return new String[] { "Cód.", "Sucinta", "Cliente", "Valor da obra", "Núm. parcela" };
    }

    @Override
    protected int[] getFiltrarTipo() {
        // One filter type per filter field, in the same order as getFiltrarCampos.
        return new int[] { 4, 12, 12, 2, 12 };
    }

    @Override
    protected String getGridSql() {
        // Inner joins leave out any billing whose client or obra has no match for the same órgão,
        // and for the obra also the same exercício.
        return "SELECT F.ID_FATURAMENTO, O.DESC_SUCINTA, C.ID_CLIENTE || ' - ' || C.NOME, "
                + "O.VALOR, "
                + sql_num_parcela+" as NUM_PARCELA "
                + "FROM CONTABIL_FATURAMENTO F\n"
                + "INNER JOIN CONTABIL_CLIENTE C ON C.ID_CLIENTE = F.ID_CLIENTE AND C.ID_ORGAO = F.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_OBRA O ON O.ID_OBRA = F.ID_OBRA AND O.ID_ORGAO = F.ID_ORGAO AND O.ID_EXERCICIO = F.ID_EXERCICIO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[] { 100, 450, 450, 150, 120 };
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[] { "Cód. faturamento",
            "Núm. obra", "Sucinta",
            "Cód. Cliente", "Nome Cliente"  };
    }

    @Override
    protected String[] getFiltrarCampos() {
        // O and C refer to the aliases in getGridSql; the order must match getFiltrarNomes and
        // getFiltrarTipo.
        return new String[] { "ID_FATURAMENTO",
            "O.ID_OBRA", "O.DESC_SUCINTA",
            "C.ID_CLIENTE", "C.NOME"};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting offers the same fields as filtering, so changing the filter lists changes the
        // sort lists too.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[] { "ID_FATURAMENTO" };
    }

    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // A null callback is allowed and simply skipped.
        if (callBack != null)
            callBack.acao();
    }



    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aposRemover(String[] chave) {
    }

}
