package comum.cadastro;

public class FichaDespesa extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
