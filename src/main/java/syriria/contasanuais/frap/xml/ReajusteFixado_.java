/*
 * Links an act identifier to a reajuste index and month; both numbers are ints that stay 0 until
 * set, and no range is checked, so any month value is kept.
 */
package syriria.contasanuais.frap.xml;

public class ReajusteFixado_ {
  private String IdentificacaoAto;
  private int IndiceReajuste;
  private int MesReajuste;

  public String getIdentificacaoAto() {return IdentificacaoAto;}
  public void setIdentificacaoAto(String IdentificacaoAto) {this.IdentificacaoAto = IdentificacaoAto;}

  public int getIndiceReajuste() {return IndiceReajuste;}
  public void setIndiceReajuste(int IndiceReajuste) {this.IndiceReajuste = IndiceReajuste;}

  public int getMesReajuste() {return MesReajuste;}
  public void setMesReajuste(int MesReajuste) {this.MesReajuste = MesReajuste;}
}
