/*
 * Rebuilds the CACHE_ESTOQUE_CONFERENCIA table from ESTOQUE_CONFERENCIA while a progress dialog is
 * shown, then records the refresh date in CACHE. The steps run in order: check whether a CACHE row
 * exists, delete the old cache rows, and copy each source row with its own prepared insert. It
 * then commits, inserts or updates the date, and commits again. Reads use the statement of the
 * transaction from novaTransacao, while inserts and commits go through acesso.getEddyConexao(),
 * which is closed in the finally block. Failures are returned as a message string instead of being
 * thrown.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Classe usada para criar e atualizar o cache de uma tabela.
 */
public class AtualizarEstoqueConferencia {

    private Acesso acesso;
    private DlgProgresso progress;

    public AtualizarEstoqueConferencia(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Returns a success text, or a failure text that carries the exception message.
     */
    public String executar() {
        //Iniciar barra de progresso
        progress = new DlgProgresso(null);
        progress.getLabel().setText("atualizando conferencia...");
        progress.setVisible(true);
        // Painting the dialog with its own graphics shows it at once, before the long work starts
        // on the same thread.
        progress.update(progress.getGraphics());
        //Buscar dados para montar o cache
        EddyConnection c = acesso.novaTransacao();
        try {
            EddyStatement eddyStatement = c.createEddyStatement(true);
            try {
                //Saber se é necessário inserir ou atualizar
                System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: Criando cache...");
                String sql = "select ULT_ATUALIZACAO from CACHE where ID = 'CACHE_ESTOQUE_CONFERENCIA'";
                ResultSet rs = eddyStatement.executeQuery(sql);
                boolean inserir;
                // If a CACHE row already exists, the date is updated later; if not, a new row is
                // inserted.
                if (rs.next()) {
                    inserir = false;
                } else {
                    inserir = true;
                }
                //Excluir cache anterior
                sql = "delete from cache_estoque_conferencia";
                // The old rows are removed first, so repopulating does not duplicate them.
                acesso.executarSQLDireto(sql);
                //Buscar informações para popular o cache
                int count = 0;
                sql = "select ID_REGEMPENHO, ID_MOVIMENTO, ID_LIQUIDACAO, ID_COMPRA, ID_FORNECEDOR, DT_COMPRA, DT_MOVIMENTO, DT_LIQUIDACAO, ID_EXERCICIO, ID_EXERCICIOOF, ID_ORGAO, ID_ESTOQUE from ESTOQUE_CONFERENCIA";
                System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: Buscando informações...");
                rs = eddyStatement.executeQuery(sql);
                //Inserir registros no cache
                sql = "insert into CACHE_ESTOQUE_CONFERENCIA (ID_REGEMPENHO, ID_MOVIMENTO, ID_LIQUIDACAO, ID_COMPRA, ID_FORNECEDOR, DT_COMPRA, DT_MOVIMENTO, DT_LIQUIDACAO, ID_EXERCICIO, ID_EXERCICIOOF, ID_ORGAO, ID_ESTOQUE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                progress.setProgress(0);
                //Inicializar valor máximo progresso
                if (progress != null) {
                    // The maximum is the number of source rows, so the bar fills as the loop ends.
                    // With 1200 rows there are 1200 steps.
                    progress.setMaxProgress(eddyStatement.getQuantidadeRegistros(rs));
                }
                //Iterar pelos resultados fazendo as inserções pontuais
                while (rs.next()) {
                    //Atualizar a barra de progresso na unidade
                    if (progress != null) {
                        progress.setProgress(progress.getProgress() + 1);
                    }
                    //Atualizar quantidade
                    count += 1;

                    // A new prepared statement is built and closed for each row. The SQL text is
                    // the insert assigned above.
                    PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql);
                    ps.setInt(1, rs.getInt("ID_REGEMPENHO"));
                    ps.setInt(2, rs.getInt("ID_MOVIMENTO"));
                    ps.setInt(3, rs.getInt("ID_LIQUIDACAO"));
                    ps.setInt(4, rs.getInt("ID_COMPRA"));
                    ps.setInt(5, rs.getInt("ID_FORNECEDOR"));
                    ps.setDate(6, rs.getDate("DT_COMPRA"));
                    ps.setDate(7, rs.getDate("DT_MOVIMENTO"));
                    ps.setDate(8, rs.getDate("DT_LIQUIDACAO"));
                    ps.setInt(9, rs.getInt("ID_EXERCICIO"));
                    ps.setInt(10, rs.getInt("ID_EXERCICIOOF"));
                    // ID_ORGAO is copied as a string. The other ids use getInt, which returns 0
                    // for SQL NULL, so null ids are stored as 0.
                    ps.setString(11, rs.getString("ID_ORGAO"));
                    ps.setInt(12, rs.getInt("ID_ESTOQUE"));
                    ps.executeUpdate();
                    ps.close();

                    // Progress is logged every 500 rows. With 1200 rows, lines print at 500 and
                    // 1000, and the total of 1200 prints after the commit.
                    if (count % 500 == 0) {
                        System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: " + count + " registro(s) inseridos(s).");
                    }
                }
                // The cache rows are committed before the date is written, so they stay saved even
                // if the date update fails.
                acesso.getEddyConexao().commit();
                System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: " + count + " registro(s) comitado(s).");
                System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: Cache criado.");

                System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: Criando índices...");

                System.out.println(Util.parseSqlToBrTimestamp(new Date()) + " INFO: Índices criados.");
                //Atualizar a data da atualização
                if (inserir) {
                    sql = "insert into CACHE(ULT_ATUALIZACAO, ID) values (?, ?)";
                } else {
                    sql = "update CACHE set ULT_ATUALIZACAO = ? where ID = ?";
                }
                PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql);
                // The date is stored as a java.sql.Date, so only the day of the refresh is kept.
                ps.setDate(1, new java.sql.Date(new Date().getTime()));
                ps.setString(2, "CACHE_ESTOQUE_CONFERENCIA");
                ps.executeUpdate();
                ps.close();
                //Comitar alterações
                acesso.getEddyConexao().commit();
                // The alert appears while the progress dialog is still open, and the dialog is
                // disposed afterwards.
                Util.mensagemAlerta("Cache de conferência de estoque atualizado com sucesso.");
                this.progress.dispose();
                rs.getStatement().close();

                return "Cache de conferência de estoque atualizado com sucesso.";
            } finally {
                // The connection is closed on success and on failure.
                acesso.getEddyConexao().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "Falha ao atualizar cache de conferência de estoque. (" + ex.getMessage() + ")";
        }
    }
}
