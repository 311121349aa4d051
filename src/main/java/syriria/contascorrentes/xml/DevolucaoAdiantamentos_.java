/*
 * Models one advance-refund entry of the current-account list, identified by budget entity,
 * commitment number, creditor and refund date, with its accounting account and movement. The
 * refund date is held as yyyy-MM-dd text. The Date setter formats into that text and the getter
 * parses it back. getContasCorrentes turns it into Brazilian date form, while getIdCorrente uses
 * the raw text. The creditor identification also backs the supplier type and id methods.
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

public class DevolucaoAdiantamentos_ extends ContaCorrente implements CredorFornecedorDevedor,HistoricoEmpenho{

    private Entidade_ EntidadeOrcamentaria=new Entidade_();

    private Numero_ NumeroEmpenho=new Numero_();

    /**
     * Stored as text, e.g. a Date for 5 March 2015 becomes "2015-03-05"; any time of day is
     * dropped, so getDataDevolucao returns midnight of that day in the default time zone.
     */
    private String DataDevolucao;
    
    private Identificacao_ Credor=new Identificacao_();
    
    private String ContaContabil;
    
    private MovimentoContabil_ MovimentoContabil=new MovimentoContabil_();

    public DevolucaoAdiantamentos_() {
    }
    
    /**
     * @return the EntidadeOrcamentaria
     */
    @Override
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    /**
     * @param EntidadeOrcamentaria the EntidadeOrcamentaria to set
     */
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    /**
     * @return the NumeroEmpenho
     */
    @Override
    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    /**
     * @param NumeroEmpenho the NumeroEmpenho to set
     */
    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    /**
     * @return the DataDevolucao
     */
    public Date getDataDevolucao() {
        // A new formatter per call because SimpleDateFormat instances are not thread-safe; a
        // ParseException is wrapped so callers need not declare it.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(DataDevolucao);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * @param DataDevolucao the DataDevolucao to set
     */
    public void setDataDevolucao(Date DataDevolucao) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        this.DataDevolucao = sdf.format(DataDevolucao);
    }

    /**
     * @return the Credor
     */
    public Identificacao_ getCredor() {
        return Credor;
    }

    /**
     * @param Credor the Credor to set
     */
    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
    }

    /**
     * @return the ContaContabil
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    /**
     * @param ContaContabil the ContaContabil to set
     */
    @Override
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * @return the MovimentoContabil
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    /**
     * @param MovimentoContabil the MovimentoContabil to set
     */
    @Override
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    protected String[] getContasCorrentes() {
        // Display values in a fixed order: entity, commitment number, creditor, then the date
        // converted from the stored yyyy-MM-dd text.
        return new String[]{
            EntidadeOrcamentaria.toString(),
            NumeroEmpenho.toString(),
            Credor.toString(),
            Util.parseSqlToBrDate(DataDevolucao)
        };
    }

    @Override
    public String getIdCorrente() {
        // The key is a plain concatenation with no separators, in a different order from
        // getContasCorrentes; null fields appear as the text "null".
        return ContaContabil+
               Credor.getId() +
               DataDevolucao+
               EntidadeOrcamentaria.getId() +
               NumeroEmpenho.getId();
    }

    @Override
    public int getOrdemExportacao() {
        // Fixed position 21 in export order; the other entry types here use 1, 2 and 7.
        return 21;
    }

    @Override
    public int getCodTribunalOrgao() {
        return EntidadeOrcamentaria.getOrgao();
    }

    @Override
    public int getIdTipoFornecedor() {
        // Both supplier methods read the creditor identification, so they change whenever
        // setCredor replaces it.
        return Credor.getTipoFornecedor();    
    }

    @Override
    public String getIdFornedor() {
       return Credor.getIdSemTipo();
    }

}
