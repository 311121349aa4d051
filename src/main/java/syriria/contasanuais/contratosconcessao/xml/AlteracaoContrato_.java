/*
 * Amendment record with exactly the fields and accessors of ContratoInicial_.
 */
package syriria.contasanuais.contratosconcessao.xml;

public class AlteracaoContrato_ extends ContratoInicial_{

}
