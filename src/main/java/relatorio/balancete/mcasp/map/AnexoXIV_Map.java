/*
 * Builds ordered lookup tables that pair each balance-sheet report row label with an SQL condition
 * on the leading characters of P.ID_PLANO, and holds four totals as plain doubles. The constructor
 * fills only the asset table and the four saldo patrimonial tables, so the other tables start
 * empty. Each getter returns the field itself, so a change a caller makes to a returned map is
 * seen by every later call. Iterating a table follows the order in which each label was first put.
 * Nothing in the class computes the totals; they change only through their setters.
 */
package relatorio.balancete.mcasp.map;

import java.util.LinkedHashMap;

public class AnexoXIV_Map {

	/**
	 * Key is the printed row label and value is the condition text for that row. The fields have
	 * package access, so code in the same package can also read or fill them directly.
	 */
	LinkedHashMap<String, String> mapAtivo = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapPassivo = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapAtivoAnterior = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapPassivoAnterior = new LinkedHashMap<String, String>();
	
	/**
	 * The constructor fills none of these four compensation tables.
	 */
	LinkedHashMap<String, String> mapContasCompensacaoAtivo = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapContasCompensacaoPassivo = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapContasCompensacaoAtivoAnterior = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapContasCompensacaoPassivoAnterior = new LinkedHashMap<String, String>();
	
	/**
	 * Each of these tables gets the same two heading labels during construction.
	 */
	LinkedHashMap<String, String> mapSaldoPatrimonialAtivo = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapSaldoPatrimonialPassivo = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapSaldoPatrimonialAtivoAnterior = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> mapSaldoPatrimonialPassivoAnterior = new LinkedHashMap<String, String>();
	
	/**
	 * All four totals stay 0.0 until a caller sets them.
	 */
	private double totalAtivo;
	private double totalAtivoAnterior;
	private double totalPassivo;
	private double totalPassivoAnterior;

	/**
	 * Each call writes only its own map, so their order does not change any result.
	 */
	public AnexoXIV_Map() {
		setMapAtivo();
		setMapSaldoPatrimonialAtivo();
		setMapSaldoPatrimonialPassivo();
		setMapSaldoPatrimonialAtivoAnterior();
		setMapSaldoPatrimonialPassivoAnterior();
	}

	/**
	 * Returns the live map, not a copy: callers see the labels in first-insertion order.
	 */
	public LinkedHashMap<String, String> getMapAtivo() {
		return mapAtivo;
	}

