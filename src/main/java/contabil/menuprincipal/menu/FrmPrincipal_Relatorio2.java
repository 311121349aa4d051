package contabil.menuprincipal.menu;

import componente.Acesso;
import componente.Callback;

import contabil.menuprincipal.FrmPrincipal_Relatorio;

/**
 * The Relatório menu of FrmPrincipal2: the same items as the main window's, opened over the
 * FrmPrincipal2 that the subclass supplies.
 */
public abstract class FrmPrincipal_Relatorio2 extends FrmPrincipal_Relatorio {

    public FrmPrincipal_Relatorio2(Acesso acesso, Callback callback) {
        super(acesso, callback);
    }

    /**
     * Narrowing the return type makes every subclass supply a FrmPrincipal2, so no cast is needed.
     */
    @Override
    public abstract FrmPrincipal2 getFrmPrincipal();
}
