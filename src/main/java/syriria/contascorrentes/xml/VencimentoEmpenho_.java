/*
 * Keeps a current-account record keyed by an Entidade_, a Numero_ and a due date, along with a
 * ledger account and an accounting movement, for the ContaCorrente base. The due date is held as a
 * string. The setter fills it through Util.parseDateToXML and the getter parses it with the
 * yyyy-MM-dd pattern. getContasCorrentes and getIdCorrente use the stored string without parsing
 * it.
 */
package syriria.contascorrentes.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VencimentoEmpenho_ extends syriria.contascorrentes.ContaCorrente implements syriria.cadastroscontabeis.HistoricoEmpenho{

	private syriria.ppl.xml.Entidade_ EntidadeOrcamentaria=new syriria.ppl.xml.Entidade_();
  	private syriria.ppl.xml.Numero_ NumeroEmpenho=new syriria.ppl.xml.Numero_();
	/**
	 * Text form of the due date, read unchanged by getIdCorrente and through Util.parseSqlToBrDate
	 * by getContasCorrentes.
	 */
	private String DataVencimento;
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

	public Date getDataVencimento(){
            // A fresh formatter on each call, so no SimpleDateFormat state is shared between
            // calls.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date convertedCurrentDate=null;
            try {
                // A date that was never set throws NullPointerException. Text that does not match
                // yyyy-MM-dd is rethrown as a RuntimeException that wraps the ParseException.
                convertedCurrentDate = formatter.parse(DataVencimento);
            } catch (ParseException ex) {
                throw new RuntimeException(ex);
            }
            return convertedCurrentDate;
        }
        
	public void setDataVencimento(Date DataVencimento){
            // The stored text must follow yyyy-MM-dd, or getDataVencimento fails when it reads it
            // back.
            this.DataVencimento=Util.parseDateToXML(DataVencimento);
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
        // Three values in order: entity text, number text, and the stored date converted by
        // Util.parseSqlToBrDate.
        String[] contasCorrentes={EntidadeOrcamentaria.toString(),
                                  NumeroEmpenho.toString(),
                                  Util.parseSqlToBrDate(DataVencimento)};
        return contasCorrentes;
    }


    @Override
    public String getIdCorrente() {
        // Built from the account, the raw due-date string and the two getId values. Records that
        // differ only in due date get different keys, and an unset account or date appears as the
        // text null.
        return ContaContabil+DataVencimento+EntidadeOrcamentaria.getId()+NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
      return 14;
    }

    @Override
    public int getCodTribunalOrgao() {
      // Uses getOrgao rather than the getId that goes into the key.
      return EntidadeOrcamentaria.getOrgao();
    }

}
