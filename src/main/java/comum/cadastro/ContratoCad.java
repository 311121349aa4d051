package comum.cadastro;

public class ContratoCad extends eddydata.modelo.ModeloCadastro {
}
