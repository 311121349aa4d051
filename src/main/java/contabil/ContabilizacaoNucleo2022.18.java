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
import java.util.Map;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

    private Acesso acesso;

    /**
     * The scheduler access is set only once; later calls keep the first one.
     */
    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        if (Global.gAcesso == null) {
            Global.gAcesso = acesso;
        }
    }

    private boolean isEmp2019(EddyConnection transacao, int id_empenho, int numero, int exercicio, String orgao) {
        int pagLiq=0;
        String sql =  "SELECT count(*) FROM contabil_pagamento p \n" +
                      "inner JOIN contabil_empenho e ON e.id_regempenho = p.id_regempenho \n" +
                      "WHERE e.id_exercicio = " + exercicio + " AND e.id_orgao = "+Util.quotarStr(orgao)+" \n" +                      
                      "AND e.id_empenho = " + id_empenho + " AND e.numero = " + numero + " \n" +
                      "AND p.id_liquidacao IS NOT NULL ";
                      
        try { 
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                pagLiq = rs.getInt(1);
                rs.getStatement().close();
            }
        } catch (Exception err) { throw new RuntimeException(err); }

        // True only when at least one payment of this commitment is linked to a liquidation.
        return pagLiq>0;
    }    

    private void inserirMapa89551(Acesso acesso) {
        EddyConnection transacao = acesso.novaConexao();
        // The delete is fixed to exercise 2020 and account 895510000, so rerunning this replaces
        // the earlier opening rows for that account instead of duplicating them.
        String delete = "delete from contabil_abertura where id_abertura in (select id_abertura from contabil_abertura a\n" +
                        "inner join contabil_plano_conta pc on pc.id_regplano = a.id_regplano\n" +
                        "where a.id_exercicio = 2020\n" +
                        "and pc.id_plano = '895510000')";

        String sql_insert_abertura = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_EMPENHO, ANO, DATA_PAGTO, ID_FICHA, ID_EXERCICIO_FICHA, ID_DESPESA) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        AcertoConsignacoes2020 acerto = new AcertoConsignacoes2020(acesso);
        try {
            // Autocommit is off so the delete and all inserts commit together at the end; if any
            // step throws, the exception is only printed and nothing is committed.
            transacao.setAutoCommit(false);

            transacao.createEddyStatement().executeUpdate(delete);

            // Each map entry becomes one opening row for account 895510000 in the current
            // exercise.
            Map<String, ContaCorrente> mp895510000 = acerto.getEmpenhos(12, false);

            for (Map.Entry cc : mp895510000.entrySet()) {
                ContaCorrente ccAux = (ContaCorrente) cc.getValue();
                PreparedStatement ps = transacao.prepareStatement(sql_insert_abertura);

                ps.setInt(1, Global.exercicio);
                ps.setString(2, Global.Orgao.id);
                ps.setString(3, "ABE");
                
                // The plan account lookup does not depend on the entry, so every row gets the same
                // ID_REGPLANO and NATUREZA.
                String sql = "select ID_REGPLANO, NATUREZA, ID_PLANO \n" +
                        "from CONTABIL_PLANO_CONTA \n" +
                        "where ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "and ID_PLANO = '895510000'\n" +
                        "and NIVEL = 6";
                ResultSet rs_ = transacao.createStatement().executeQuery(sql);
                // Util.erro is called when no level 6 account exists, and reading the result set
                // afterwards would then fail, so the account must exist before this runs.
                if (!rs_.next())
                    Util.erro("Plano de contas não encontrado: " + ccAux.getContaContabil(), (String) null);
                String natureza = rs_.getString(2);
                int id_regplano = rs_.getInt(1);
                rs_.getStatement().close();

                String especie = ccAux.getMovimentoContabil().getNatFinal();

                // saldo com natureza oposta à da conta entra com sinal invertido
                double valor = ccAux.getMovimentoContabil().getSaldoFinalDbl();
                if (!especie.equals(natureza) && natureza!=null)
                    valor = valor * -1;

                ps.setString(4, especie);
                ps.setInt(5, id_regplano);
                ps.setDouble(6, valor);

                // Only commitment issue entries fill parameters 7 to 15; any other ContaCorrente
                // type leaves them unset when the insert runs.
                if (ccAux instanceof AcertoConsignacoes2020.EmissaoEmpenho__) {
                    AcertoConsignacoes2020.EmissaoEmpenho__ ee = (AcertoConsignacoes2020.EmissaoEmpenho__) ccAux;

                    sql = "select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = " + Util.quotarStr(ee.getIdFornedor()) +
                            " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    // The supplier is matched by CPF/CNPJ within the current organ; setObject lets
                    // a missing match go in as null.
                    Integer id_fornecedor = acesso.getPrimeiroValorInt(transacao, sql);
                    
                    ps.setObject(7, id_fornecedor);
                    // The resource id is the funding source followed by seven zeros, while the
                    // application id joins the source with the application code.
                    ps.setString(8, ee.getFonteRecursos() + "0000000");
                    ps.setString(9, ee.getFonteRecursos() + ee.getCodigoAplicacao());
                    ps.setInt(10, ee.getNumeroEmpenho().getNumero());
                    ps.setInt(11, ee.getNumeroEmpenho().getAno());
                    java.sql.Date dataEmissao = new java.sql.Date(ee.getDataEmissao().getTime());
                    ps.setDate(12, dataEmissao);
                    ps.setInt(13, ee.getIdFicha());
                    // The exercise of the budget line is taken from the commitment year, the same
                    // value as ANO.
                    ps.setInt(14, ee.getNumeroEmpenho().getAno());
                    ps.setString(15, ee.getClassificacaoDespesa());
                }

                ps.executeUpdate();
            }

            transacao.commit();

        } catch (Exception ex) {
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
     * Finds the account register in the current exercise for the plan code of idRegPlano, first
     * through the prior-plan mapping table and then by a level 6 account with the same code;
     * returns 0 when neither matches.
     */
    private Integer getRegMimeRix(EddyConnection transacao, Integer idRegPlano, Integer idExercicioLancto) throws SQLException {
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);
        String sql = "SELECT pa.id_regplano\n" +
                "FROM contabil_plano_conta_anterior pa\n" +
                "WHERE pa.id_plano = "+Util.quotarStr(idPlano)+"\n" +
                "AND pa.id_exercicio = "+Global.exercicio;
        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next())
            return rs.getInt(1);
        sql = "SELECT p.id_regplano\n" +
                "FROM contabil_plano_conta p\n" +
                "WHERE p.id_plano = "+Util.quotarStr(idPlano)+"\n" +
                "AND p.id_exercicio = "+Global.exercicio+"\n" +
                "AND p.nivel = 6";
        rs = transacao.createEddyStatement().executeQuery(sql);
        if (rs.next())
            return rs.getInt(1);
        
        return 0;
    }
    
    /**
     * True only when the event for this budget line in the current exercise has requer_ficha_extra
     * equal to "S"; no row gives false.
     */
    private boolean isFichaAnuEstEmpResto(EddyConnection transacao, int id_ficha_variacao) {
        boolean out = false;
        String sql = "SELECT requer_ficha_extra FROM contabil_evento \n"+
                "WHERE id_exercicio = "+Global.exercicio+"\n"+
                "AND id_ficha = " + id_ficha_variacao;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next())
                out = "S".equals(qry.getString(1));
            return out;
        } catch (Exception err) {throw new RuntimeException(err);}
    }
    
    /**
     * Returns the register id and the new expense code mapped from the earlier expense code, or
     * {"0", "0"} when no mapping exists for that exercise.
     */
    private String[] getDespDeParaDespExercicio(EddyConnection transacao,  String despAnterior, int exercicio) {
        String sql = "SELECT id_regdespesa, id_despesa FROM contabil_despesa_anterior \n"
                + "WHERE id_exercicio = "+exercicio+" \n"
                + "AND id_despesa_anterior = "+Util.quotarStr(despAnterior);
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
        } catch (Exception err) {throw new RuntimeException(err);}
        
    }

    public interface ProgressoInterface {
        public void setMaximum(int maximo);
        public int getValue();
        public void setIndeterminate(boolean indeterminado);
        public void addLogItem(String titulo, String descricao, TipoItemLog tipo);
        public void addLogItem(Object origem, String titulo, String descricao, TipoItemLog tipo);
        public void setAndamento(String andamento);
        public void showIfHided();
        public void dispose();
        public void setProgress(int progresso);
    }
}
