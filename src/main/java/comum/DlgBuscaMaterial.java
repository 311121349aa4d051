package comum;

public class DlgBuscaMaterial extends javax.swing.JDialog {
}
