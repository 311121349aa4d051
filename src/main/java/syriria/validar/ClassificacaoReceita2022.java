package syriria.validar;

/**
 * Revenue codes of 2022: the tree holds no list of its own for 2022, so it takes the latest one, 2017.
 */
public class ClassificacaoReceita2022 extends ClassificacaoReceita2017 {
}
