package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;
import java.sql.ResultSet;

/**
 * Variant of ContabilizacaoNucleo selected for a specific exercise; overrides agendador access
 * setup and adds a payment check per empenho.
 */
public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

	@Override
	public void atualizaGAcessoAgendador(Acesso acesso) {
		// Only the first Acesso is kept; later calls leave an already set Global.gAcesso
		// untouched.
		if(Global.gAcesso==null){
			Global.gAcesso = acesso;
		}
	}
	private boolean isEmp2019(EddyConnection transacao,int id_empenho, int numero, int exercicio,String orgao){
		int pagLiq = 0;
		// Counts payments of the empenho that are tied to a liquidation; payments with null
		// id_liquidacao are ignored.
		String sql = "SELECT count(*) FROM contabil_pagamento p \n"
				+ "inner JOIN contabil_empenho e ON e.id_regempenho = p.id_regempenho \n"
				+ "WHERE e.id_exercicio = " + exercicio + " AND e.id_orgao = " + Util.quotarStr(orgao) + " \n"
				+ "AND e.id_empenho = " + id_empenho + " AND e.numero = " + numero + " \n"
				+ "AND p.id_liquidacao IS NOT NULL ";
		try {
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			// count(*) always returns one row, so a missing empenho yields zero and false.
			if(rs.next()){
				pagLiq = rs.getInt(1);
				rs.getStatement().close();
			}
		} catch (Exception e) {
			// Any SQL failure propagates unchecked instead of being read as false.
			throw new RuntimeException(e);
		}
		return pagLiq>0;
	}
	public interface ProgressoInterface{
		public void setMaximum(int n);
		public int getValue();
		public void setIndeterminate(boolean b);
		public void addLogItem(String descricao,String id_tipolog, TipoItemLog tipo);
		public void addLogItem(Object comp, String descricao,String id_tipolog, TipoItemLog tipo);
		public void setAndamento(String string);
		public void showIfHided();
		public void dispose();
		public void setProgress(int n);
		
	}
}
