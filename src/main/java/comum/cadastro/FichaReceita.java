package comum.cadastro;

public class FichaReceita extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
