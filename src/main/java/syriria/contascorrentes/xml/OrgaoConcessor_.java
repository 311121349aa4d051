package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

/**
 * Current-account record keyed by entity and organ, with a fixed export position among the account
 * records.
 */
public class OrgaoConcessor_ extends ContaCorrente {
    private int Entidade;
    
    private int Orgao;
    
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
     * Order matters: the entity comes first, then the organ; both ints are turned into text by
     * concatenating with "".
     */
    @Override
    protected String[] getContasCorrentes() {
        return new String[] {this.Entidade + "", this.Orgao + ""};
    }

    /**
     * The "" between the two ints forces string concatenation; without it Entidade + Orgao would
     * be summed as numbers. Entity 12 and organ 3 give account + "123", so the key has no
     * separators.
     */
    @Override
    public String getIdCorrente() {
        return this.ContaContabil + Entidade + "" + Orgao;
    }

    /**
     * Fixed export position; it sorts after the records with lower numbers returned by the other
     * account classes.
     */
    @Override
    public int getOrdemExportacao() {
        return 32;
    }

    /**
     * The entity number doubles as the tribunal organ code here.
     */
    @Override
    public int getCodTribunalOrgao() {
        return this.Entidade;
    }
    
}
