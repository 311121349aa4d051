/*
 * Holds one current-account entry for a creditor or supplier, identified by entity and creditor,
 * plus the ledger account and its movement. It overrides equals and hashCode, so instances can be
 * matched in hash-based collections by creditor, account and entity. The supplier interface
 * methods read from the Credor identification, and getCodTribunalOrgao reports the entity.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CredorFornecedorDevedor;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;

public class CredorFornecedor_ extends ContaCorrente implements CredorFornecedorDevedor {
	
	private int Entidade;
	private Identificacao_ Credor = new Identificacao_();
	
	public int getEntidade() {
		return Entidade;
	}
	public void setEntidade(int Entidade) {
		this.Entidade = Entidade;
	}
	public Identificacao_ getCredor() {
		return Credor;
	}
	public void setCredor(Identificacao_ Credor) {
		this.Credor = Credor;
	}
	
	private String ContaContabil;
	private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
	
	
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
	

    @Override
    protected String[] getContasCorrentes() {
        // Only two values: entity number and the creditor's toString text.
        return new String[]{ Entidade+"", Credor.toString() };
    }
    
    @Override
    public int hashCode(){
         // Uses only the creditor id, so entries for the same creditor under different accounts or
         // entities share a hash and are told apart by equals.
         return Credor.getId().hashCode();
    }
    
    @Override
    public boolean equals(Object obj){
        if(obj instanceof CredorFornecedor_){
            CredorFornecedor_ c = (CredorFornecedor_) obj;
            // Compares the concatenation of creditor id, account and entity, the same three parts
            // as getIdCorrente in another order. For example, id A1, account 2113 and entity 5
            // give A121135.
            String id_obj = c.Credor.getId()+c.ContaContabil+c.Entidade;
            return id_obj.equals(Credor.getId()+ContaContabil+Entidade);
        }else return false;
    }

    @Override
    public String getIdCorrente() {
        return ContaContabil+Credor.getId()+Entidade;  
    }

    @Override
    public int getOrdemExportacao() {
        return 3;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }

    @Override
    public int getIdTipoFornecedor() {
        return Credor.getTipoFornecedor();
    }

    @Override
    public String getIdFornedor() {
        return Credor.getIdSemTipo();
    }
    	
}
