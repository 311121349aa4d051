package comum;

public class DlgBuscaPatrimonio extends javax.swing.JDialog {
}
