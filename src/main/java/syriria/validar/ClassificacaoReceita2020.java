package syriria.validar;

/**
 * Revenue codes of 2020: the tree holds no list of its own for 2020, so it takes the latest one, 2017.
 */
public class ClassificacaoReceita2020 extends ClassificacaoReceita2017 {
}
