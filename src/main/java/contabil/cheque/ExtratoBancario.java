/*
 * Base for bank statement parsers: each subclass turns one statement source into a list of Extrato
 * entries for import.
 */
package contabil.cheque;

import java.util.Date;
import java.util.List;

public abstract class ExtratoBancario {

    public static class Extrato {

        public String documento;
        public String conta;
        public double valor;
        public Date data;
        public boolean cheque;
        public String agencia;
    }

    public abstract List<Extrato> getExtratos() throws Exception;
}
