package comum;

public class DlgConciliacaoBanco extends javax.swing.JDialog {
}
