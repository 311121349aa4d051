/*
 * Lists the patrimonial variations of the current organ, exercise and competence month whose event
 * is active, and manages them. The grid SQL joins each variation to its event to get the
 * description. An external filter pads the id column, and a VariacaoMnu submenu gets the selected
 * variation id through its callback. Insert and edit stop while the competence month is closed;
 * otherwise they replace the grid with a VariacaoCad form whose callback restores and refills it.
 * antesRemover deletes the linked empenho row that matches the variation's value.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

import javax.swing.JOptionPane;

public class Variacao extends ModeloAbstratoBusca{
    private Acesso acesso;
    /**
     * Run by aoFechar when it is not null.
     */
    private Callback callback;
    
    /**
     * Appended as written after the month condition, so it begins with a space and AND. A
     * variation whose event is missing has a null E.ATIVO, so it is also left out even though the
     * join is a LEFT JOIN.
     */
    String sqlCondExtra = " AND E.ATIVO = 'S'";

    public Variacao(Acesso acesso, Callback callback) {
        super(acesso, "Variação Patrimonial");
        this.acesso = acesso;
        this.callback = callback;

        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                // Only column 0, the variation id, is reformatted with the pattern "000", so 7
                // becomes 007. Other columns pass through unchanged.
                if (col == 0) {
                    return Util.formatarDecimal("000", Integer.parseInt(val.toString()));
                }
                return val;
            }
        });
        
        super.setExibirItensParcialmente(true);
        
        addSubmenu(new VariacaoMnu(acesso, new VariacaoMnu.Callback() {
            @Override public int acao() {
                // The submenu asks for the current selection each time it acts. It gets the
                // variation id parsed from the first key field, or -1 when no row is selected.
                String[] c = getChaveSelecao();
                if (c != null) {
                    return Integer.parseInt(c[0]);
                }
                return -1;
            }
        }, this));
        
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Only variations dated in the competence month appear, since the month of V.DATA must
        // equal Global.Competencia.mes.
        return
            "V.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND V.ID_EXERCICIO = "+Global.exercicio+" and extract(month from V.DATA) = " + Global.Competencia.mes + sqlCondExtra;
    }
    
    /**
     * Warns and returns true when the competence month is closed. inserir and alterar stop on true
     * before opening a form.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Global.Competencia.mes)){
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
        
        final VariacaoCad cad = new VariacaoCad(acesso, null);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        // The default menu stays shown while the form is open. The form's callback removes the
        // form, restores the grid and refills it.
        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        if (mesEncerrado()) {
            return;
        }
        
        // The month check comes first, so a closed month stops the method even when no row is
        // selected.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        final Variacao self = this;
        final VariacaoCad cad = new VariacaoCad(acesso, chave);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_VARIACAO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] {"Id. variação", "Ficha", "Data", "Especificação", "Valor", "Impressao", "Operador"};
    }

    @Override
    protected String getGridSql() {
        // V.ID_FICHA and V.ID_VARIACAO appear again after the seven columns that have headings.
        return
            "SELECT V.ID_VARIACAO, V.ID_FICHA, V.DATA, E.NOME, V.VALOR, case V.IMPRESSO when 'S' then 'SIM' else 'NÃO' end, v.operador, V.ID_FICHA, V.ID_EXERCICIO, V.ID_ORGAO, V.ID_VARIACAO \n"+
            "FROM CONTABIL_VARIACAO V\n"+
            "LEFT JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.ID_EXERCICIO = V.ID_EXERCICIO\n";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[] {50, 50, 150, 650, 120};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[] {"Id. variação", "Ficha de variação", "Data", "Descrição", "Valor", "Empenho Nº"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[] {"V.ID_VARIACAO", "V.ID_FICHA", "V.DATA", "E.NOME", "V.VALOR", "V.ID_EMPENHO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[] {Types.INTEGER, Types.INTEGER, Types.DATE, Types.VARCHAR, Types.NUMERIC, Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // The id is sorted newest first; there is one sort field for each entry of the names list.
        return new String[] {"V.ID_VARIACAO DESC", "V.ID_FICHA", "V.DATA", "E.NOME", "V.VALOR", "V.ID_EMPENHO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[] {"ID_VARIACAO"};
    }
    
    @Override
    protected boolean remover(String[] chave) {
        // Uses the overload of mesEncerradoContabil that takes acesso. A closed competence month
        // refuses removal with an alert.
        if(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)){
            Util.mensagemAlerta("Mês encerrado!");
            return false;
        }
        return true;
    }
    
    @Override
    protected void aoFechar() {
        if (callback != null){
            callback.acao();
        }
    }

    @Override
    protected void antesRemover(String[] chave) {
        // The variation's value is read first so that the matching empenho row can be found by
        // amount.
        String sql = "SELECT VALOR FROM CONTABIL_VARIACAO WHERE ID_VARIACAO = "+chave[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double vl_anterior = qry.getDouble(1);
        // Looks for an empenho of type ERA with NUMERO 0, linked by ID_EMPENHO, organ and year
        // V.ANO, whose VALOR equals the variation value exactly. For example, 150.5 is compared as
        // A.VALOR = 150.5, and FIRST 1 keeps one match.
        sql = 
            "SELECT FIRST 1 A.ID_REGEMPENHO FROM CONTABIL_VARIACAO V\n"+
            "INNER JOIN CONTABIL_EMPENHO A ON A.ID_EMPENHO = V.ID_EMPENHO AND A.ID_ORGAO = V.ID_ORGAO AND A.ID_EXERCICIO = V.ANO AND A.TIPO_DESPESA = 'ERA'\n"+
            "WHERE A.NUMERO = 0 AND V.ID_VARIACAO = "+chave[0]+" AND A.VALOR = "+vl_anterior;
        qry = acesso.newQuery(sql);
        // Only that one row is deleted, by its ID_REGEMPENHO. No match leaves empenhos untouched,
        // and a failed delete is only reported.
        if (qry.next()){
            sql = "DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = "+qry.getInt(1);
            if (!acesso.executarSQL(sql)){
                Util.erro("Falha ao remover anulação.", acesso.getUltimaMensagem());
            }
        }
    }
    
}
