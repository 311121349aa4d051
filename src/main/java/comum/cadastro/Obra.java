package comum.cadastro;

public class Obra extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
