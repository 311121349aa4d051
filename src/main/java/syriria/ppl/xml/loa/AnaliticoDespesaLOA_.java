/*
 * Holds one analytic expense line of the annual budget law and validates each code as it is set.
 * Organ, budget unit and executing unit are not stored here. They are passed through to the
 * Entidade_ built by the constructor. Function, subfunction, action and funding-source codes must
 * be numeric strings of a fixed length. The expense classification is cut to eight characters and
 * checked against the fiscal year before it is kept. The amount is kept as an XML-formatted string
 * and parsed back on read.
 */
package syriria.ppl.xml.loa;

import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.AcaoCadastro;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.ProgramaCadastro;
import syriria.validar.ClassificacaoDespesa;

import componente.Util;

public class AnaliticoDespesaLOA_ implements  CadastroSyririaOrdenado, ProgramaCadastro, AcaoCadastro
   {
   private Entidade_ EntidadeOrcamentaria;
   private String FuncaoGoverno;
   private String SubfuncaoGoverno;
   private String CodigoPrograma;
   private String CodigoAcao;
   private String ClassificacaoOrcamentariaDespesa;
   private String FonteRecursos;
   private String CodigoAplicacao;
   private String ValorMonetario;
   
   public AnaliticoDespesaLOA_()
      { EntidadeOrcamentaria = new Entidade_(); } 

   /**
    * Concatenates the codes in field order without separators, then appends the entity object by
    * string conversion. Unset codes appear as null.
    */
   public String getId()
      {
      return FuncaoGoverno+SubfuncaoGoverno+
             CodigoPrograma+CodigoAcao+
             ClassificacaoOrcamentariaDespesa+
             FonteRecursos+CodigoAplicacao+
             EntidadeOrcamentaria; 
      }

   @Override
   public int getOrgao()
      {  return EntidadeOrcamentaria.getOrgao(); }
   
   /**
    * Writes into the shared Entidade_, so the entity returned by getEntidadeOrcamentaria sees the
    * change.
    */
   public void setOrgao(int Orgao)
      { EntidadeOrcamentaria.setOrgao(Orgao); }
   
   public int getUnidadeOrcamentaria()
      { return EntidadeOrcamentaria.getUO(); }

   public void setUnidadeOrcamentaria(int UnidadeOrcamentaria)
      { EntidadeOrcamentaria.setUO(UnidadeOrcamentaria); }

   public int getUnidadeExecutora() 
      { return EntidadeOrcamentaria.getUE(); }

   public void setUnidadeExecutora(int UnidadeExecutora)
      { EntidadeOrcamentaria.setUE( UnidadeExecutora); }

   public String getFuncaoGoverno()
      { return FuncaoGoverno; }

   public void setFuncaoGoverno(String FuncaoGoverno) 
      {
      // Length is checked before the numeric test, so a null argument fails with
      // NullPointerException. The field keeps its old value whenever either check throws.
      if (FuncaoGoverno.length() != 2)
         {
         throw new RuntimeException("O tamanho do c\u00f3d. da fun\u00e7\u00e3o do governo deve ser 2. "+
                                    "Encontrado: "+FuncaoGoverno.length());
         }
      if (!Util.isNumeric(FuncaoGoverno))
         {
         throw new RuntimeException("O c\u00f3d. da fun\u00e7\u00e3o do governo deve ser num\u00e9rico. "+
                                    "Encontrado: "+Util.quotarStr(FuncaoGoverno));
         }
      this.FuncaoGoverno = FuncaoGoverno; 
      }

   public String getSubfuncaoGoverno()
      { return SubfuncaoGoverno; }

   public void setSubfuncaoGoverno(String SubfuncaoGoverno)
      {
      if (SubfuncaoGoverno.length() != 3)
         {
         throw new RuntimeException("O tamanho do c\u00f3d. da subfun\u00e7\u00e3o do governo deve ser 3. "+
                                    "Encontrado: "+SubfuncaoGoverno.length());
         }
      if (!Util.isNumeric(SubfuncaoGoverno))
         {
         throw new RuntimeException("O c\u00f3d. da subfun\u00e7\u00e3o do governo deve ser num\u00e9rico. "+
                                    "Encontrado: "+Util.quotarStr(SubfuncaoGoverno));
         }
      this.SubfuncaoGoverno = SubfuncaoGoverno; 
      }

   public String getPrograma()
      { return CodigoPrograma; }

   /**
    * The program code is stored without any length or digit checks.
    */
   public void setPrograma(String CodigoPrograma)
      { this.CodigoPrograma = CodigoPrograma; }

   public String getCodigoAcao()
      { return CodigoAcao; }

   public void setCodigoAcao(String CodigoAcao)
      {
      // Requires exactly four digits, e.g. 0042. getNumeroAcao later parses this string, so
      // leading zeros are dropped there.
      if (CodigoAcao.length() != 4)
         {
         throw new RuntimeException("O tamanho do c\u00f3d. da a\u00e7\u00e3o deve ser 4. "+
                                    "Encontrado: "+CodigoAcao.length());
         }
      if (!Util.isNumeric(CodigoAcao))
         {
         throw new RuntimeException("O c\u00f3d. da a\u00e7\u00e3o deve ser num\u00e9rico. "+
                                    "Encontrado: "+Util.quotarStr(CodigoAcao));
         }      this.CodigoAcao = CodigoAcao; 
      }

   public String getFonteRecursos()
      { return FonteRecursos; }

   public void setFonteRecursos(String FonteRecursos)
      {
      if (FonteRecursos.length() != 2)
         {
         throw new RuntimeException("O tamanho do c\u00f3d. da fonte de recursos deve ser 2. "+
                                    "Encontrado: "+FonteRecursos.length());
         }      
      if (!Util.isNumeric(FonteRecursos))
         {
         throw new RuntimeException("O c\u00f3d. da fonte de recursos deve ser num\u00e9rico. "+
                                    "Encontrado: "+Util.quotarStr(FonteRecursos));
         }      
      this.FonteRecursos = FonteRecursos; 
      }

   public String getCodigoAplicacao()
      { return CodigoAplicacao; }

   public void setCodigoAplicacao(String CodigoAplicacao)
      {
      // Only a minimum of four characters is enforced here, so longer numeric codes are accepted.
      if (CodigoAplicacao.length() < 4)
         {
         throw new RuntimeException("O tamanho do c\u00f3d. de aplica\u00e7\u00e3o deve ser 4. "+
                                    "Encontrado: "+CodigoAplicacao.length()+ 
                                    ". C\u00f3d. aplica\u00e7\u00e3o: "+CodigoAplicacao);
         }      
      if (!Util.isNumeric(CodigoAplicacao))
         {
         throw new RuntimeException("O c\u00f3d. de aplica\u00e7\u00e3o deve ser num\u00e9rico. "+
                                    "Encontrado: "+Util.quotarStr(CodigoAplicacao));
         }      
      this.CodigoAplicacao = CodigoAplicacao; 
      }

   public String getClassificacaoOrcamentariaDespesa()
      { return ClassificacaoOrcamentariaDespesa; }

   public void setClassificacaoOrcamentariaDespesa(String ClassificacaoOrcamentariaDespesa, int id_exercicio) throws Exception
      {
      String cod;
      // Keeps the first eight characters, so 3390300012 becomes 33903000. Shorter codes pass
      // unchanged.
      if (ClassificacaoOrcamentariaDespesa.length() > 8)
         { cod = ClassificacaoOrcamentariaDespesa.substring(0, 8); }
      else
         {  cod = ClassificacaoOrcamentariaDespesa;  }

      // Validity depends on the fiscal year passed in. An invalid code throws a checked Exception
      // and leaves the stored classification unchanged.
      if (!ClassificacaoDespesa.isDespesaValida(cod, id_exercicio, null))
         {
         throw new Exception("C\u00f3digo da despesa inv\u00e1lida para a codifica\u00e7\u00e3o do Syriria: "+
                             cod);
         }
      this.ClassificacaoOrcamentariaDespesa = cod;
      }

   /**
    * Throws NullPointerException if setValor was never called, since the string is still null.
    */
   public double getValor()
      { return Double.parseDouble(ValorMonetario); }

   public void setValor(double Valor)
      { this.ValorMonetario = Util.parseDoubleToXML(Valor); }

   /**
    * Rank 3 among the ordered records of this package.
    */
   @Override
   public int getOrdem()
      { return 3; }

   @Override
   public String getCodigoPrograma() 
      { return CodigoPrograma; }

   @Override
   public int getNumeroAcao() 
         { return new Integer(CodigoAcao); }

   @Override
   public Entidade_ getEntidadeOrcamentaria()
      { return EntidadeOrcamentaria; }   
   } //fim classe AnaliticoDespesaLOA_
