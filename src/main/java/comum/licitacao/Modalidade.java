package comum.licitacao;

public class Modalidade extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
