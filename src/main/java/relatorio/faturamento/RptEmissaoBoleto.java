/*
 * Builds bank payment slips for the installments of one billing record. It then shows them in a
 * JasperReports viewer or sends them straight to the printer. The constructor only stores the
 * request, and emitir does all the work inside one transaction opened from the Acesso. It reads
 * the account and its bank, then the billed client, then each installment row, and copies these
 * values into one BoletoBean per installment, which a Relatorio collects. Any exception ends in
 * Util.erro with a fixed message and is not propagated.
 */
package relatorio.faturamento;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.boleto.Banco;
import eddydata.boleto.BoletoBean;
import eddydata.boleto.NossaCaixa;
import eddydata.boleto.Relatorio;
import eddydata.boleto.SantanderBanespa;

import java.sql.ResultSet;
import java.util.Date;

import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmissaoBoleto {
	private Acesso acesso;
	private int id_faturamento;
	/**
	 * Both bounds are inclusive and are compared with ID_PARCELA values, not with positions in the
	 * result set.
	 */
	private Integer parcela_inicial;
	private Integer parcela_final;
	/**
	 * True opens a viewer window; false prints with no print dialog, since printReport gets false
	 * as its second argument.
	 */
	private boolean visualizar;
	private int id_conta;
	
	public RptEmissaoBoleto(Acesso acesso, int id_faturamento, 
		Integer parcela_inicial, Integer parcela_final, boolean visualizar, int id_conta) {
		
		this.acesso = acesso;
		this.parcela_inicial = parcela_inicial;
		this.parcela_final = parcela_final;
		this.visualizar = visualizar;
		this.id_faturamento = id_faturamento;
		this.id_conta = id_conta;
	}
	
	public void emitir() {
		try {
			EddyConnection c = acesso.novaTransacao();
			try {
				// The account is looked up only within the current Global.Orgao, and only the
				// first returned row is read.
				String sql = "select B.BOLETO, C.AGENCIA, C.DIGITO_AGENCIA, C.NUMERO, C.DIGITO_CONTA, C.CORPO_BOLETO, "+
					"C.BOLETO_LOCAL_PAGTO1, C.BOLETO_ESPECIE_DOCUMENTO, C.BOLETO_CARTEIRA from CONTABIL_CONTA C\n"+
					"inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"+
					"where C.ID_CONTA = "+id_conta+
					" and C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
				
				ResultSet rs = c.createEddyStatement().executeQuery(sql);
				rs.next();
				String agencia = rs.getString("AGENCIA");
				// Agency codes longer than four characters are trimmed, parsed as an integer and
				// rendered through the pattern 0000. For example, "0123 " becomes the integer 123
				// before formatting. Shorter values pass through unchanged.
				if (agencia.length() > 4)
					agencia = Util.formatarDecimal("0000", new Integer(rs.getString("AGENCIA").trim()));
				String dvagencia = rs.getString("DIGITO_AGENCIA");
				String contacorrente = rs.getString("NUMERO");
				String dvcontacorrente = rs.getString("DIGITO_CONTA");
				String banco = rs.getString("BOLETO");
				// Each line of CORPO_BOLETO becomes one instruction. Lines one to five fill
				// instructions 1 to 5 on every slip, and any further lines are ignored.
				String[] corpoBoleto = Util.extrairStr(rs.getString("CORPO_BOLETO")).split("\n");
				String especie_doc = rs.getString("BOLETO_ESPECIE_DOCUMENTO");
				String carteira = rs.getString("BOLETO_CARTEIRA");
				String local_pagto = rs.getString("BOLETO_LOCAL_PAGTO1");
				
				// Only the two bank names tested here select a Banco. Any other value leaves o
				// null, and it is passed to Relatorio as it is.
				Banco o = null;
				if (banco.equals("NOSSA CAIXA"))
					o = new NossaCaixa();
				else if (banco.equals("SANTANDER BANESPA"))
					o = new SantanderBanespa();
				// Each statement is closed once its single row has been read, before the next
				// query runs on the same connection.
				rs.getStatement().close();
				
				sql = "select C.CPF_CNPJ, F.ID_OBRA, C.NOME, C.ENDERECO || \', \' || C.NUMERO as ENDERECO, "+
					"C.CEP, C.BAIRRO, C.CIDADE, C.ESTADO from CONTABIL_FATURAMENTO F\n"+
					"inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and C.ID_ORGAO = F.ID_ORGAO "+
					"where F.ID_FATURAMENTO = "+id_faturamento;
				
				rs = c.createEddyStatement().executeQuery(sql);
				rs.next();
				int id_obra = rs.getInt("ID_OBRA");
				String cliente_nome = rs.getString("NOME");
				String endereco = rs.getString("ENDERECO");
				String cep = rs.getString("CEP");
				String bairro = rs.getString("BAIRRO");
				String cidade = rs.getString("CIDADE");
				String estado = rs.getString("ESTADO");
				String cpf_cnpj = rs.getString("CPF_CNPJ");
				rs.getStatement().close();
				
				// There is no ORDER BY, so slips are added in whatever order the database returns
				// the installment rows.
				sql = "select P.ID_PARCELA, P.VENCIMENTO, P.VALOR, NOSSO_NUMERO from CONTABIL_FATURAMENTO F\n"+
					"inner join CONTABIL_FATURAMENTO_PARCELA P on P.ID_FATURAMENTO = F.ID_FATURAMENTO\n"+
					"where F.ID_FATURAMENTO = "+id_faturamento;
				
				rs = c.createEddyStatement().executeQuery(sql);
				
				Relatorio relatorio = new Relatorio(o);
				
				// This counts every installment of the billing, not just the selected range, so
				// the "/N" in parcela and documento always reflects the whole billing.
				int num_parcela = acesso.getPrimeiroValorInt(c, 
					"select count(1) from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = "+id_faturamento);
				
				while (rs.next()){
					// Only the parcelas of the range asked for (an open end when null).
					if ((parcela_inicial != null && rs.getInt("ID_PARCELA") < parcela_inicial)
						|| (parcela_final != null && rs.getInt("ID_PARCELA") > parcela_final))
						continue;
					BoletoBean boleto = new BoletoBean();
					boleto.setAgencia(agencia);
					boleto.setDvAgencia(dvagencia.trim());
					// The account number becomes its first two characters, a space, then
					// characters 2 to 7. For example, "12345678" becomes "12 345678", and anything
					// after the eighth character is dropped.
					boleto.setContaCorrente(contacorrente.substring(0, 2) + " " + contacorrente.substring(2, 8));
					boleto.setDvContaCorrente(dvcontacorrente);
					boleto.setMoeda("9");
					boleto.setCedente(Global.entidade);
					boleto.setCarteira(carteira);
					boleto.setLocalPagamento(local_pagto);
					if (corpoBoleto.length > 0)
						boleto.setInstrucao1(corpoBoleto[0]);
					if (corpoBoleto.length > 1)
						boleto.setInstrucao2(corpoBoleto[1]);
					if (corpoBoleto.length > 2)
						boleto.setInstrucao3(corpoBoleto[2]);
					if (corpoBoleto.length > 3)
						boleto.setInstrucao4(corpoBoleto[3]);
					if (corpoBoleto.length > 4)
						boleto.setInstrucao5(corpoBoleto[4]);
					boleto.setEspecieDocumento(especie_doc);
					
					int id_parcela = rs.getInt("ID_PARCELA");
					
					// Document and processing dates are the moment of emission, not stored values,
					// so reissuing a slip changes them.
					boleto.setDataDocumento(Util.parseSqlToBrDate(new Date()));
					boleto.setDataProcessamento(Util.parseSqlToBrDate(new Date()));
					boleto.setDataVencimento(Util.parseSqlToBrDate(rs.getDate("VENCIMENTO")));

					String nossonumero = rs.getString("nosso_numero");
					boleto.setNossoNumero(nossonumero, 7);
					
					boleto.setNomeSacado(cliente_nome);
					boleto.setEnderecoSacado(endereco);
					boleto.setBairroSacado(bairro);
					boleto.setCidadeSacado(cidade);
					boleto.setUfSacado(estado);
					boleto.setCepSacado(cep);
					boleto.setCpfSacado(cpf_cnpj);
					
					// A billing with one installment is labelled "Única". Otherwise the label is
					// the installment id over the total, so installment 2 of 3 gives "2/3".
					boleto.setParcela(num_parcela == 1 ? "\u00danica" : id_parcela+"/"+num_parcela);
					
					// The obra id is rendered with the pattern 00000000 and masked as ####/####.
					// Then "-id/total" is appended, so obra 1234, installment 2 of 3 ends in
					// "-2/3".
					boleto.setDocumento(Util.mascarar("####/####", 
						Util.formatarDecimal("00000000", id_obra))+"-"+id_parcela+"/"+num_parcela);
	
					boleto.setValorBoleto(rs.getDouble("VALOR"));
					
					relatorio.addBoleto(boleto);
				}
				rs.getStatement().close();

				// The Relatorio is shown or printed only after every selected row has been added.
				if (visualizar){
					JasperViewer jv = new JasperViewer(relatorio.getJasperPrint(), false);
					jv.setVisible(true);
				}else
					JasperPrintManager.printReport(relatorio.getJasperPrint(), false);
				
			} finally{
				if (c != null)
					c.close();
			}
		} catch (Exception ex){
			// Errors are reported here and not rethrown, so a caller of emitir cannot tell whether
			// any slip was produced.
			Util.erro("Falha ao emitir boletos.", ex);
		}
	}
}
