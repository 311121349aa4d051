/*
 * Lists the CNPJ accounts of the current organ in a searchable grid and swaps that grid for a
 * ContaCnpjCad form to add or edit one. Inserir and alterar hide the grid, add the form to this
 * panel and give it a callback; when the form closes, that callback removes the form, shows the
 * grid and menu again and reloads the rows. The callback handed to the constructor runs only when
 * this panel itself closes, in aoFechar.
 */
package contabil.contaCnpj;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class ContaCnpj extends ModeloAbstratoBusca
{

   private Callback callback;
   private Acesso acesso;

   /**
    * The grid is filled right away, so Global.Orgao.id must already hold the current organ when
    * this panel is built.
    */
   public ContaCnpj(Acesso acesso, Callback callback)
   {
      super(acesso, "CONTABIL_CONTA_CNPJ");
      this.acesso = acesso;
      this.callback = callback;
      addSubmenu(new contabil.contaCnpj.ContaCnpjMnu(acesso));
      preencherGrid();
   }

   @Override
   protected String condicoesSqlGrid()
   {
      // Limits the grid to the current organ, with the id quoted as a string literal.
      return "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
   }

   @Override
   protected String getOrderGroupBy()
   {
      return null;
   }

   @Override
   protected void inserir()
   {
      // The anonymous Callback needs self, because inside it this refers to the callback and not
      // to the panel.
      final ContaCnpj self = this;
      final ContaCnpjCad cad = new ContaCnpjCad(acesso, null);
      cad.setCallback(new Callback()
      {
         @Override
         public void acao()
         {
            // The form is removed before the grid comes back, and the rows are reloaded last so
            // that a record saved in the form shows up.
            self.remove(cad);
            self.exibirGrid(true);
            self.exibirMenuPadrao(true);
            preencherGrid();
         }
      });
      this.exibirMenuPadrao(false);
      this.exibirGrid(false);
      this.add(cad);
      cad.setVisible(true);
      cad.requestFocus();
   }

   @Override
   protected void alterar()
   {
      // A null key means no row is selected, and then only the warning is shown.
      String[] chave = getChaveSelecao();
      if (chave == null)
      {
         JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
      }
      else
      {
         final ContaCnpj self = this;
         // ContaCnpjCad reads the first element of this key as the account number.
         final ContaCnpjCad cad = new ContaCnpjCad(acesso, chave);
         cad.setCallback(new Callback()
         {
            @Override
            public void acao()
            {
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

   @Override
   protected String getTabela()
   {
      return "CONTABIL_CONTA_CNPJ";
   }

   @Override
   protected String[] getGridColunas()
   {
      // Titles pair by position with the first three columns of getGridSql and with the widths in
      // getGridColunasTamanho; ID_ORGAO is selected but given no title.
      return new String[]
              {
                 "Número", "CNPJ", "Nome"
              };
   }

   @Override
   protected String getGridSql()
   {
      return "SELECT ID_CONTA_CNPJ, CNPJ, NOME, ID_ORGAO\n"
              + "FROM CONTABIL_CONTA_CNPJ";
   }

   @Override
   protected String[] getGridColunasExtras()
   {
      return null;
   }

   @Override
   protected int[] getGridColunasTamanho()
   {
      return new int[]
              {
                 100, 150, 550
              };
   }

   @Override
   protected String[] getFiltrarNomes()
   {
      return new String[]
              {
                 "Número", "CNPJ", "Nome"
              };
   }

   @Override
   protected String[] getFiltrarCampos()
   {
      return new String[]
              {
                 "ID_CONTA_CNPJ", "CNPJ", "NOME"
              };
   }

   @Override
   protected int[] getFiltrarTipo()
   {
      // One SQL type per filter field, in the order of getFiltrarCampos: the number is an integer,
      // CNPJ and name are text.
      return new int[]
              {
                 java.sql.Types.INTEGER, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR
              };
   }

   @Override
   protected String[] getOrdenarNomes()
   {
      return getFiltrarNomes();
   }

   @Override
   protected String[] getOrdenarCampos()
   {
      return getFiltrarCampos();
   }

   @Override
   protected void antesRemover(String[] chave)
   {
   }

   @Override
   protected void aposRemover(String[] chave)
   {
   }

   @Override
   protected boolean remover(String[] chave)
   {
      return true;
   }

   @Override
   protected String[] getChavePrimaria()
   {
      // A row is identified by number and organ together, the same pair of columns ContaCnpjCad
      // passes to its parent.
      return new String[]
              {
                 "ID_CONTA_CNPJ", "ID_ORGAO"
              };
   }

   @Override
   protected void aoFechar()
   {
      if (callback != null)
         callback.acao();
   }

}
