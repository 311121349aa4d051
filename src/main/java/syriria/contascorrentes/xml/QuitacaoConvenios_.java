package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.NumeroConvenio_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Agreement settlement record keyed by entity, creditor, agreement number and settlement date,
 * with optional source and application code.
 */
public class QuitacaoConvenios_ extends ContaCorrente {
    
    private int Entidade;
    
    private Identificacao_ Credor = new Identificacao_ ();

    private NumeroConvenio_ NumeroConvenio = new NumeroConvenio_();
    
    private String FonteRecursos;
    
    private String CodigoAplicacao;

    private String DataQuitacao;
    
    private String ContaContabil;

    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_ ();

    /**
     * Get the value of Entidade
     *
     * @return the value of Entidade
     */
    public int getEntidade() {
        return Entidade;
    }

    /**
     * Set the value of Entidade
     *
     * @param Entidade new value of Entidade
     */
    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    /**
     * Get the value of Credor
     *
     * @return the value of Credor
     */
    public Identificacao_ getCredor() {
        return Credor;
    }

    /**
     * Set the value of Credor
     *
     * @param Credor new value of Credor
     */
    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }

    /**
     * Get the value of NumeroConvenio
     *
     * @return the value of NumeroConvenio
     */
    public NumeroConvenio_ getNumeroConvenio() {
        return NumeroConvenio;
    }

    /**
     * Set the value of NumeroConvenio
     *
     * @param NumeroConvenio new value of NumeroConvenio
     */
    public void setNumeroConvenio(NumeroConvenio_ NumeroConvenio) {
        this.NumeroConvenio = NumeroConvenio;
    }

    /**
     * Get the value of DataQuitacao
     *
     * @return the value of DataQuitacao
     */
    public Date getDataQuitacao() {
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        try {
            return sdf.parse(DataQuitacao);
        } catch (ParseException ex) {
            throw new RuntimeException (ex);
        }
    }

    /**
     * Set the value of DataQuitacao
     *
     * @param DataQuitacao new value of DataQuitacao
     */
    public void setDataQuitacao(Date DataQuitacao) {
        // Formats directly with yyyy-MM-dd instead of Util.parseDateToXML, unlike the other date
        // setters.
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        this.DataQuitacao = sdf.format(DataQuitacao);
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
     * A missing source or application code stays null in the array; the conditionals return the
     * same value either way.
     */
    @Override
    protected String[] getContasCorrentes() {
        return new String[] {this.Entidade + "", this.Credor.toString(), this.NumeroConvenio.toString (), Util.parseSqlToBrDate(this.DataQuitacao),
        FonteRecursos == null ? null : FonteRecursos, CodigoAplicacao == null ? null : CodigoAplicacao};
    }

    /**
     * The "" after the int Entidade keeps the rest as text joining; the whole NumeroConvenio
     * object goes in through its toString, and a null source or code appears as "null".
     */
    @Override
    public String getIdCorrente() {
        return this.ContaContabil + DataQuitacao + Entidade + "" + Credor.getId() + NumeroConvenio + FonteRecursos + CodigoAplicacao;
    }

    /**
     * Fixed export position, right after the agreement receipt records.
     */
    @Override
    public int getOrdemExportacao() {
        return 24;
    }

    @Override
    public int getCodTribunalOrgao() {
        return this.Entidade;
    }

    public String getFonteRecursos() {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }
}
