package syriria.validar;

/**
 * Revenue codes of January to April 2012 (layout A): the tree holds no list of its own, so it takes the 2010 one, the older layout.
 */
public class ClassificacaoReceita2012A extends ClassificacaoReceita2010 {
}
