/*
 * Shows a searchable grid of bank transfers for the current exercise and month in which the
 * current órgão is the origin or the destination, and opens a TransferenciaBancariaCad form from
 * it. getGridSql supplies the joined columns and condicoesSqlGrid supplies the row filter.
 * Inserting opens an empty form, and altering opens the selected transfer read-only. When a form
 * finishes, its callback removes it, shows the grid and default menu again, and reloads the rows.
 * Removal is always refused, and closing the screen hands control to the caller's callback.
 */
package contabil.transf;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

public class TransferenciaBancaria extends ModeloAbstratoBusca {

   private Callback callback;
   private Acesso acesso;
   private Contabilizacao.LanctoEscriturar lancto;

   /**
    * Asks whether the accounting month of the current órgão and exercise is closed, warns the user
    * if it is, and returns true in that case.
    */
   private boolean mesEncerrado() {
      boolean b = Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes);
      if (b) {
         JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
      }
      return b;
   }

   public TransferenciaBancaria(Acesso acesso, Callback callback) {
      super(acesso, "Transferência Bancária");
      this.acesso = acesso;
      this.callback = callback;
      // The submenu receives the first key column of the selected row parsed as an int, or -1 when
      // no row is selected; a non-numeric key would make parseInt throw.
      addSubmenu(new TransferenciaBancariaMnu(acesso, 1, new TransferenciaBancariaMnu.Callback() {
         @Override
         public int acao() {
            String[] c = getChaveSelecao();
            if (c != null) {
               return Integer.parseInt(c[0]);
            }
            return -1;
         }
      }));
      preencherGrid();
   }

   @Override
   protected String condicoesSqlGrid() {
      // For exercise 2020 and month 3, only 2020 rows dated in March are kept, and only those with
      // the órgão as origin or destination.
      return "T.ID_EXERCICIO = " + Global.exercicio + " AND "
              + "(T.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id)
              + " OR T.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + ")"
              + " AND EXTRACT(MONTH FROM T.DATA) = " + Global.Competencia.mes;
   }

   @Override
   protected String getOrderGroupBy() {
      return null;
   }

   @Override
   protected void inserir() {
      // Users logged in as SUPERVISOR or EDDYDATA skip the closed-month check, while any other
      // user is stopped when the month is closed.
      if (!Global.Usuario.login.equals("SUPERVISOR")
              && !Global.Usuario.login.equals("EDDYDATA")) {
         if (mesEncerrado()) {
            return;
         }
      }
      // A null key makes the form start as a new transfer rather than loading an existing one.
      final TransferenciaBancariaCad cad = new TransferenciaBancariaCad(acesso, null);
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
      // The grid stays hidden while the form is on screen and comes back through the callback
      // above.
      exibirGrid(false);
      add(cad);
      cad.setVisible(true);
      cad.requestFocus();
   }

   @Override
   protected void alterar() {
      final String[] chave = getChaveSelecao();
      if (chave == null) {
         JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
      } else {
         final TransferenciaBancariaCad cad = new TransferenciaBancariaCad(acesso, chave);
         cad.setCallback(new Callback() {
            @Override
            public void acao() {
               remove(cad);
               exibirGrid(true);
               exibirMenuPadrao(true);
               preencherGrid();
            }
         });
         // Every existing transfer opens read-only with this message, so saved transfers can be
         // viewed but not changed here.
         String msg = "A transferência selecionada não pode ser modificada! \n"
                 + "Não é possível remover ou alterar os itens.";
         cad.setSomenteLeitura(msg);
         exibirMenuPadrao(true);
         exibirGrid(false);
         add(cad);
         cad.setVisible(true);
         cad.requestFocus();
      }
   }

   @Override
   protected String getTabela() {
      return "CONTABIL_TRANSF_BANCARIA";
   }

   @Override
   protected String[] getGridColunas() {
      return new String[]{"Nº Transf.", "Data", "Conta Origem", "Conta Destino", "Documento", "Valor"};
   }

   @Override
   protected String getGridSql() {
      // Each account join matches the account id together with the órgão on that side of the
      // transfer, so origin and destination accounts resolve even when they belong to different
      // órgãos.
      final String SQL_GRID
              = "SELECT T.ID_TRANSFERE, T.DATA, O.NOME||' '|| O.NUMERO, D.NOME||' '||D.NUMERO, T.DOCUMENTO, T.VALOR, "
              + "T.ID_TRANSFERE, T.ID_EXERCICIO, T.ID_ORGAO\n"
              + "FROM CONTABIL_TRANSF_BANCARIA T\n"
              + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
              + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n";
      return SQL_GRID;
   }

   @Override
   protected String[] getGridColunasExtras() {
      return null;
   }

   @Override
   protected int[] getGridColunasTamanho() {
      // The widths follow the six visible columns in order.
      return new int[]{100, 100, 350, 350, 120, 120};
   }

   @Override
   protected String[] getFiltrarNomes() {
      return getGridColunas();
   }

   @Override
   protected String[] getFiltrarCampos() {
      // The filter fields pair by position with the column names from getGridColunas, and the type
      // codes below pair with them the same way.
      return new String[]{"T.ID_TRANSFERE", "DATA", "ID_CONTA_ORIGEM", "ID_CONTA_DESTINO", "DOCUMENTO", "VALOR"};
   }

   @Override
   protected int[] getFiltrarTipo() {
      return new int[]{4, 91, 12, 12, 12, 8};
   }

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
      return new String[]{"ID_TRANSFERE"};
   }

   @Override
   protected boolean remover(String[] chave) {
      // Deletion is blocked for every key, and returning false reports that nothing was removed.
      Util.mensagemAlerta("Operação não permitida!");
      return false;
   }

   @Override
   protected void antesRemover(String[] chave) {
   }

   @Override
   protected void aposRemover(String[] chave) {
   }

   @Override
   protected void aoFechar() {
      // A null callback means there is no caller to notify.
      if (callback != null) {
         callback.acao();
      }
   }

   /**
    * Reads the plan register of the account for the current órgão and exercise and returns -1 when
    * no row matches; any query failure is rethrown unchecked.
    */
   private int getId_regplano(int id_conta) {
      final String sql
              = "SELECT C.ID_REGPLANO FROM CONTABIL_CONTA_PLANO C \n"
              + "WHERE C.ID_CONTA = " + id_conta + "\n"
              + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND C.ID_EXERCICIO = " + Global.exercicio;
      try {
         EddyDataSource.Query qry = acesso.newQuery(sql);
         int id_regplano;
         if (qry.next()) {
            id_regplano = qry.getInt(1);
         } else {
            id_regplano = -1; // Erro
         }

         return id_regplano;
      } catch (Exception exception) {
         throw new RuntimeException(exception);
      }
   }
}
