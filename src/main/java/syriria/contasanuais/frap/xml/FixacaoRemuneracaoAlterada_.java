/*
 * Holds an initially empty list of RemuneracaoFixada_ entries beside a NaoFixado text; setEntradas
 * stores the passed list itself in place of the starting one.
 */
package syriria.contasanuais.frap.xml;

import java.util.ArrayList;
import java.util.List;

public class FixacaoRemuneracaoAlterada_ {
  private List<RemuneracaoFixada_> Entradas = new ArrayList<RemuneracaoFixada_>();
  private String NaoFixado;

  public List<RemuneracaoFixada_> getEntradas() {return Entradas;}
  public void setEntradas(List<RemuneracaoFixada_> Entradas) {this.Entradas = Entradas;}

  public String getNaoFixado() {return NaoFixado;}
  public void setNaoFixado(String NaoFixado) {this.NaoFixado = NaoFixado;}
}
