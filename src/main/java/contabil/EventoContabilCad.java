package contabil;

import componente.Acesso;
import componente.EddyLinkLabel;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class EventoContabilCad extends ModeloCadastro {

    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel labOcorrencia;
    private JLabel labTipoCred;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;

    private JComboBox txtEvento;
    private JComboBox txtOcorrencia;
    private JComboBox txtTipo;

    private boolean somenteLeitura = false;

    private componente.Callback callback;
    private Acesso acesso;
    private ModeloCadastro.TipoOperacao operacao;

    private Callback callbackNovoRegistro;

    /**
     * Hides every save and edit control so the form can only be viewed; passing false stores the
     * flag but does not show the controls again.
     */
    public void setSomenteLeitura(boolean b)
    {
        somenteLeitura=b;
        btnSalvarFechar.setVisible(false);
        btnSalvarNovo.setVisible(false);

        lblAlterar.setVisible(false);
        lblCancelar.setVisible(false);
        lblInserir.setVisible(false);
        lblRemover.setVisible(false);
        lblSalvar.setVisible(false);
        
    }

    // Shows the credit type and occurrence controls only for events of type "CRE"
    private void viewCredito(){
        // With no event selected the selected item is null, so the credit controls are hidden
        // before the cast below could fail.
        if(txtEvento.getSelectedIndex()==-1){
            labTipoCred.setVisible(false);
            labOcorrencia.setVisible(false);
            txtOcorrencia.setVisible(false);
            txtTipo.setVisible(false);
            return;
        }

        Object tipoEvento = ((Valor)txtEvento.getSelectedItem()).getValor();
        // The null check keeps an entry without a value from throwing; any value other than "CRE"
        // hides the credit controls.
        if(tipoEvento!=null && tipoEvento.toString().equals("CRE")){
            labTipoCred.setVisible(true);
            labOcorrencia.setVisible(true);
            txtOcorrencia.setVisible(true);
            txtTipo.setVisible(true);
        }else{
            labTipoCred.setVisible(false);
            labOcorrencia.setVisible(false);
            txtOcorrencia.setVisible(false);
            txtTipo.setVisible(false);
        }
    }

    /**
     * Nested type with the same simple name as componente.Callback, so the field callback needs
     * the qualified name.
     */
    public static abstract class Callback{
        public abstract void acao(String valor);
    }
}
