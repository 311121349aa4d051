/*
 * Supplies values for the tag names found by GerarContratoParser.substituirTags. Each known name
 * runs one SQL query on the held EddyConnection, filtered by the id_faturamento given to the
 * constructor, and returns column 1 of the first row. Client fields come from CONTABIL_CLIENTE
 * joined through CONTABIL_FATURAMENTO, numero_parcelas counts CONTABIL_FATURAMENTO_PARCELA rows,
 * and valor_obra is formatted by Util.parseSqlToBrFloat. Unknown names and a null tag yield the
 * empty string. Any exception is rethrown wrapped in a RuntimeException, which propagates out of
 * substituirTags.
 */
package contabil.contrato;

import componente.EddyConnection;
import componente.Util;

import java.sql.ResultSet;

public class SubstituidorTag extends GerarContratoParser.Substituidor
{
	/**
	 * Each tag creates a new statement on this connection and closes it after reading; the
	 * connection itself is never closed here.
	 */
	private EddyConnection transacao;
	/**
	 * Concatenated straight into every WHERE clause; as an int it always renders as a plain
	 * number.
	 */
	private int id_faturamento;


	public SubstituidorTag( EddyConnection transacao, int id_faturamento )
	{
		this.transacao = transacao;
		this.id_faturamento = id_faturamento;
	}


	/**
	 * Nothing is cached, so a tag that appears three times in a document runs its query three
	 * times.
	 */
	@Override
	public String substituir( String tag )
	{
		String cliente_nome;
		String cliente_endereco;
		String cliente_numero;
		String cliente_bairro;
		String cliente_cidade;
		String cliente_uf;
		String cliente_telefone;
		String cliente_telefone_ddd;
		String numero_parcelas;
		String valor_obra;
		String sql;
		ResultSet rs;

		if( tag != null )
		{
			try
			{
				if( tag.equals( "cliente_nome" ) )
				{
					sql = "select C.NOME from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					// The result of next() is not checked; the id is assumed to match a row with a
					// client.
					rs.next();
					// getString gives null for an SQL NULL, and substituirTags then leaves nothing
					// where the tag was.
					cliente_nome = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_nome;
				}
				else if( tag.equals( "cliente_endereco" ) )
				{
					sql = "select C.ENDERECO from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					cliente_endereco = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_endereco;
				}
				else if( tag.equals( "cliente_numero" ) )
				{
					sql = "select C.NUMERO from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					cliente_numero = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_numero;
				}
				else if( tag.equals( "cliente_bairro" ) )
				{
					sql = "select C.BAIRRO from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					cliente_bairro = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_bairro;
				}
				else if( tag.equals( "cliente_cidade" ) )
				{
					sql = "select C.CIDADE from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					cliente_cidade = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_cidade;
				}
				else if( tag.equals( "cliente_cep" ) )
				{
					sql = "select C.CEP from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					// The CEP is held in the cliente_cidade local; only the returned value
					// matters.
					cliente_cidade = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_cidade;
				}
				else if( tag.equals( "cliente_uf" ) )
				{
					sql = "select C.ESTADO from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					cliente_uf = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_uf;
				}
				else if( tag.equals( "cliente_telefone" ) )
				{
					sql = "select C.FONE from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					cliente_telefone = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_telefone;
				}
				else if( tag.equals( "cliente_telefone_ddd" ) || tag.equals( "cliente_fone_ddd" ) )
				{
					sql = "select C.FONE_DDD from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_CLIENTE C on C.ID_CLIENTE = F.ID_CLIENTE and F.ID_ORGAO = C.ID_ORGAO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					cliente_telefone_ddd = rs.getString( 1 );
					rs.getStatement().close();

					return cliente_telefone_ddd;
				}
				else if( tag.equals( "numero_parcelas" ) )
				{
					// An aggregate without GROUP BY always yields one row, so an id with no
					// parcels gives "0" rather than no row; getString returns the count as text,
					// e.g. "3".
					sql = "select count(P.ID_PARCELA) from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_FATURAMENTO_PARCELA P on P.ID_FATURAMENTO = F.ID_FATURAMENTO\n" +
					      "where F.ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					numero_parcelas = rs.getString( 1 );
					rs.getStatement().close();

					return numero_parcelas;
				}
				else if( tag.equals( "valor_obra" ) )
				{
					// Here the join also matches ID_ORGAO and ID_EXERCICIO; getDouble returns 0
					// for an SQL NULL, so a missing value is formatted as zero.
					sql = "select O.VALOR from CONTABIL_FATURAMENTO F\n" +
					      "inner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA and O.ID_ORGAO = F.ID_ORGAO and O.ID_EXERCICIO = F.ID_EXERCICIO\n" +
					      "where ID_FATURAMENTO = " + this.id_faturamento;
					rs = transacao.createEddyStatement().executeQuery( sql );
					rs.next();
					valor_obra = Util.parseSqlToBrFloat( rs.getDouble( 1 ) );
					rs.getStatement().close();

					return valor_obra;
				}
				else
				{
					// Any name without a branch, such as cliente_cpf_cnpj offered by Variaveis,
					// becomes an empty string, which removes the tag from the output.
					return "";
				}
			}
			catch( Exception ex )
			{
				// Wrapping is needed because substituir declares no checked exceptions.
				throw new RuntimeException( ex );
			}
		}
		// substituirTags always passes a non-null String, so this path is reached only by other
		// callers.
		return "";
	}
}
