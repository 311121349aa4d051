package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.Contratos_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;
import contabil.Variacao;
import contabil.empenho.EmpenhoOrcamentario;
import contabil.empenho.EmpenhoResto;
import contabil.empenho.SubEmpenhoOrcamentario;
import contabil.empenho.SubEmpenhoResto;

import eddydata.modelo.janela.ProgressoIndeterminado;
import eddydata.sql.Conjunto;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class Contratos
{
    private EddyConnection transacao;
    /**
     * Bound as the first ? parameter of both prepared queries, and inlined as text into the
     * solucaoAction query.
     */
    private int id_exercicio;
    /**
     * Spliced as text after each "in" in the SQL, so the string form of this Conjunto is the list
     * the database sees.
     */
    private Conjunto orgaos;
    /**
     * Bound as the second ? parameter. Together with calcularSaldoAnterior it picks between = and
     * <= on the month, and in exportar it splits earlier months into opening values.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * The constructor replaces the null with the quoted account prefixes. The same Conjunto serves
     * as an SQL in-list and, copied into a Set, for the per-row lookups in exportar.
     */
    private Conjunto contasContabeis = null;
    /**
     * Used for the queries and grid panels of solucaoAction, and passed to SolucaoFornecedor so
     * its fix action can query on its own.
     */
    private Acesso acesso;
    /**
     * When true, the month filters become <= so that earlier months are included. exportar then
     * turns the values of those earlier months into opening amounts.
     */
    private boolean calcularSaldoAnterior;
    
    /**
     * Handed to each "Sem contrato" log item through Solucao. Clicking it shows a progress window,
     * then gathers and displays, on a worker thread, the entries whose contract join found
     * nothing.
     */
    private ActionListener solucaoAction = new ActionListener()
    {
        @Override
        public void actionPerformed( ActionEvent e )
        {
            // The progress window has no owner frame. It stays up until the worker below calls
            // fechar.
            final ProgressoIndeterminado p = new ProgressoIndeterminado(
                    (Frame)null, "Gerando relação de itens errados. Aguarde..." );
            
            p.exibir();
        
            // The query and the building of the panels run off the calling thread, so the progress
            // window can show while they work.
            new Thread()
            {
                @Override
                public void run()
                {
                    // Selects five columns, whose positions the loop reads: 0 the first four
                    // characters of the contract id, 1 the start year, 2 the commitment registry
                    // id, 3 its expense type and 4 the variation id. The join to CONTABIL_CONTRATO
                    // matches the one in sql_corpo. Values are inlined, there is no ORGAO or
                    // contract-supplier join, and the month test is always <= whatever
                    // calcularSaldoAnterior holds.
                    String sql =
                    "select distinct\n" +
                    "substring(C.ID_CONTRATO from 1 for 4) as ID_CONTRATO,\n" +
                    "extract(year from C.DT_INICIO) as ANO,\n" +
                    "E.ID_REGEMPENHO,\n" +
                    "E.TIPO_DESPESA\n" +
                    ",V.ID_VARIACAO\n" +
                    
                    "from CONTABIL_DIARIO D\n" +
                    "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n" +
                    "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n" +
                    "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n" +
                    "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
                    "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and D.TIPO = LR.TIPO and LR.TIPO IN ('REO', 'ROA')\n" +

                    "left join CONTABIL_CONTRATO C on C.ID_ORGAO = D.ID_ORGAO and (" +
                        "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LEO') or " +
                        "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LRP') or " +
                        "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LOA') or " +
                        "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PGO') or " +
                        "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PGR') or " +
                        "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'POA') or " +
                        "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PRA') or " +
                        "(V.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'VAR') or " +
                        "(AB.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'ABE')or " +
                        "(LR.ID_CONTRATO = C.ID_CONTRATO and D.TIPO IN ('REO', 'ROA')) or " +
                        "(D.TIPO = 'COT' and D.ID_LANCTO = C.ID_SEQUENCIAL) or " +
                        "(D.TIPO = 'ABE' and AB.ID_ABERTURA is null and D.ID_CONTRATO = C.ID_CONTRATO) or " +
                        "(D.ID_CONTRATO = C.ID_CONTRATO and D.ID_ORGAO = C.ID_ORGAO)" +
                    ")\n\n" +
                    
                    "where D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = " + id_exercicio +
                    " and substring(P.ID_PLANO, 1, 9) in " + contasContabeis + " and D.MES <= " + mes;

                    // Each Object[] holds one row in select order.
                    Vector<Object[]> v = acesso.getVector( sql );
                    
                    // One set per possible tab. A tab is added below only when its set is
                    // non-empty.
                    Conjunto empenhos_orcamentarios = new Conjunto();
                    Conjunto subempenhos_orcamentarios = new Conjunto();
                    Conjunto empenhos_resto = new Conjunto();
                    Conjunto subempenhos_restos = new Conjunto();
                    Conjunto variacao = new Conjunto();
                    
                    for( Object[] objs : v )
                    {
                        try
                        {
                            // The substring is null when no CONTABIL_CONTRATO row joined, which is
                            // the case this loop collects.
                            String id_contrato = (String)objs[0];

                            String id_variacao;
                            
                            // Column 4 is non-null only for VAR entries, because the
                            // CONTABIL_VARIACAO join requires D.TIPO = 'VAR'.
                            if( objs[4] != null )
                                id_variacao = Util.extrairStr( objs[4] );
                            else
                                id_variacao = null;
                            
                            // Only entries without a contract are listed
                            if( id_contrato == null || id_contrato.length() == 0 )
                            {
                                // The expense type picks the tab. For example, a row with no
                                // contract, type "SEO" and registry id 57 adds 57 to
                                // subempenhos_orcamentarios. A variation id is used only when none
                                // of the four types matched.
                                String tipo_despesa = Util.extrairStr( objs[3] );
                                
                                if( tipo_despesa.equals( "EMO" ) )
                                    empenhos_orcamentarios.addElemento( Util.extrairStr( objs[2] ) );
                                else
                                if( tipo_despesa.equals( "SEO" ) )
                                    subempenhos_orcamentarios.addElemento( Util.extrairStr( objs[2] ) );
                                else
                                if( tipo_despesa.equals( "EMR" ) )
                                    empenhos_resto.addElemento( Util.extrairStr( objs[2] ) );
                                else
                                if( tipo_despesa.equals( "SER" ) )
                                    subempenhos_restos.addElemento( Util.extrairStr( objs[2] ) );
                                else
                                if( id_variacao != null )
                                    variacao.addElemento( id_variacao );
                            }
                        }
                        catch( Exception ex )
                        {
                            // A row that throws is printed and skipped, and the rest of the rows
                            // are still sorted.
                            ex.printStackTrace();
                        }
                    }
                    
                    // The progress window is closed before the modal dialog opens, because
                    // setVisible below blocks this thread until the dialog is closed.
                    p.fechar();
                    
                    JDialog dlg = new JDialog();
                    dlg.setModal( true );
                    dlg.setTitle( "Contratos" );
                    dlg.setSize( 700, 650 );
                    
                    // Centres the dialog on the screen. On a 1920x1080 screen, x = (1920 - 700) /
                    // 2 = 610 and y = (1080 - 650) / 2 = 215.
                    Dimension dimension = dlg.getToolkit().getScreenSize();
                    int x = ( int )( dimension.getWidth() - dlg.getSize().getWidth() ) / 2;
                    int y = ( int )( dimension.getHeight() - dlg.getSize().getHeight() ) / 2;
                    dlg.setLocation( x, y );

                    // If every set is empty, the dialog opens with an empty tab pane.
                    JTabbedPane tabs = new JTabbedPane();
                    
                    if( empenhos_orcamentarios.size() != 0 )
                    {
                        // A final copy lets the anonymous subclass below capture the set.
                        final Conjunto conjunto = empenhos_orcamentarios;

                        // Overriding condicoesSqlGrid limits the panel's grid to the collected
                        // registry ids, using the same in-list text form as the other queries.
                        EmpenhoOrcamentario pnl = new EmpenhoOrcamentario( acesso, null, null )
                        {
                            @Override
                            protected String condicoesSqlGrid()
                            {
                                return "E.ID_REGEMPENHO in " + conjunto;
                            }
                        };
                        
                        // Hides the panel's main menu and its include, delete and exit controls,
                        // so the tab offers none of them.
                        pnl.pnlMenuPrincipal.setVisible( false );
                        pnl.lblIncluir.setVisible( false );
                        pnl.lblExcluir.setVisible( false );
                        pnl.lblSair.setVisible( false );
                        
                        tabs.addTab( "Empenho orçamentário", pnl );
                    }

                    if( subempenhos_orcamentarios.size() != 0 )
                    {
                        final Conjunto conjunto = subempenhos_orcamentarios;

                        // Uses the same E.ID_REGEMPENHO filter as the commitment tab, because both
                        // sets hold values from column 2.
                        SubEmpenhoOrcamentario pnl = new SubEmpenhoOrcamentario( acesso, null, false, null )
                        {
                            @Override
                            protected String condicoesSqlGrid()
                            {
                                return "E.ID_REGEMPENHO in " + conjunto;
                            }
                        };
                        
                        pnl.pnlMenuPrincipal.setVisible( false );
                        pnl.lblIncluir.setVisible( false );
                        pnl.lblExcluir.setVisible( false );
                        pnl.lblSair.setVisible( false );
                        
                        tabs.addTab( "Sub-empenho orçamentário", pnl );
                    }
                    
                    if( empenhos_resto.size() != 0 )
                    {
                        final Conjunto conjunto = empenhos_resto;

                        // Restored-balance commitments ("EMR") get their own panel type, filtered
                        // on the same registry-id column.
                        EmpenhoResto pnl = new EmpenhoResto( acesso, null, null )
                        {
                            @Override
                            protected String condicoesSqlGrid()
                            {
                                return "E.ID_REGEMPENHO in " + conjunto;
                            }
                        };
                        
                        pnl.pnlMenuPrincipal.setVisible( false );
                        pnl.lblIncluir.setVisible( false );
                        pnl.lblExcluir.setVisible( false );
                        pnl.lblSair.setVisible( false );
                        
                        tabs.addTab( "Empenho resto", pnl );
                    }

                    if( subempenhos_restos.size() != 0 )
                    {
                        final Conjunto conjunto = subempenhos_restos;

                        // Sub-commitments of type "SER" are shown with the same filter and the
                        // same hidden controls.
                        SubEmpenhoResto pnl = new SubEmpenhoResto( acesso, null, null )
                        {
                            @Override
                            protected String condicoesSqlGrid()
                            {
                                return "E.ID_REGEMPENHO in " + conjunto;
                            }
                        };
                        
                        pnl.pnlMenuPrincipal.setVisible( false );
                        pnl.lblIncluir.setVisible( false );
                        pnl.lblExcluir.setVisible( false );
                        pnl.lblSair.setVisible( false );
                        
                        tabs.addTab( "Sub-empenho resto", pnl );
                    }

                    if( variacao.size() != 0 )
                    {
                        final Conjunto conjunto = variacao;

                        // Variations are filtered on V.ID_VARIACAO, because this set holds values
                        // from column 4 instead of registry ids.
                        Variacao pnl = new Variacao( acesso, null )
                        {
                            @Override
                            protected String condicoesSqlGrid()
                            {
                                return "V.ID_VARIACAO in " + conjunto;
                            }
                        };
                        
                        pnl.pnlMenuPrincipal.setVisible( false );
                        pnl.lblIncluir.setVisible( false );
                        pnl.lblExcluir.setVisible( false );
                        pnl.lblSair.setVisible( false );
                        
                        tabs.addTab( "Variações patrimoniais", pnl );
                    }
                    
                    // The tab pane becomes the whole content of the dialog. setVisible then blocks
                    // the worker thread until the user closes it.
                    dlg.setContentPane( tabs );
                    
                    dlg.setVisible( true );
                }
            }.start();
        }
    };
    
    private String sql_corpo;
    
    private static final String sql_join_contrato =
        "left join CONTABIL_CONTRATO C on C.ID_ORGAO = D.ID_ORGAO and (" +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LEO') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LRP') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LOA') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PGO') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PGR') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'POA') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PRA') or " +
            "(V.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'VAR') or " +
            "(AB.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'ABE')or " +
            "(LR.ID_CONTRATO = C.ID_CONTRATO and D.TIPO IN ('REO', 'ROA')) or " +
            "(D.TIPO = 'COT' and D.ID_LANCTO = C.ID_SEQUENCIAL) or " +
            "(D.TIPO = 'ABE' and AB.ID_ABERTURA is null and D.ID_CONTRATO = C.ID_CONTRATO) or " +
            "(D.ID_CONTRATO = C.ID_CONTRATO and D.ID_ORGAO = C.ID_ORGAO)" +
        ")\n";

    /**
     * Stores the settings, then fills contasContabeis before building sql_corpo, because the
     * account list is spliced into that text as it is built.
     */
    public Contratos(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior )
    {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.acesso = acesso;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        this.contasContabeis = new Conjunto();

        // The fixed list below applies to years up to 2017. Later years load the accounts linked
        // to current account "25" for id_exercicio.
        if( Global.exercicio > 2017 )
        {
            // The empty list is discarded and replaced by the result of getContasContaCorrente.
            List<String> contasContaCorrente = new ArrayList<String>();
            contasContaCorrente = Funcao.getContasContaCorrente( transacao, "25", id_exercicio );
            
            for( String conta: contasContaCorrente )
            {
                // Only the first nine characters are kept, to match substring(ID_PLANO, 1, 9) in
                // the SQL. For example, "ABCDEFGHIJK" becomes "ABCDEFGHI".
                if( conta.length() > 9 )
                    conta = conta.substring( 0, 9 );
            
                // Each code is quoted so that it reads as an SQL literal. exportar quotes the plan
                // prefixes the same way before testing the Set.
                contasContabeis.addElemento( Util.quotarStr( conta ) );
            }
        }
        else
        {
            // Conta corrente 25 - CONTRATOS
            contasContabeis.addElemento( "'811310101'" );
            // Codes in this list are written with their single quotes already in place, for the
            // same reason the loaded codes go through Util.quotarStr.
            contasContabeis.addElemento( "'811310102'" );
            contasContabeis.addElemento( "'811310201'" );
            contasContabeis.addElemento( "'811310202'" );
            contasContabeis.addElemento( "'811310301'" );
            contasContabeis.addElemento( "'811310302'" );
            contasContabeis.addElemento( "'811310401'" );
            contasContabeis.addElemento( "'811310402'" );
            contasContabeis.addElemento( "'811310501'" );
            contasContabeis.addElemento( "'811310502'" );
            contasContabeis.addElemento( "'811310601'" );
            contasContabeis.addElemento( "'811310602'" );
            contasContabeis.addElemento( "'811310603'" );
            contasContabeis.addElemento( "'811310604'" );
            contasContabeis.addElemento( "'811310605'" );
            contasContabeis.addElemento( "'811310606'" );
            contasContabeis.addElemento( "'811310607'" );
            contasContabeis.addElemento( "'811310608'" );
            contasContabeis.addElemento( "'811310609'" );
            contasContabeis.addElemento( "'811310610'" );
            contasContabeis.addElemento( "'811310701'" );
            contasContabeis.addElemento( "'811310702'" );
            contasContabeis.addElemento( "'811310703'" );
            contasContabeis.addElemento( "'811310704'" );
            contasContabeis.addElemento( "'811310705'" );
            contasContabeis.addElemento( "'811310706'" );
            contasContabeis.addElemento( "'811310707'" );
            contasContabeis.addElemento( "'811310708'" );
            contasContabeis.addElemento( "'811310709'" );
            contasContabeis.addElemento( "'811310710'" );
            contasContabeis.addElemento( "'811310801'" );
            contasContabeis.addElemento( "'811310802'" );
            contasContabeis.addElemento( "'811310803'" );
            contasContabeis.addElemento( "'812310101'" );
            contasContabeis.addElemento( "'812310102'" );
            contasContabeis.addElemento( "'812310201'" );
            contasContabeis.addElemento( "'812310202'" );
            contasContabeis.addElemento( "'812310301'" );
            contasContabeis.addElemento( "'812310302'" );
            contasContabeis.addElemento( "'812310401'" );
            contasContabeis.addElemento( "'812310402'" );
            contasContabeis.addElemento( "'812310501'" );
            contasContabeis.addElemento( "'812310502'" );
            contasContabeis.addElemento( "'812310601'" );
            contasContabeis.addElemento( "'812310602'" );
            contasContabeis.addElemento( "'812310701'" );
            contasContabeis.addElemento( "'812310702'" );
            contasContabeis.addElemento( "'812310801'" );
            contasContabeis.addElemento( "'812310802'" );
            contasContabeis.addElemento( "'812310803'" );
            contasContabeis.addElemento( "'812310804'" );
            contasContabeis.addElemento( "'812310805'" );
            contasContabeis.addElemento( "'812310806'" );
            contasContabeis.addElemento( "'812310901'" );
            contasContabeis.addElemento( "'812310902'" );
            contasContabeis.addElemento( "'812310903'" );
            contasContabeis.addElemento( "'812311001'" );
            contasContabeis.addElemento( "'812311002'" );
            contasContabeis.addElemento( "'812319901'" );
            contasContabeis.addElemento( "'812319902'" );
            contasContabeis.addElemento( "'812319903'" );
            contasContabeis.addElemento( "'812311901'" );
            contasContabeis.addElemento( "'812311902'" );
        }
        
        sql_corpo =
        "from CONTABIL_DIARIO D\n" +
        "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
        "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +

        "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n" +
        "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n" +
        "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n" +
        
        "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" +
        "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and D.TIPO = LR.TIPO and LR.TIPO IN ('REO', 'ROA')\n" +
        
        "left join CONTABIL_CONTRATO C on C.ID_ORGAO = D.ID_ORGAO and (" +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LEO') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LRP') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LOA') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PGO') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PGR') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'POA') or " +
            "(E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PRA') or " +
            "(V.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'VAR') or " +
            "(AB.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'ABE')or " +
            "(LR.ID_CONTRATO = C.ID_CONTRATO and D.TIPO IN ('REO', 'ROA')) or " +
            "(D.TIPO = 'COT' and D.ID_LANCTO = C.ID_SEQUENCIAL) or " +
            "(D.TIPO = 'ABE' and AB.ID_ABERTURA is null and D.ID_CONTRATO = C.ID_CONTRATO) or " +
            "(D.ID_CONTRATO = C.ID_CONTRATO and D.ID_ORGAO = C.ID_ORGAO)" +
        ")\n\n" +
        
        "left join FORNECEDOR F_ on F_.ID_FORNECEDOR = C.ID_FORNECEDOR and F_.ID_ORGAO = C.ID_ORGAO\n" +      

        "where D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ?" +
        " and substring(P.ID_PLANO, 1, 9) in " + contasContabeis + " and D.MES " + (mes != 1 && !calcularSaldoAnterior ? "=" : "<=") + " ?";
    }
    
    /**
     * Returns false when any row is rejected for a missing supplier, a bad identifier, a missing
     * contract or a contract year of 0. Each rejection is logged as critical and the loop moves
     * on. Rows are added to entradas only when validar is set, so in export mode the list is not
     * touched here.
     */
    private boolean todosValidos( List<ContaCorrente> entradas ) throws SQLException
    {
        boolean todosValidos = true;
        
        // ID_CONTRATO takes the opening's contract when it is non-empty, then the joined contract,
        // then the entry's own. For example, an empty AB.ID_CONTRATO with no contract row and
        // D.ID_CONTRATO 'X' yields 'X'. ANO takes characters 5 to 8 of the joined contract id, and
        // it is NULL when no contract row joined.
        String sql =
        "select distinct\n" +
        
        "E.ID_EMPENHO,\n" +
        "E.NUMERO,\n" +
        "E.TIPO_DESPESA,\n" +
        "V.ID_VARIACAO,\n" +
        "AB.ID_ABERTURA,\n" + 
        
        "D.TIPO,\n" +
        "D.MES,\n" +
        "O.ID_TRIBUNAL,\n" +
    
        "coalesce(F_.CPF_CNPJ, F.CPF_CNPJ) as CPF_CNPJ,\n" +
        "coalesce(F_.ID_TIPO, F.ID_TIPO) as ID_TIPO,\n" +
        "coalesce(F_.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR,\n" +
        
        "P.ID_REGPLANO,\n" +
        "P.ID_PLANO,\n" +
        
        "coalesce(case coalesce(AB.ID_CONTRATO, '') when '' then C.ID_CONTRATO else AB.ID_CONTRATO end, D.ID_CONTRATO) as ID_CONTRATO,\n" +
        
        "cast(substring(C.ID_CONTRATO from 5 for 4) as INTEGER) as ANO,\n" +
        
        "D.ID_LANCTO\n" +
        sql_corpo;
        
        System.out.println( sql );

        // The parameter order matches sql_corpo: 1 is the exercise and 2 is the month.
        PreparedStatement ps = transacao.prepareStatement( sql );

        ps.setInt( 1, id_exercicio );
        ps.setInt( 2, mes );

        ResultSet rs = ps.executeQuery();

        while( rs.next() )
        {
            // A new object is built for every row, including rows that one of the checks below
            // then rejects.
            Contratos_ cf = new Contratos_();

            cf.setContaContabil( rs.getString( "ID_PLANO" ) );
            
            String cpf_cnpj = rs.getString( "CPF_CNPJ" );

            String id_contrato = rs.getString( "ID_CONTRATO" );
            
            String tipo = rs.getString( "TIPO" );
            
            String id = null;
            
            // id is only the detail text for the log, built from the entry type. It stays null for
            // a COT row whose contract is gone.
            if( tipo.equals( "VAR" ) )
                id = "Variação cód.: " + rs.getString( "ID_VARIACAO" );
            else
            if( tipo.equals( "ABE" ) )
                id = "Abertura cód.: " + rs.getString( "ID_ABERTURA" );
            else
            if( tipo.equals( "EMO" ) ||
                tipo.equals( "LEO" ) || 
                tipo.equals( "LRP" ) ||
                tipo.substring( 0, 2 ).equals( "PG" ))
            {
                id = "Tipo empenho: " + rs.getString( "TIPO_DESPESA" ) + "; Empenho: " +
                rs.getString( "ID_EMPENHO" ) + "; Núm.: " + rs.getString( "NUMERO" );
            }
            else
            if( tipo.equals( "REO" ) || 
                tipo.equals( "ROA" ) )
                id = "Receita; Id.: " + rs.getString( "ID_LANCTO" ) + "; Tipo: " + rs.getString( "TIPO" );
            else
            if( tipo.equals( "COT" ) )
            {
                if( id_contrato == null )
                {
                    log.addLogItem(
                    "Contratos - Conta: " + rs.getString( "ID_PLANO" ),
                    "Um contrato previamente contabilizado foi removido. É necessário recontabilizar o mês.",
                    "Mês: " + rs.getString( "MES" ),
                    TipoItemLog.Critico );
                }
                else
                    id = "Contrato: " + Util.mascarar( "####/####-########", id_contrato );
            }
            else
                id = "Id.: " + rs.getString( "ID_LANCTO" ) + "; Tipo: " + rs.getString( "TIPO" );
            
            // A null value means neither the contract's supplier nor the entry's supplier gave a
            // CPF/CNPJ.
            if( cpf_cnpj == null )
            {
                log.addLogItem(
                "Contratos - Conta: " + rs.getString( "ID_PLANO" ),
                "Sem fornecedor.",
                id,
                TipoItemLog.Critico );

                todosValidos = false;
                continue;
            }

            // ID_TIPO selects the kind of identifier: 1 CNPJ, 2 CPF, 3 special identification, and
            // any other value is a generic registration that also keeps the type.
            int id_tipo = rs.getInt( "ID_TIPO" );

            boolean problemaId;

            // The three identifier constructors that can reject their input each throw their own
            // exception. Any of those marks the row as a supplier problem instead of ending the
            // run.
            try
            {
                switch( id_tipo )
                {
                    case 1:
                    {
                        cf.getCredor().setCNPJ( new CNPJ_( cpf_cnpj ));
                        break;
                    }
                    case 2:
                    {
                        cf.getCredor().setCPF( new CPF_( cpf_cnpj ));
                        break;
                    }
                    case 3:
                    {
                        cf.getCredor().setIdentificacaoEspecial( new IdentificacaoEspecial_( cpf_cnpj ));
                        break;
                    }
                    default:
                    {
                        cf.getCredor().setInscricaoGenerica( new IdentificacaoInscricaoGenerica_( id_tipo, cpf_cnpj ));
                        break;
                    }
                }

                problemaId = false;
            }
            catch( CPF_.CPFInvalidoException ex )
            {
                problemaId = true;
            }
            catch( IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex )
            {
                problemaId = true;
            }
            catch( CNPJ_.CNPJInvalidoException ex )
            {
                problemaId = true;
            }

            if( problemaId )
            {
                // SolucaoFornecedor receives the same month, organ, exercise and account filters
                // that were used here, so its action covers the same entries.
                log.addLogItem(
                new SolucaoFornecedor( acesso,
                    "Contratos - Conta: " + rs.getString( "ID_PLANO" ), mes, orgaos, id_exercicio, contasContabeis ),
                "Problema na identificação do fornecedor.",
                "CPF/CNPJ: " + cpf_cnpj + " Tipo pessoa: " + id_tipo,
                TipoItemLog.Critico );

                todosValidos = false;
                continue;
            }
            
            // Both null and empty count as missing, because an empty AB.ID_CONTRATO or
            // D.ID_CONTRATO can reach here through the coalesce.
            if( id_contrato == null || id_contrato.length() == 0 )
            {
                log.addLogItem(
                    new Solucao( "Contratos - Conta: " + rs.getString( "ID_PLANO" ), solucaoAction ),
                    "Sem contrato.",
                    id,
                    TipoItemLog.Critico );
                    
                todosValidos = false;
                continue;
            }
            
            // rs.getInt returns 0 for NULL. So this catches rows whose contract id came only from
            // the opening or from the entry, with no contract row joined to give the year.
            if( rs.getInt( "ANO" ) == 0 )
            {
                log.addLogItem(
                    "Contrato - Conta: " + rs.getString( "ID_PLANO" ),
                    "Contrato não cadastrado ou data de início inválida.",
                    id + "; Contrato: " + Util.mascarar( "####/####-########", id_contrato ),
                    TipoItemLog.Critico );

                todosValidos = false;
                continue;
            }
            
            // Fills the identifying fields only after every check has passed. The account is set
            // again with the same value as at the top.
            int id_tribunal = rs.getInt( "ID_TRIBUNAL" );
            
            cf.setEntidade( id_tribunal );
            cf.setContaContabil( rs.getString( "ID_PLANO" ) );
            cf.getNumeroContrato().setNumero( id_contrato );
            cf.getNumeroContrato().setAno( rs.getInt( "ANO" ) );

            // Entries are collected only in validation mode. In export mode this pass is only a
            // gate, and the values come from SYRIRIA_CONTRATO in exportar.
            if( validar )
                entradas.add( cf );
        }
        
        return todosValidos;
    }
    
    public void exportar( List<ContaCorrente> entradas ) throws SQLException
    {
        // Conta corrente 25 - CONTRATOS
        
        if( contasContabeis != null && contasContabeis.size() > 0 )
        {
            if( todosValidos( entradas ) )
            {
                if( !validar )
                {
                    Map<String, ContaCorrente> contratos = new HashMap<String, ContaCorrente>();
                    
                    // The Set holds the quoted codes, so each lookup below has to quote the plan
                    // id too. Like the SQL filter, this test compares only the first 9 characters
                    // of ID_PLANO_DEBITO or ID_PLANO_CREDITO.
                    Set<String> contasset = new HashSet<String>();

                    // Copies the quoted codes into a HashSet so that each row can be tested with
                    // contains.
                    for( int i = 0; i < contasContabeis.size(); i++ )
                    {
                        String s = contasContabeis.getElementoAt( i );
                        contasset.add( s );
                    }

                    // One row can match on its debit account, its credit account or both. The
                    // month test here is <= only when calcularSaldoAnterior is set, with no
                    // special case for mes 1 as in sql_corpo.
                    String sql =
                    "select \n" +
                    "NATUREZA_DEBITO,\n" +
                    "NATUREZA_CREDITO,\n" +
                    "ID_TRIBUNAL,\n" +
                    "CPF_CNPJ,\n" +
                    "ID_TIPO,\n" +
                    "ID_REGPLANO_DEBITO,\n" +
                    "ID_REGPLANO_CREDITO,\n" +
                    "ID_PLANO_DEBITO,\n" +
                    "ID_PLANO_CREDITO,\n" +
                    "ANO,\n" +
                    "ID_CONTRATO,\n" +
                    "VALOR,\n" +
                    "MES\n" +
                    "from SYRIRIA_CONTRATO\n" +
                    "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and " +
                    "(substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or " +
                    "substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and " +
                    "MES " + (calcularSaldoAnterior ? "<=" : "=" ) + " ?";
                    
                    System.out.println( sql );

                    PreparedStatement ps = transacao.prepareStatement( sql );

                    ps.setInt( 1, id_exercicio );
                    ps.setInt( 2, mes );

                    ResultSet rs = ps.executeQuery();

                    while( rs.next() )
                    {
                        // Each side of a row becomes an entry only when its nine-character prefix,
                        // quoted, is in the account set.
                        String id_debito = rs.getString( "ID_PLANO_DEBITO" );
                        String id_credito = rs.getString( "ID_PLANO_CREDITO" );

                        // Débito
                        if( contasset.contains( Util.quotarStr( prefixoConta( id_debito ) ) ) )
                        {
                            Contratos_ c = new Contratos_();
                            
                            c.setContaContabil( id_debito );
                            
                            String cpf_cnpj = rs.getString( "CPF_CNPJ" );
                            int tipo = rs.getInt( "ID_TIPO" );
                            
                            try
                            {
                                switch( tipo )
                                {
                                    case 1:
                                        c.getCredor().setCNPJ( new CNPJ_( cpf_cnpj ) );
                                        break;
                                    case 2:
                                        c.getCredor().setCPF( new CPF_( cpf_cnpj ) );
                                        break;
                                    case 3:
                                        c.getCredor().setIdentificacaoEspecial( new IdentificacaoEspecial_( cpf_cnpj ) );
                                        break;
                                    default:
                                        c.getCredor().setInscricaoGenerica( new IdentificacaoInscricaoGenerica_( tipo, cpf_cnpj ) );
                                        break;
                                }
                            }
                            catch( Exception ex )
                            {
                                throw new RuntimeException( ex );
                            }
                            
                            String id_contrato = rs.getString( "ID_CONTRATO" );
                           
                            int id_tribunal = rs.getInt( "ID_TRIBUNAL" );
                            
                            c.setEntidade( id_tribunal );
                            c.getNumeroContrato().setNumero( id_contrato );
                            
                            int ano = rs.getInt( "ANO" );
                            c.getNumeroContrato().setAno( ano );
                            
                            double vl = rs.getDouble( "VALOR" );
                            double vl_inicial;
                            
                            // Months before mes move the value into the opening amount. With mes =
                            // 5, a MES 3 row of 100 gives vl_inicial = 100 and vl = 0, while a MES
                            // 5 row gives 0 and 100. Earlier months only come back when
                            // calcularSaldoAnterior is set.
                            if( rs.getInt( "MES" ) < mes )
                            {
                                vl_inicial = vl;
                                vl = 0;
                            }
                            else
                                vl_inicial = 0;
                            
                            // The debit side puts its values in the second and fourth positions,
                            // while the credit side below uses the first and third. The entry is
                            // kept only when fixarMovimentoContabil returns true.
                            if( MovimentoContabil_.fixarMovimentoContabil( c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString( "NATUREZA_DEBITO" ).equals( "C" ) ) )
                            {
                                // Entries are merged by getIdCorrente. The first entry is stored,
                                // and the movement of each later match is folded into it with
                                // MovimentoContabil_.acumular.
                                ContaCorrente cc = contratos.get( c.getIdCorrente() );

                                if( cc == null )
                                {
                                    contratos.put( c.getIdCorrente(), c );
                                }
                                else
                                    MovimentoContabil_.acumular( cc.getMovimentoContabil(), c.getMovimentoContabil() );
                                
                            }
                        }

                        // Crédito
                        if( contasset.contains( Util.quotarStr( prefixoConta( id_credito ) ) ) )
                        {
                            // The credit side repeats the debit steps using the credit account,
                            // and tests NATUREZA_CREDITO instead of NATUREZA_DEBITO.
                            Contratos_ c = new Contratos_();
                            
                            c.setContaContabil( id_credito );

                            String cpf_cnpj = rs.getString( "CPF_CNPJ" );
                            int tipo = rs.getInt( "ID_TIPO" );
                            
                            try
                            {
                                switch( tipo )
                                {
                                    case 1:
                                        c.getCredor().setCNPJ( new CNPJ_( cpf_cnpj ) );
                                        break;
                                    case 2:
                                        c.getCredor().setCPF( new CPF_( cpf_cnpj ) );
                                        break;
                                    case 3:
                                        c.getCredor().setIdentificacaoEspecial( new IdentificacaoEspecial_( cpf_cnpj ) );
                                        break;
                                    default:
                                        c.getCredor().setInscricaoGenerica( new IdentificacaoInscricaoGenerica_( tipo, cpf_cnpj ) );
                                        break;
                                }
                            }
                            catch( Exception ex )
                            {
                                throw new RuntimeException( ex );
                            }
                            
                            String id_contrato = rs.getString( "ID_CONTRATO" );
                            
                            int id_tribunal = rs.getInt( "ID_TRIBUNAL" );
                            
                            c.setEntidade( id_tribunal );
                            c.getNumeroContrato().setNumero( id_contrato );
                            
                            int ano = rs.getInt( "ANO" );
                            c.getNumeroContrato().setAno( ano );
                            
                            double vl = rs.getDouble( "VALOR" );
                            double vl_inicial;
                            
                            // The same opening split as on the debit side applies, based on the
                            // row's MES.
                            if( rs.getInt( "MES" ) < mes )
                            {
                                vl_inicial = vl;
                                vl = 0;
                            }
                            else
                                vl_inicial = 0;

                            // The flag passed is whether NATUREZA_CREDITO equals "C", with the
                            // values placed in the credit positions.
                            if( MovimentoContabil_.fixarMovimentoContabil( c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString( "NATUREZA_CREDITO" ).equals( "C" ) ) )
                            {
                                ContaCorrente cc = contratos.get( c.getIdCorrente() );

                                if( cc == null )
                                    contratos.put( c.getIdCorrente(), c );
                                else
                                    MovimentoContabil_.acumular( cc.getMovimentoContabil(), c.getMovimentoContabil() );
                            }
                        }
                    }
                    
                    // Closes the statement that produced the result set.
                    rs.getStatement().close();
                    
                    // Adds one entry for each distinct current-account id, after all rows have
                    // been merged.
                    entradas.addAll( contratos.values() );
                }
            }            
        }
        else
            log.addLogItem(
            "Conta Corrente",
            "Conta corrente 25 - CONTRATOS não possui contas vinculadas!",
            TipoItemLog.Atencao );
    }
    
    // Cuts a plan id to its first 9 characters, as substring(ID_PLANO, 1, 9) does in SQL.
    private static String prefixoConta( String id )
    {
        // Null, and ids of nine characters or fewer, come back unchanged. For example, "1234"
        // stays "1234", while a twelve-character id keeps its first nine.
        if( id != null && id.length() > 9 )
            return id.substring( 0, 9 );
        return id;
    }
}
