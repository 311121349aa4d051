/*
 * Holds one decree with its text fields, a reference to a Lei and a list of credits, exposed
 * through plain getters and setters with no checks.
 */
package contabil.consolidacao.xml;

import java.util.ArrayList;

public class Decreto {
  private String decreto;
  private String data;
  private String observacao;
  private Lei lei;
  /**
   * Starts as an empty raw list, so getCreditos returns a non-null list unless setCreditos is
   * given null. The getter hands out this same list, so callers that add to it change the decree
   * directly.
   */
  private ArrayList creditos = new ArrayList();
  /**
   * Both int fields read 0 until set, with no separate way to mark them as unset.
   */
  private int id_tipocred;
  private int credito_adicional;
  
  public Decreto() {
  }

  public String getDecreto() {
    return decreto;
  }

  public void setDecreto(String decreto) {
    this.decreto = decreto;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getObservacao() {
    return observacao;
  }

  public void setObservacao(String observacao) {
    this.observacao = observacao;
  }

  public Lei getLei() {
    return lei;
  }

  public void setLei(Lei lei) {
    this.lei = lei;
  }

  public ArrayList getCreditos() {
    return creditos;
  }

  public void setCreditos(ArrayList creditos) {
    this.creditos = creditos;
  }

  public int getId_tipocred() {
    return id_tipocred;
  }

  public void setId_tipocred(int id_tipocred) {
    this.id_tipocred = id_tipocred;
  }

    public void setCredito_adicional(int credito_adicional) {
        this.credito_adicional = credito_adicional;
    }

    public int getCredito_adicional() {
        return credito_adicional;
    }
}
