package comum.email;

public class EnviarEmail extends Object {
}
