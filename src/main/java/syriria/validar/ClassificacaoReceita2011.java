package syriria.validar;

/**
 * Revenue codes of 2011: the tree holds no list of its own for 2011, so it takes the nearest one, 2010.
 */
public class ClassificacaoReceita2011 extends ClassificacaoReceita2010 {
}
