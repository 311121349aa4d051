package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class FichaVariacao extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public FichaVariacao(Acesso a, Callback c) {
        super(a, "Fichas de Variação Patrimonial");
        acesso = a;
        callback = c;

        preencherGrid();
    }

    // Método chamado ao atualizar o Grid
    protected String condicoesSqlGrid() {
        // Limits the grid to rows of the current órgão; the id is quoted through Util.quotarStr
        // before it goes into the WHERE text.
        return    "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    }

    // Método chamado ao atualizar o Grid
    protected String getOrderGroupBy() {
        return null;
    }

    // Método chamado na ação Inserir
    protected void inserir() {
        // The callback below runs inside the anonymous class, so it reaches this panel through a
        // final reference.
        final FichaVariacao self = this;
        // A null key opens the form in insert mode.
        final FichaVariacaoCad cad = new FichaVariacaoCad(acesso, null);
        // When the form finishes, it is detached, the grid and default menu come back, and the
        // grid is reloaded so the new row appears.
        cad.setCallback(new Callback(){
            public void acao(){
                self.remove(cad);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        // The grid is hidden while the form is shown in this same panel; the callback above shows
        // it again.
        this.exibirMenuPadrao(true);
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();

    }

    // Método chamado na ação Alterar
    protected void alterar() {
        // Pega o valor da chave primaria selecionada
        String chave[] = getChaveSelecao();
        // Confere se algo foi selecionado
        if (chave == null) {
            // Nothing is selected, so no form is opened.
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            final FichaVariacao self = this;
            // The selected key goes to the form so it loads that record for editing.
            final FichaVariacaoCad cad = new FichaVariacaoCad(acesso, chave);
            cad.setCallback(new Callback(){
                public void acao(){
                    self.remove(cad);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    preencherGrid();
                }
            });
            this.exibirMenuPadrao(true);
            this.exibirGrid(false);
            this.add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    // Retorna qual tabela será manipulada pela ação remover
    protected String getTabela() {

        return "CONTABIL_FICHA_VARIACAO";
    }

    // Colunas do grid
    protected String[] getGridColunas() {
        String[] colunas = {"No.", "Especificação"};
        return colunas;
    }

    // SELECT para preencher grid
    protected String getGridSql() {
        // ID_TABELA deve sempre estar primeiro e ser o quem VAI para excluir/bloquear tabelas
        return    "SELECT " +
                "ID_FICHA, NOME, ID_ORGAO\n" +
                "FROM CONTABIL_FICHA_VARIACAO";
    }

    // Colunas extras
    protected String[] getGridColunasExtras() {
    /*  Ao preencher o grid, será tb colocado estes valores, mas não serão exibidos, podendo
        ser recebidos na ação EVENTO_EXIBIR_SELECIONAR_DUPLO_CLIQUE
    */
        return null;
    }

    // Largura, em pixels, de cada coluna
    protected int[] getGridColunasTamanho() {
        // Widths pair by position with getGridColunas: 50 for "No." and 650 for "Especificação".
        int[] tamanhos = { 50, 650 };
        return tamanhos;
    }

    // Vetor com os possíveis campos a serem filtrados
    protected String[] getFiltrarNomes() {
        // Esse vetor é o mesmo utilizado pelas colunas
        return getGridColunas();
    }

    // Nome dos campos (no banco) a serem filtrados,
    // deve ser submetido as mesmas ordens utilizadas na função anterior
    protected String[] getFiltrarCampos() {
        // One filter field per column name, paired by position: "No." and "Especificação".
        String[] campos = {
            "ID_FICHA",
            "NOME"
        };
        return campos;
    }

    // Qual filtragem de dados será utilizada
    protected int[] getFiltrarTipo() {
        // Types pair by position with getFiltrarCampos. NOME has none, so it is searched as text.
        int[] tipo = {
            4
        };
        return tipo;
    }

    // Vetor com os possíveis campos a serem ordenados
    protected String[] getOrdenarNomes() {
        // Esse vetor é o mesmo utilizado pela função Filtrar
        return getFiltrarNomes();
    }

    // Nome dos campos (no banco) a serem ordenados,
    // deve ser submetido as mesmas ordens utilizadas na função anterior
    protected String[] getOrdenarCampos() {
        // Esse vetor é o mesmo utilizado pela função Filtrar
        return getFiltrarCampos();
    }

    // Campo(s) da(s) chave(s) primária(s)
    protected String[] getChavePrimaria() {
        // Key order is ID_ORGAO then ID_FICHA; selected key values are read in this order.
        return new String[]{
            "ID_ORGAO",
            "ID_FICHA"
        };
    }

    // Sempre permite a remoção
    protected boolean remover(String[] a) {
        // Returning true lets every removal go ahead with no check.
        return true;
    }

    // Caso exista uma ação que deve ser feita, chamando um callback ao fim do cadastro
    protected void aoFechar() {
        // The callback is optional, so closing with none given does nothing more.
        if (callback != null) {
            callback.acao();
        }
    }

    // Ações a serem feitas antes e depois de remover um registro
    protected void antesRemover(String[] ids) {
    }

    protected void aposRemover(String[] ids) {
    }
}
