package comum.cadastro;

public class ProgramacaoFinanceira extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
