package comum.cadastro;

public class Contrato extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
