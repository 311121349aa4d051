/*
 * Holds a generic registration and its name as a CadastroSyriria entry. The number and type are
 * kept in a nested IdentificacaoInscricaoGenerica_ that has no setter here and is filled through
 * its getter.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Operacao;

/**
 * Cadastros Contabeis-- Inscrição genérica
 */
public class InscricaoGenerica_ implements CadastroSyriria {

    private IdentificacaoInscricaoGenerica_ InscricaoGenerica = new IdentificacaoInscricaoGenerica_();
    private String Nome;
    /**
     * Operation text written by setOperacao and parsed by getOperacao.
     */
    private String OperacaoCadastro;
    
    @Override
    public Operacao getOperacao() {
        return Operacao.parse(OperacaoCadastro);
    }

    @Override
    public void setOperacao(Operacao operacao) {
        this.OperacaoCadastro = operacao.toString();
    }
    

    public IdentificacaoInscricaoGenerica_ getInscricaoGenerica() {
        return InscricaoGenerica;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String Nome) {
        this.Nome = Nome;
    }

    @Override
    public String getTipoCadastroContabil() {
        return "INSCRICAOGENERICA";
    }

    @Override
    public String getId() {
        // Number first, then type text, the reverse of Identificacao_.getId: number "123" with
        // type "05" gives "12305".
        return InscricaoGenerica.getNumero() + InscricaoGenerica.getTipo().getAttribute();
    }

    @Override
    public String getDescricao() {
        return this.getInscricaoGenerica().getNumero() + " - " + this.Nome;
    }
}
