package comum;

public class PesquisarReceita extends javax.swing.JPanel {
}
