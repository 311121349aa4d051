/*
 * Command-line routine that opens its own JDBC connection and, in one transaction, turns journal
 * entries of a fixed reference exercise carrying plan account 195110000 into CONTABIL_VARIACAO
 * rows for a given organ and target exercise. main passes a fixed organ code and target exercise
 * to recontabilizarAcertoResto. It counts matching debit-side entries, then makes two passes:
 * entries with the account on the debit side are inserted with their value, and those with it on
 * the credit side with the value negated. Each row is completed from its commitment in
 * CONTABIL_EMPENHO and numbered from a counter shared by both passes. The commit happens only
 * after both passes finish.
 */
package contabil.abertura;

import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Programa de ajuste de restos a pagar.
 * Pesquisa os lançamentos do diário de 2011 com conta 195110000 (devedora e
 * credora) e gera as variações de ajuste correspondentes no exercício informado.
 */
public class AcertoRestoAmerico {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // The connection opened here is neither committed nor closed by main itself;
        // recontabilizarAcertoResto does the commit.
        recontabilizarAcertoResto(ConnectionFirebirdSQL(), "020000", 2012);
    }

    // <editor-fold defaultstate="collapsed" desc="Conexao BD">
    /**
     * Efetua conexao com BD Firebird utilizando JDBC
     */
    private static EddyConnection ConnectionFirebirdSQL() {
        String caminho_bd = "home/usuario/bd/base.fdb";
        // Builds a Firebird JDBC URL for a database on the local host; Class.forName registers the
        // driver before DriverManager is asked for a connection.
        String url = "jdbc:firebirdsql://localhost//" + caminho_bd;
        String driver = "org.firebirdsql.jdbc.FBDriver";
        String usuario = "sysdba";
        String senha = "<senha>";
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        try {
            // The SGBD passed to EddyConnection comes from Global.gAcesso, the same source the
            // date conversions below use, so Global.gAcesso must be set before this runs.
            return new EddyConnection(DriverManager.getConnection(url, usuario, senha), Global.gAcesso.getSgbd());
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    // </editor-fold>

    /**
     * Efetua o acerto de resto.
     */
    private static void recontabilizarAcertoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // With auto-commit off, every insert of both passes stays pending until the single
            // commit at the end.
            transacao.setAutoCommit(false);
        
            //Verifica se existem lançamentos para o exercício referência
            String sql = 
                    "select count(*)\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "where D.MES <= 12 and D.TIPO <> 'GEN'\n" +
                    "and pd.ID_PLANO = '195110000'\n" +
                    "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and D.ID_EXERCICIO = " + 2011;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // count(*) always yields exactly one row, so next() is called without testing its
            // result.
            qry.next();
            int total_reg = qry.getInt(1);
            qry.getStatement().close();
            
            //Se há registros a serem importados...
            if(total_reg > 0) {      
                // Same filter as the count, but it returns the full journal rows to be copied.
                sql = "select d.*\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "where D.TIPO <> 'GEN'\n" +
                    "and D.MES <= 12 and pd.ID_PLANO = '195110000'\n" +
                    "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and D.ID_EXERCICIO = " + 2011; //Ano de referência da importação

                // The ID_VARIACAO counter is shared by both passes. With 3 debit rows they get ids
                // 2500, 2501 and 2502, and the first credit row then gets 2503.
                qry = transacao.createEddyStatement().executeQuery(sql);
                
                //Inicia variável contadora
                int i = 2500;
                
                //Percorre o resultado das variações
                while(qry.next()){
                    //Cria uma lista para armazenar a lista do registro do SQL
                    ArrayList dados = new ArrayList(15);
                    
                    // Each row is assembled as a list of {column, SQL literal} pairs, which
                    // Util.montarInsert turns into one INSERT.
                    String[] val_campo;
                    
                    //ID_VARIACAO
                    val_campo = new String[]{"ID_VARIACAO", Util.parseSqlInt(i)};
                    dados.add(val_campo);

                    //DATA
                    val_campo = new String[]{"DATA", Util.parseSqlDate("02/01/" + id_exercicio, Global.gAcesso.getSgbd()) };
                    // Every generated variation is dated 02/01 of the target exercise, written as
                    // day/month/year text and converted by Util.parseSqlDate for the connection's
                    // SGBD.
                    dados.add(val_campo);
                    
                    //ID_FICHA
                    val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(172)};   
                    // Debit-side rows use ficha 172, while the credit-side pass uses 178.
                    dados.add(val_campo);
                    
                    //Recupera dados do empenho
                    sql = "select * from CONTABIL_EMPENHO where ID_REGEMPENHO = " + qry.getString("ID_REGEMPENHO");
                    // The commitment is found through the journal row's ID_REGEMPENHO. The result
                    // of rs.next() is not checked, so a journal row with no matching commitment
                    // makes the getInt calls throw, which aborts the run before the commit.
                    ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                    rs.next();
                    
                    int id_empenho = rs.getInt("ID_EMPENHO");
                    // ANO keeps the commitment's own exercise, while ID_EXERCICIO below gets the
                    // target exercise.
                    int ano = rs.getInt("ID_EXERCICIO");
                    int id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    // The due date is turned into day/month/year text here and back into a SQL
                    // literal for VENCIMENTO.
                    String vencto = Util.parseSqlToBrDate(rs.getDate("VENCIMENTO"));
                    
                    rs.getStatement().close();
                    //ID_EMPENHO
                    val_campo = new String[]{"ID_EMPENHO", Util.parseSqlInt(id_empenho)};   
                    dados.add(val_campo);
                    
                    //VENCIMENTO
                    val_campo = new String[]{"VENCIMENTO", Util.parseSqlDate(vencto, Global.gAcesso.getSgbd()) };
                    dados.add(val_campo);
                    
                    //HISTORICO
                    val_campo = new String[]{"HISTORICO", Util.parseSqlStr("AJUSTE NA ABERTURA DE RESTOS A PAGAR")};
                    dados.add(val_campo);
                   
                    //VALOR
                    double valor = qry.getDouble("VALOR");
                    // VALOR uses Java's double-to-string text rather than a Util helper, so 1500.5
                    // is written as 1500.5.
                    val_campo = new String[]{"VALOR", valor + "" };
                    dados.add(val_campo);
                    
                    //ID_EXTRA
                    val_campo = new String[]{"ID_EXTRA", Util.parseSqlInt(1)};
                    dados.add(val_campo);
                     
                    //ID_EXERCICIO
                    val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};   
                    dados.add(val_campo);
                    
                    //ID_ORGAO
                    val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};   
                    dados.add(val_campo);
                    
                    //TIPO_FICHA
                    val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr("E")};
                    dados.add(val_campo);
                    
                    //ANO
                    val_campo = new String[]{"ANO", Util.parseSqlInt(ano)};
                    dados.add(val_campo);
                    
                    //ID_FORNECEDOR
                    val_campo = new String[]{"ID_FORNECEDOR", Util.parseSqlInt(id_fornecedor)};
                    dados.add(val_campo);
                    
                    //Insere o registro no BD
                    sql = Util.montarInsert(dados, "CONTABIL_VARIACAO");
                    // Each generated INSERT is echoed to standard output with a trailing
                    // semicolon.
                    System.out.println(sql + ";");
                    Statement  st = transacao.createEddyStatement();
                    // Runs inside the open transaction, so nothing is visible to other sessions
                    // until the commit.
                    st.executeUpdate(sql); 
                    st.close();
                    
                    //Atualiza contador i
                    i++;
                }
                // Closes the debit-pass statement before qry is reassigned to the credit-side
                // query.
                qry.getStatement().close();
                
                //Percorre os lançamentos com a conta na credora
                sql = "select d.*\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "where D.MES <= 12 and D.TIPO <> 'GEN'\n" +
                    "and pc.ID_PLANO = '195110000'\n" +
                    "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and D.ID_EXERCICIO = " + 2011;

                // The filters match the debit query except that the account is matched on the
                // credit side (pc), so an entry carrying the account on both sides is copied once
                // in each pass.
                qry = transacao.createEddyStatement().executeQuery(sql);
                
                while(qry.next()){
                    //Cria uma lista para armazenar a lista do registro do SQL
                    ArrayList dados = new ArrayList(15);
                    
                    String[] val_campo;
                    
                    //ID_VARIACAO
                    val_campo = new String[]{"ID_VARIACAO", Util.parseSqlStr(i)};
                    dados.add(val_campo);

                    //DATA
                    val_campo = new String[]{"DATA", Util.parseSqlDate("02/01/" + id_exercicio, Global.gAcesso.getSgbd()) };
                    dados.add(val_campo);
                    
                    //ID_FICHA
                    val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(178)};
                    // Credit-side rows use ficha 178 instead of the 172 used in the debit pass.
                    dados.add(val_campo);
                    
                    //Recupera dados do empenho
                    sql = "select * from CONTABIL_EMPENHO where ID_REGEMPENHO = " + qry.getString("ID_REGEMPENHO");
                    ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                    rs.next();
                    
                    int id_empenho = rs.getInt("ID_EMPENHO");
                    int ano = rs.getInt("ID_EXERCICIO");
                    int id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    String vencto = Util.parseSqlToBrDate(rs.getDate("VENCIMENTO"));
                    
                    rs.getStatement().close();
                    
                    //ID_EMPENHO
                    val_campo = new String[]{"ID_EMPENHO", Util.parseSqlInt(id_empenho)};   
                    dados.add(val_campo);
                    
                    //VENCIMENTO
                    val_campo = new String[]{"VENCIMENTO", Util.parseSqlDate(vencto, Global.gAcesso.getSgbd()) };
                    dados.add(val_campo);
                    
                    //HISTORICO
                    val_campo = new String[]{"HISTORICO", Util.parseSqlStr("AJUSTE NA ABERTURA DE RESTOS A PAGAR")};
                    dados.add(val_campo);

                    // Credit-side amounts are stored negated, so a journal value of 250.0 becomes
                    // -250.0.
                    double valor = qry.getDouble("VALOR") * -1;
                    val_campo = new String[]{"VALOR", valor + "" };
                    dados.add(val_campo);
                   
                    //ID_EXERCICIO
                    val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};   
                    dados.add(val_campo);
                    
                    //ID_ORGAO
                    val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};   
                    dados.add(val_campo);
                    
                    //ID_EXTRA
                    val_campo = new String[]{"ID_EXTRA", Util.parseSqlInt(1)};
                    dados.add(val_campo);
                    
                    //TIPO_FICHA
                    val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr("E")};
                    dados.add(val_campo);
                    
                    //ANO
                    val_campo = new String[]{"ANO", Util.parseSqlInt(ano)};
                    // As in the debit pass, ANO comes from the commitment while ID_EXERCICIO is
                    // the target exercise.
                    dados.add(val_campo);
                    
                    //ID_FORNECEDOR
                    val_campo = new String[]{"ID_FORNECEDOR", Util.parseSqlInt(id_fornecedor)};
                    dados.add(val_campo);
                    
                    //Insere o registro no BD
                    sql = Util.montarInsert(dados, "CONTABIL_VARIACAO");
                    System.out.println(sql);
                    Statement  st = transacao.createEddyStatement();
                    st.executeUpdate(sql); 
                    st.close();
                    
                    //Atualiza contador i
                    i++;
                }
                // Both pass statements are closed by this point, before the commit.
                qry.getStatement().close();                
            }
            
            // The single commit covers every insert of both passes; when an exception occurs this
            // line is not reached and the error is rethrown wrapped in a RuntimeException.
            transacao.commit();
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 
    }
}
