package comum.consulta;

public class ConsultaFornecedor extends javax.swing.JPanel {
}
