package comum.cadastro;

public class PrevisaoReceitaGeral extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
