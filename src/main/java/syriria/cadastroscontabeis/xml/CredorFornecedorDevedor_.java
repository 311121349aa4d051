/*
 * Holds a party record that getTipoCadastroContabil reports as "CREDOR", with identification,
 * address, phone and a list of bank accounts created up front so callers can fill them through the
 * getters. Its key and description come from the Identificacao_ object. The operation is stored as
 * text by either setOperacao overload and parsed back by getOperacao.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Operacao;

import java.util.ArrayList;
import java.util.List;

public class CredorFornecedorDevedor_ implements CadastroSyriria {

    private Identificacao_ Identificacao = new Identificacao_();
    private String Nome;
    private Endereco_ Endereco = new Endereco_();
    private Telefone_ Telefone = new Telefone_();
    private String Fornecimento;
    private List<ContaCorrente_> ContasCorrentes = new ArrayList<ContaCorrente_>();
    private String OperacaoCadastro;

    @Override
    public void setOperacao(Operacao operacao) {
        OperacaoCadastro = operacao.toString();
    }

    public Identificacao_ getIdentificacao() {
        return Identificacao;
    }

    public void setIdentificacao(Identificacao_ Identificacao) {
        this.Identificacao = Identificacao;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String Nome) {

        // Names longer than 100 characters are cut to their first 100, so a 130-character name
        // keeps characters 0 to 99; a null name throws NullPointerException here.
        if (Nome.length() > 100) {
            this.Nome = Nome.substring(0, 100);
        } else {
            this.Nome = Nome;
        }
    }

    public Endereco_ getEndereco() {
        return Endereco;
    }

    public void setEndereco(Endereco_ Endereco) {
        this.Endereco = Endereco;
    }

    public Telefone_ getTelefone() {
        return Telefone;
    }

    public void setTelefone(Telefone_ Telefone) {
        this.Telefone = Telefone;
    }

    public String getFornecimento() {
        return Fornecimento;
    }

    public void setFornecimento(String Fornecimento) {
        this.Fornecimento = Fornecimento;
    }

    @Override
    public String getTipoCadastroContabil() {
        return "CREDOR";
    }

    @Override
    public String getId() {
        // Delegates to Identificacao_.getId, which is the supplier type number followed by the
        // bare document number.
        return getIdentificacao().getId();
    }

    /**
     * Second overload for an Operacao.Tipo; it writes the same field as setOperacao(Operacao), so
     * getOperacao parses whichever was set last.
     */
    public void setOperacao(Operacao.Tipo operacao) {
        this.OperacaoCadastro = operacao.toString();
    }

    @Override
    public Operacao getOperacao() {
        return Operacao.parse(OperacaoCadastro);
    }

    @Override
    public String getDescricao() {
        return this.getIdentificacao().getIdSemTipo() + " - " + this.getNome();
    }

    public List<ContaCorrente_> getContasCorrentes() {
        return ContasCorrentes;
    }

    public void setContasCorrentes(List<ContaCorrente_> ContasCorrentes) {
        this.ContasCorrentes = ContasCorrentes;
    }
}
