package comum.licitacao;

public class Comissao extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
