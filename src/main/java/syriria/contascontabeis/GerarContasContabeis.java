/*
 * Adds aggregated parent accounts to a list of monthly movements. getPrimeiroPai finds the nearest
 * valid parent code by zeroing trailing digits. gerarContasContabeis keeps each input movement and
 * walks up its chain of parents. It adds each movement to one shared parent entry per code and
 * entity, creating that entry the first time it is reached.
 */
package syriria.contascontabeis;

import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.CodigoContabilDetalhado;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GerarContasContabeis {
	/**
	 * @param cod código da conta contábil
	 * @return o código do primeiro pai válido, ou null
	 */
	public static String getPrimeiroPai(String cod, int id_exercicio, String subver) {
		if (cod == null) {
			return null;
		}
		// Candidates zero the trailing digits, one more each pass: for "1123" they are "1120",
		// "1100", then "1000". The loop stops before zeroing the first digit, and a candidate
		// equal to the code itself is skipped.
		int z = cod.length() - 1;
		StringBuffer zero = new StringBuffer(cod.length() - 1);
		zero.append('0');
		while (z > 0) {
			String pai = cod.substring(0, z) + zero;
			z--;
			zero.append('0');
			if (pai.equals(cod)) {
				continue;
			}
			if (CodigoContabilDetalhado.isContaValida(pai, id_exercicio, subver)) {
				return pai;
			}
		}

		return null;
	}

	/**
	 * @param movimentosMensais lista de movimentos mensais
	 * @return os movimentos recebidos mais os movimentos acumulados das contas pai
	 */
	static List<MovimentoMensal_> gerarContasContabeis(List<MovimentoMensal_> movimentosMensais, int id_exercicio, String subver) {
		List<MovimentoMensal_> saida = new ArrayList<MovimentoMensal_>(movimentosMensais.size() * 3);
		// Parents are looked up with a freshly built CodigoContabil_ of code and entity, so
		// finding an existing parent depends on CodigoContabil_ equality.
		Map<CodigoContabil_, MovimentoMensal_> mapaPai = new HashMap<CodigoContabil_, MovimentoMensal_>();
		for (MovimentoMensal_ mm : movimentosMensais) {
			saida.add(mm);
			acumularSaldosRecursivo(mapaPai, mm.getCodigoContabil(),
								mm.getMovimentoContabil(), saida, id_exercicio, subver);
		}

		return saida;
	}

	private static void acumularSaldosRecursivo(Map<CodigoContabil_, MovimentoMensal_> mapaPai,
						CodigoContabil_ cc, MovimentoContabil_ mc, List<MovimentoMensal_> saida, int id_exercicio, String subver) {
		String cod_pai = getPrimeiroPai(cc.getContaContabil(), id_exercicio, subver);
		if (cod_pai == null) {
			return;
		}

		CodigoContabil_ ccPai = new CodigoContabil_();
		ccPai.setContaContabil(cod_pai);
		ccPai.setEntidadeCtb(cc.getEntidadeCtb());
		MovimentoMensal_ mmPai = mapaPai.get(ccPai);
		if (mmPai == null) {
			mmPai = new MovimentoMensal_();
			mapaPai.put(ccPai, mmPai);
			// The parent takes its initial nature from the first child that creates it.
			mmPai.getMovimentoContabil().setNatInicial(mc.getNatInicial());
			mmPai.setCodigoContabil(ccPai);
			saida.add(mmPai);
		}

		MovimentoContabil_.acumular(mmPai.getMovimentoContabil(), mc);

		// The child's original movement is passed up, not the parent's total, so each ancestor
		// adds a leaf's amount once. A leaf "1123" of 10 adds 10 to "1120" and 10 to "1100", not
		// 20. The recursion ends when no valid parent remains.
		acumularSaldosRecursivo(mapaPai, mmPai.getCodigoContabil(), mc, saida, id_exercicio, subver);
	}


}
