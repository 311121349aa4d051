package contabil.menuprincipal.menu;

import componente.Acesso;
import componente.Callback;

import contabil.menuprincipal.FrmPrincipal_Movimento;

import eddydata.Processos;

/**
 * The Movimento menu of FrmPrincipal2: the same items as the main window's, opened in the
 * FrmPrincipal2 that the subclass supplies.
 */
public abstract class FrmPrincipal_Movimento2 extends FrmPrincipal_Movimento {

    public FrmPrincipal_Movimento2(Acesso acesso, Callback callback, Processos processos) {
        super(acesso, callback, processos);
    }

    /**
     * Narrowing the return type makes every subclass supply a FrmPrincipal2, so callers get one
     * without a cast.
     */
    @Override
    public abstract FrmPrincipal2 getFrmPrincipal();
}
