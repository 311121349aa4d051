package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.ConvenioInicial;
import syriria.cadastroscontabeis.CredorFornecedorDevedor;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.NumeroConvenio_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Agreement receipt record, also exposing creditor and initial agreement data through the
 * implemented interfaces.
 */
public class RecebimentoConvenios_ extends ContaCorrente implements CredorFornecedorDevedor, ConvenioInicial {
    
    private int Entidade;
    
    private Identificacao_ Credor = new Identificacao_ ();

    private NumeroConvenio_ NumeroConvenio = new NumeroConvenio_();

    private String FonteRecursos;
    
    private String CodigoAplicacao;

    private String DataRecebimento;
    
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
     * Get the value of DataRecebimento
     *
     * @return the value of DataRecebimento
     */
    public Date getDataRecebimento() {
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        try {
            // A missing or malformed stored date fails here as a RuntimeException, which also
            // affects getContasCorrentes.
            return sdf.parse(DataRecebimento);
        } catch (ParseException ex) {
            throw new RuntimeException (ex);
        }
    }

    /**
     * Set the value of DataRecebimento
     *
     * @param DataRecebimento new value of DataRecebimento
     */
    public void setDataRecebimento(Date DataRecebimento) {
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        this.DataRecebimento = sdf.format(DataRecebimento);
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
     * The date goes through the getter, so an unset date throws here instead of exporting empty. A
     * missing source or code stays null.
     */
    @Override
    protected String[] getContasCorrentes() {
        return new String[] {this.Entidade + "", this.Credor.toString(), this.getNumeroConvenio().toString (), Util.parseSqlToBrDate(this.getDataRecebimento()),
        FonteRecursos == null ? null : FonteRecursos, CodigoAplicacao == null ? null : CodigoAplicacao};
    }

    /**
     * Get the value of NumeroConvenio
     *
     * @return the value of NumeroConvenio
     */
    @Override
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
     * The creditor id comes right after the account, unlike QuitacaoConvenios_, so keys from the
     * two classes are not built in the same order.
     */
    @Override
    public String getIdCorrente() {
        return this.ContaContabil + Credor.getId() + DataRecebimento + Entidade + NumeroConvenio.getId() + FonteRecursos + CodigoAplicacao;
    }

    @Override
    public int getOrdemExportacao() {
        return 23;
    }

    @Override
    public int getCodTribunalOrgao() {
        return this.Entidade;
    }

    /**
     * The supplier type is taken from the creditor identification.
     */
    @Override
    public int getIdTipoFornecedor() {
        return this.Credor.getTipoFornecedor();
    }

    /**
     * The creditor id is returned without its type prefix, matching getIdTipoFornecedor for the
     * type.
     */
    @Override
    public String getIdFornedor() {
        return this.Credor.getIdSemTipo();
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
