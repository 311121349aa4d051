/*
 * Holds one daily-collection record identified by a plain integer entity code, a revenue
 * classification, a resource source, an application code and a day. The entity number serves
 * directly as the organ code and as part of the key, with no Entidade_ object involved. The day is
 * stored as text from Util.parseDateToXML and read back with the yyyy-MM-dd pattern.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.ClassificacaoEconomicaReceita;
import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArrecadacaoDiaria_ extends ContaCorrente implements CodigoAplicacao,
    ClassificacaoEconomicaReceita {

    /**
     * Primitive int, so an entity never set is 0 rather than null, and that 0 then shows up in the
     * values, the key and the organ code.
     */
    private int Entidade;
    private String ClassificacaoEconomicaReceita;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private String MesDia;
    private String ContaContabil;
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();

    public int getEntidade() {
        return Entidade;
    }

    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    public String getClassificacaoEconomicaReceita() {
        return ClassificacaoEconomicaReceita;
    }

    public void setClassificacaoEconomicaReceita(String
        ClassificacaoEconomicaReceita) {
        this.ClassificacaoEconomicaReceita = ClassificacaoEconomicaReceita;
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

    /**
     * Expects the stored text in yyyy-MM-dd form; otherwise the ParseException is rethrown
     * unchecked.
     */
    public Date getMesDia() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return f.parse(MesDia);
        }
        catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setMesDia(Date MesDia) {
        this.MesDia = componente.Util.parseDateToXML(MesDia);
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
     * Five values; the int entity becomes text by concatenation and the day passes through
     * Util.parseSqlToBrDate.
     */
    protected String[] getContasCorrentes() {
        return new String[] {
            Entidade + "", ClassificacaoEconomicaReceita, FonteRecursos,
            CodigoAplicacao, Util.parseSqlToBrDate(MesDia)
        };
    }

    /**
     * The application code is appended as stored, without trimming leading zeros; null fields
     * become the text "null".
     */
    public String getIdCorrente() {
        return ClassificacaoEconomicaReceita +
            ContaContabil +
            Entidade +
            FonteRecursos + MesDia + CodigoAplicacao;
    }

    /**
     * Fixed value 18 reported as this type's export order.
     */
    public int getOrdemExportacao() {
        return 18;
    }

    /**
     * Returns the stored entity number itself.
     */
    public int getCodTribunalOrgao() {
        return Entidade;
    }
}
