package comum.cadastro;

public class ObraCad extends eddydata.modelo.ModeloCadastro {
}
