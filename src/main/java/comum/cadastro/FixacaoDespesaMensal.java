package comum.cadastro;

public class FixacaoDespesaMensal extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
