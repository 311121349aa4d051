package contabil.finalidadeobn;

import componente.Acesso;

import javax.swing.JPanel;

/**
 * Side menu of the OBN purpose screen, under its standard options (include, change, remove,
 * close); the registry opens no other window of its own, so the panel holds no further link.
 */
public class FinalidadeObn601Mnu extends JPanel {

    public FinalidadeObn601Mnu(Acesso acesso) {
        // Not painting its own background, the panel lets the screen behind it show through the
        // menu area.
        setOpaque(false);
    }
}
