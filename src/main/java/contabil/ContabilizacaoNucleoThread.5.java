package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleoThread {
    private static int id_exercicio;
    private static String id_orgao;

    private final boolean exibirErro;
    private static boolean cancelado;
    private boolean erros;
    private final ProgressoInterface progressoInterface;

    private void recontabilizarSaldoBanco( EddyConnection transacao, String where, String id_orgao, int id_exercicio ) {
        try {
            ResultSet qry;
            String sql;
            Contabilizacao2014.LanctoEscriturar lancto;
            String where_;

            // Only the "RO" organ keeps plan account 111110100 in the reopening; every other organ
            // excludes it. The same filter feeds the count and the row query, so the progress
            // maximum matches the rows processed.
            if ( Global.Orgao.id.equals("RO") )
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            else
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            // The count only sizes the progress bar. A count query always returns one row, so the
            // early return below only triggers if the driver returns no row at all.
            sql = "select count(*) from CONTABIL_MOVIMENTO_BANCO A \n" +
                    "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO13 " + where_;

            qry = transacao.createEddyStatement().executeQuery( sql );
            if ( !qry.next() )
                return;

            setProgress( 0 );
            if ( progressoInterface != null)
                 progressoInterface.setMaximum( qry.getInt( 1 ) );
            qry.getStatement().close();

            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, M.ID_REGPLANO13 as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n" +
                    "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO13 " + where_;

            qry = transacao.createEddyStatement().executeQuery( sql );

            setProgress( 0 );
            // Cancellation is checked before each row. Rows already posted stay in the
            // transaction, and this method never rolls them back.
            while ( qry.next() && !cancelado ) {

                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Opening balances are posted on January 1 of the target exercise, e.g.
                // "01/01/2015" for exercise 2015.
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The bank movement id is kept as the entry id, so each opening entry can be
                // traced back to its CONTABIL_MOVIMENTO_BANCO row.
                lancto.id_lancto = qry.getInt("ID_REGBANCO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");
                if ( qry.getString("ID_RECURSO") != null ) {
                    // The fund (recurso) keeps only the first two characters of the account's
                    // resource, padded with "0000"; the full code goes to id_aplicacao. For
                    // example, "0111000" gives "01" + "0000" = "010000". A resource shorter than
                    // two characters would throw here, and the outer catch would abort the whole
                    // pass.
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring( 0, 2 ) + "0000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                }
                else { // Se não tiver recurso cadastrado
                    // Accounts without a registered resource are still posted with the fallback
                    // code. The gap is always logged as critical, whether or not exibirErro is
                    // set.
                    lancto.id_recurso = "0111000";
                    lancto.id_aplicacao = "0111000";
                    addLogItem ( "Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico );
                }
                // A failure on one row is logged and flagged in erros, and the loop moves on. Only
                // the query itself, or errors outside this inner try, abort the pass.
                try {
                    Contabilizacao2014.escrituracao( transacao, lancto, false, Global.gAcesso.getSgbd() );
                }catch ( Exception e ) {
                    e.printStackTrace();

                    if ( exibirErro )
                        addLogItem( "Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString( "ID_CONTA" ), TipoItemLog.Critico );
                    erros = true;
                }

                if ( progressoInterface != null )
                    setProgress( progressoInterface.getValue() + 1 );
            }
            qry.getStatement().close();

        } catch (Exception e) {
            // Any failure outside the per-row try becomes an unchecked exception. The caller
            // decides whether to roll back the transaction.
            throw new RuntimeException( "Falha ao acessar banco de dados.", e );
        }
    }

    private void recontabilizarSaldoExtra( EddyConnection transacao, String id_orgao, int id_exercicio ) {
        try {
            ResultSet qry;
            String sql;
            Contabilizacao2014.LanctoEscriturar lancto;
            String where_;
            
            // Extra-budgetary forms of type 'E' with a non-zero previous balance are included,
            // excluding title 1. The same filter is used for both the count and the row query.
            where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            sql = "select count(*) from CONTABIL_FICHA_EXTRA A " + where_;

            qry = transacao.createEddyStatement().executeQuery( sql );
            if ( !qry.next() )
                return;

            setProgress( 0 );
            if ( progressoInterface != null)
                 progressoInterface.setMaximum( qry.getInt( 1 ) );
            qry.getStatement().close();

            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;

            qry = transacao.createEddyStatement().executeQuery( sql );

            setProgress( 0 );
            while ( qry.next() && !cancelado ) {

                lancto = new Contabilizacao2014.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Extra forms have no source movement to reference, so the entry id is fixed at
                // -1.
                lancto.id_lancto = -1;
                // Plans starting with 11381 are posted with the sign flipped, e.g. VL_ANTERIOR
                // 150.00 becomes -150.00. substring(0, 5) assumes ID_PLANO has at least five
                // characters.
                if ( qry.getString("ID_PLANO").substring( 0, 5 ).equals("11381")) // Procurar pelo REGPLANO seria mais correto?
                    lancto.valor = qry.getDouble("VALOR") * -1;
                else
                    lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt( "ID_FORNECEDOR" );

                try {
                    Contabilizacao2014.escrituracao( transacao, lancto, false, Global.gAcesso.getSgbd() );
                }catch ( Exception e ) {
                    e.printStackTrace();

                    if ( exibirErro )
                        addLogItem( "Abertura de Saldo Extra-Orçamentario", e.getMessage(), "Ficha Extra: " + qry.getString( "ID_EXTRA" ), TipoItemLog.Critico );
                    erros = true;
                }

                if ( progressoInterface != null )
                    setProgress( progressoInterface.getValue() + 1 );
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException( "Falha ao acessar banco de dados.", e );
        }
    }

    /**
     * Sums liquidations of a commitment (empenho) from exercise ano, dated up to the end of that
     * year, for restos types EMR/SER/SRA. SUM over no rows is SQL NULL, and getDouble turns that
     * into 0.
     */
    private double getProcessado( EddyConnection transacao, int id_empenho, int ano ) {

        double total = 0;
        String sql;

        // Up to 2012, liquidations applied to plan 212160203 are left out of the processed total.
        if ( ano < 2013 ) // Até 2012 exclui a conta 212160203
            sql = "SELECT SUM(L.VALOR) \n" +
                    "FROM CONTABIL_LIQUIDACAO L \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n" +
                    "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
                    "and p.ID_PLANO <> '212160203'\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        else
            sql = "SELECT SUM(L.VALOR) \n" +
                    "FROM CONTABIL_LIQUIDACAO L \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                    "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
                    "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            total = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }        

        return total;
    }

    /**
     * Returns cancellations as a positive amount, because the SQL negates SUM(V.VALOR). Only
     * variations from exercises before Global.exercicio count. The account list depends on the
     * year: from 2017 on, two accounts are used instead of one.
     */
    private double getCancelado( EddyConnection transacao, int id_empenho, int ano ) {

        double total = 0;
        String sql;
        String conta = "";
        if ( ano >= 2017 )
            conta = "'632910000', '632990000'";
        else
            conta = "'632910100'";
        
        // Forms 8 and 53 are matched directly, alongside the plan accounts. Either condition is
        // enough.
        sql = "SELECT SUM(V.VALOR) * -1 \n" +
                "FROM CONTABIL_VARIACAO V\n" +
                "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ("+ conta +") ) AND V.ID_EMPENHO = " + id_empenho + "\n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            total = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return total;
    }

    /**
     * The sign is ignored, so a negative amount matches a pre-liquidation of the same absolute
     * value. The match uses exact double equality in SQL, so amounts that differ only by rounding
     * are not considered pre-liquidated.
     */
    private boolean estaPreLiquidado( EddyConnection transacao, int id_empenho, int ano, double valor ) {

        if ( valor < 0 )
            valor *= -1;

        boolean resultado = false;
        String sql;

        sql = "SELECT count(*) from CONTABIL_PRELIQUIDACAO A\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "\n" +
                "where e.ID_EMPENHO = " + id_empenho + "\n" +
                "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND e.ID_EXERCICIO = " + ano + "\n" +
                "AND a.VALOR = " + valor;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            resultado = qry.getDouble( 1 ) > 0;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return resultado;
    }

    /**
     * This is the same pattern as getCancelado, but for forms 50 and 54 and the 631 accounts. The
     * result is likewise returned as a positive total.
     */
    private double getCanceladoNP( EddyConnection transacao, int id_empenho, int ano ) {

        double total = 0;
        String sql;
        String conta = "";
        if ( ano >= 2017 )
            conta = "'631910000', '631990000'";
        else
            conta = "'631990000'";
        
        sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n" +
                "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ("+ conta +")) AND v.ID_EMPENHO = " + id_empenho + "\n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            total = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return total;
    }

    /**
     * Counts only payments made before the current exercise (Global.exercicio) against the
     * commitment from exercise ano.
     */
    private double getPagamento( EddyConnection transacao, int id_empenho, int ano ) {

        double total = 0;
        String sql;

        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\nAND P.ID_EXERCICIO < " + Global.exercicio
                + "\nAND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            total = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return total;
    }

    /**
     * Returns 0 when the liquidation has no retentions, because SUM yields NULL.
     */
    private double getSomaRetencao( EddyConnection transacao, int id_liquidacao ) {

        double out = 0;
        String sql;

        sql = "SELECT SUM(r.VALOR) FROM CONTABIL_RETENCAO r WHERE r.ID_LIQUIDACAO = " + id_liquidacao;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            out = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Returns "" when the registration does not exist.
     */
    private String getDespesa( EddyConnection transacao, int id ) {

        String out = "";
        String sql;

        sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n" +
                "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            if ( qry.next() )
                out = qry.getString( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Links the agreement to a supplier through the shared CPF_CNPJ and organ. Returns 0 when
     * there is no match.
     */
    private int getFornecedor( EddyConnection transacao, String id ) {

        int out = 0;
        String sql;

        sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n" +
                "inner join CONTABIL_CONVENIO c using (CPF_CNPJ, ID_ORGAO)\n" +
                "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            if ( qry.next() )
                out = qry.getInt( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Returns {form, exercise, sub-element}. All three are 0 when the commitment is not found.
     */
    private int[] getFichaOrcamentaria( EddyConnection transacao, int id ) {

        int[] out = new int[3];
        String sql;

        sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n" +
                "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
                "where e.ID_REGEMPENHO = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            if ( qry.next() ) {
                out[0] = qry.getInt( 1 );
                out[1] = qry.getInt( 2 );
                out[2] = qry.getInt( 3 );
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Returns null if the commitment is missing. Returns {null, null} if the commitment exists but
     * has no expense form.
     */
    private String[] getRecursoFichaOrcamentaria( EddyConnection transacao, int id ) {

        String[] out = new String[2];
        String sql;

        try {
            sql = "select e.tipo_despesa \n" +
                     "from CONTABIL_EMPENHO e\n" +
                     "where e.ID_REGEMPENHO = " + id;

            ResultSet rs = transacao.createEddyStatement().executeQuery( sql );
            if ( !rs.next() )
                return null;

            String tipoDespesa = rs.getString( "tipo_despesa" );

            // For "SEE" commitments, the resource comes from the form of any commitment with the
            // same number, organ and exercise, not from the commitment's own form. If there are
            // several matches, the first row returned wins.
            if ( tipoDespesa.equals( "SEE" ) )
                sql = "select f.ID_RECURSO, f.ID_APLICACAO \n" +
                        "from CONTABIL_EMPENHO e\n" +
                        "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n" +
                        "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n" +
                        "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n" +
                        "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n" +
                        "where e.ID_REGEMPENHO = " + id;
            else
                sql = "select f.ID_RECURSO, f.ID_APLICACAO \n" +
                        "from CONTABIL_EMPENHO e\n" +
                        "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
                        "where e.ID_REGEMPENHO = " + id;

            rs = transacao.createEddyStatement().executeQuery( sql );
            if ( rs.next() ) {
                out[0] = rs.getString( 1 );
                out[1] = rs.getString( 2 );
            }
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Finds the current-exercise retention on the given extra form that has exactly this amount.
     * Returns {form, exercise, supplier}, or zeros when nothing matches; on several matches the
     * first row wins.
     */
    private int[] getRetencaoByValor( EddyConnection transacao, int id_extra, double valor ) {

        int[] out = new int[3];
        String sql;

        sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_FORNECEDOR from CONTABIL_RETENCAO e\n" +
                "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
                "where e.ID_EXTRA = " + id_extra + " and e.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.VALOR = " + valor;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            if ( qry.next() ) {
                out[0] = qry.getInt( 1 );
                out[1] = qry.getInt( 2 );
                out[2] = qry.getInt( 3 );
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }

    /**
     * Unlike the other lookups, this one filters by the static id_orgao and id_exercicio fields
     * rather than Global. It only considers EMR commitments, and matches through either the debit
     * or credit plan of the event items.
     */
    private double getCancelaVariacao( EddyConnection transacao, int id_empenho, int exercicio ) {
        double out = 0;
        String sql;
        String conta = "";
        // From 2017 on, the account list comes from Funcao.getListaContaCorrente for
        // checking-account type "17". It is spliced directly into the IN clauses, so it must
        // already be a quoted, comma-separated list.
        if ( exercicio >= 2017 )
            conta = Funcao.getListaContaCorrente(transacao, "17", exercicio);
        else
            conta = "'631990000', '632910100'";

        // The LEFT JOINs keep variations whose form has no event. Those rows still count when
        // their form is 8, 50, 53 or 54. Event items can repeat a variation row, and each repeat
        // adds to the sum.
        sql = "SELECT SUM(V.VALOR) * -1 \n" +
                "FROM CONTABIL_VARIACAO V \n" +
                "JOIN CONTABIL_EMPENHO e ON e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
                "WHERE (V.ID_FICHA IN (8,50,53,54) or PD.id_plano in ("+ conta +") or  PC.id_plano in ("+ conta +") )\n"+
                "AND e.TIPO_DESPESA = 'EMR' \n"+
                "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"+
                "AND V.ID_EXERCICIO < " + id_exercicio + "\n"+
                "AND V.ID_EMPENHO = " + id_empenho + "\n"+
                "AND V.ANO = " + exercicio;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery( sql );
            qry.next();
            out = qry.getDouble( 1 );
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException( e );
        }

        return out;
    }
}
