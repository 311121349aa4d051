package componente;

import javax.swing.JComponent;

/** A hidden field of a form: holds a value for the column it is named after. */
public class CampoInvisivel extends JComponent {

    private String info;

    public CampoInvisivel() {
        // Hidden from construction on; it only carries info for the form.
        setVisible(false);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
