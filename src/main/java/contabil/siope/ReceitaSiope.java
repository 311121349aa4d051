/*
 * Lists the SIOPE revenue codes of the current Global exercise and organ, built on
 * ModeloAbstratoBusca through its hook methods for table, grid SQL, columns, filters, ordering and
 * primary key. Inserting or altering a record hides the grid and shows a ReceitaSiopeCad form. The
 * form's callback removes the form, shows the grid again and reloads it. Removal asks the user to
 * confirm and returns the answer, and closing the screen runs the callback given to the
 * constructor.
 */
package contabil.siope;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;

public class ReceitaSiope extends ModeloAbstratoBusca {
  private Callback callback;
  private Acesso acesso;
  
  public ReceitaSiope(Acesso acesso, Callback callback) {
    super(acesso, "Receita Siope");
    this.acesso   = acesso;
    this.callback = callback;
    
    // Only column 0, the revenue code, is shown through the "##.##.##.##.##" mask; every other
    // column is returned unchanged.
    super.addExternalFilter(new EddyTableModel.ExternalFilter() {
      @Override
      public Object filter(EddyTableModel eddyTableModel, Object valor, int linha, int coluna) {
        if(coluna == 0){
          String receita = (String)valor; 
          return Util.mascarar("##.##.##.##.##", receita);
        }
        return valor;
      }
    });
    
    // The display filter is registered before the first fill of the grid.
    this.preencherGrid();
  }
 
  @Override
  protected String condicoesSqlGrid() {
    // The condition reads Global directly: the organ is quoted through Util.quotarStr and the year
    // is appended as a bare number.
    return " ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
  }

  @Override
  protected void inserir() {
    // A null key opens the form for a new record.
    final ReceitaSiopeCad cad = new ReceitaSiopeCad(acesso, null);
    cad.setCallback(new Callback() {
      @Override
      public void acao() {
        remove(cad);
        exibirGrid(true);
        exibirMenuPadrao(true);
        preencherGrid();        
      }
    });
    
    exibirMenuPadrao(false);
    exibirGrid(false);
    add(cad);
    cad.setVisible(true);
    cad.requestFocus();
  }

  @Override
  protected void alterar() {
    String[] chave = getChaveSelecao();
    
    if (chave == null) {
      Util.mensagemAlerta("Selecione um item!");
    } else {
      // The selected key opens the form on an existing record.
      final ReceitaSiopeCad cad = new ReceitaSiopeCad(acesso, chave);
      cad.setCallback(new Callback() {
        @Override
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
  }

  @Override
  protected String getTabela() {
    return "CONTABIL_RECEITA_SIOPE";
  }

  @Override
  protected String[] getGridColunas() {
    return new String[]{"Cód. Receita", "Nome"};
  }

  @Override
  protected String getGridSql() {
    // ID_ORGAO and ID_EXERCICIO are selected alongside the two displayed columns, and together
    // with the code they make up the primary key.
    return "SELECT ID_RECEITA_SIOPE, NOME, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_RECEITA_SIOPE ";
  }

  @Override
  protected String[] getGridColunasExtras() {
    return null;
  }

  @Override
  protected int[] getGridColunasTamanho() {
    // The widths follow the order of getGridColunas: 100 for the code and 200 for the name.
    return new int[]{100, 200};
  }
 
  @Override
  protected String[] getFiltrarNomes() {
    return new String[]{"Cód. Receita", "Nome"};
  }

  @Override
  protected String[] getFiltrarCampos() {
    return new String[]{"ID_RECEITA_SIOPE", "NOME"};
  }

  @Override
  protected int[] getFiltrarTipo() {
    return new int[]{Types.VARCHAR, Types.VARCHAR};
  }

  /**
   * Sorting offers the same names and fields as filtering.
   */
  @Override
  protected String[] getOrdenarNomes() {
    return getFiltrarNomes();
  }

  @Override
  protected String[] getOrdenarCampos() {
    return getFiltrarCampos();
  }

  @Override
  protected String[] getChavePrimaria() {
    // A revenue code is unique only together with organ and exercise, so all three columns
    // identify a row.
    return new String[]{"ID_RECEITA_SIOPE", "ID_ORGAO", "ID_EXERCICIO"};
  }
  
  @Override
  protected boolean remover(String[] chave) {
    // Returns true only when the user confirms the warning.
    if(Util.confirmado("A exclusão de uma receita SIOPE pode causar falha na exportação SIOPE. Deseja continuar?")){
      return true;
    }
    return false;
  }

  @Override
  protected void aoFechar() {
    if(callback != null){
      callback.acao();
    }
  }

  
}
