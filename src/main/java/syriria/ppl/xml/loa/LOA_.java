/*
 * Root object of the annual budget law document: XML namespace and schema-location attributes, a
 * descriptor, an ordered content list and a negative declaration. The year-checking constructor
 * seeds the content list with the legislation and summary objects. Their setters swap the new
 * object into the same list slot by identity, so the list and the fields stay in step.
 */
package syriria.ppl.xml.loa;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.Descritor_;
import syriria.ppl.xml.LegislacaoMunicipal_;

import java.util.ArrayList;
import java.util.List;

public class LOA_ 
   {
   private Attribute xmlns = new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento");
   private Attribute xmlns_aux = new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
   private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico"); 
   private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
   private Attribute xsi_schemaLocation;
   private Descritor_ Descritor = new Descritor_();
   private List<CadastroSyriria> LOAConteudo = new ArrayList<>();
   /**
    * Transient, so Java serialization skips this field. When the year constructor is used, the
    * same object is also the first entry of LOAConteudo.
    */
   private transient LegislacaoMunicipal_ Legislacao = new LegislacaoMunicipal_();
   private transient SumarioLOA_ SumarioLOA = new SumarioLOA_();
   private String DeclaracaoNegativa;

   /**
    * Only fiscal years 2011 to 2023 are accepted; e.g. 2020 updated points to
    * SYRIRIA_LOA_ATUALIZADA_2020_A.XSD.
    */
   public LOA_(int id_exercicio, boolean atualizado)
      {
      if ((id_exercicio<2011) || (id_exercicio>2023))
         {
         throw new UnsupportedOperationException("Exerc\u00edcio n\u00e3o suportado: "+id_exercicio);
         }
      
      // Built only after the year check. For example, 2015 not updated gives a path ending
      // INICIAL_2015_A.XSD.
      xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento "+
                                         "../pecasplanejamento/SYRIRIA_LOA_"+
                                         (atualizado ? "ATUALIZADA" : "INICIAL" )+"_"+id_exercicio+"_A.XSD");
      
      //os primeiros elementos da collection do tipo abstrato CadastroSyriria
      LOAConteudo.add(Legislacao);
      LOAConteudo.add(SumarioLOA);
      }

   /**
    * Leaves LOAConteudo empty and xsi_schemaLocation null, so later setLegislacao or setSumarioLOA
    * calls update only the fields.
    */
   public LOA_()
      { }

   public Descritor_ getDescritor()
      { return Descritor; }

   public void setDescritor(Descritor_ Descritor)
      { this.Descritor = Descritor; }

   public LegislacaoMunicipal_ getLegislacao()
      { return Legislacao; }

   public void setLegislacao(LegislacaoMunicipal_ Legislacao) 
      { substituirConteudo(this.Legislacao, Legislacao); this.Legislacao = Legislacao; }

   private void substituirConteudo(CadastroSyriria antigo, CadastroSyriria novo)
      {
      for (int i=0; i<LOAConteudo.size(); i++)
         {
         // Compares by reference. If the old object is absent, as after setLOAConteudo with a
         // fresh list, the list is left unchanged.
         if (LOAConteudo.get(i)==antigo)
            {
            LOAConteudo.set(i, novo);
            return;
            }
         }
      }

   public List<CadastroSyriria> getLOAConteudo()
      { return LOAConteudo; }

   public void setLOAConteudo(List<CadastroSyriria> Entradas) 
      { this.LOAConteudo = Entradas; }
      
   public SumarioLOA_ getSumarioLOA() 
      { return SumarioLOA; }

   public void setSumarioLOA(SumarioLOA_ SumarioLOA) 
      { substituirConteudo(this.SumarioLOA, SumarioLOA); this.SumarioLOA = SumarioLOA;}

   public String getDeclaracaoNegativa() 
      { return DeclaracaoNegativa; }

   public void setDeclaracaoNegativa(String DeclaracaoNegativa) 
      { this.DeclaracaoNegativa = DeclaracaoNegativa; }
   } //fim classe LOA_
