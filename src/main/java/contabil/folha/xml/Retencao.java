/*
 * Holds one item that Despesa.getVlLiquido deducts from an expense's value: a type description, a
 * ficha number, a value kept as text, and a list of commitments. getTipo reduces the description
 * to a one-letter code, and toString builds on that code.
 */
package contabil.folha.xml;

import componente.Util;

import java.util.ArrayList;
import java.util.List;

public class Retencao {
    private String Tipo;
    private int Ficha;
    private String ValorEmpenho;
    private List Empenhos = new ArrayList();

    public String getTipo() {
        // Trims and ignores case but needs the unaccented spellings. Both "Extra Orcamentaria"
        // texts give "E", "Receita Orcamentaria" gives "O", and anything else gives null. Tipo
        // must be set, since trim is called on it.
        if (Tipo.trim().equalsIgnoreCase("Receita Extra Orcamentaria") || Tipo.trim().equalsIgnoreCase("Despesa Extra Orcamentaria")) {
            return "E";
        } else if (Tipo.trim().equalsIgnoreCase("Receita Orcamentaria")) {
            return "O";
        }
        return null;
    }

    public void setTipo(String Tipo) {
        this.Tipo = Tipo;
    }

    public int getFicha() {
        return Ficha;
    }

    public void setFicha(int Ficha) {
        this.Ficha = Ficha;
    }

    public double getValorEmpenho() {
        return Util.parseBrStrToDouble(ValorEmpenho);
    }

    /**
     * The double form goes through Util.parseSqlToBrFloat before storing. The String overload
     * stores its text unchanged, so that text must already be in the form getValorEmpenho reads.
     */
    public void setValorEmpenho(double ValorEmpenho) {
        this.ValorEmpenho = Util.parseSqlToBrFloat(ValorEmpenho);
    }

    public void setValorEmpenho(String ValorEmpenho) {
        this.ValorEmpenho = ValorEmpenho;
    }

    public void setEmpenhos(List Empenhos) {
        this.Empenhos = Empenhos;
    }

    public List getEmpenhos() {
        return Empenhos;
    }

    @Override
    public String toString() {
        // Needs getTipo to return a code, since equals is called on it. Any code other than "E" is
        // labelled as budgetary.
        String tipo = (getTipo().equals("E") ? "Extra-orçamentária" : "Orçamentária");
        return "Tipo: " + tipo + "\nFicha número: " + getFicha() + "\nValor: " + ValorEmpenho;
    }

    /**
     * Keeps the date and due date as plain text and the value as a double. Being private, it can
     * only be created from Retencao's own code.
     */
    private class Empenho {
        String data;
        String PrevisaoPagamento;
        int Fornecedor;
        String Documento;
        String Descricao;
        double ValorEmpenho;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getPrevisaoPagamento() {
            return PrevisaoPagamento;
        }

        public void setPrevisaoPagamento(String PrevisaoPagamento) {
            this.PrevisaoPagamento = PrevisaoPagamento;
        }

        public int getFornecedor() {
            return Fornecedor;
        }

        public void setFornecedor(int Fornecedor) {
            this.Fornecedor = Fornecedor;
        }

        public String getDocumento() {
            return Documento;
        }

        public void setDocumento(String Documento) {
            this.Documento = Documento;
        }

        public String getDescricao() {
            return Descricao;
        }

        public void setDescricao(String Descricao) {
            this.Descricao = Descricao;
        }

        public double getValorEmpenho() {
            return ValorEmpenho;
        }

        public void setValorEmpenho(double ValorEmpenho) {
            this.ValorEmpenho = ValorEmpenho;
        }
    }
}
