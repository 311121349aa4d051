/*
 * Keeps a current-account record keyed by an Entidade_, a Numero_ and an issue date, along with a
 * ledger account and an accounting movement, for the ContaCorrente base. The date is stored as a
 * string. The setter converts a Date through Util.parseDateToXML and the getter parses the string
 * back with the yyyy-MM-dd pattern. getContasCorrentes and getIdCorrente read the stored string
 * directly. The entity, number and movement objects are created with the instance, so their
 * getters return non-null objects until a setter replaces them.
 */
package syriria.contascorrentes.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReforcoEmpenho_ extends syriria.contascorrentes.ContaCorrente implements syriria.cadastroscontabeis.HistoricoEmpenho{

	private syriria.ppl.xml.Entidade_ EntidadeOrcamentaria=new syriria.ppl.xml.Entidade_();
  	private syriria.ppl.xml.Numero_ NumeroEmpenho=new syriria.ppl.xml.Numero_();
	/**
	 * Kept as text rather than a Date; getIdCorrente and getContasCorrentes both read this string
	 * unchanged.
	 */
	private String DataEmissaoReforco;
        private String ContaContabil;
	private syriria.ppl.xml.MovimentoContabil_ MovimentoContabil=new syriria.ppl.xml.MovimentoContabil_();




	@Override
        public syriria.ppl.xml.Entidade_ getEntidadeOrcamentaria(){
          return EntidadeOrcamentaria;
        }


        public void setEntidadeOrcamentaria(syriria.ppl.xml.Entidade_ EntidadeOrcamentaria){
            this.EntidadeOrcamentaria=EntidadeOrcamentaria;
        }

	@Override
        public syriria.ppl.xml.Numero_ getNumeroEmpenho(){
          return NumeroEmpenho;
        }


        public void setNumeroEmpenho(syriria.ppl.xml.Numero_ NumeroEmpenho){
            this.NumeroEmpenho=NumeroEmpenho;
        }

        public Date getDataEmissaoReforco(){
            // Each call builds its own formatter, so no SimpleDateFormat instance is shared
            // between calls or threads.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date convertedCurrentDate=null;
            try {
                // Throws NullPointerException if no date has been set. Text that does not match
                // yyyy-MM-dd raises ParseException, which is rethrown wrapped in RuntimeException.
                convertedCurrentDate = formatter.parse(DataEmissaoReforco);
            } catch (ParseException ex) {
                throw new RuntimeException(ex);
            }
            return convertedCurrentDate;
        }


        public void setDataEmissaoReforco(Date DataEmissaoReforco){
            // Whatever text is stored must follow yyyy-MM-dd, or getDataEmissaoReforco fails when
            // it reads it back.
            this.DataEmissaoReforco=Util.parseDateToXML(DataEmissaoReforco);
        }

         @Override
        public String getContaContabil(){
          return ContaContabil;
        }


	@Override
        public void setContaContabil(String ContaContabil){
            this.ContaContabil=ContaContabil;
        }

	@Override
        public syriria.ppl.xml.MovimentoContabil_ getMovimentoContabil(){
          return MovimentoContabil;
        }


	@Override
        public void setMovimentoContabil(syriria.ppl.xml.MovimentoContabil_ MovimentoContabil){
            this.MovimentoContabil=MovimentoContabil;
        }

      @Override
      protected String[] getContasCorrentes() {
            // Three values in fixed order: the entity text, the number text, and the stored date
            // passed through Util.parseSqlToBrDate.
            String[] contasCorrentes={EntidadeOrcamentaria.toString(),
                                      NumeroEmpenho.toString(),
                                      Util.parseSqlToBrDate(DataEmissaoReforco)};
            return contasCorrentes;
      }

      @Override
        public String getIdCorrente() {
            // Joins the raw stored date string with the getId values, so two records share a key
            // only when all four parts match. An unset account or date is appended as the text
            // null.
            return ContaContabil+DataEmissaoReforco+EntidadeOrcamentaria.getId()+NumeroEmpenho.getId();
      }

      @Override
        public int getOrdemExportacao() {
          return 10;
        }

        @Override
        public int getCodTribunalOrgao() {
          // Comes from getOrgao, not from the getId used in the key.
          return EntidadeOrcamentaria.getOrgao();
        }

}
