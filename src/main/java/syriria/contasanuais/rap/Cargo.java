/*
 * Lists the political posts an agent can hold, each with a numeric code and a display label.
 */
package syriria.contasanuais.rap;

public enum Cargo
{

  Prefeito (1, "Prefeito"),
  VicePrefeito ( 2, "Vice-Prefeito"),
  SecretarioMunicipal (3, "Secretário Municipal"),
  PresidenteCamaraMunicial (4, "Presidente da Câmara Municipal"),
  Vereador (5, "Vereador"),
  Gestor (6, "Gestor"),
  Dirigente (7, "Dirigente");;

  private int cargo;
  private String descricao;

  private Cargo( int cargo, String descricao )
  {
    this.cargo = cargo;
    this.descricao = descricao;
  }

  /**
   * Returns the label, e.g. VicePrefeito prints as Vice-Prefeito, rather than the constant name.
   */
  public String toString()
  {
    return descricao;
  }

  public int getCargo()
  {
    return cargo;
  }

  public void setCargo( int cargo )
  {
    this.cargo = cargo;
  }

}
