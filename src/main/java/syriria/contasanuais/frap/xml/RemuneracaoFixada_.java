/*
 * Holds one fixed remuneration: an act identifier, a form code, a description, and an amount kept
 * as XML number text from Util.parseDoubleToXML.
 */
package syriria.contasanuais.frap.xml;

import componente.Util;

public class RemuneracaoFixada_ {
  private String IdentificacaoAto;
  private int FormaFixacao;
  private String Descricao;
  private String Valor;
  
  public String getIdentificacaoAto() {return IdentificacaoAto;}
  public void setIdentificacaoAto(String IdentificacaoAto) {this.IdentificacaoAto = IdentificacaoAto;}

  public int getFormaFixacao() {return FormaFixacao;}
  public void setFormaFixacao(int FormaFixacao) {this.FormaFixacao = FormaFixacao;}
  
  public String getDescricao() {return Descricao;}
  public void setDescricao(String Descricao) {this.Descricao = Descricao;}
  
  /**
   * Parses the stored text back with new Double; if setValor was never called, the text is null
   * and this throws.
   */
  public double getValor() {return new Double(Valor);}
  public void setValor(double Valor) {this.Valor = Util.parseDoubleToXML(Valor);}
}
