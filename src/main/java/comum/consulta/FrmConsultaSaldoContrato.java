package comum.consulta;

public class FrmConsultaSaldoContrato extends javax.swing.JFrame {
}
