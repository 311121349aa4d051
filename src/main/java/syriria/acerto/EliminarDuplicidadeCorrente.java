/*
 * Reads one conta-corrente XML file, merges entries that share the same getIdCorrente into the
 * first occurrence, and writes the result back over the same file. The first pass records the
 * first entry per id and marks the indexes of later duplicates. The second pass rebuilds the list
 * without those indexes, keeping the original order.
 */
package syriria.acerto;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Elimina contas correntes duplicadas de um arquivo de conta corrente,
 * acumulando o movimento na primeira ocorrência.
 */

public class EliminarDuplicidadeCorrente {
	public static void main(String[] args) {
		try {
			XStream x = new XStream();
			ExportarContasCorrentes.prepararXStream(x, null, 0);
			XStream.setupDefaultSecurity(x);
			x.allowTypesByWildcard(new String[] {"syriria.**"});
			
			File f = new File("/home/usuario/Desktop/cliente1/agosto_consolidado/6133_1_ano2008_mes08_corrente_acerto.xml");
			FileInputStream fis = new FileInputStream(f);
			DetalheMovimentoMensal_ b = (DetalheMovimentoMensal_) x.fromXML(fis);
			fis.close();
			
			List<ContaCorrente> ccs = b.getContasCorrentes();
			// Keyed by id, it holds the first ContaCorrente seen for each id.
			Map<String, ContaCorrente> analisados = new HashMap<String, ContaCorrente>(ccs.size()); 
			Set<Integer> aRemover = new HashSet<Integer>();
			for (int i = 0; i < ccs.size(); i++) {
				ContaCorrente cc1 = ccs.get(i);
				ContaCorrente cc2 = analisados.get(cc1.getIdCorrente());
				if (cc2 != null) {
					// The later duplicate's movement is passed after the first occurrence's, so it
					// is folded into that entry. Example: ids A, B, A give aRemover {2} and a new
					// list A, B.
					MovimentoContabil_.acumular(cc2.getMovimentoContabil(), cc1.getMovimentoContabil());
					aRemover.add(i);
				} else
					analisados.put(cc1.getIdCorrente(), cc1);
			}
			System.out.println("Núm. elementos a remover: " + aRemover.size());
			ArrayList<ContaCorrente> nova = new ArrayList<ContaCorrente>(ccs.size() - aRemover.size());
			for (int i = 0; i < ccs.size(); i++) {
				ContaCorrente cc = ccs.get(i);
				if (!aRemover.contains(i))
					nova.add(cc);
			}
			ccs = null;
			b.setContasCorrentes(nova);
			
			// A fresh XStream is prepared with the file's own month and year for writing. The
			// whole XML is built in memory before the file is opened for output, so a
			// serialization error leaves the input file untouched.
			x = new XStream();
			ExportarContasCorrentes.prepararXStream(x, b.getDescritor().getMesExercicio(), b.getDescritor().AnoExercicio);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			x.toXML(b, baos);
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
