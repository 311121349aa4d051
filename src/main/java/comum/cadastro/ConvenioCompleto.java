package comum.cadastro;

public class ConvenioCompleto extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
