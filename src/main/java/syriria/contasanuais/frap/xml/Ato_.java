/*
 * Holds one act's identifier and two dates, keeping each date as XML date text produced by
 * Util.parseDateToXML and turning it back into a java.util.Date on every read.
 */
package syriria.contasanuais.frap.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Ato_ {
  private String IdentificacaoAto;
  private String DataAto;
  private String DataIniVigencia;
  
  public String getIdentificacaoAto() {return IdentificacaoAto;}
  public void setIdentificacaoAto(String IdentificacaoAto) {this.IdentificacaoAto = IdentificacaoAto;}

  /**
   * Parses the stored text with a fresh yyyy-MM-dd formatter and rethrows a ParseException
   * unchecked, so text that does not start with such a date fails only when it is read.
   */
  public java.util.Date getDataAto() {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      return sdf.parse(DataAto);
    } catch (ParseException ex) {
      throw new RuntimeException(ex);
    }
  }
  
  public void setDataAto(java.util.Date DataAto) {this.DataAto = Util.parseDateToXML(DataAto);}

  public java.util.Date getDataIniVigencia() {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      return sdf.parse(DataIniVigencia);
    } catch (ParseException ex) {
      throw new RuntimeException(ex);
    }
  }
  
  public void setDataIniVigencia(java.util.Date DataIniVigencia) {this.DataIniVigencia = Util.parseDateToXML(DataIniVigencia);}
}
