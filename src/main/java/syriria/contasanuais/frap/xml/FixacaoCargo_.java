/*
 * Holds the fixing data for one cargo. Remuneration and reajuste each appear twice: once as a
 * structured object for the altered case and once as plain text for the unaltered case. Nothing
 * here makes those alternatives exclusive, so callers decide which field of each pair to fill.
 */
package syriria.contasanuais.frap.xml;

public class FixacaoCargo_ {
  /**
   * Primitive int, so an entry that is never given a cargo reads as 0.
   */
  private int Cargo;
  private FixacaoRemuneracaoAlterada_ FixacaoRemuneracaoAlterada;
  private String FixacaoRemuneracaoNaoAlterada;
  private FixacaoReajusteAlterada_ FixacaoReajusteAlterada;
  private String FixacaoReajusteNaoAlterada;

  public int getCargo() {return Cargo;}
  public void setCargo(int Cargo) {this.Cargo = Cargo;}

  public FixacaoRemuneracaoAlterada_ getFixacaoRemuneracaoAlterada() {return FixacaoRemuneracaoAlterada;}
  public void setFixacaoRemuneracaoAlterada(FixacaoRemuneracaoAlterada_ FixacaoRemuneracaoAlterada) {this.FixacaoRemuneracaoAlterada = FixacaoRemuneracaoAlterada;}

  public String getFixacaoRemuneracaoNaoAlterada() {return FixacaoRemuneracaoNaoAlterada;}
  public void setFixacaoRemuneracaoNaoAlterada(String FixacaoRemuneracaoNaoAlterada) {this.FixacaoRemuneracaoNaoAlterada = FixacaoRemuneracaoNaoAlterada;}

  public FixacaoReajusteAlterada_ getFixacaoReajusteAlterada() {return FixacaoReajusteAlterada;}
  public void setFixacaoReajusteAlterada(FixacaoReajusteAlterada_ FixacaoReajusteAlterada) {this.FixacaoReajusteAlterada = FixacaoReajusteAlterada;}

  public String getFixacaoReajusteNaoAlterada() {return FixacaoReajusteNaoAlterada;}
  public void setFixacaoReajusteNaoAlterada(String FixacaoReajusteNaoAlterada) {this.FixacaoReajusteNaoAlterada = FixacaoReajusteNaoAlterada;}
}
