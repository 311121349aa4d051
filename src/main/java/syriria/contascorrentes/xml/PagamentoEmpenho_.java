package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Paid commitment record keyed by budget entity, commitment number and payment date.
 */
public class PagamentoEmpenho_ extends ContaCorrente implements HistoricoEmpenho {

    private Entidade_ EntidadeOrcamentaria = new Entidade_ ();
    
    private Numero_ NumeroEmpenho = new Numero_ ();
    
    /**
     * Held as text in the XML form; getDataPagamento parses it back as yyyy-MM-dd.
     */
    private String DataPagamento;
    
    private String ContaContabil;

    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_ ();

    /**
     * Get the value of EntidadeOrcamentaria
     *
     * @return the value of EntidadeOrcamentaria
     */
    @Override
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    /**
     * Set the value of EntidadeOrcamentaria
     *
     * @param EntidadeOrcamentaria new value of EntidadeOrcamentaria
     */
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    /**
     * Get the value of NumeroEmpenho
     *
     * @return the value of NumeroEmpenho
     */
    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    /**
     * Set the value of NumeroEmpenho
     *
     * @param NumeroEmpenho new value of NumeroEmpenho
     */
    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    /**
     * Get the value of DataPagamento
     *
     * @return the value of DataPagamento
     */
    public Date getDataPagamento() {
        // A new formatter is built on each call. A date that was never set reaches parse as null
        // and fails.
        SimpleDateFormat f = new SimpleDateFormat ("yyyy-MM-dd");
        try {
            return f.parse (this.DataPagamento);
        } catch (ParseException ex) {
            throw new RuntimeException (ex);
        }
    }

    /**
     * Set the value of DataPagamento
     *
     * @param DataPagamento new value of DataPagamento
     */
    public void setDataPagamento(Date DataPagamento) {
        this.DataPagamento = Util.parseDateToXML(DataPagamento);
    }


    /**
     * Get the value of ContaContabil
     *
     * @return the value of ContaContabil
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    /**
     * Set the value of ContaContabil
     *
     * @param ContaContabil new value of ContaContabil
     */
    @Override
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * Get the value of MovimentoContabil
     *
     * @return the value of MovimentoContabil
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    /**
     * Set the value of MovimentoContabil
     *
     * @param MovimentoContabil new value of MovimentoContabil
     */
    @Override
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    /**
     * Unlike the other date fields, the raw string is passed straight to parseSqlToBrDate, not a
     * parsed Date.
     */
    @Override
    protected String[] getContasCorrentes() {
        return new String[] {this.EntidadeOrcamentaria.toString(), this.NumeroEmpenho.toString(), Util.parseSqlToBrDate(this.DataPagamento)};
    }

    /**
     * The raw yyyy-MM-dd text goes into the key, so two records that differ only in date give
     * distinct keys.
     */
    @Override
    public String getIdCorrente() {
        return ContaContabil + DataPagamento + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
        return 16;
    }

    /**
     * The tribunal organ code comes from the nested entity, not from a field of this class.
     */
    @Override
    public int getCodTribunalOrgao() {
        return this.EntidadeOrcamentaria.getOrgao();
    }
}
