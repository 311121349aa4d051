package syriria.validar;

import componente.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe vai validar e construir o número de uma licitação. O número é
 * montado com a máscara "####/####", onde a primeira parte é o número da
 * licitação (de 1 a 4 dígitos) e a segunda é o ano da licitação (4 dígitos).
 * <p>
 * Exemplo de como usar:
 * <ul>
 * <li>String número = NumeroLicitacao.getNumeroLicitacao("1/2010");</li>
 * </ul>
 */
public class NumeroLicitacao {

    
    /**
     * exceção para manipular números de licitações inválidos.
     */
    public static class NumeroLicitacaoInvalido extends Exception{

		public NumeroLicitacaoInvalido(String msg) {
			super(msg);
		}
    	
    }
    /**
     * Método vai pegar o número de uma licitação, aplicar a máscara
     * "####/####" e verificar se o resultado está em formato válido.
     * Se não conseguir, dispara uma exceção.
     *
     * @return A licitação em formato válido.
     * @param nLicitacao Número da licitação.
     * @throws NumeroLicitacaoInvalido Se a licitação estiver em branco ou não
     * ficar em formato válido.
     */
    public static String getNumeroLicitacao(String nLicitacao) throws NumeroLicitacaoInvalido {
        // Input made only of whitespace counts as blank.
        if (nLicitacao == null || nLicitacao.trim().equals("")) {
            throw new NumeroLicitacaoInvalido("branco");
        }
        String licitacao = Util.mascarar("####/####", nLicitacao.trim());
        //verifica se a licitação está no formato padrão
        Pattern p = Pattern.compile("[0-9][0-9]?[0-9]?[0-9]?/[0-9][0-9][0-9][0-9]");
        Matcher m = p.matcher(licitacao);
        if (!m.matches()) {
            // The message carries the value after masking, not the raw input.
            throw new NumeroLicitacaoInvalido(licitacao);
        }
        return licitacao;
    }
}
