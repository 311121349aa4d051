package comum.cadastro;

public class UsuarioAdministracaoCad extends javax.swing.JPanel {
}
