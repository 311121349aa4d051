/*
 * Rebuilds CONTABIL_PLANO_CONTA rows from the XML snapshots in the antes column of usuario_rotina,
 * limited to one target table, a fixed time window and one operation code. Each snapshot's child
 * fields become one parameterised insert whose column list follows the XML order, and all inserts
 * run on a single transaction.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import eddydata.xml.Campo;
import eddydata.xml.ParserBasico;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RecuperarRemovido {
	public static void corrigir(Acesso acesso) {
		String sql = "select antes from usuario_rotina where alvo = 'CONTABIL_PLANO_CONTA' and horario between '2010-01-15 00:00:00' and '2010-01-19 23:59:59' and operacao = 2";
		
		try {
			EddyConnection c = acesso.novaTransacao();
			try {
				ResultSet rs = c.createEddyStatement().executeQuery(sql);
				while (rs.next()) {
					try { 
						// The first parsed element is the record and its children are the columns;
						// for example, fields A and B yield insert into CONTABIL_PLANO_CONTA (A,
						// B) values (?, ?).
						Campo[] campos = ParserBasico.lerXml(rs.getString(1));
						campos = campos[0].getFilhos();
						
						StringBuffer sb =new StringBuffer("insert into CONTABIL_PLANO_CONTA (");
						StringBuffer sb__ = new StringBuffer("(");
						
						for(Campo campo : campos) {
							sb.append(campo.getNomeCampo()+", ");
							sb__.append("?, ");
						}
						
						// Trims the trailing comma and space left after the last field in both
						// lists.
						sb.delete(sb.length()-2, sb.length());
						sb__.delete(sb__.length()-2, sb__.length());
						sb__.append(")");
						
						sb.append(") values "+sb__.toString());
						sql = sb.toString();
						
						sb = null;
						sb__ = null;
						
						
						PreparedStatement ps = c.prepareStatement(sql);
						boolean ignore = false;
						
						for(int i=0; i<campos.length; i++) {
							// A snapshot whose id_plano has no content is skipped entirely rather
							// than inserted.
							if(campos[i].getNomeCampo().equalsIgnoreCase("id_plano") && campos[i].getConteudo()==null) {
								ignore = true;
								break;
							}
							ps.setString(i+1, campos[i].getConteudo());
						}
						
						if(!ignore) {
							ps.executeUpdate();
						}
					} catch(Exception ex) {
						// A failing row is printed and skipped, so the remaining rows are still
						// tried.
						ex.printStackTrace();
					}
				}
				
			} finally {
				// Commits whatever inserts succeeded, even when reading the result set fails
				// partway.
				c.commit();
				c.close();
			}
		} catch(Exception ex) {
			Util.erro("Falha ao corrigir.", ex);
		}
	}
}
