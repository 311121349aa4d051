/*
 * Copies one organ's SIOPE expense and revenue entries from the year before id_exercicio into
 * id_exercicio itself. Each import reads the earlier year's rows over the main connection into
 * model objects and adds one to each row's year. It then builds a single multi-row INSERT from
 * those objects and passes it to substituir together with the matching delete method. substituir
 * runs that delete and the insert on one new transaction. iniciarImportacao runs expenses first
 * and revenues second, and the model lists are fields that keep what each call adds.
 */
package contabil.siope;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.siope.model.DespesaSiopeModel;
import contabil.siope.model.ReceitaSiopeModel;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Frame;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The exercise and organ used by every query come from the constructor arguments, not from Global.
 */
public class ImportarCadastrosSiope {
  
  /**
   * Global values are only defaults; the constructor always replaces both of them.
   */
  private int id_exercicio          = Global.exercicio; 
  private String id_orgao           = Global.Orgao.id;
  /**
   * Each list holds the rows read from the earlier year with their year already moved forward, and
   * its size sets the maximum of the progress dialog.
   */
  private final List<DespesaSiopeModel> lista_despesa = new ArrayList<>();
  private final List<ReceitaSiopeModel> lista_receita = new ArrayList<>();
  private Acesso acesso;
  private DlgProgresso progress;
  
  public ImportarCadastrosSiope(Frame parent, Acesso acesso, String orgao, int exercicio) {
    this.acesso   = acesso;
    this.progress = new DlgProgresso(parent);
   
    this.id_exercicio = exercicio;
    this.id_orgao     = orgao;
  }

  public int getId_exercicio() {
    return id_exercicio;
  }

  public String getId_orgao() {
    return id_orgao;
  }

  public Acesso getAcesso() {
    return acesso;
  }

  public void setAcesso(Acesso acesso) {
    this.acesso = acesso;
  }

  public DlgProgresso getProgress() {
    return progress;
  }

  public void setProgress(DlgProgresso progress) {
    this.progress = progress;
  }
  
