/*
 * Replaces each ||*name*|| tag in a byte array with text from a Substituidor. substituirTags feeds
 * every byte through parser: bytes in states 3 to 5 go to a name buffer, and all others are copied
 * out. When state 6 is reached, the "||*" already copied is removed and the callback's value is
 * appended in its place.
 */
package contabil.contrato;

public class GerarContratoParser
{
	// State machine for tags written as ||*name*||: states 1, 2 and 7 read the opening
	// "||*", 3 to 5 the name and the closing "*||", and 6 means a whole tag was read.
	private static byte parser( byte estado, char c )
	{
		switch( estado )
		{
			case 0:
			case 6:
			{
				if( c == '|' )
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}

			case 1:
			{
				if( c == '|' )
				{
					return 2;
				}
				else
				{
					return 0;
				}
			}

			case 2:
			{
				if( c == '*' )
				{
					return 7;
				}
				else
				{
					// A third '|' drops back to state 0 here, so "|||*a*||" is copied unchanged.
					return 0;
				}
			}

			case 3:
			case 7:
			{
				if( c == '*' )
				{
					return 4;
				}
				else
				{
					return 3;
				}
			}

			case 4:
			{
				if( c == '|' )
				{
					return 5;
				}
				else
				{
					return 3;
				}
			}

			case 5:
			{
				if( c == '|' )
				{
					return 6;
				}
				else
				{
					return 3;
				}
			}

			default:
			{
				return 100;
			}
		}
	}


	public static abstract class Substituidor
	{
		public abstract String substituir( String tag );
	}


	public static byte[] substituirTags( byte[] data, Substituidor substituidor )
	{
		byte estado = 0;

		StringBuffer out = new StringBuffer( data.length );
		StringBuffer tag = new StringBuffer();

		for( int i = 0; i < data.length; i++ )
		{
			// The cast sign-extends the byte, and the cast back when filling bs restores it, so
			// bytes outside tags round-trip; replacement chars above 255 keep only their low 8
			// bits.
			char c = (char) data[i];

			estado = parser( estado, c );
			switch( estado )
			{
				case 3:
				case 4:
				case 5:
				{
					tag.append( c );
					break;
				}

				case 6:
				{
					// drop the "*|" collected with the name and the "||*" already written out
					tag.delete( tag.length() - 2, tag.length() );
					out.delete( out.length() - 3, out.length() );
					String valor = substituidor.substituir( new String( tag ) );
					// A null value leaves nothing where the tag was.
					if( valor != null )
					{
						out.append( valor );
					}

					// The buffer is cleared so the next tag starts empty; state 6 then behaves
					// like state 0.
					tag.delete( 0, tag.length() );
					break;
				}

				default:
				{
					out.append( c );
				}
			}
		}
		
		byte[] bs = new byte[out.length()];
		for( int i = 0; i < out.length(); i++ )
		{
			bs[i] = (byte) out.charAt( i );
		}

		return bs;
	}
}
