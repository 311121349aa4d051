package syriria.validar;

/**
 * Revenue codes of 2021: the tree holds no list of its own for 2021, so it takes the latest one, 2017.
 */
public class ClassificacaoReceita2021 extends ClassificacaoReceita2017 {
}
