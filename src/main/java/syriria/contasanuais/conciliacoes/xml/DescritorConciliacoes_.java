package syriria.contasanuais.conciliacoes.xml;

import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;

/**
 * Descriptor of the bank reconciliations: the annual-accounts descriptor plus the month.
 */
public class DescritorConciliacoes_ extends DescritorContasAnuais_ {
    /**
     * Public and named as the element it is written as.
     */
    public int MesExercicio;
}
