/*
 * Reads a conta-corrente file and a conta-contábil file and collects the accounting codes used by
 * the current accounts. It then sums the credit, debit and signed final balance of every contábil
 * movement whose code is among them. The three totals are printed in Brazilian number format.
 */
package syriria.acerto;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Util;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

class Teste1 {
	public static void main(String[] args) {
		try {
			XStream x = new XStream();
			ExportarContasContabeis.prepararXStream(x, null, 0);
			ExportarContasCorrentes.prepararXStream(x, null, 0);
			XStream.setupDefaultSecurity(x);
			x.allowTypesByWildcard(new String[] {"syriria.**"});

			FileInputStream fis = new FileInputStream("/home/usuario/Desktop/cliente2/agosto/6841_1_ano2008_mes08_corrente_acerto.xml");
			DetalheMovimentoMensal_ corr = (DetalheMovimentoMensal_) x.fromXML(fis);
			fis.close();
			// The map serves as a set whose values stay null; lookups depend on equals and
			// hashCode of CodigoContabil_.
			Map<CodigoContabil_, Object> m = new HashMap<CodigoContabil_, Object>(corr.getContasCorrentes().size());
			for (ContaCorrente cc : corr.getContasCorrentes())
				m.put(cc.getCodigoContabil(), null);
			// Drops the conta-corrente document before the second file is parsed, so both are not
			// held at once.
			corr = null;
			
			fis = new FileInputStream("/home/usuario/Desktop/cliente2/agosto/6841_1_ano2008_mes08_contabil_acerto.xml");
			BalanceteContabilGeral_ cont = (BalanceteContabilGeral_) x.fromXML(fis);
			fis.close();
			
			double total_deb = 0;
			double total_cre = 0;
			double total_fin = 0;
			for (MovimentoMensal_ mm : cont.getMovimentoContabil())
				if (m.containsKey(mm.getCodigoContabil())) {
					total_cre += mm.getMovimentoContabil().getMovimentoCreditoDbl();
					total_deb += mm.getMovimentoContabil().getMovimentoDebitoDbl();
					// Final balances of nature "D" are subtracted and all others are added.
					// Example: saldo 100 with "D" adds -100, with "C" adds +100.
					total_fin += mm.getMovimentoContabil().getSaldoFinalDbl() * (mm.getMovimentoContabil().getNatFinal().equals("D") ? -1 : +1);
				}
			
			System.out.println("Total de crédito: " + Util.parseSqlToBrFloat(Double.valueOf(total_cre)));
			System.out.println("Total de débito.: " + Util.parseSqlToBrFloat(Double.valueOf(total_deb)));
			System.out.println("Total geral.....: " + Util.parseSqlToBrFloat(Double.valueOf(total_fin)));
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
