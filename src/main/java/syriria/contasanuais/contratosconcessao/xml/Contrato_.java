/*
 * Pairs a contract number and signing date with two term records: the initial terms and an
 * amendment, which share one field layout.
 */
package syriria.contasanuais.contratosconcessao.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Contrato_ {
    private String NumContrato;
    /**
     * Stored as text from Util.parseDateToXML. getDataAssinatura parses it back with yyyy-MM-dd
     * and wraps a ParseException in a RuntimeException.
     */
    private String DataAssinatura;
    private ContratoInicial_ ContratoInicial;
    /**
     * Typed as the subclass, so a plain ContratoInicial_ can't be assigned here even though the
     * fields match.
     */
    private AlteracaoContrato_ AlteracaoContrato;

    public String getNumContrato() {
        return NumContrato;
    }

    public void setNumContrato(String NumContrato) {
        this.NumContrato = NumContrato;
    }

    public Date getDataAssinatura() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(DataAssinatura);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setDataAssinatura(Date DataAssinatura) {
        this.DataAssinatura = Util.parseDateToXML(DataAssinatura);
    }

    public ContratoInicial_ getContratoInicial() {
        return ContratoInicial;
    }

    public void setContratoInicial(ContratoInicial_ ContratoInicial) {
        this.ContratoInicial = ContratoInicial;
    }

    public AlteracaoContrato_ getAlteracaoContrato() {
        return AlteracaoContrato;
    }

    public void setAlteracaoContrato(AlteracaoContrato_ AlteracaoContrato) {
        this.AlteracaoContrato = AlteracaoContrato;
    }

   
    

}
