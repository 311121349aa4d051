package syriria.validar;

/**
 * Revenue codes of 2018: the tree holds no list of its own for 2018, so it takes the latest one, 2017.
 */
public class ClassificacaoReceita2018 extends ClassificacaoReceita2017 {
}
