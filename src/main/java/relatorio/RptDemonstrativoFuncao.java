package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Component;

import relatorio.balanco.RptDemonstracaoFuncao;

/** Demonstrativo da despesa por função of the órgão in use, between two dates typed as dd/MM/yyyy. */
public class RptDemonstrativoFuncao extends RptDemonstracaoFuncao {

    public RptDemonstrativoFuncao(Component dlg, Acesso acesso, Boolean visualizar, String data1, String data2) {
        // The exercise comes from Global, not from the dates. dlg is not passed on.
        super(acesso, visualizar, null, Global.exercicio, Util.extrairDate(data1), Util.extrairDate(data2));
    }
}
