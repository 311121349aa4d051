/*
 * Holds a current-account record keyed by an Entidade_, a Numero_, a creditor Identificacao_ and
 * an accountability date, along with a ledger account and an accounting movement, for the
 * ContaCorrente base. The date is kept as text and is written and read here with the same
 * yyyy-MM-dd pattern. A round trip therefore keeps the calendar day and drops the time of day. The
 * creditor object also supplies the supplier type and supplier id, so replacing it changes those
 * results as well as the key.
 */
package syriria.contascorrentes.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilizadoAdiantamentos_ extends syriria.contascorrentes.ContaCorrente implements syriria.cadastroscontabeis.CredorFornecedorDevedor,syriria.cadastroscontabeis.HistoricoEmpenho{
	private syriria.ppl.xml.Entidade_ EntidadeOrcamentaria=new syriria.ppl.xml.Entidade_();
	private syriria.ppl.xml.Numero_ NumeroEmpenho=new syriria.ppl.xml.Numero_();
	/**
	 * Stored as text. getIdCorrente uses it unchanged, and getContasCorrentes passes it through
	 * Util.parseSqlToBrDate.
	 */
	private String DataPrestacaoContas;
	/**
	 * Created with the instance. getIdCorrente, getContasCorrentes, getIdTipoFornecedor and
	 * getIdFornedor all call methods on it, so setCredor(null) makes them throw
	 * NullPointerException.
	 */
	private syriria.cadastroscontabeis.xml.Identificacao_ Credor=new syriria.cadastroscontabeis.xml.Identificacao_();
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

      public Date getDataPrestacaoContas(){
          SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
          Date convertedCurrentDate=null;
            try {
                // Throws NullPointerException if the date was never set. Text that does not match
                // the pattern becomes a RuntimeException that wraps the ParseException.
                convertedCurrentDate = sdf.parse(DataPrestacaoContas);
            } catch (ParseException ex) {
                throw new RuntimeException(ex);
            }
          return convertedCurrentDate;
      }


      public void setDataPrestacaoContas(Date DataPrestacaoContas){
          SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
          // Only year, month and day are written, so any time of day in the given Date is lost. A
          // null Date throws NullPointerException.
          this.DataPrestacaoContas=sdf.format(DataPrestacaoContas);
      }

      public syriria.cadastroscontabeis.xml.Identificacao_ getCredor(){
        return Credor;
      }


      public void setCredor(syriria.cadastroscontabeis.xml.Identificacao_ Credor){
          this.Credor=Credor;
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
        // Four values in order: entity, commitment number, creditor, each as its toString text,
        // then the converted date.
        String[] contasCorrentes={EntidadeOrcamentaria.toString(),
                                  NumeroEmpenho.toString(),
                                  Credor.toString(),
                                  Util.parseSqlToBrDate(DataPrestacaoContas)};
        return contasCorrentes;

    }

    @Override
    public String getIdCorrente() {
        // The parts follow the alphabetical order of the field names: account, creditor id, raw
        // date string, entity id, number id. An unset account or date is appended as the text
        // null.
        return ContaContabil+Credor.getId()+DataPrestacaoContas+EntidadeOrcamentaria.getId()+NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
      return 20;
    }

    @Override
    public int getCodTribunalOrgao() {
      return EntidadeOrcamentaria.getOrgao();
    }

    @Override
    public int getIdTipoFornecedor() {
        // Delegates to the current Credor object, so the result follows whatever creditor was last
        // set.
        return Credor.getTipoFornecedor();
      }

    @Override
    public String getIdFornedor() {
      // Uses getIdSemTipo, whereas the key in getIdCorrente uses the creditor's getId.
      return Credor.getIdSemTipo();
    }

}
