package comum.cadastro;

public class ProcessoTerceiroSetor extends eddydata.modelo.abstrato.ModeloAbstratoBusca {
}
