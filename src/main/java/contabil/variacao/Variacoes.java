/*
 * Wraps one list of Variacao. The field is null until setVariacoes stores the caller's list, which
 * is kept by reference.
 */
package contabil.variacao;

import java.util.ArrayList;

public class Variacoes
{

	private ArrayList<Variacao> variacoes;

	public ArrayList<Variacao> getVariacoes()
	{
		return variacoes;
	}

	public void setVariacoes(ArrayList<Variacao> variacoes)
	{
		this.variacoes = variacoes;
	}

}
