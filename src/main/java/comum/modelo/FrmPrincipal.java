package comum.modelo;

public class FrmPrincipal extends javax.swing.JFrame {
}
