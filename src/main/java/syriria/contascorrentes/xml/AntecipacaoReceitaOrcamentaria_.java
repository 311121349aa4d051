/*
 * Holds one revenue-anticipation record: entity, creditor, resource source, application code,
 * contract number and date, plus its ledger account and movement. getContasCorrentes builds the
 * display values and getIdCorrente the concatenated key, both from the same stored fields. The
 * date is formatted and parsed here with one pattern, yyyy-MM-dd, so setData and getData
 * round-trip at day precision.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AntecipacaoReceitaOrcamentaria_ extends ContaCorrente implements
    CodigoAplicacao {
    /**
     * Entidade and Credor start as empty objects so the key and value methods can call into them
     * before any setter runs.
     */
    private Entidade_ Entidade = new Entidade_();
    private Identificacao_ Credor = new Identificacao_();
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String NumeroContrato;
    private String Data;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public Entidade_ getEntidade() {
        return Entidade;
    }

    public void setEntidade(Entidade_ Entidade) {
        this.Entidade = Entidade;
    }

    public Identificacao_ getCredor() {
        return Credor;
    }

    public void setCredor(Identificacao_ Credor) {
        this.Credor = Credor;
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

    public String getNumeroContrato() {
        return NumeroContrato;
    }

    public void setNumeroContrato(String NumeroContrato) {
        this.NumeroContrato = NumeroContrato;
    }

    /**
     * Parses the text written by setData; text in another shape is rethrown as an unchecked
     * exception.
     */
    public Date getData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(Data);
        }
        catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The pattern keeps only the day, so any time of day in the Date is dropped and getData
     * returns midnight of that day.
     */
    public void setData(Date Data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.Data = sdf.format(Data);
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
     * Six values in fixed order; the stored date is converted through Util.parseSqlToBrDate for
     * display.
     */
    protected String[] getContasCorrentes() {
        return new String[] {
            Entidade.toString(), Credor.toString(), FonteRecursos,
            CodigoAplicacao, NumeroContrato,
            Util.parseSqlToBrDate(Data)
        };
    }

    /**
     * CodigoAplicacao must be set here, at least three characters long with a numeric tail, or the
     * method throws. Example: "0010002" becomes "001" plus 2, giving "0012".
     */
    public String getIdCorrente() {
        // keeps the first three characters and drops leading zeros from the rest
        String codAplicacao = CodigoAplicacao.substring(0, 3) +
            new Integer(CodigoAplicacao.substring(3));
        return codAplicacao + ContaContabil + Credor.getId() + Data +
            Entidade.getId() + FonteRecursos + NumeroContrato;
    }

    /**
     * Fixed value 35 reported as this type's export order.
     */
    public int getOrdemExportacao() {
        return 35;
    }

    public int getCodTribunalOrgao() {
        return Entidade.getOrgao();
    }
}
