package syriria.ppl.xml;

/**
 * Number and year of an agreement (convênio): the same pair as a contract number.
 */
public class NumeroConvenio_ extends NumeroContrato_ {
}
