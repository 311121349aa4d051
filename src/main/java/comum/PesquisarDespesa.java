package comum;

public class PesquisarDespesa extends javax.swing.JPanel {
}
