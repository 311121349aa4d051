package comum.cadastro;

public class FixacaoDespesaGeral extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
