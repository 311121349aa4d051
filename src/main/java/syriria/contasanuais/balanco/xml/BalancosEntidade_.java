/*
 * Bundles, for one accounting entity identified by EntidadeCtb, its budget, financial and
 * balance-sheet statements plus the asset-variation statement. The four statement objects are
 * created with the enclosing instance, so callers can fill them through the getters without null
 * checks. Getters hand out the held instance itself, so a call such as
 * getBalancoFinanceiro().setSaldoExercAtual(x) changes this entity's data. Setters swap the whole
 * object and store whatever is passed, including null.
 */
package syriria.contasanuais.balanco.xml;

public class BalancosEntidade_ {
    /**
     * Defaults to 0 until setEntidadeCtb runs.
     */
    private int EntidadeCtb;    
    private BalancoOrcamentario_ BalancoOrcamentario = new BalancoOrcamentario_();    
    private BalancoFinanceiro_ BalancoFinanceiro = new BalancoFinanceiro_();  
    private BalancoPatrimonial_ BalancoPatrimonial = new BalancoPatrimonial_();    
    private DemVariacoesPatrimoniais_ DemVariacoesPatrimoniais = new DemVariacoesPatrimoniais_();

    public int getEntidadeCtb() {
        return EntidadeCtb;
    }

    public void setEntidadeCtb(int EntidadeCtb) {
        this.EntidadeCtb = EntidadeCtb;
    }

    public BalancoOrcamentario_ getBalancoOrcamentario() {
        return BalancoOrcamentario;
    }

    public void setBalancoOrcamentario(BalancoOrcamentario_ BalancoOrcamentario) {
        this.BalancoOrcamentario = BalancoOrcamentario;
    }

    public BalancoFinanceiro_ getBalancoFinanceiro() {
        return BalancoFinanceiro;
    }

    public void setBalancoFinanceiro(BalancoFinanceiro_ BalancoFinanceiro) {
        this.BalancoFinanceiro = BalancoFinanceiro;
    }

    public BalancoPatrimonial_ getBalancoPatrimonial() {
        return BalancoPatrimonial;
    }

    public void setBalancoPatrimonial(BalancoPatrimonial_ BalancoPatrimonial) {
        this.BalancoPatrimonial = BalancoPatrimonial;
    }

    public DemVariacoesPatrimoniais_ getDemVariacoesPatrimoniais() {
        return DemVariacoesPatrimoniais;
    }

    public void setDemVariacoesPatrimoniais(DemVariacoesPatrimoniais_ DemVariacoesPatrimoniais) {
        this.DemVariacoesPatrimoniais = DemVariacoesPatrimoniais;
    }
}
