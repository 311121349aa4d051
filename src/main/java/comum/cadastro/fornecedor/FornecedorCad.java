package comum.cadastro.fornecedor;

public class FornecedorCad extends eddydata.modelo.ModeloCadastro {
}
