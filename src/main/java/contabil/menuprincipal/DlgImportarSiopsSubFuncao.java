/*
 * Declares a class with no fields or methods.
 */
package contabil.menuprincipal;

public class DlgImportarSiopsSubFuncao {
}
