package comum.cadastro;

public class ConvenioCad extends eddydata.modelo.ModeloCadastro {
}
