package comum.cadastro.fornecedor;

public class FornecedorTipo extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
