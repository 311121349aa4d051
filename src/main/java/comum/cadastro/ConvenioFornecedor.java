package comum.cadastro;

public class ConvenioFornecedor extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
