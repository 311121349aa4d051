/*
 * Holds one commitment-annulment record: the budget entity, the commitment number, the annulment
 * date, the ledger account and its movement. The date is kept as yyyy-MM-dd text, written and read
 * with the same pattern, and feeds both the display values from getContasCorrentes and the key
 * from getIdCorrente.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AnulacaoEmpenho_ extends ContaCorrente implements HistoricoEmpenho {
  /**
   * Both start as empty objects, so getIdCorrente and getContasCorrentes can call into them before
   * any setter runs.
   */
  private Entidade_ EntidadeOrcamentaria = new Entidade_();
  private Numero_ NumeroEmpenho = new Numero_();

  private String DataEmissaoAnulacao;
  private String ContaContabil;
  private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();


  public Entidade_ getEntidadeOrcamentaria()
  {
    return EntidadeOrcamentaria;
  }

  public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria)
  {
    this.EntidadeOrcamentaria = EntidadeOrcamentaria;
  }

  public Numero_ getNumeroEmpenho()
  {
    return NumeroEmpenho;
  }

  public void setNumeroEmpenho(Numero_ NumeroEmpenho)
  {
    this.NumeroEmpenho = NumeroEmpenho;
  }

  /**
   * Parse failures of the stored text come back as an unchecked exception.
   */
  public Date getDataEmissaoAnulacao()
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    try {
      return sdf.parse(DataEmissaoAnulacao);
    }
    catch (ParseException ex) {
       throw new RuntimeException(ex);
    }

  }

  /**
   * Only the day survives; the time part of the Date is dropped by the pattern.
   */
  public void setDataEmissaoAnulacao(Date DataEmissaoAnulacao)
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    this.DataEmissaoAnulacao = sdf.format(DataEmissaoAnulacao);
  }

  public String getContaContabil()
  {
    return ContaContabil;
  }

  public void setContaContabil(String ContaContabil)
  {
    this.ContaContabil = ContaContabil;
  }

       public MovimentoContabil_ getMovimentoContabil() {
         return MovimentoContabil;
       }

       public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
         this.MovimentoContabil = MovimentoContabil;
       }

  /**
   * Three values: entity, commitment number, and the date converted by Util.parseSqlToBrDate.
   */
  protected String[] getContasCorrentes()
  {
     return new String[]{ EntidadeOrcamentaria.toString(),
                                  NumeroEmpenho.toString(),
                                  componente.Util.parseSqlToBrDate(DataEmissaoAnulacao)
                                };
  }

  /**
   * Key made of the account, the raw date text, the entity id and the commitment id, joined with
   * no separator.
   */
  public String getIdCorrente()
  {
    return ContaContabil+
        DataEmissaoAnulacao+
        EntidadeOrcamentaria.getId()+
        NumeroEmpenho.getId();
  }

/**
 * Fixed value 11 reported as this type's export order.
 */
public int getOrdemExportacao() {
    return 11;
  }

public int getCodTribunalOrgao()
  {
   return EntidadeOrcamentaria.getOrgao();
  }

}
