/*
 * Pairs a fixed-reajuste record with a NaoFixado text alternative; both are plain fields, and
 * nothing stops setting both or neither.
 */
package syriria.contasanuais.frap.xml;

public class FixacaoReajusteAlterada_ {
  private ReajusteFixado_ ReajusteFixado;
  private String NaoFixado;

  public ReajusteFixado_ getReajusteFixado() {return ReajusteFixado;}
  public void setReajusteFixado(ReajusteFixado_ ReajusteFixado) {this.ReajusteFixado = ReajusteFixado;}

  public String getNaoFixado() {return NaoFixado;}
  public void setNaoFixado(String NaoFixado) {this.NaoFixado = NaoFixado;}
}
