package contabil.cheque.extrato.perfil;

import componente.Util;

import contabil.cheque.ExtratoBancario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parses a QIF-style file where "!account" sets the branch and account for the entries that follow
 * and "^" starts each entry.
 */
public class ExtratoQuicken extends ExtratoBancario {

    private String caminho;

    public ExtratoQuicken(String caminho) {

        this.caminho = caminho;

    }

    @Override
    public List<Extrato> getExtratos() throws Exception {

        //Ler o arquivo
        List<String> ls = new ArrayList<String>();
        Util.lerTxt(caminho, ls);

        String conta = null;
        String agencia = null;

        ArrayList<Extrato> saida = new ArrayList<Extrato>();
        for (int i = 0; i < ls.size(); i++) {
            String s = ls.get(i).trim();

            //identifica a linha onde tem a conta e agencia
            if (s.trim().equalsIgnoreCase("!account")) {

                //a proxima linha identifica o numero da agencia e conta
                s = ls.get(++i).trim();

                //o '_' identifica a separacao entre agencia e conta
                String[] sarray = s.substring(1).split("_");
                agencia = sarray[0];
                conta = sarray[1];

            } //identifica o extrato
            else if (s.equals("^")) {

                Extrato e = new Extrato();

                //a linha seguinte pode identificar o tipo
                s = i + 1 < ls.size() ? ls.get(++i).trim() : "";
                // An empty line right after "^" ends parsing and returns the entries collected so
                // far.
                if (s.equals("")) {
                    return saida;
                }

                //pular a linha deste tipo
                if (s.equalsIgnoreCase("!type:bank")) {
                    s = ls.get(++i).trim();
                }

                //linha da data, sem o prefixo 'D' e os separadores
                s = Util.desmascarar("D/' \r", ls.get(i));

                SimpleDateFormat sdf = new SimpleDateFormat("MMddyy");
                Date d = sdf.parse(s);
                e.data = d;

                //valor, desprezando o primeiro caracter da linha; sempre positivo
                i++;
                // The sign is dropped, so debits and credits are both stored as positive amounts.
                e.valor = Double.parseDouble(ls.get(i).substring(1).trim());
                if (e.valor < 0) {
                    e.valor *= -1;
                }

                //numero do cheque, desprezando o primeiro caracter da linha
                e.documento = ls.get(++i).substring(1).trim();

                //verifica o tipo do extrato. um cheque compensado identifica um cheque emitido
                s = ls.get(++i).substring(1).trim();
                // Only the exact text "cheque compensado" marks the entry as a cheque; any other
                // type is stored as not a cheque.
                e.cheque = s.equalsIgnoreCase("cheque compensado");

                //agencia e a conta
                e.conta = conta;
                e.agencia = agencia;

                //adiciona o extrato a lista
                saida.add(e);

            }

        }
        return saida;

    }
}
