/*
 * Wraps one value of the Tipo enum and converts it to and from text, so parse turns a string into
 * a typed operation and toString writes it back. Each constant's text equals its enum name, so
 * parse(x.toString()) gives back the same Tipo for any non-null value.
 */
package syriria.ppl.xml;

public class Operacao {

    public static enum Tipo {

        INCLUSAO, ALTERACAO, EXCLUSAO, NAOEXPORTAR, NENHUMANAOSELECIONAR, NENHUMASELECIONAR, INCLUSAONAOSELECIONAR
    };

    public Operacao(Tipo operacao) {
        this.operacao = operacao;

    }

    public Operacao() {
    }

    public Tipo getOperacao() {
        return operacao;
    }

    public void setOperacao(Tipo operacao) {
        this.operacao = operacao;
    }

    /**
     * A null operacao gives null rather than a string. The default branch is what yields INCLUSAO,
     * since that is the one constant without its own case.
     */
    @Override
    public String toString() {

        if (operacao != null) {
            switch (operacao) {
                case INCLUSAONAOSELECIONAR:
                    return "INCLUSAONAOSELECIONAR";
                case ALTERACAO:
                    return "ALTERACAO";
                case EXCLUSAO:
                    return "EXCLUSAO";
                case NAOEXPORTAR:
                    return "NAOEXPORTAR";
                case NENHUMANAOSELECIONAR:
                    return "NENHUMANAOSELECIONAR";
                case NENHUMASELECIONAR:
                    return "NENHUMASELECIONAR";
                default:
                    return "INCLUSAO";
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive. A null argument gives an Operacao with no Tipo, whose
     * toString then returns null. Any other unknown text throws a RuntimeException that names the
     * text.
     */
    public static Operacao parse(String operacao) {
        if (operacao == null) {
            return new Operacao();
        } else {
            if (operacao.equals("INCLUSAO")) {
                return new Operacao(Tipo.INCLUSAO);
            } else if (operacao.equals("ALTERACAO")) {
                return new Operacao(Tipo.ALTERACAO);
            } else if (operacao.equals("EXCLUSAO")) {
                return new Operacao(Tipo.EXCLUSAO);
            } else if (operacao.equals("NAOEXPORTAR")) {
                return new Operacao(Tipo.NAOEXPORTAR);
            } else if (operacao.equals("NENHUMANAOSELECIONAR")) {
                return new Operacao(Tipo.NENHUMANAOSELECIONAR);
            } else if (operacao.equals("NENHUMASELECIONAR")) {
                return new Operacao(Tipo.NENHUMASELECIONAR);
            } else if (operacao.equals("INCLUSAONAOSELECIONAR")) {
                return new Operacao(Tipo.INCLUSAONAOSELECIONAR);
            } else {
                throw new RuntimeException("Operação inválida: " + operacao);
            }
        }

    }
    private syriria.ppl.xml.Operacao.Tipo operacao;
}
