/*
 * Pairs a with-tender code and a tender number, normalizing the number on assignment through
 * syriria.validar.NumeroLicitacao. It also exposes a package-private id that joins both.
 */
package syriria.contascorrentes.xml;

import syriria.validar.NumeroLicitacao;

public class DespesaComLicitacao_ {
	private String CodigoComLicitacao;
	private String NumeroLicitacao;
	
	public String getCodigoComLicitacao() {
		return CodigoComLicitacao;
	}
	public void setCodigoComLicitacao(String CodigoComLicitacao) {
		this.CodigoComLicitacao = CodigoComLicitacao;
	}
	public String getNumeroLicitacao() {
		return NumeroLicitacao;
	}
	public void setNumeroLicitacao(String NumeroLicitacao) throws NumeroLicitacao.NumeroLicitacaoInvalido {
            // If the validator throws NumeroLicitacaoInvalido the assignment never runs, so the
            // previous number is kept.
            this.NumeroLicitacao = syriria.validar.NumeroLicitacao.getNumeroLicitacao(NumeroLicitacao);
	}
	String getId() {
		// Plain concatenation with no separator; unset parts appear as the text null.
		return CodigoComLicitacao+NumeroLicitacao;
	}

}
