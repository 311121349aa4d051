/*
 * Root object holding a DescritorFrap, created empty with each instance, and a raw untyped List of
 * entries, so any object type can be added to it.
 */
package syriria.contasanuais.frap.xml;

import java.util.ArrayList;
import java.util.List;

public class FixacaoRemuneracaoAgentesPoliticos_ {
  private DescritorFrap Descritor = new DescritorFrap();
  private List Entradas = new ArrayList();

  public DescritorFrap getDescritor() {return Descritor;}
  public void setDescritor(DescritorFrap Descritor) {this.Descritor = Descritor;}

  public List getEntradas() {return Entradas;}
  public void setEntradas(List Entradas) {this.Entradas = Entradas;}
}
