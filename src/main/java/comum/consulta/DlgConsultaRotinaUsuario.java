package comum.consulta;

public class DlgConsultaRotinaUsuario extends javax.swing.JDialog {
}
