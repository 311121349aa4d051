package syriria.validar;

/**
 * Revenue codes of May to December 2012 (layout B): the tree holds no list of its own, so it takes the nearest one, 2013.
 */
public class ClassificacaoReceita2012B extends ClassificacaoReceita2013 {
}
