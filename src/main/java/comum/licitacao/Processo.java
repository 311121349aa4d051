package comum.licitacao;

public class Processo extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
