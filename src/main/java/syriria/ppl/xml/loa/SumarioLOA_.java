/*
 * Summary record of the annual budget law: the program count, plus the total expense of programs
 * and of actions, kept as XML-formatted strings. It has no id or operation: getId and getOperacao
 * return null and setOperacao ignores its argument. It ranks first among the ordered records.
 */
package syriria.ppl.xml.loa;

import syriria.CadastroSyriria;
import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.Operacao;

import componente.Util;

public class SumarioLOA_ implements CadastroSyriria, CadastroSyririaOrdenado
   {
   private int QuantidadeProgramas;
   private String DespesaTotalProgramas;
   private String DespesaTotalAcoes;

   @Override
   public String getTipoCadastroContabil()
      { return "SUMARIO LOA"; } 

   @Override
   public String getId()
      { return null; }

   @Override
   public Operacao getOperacao()
      { return null; }

   @Override
   public void setOperacao(Operacao operacao)
      {  }

   @Override
   public String getDescricao()
      { return "Sum\u00e1rio LOA"; }

   @Override
   public int getOrdem()
      { return 1; }

   public int getQuantidadeProgramas()
      { return QuantidadeProgramas; }

   public void setQuantidadeProgramas(int QuantidadeProgramas)
      { this.QuantidadeProgramas = QuantidadeProgramas; }

   /**
    * Throws NullPointerException until setDespesaTotalProgramas has been called.
    */
   public double getDespesaTotalProgramas()
      { return Double.parseDouble(DespesaTotalProgramas); }

   public void setDespesaTotalProgramas(double DespesaTotalProgramas)
      { this.DespesaTotalProgramas = Util.parseDoubleToXML(DespesaTotalProgramas); }

   /**
    * Likewise fails before setDespesaTotalAcoes has been called.
    */
   public double getDespesaTotalAcoes()
      { return Double.parseDouble(DespesaTotalAcoes); }

   public void setDespesaTotalAcoes(double DespesaTotalAcoes)
      { this.DespesaTotalAcoes = Util.parseDoubleToXML(DespesaTotalAcoes); }
   } //fim classe SumarioLOA_
