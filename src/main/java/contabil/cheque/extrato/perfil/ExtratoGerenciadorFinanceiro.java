/*
 * Reads the text file at the stored path and turns each line into one Extrato. Each line is split
 * on semicolons, and fixed field positions supply the branch, account, date, document number,
 * amount and a cheque flag.
 */
package contabil.cheque.extrato.perfil;

import componente.Util;

import contabil.cheque.ExtratoBancario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExtratoGerenciadorFinanceiro extends ExtratoBancario {

    private String caminho;

    public ExtratoGerenciadorFinanceiro(String caminho) {

        this.caminho = caminho;

    }

    @Override
    public List<Extrato> getExtratos() throws Exception {

        //Ler o arquivo
        List<String> ls = new ArrayList<String>();
        Util.lerTxt(caminho, ls);

        String conta = null;
        String agencia = null;

        //a cada linha pode haver um extrato
        ArrayList<Extrato> saida = new ArrayList<Extrato>();
        for (String s : ls) {

            String[] sp = s.split(";");

            Extrato e = new Extrato();
            e.agencia = sp[0].trim();
            // Parsing and printing the number again drops leading zeros, so "000123" becomes
            // "123"; a non-numeric field throws.
            e.conta = String.valueOf(Integer.parseInt(sp[1]));

            //dados do extrato
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
            e.data = sdf.parse(sp[3].trim());
            e.documento = String.valueOf(Long.parseLong(sp[7]));

            //a posicao 10 vem em centavos, colocar um ponto
            StringBuffer sb = new StringBuffer(sp[10].length());
            sb.append(sp[10]);
            // The field holds cents with no separator, so "12345" becomes "123.45". A field
            // shorter than two characters makes the insert index negative and throws.
            sb.insert(sb.length() - 2, ".");
            e.valor = Double.parseDouble(new String(sb));

            //identificar o tipo de extrato
            String[] sp2 = sp[9].split(" ");
            // Only the first space-separated word of field 9 is compared, ignoring case, with
            // "cheque".
            e.cheque = sp2[0].equalsIgnoreCase("cheque");

            saida.add(e);

        }
        return saida;
    }
}
