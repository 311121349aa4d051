package contabil;

import syriria.contascorrentes.AcertoConsignacoes2020;
import syriria.contascorrentes.ContaCorrente;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;
import comum.Funcao;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Map;

@SuppressWarnings("serial")
public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

	private Acesso acesso;

	/**
	 * Only sets the global access when none is set yet, so an existing Global.gAcesso is never
	 * replaced.
	 */
	public void atualizaGAcessoAgendador(Acesso acesso) {
		if(Global.gAcesso == null) {
			Global.gAcesso = acesso;
		}
	}
		
	/**
	 * Returns true when at least one payment of this empenho in the given exercise and órgão is
	 * tied to a liquidação.
	 */
	private boolean isEmp2019(EddyConnection transacao, int id_empenho, int numero, int exercicio, String orgao) {
		String sql;
		int pagLiq = 0;
		sql = "SELECT count(*) FROM contabil_pagamento p \n" +
			  "inner JOIN contabil_empenho e ON e.id_regempenho = p.id_regempenho \n" +
			  "WHERE e.id_exercicio = " + exercicio + " AND e.id_orgao = " + Util.quotarStr(orgao) + " \n" +
			  "AND e.id_empenho = " + id_empenho + " AND e.numero = " + numero + " \n" +
			  "AND p.id_liquidacao IS NOT NULL ";
		try {
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			if (rs.next()) {
				pagLiq = rs.getInt(1);
				// The statement is closed only when a row is read; count(*) always yields one row.
				rs.getStatement().close();
			}							
		} catch (Exception e) {
			throw new RuntimeException(e);
		}												
		return (pagLiq > 0);
	}
	
	private void inserirMapa89551(Acesso acesso) {
		EddyConnection transacao = acesso.novaConexao();
		String delete = "delete from contabil_abertura where id_abertura in (select id_abertura from contabil_abertura a\n" + 
				"inner join contabil_plano_conta pc on pc.id_regplano = a.id_regplano\n" + 
				"where a.id_exercicio = 2020\n" + 
				"and pc.id_plano = '895510000')";
		String sql_insert_abertura = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_EMPENHO, ANO, DATA_PAGTO, ID_FICHA, ID_EXERCICIO_FICHA, ID_DESPESA) "
				+ "values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				
		AcertoConsignacoes2020 acerto = new AcertoConsignacoes2020(acesso);
		
		try {

			transacao.setAutoCommit(false);
			
			// The delete and all inserts share one transaction with auto-commit off, so the old
			// 2020 rows for 895510000 are only removed once every new row has been inserted and
			// commit is reached.
			transacao.createEddyStatement().executeUpdate(delete);
			// Each entry of this map becomes one CONTABIL_ABERTURA row of type "ABE".
			Map<String,ContaCorrente> mp895510000 = acerto.getEmpenhos(12, false);			
			
			for(Map.Entry<String,ContaCorrente> cc : mp895510000.entrySet()) {
				ContaCorrente ccAux = cc.getValue();
				
				PreparedStatement ps = transacao.prepareStatement(sql_insert_abertura);
				
				ps.setInt(1, Global.exercicio);
				ps.setString(2, Global.Orgao.id);
				ps.setString(3, "ABE");
												
				String sql = "select ID_REGPLANO, NATUREZA, ID_PLANO \n" + 
						"from CONTABIL_PLANO_CONTA \n" + 
						"where ID_EXERCICIO = " + Global.exercicio + "\n" + 
						"and ID_PLANO = '895510000'\n" + 
						"and NIVEL = 6";
				
				ResultSet rs__ = transacao.createStatement().executeQuery(sql);
				
				// If no level-6 account 895510000 exists, Util.erro is called but execution
				// continues to read rs__, which then throws and is swallowed by the outer catch
				// without a commit.
				if(!rs__.next()) {
					Util.erro("Plano de contas não encontrado: " + ccAux.getContaContabil(), (String) null);
				}
				
				String natureza = rs__.getString(2);
				int id_regplano = rs__.getInt(1);
				
				rs__.getStatement().close();
				
				String especie = ccAux.getMovimentoContabil().getNatFinal();
				double valor   = ccAux.getMovimentoContabil().getSaldoFinalDbl();
				
				// When the plan account's natureza differs from the final nature of the current
				// account, the balance is stored negated, so the row keeps the account's own sign
				// convention.
				if(!especie.equals(natureza) && natureza != null) {
					valor  *= -1;
				}
				
				ps.setString(4, especie);
				ps.setInt(5, id_regplano);
				ps.setDouble(6, valor);
				
				// Only EmissaoEmpenho__ entries fill parameters 7 to 15; for any other
				// ContaCorrente those parameters stay unset before executeUpdate.
				if(ccAux instanceof AcertoConsignacoes2020.EmissaoEmpenho__) {
					AcertoConsignacoes2020.EmissaoEmpenho__ ee = (AcertoConsignacoes2020.EmissaoEmpenho__)ccAux;
					sql = "select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = " + Util.quotarStr(ee.getIdFornedor()) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
					Integer id_fornecedor = acesso.getPrimeiroValorInt(transacao, sql);
					ps.setObject(7, id_fornecedor);
					// The resource id is the fonte followed by seven zeros, while the application
					// id appends the codigo de aplicação to the same fonte.
					ps.setString(8, ee.getFonteRecursos() + "0000000");
					ps.setString(9, ee.getFonteRecursos() + ee.getCodigoAplicacao());
					ps.setInt(10, ee.getNumeroEmpenho().getNumero());
					ps.setInt(11, ee.getNumeroEmpenho().getAno());
					java.sql.Date dataEmissao = new java.sql.Date(ee.getDataEmissao().getTime());
					ps.setDate(12, dataEmissao);
					ps.setInt(13, ee.getIdFicha());
					// The empenho year is written both as ANO and as ID_EXERCICIO_FICHA.
					ps.setInt(14, ee.getNumeroEmpenho().getAno());
					ps.setString(15, ee.getClassificacaoDespesa());
				}
					
				ps.executeUpdate();
										
			}				
			
			transacao.commit();
		} catch (Exception ex) {
			// Any failure is only printed; the transaction is neither committed nor rolled back
			// here.
			ex.printStackTrace();
		}		
	}

	public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Looks up the account's register in contabil_plano_conta_anterior for the current exercise,
     * falling back to the level-6 account with the same id_plano; returns 0 when neither exists.
     */
    private Integer getRegMimeRix(EddyConnection transacao, Integer idRegPlano, Integer idExercicioLancto) throws SQLException {
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);
        String sql = "SELECT pa.id_regplano\n" +
                     "FROM contabil_plano_conta_anterior pa\n" +
                     "WHERE pa.id_plano = " + Util.quotarStr(idPlano) + "\n" +
                     "AND pa.id_exercicio = " + Global.exercicio;
        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getInt(1);
        } else {
            sql = "SELECT p.id_regplano\n" +
                  "FROM contabil_plano_conta p\n" +
                  "WHERE p.id_plano = " + Util.quotarStr(idPlano) + "\n" +
                  "AND p.id_exercicio = " + Global.exercicio + "\n" +
                  "AND p.nivel = 6";
            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        return 0;
    }

    /**
     * True only when the event for this ficha in the current exercise has requer_ficha_extra equal
     * to "S"; a missing event gives false.
     */
    private boolean isFichaAnuEstEmpResto(EddyConnection transacao, int id_ficha_variacao) {
        boolean out = false;
        String sql = "SELECT requer_ficha_extra FROM contabil_evento \n" +
        		"WHERE id_exercicio = " + Global.exercicio + "\n" +
        		"AND id_ficha = " + id_ficha_variacao;
            try {
            	ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            	if (qry.next()) {
            		out = "S".equals(qry.getString(1));
            	}
            return out;
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
	}

    /**
     * Maps a previous-year despesa to its register and id in the given exercise; when no mapping
     * exists both entries are "0", never null.
     */
    private String[] getDespDeParaDespExercicio(EddyConnection transacao, String despAnterior, int exercicio) {
        String sql = "SELECT id_regdespesa, id_despesa FROM contabil_despesa_anterior \n" +
                "WHERE id_exercicio = " + exercicio + " \n" +
        		"AND id_despesa_anterior = " + Util.quotarStr(despAnterior);
		String[] out = null;
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			out = new String[2];
			if (qry.next()) {
				out[0] = qry.getString("id_regdespesa");
				out[1] = qry.getString("id_despesa");
			} else {
				out[0] = "0";
				out[1] = "0";
			}
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}



	public interface ProgressoInterface {
		
		/**
		 * Define o máximo de progressos
		 * @param maximo
		 */
		public void setMaximum(int maximo);

		/**
		 * Método que deve retornar o valor numérico do progresso atual
		 * @return
		 */
		public int getValue();

		/**
		 * Defina se a progressão é indeterminada ou não
		 * @param indeterminado
		 */
		public void setIndeterminate(boolean indeterminado);
		
		/**
		 * Deve adicionar uma item de log com o título selecionado
		 * @param titulo
		 * @param mensagem
		 */
		public void addLogItem(String titulo, String mensagem, TipoItemLog tipo);
		public void addLogItem(Object objeto, String titulo, String mensagem, TipoItemLog tipo);

		/**
		 * Método responsável por apresentar o andamento aos usuários
		 * @param andamento
		 */
		public void setAndamento(String andamento);
		
		/**
		 * Método responsável por reapresentar o objeto se mesmo estiver escondido
		 */
		public void showIfHided();

		public void dispose();

		public void setProgress(int prog);
	}

	
}