  /**
   * Expenses are imported before revenues. Each step deletes the target year's rows in the same
   * transaction as the copy, so a failed copy leaves that year as it was.
   */
  public void iniciarImportacao(){
    try{
      progress.setMinProgress(0);
      
      progress.setTitle("Importando Despesas...");
      importarDespesas();
      
      progress.setTitle("Importando Receitas...");
      importarReceitas();
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * Copia as despesas do exercicio anterior para o exercicio atual.
   */
  private void importarDespesas() {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("INSERT INTO CONTABIL_DESPESA_SIOPE(ID_DESPESA_SIOPE, NOME, ID_ORGAO, ID_EXERCICIO, CALCULAR_ORCADA)\n");
      String sql = "SELECT * FROM CONTABIL_DESPESA_SIOPE WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?";
      PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql, false);
      // The source year is one below the target: with id_exercicio 5, this reads the rows of year
      // 4.
      ps.setInt(1, id_exercicio - 1);
      ps.setString(2, id_orgao);
      ResultSet rs = ps.executeQuery();
      while(rs.next()){
        DespesaSiopeModel despesa = new DespesaSiopeModel();
        despesa.setId_receita(rs.getString("ID_DESPESA_SIOPE"));
        despesa.setNome(rs.getString("NOME"));
        despesa.setOrgao(rs.getString("ID_ORGAO"));
        // Adding one turns the stored year back into id_exercicio, so the copied rows land in the
        // year that removeDespesas clears, for example 4 + 1 = 5.
        despesa.setExercicio(rs.getInt("ID_EXERCICIO") + 1);
        // Only the exact value "S" becomes true; "N", null or any other text is false and is
        // written back as 'N'.
        despesa.setOrcada("S".equals(rs.getString("CALCULAR_ORCADA")));
         
        lista_despesa.add(despesa);
        // The maximum grows by one for each row read, so it ends equal to the row count.
        progress.setMaxProgress(lista_despesa.size());
      }
      ps.clearParameters();
      ps.close();
      
      // With no rows in the previous year no INSERT is built, and the target year is left as it
      // is.
      if(lista_despesa.size() > 0){
        for (int i = 0; i < lista_despesa.size(); i++) {
          // The first row opens the VALUES clause, and every later row is appended as ", (...)".
          // With two rows this gives "VALUES (...)\n, (...)".
          if(i == 0){
            sb.append("\nVALUES (");
            // Text columns pass through Util.quotarStr, while the year and the S/N flag are
            // appended as bare literals.
            sb.append(Util.quotarStr(lista_despesa.get(i).getId_receita())).append(", ");
            sb.append(Util.quotarStr(lista_despesa.get(i).getNome())).append(", ");
            sb.append(Util.quotarStr(lista_despesa.get(i).getOrgao())).append(", ");
            sb.append(lista_despesa.get(i).getExercicio()).append(", ");
            sb.append(lista_despesa.get(i).isOrcada() ? "'S'" : "'N'").append(")");
          }else{
            sb.append("\n, (");
            sb.append(Util.quotarStr(lista_despesa.get(i).getId_receita())).append(", ");
            sb.append(Util.quotarStr(lista_despesa.get(i).getNome())).append(", ");
            sb.append(Util.quotarStr(lista_despesa.get(i).getOrgao())).append(", ");
            sb.append(lista_despesa.get(i).getExercicio()).append(", ");
            sb.append(lista_despesa.get(i).isOrcada() ? "'S'" : "'N'").append(")");
          } 
        }
      
        // The method reference gives removeDespesas the transaction that the insert will use.
        if(substituir(sb.toString(), this::removeDespesas)){
          Util.mensagemInformacao("Despesas do Siope importadas com sucesso!");
        }else{
          Util.mensagemErro("Erro ao realizar importação das despesas do Siope!");
          return;
        }
        
      }
      ps.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Runs the target year's delete and the copy in a transaction of their own: committed when the
   * INSERT affected rows, rolled back otherwise or on an error, and closed either way.
   */
  private boolean substituir(String insert, Consumer<EddyConnection> remover) throws Exception {
    EddyConnection t = acesso.novaTransacao();
    try {
      // The insert is only prepared here; it runs after remover, so the old rows of the target
      // year are deleted before the new ones are added.
      PreparedStatement ps = t.prepareStatement(insert, false);
      remover.accept(t);
      if (ps.executeUpdate() > 0) {
        t.commit();
        return true;
      }
      t.rollback();
      return false;
    } catch (Exception e) {
      t.rollback();
      // The exception is rethrown after the rollback and reaches the catch of the calling import
      // method, which prints it.
      throw e;
    } finally {
      t.close();
    }
  }
  
  /**
   * Clears the target year's expense rows for the organ, using the caller's transaction. Errors
   * are printed and not rethrown, so substituir goes on to the insert.
   */
  private void removeDespesas(EddyConnection t){
    String delete = "DELETE FROM CONTABIL_DESPESA_SIOPE WHERE ID_EXERCICIO = ? \nAND ID_ORGAO = ?";
    try {
      PreparedStatement ps = t.prepareStatement(delete, false);
      ps.setInt(1, id_exercicio);
      ps.setString(2, id_orgao);
      // Deleting zero rows shows an error, yet the import still goes on. An empty target year is
      // reported as a failure even though there was nothing to delete.
      if(ps.executeUpdate() == 0){
        Util.mensagemErro("Erro ao excluir despesas! Verifique.");
      }
      ps.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Does the same as removeDespesas for the revenue table, including the error message when no row
   * is deleted.
   */
  private void removeReceitas(EddyConnection t){
    String delete = "DELETE FROM CONTABIL_RECEITA_SIOPE WHERE ID_EXERCICIO = ? \nAND ID_ORGAO = ?";
    try {
      PreparedStatement ps = t.prepareStatement(delete, false);
      ps.setInt(1, id_exercicio);
      ps.setString(2, id_orgao);
      if(ps.executeUpdate() == 0){
        Util.mensagemErro("Erro ao excluir receitas! Verifique.");
      }
      ps.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Copia as receitas do exercicio anterior para o exercicio atual.
   */
  private void importarReceitas() {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("INSERT INTO CONTABIL_RECEITA_SIOPE(ID_RECEITA_SIOPE, NOME, ID_ORGAO, ID_EXERCICIO)\n");
      String sql = "SELECT * FROM CONTABIL_RECEITA_SIOPE WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?";
      // In the revenue query the SQL is the only argument to prepareStatement.
      PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql);
      ps.setInt(1, id_exercicio - 1);
      ps.setString(2, id_orgao);
      ResultSet rs = ps.executeQuery();
      while(rs.next()){
        ReceitaSiopeModel receita = new ReceitaSiopeModel();
        receita.setId_receita(rs.getString("ID_RECEITA_SIOPE"));
        receita.setNome(rs.getString("NOME"));
        receita.setOrgao(rs.getString("ID_ORGAO"));
        // As with expenses, the year read plus one gives the target year.
        receita.setExercicio(rs.getInt("ID_EXERCICIO") + 1);
        
        lista_receita.add(receita);
      }
      // Unlike the expense import, the maximum is set once, after all rows are read.
      progress.setMaxProgress(lista_receita.size());
      ps.clearParameters();
      ps.close();
      
      if(lista_receita.size() > 0){
        for (int i = 0; i < lista_receita.size(); i++) {
          if(i == 0){
            sb.append("\nVALUES (");
            sb.append(Util.quotarStr(lista_receita.get(i).getId_receita())).append(", ");
            sb.append(Util.quotarStr(lista_receita.get(i).getNome())).append(", ");
            sb.append(Util.quotarStr(lista_receita.get(i).getOrgao())).append(", ");
            // Revenue rows have no CALCULAR_ORCADA column, so each tuple ends with the year.
            sb.append(lista_receita.get(i).getExercicio()).append(")");
          }else{
            sb.append("\n, (");
            sb.append(Util.quotarStr(lista_receita.get(i).getId_receita())).append(", ");
            sb.append(Util.quotarStr(lista_receita.get(i).getNome())).append(", ");
            sb.append(Util.quotarStr(lista_receita.get(i).getOrgao())).append(", ");
            sb.append(lista_receita.get(i).getExercicio()).append(")");
          } 
        }
      
        // The delete and the insert share one transaction, as they do for expenses.
        if(substituir(sb.toString(), this::removeReceitas)){
          Util.mensagemInformacao("Receitas do Siope importadas com sucesso!");
        }else{
          Util.mensagemErro("Erro ao realizar importação das receitas do Siope!");
          return;
        }
      }
      ps.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
}
