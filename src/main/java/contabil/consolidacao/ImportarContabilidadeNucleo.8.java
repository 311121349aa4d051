package contabil.consolidacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import contabil.Global;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.Compra;
import contabil.consolidacao.xml.Contrato;
import contabil.consolidacao.xml.PrevisaoReceita;
import contabil.consolidacao.xml.RecursoSaldo;
import contabil.consolidacao.xml.Variacao;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImportarContabilidadeNucleo {
	
	private Acesso acesso;
	private Interface interf;
	private int id_exercicio;

	private void importarVariacoes(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "DELETE FROM CONTABIL_VARIACAO "+
				"WHERE ID_ORGAO = "+
				Util.quotarStr(cabecalho.getId_orgao())+
				" AND ID_EXERCICIO = "+id_exercicio;
		if (cabecalho.getMes() != -1) {
			sql += " AND EXTRACT(MONTH FROM DATA) = "+cabecalho.getMes();
		}
		Statement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();
		
		List variacoes = cabecalho.getVariacoes();
		
		interf.setMaxProgress(variacoes.size());
		interf.setStatus("Importando variações...");
		
		for (int i=0; i<variacoes.size(); i++) {
			Variacao v = (Variacao) variacoes.get(i);
			interf.setProgress(i);
			
			ArrayList dados = new ArrayList(15);
			String val_campo[];
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
			dados.add(val_campo);
			val_campo = new String[] {"DATA", Util.parseSqlDate(v.getData(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			
			// Usa a ficha ligada ao plano da variação, se houver; senão a ficha da própria variação
			int id_ficha_variacao = getFichaVariacao(transacao, v.getId_regplano());
			if (id_ficha_variacao == 0) {
				val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(v.getId_ficha())};
			} else {
				val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(id_ficha_variacao)};
			}
			dados.add(val_campo);
			val_campo = new String[] {"ID_EMPENHO", Util.parseSqlInt(v.getId_empenho())};
			dados.add(val_campo);
			val_campo = new String[] {"HISTORICO", Util.parseSqlStr(v.getHistorico())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", v.getValor()+""};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXTRA", Util.parseSqlInt(v.getId_extra())};
			dados.add(val_campo);
			val_campo = new String[] {"TIPO_FICHA", Util.parseSqlStr(v.getTipo_ficha())};
			dados.add(val_campo);
			val_campo = new String[] {"ANO", Util.parseSqlInt(v.getAno())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_REGPLANO", Util.parseSqlInt(v.getId_regplano())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FORNECEDOR", Util.parseSqlInt(v.getId_fornecedor())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(Util.extrairStr(v.getId_contrato()).trim().length() == 0 ? null : v.getId_contrato())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_RECEITA", Util.parseSqlStr(v.getId_receita())};
			dados.add(val_campo);
			
		
			if (! acesso.getSgbd().equals("sqlserver")) {
				int id_variacao = 0;
				id_variacao = Acesso.generatorFirebird(acesso.getEddyConexao(),"GEN_ID_VARIACAO");
				val_campo = new String[] {"ID_VARIACAO", Util.parseSqlInt(id_variacao)};
				dados.add(val_campo);
			}
			
			sql = Util.montarInsert(dados, "CONTABIL_VARIACAO");
			s = transacao.createEddyStatement();
			s.executeUpdate(sql);
			s.close();
		}
	}

	private void importarCompras(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "DELETE FROM COMPRA "+
		"WHERE ID_ORGAO = "+
		Util.quotarStr(cabecalho.getId_orgao())+
		" AND ID_EXERCICIO = "+cabecalho.getId_exercicio();
		if (cabecalho.getMes() != -1) {
			sql += " AND EXTRACT(MONTH FROM DATA) = "+cabecalho.getMes();
		}
		EddyStatement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();

		List compras = cabecalho.getCompras();
		
		interf.setMaxProgress(compras.size());
		interf.setStatus("Importando compras...");
		
		for (int i=0; i<compras.size(); i++) {
			Compra c = (Compra) compras.get(i);
			
			interf.setProgress(i);
			
			ArrayList dados = new ArrayList(15);
			String val_campo[];
			val_campo = new String[] {"ID_COMPRA", Util.parseSqlInt(c.getId_compra())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_RCMS", Util.parseSqlInt(null)};
			dados.add(val_campo);
			val_campo = new String[] {"ID_META", Util.parseSqlInt(c.getId_meta())};
			dados.add(val_campo);
			val_campo = new String[] {"DATA", Util.parseSqlDate(c.getData(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			val_campo = new String[] {"VENCIMENTO", Util.parseSqlDate(c.getVencimento(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			val_campo = new String[] {"TIPO_COMPRA", Util.parseSqlStr(c.getTipo_compra())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(c.getId_ficha())};
			dados.add(val_campo);
			
			// O subelemento gravado na compra é obtido por getSubelemento para o exercício do cabeçalho
			val_campo = new String[]{"ID_SUBELEMENTO",Util.parseSqlInt(getSubelemento(transacao, c.getId_subelemento(), cabecalho.getId_exercicio()))};
			dados.add(val_campo);
			
			
			val_campo = new String[] {"ID_MODALIDADE", Util.parseSqlInt(c.getId_modalidade())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_LICITACAO", Util.parseSqlStr(c.getId_licitacao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_PROCESSO", Util.parseSqlStr(c.getId_processo())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FORNECEDOR", Util.parseSqlInt(c.getId_fornecedor())};
			dados.add(val_campo);
			val_campo = new String[] {"VL_DESCONTO", c.getVl_desconto()+""};
			dados.add(val_campo);
			String id_convenio = (c.getId_convenio() == null || c.getId_convenio().equals("")) ? null
					: c.getId_convenio();
			val_campo = new String[] {"ID_CONVENIO", Util.parseSqlStr(id_convenio)};
			dados.add(val_campo);
			val_campo = new String[] {"EXCLUIDA", Util.parseSqlStr(c.getExcluida())};
			dados.add(val_campo);
			String id_contrato = (c.getId_contrato() == null || c.getId_contrato().trim().equals("")) ? null
					: c.getId_contrato();
			
			val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(id_contrato)};
			dados.add(val_campo);
			val_campo = new String[] {"REFORCO", Util.parseSqlStr(c.getReforco())};
			dados.add(val_campo);
			val_campo = new String[] {"VL_IPI", c.getVl_ipi()+""};
			dados.add(val_campo);
			val_campo = new String[] {"DOCUMENTO", Util.parseSqlStr(c.getDocumento())};
			dados.add(val_campo);
			val_campo = new String[] {"ADIANTAMENTO", Util.parseSqlStr(c.getAdiantamento())};
			dados.add(val_campo);
			
			sql = Util.montarInsert(dados, "COMPRA");
			s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			} catch (Exception ex) {
				System.out.println(sql);
				interf.erro("Falha ao importar OF.", ex);
			}
			s.close();
		}
	}

	private void importarContratos(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		List contratos = cabecalho.getContratos();
		
		interf.setMaxProgress(contratos.size());
		interf.setStatus("Importando contratos...");
		
		for (int i=0; i<contratos.size(); i++) {
			interf.setProgress(i);
			
			Contrato c = (Contrato) contratos.get(i);
			ArrayList dados = new ArrayList(15);
			String val_campo[];
			val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(c.getId_contrato())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_PARENTE", c.getId_parente() != null && ! c.getId_parente().equals("") ? Util.quotarStr(c.getId_parente()) : null};
			dados.add(val_campo);
			val_campo = new String[] {"ANO", Util.parseSqlInt(c.getAno())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_CONTRATACAO", Util.parseSqlInt(c.getId_contratacao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_IDENTIFICA", Util.parseSqlInt(c.getId_identifica())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FORNECEDOR", Util.parseSqlInt(c.getId_fornecedor())};
			dados.add(val_campo);
			// Processo vazio é gravado como "0"
			String id_processo = (c.getId_processo() == null || c.getId_processo().trim().equals("")) ? "0"
					:c.getId_processo();
			val_campo = new String[] {"ID_PROCESSO", Util.parseSqlStr(id_processo)};
			dados.add(val_campo);
			val_campo = new String[] {"OBJETO", Util.parseSqlStr(c.getObjeto())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", c.getValor()+""};
			dados.add(val_campo);
			val_campo = new String[] {"DT_INICIO", Util.parseSqlDate(c.getDt_inicio(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			
			val_campo = new String[] {"DT_TERMINO", (c.getDt_termino() == null) ? null : Util.parseSqlDate(c.getDt_termino(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR_CALCAO", c.getValor_calcao()+""};
			
			val_campo = new String[] {"TIPO", (c.getTipo() == null || c.getTipo().trim().equals("")) ? "2":String.valueOf(Util.extrairInteiro(c.getTipo()))};
			dados.add(val_campo);
			// Se existir, substituir o registro de contrato, senão inserir novo.
			String sql = "select count(*) from CONTABIL_CONTRATO where " +
					"ID_CONTRATO = " + Util.quotarStr(c.getId_contrato()) + " and ID_ORGAO = " + Util.quotarStr(c.getId_orgao());
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql); 
			qry.next();
			if (qry.getInt(1) == 0)
				sql = Util.montarInsert(dados, "CONTABIL_CONTRATO");
			else {
				String cond = "ID_CONTRATO = " + Util.quotarStr(c.getId_contrato()) + " and ID_ORGAO = " + Util.quotarStr(c.getId_orgao());
				sql = Util.montarUpdate(dados, "CONTABIL_CONTRATO", cond);
			}			
			qry.getStatement().close();
			
			Statement s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			}catch(Exception ex) {
				System.out.println(sql);
				throw new RuntimeException(ex);
			}
			s.close();
		}
	}
	
	private void importarPrevisaoReceita(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "delete from CONTABIL_PREVISAO_RECEITA \n"+
					"where ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao())+"\n"+
					"and ID_EXERCICIO = "+cabecalho.getId_exercicio();
		if (cabecalho.getMes() != -1) {
			sql += "\nand MES = "+cabecalho.getMes();
		}

		Statement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();

		List previsao = cabecalho.getPrevisao_receita();
		if (previsao == null)
			return;

		interf.setMaxProgress(previsao.size());
		interf.setStatus("Importando previsão de receitas...");

		for (int i=0; i<previsao.size(); i++) {

			interf.setProgress(i);

			PrevisaoReceita c = (PrevisaoReceita) previsao.get(i);
			ArrayList dados = new ArrayList(15);
			if (! acesso.isSqlServer()) {
				sql = "select coalesce(max(ID_PREVISAO), 0) + 1 \n" +
					"from CONTABIL_PREVISAO_RECEITA";
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				rs.next();
				int id_previsao = rs.getInt(1);
				rs.getStatement().close();
				String val_campo[] = {"ID_PREVISAO", Util.parseSqlInt(id_previsao)};
				dados.add(val_campo);
			}

			String val_campo[] = {"TIPO_PREVISAO", Util.quotarStr(c.getTipoPrevisao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(c.getId_exercicio())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(c.getId_ficha())};
			dados.add(val_campo);
			val_campo = new String[] {"MES", Util.parseSqlInt(c.getMes())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", c.getValor()+""};
			dados.add(val_campo);
			val_campo = new String[] {"ESPECIE", Util.parseSqlStr(c.getEspecie())};
			dados.add(val_campo);

			sql = Util.montarInsert(dados, "CONTABIL_PREVISAO_RECEITA");
			s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			}catch(Exception ex) {
				System.out.println(sql);
				interf.erro("Falha ao importar Previsão Receita.", ex);
			}
			s.close();
		}
	}

	private void importarPrevisaoDespesa(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "delete from CONTABIL_PREVISAO_DESPESA \n"+
					"where ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao())+"\n"+
					"and ID_EXERCICIO = "+cabecalho.getId_exercicio();
		if (cabecalho.getMes() != -1) {
			sql += "\nand MES = "+cabecalho.getMes();
		}

		Statement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();

		List previsao = cabecalho.getPrevisao_despesa();
		if (previsao == null)
			return;

		interf.setMaxProgress(previsao.size());
		interf.setStatus("Importando previsão de despesa...");

		for (int i=0; i<previsao.size(); i++) {

			interf.setProgress(i);

			PrevisaoReceita c = (PrevisaoReceita) previsao.get(i);
			ArrayList dados = new ArrayList(15);
			if (! acesso.isSqlServer()) {
				sql = "select coalesce(max(ID_PREVISAO), 0) + 1 \n" +
					"from CONTABIL_PREVISAO_DESPESA";
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				rs.next();
				int id_previsao = rs.getInt(1);
				rs.getStatement().close();
				String val_campo[] = {"ID_PREVISAO", Util.parseSqlInt(id_previsao)};
				dados.add(val_campo);
			}

			String val_campo[] = {"TIPO_PREVISAO", Util.quotarStr(c.getTipoPrevisao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(c.getId_exercicio())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(c.getId_ficha())};
			dados.add(val_campo);
			val_campo = new String[] {"MES", Util.parseSqlInt(c.getMes())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", c.getValor()+""};
			dados.add(val_campo);
			val_campo = new String[] {"ESPECIE", Util.parseSqlStr(c.getEspecie())};
			dados.add(val_campo);

			sql = Util.montarInsert(dados, "CONTABIL_PREVISAO_DESPESA");
			s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			}catch(Exception ex) {
				System.out.println(sql);
				interf.erro("Falha ao importar Previsão Despesa.", ex);
			}
			s.close();
		}
	}
	
	private void importarRecursoSaldo(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "delete from CONTABIL_RECURSO_SALDO \n"+
					"where ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao())+"\n"+
					"and ID_EXERCICIO = "+cabecalho.getId_exercicio();

		Statement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();

		List recurso_saldo = cabecalho.getRecurso_saldo();
		if (recurso_saldo == null)
			return;

		interf.setMaxProgress(recurso_saldo.size());
		interf.setStatus("Importando Saldo de recursos...");

		for (int i=0; i<recurso_saldo.size(); i++) {

			interf.setProgress(i);

			RecursoSaldo c = (RecursoSaldo) recurso_saldo.get(i);
			ArrayList dados = new ArrayList(15);
			if (! acesso.isSqlServer()) {
				sql = "select coalesce(max(ID_RECURSOSALDO), 0) + 1 \n" +
					"from CONTABIL_RECURSO_SALDO";
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				rs.next();
				int id_recursosaldo = rs.getInt(1);
				rs.getStatement().close();
				String val_campo[] = {"ID_RECURSOSALDO", Util.parseSqlInt(id_recursosaldo)};
				dados.add(val_campo);
			}

			String val_campo[] = {"ID_RECURSO", Util.quotarStr(c.getId_recurso())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(c.getId_exercicio())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", c.getValor()+""};
			dados.add(val_campo);

			sql = Util.montarInsert(dados, "CONTABIL_RECURSO_SALDO");
			s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			}catch(Exception ex) {
				System.out.println(sql);
				interf.erro("Falha ao importar Saldos de recursos.", ex);
			}
			s.close();
		}
	}
	
	public static class ImportarConsolidacaoException extends RuntimeException {
		public ImportarConsolidacaoException(String msg) {
			super(msg);
		}
	}
	
	public interface Interface {
		public void setStatus(String status);
		public void setDlgProgressVisible(boolean b);
		public void setProgress(int n);
		public void setMaxProgress(int n);
		public void setIndeterminate(boolean b);
		public void disposeDlgProgress();
		public void mensagemErro(String msg);
		public void mensagemAlerta(String msg);
		public void mensagemInformacao(String msg);
		public void erro(String msg, Exception e);
		public void erro(String msg, String detalhe);
	}
	
	private Integer getIdPublicaDecreto(String data) {
        EddyConnection transacao = this.acesso.novaTransacao();
        Integer id=0;
        int mesData = Util.extrairInteiro(data.substring(5,7));
        int anoData = Util.extrairInteiro(data.substring(0, 4));
        
        String sql = "SELECT Id_PLUBLICA_DESCRETO FROM CONTABIL_PUBLICA_DECRETO " +
        		"\nWHERE YEAR(DT_PUBLICACAO) = "+anoData+"" +
        		"\nAND MONTH(DT_PUBLICACAO) = "+mesData;
        try {
          ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
          rs.next();
          id= rs.getInt(1);
          rs.getStatement().close();
        } catch (SQLException ex) {
          Logger.getLogger(ImportarContabilidadeNucleo.class.getName()).log(Level.SEVERE, null, ex);
        }
        return id;
      }
	
	private String getIdPortaria(){
		EddyConnection transacao = this.acesso.novaTransacao();
        String id_portaria = "";
        
        String sql = "SELECT id_portaria " +
        		"\nFROM CONTABIL_ASSINATURAS " +
        		"\nwhere id_exercicio="+Global.exercicio;
        
        try {
          ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
          rs.next();
          id_portaria= rs.getString(1);
          
        } catch (SQLException ex) {
          Logger.getLogger(ImportarContabilidadeNucleo.class.getName()).log(Level.SEVERE, null, ex);
        }
        return id_portaria;
	}
}
