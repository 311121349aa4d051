package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Current-account record for a receiving organ, keyed by entity, organ, counterpart, entry type
 * and entry date.
 */
public class OrgaoRecebedor_ extends ContaCorrente {
    public int getEntidade() {
        return Entidade;
    }

    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    private int Entidade;
    private int Orgao;
    private String ContrapartidaVP;
    private String CodigoTipoLancamento;
    private String DataLancamento;

    private String ContaContabil;

    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_ ();

    /**
     * Get the value of Orgao
     *
     * @return the value of Orgao
     */
    public int getOrgao() {
        return Orgao;
    }

    /**
     * Set the value of Orgao
     *
     * @param Orgao new value of Orgao
     */
    public void setOrgao(int Orgao) {
        this.Orgao = Orgao;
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
     * The date is the last element and becomes an empty string when no entry date was set;
     * getDataLancamento would fail on a null string.
     */
    @Override
    protected String[] getContasCorrentes() {
        return new String[] {this.Entidade + "", this.Orgao + "", this.ContrapartidaVP, this.CodigoTipoLancamento,
        this.DataLancamento == null ? "" : Util.parseSqlToBrDate(getDataLancamento())};
    }

    /**
     * The ContaContabil string leads, so the ints concatenate as text. The fields are joined with
     * no separator, and a null counterpart or entry type appears as "null".
     */
    @Override
    public String getIdCorrente() {
        return this.ContaContabil + Entidade + Orgao + ContrapartidaVP + CodigoTipoLancamento + (this.DataLancamento == null ? "" : Util.parseSqlToBrDate(getDataLancamento()));
    }

    @Override
    public int getOrdemExportacao() {
        return 30;
    }

    @Override
    public int getCodTribunalOrgao() {
        return this.Entidade;
    }

    public String getContrapartidaVP() {
        return ContrapartidaVP;
    }

    public void setContrapartidaVP(String ContrapartidaVP) {
        this.ContrapartidaVP = ContrapartidaVP;
    }

    public String getCodigoTipoLancamento() {
        return CodigoTipoLancamento;
    }

    public void setCodigoTipoLancamento(String CodigoTipoLançamento) {
        this.CodigoTipoLancamento = CodigoTipoLançamento;
    }

    /**
     * The stored text is expected as yyyy-MM-dd; a malformed value surfaces as an unchecked
     * RuntimeException, not a ParseException.
     */
    public Date getDataLancamento() {
        SimpleDateFormat d = new SimpleDateFormat ("yyyy-MM-dd");
        try {
            return d.parse(this.DataLancamento);
        } catch (ParseException ex) {
            throw new RuntimeException (ex);
        }
    }

    /**
     * The name differs in case from getDataLancamento; the date is kept as the XML text form.
     */
    public void setDatalancamento(Date DataLancamento) {
        this.DataLancamento = Util.parseDateToXML(DataLancamento);
    }
}
