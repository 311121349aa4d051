package comum.cadastro;

public class DlgBuscaCliente extends javax.swing.JDialog {
}
