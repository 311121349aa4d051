package testes;

import componente.CampoValor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

/** Finds the components of a window, as a user sees them. */
public class Telas {

    /** Every component of the given type inside c, depth first. */
    public static <T> List<T> achar(Container c, Class<T> tipo) {
        List<T> out = new ArrayList<>();
        for (Component f : c.getComponents()) {
            if (tipo.isInstance(f)) {
                out.add(tipo.cast(f));
            }
            if (f instanceof Container) {
                out.addAll(achar((Container) f, tipo));
            }
        }
        return out;
    }

    /** The first component of the given type named nome inside c. */
    public static <T extends Component> T achar(Container c, Class<T> tipo, String nome) {
        return achar(c, tipo).stream().filter(f -> nome.equals(f.getName())).findFirst().orElseThrow(() -> new AssertionError("sem " + nome));
    }

    /** The text field of a form named after its column. */
    public static JTextComponent campo(Container c, String nome) {
        return achar(c, JTextComponent.class, nome);
    }

    /** The first button inside c with the given text. */
    public static JButton botao(Container c, String texto) {
        return achar(c, JButton.class).stream().filter(b -> texto.equals(b.getText())).findFirst().orElseThrow(() -> new AssertionError("sem botão " + texto));
    }

    /** A mouse click on a label that acts as a link or menu option. */
    public static void clicar(Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    }

    /** Clicks, as the user does, the list entry of the órgão shown with the given masked id. */
    public static void marcar(JList<?> lista, String orgao) {
        for (int i = 0; i < lista.getModel().getSize(); i++) {
            if (lista.getModel().getElementAt(i).toString().startsWith(orgao)) {
                Rectangle r = lista.getCellBounds(i, i);
                lista.dispatchEvent(new MouseEvent(lista, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
            }
        }
    }

    /** Chooses, in the named combo of CampoValor items, the item of the given id. */
    public static void selecionar(Container c, String nome, String id) {
        JComboBox combo = achar(c, JComboBox.class, nome);
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((CampoValor) combo.getItemAt(i)).getId().equals(id)) {
                combo.setSelectedIndex(i);
            }
        }
    }
}
