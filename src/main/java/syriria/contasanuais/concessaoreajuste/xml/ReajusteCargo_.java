/*
 * One cargo entry. main sets either ReajusteConcedido or ReajusteNaoConcedido and leaves the other
 * null.
 */
package syriria.contasanuais.concessaoreajuste.xml;

public class ReajusteCargo_ {
	public int Cargo;
	public ReajusteConcedido_ ReajusteConcedido;
	public String ReajusteNaoConcedido;
	
}
