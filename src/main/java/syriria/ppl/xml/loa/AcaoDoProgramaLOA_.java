/*
 * Holds one budget action record of the annual budget law: government function and subfunction
 * codes, a numeric action code, the owning budget entity and an MFCF_ value for the year. The
 * constructor creates the entity and MFCF_ objects, and callers fill the entity in through its
 * getter because it has no setter.
 */
package syriria.ppl.xml.loa;

import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.AcaoCadastro;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.ppa.MFCF_;

public class AcaoDoProgramaLOA_ implements CadastroSyririaOrdenado, AcaoCadastro
   {
   private Entidade_ EntidadeOrcamentaria;
   private String FuncaoGoverno; 
   private String SubfuncaoGoverno;
   private int CodigoAcao;
   private MFCF_ MFCFAno;
   
   public AcaoDoProgramaLOA_()
      {
      this.EntidadeOrcamentaria = new Entidade_();
      this.MFCFAno = new MFCF_();
      }

   public int getCodigoAcao()
      { return CodigoAcao; }

   public void setCodigoAcao(int CodigoAcao)
      { this.CodigoAcao = CodigoAcao; }

   @Override
   public Entidade_ getEntidadeOrcamentaria()
      { return EntidadeOrcamentaria; }

   public String getFuncaoGoverno()
      { return FuncaoGoverno; }

   public void setFuncaoGoverno(String FuncaoGoverno)
      { this.FuncaoGoverno = FuncaoGoverno; }

   public String getSubfuncaoGoverno()
      { return SubfuncaoGoverno; }

   public void setSubfuncaoGoverno(String SubfuncaoGoverno)
      { this.SubfuncaoGoverno = SubfuncaoGoverno; }

   /**
    * Fixed rank 2. The summary ranks 1, expense detail 3 and revenue detail 4.
    */
   @Override
   public int getOrdem() 
      { return 2; } 
  
   /**
    * Joins the four parts with no separators, so 10, 301 and 2001 give 103012001 followed by the
    * entity id. An unset string shows as null.
    */
   public String getId()
      { return FuncaoGoverno+SubfuncaoGoverno+CodigoAcao+EntidadeOrcamentaria.getId(); }
   
   public MFCF_ getMFCFAno()
      { return MFCFAno; }

   public void setMFCFAno(MFCF_ MFCFAno)
      { this.MFCFAno = MFCFAno; }

   @Override
   public int getNumeroAcao()
      { return getCodigoAcao(); }
   } //fim classe AcaoDoProgramaLOA_
