package comum.cadastro;

public class ModeloSiops extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
