package comum.licitacao;

public class ModalidadeTipo extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