	// Each report line label maps to an SQL filter fragment on the plan account id (P.ID_PLANO)
	private void setMapAtivo() {
		// Every fragment starts with a newline and "AND", so it can only be appended after an
		// existing WHERE condition. A group row's IN list is the union of its child rows; here it
		// takes the codes of every short-term row below.
		this.mapAtivo.put("ATIVO CIRCULANTE", "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111', '1121', '1122', "
				+ "'1123', '1124', '1125', '1126', '1129', '1131', '1132', '1133', '1134', '1135', '1136', '1138', '1139', '1149') \n"
				+ "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('1141101', '1141102', '1141103', '1141109', '1141110', '1141111', "
				+ "'1141112', '1141113', '1141114', '1141115', '1141199', '1142100', '1143100') \n"
				+ "OR SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('115', '116', '119'))");
		
		// SUBSTRING(P.ID_PLANO FROM 1 FOR 4) compares only the first four characters, so an id
		// such as '111110100' gives '1111' and falls in this row.
		this.mapAtivo.put("Caixa e Equivalentes de Caixa", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1111')");
		
		this.mapAtivo.put("Créditos a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1121', '1122', '1123', '1124', '1125', '1126', '1129')");
		// This label is put again further down with long-term codes. LinkedHashMap.put on an
		// existing key replaces the value but keeps the key at its first position, so this row
		// ends up here holding the later fragment. Clientes, Empréstimos, Dívida Ativa Tributária,
		// Adiantamentos, Outros Créditos, Títulos, Estoques and VPD labels repeat the same way.
		this.mapAtivo.put("Crédito Tributário a Receber", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1121')");
		this.mapAtivo.put("Clientes", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1122')");
		this.mapAtivo.put("Créditos de Transferências a Receber", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1123')");
		this.mapAtivo.put("Empréstimos e Financiamentos Concecidos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1124')");
		this.mapAtivo.put("Dívida Ativa Tributária", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1125')");
		this.mapAtivo.put("Dívida Ativa não Tributária", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1126')");
		this.mapAtivo.put("(-) Ajustes para Perdas de Créditos a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1129')");
		
		// Lists the codes of the four rows below it, 1131 through 1139.
		this.mapAtivo.put("Demais Créditos e Valores a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1131', '1132', '1133', '1134', '1135', '1136', '1138', '1139')");
		this.mapAtivo.put("Adiantamentos Concedidos a Pessoal e a Terceiros", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1131')");
		this.mapAtivo.put("Tributos a Recuperar/Compensar", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1132')");
		this.mapAtivo.put("Outros Créditos e Valores a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1133', '1134', '1135', '1136', '1138')");
		// The same label is put again three more times; the last put, with prefix '1213199',
		// supplies the value, and the row keeps this position.
		this.mapAtivo.put("(-) Ajuste para Perdas", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1139')");
		
		// The parentheses keep the OR inside one AND term. Since SQL binds AND tighter than OR, an
		// unbracketed OR would let any '1149' account match even when the earlier WHERE conditions
		// fail.
		this.mapAtivo.put("Investimentos e Aplicações Temporárias a Curto Prazo", "\nAND (SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1141101', '1141102', '1141103', '1141109', '1141110', '1141111', '1141112', '1141113', '1141114', "
				+ "'1141115', '1141199', '1142100', '1143100') \n"
				+ "OR \n"
				+ "SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1149'))");
		// Seven-character prefixes split the 11411 group finely: '1141101' and '1141102' fall in
		// different rows.
		this.mapAtivo.put("Títulos e Valores Mobiliários", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1141101')");
		this.mapAtivo.put("Ações", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1141102')");
		this.mapAtivo.put("Derivativos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1141103')");
		// Covers the contiguous codes 1141109 to 1141114.
		this.mapAtivo.put("Titulos e Valores  Mobiliários do RPPS", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1141109', '1141110', '1141111', '1141112', '1141113', '1141114')");
		this.mapAtivo.put("Outros Títulos e Valores", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1141115', '1141199', '1142100', '1143100')");
		this.mapAtivo.put("(-) Ajuste para Perdas", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('1149')");
		
		// A three-character prefix takes every account beginning with 115, whatever follows.
		this.mapAtivo.put("Estoques", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('115')");
		this.mapAtivo.put("Ativo não Circulante Mantido para Venda", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('116')");		
		this.mapAtivo.put("VPD Pagas Antecipadamente", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('119')");
		
		// Heading labels are placed here so their position in the order is fixed before their
		// child rows.
		this.mapAtivo.put("ATIVO NÃO CIRCULANTE", "");
		this.mapAtivo.put("Ativo Realizável a Longo Prazo", "");
		this.mapAtivo.put("Créditos a Longo Prazo", "");
		// Long-term credit codes follow 1211, then a digit 1 to 5, then two digits for the kind:
		// 01 here, 02 for Clientes, 03 loans, 04 tax debts, 06 RPPS, 99 adjustments.
		this.mapAtivo.put("Crédito Tributário a Receber", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1211101', '1211201', '1211301', '1211401', '1211501')");
		this.mapAtivo.put("Clientes", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1211102', '1211202', '1211302', '1211402', '1211502')");
		this.mapAtivo.put("Empréstimos e Financiamentos Concecidos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1211103', '1211203', '1211303', '1211403', '1211503')");
		this.mapAtivo.put("Dívida Ativa Tributária", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1211104', '1211204', '1211304', '1211404', '1211504')");
		// Compares nine characters, the pattern 1211x0500. This label lacks the accent of the
		// short-term row, so it is a separate key with its own position.
		this.mapAtivo.put("Divida Ativa não Tributária", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) IN "
				+ "('121150500', '121120500', '121110500', '121130500', '121140500', '121150500')");
		this.mapAtivo.put("Créditos Previdenciários do RPPS", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1211106', '1211206', '1211306', '1211406', '1211506')");
		this.mapAtivo.put("(-) Ajustes para Perdas de Créditos a Longo Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1211199', '1211299', '1211399', '1211499', '1211599')");
		
		// The four rows below use the 1212101 to 1212199 codes.
		this.mapAtivo.put("Demais Créditos e Valores a Longo Prazo", "");
		this.mapAtivo.put("Adiantamentos Concedidos a Pessoal e a Terceiros", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1212101')");
		// This label ends in "Compensa", unlike the short-term row, so it is a distinct key and a
		// separate row.
		this.mapAtivo.put("Tributos a Recuperar/Compensa", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1212102')");
		this.mapAtivo.put("Outros Créditos e Valores a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1212103', '1212104', '1212105', '1212106', '1212198')");
		this.mapAtivo.put("(-) Ajuste para Perdas", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1212199')");
		
		// Lists the codes of the three rows below plus their adjustment, 1213101 to 1213199.
		this.mapAtivo.put("Investimentos e Aplicações Temporárias a Longo Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1213101', '1213102', '1213103', '1213199')");
		this.mapAtivo.put("Títulos e Valores Mobiliários", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1213101')");
		this.mapAtivo.put("Aplicação Temporária em Metais Preciosos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1213102')");		
		this.mapAtivo.put("Aplicação e Segmento de Imóveis", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1213103')");	
		this.mapAtivo.put("(-) Ajuste para Perdas", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1213199')");
		
		// Long-term stock uses the four-character prefix 1214, not the short-term three-character
		// 115.
		this.mapAtivo.put("Estoques", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1214')");
		this.mapAtivo.put("VPD Pagas Antecipadamente", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1219')");
		
		this.mapAtivo.put("Investimentos", "");
		this.mapAtivo.put("Participações Permanentes", "");
		// Participation codes follow 1221, a digit 1 to 5, then 01 for equity method or 02 for
		// cost.
		this.mapAtivo.put("Participações Avaliadas pelo Método de Equivalência Patrimonial", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1221101', '1221201', '1221301', '1221401', '1221501')");
		this.mapAtivo.put("Participações Avaliadas pelo Método de Custo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1221102', '1221202', '1221302', '1221402', '1221502')");
		// This label is put again three times below; after the constructor it holds the '1249'
		// fragment at this position.
		this.mapAtivo.put("(-) Redução ao Valor Recuperável", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1229101', '1229201', '1229301', '1229401', '1229501')");

		this.mapAtivo.put("Propriedades para Investimento", "");
		// Investment property codes sit under 1222 (01, 02, 99), with accumulated depreciation
		// under 1228101.
		this.mapAtivo.put("Terrenos e Imóveis para Futuras Instalações", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1222101')");
		this.mapAtivo.put("Bens Imóveis não Destinados a Uso", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1222102')");
		this.mapAtivo.put("Outras Propriedades para Investimentos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1222199')");
		this.mapAtivo.put("(-) Depreciação Acumulada", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1228101')");
		this.mapAtivo.put("(-) Redução ao Valor Recuperável", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1229102')");
		
		this.mapAtivo.put("Investimentos do RPPS de Longo Prazo", "");
		this.mapAtivo.put("Aplicação em Segmento de Imóveis", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('')");
		// Spelled "a" rather than "ao", so this label is a key of its own, apart from the other
		// impairment rows.
		this.mapAtivo.put("(-) Redução a Valor Recuperável", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('')");		
		this.mapAtivo.put("Demais Investimentos Permanentes", "");
		
		this.mapAtivo.put("Imobilizado", "");
		this.mapAtivo.put("Bens Móveis", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1231')");
		this.mapAtivo.put("Bens Imóveis", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1232')");
		// Depreciation and impairment of fixed assets use four-character prefixes 1238 and 1239.
		this.mapAtivo.put("(-) Depreciação, Exaustão e Amortização Acumuladas", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1238')");
		this.mapAtivo.put("(-) Redução ao Valor Recuperável", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1239')");
	
		this.mapAtivo.put("Intangível", "");
		this.mapAtivo.put("Softwares", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN "
				+ "('1241')");
		// Intangible rows use four-character prefixes from 1242 to 1249.
		this.mapAtivo.put("Marcas, Direitos e Patentes Industriais", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1242')");
		this.mapAtivo.put("Direito de Uso de Imóveis", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1243')");
		this.mapAtivo.put("(-) Amortização Acumulada", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1248')");
		this.mapAtivo.put("(-) Redução ao Valor Recuperável", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN "
				+ "('1249')");
		
		// Deferred assets match on the three-character prefix 125.
		this.mapAtivo.put("Diferido", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) IN ('125')");
	}

	/**
	 * The constructor never fills this map, so it is empty unless same-package code writes to the
	 * field.
	 */
	public LinkedHashMap<String, String> getMapPassivo() {
		return mapPassivo;
	}

	public void setMapPassivo() {
	}

	public LinkedHashMap<String, String> getMapAtivoAnterior() {
		return mapAtivoAnterior;
	}

	public void setMapAtivoAnterior() {
	}

	public LinkedHashMap<String, String> getMapPassivoAnterior() {
		return mapPassivoAnterior;
	}

	public void setMapPassivoAnterior() {
	}

	/**
	 * Returns the live compensation map; nothing in this class puts entries in it.
	 */
	public LinkedHashMap<String, String> getMapContasCompensacaoAtivo() {
		return mapContasCompensacaoAtivo;
	}

	private void setMapContasCompensacaoAtivo() {
	}

	public LinkedHashMap<String, String> getMapContasCompensacaoPassivo() {
		return mapContasCompensacaoPassivo;
	}

	private void setMapContasCompensacaoPassivo() {
	}

	public LinkedHashMap<String, String> getMapContasCompensacaoAtivoAnterior() {
		return mapContasCompensacaoAtivoAnterior;
	}

	private void setMapContasCompensacaoAtivoAnterior() {
	}

	public LinkedHashMap<String, String> getMapContasCompensacaoPassivoAnterior() {
		return mapContasCompensacaoPassivoAnterior;
	}

	private void setMapContasCompensacaoPassivoAnterior() {
	}

	public LinkedHashMap<String, String> getMapSaldoPatrimonialAtivo() {
		return mapSaldoPatrimonialAtivo;
	}

	/**
	 * Puts two headings in a fixed order; each of the four saldo methods puts the same pair.
	 */
	private void setMapSaldoPatrimonialAtivo() {
		this.mapSaldoPatrimonialAtivo.put("ATIVO PERMANENTE", "");
		this.mapSaldoPatrimonialAtivo.put("ATIVO FINANCEIRO", "");
	}

	public LinkedHashMap<String, String> getMapSaldoPatrimonialPassivo() {
		return mapSaldoPatrimonialPassivo;
	}

	/**
	 * The liability table reuses the asset heading labels as its keys.
	 */
	private void setMapSaldoPatrimonialPassivo() {
		this.mapSaldoPatrimonialPassivo.put("ATIVO PERMANENTE", "");
		this.mapSaldoPatrimonialPassivo.put("ATIVO FINANCEIRO", "");
	}

	public LinkedHashMap<String, String> getMapSaldoPatrimonialAtivoAnterior() {
		return mapSaldoPatrimonialAtivoAnterior;
	}

	private void setMapSaldoPatrimonialAtivoAnterior() {
		this.mapSaldoPatrimonialAtivoAnterior.put("ATIVO PERMANENTE", "");
		this.mapSaldoPatrimonialAtivoAnterior.put("ATIVO FINANCEIRO", "");
	}

	public LinkedHashMap<String, String> getMapSaldoPatrimonialPassivoAnterior() {
		return mapSaldoPatrimonialPassivoAnterior;
	}

	private void setMapSaldoPatrimonialPassivoAnterior() {
		this.mapSaldoPatrimonialPassivoAnterior.put("ATIVO PERMANENTE", "");
		this.mapSaldoPatrimonialPassivoAnterior.put("ATIVO FINANCEIRO", "");
	}

	/**
	 * Returns whatever was last stored through setTotalAtivo, or 0.0 if none was.
	 */
	public double getTotalAtivo() {
		return totalAtivo;
	}

	public void setTotalAtivo(double totalAtivo) {
		this.totalAtivo = totalAtivo;
	}

	public double getTotalAtivoAnterior() {
		return totalAtivoAnterior;
	}

	/**
	 * Stores the previous-period asset total as given, with no check against the current one.
	 */
	public void setTotalAtivoAnterior(double totalAtivoAnterior) {
		this.totalAtivoAnterior = totalAtivoAnterior;
	}

	public double getTotalPassivo() {
		return totalPassivo;
	}

	public void setTotalPassivo(double totalPassivo) {
		this.totalPassivo = totalPassivo;
	}

	public double getTotalPassivoAnterior() {
		return totalPassivoAnterior;
	}

	/**
	 * Overwrites the previous-period liability total; no other field changes.
	 */
	public void setTotalPassivoAnterior(double totalPassivoAnterior) {
		this.totalPassivoAnterior = totalPassivoAnterior;
	}

	
}
