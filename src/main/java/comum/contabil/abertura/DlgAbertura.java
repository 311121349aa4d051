package comum.contabil.abertura;

public class DlgAbertura extends javax.swing.JFrame {
}
