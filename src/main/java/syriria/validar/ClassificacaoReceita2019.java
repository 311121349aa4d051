package syriria.validar;

/**
 * Revenue codes of 2019: the tree holds no list of its own for 2019, so it takes the latest one, 2017.
 */
public class ClassificacaoReceita2019 extends ClassificacaoReceita2017 {
}
