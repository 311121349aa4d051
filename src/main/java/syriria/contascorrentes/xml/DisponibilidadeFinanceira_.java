/*
 * Models a financial-availability entry keyed by an integer entity code, resource source and
 * application code, plus an accounting account and movement. The entity code serves both as a
 * display value and as the organ code. getIdCorrente normalizes the application code before
 * building the key.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

public class DisponibilidadeFinanceira_ extends ContaCorrente implements CodigoAplicacao{
    private int Entidade;
    
    private String FonteRecursos;
    
    private String CodigoAplicacao;
    
    private String ContaContabil;
    
    private MovimentoContabil_ MovimentoContabil=new MovimentoContabil_();

    /**
     * @return the Entidade
     */
    public int getEntidade() {
        return Entidade;
    }

    /**
     * @param CodigoEntidade the CodigoEntidade to set
     */
    public void setEntidade(int CodigoEntidade) {
        this.Entidade = CodigoEntidade;
    }

    /**
     * @return the FonteRecursos
     */
    @Override
    public String getFonteRecursos() {
        return FonteRecursos;
    }

    /**
     * @param FonteRecursos the FonteRecursos to set
     */
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    /**
     * @return the CodigoAplicacao
     */
    @Override
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    /**
     * @param CodigoAplicacao the CodigoAplicacao to set
     */
    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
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
        // The entity is converted to text; the source and application code are returned as stored.
        return new String[]{Entidade+"",
                            FonteRecursos,
                            CodigoAplicacao
                            };
    }

    @Override
    public String getIdCorrente() {
        // Keeps the first three characters and parses the rest as an integer to drop leading
        // zeros, e.g. "1100007" gives "110" plus 7, "1107". A null code, a code of three
        // characters or fewer, or a non-numeric remainder throws here.
        String codAplicacao=CodigoAplicacao.substring(0, 3)+
                            new Integer(CodigoAplicacao.substring(3));
        // Pieces are joined without separators, in the order application code, account, entity,
        // source.
        return codAplicacao+ContaContabil+Entidade+FonteRecursos;
    }

    @Override
    public int getOrdemExportacao() {
        // First position in export order among the entry types.
        return 1;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }

}
