package contabil.contaCnpj;

import componente.Acesso;

import javax.swing.JPanel;

/**
 * Side menu of the CNPJ accounts screen, under its standard options (include, change, remove,
 * close); the registry opens no other window of its own, so the panel holds no further link.
 */
public class ContaCnpjMnu extends JPanel {

    public ContaCnpjMnu(Acesso acesso) {
        // Transparent, so the menu takes the background of the container it is placed in.
        setOpaque(false);
    }
}
