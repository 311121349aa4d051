package syriria;

import syriria.ppl.xml.Operacao;

public interface CadastroSyririaODS
{
    String getTipoCadastroContabil(); // Um identificador do tipo de cadastro desta instância.
    String getId();
    Operacao getOperacao();
    void setOperacao(Operacao operacao);
    String getDescricao(); // Um descritor (nome, código, número, etc) para o objeto, para fins de conferência, etc.
}
