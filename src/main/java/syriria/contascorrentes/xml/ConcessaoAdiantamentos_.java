/*
 * Holds one advance-grant record: budget entity, commitment number, application period, payment
 * date, creditor, ledger account and movement. The period is kept as text though it is exposed as
 * an int, and the date is written and read with yyyy-MM-dd. Besides the display values and the
 * key, the class answers the supplier-type and supplier-id queries by delegating to the creditor.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CredorFornecedorDevedor;
import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConcessaoAdiantamentos_ extends ContaCorrente implements
    CredorFornecedorDevedor,HistoricoEmpenho {
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private Numero_ NumeroEmpenho = new Numero_();
    /**
     * Stored as text; setPeriodoAplicacao writes it and getPeriodoAplicacao converts it back, and
     * it stays null until the setter runs.
     */
    private String PeriodoAplicacao;
    private String DataPagamento;
    private Identificacao_ Credor = new Identificacao_();
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    /**
     * Before setPeriodoAplicacao has run, the text is null and the Integer constructor throws
     * NumberFormatException.
     */
    public int getPeriodoAplicacao() {
        return new Integer(PeriodoAplicacao).intValue();
    }

    public void setPeriodoAplicacao(int PeriodoAplicacao) {
        this.PeriodoAplicacao = String.valueOf(PeriodoAplicacao);
    }

    public Date getDataPagamento() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            return sdf.parse(DataPagamento);
        }
        catch (ParseException ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Only the day survives; the time of day in the Date is dropped by the pattern.
     */
    public void setDataPagamento(Date DataPagamento) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        this.DataPagamento = sdf.format(DataPagamento);
    }

    public Identificacao_ getCredor() {
        return Credor;
    }

    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }

    public String getContaContabil() {
        return ContaContabil;
    }

    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    /**
     * Five values; a null creditor yields a null entry, and an unset period shows as the text
     * "null".
     */
    protected String[] getContasCorrentes() {
        return new String[] {
            EntidadeOrcamentaria.toString(), NumeroEmpenho.toString(),
            (Credor != null ? Credor.toString() : null), PeriodoAplicacao + "",
            Util.parseSqlToBrDate(DataPagamento)
        };
    }

    /**
     * Key of account, creditor id, raw date text, entity id, commitment id and the period text,
     * with no separators.
     */
    public String getIdCorrente() {
        return ContaContabil +
            Credor.getId() + DataPagamento + EntidadeOrcamentaria.getId() +
            NumeroEmpenho.getId() + this.PeriodoAplicacao;
    }

    /**
     * Fixed value 19 reported as this type's export order.
     */
    public int getOrdemExportacao() {
        return 19;
    }

    public int getCodTribunalOrgao() {
        return EntidadeOrcamentaria.getOrgao();
    }

    /**
     * Supplier type comes from the creditor held in Credor.
     */
    public int getIdTipoFornecedor() {
        return Credor.getTipoFornecedor();
    }

    /**
     * Delegates to Credor.getIdSemTipo, so the result follows whatever creditor is currently set.
     */
    public String getIdFornedor() {
        return Credor.getIdSemTipo();
    }
}
