package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.ClassificacaoEconomicaReceita;
import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

/**
 * Revenue forecast record keyed by entity, revenue classification, source, application code and
 * month.
 */
public class PrevisaoReceitaOrcamentaria_ extends ContaCorrente implements CodigoAplicacao, ClassificacaoEconomicaReceita{
    
    private int Entidade;
    
    private String ClassificacaoEconomicaReceita;
    
    private String FonteRecursos;
    
    private String CodigoAplicacao;
    
    /**
     * The month is kept as text and converted to and from int by its accessors.
     */
    private String Mes;
    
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
     * Get the value of ClassificacaoEconomicaReceita
     *
     * @return the value of ClassificacaoEconomicaReceita
     */
    @Override
    public String getClassificacaoEconomicaReceita() {
        return ClassificacaoEconomicaReceita;
    }

    /**
     * Set the value of ClassificacaoEconomicaReceita
     *
     * @param ClassificacaoEconomicaReceita new value of
     * ClassificacaoEconomicaReceita
     */
    public void setClassificacaoEconomicaReceita(String ClassificacaoEconomicaReceita) {
        // Keeps the first 8 characters; a shorter or null value throws.
        this.ClassificacaoEconomicaReceita = ClassificacaoEconomicaReceita.substring(0, 8);
    }

    /**
     * Get the value of FonteRecursos
     *
     * @return the value of FonteRecursos
     */
    @Override
    public String getFonteRecursos() {
        return FonteRecursos;
    }

    /**
     * Set the value of FonteRecursos
     *
     * @param FonteRecursos new value of FonteRecursos
     */
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    /**
     * Get the value of CodigoAplicacao
     *
     * @return the value of CodigoAplicacao
     */
    @Override
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    /**
     * Set the value of CodigoAplicacao
     *
     * @param CodigoAplicacao new value of CodigoAplicacao
     */
    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    /**
     * Get the value of Mes
     *
     * @return the value of Mes
     */
    public int getMes() {
        // Throws NumberFormatException when the month was never set, since Mes is then null.
        return new Integer (Mes);
    }

    /**
     * Set the value of Mes
     *
     * @param Mes new value of Mes
     */
    public void setMes(int Mes) {
        this.Mes = Mes + "";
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
     * A missing application code exports as an empty string rather than null.
     */
    @Override
    protected String[] getContasCorrentes() {
        return new String[] {this.Entidade + "", this.ClassificacaoEconomicaReceita, this.FonteRecursos, 
            this.CodigoAplicacao == null ? "" : this.CodigoAplicacao, this.Mes + ""};
    }

    @Override
    public String getIdCorrente() {
        // An absent application code adds nothing to the key, so records with and without one
        // differ only by that part.
        String codAplicacao;
        if (this.CodigoAplicacao == null) {
            codAplicacao = "";
        } else {
            // Leading zeros after the third character are dropped: "1100007" becomes "110" + 7 =
            // "1107".
            codAplicacao = CodigoAplicacao.substring(0, 3) + new Integer (CodigoAplicacao.substring(3));
        }
        // The month is parsed back to a number, so "03" and "3" give the same key; parsing also
        // fails if the month was never set.
        return ClassificacaoEconomicaReceita + codAplicacao + ContaContabil + this.Entidade + 
                FonteRecursos + new Integer (Mes);
    }

    @Override
    public int getOrdemExportacao() {
        return 6;
    }

    @Override
    public int getCodTribunalOrgao() {
        return this.Entidade;
    }
}
