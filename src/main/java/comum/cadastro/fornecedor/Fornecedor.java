package comum.cadastro.fornecedor;

public class Fornecedor extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
