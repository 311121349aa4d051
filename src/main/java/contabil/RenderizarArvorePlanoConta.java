/*
 * Draws the chart-of-accounts tree with a separate icon for each depth level, on top of the
 * default Swing cell rendering. Depth comes from the tree path of the row being painted. Organs
 * whose state is RO get three more icon levels than the others. The icons are loaded from
 * classpath images once, when the renderer is created.
 */
package contabil;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

class RenderizarArvorePlanoConta extends DefaultTreeCellRenderer {
	/**
	 * Icon for the root node, whose path count is 1.
	 */
	private ImageIcon i_raiz = new ImageIcon(getClass().getResource("/img/leg_7.png"));

	private ImageIcon i_lv0 = new ImageIcon(getClass().getResource("/img/leg_0.png"));
	private ImageIcon i_lv1 = new ImageIcon(getClass().getResource("/img/leg_1.png"));
	private ImageIcon i_lv2 = new ImageIcon(getClass().getResource("/img/leg_2.png"));
	private ImageIcon i_lv3 = new ImageIcon(getClass().getResource("/img/leg_3.png"));
	private ImageIcon i_lv4 = new ImageIcon(getClass().getResource("/img/leg_4.png"));
	private ImageIcon i_lv5 = new ImageIcon(getClass().getResource("/img/leg_5.png"));
	private ImageIcon i_lv6 = new ImageIcon(getClass().getResource("/img/leg_6.png"));
	private ImageIcon i_lv7 = new ImageIcon(getClass().getResource("/img/leg_8.png"));
	private ImageIcon i_lv8 = new ImageIcon(getClass().getResource("/img/leg_9.png"));
	private ImageIcon i_lv9 = new ImageIcon(getClass().getResource("/img/leg_10.png"));
	
	public RenderizarArvorePlanoConta() {}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The superclass call sets text, colours and the default icon first; the switch below then
		// replaces only the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// When getPathForRow finds no path for the row, the icon set by the superclass is kept.
		TreePath path = tree.getPathForRow(row);
		if (path!= null) {
			// RO organs use eleven levels, up to i_lv9 at path count 11; for example, a node at
			// path count 4 gets i_lv2, and anything deeper than 11 shows no icon.
			if(Global.Orgao.uf.equals("RO")) {
				switch(path.getPathCount()) {
					case 1:  setIcon(i_raiz);   break;
					case 2:  setIcon(i_lv0);    break;
					case 3:  setIcon(i_lv1);    break;
					case 4:  setIcon(i_lv2);    break;
					case 5:  setIcon(i_lv3);    break;
					case 6:  setIcon(i_lv4);    break;
					case 7:  setIcon(i_lv5);    break;
					case 8:  setIcon(i_lv6);	break;
					case 9:  setIcon(i_lv7);	break;
					case 10: setIcon(i_lv8);	break;
					case 11: setIcon(i_lv9);	break;
					default: setIcon(null);     break;							
				}			
			} else {
				// Other organs stop at path count 8 with i_lv6; from path count 9 on no icon is
				// shown.
				switch(path.getPathCount()) {
					case 1:  setIcon(i_raiz);   break;
					case 2:  setIcon(i_lv0);    break;
					case 3:  setIcon(i_lv1);    break;
					case 4:  setIcon(i_lv2);    break;
					case 5:  setIcon(i_lv3);    break;
					case 6:  setIcon(i_lv4);    break;
					case 7:  setIcon(i_lv5);    break;
					case 8:  setIcon(i_lv6);	break;
					default: setIcon(null);     break;					
				}
			}
		}
	
		return this;
	}
}
