/*
 * Builds a Jasper report from the contas correntes of a DetalheMovimentoMensal_, with one row per
 * account that has movement. The constructor keeps the month and document type from the
 * descriptor, and parametrosRelatorio fills the header from the CONTABIL_ORGAO row of the current
 * organ. For any month after January, obterFonteDados loads the stored files of the earlier months
 * from CONTABIL_TRIBUNAL_ARQUIVO and deserializes them with XStream. When every month is present,
 * it swaps in the accumulated list. It then sorts the list and wraps it in a JRDataSource that
 * skips idle accounts and looks up names per field. The list field and the last read natureza are
 * the state shared between these steps.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class RptDividaFundada_ 
extends ModeloAbstratoRelatorio 
{
    private EddyConnection transacao;
    /**
     * Starts as the current month's list; obterFonteDados may replace it with the accumulated
     * list, and the data source reads whichever list is held at that point.
     */
    private List<ContaCorrente> contasCorrentes;
    private String titulo;
    private String subtitulo;
    /**
     * Month of the exercise from the descriptor; 1 skips accumulation, and any other value sizes
     * the array of monthly files.
     */
    private int mes;
    /**
     * Document type text, matched case-insensitively against CONSOLIDADO, ISOLADO and CONJUNTO to
     * pick the stored file description.
     */
    private String tipo_balancete;
    private Acesso acesso;
    private DetalheMovimentoMensal_ detalheMovimentoMensal;

    public RptDividaFundada_( Acesso acesso, EddyConnection transacao, String titulo, String subtitulo, DetalheMovimentoMensal_ detalheMovimentoMensal )
    {
        // The initial record count is the current month's account count; obterFonteDados resets it
        // after any accumulation.
        super( detalheMovimentoMensal.getContasCorrentes().size(), "/rpt/dividaFundadaXml.jasper" );

        this.transacao=transacao;
        this.contasCorrentes=detalheMovimentoMensal.getContasCorrentes();

        this.titulo = titulo;
        this.subtitulo = subtitulo;
        mes = detalheMovimentoMensal.getDescritor().getMesExercicio();
        tipo_balancete = detalheMovimentoMensal.getDescritor().TipoDocumento;

        this.acesso = acesso;
        this.detalheMovimentoMensal = detalheMovimentoMensal;
        
    }
    protected void parametrosRelatorio(Map parametros) 
    {
        try 
        {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;

            String sql = "SELECT NOME, " +
            		     "BRASAO, "+
            		     "CIDADE, "+
            		     "ESTADO "+
            		     "FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+ Util.quotarStr( Global.Orgao.id );

            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The result of next() is not checked, so an organ id with no row makes the getString
            // calls throw, and the catch below rethrows that.
            qry.next();

            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            byte[] brasao_bytes = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) 
            {
                brasao.setImage( Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);

            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);

            parametros.put("estado", estado);

            parametros.put("titulo", titulo);
            parametros.put("subtitulo", subtitulo);

            // Closes the statement that produced the result set once all four columns have been
            // read.
            qry.getStatement().close();
            
        }
        catch (Exception e) 
        {
            // Any failure, SQL or image, reaches Jasper as an unchecked exception.
            throw new RuntimeException( e );
        }
    }
    protected JRDataSource obterFonteDados() 
    {
        // The value keeps its single quotes so it can be placed directly in the SQL below; the
        // checks run in order, so a type containing two of the words takes the first match.
        String especifico=null;
        if ( tipo_balancete.toUpperCase().indexOf("CONSOLIDADO")!=-1 )
        {
            especifico="'SYRIRIA - CONTA CORRENTE CONS'";
        }
        else if ( tipo_balancete.toUpperCase().indexOf("ISOLADO")!=-1 )
        {
            especifico="'SYRIRIA - CONTA CORRENTE ISOL'";
        }
        else if ( tipo_balancete.toUpperCase().indexOf("CONJUNTO")!=-1 )
        {
            especifico="'SYRIRIA - CONTA CORRENTE CONJ'";
        }
        
        // se for janeiro, nao precisa do acumulado
        if ( mes != 1 )
        {
            // preparar array para ter os outros files
        
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[mes];
            
            // setar o mes atual
            meses[mes-1] = detalheMovimentoMensal;

            // fazer um loop para trazer todos os outros meses 
            for( int m=1; m<mes; m++ )
            {
                // Only files flagged ARMAZENADO = 'S' for this organ, exercise, description and
                // month m are read.
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO " +
                        "where DESCRICAO = "+especifico+" " +
                        "and ARMAZENADO = 'S' " +
                        "and ID_ORGAO = "+Util.quotarStr( Global.Orgao.id )+" " +
                        "and ID_EXERCICIO = "+Global.exercicio+" " +
                        "and MES_REFERENCIA = "+m;
                
                Vector<Object[]> v = acesso.getVector( sql );
                // A missing month stops the loop and leaves that slot and all later ones null,
                // which the check below turns into using only the current month.
                if (v.isEmpty()) 
                    break;
    
                // Column 1 holds the document bytes, and column 0 holds the flag that tells
                // whether they are compressed.
                byte[] data = (byte[]) v.get(0)[1];

                String xml;
                if ( Util.extrairStr( v.get(0)[0] ).equals("S") )
                {
                    // compactado
                    try 
                    {
                        // The decompressed bytes are decoded with the platform default charset.
                        xml = new String( FrmBalancetesExportados.descompactar(data) );
                    }
                    catch (IOException ex) 
                    {
                        throw new RuntimeException(ex);
                    }
                    
                }
                else
                {
                    xml = new String( data );
                }

                XStream xstream = new XStream();

                // Sets up the same XStream configuration used for export so that the stored XML
                // maps back to DetalheMovimentoMensal_.
                ExportarContasCorrentes.prepararXStream( xstream, null, Global.exercicio );
                DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML( xml );

                meses[m-1]=balancete;
            }

            // Accumulation happens only when every slot from January to the current month was
            // filled.
            boolean ok = true;

            // se faltar algum mes, nao usa o acumulado
            for( DetalheMovimentoMensal_ balancete : meses )
            {
                if ( balancete == null )
                {
                    ok = false;
                    break;
                }
            }

            if ( ok )
            {
                // acumular os balancetes do primeiro mes ate o atual
                DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado( meses, 1, mes );
                contasCorrentes = balancete.getContasCorrentes();
            }
        }
        
        // ordenar por conta contabil e, conforme o tipo,
        // por aplicacao, entidade orcamentaria e fonte
        Collections.sort(contasCorrentes, new Comparator() {
            // Two DisponibilidadeFinanceira_ compare by account, then by application code; two
            // DotacaoUtilizada_ compare by account, then by entity, then by application and
            // source. Mixed or other types compare by account alone.
            public int compare(Object o1, Object o2) {
                ContaCorrente l = (ContaCorrente) o1;
                ContaCorrente r = (ContaCorrente) o2;

                if ( l instanceof DisponibilidadeFinanceira_ && r instanceof DisponibilidadeFinanceira_ )
                {
                    int diff = l.getContaContabil().compareTo( r.getContaContabil() );
                    if ( diff == 0 )
                    {
                        DisponibilidadeFinanceira_ lDisp = (DisponibilidadeFinanceira_)l;
                        DisponibilidadeFinanceira_ rDisp = (DisponibilidadeFinanceira_)r;
                        return lDisp.getCodigoAplicacao().compareTo(rDisp.getCodigoAplicacao());
                    }
                    else
                        return diff;
                }
                else if ( l instanceof DotacaoUtilizada_ && r instanceof DotacaoUtilizada_ )
                {
                    int diff = ( l.getContaContabil().compareTo( r.getContaContabil() ) );
                    if ( diff == 0 )
                    {
                        DotacaoUtilizada_ lDotacao = (DotacaoUtilizada_)l;
                        DotacaoUtilizada_ rDotacao = (DotacaoUtilizada_)r;

                        diff = ( lDotacao.getEntidadeOrcamentaria().toString().compareTo( rDotacao.getEntidadeOrcamentaria().toString() ) );
                        if ( diff == 0 )
                        {
                            // Compares concatenated strings, so application "100" with source "01"
                            // gives "10001", set against the other side's concatenation.
                            return (lDotacao.getCodigoAplicacao() + lDotacao.getFonteRecursos())
                                     .compareTo( rDotacao.getCodigoAplicacao() + rDotacao.getFonteRecursos() );
                        }
                        else
                            return diff;
                    }
                    else
                        return diff;
                }
                else
                    return l.getContaContabil().compareTo( r.getContaContabil() );
            }
        }
        );

        // Updates the count with the size of the list actually iterated, which may be the
        // accumulated one.
        setQuantidadeRegistro( contasCorrentes.size() );
        
        JRDataSource ds = new JRDataSource() 
        {
            // Starts before the first element so that the first next() lands on index 0.
            private int pos = -1;
            // Set only by the plano_conta lookup and returned as-is by natureza_conta, so a row's
            // value is correct only if plano_conta was read earlier for that row.
            private String naturezaConta;
            
            // An account is idle only when credit, debit and initial balance are all zero; credit
            // 0, debit 0 and initial 150 still counts as moved.
            private boolean isContaComMovimento( ContaCorrente cc )
            {
                MovimentoContabil_ mm = cc.getMovimentoContabil();
                if ( mm.getMovimentoCreditoDbl()==0 && mm.getMovimentoDebitoDbl()==0 )
                {
                    if ( mm.getSaldoInicialDbl()==0 )
                        return false;
                }                
                return true;
            }
            
            public boolean next() throws JRException 
            {
                ContaCorrente cc=null;
                // Advances past idle accounts and reports false once pos passes the last index,
                // leaving pos at the list size.
                while( pos < contasCorrentes.size() )
                {
                    pos++;
                    if ( pos >= contasCorrentes.size() )
                        return false;
                    cc = contasCorrentes.get(pos);

                    if ( isContaComMovimento( cc ) )
                        return true;
                }

                return false;
            }
            public Object getFieldValue(JRField jrf) throws JRException 
            {               
                try
                {
                    // Reads the element at the position that next() last accepted.
                    ContaCorrente c = contasCorrentes.get(pos);

                    // somente contas do grupo 2224
                    if ( ! c.getContaContabil().substring(0,4).endsWith("2224") ) 
                        return null;

                    if ( jrf.getName().equals( "plano_conta" ) )
                    {
                        // Fetches the account name and NATUREZA; when no plan row exists, the name
                        // becomes "Não cadastrado" and the natureza becomes D.
                        String sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where ID_PLANO = "+Util.quotarStr(c.getContaContabil());
                        ResultSet rs = transacao.createEddyStatement().executeQuery( sql );

                        String id_plano;
                        if ( rs.next() )
                        {
                            id_plano = rs.getString(1);
                            naturezaConta = rs.getString( 2 );
                        }
                        else
                        {
                            id_plano="Não cadastrado";
                            naturezaConta="D";
                        }
                        // Closes the statement whichever branch ran.
                        rs.getStatement().close();

                        // Gives the code followed by the name, for example "222410100 " plus the
                        // NOME value.
                        return c.getContaContabil()+" "+id_plano;
                    }
                    else if ( jrf.getName().equals( "natureza_inicial" ) )
                    {
                        return c.getMovimentoContabil().getNatInicial();
                    }
                    else if ( jrf.getName().equals( "saldo_inicial" ) )
                    {
                        return c.getMovimentoContabil().getSaldoInicialDbl();
                    }
                    else if ( jrf.getName().equals( "saldo_final" ) )
                    {
                        return c.getMovimentoContabil().getSaldoFinalDbl();
                    }
                    else if ( jrf.getName().equals( "credito" ) )
                    {
                        return c.getMovimentoContabil().getMovimentoCreditoDbl();
                    }
                    else if ( jrf.getName().equals( "debito" ) )
                    {
                        return c.getMovimentoContabil().getMovimentoDebitoDbl();
                    }
                    else if ( jrf.getName().equals( "natureza_final" ) )
                    {
                        return c.getMovimentoContabil().getNatFinal();
                    }       
                    else if ( jrf.getName().equals( "conta_corrente" ) )
                    {
                        // Drops the first four characters of the conta corrente and trims the
                        // rest, then uses it as the CPF/CNPJ to look up a supplier name.
                        return getFornecedor( c.getContaCorrente().substring(4).trim() );
                    }
                    else if ( jrf.getName().equals( "natureza_conta" ) )
                    {
                        return naturezaConta;
                    }
                    else
                        return null;
                }
                catch (SQLException ex)
                {
                    // SQL failures from the lookups reach Jasper unchecked.
                    throw new RuntimeException( ex );
                }
            }
        };

        return ds;
        
    }    
    /**
     * Returns the first NOME found for the CPF/CNPJ in the current organ, or an empty string when
     * no supplier matches.
     */
    private String getFornecedor( String cpfCnpj )
    {
        String sql = "SELECT NOME \n"+
                     "FROM FORNECEDOR\n"+
                     "WHERE CPF_CNPJ = " + Util.quotarStr( cpfCnpj ) + "\n"+
                     "and ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
                    
        Vector<Object[]> v = acesso.getVector( sql );
        if (!v.isEmpty()) 
            return Util.extrairStr(v.get(0)[0]);
        else
            return "";
    }

}
