/*
 * Holds one cancellation record for a commitment: budget entity, commitment number, cancellation
 * date, ledger account and movement. The date is stored as text from Util.parseDateToXML and
 * parsed back with yyyy-MM-dd. The display values and the key are both built from these same
 * fields.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CancelamentoRP_ extends ContaCorrente implements HistoricoEmpenho{
 /**
  * Both start as empty objects, so the key and value methods can call into them before any setter
  * runs.
  */
 private Entidade_ EntidadeOrcamentaria = new Entidade_();
 private Numero_ NumeroEmpenho = new Numero_();

 private String DataCancelamento;
 private String ContaContabil;
 private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();


  public Entidade_ getEntidadeOrcamentaria() {
    return EntidadeOrcamentaria;
  }

  public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
    this.EntidadeOrcamentaria = EntidadeOrcamentaria;
  }

  public Numero_ getNumeroEmpenho() {
    return NumeroEmpenho;
  }

  public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
    this.NumeroEmpenho = NumeroEmpenho;
  }

  /**
   * Stored text that does not match yyyy-MM-dd is rethrown as an unchecked exception.
   */
  public Date getDataCancelamento() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    try {
      return f.parse(DataCancelamento);
    }
    catch (ParseException ex) {
      throw new RuntimeException(ex);
    }

  }

  /**
   * The stored form must be yyyy-MM-dd text for getDataCancelamento to read it back.
   */
  public void setDataCancelamento(Date DataCancelamento) {
    this.DataCancelamento = componente.Util.parseDateToXML(DataCancelamento);
  }

  public String getContaContabil() {
    return ContaContabil;
  }

  public void setContaContabil(String ContaContabil) {
    this.ContaContabil = ContaContabil;
  }

  public MovimentoContabil_ getMovimentoContabil() {
    return MovimentoContabil;
  }

  public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
    this.MovimentoContabil = MovimentoContabil;
  }

  /**
   * Three values: entity, commitment number and the cancellation date converted for display.
   */
  protected String[] getContasCorrentes() {
    return new String[]{ EntidadeOrcamentaria.toString(),
                                 NumeroEmpenho.toString(),
                                 Util.parseSqlToBrDate(DataCancelamento)  };
  }

  /**
   * Key of account, raw date text, entity id and commitment id, concatenated without separators.
   */
  public String getIdCorrente() {
    return ContaContabil+
               DataCancelamento+
               EntidadeOrcamentaria.getId()+
               this.NumeroEmpenho.getId();
  }

/**
 * Fixed value 17 reported as this type's export order.
 */
public int getOrdemExportacao() {
     return 17;
  }

public int getCodTribunalOrgao(){
  return EntidadeOrcamentaria.getOrgao();
}
}
