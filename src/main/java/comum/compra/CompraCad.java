package comum.compra;

public class CompraCad extends eddydata.modelo.ModeloCadastro {
}
