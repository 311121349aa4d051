package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Component;

import relatorio.balanco.RptAnexoX;

/** Previsão e arrecadação of the órgão in use between two dates (SQL date literals, 'yyyy-MM-dd'). */
public class RptPrevisaoArrecadacao extends RptAnexoX {

    public RptPrevisaoArrecadacao(Component dlg, Acesso acesso, boolean visualizar, String data1, String data2) {
        // The quotes of the SQL literals are removed before parsing, so extrairDate sees only the
        // date text.
        super(acesso, visualizar, "PREVISÃO E ARRECADAÇÃO DA RECEITA", null, Global.exercicio,
                Util.extrairDate(data1.replace("'", "")), Util.extrairDate(data2.replace("'", "")));
    }
}
