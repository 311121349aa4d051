package comum.licitacao;

public class Siconfi extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
