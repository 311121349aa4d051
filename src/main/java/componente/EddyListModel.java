package componente;

import javax.swing.DefaultListModel;

/** The items of a list box. */
public class EddyListModel extends DefaultListModel<Object> {
}
