/*
 * A ModeloAbstratoBusca screen that lists the restitutions of the current organ, exercise year and
 * competence month and opens an editor to insert or change them. The overrides supply the grid
 * SQL, the columns, the parallel filter and sort arrays, and the row condition to the base class.
 * cadastro hides the grid and shows a RestituicaoReceitaCad, whose callback removes it and reloads
 * the grid. Editing and deleting both depend on whether the month is closed and on the BAIXA flag
 * of the selected row.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

public class RestituicaoReceita extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public RestituicaoReceita(Acesso acesso, Callback callback) {
        super(acesso, "Restituição de Receita");
        this.acesso = acesso;
        this.callback = callback;
        super.setExibirItensParcialmente(true);
        super.addSubmenu(new RestituicaoReceitaMnu(acesso, this));

        // Turns columns 4 and 5 (Baixado, Exportado) into true when the value is "S" and into
        // false for anything else, null included. Every other column passes through unchanged,
        // ready for the Boolean renderers set in iniciarGrid.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object obj, int row, int col) {
                switch (col) {
                    case 4: {
                        return (obj != null && obj.equals("S")) ? true : false;
                    }
                    case 5: {
                        return (obj != null && obj.equals("S")) ? true : false;
                    }
                }
                return obj;
            }
        });

        // The grid is filled only after the submenu and the external filter are registered, so the
        // first load already shows the flags as booleans.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The globals are read on every call. For example, with Competencia.mes 3 only
        // restitutions dated in March of the exercise are listed.
        return "R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND R.ID_EXERCICIO = " + Global.exercicio
                + " AND EXTRACT(MONTH FROM R.DATA) = " + Global.Competencia.mes;
    }

    @Override
    protected void cadastro(final ModeloCadastro.TipoOperacao operacao, final String[] chave) {
        // While the month is closed nothing opens; mesEncerrado has already shown the alert.
        if (!mesEncerrado()) {
            String[] chaveCad = chave;
            // An insertion passes a null key so that the editor starts with no record.
            if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                chaveCad = null;
            }
            final RestituicaoReceitaCad cad = new RestituicaoReceitaCad(acesso, chaveCad);
            // When the editor finishes, it is removed, the grid is shown again and reloaded so the
            // change appears.
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    preencherGrid();
                }
            });
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.obterFocoPadrao();
        }
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            // For a record with BAIXA = 'S' only a warning is shown, and the editor still opens
            // afterwards.
            if(isBaixado()){
                Util.mensagemAlerta("Essa transferencia foi baixada!");
            }
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_RESTITUICAO";
    }
    
    @Override
    protected String[] getGridColunas() {
         return new String[]{"Cód.", "Data", "Conta", "Valor", "Baixado", "Exportado"};
    }

    @Override
    protected String getGridSql() {
        return
        "SELECT R.ID_RESTITUICAO, R.DATA, C.NOME||' '||C.NUMERO, (select sum(RI.VALOR) from CONTABIL_RESTITUICAO_ITEM RI\n" +
        " where RI.ID_RESTITUICAO = R.ID_RESTITUICAO) as VALOR,\n" +
        "R.BAIXA, R.EXPORTADO_FEBRABAN \n" +
        "FROM CONTABIL_RESTITUICAO R\n" +
        "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = R.ID_FICHA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO\n" +
        "LEFT JOIN CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = F.ID_REGRECEITA\n" +
        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = R.ID_CONTA AND C.ID_ORGAO = R.ID_ORGAO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{80, 100, 350, 100, 80 , 80};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // The six entries line up by position with getFiltrarCampos and getFiltrarTipo.
        return new String[]{"Cód.", "Data", "Conta", "Valor","Fornecedor","Cheque"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        // The fornecedor and cheque fields include the current txtBuscar text when this method is
        // called, so their subqueries already keep only matching items. Only the fornecedor text
        // is uppercased.
        return new String[]{"R.ID_RESTITUICAO", "R.DATA", "C.NOME", 
            "(select sum(RI.VALOR) from CONTABIL_RESTITUICAO_ITEM RI where RI.ID_RESTITUICAO = R.ID_RESTITUICAO)",
            "(select first(1) FO.NOME from FORNECEDOR FO INNER JOIN CONTABIL_RESTITUICAO_ITEM CRI on FO.ID_FORNECEDOR = CRI.ID_FORNECEDOR and FO.ID_ORGAO = CRI.ID_ORGAO where CRI.ID_RESTITUICAO = R.ID_RESTITUICAO AND FO.NOME LIKE "+Util.quotarStr("%"+super.txtBuscar.getText().toUpperCase()+"%")+")",
            "(select first(1) ri.DOCUMENTO from CONTABIL_RESTITUICAO_ITEM ri where ri.ID_RESTITUICAO = R.ID_RESTITUICAO AND IS_CHEQUE = 'S' AND ri.DOCUMENTO LIKE "+Util.quotarStr("%"+super.txtBuscar.getText()+"%")+")"
        };
    }

    @Override
    protected void iniciarGrid() {
        super.iniciarGrid();
        // Columns 4 and 5 use the table's Boolean renderer to draw the true or false values made
        // by the external filter.
        tblListagem.getColumnModel().getColumn(4).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
        tblListagem.getColumnModel().getColumn(5).setCellRenderer(tblListagem.getDefaultRenderer(Boolean.class));
    }
      
    @Override
    protected int[] getFiltrarTipo() {
        // One type for each filter name, lined up by position with getFiltrarNomes.
        return new int[]{java.sql.Types.INTEGER, java.sql.Types.DATE, java.sql.Types.VARCHAR, java.sql.Types.DOUBLE, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // One sort field for each of the six names returned by getOrdenarNomes.
        return new String[]{"R.ID_RESTITUICAO", "R.DATA DESC", "C.NOME",
            "(select sum(RI.VALOR) from CONTABIL_RESTITUICAO_ITEM RI where RI.ID_RESTITUICAO = R.ID_RESTITUICAO)",
            "(select first(1) FO.NOME from FORNECEDOR FO INNER JOIN CONTABIL_RESTITUICAO_ITEM CRI on FO.ID_FORNECEDOR = CRI.ID_FORNECEDOR and FO.ID_ORGAO = CRI.ID_ORGAO where CRI.ID_RESTITUICAO = R.ID_RESTITUICAO)",
            "(select first(1) ri.DOCUMENTO from CONTABIL_RESTITUICAO_ITEM ri where ri.ID_RESTITUICAO = R.ID_RESTITUICAO AND IS_CHEQUE = 'S')"
        };
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_RESTITUICAO"};
    }
      
    @Override
    protected boolean remover(String[] chave){
        // Returning true lets the deletion go ahead: a closed month always refuses, a record with
        // BAIXA = 'S' needs the user's confirmation, and any other record is allowed.
        if(mesEncerrado()){
            return false;
        }else if(isBaixado()){
            if(Util.confirmado("Essa transferencia foi baixada!\n Deseja realmente excluir?")){
                return true;
            }
            return false;
        }else{
            return true;
        }
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
    
    private boolean mesEncerrado(){
        if(Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Global.Competencia.mes)){
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }
        return false;
    }
    
    /**
     * Reads BAIXA for the first key of the selected row and returns true only when it equals "S".
     * A row must be selected, because chave[0] and the first result row are read directly.
     */
    private boolean isBaixado(){
        String chave[] = getChaveSelecao();
        String sql = 
                "SELECT BAIXA \n" +
                "FROM CONTABIL_RESTITUICAO\n" +
                "WHERE ID_RESTITUICAO = "+chave[0];
        
        if(Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]).equals("S")){
            return true;
        }
        return false;
    }
}
