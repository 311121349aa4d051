package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class EventoContabilCad extends ModeloCadastro {

    private Acesso acesso;
    private JTable tblItem;
    private ModeloTeclas modeloTeclas;
    /**
     * Set to false only at the end of the constructor. Handlers check it to skip work triggered by
     * the initial setup.
     */
    private boolean iniciandoTabela = false;
    private boolean iniciando = true;
    private int id_evento;
    private boolean inserindoPrimeiroItem;
    private boolean inserindo;    

    public EventoContabilCad(Acesso acesso, String[] valorChavePrimaria, boolean variacao) {
        super(acesso);

        this.acesso = acesso;
        this.variacao = variacao;
        initComponents();
        preencherCredito();
        preencherTipoCredito();
        

        // A variation record is identified by ficha number, an ordinary one by event id, so only
        // one of the two key fields is shown.
        txtFicha.setVisible(variacao);
        lblVariacao.setVisible(variacao);
        txtIdEvento.setVisible(!variacao);
        lblCodigo.setVisible(!variacao);
        
        // The combos must already be populated before this call, so that a loaded record can
        // select its items.
        iniciarCadastro(valorChavePrimaria);
        
        pnlVariacao.setVisible(false);
        if (variacao) {
            pnlVariacao.setVisible(true);
            if (valorChavePrimaria == null) {
                ResultSet rs;
                try {
                    // Suggest the next free ficha number for the current exercise
                    String sql = "select first 1 e.id_ficha from CONTABIL_EVENTO e\n"
                            + "where e.id_exercicio = " + Global.exercicio + "\n"
                            + "order by e.id_ficha  desc";
                    rs = getTransacao().createEddyStatement().executeQuery(sql);
                    if (rs.next()) {
                        txtFicha.setText((rs.getInt(1) + 1) + "");
                    }
                    // The statement is closed only on success. If a SQLException is thrown it
                    // stays open and is only logged.
                    rs.getStatement().close();
                } catch(SQLException ex) {
                    Logger.getLogger(EventoContabilCad.class.getName()).log(Level.SEVERE, null, ex);                    
                }
            }

            
            

        Valor valor = new Valor();
        valor = new Valor();
            valor.setAlias("VARIAÇÃO PATRIMONIAL");
            valor.setValor("VAR");
            // Variation records are fixed to the "VAR" event type, and the combo is locked so the
            // type cannot change. This happens on edit as well as on insert.
            txtEvento.setSelectedItem(valor);
            txtEvento.setEnabled(false);
        }
        iniciando = false;
        // Captured after iniciarCadastro, so it reflects whether the form opened for a new record.
        inserindo = isInsercao();
        tblItem.setRowSelectionAllowed(true);
        tblItem.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    
    
    
    private void txtCodigoKeyReleased(java.awt.event.KeyEvent evt) {                                      
        
    }                                     

    private void txtCodigoFocusLost(java.awt.event.FocusEvent evt) {                                    
        // mudando_valor is raised for the whole lookup and lowered at the end. An exception from
        // buscaConta (it rethrows as RuntimeException) leaves it set to true.
        mudando_valor = true;
        
        if(txtConta.getText().length() == 0){
            
            // Every requirement box is cleared first, so selecionaChecks only adds marks and
            // nothing from a previous account survives.
            chkAplicacao.setSelected(false);
            chkAplicacaoDeb.setSelected(false);
            chkAplicacaoCred.setSelected(false);
            chkCadContrato.setSelected(false);
            chkContaContabil.setSelected(false);
            chkContrato.setSelected(false);
            chkConvenio.setSelected(false);
            chkDespesa.setSelected(false);
            chkDomicilio.setSelected(false);
            chkEmpenho.setSelected(false);
            chkEstorno.setSelected(false);
            chkFichaDespesa.setSelected(false);
            chkFichaExtra.setSelected(false);
            chkFornecedor.setSelected(false);
            chkProcesso.setSelected(false);
            chkReceita.setSelected(false);
            chkReferencia.setSelected(false);
            chkReferencia2.setSelected(false);
            chkDadosDotacao.setSelected(false);
            chkOrgaoRecebedor.setSelected(false);
            // Account code without the mask separators
            String cod = txtCodigo.getText().substring(0,1)+txtCodigo.getText().substring(2,3)+txtCodigo.getText().substring(4,5)+txtCodigo.getText().substring(6,7)+txtCodigo.getText().substring(8,9)+txtCodigo.getText().substring(10,12)+txtCodigo.getText().substring(13,15);
            selecionaChecks(cod);
        
            String codigo = Util.desmascarar("#.#.#.#.#.##.#### ", txtCodigo.getText());

            String[] nome = buscaConta(codigo);
            // Only the name is used. If no level-6 account matches, nome[0] is null.
            txtConta.setText(nome[0]);
        }
        mudando_valor = false;
    }                                   

    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {                                        
       modeloTeclas.invocarRemover();
    }                                       

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {                                         
        modeloTeclas.invocarCancelar();

    }                                        

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {                                       
        modeloTeclas.invocarSalvar();
    }                                      

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {                                        
        modeloTeclas.invocarAlterar();
    }                                       

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {                                        
        modeloTeclas.invocarInserir();
    }                                       

    private void formFocusGained(java.awt.event.FocusEvent evt) {                                 
        // Whenever the form gains focus, focus is sent to the account code field.
        txtCodigo.requestFocus();

    }                                

    /**
     * The true flag keeps the form open for another record, while btnSalvarFechar passes false.
     */
    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {                                              
        salvarRegistro(true);
    }                                             

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {                                            
        cancelar();
    }                                           

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {                                                
        salvarRegistro(false);
    }                                               

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {                                       
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Eventos Contábeis");
    }                                      

    private void txtOcorrenciaActionPerformed(java.awt.event.ActionEvent evt) {                                              

    }                                             

    /**
     * Ignored while the constructor is still building the form, since filling or preselecting
     * txtEvento fires this handler before the screen is ready.
     */
    private void txtEventoActionPerformed(java.awt.event.ActionEvent evt) {                                          
        if (!iniciando)
        viewCredito();
    }                                         

    /**
     * Aplicacao excludes both its debit and credit variants. Selecting either variant clears
     * Aplicacao, but the two variants may be selected together.
     */
    private void chkAplicacaoActionPerformed(java.awt.event.ActionEvent evt) {                                             
        if(chkAplicacao.isSelected()==true){
            chkAplicacaoDeb.setSelected(false);
            chkAplicacaoCred.setSelected(false);
        }
    }                                            

    private void chkAplicacaoCredActionPerformed(java.awt.event.ActionEvent evt) {                                                
        if(chkAplicacaoCred.isSelected()==true){
            chkAplicacao.setSelected(false);
        }
    }                                               

    private void chkAplicacaoDebActionPerformed(java.awt.event.ActionEvent evt) {                                                
        if(chkAplicacaoDeb.isSelected()==true){
            chkAplicacao.setSelected(false);
        }
    }                                               

    /**
     * Looks up a level-6 account of the current exercise by its unmasked code. Returns {NOME,
     * NATUREZA}, both null when no row matches. Any failure, including SQLException, is rethrown
     * unchecked.
     */
    private String[] buscaConta(String id) {
        String[] out = new String[2];
        try {

            ResultSet qry = super.getTransacao().createEddyStatement().executeQuery(
                    "select P.NOME, P.NATUREZA from CONTABIL_PLANO_CONTA P where p.ID_EXERCICIO = " + Global.exercicio
                    + " and NIVEL = 6 and P.ID_PLANO = " + Util.quotarStr(id));

            if (qry.next()) {
                out[0] = qry.getString(1);
                out[1] = qry.getString(2);

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }
    
    
    private CampoValor campoId_regplano;
    private CampoValor campoId_evento;
    private CampoValor campoId_ficha;
    private CampoValor campoExercicio;
    private CampoValor campoRequer_contrato;
    private CampoValor campoRequer_referencia;
    private CampoValor campoRequer_referencia2;
    private CampoValor campoEstorno;
    private CampoValor campoRequer_ficha_despesa;
    private CampoValor campoRequer_fornecedor;
    private CampoValor campoRequer_ficha_extra;
    private CampoValor campoRequer_empenho;
    private CampoValor campoRequer_conta_contabil;
    private CampoValor campoRequer_receita;
    private CampoValor campoRequer_despesa;
    private CampoValor campoRequer_aplicacao;
    private CampoValor campoRequer_aplic_deb;
    private CampoValor campoRequer_aplic_cred;
    private CampoValor campoRequer_convenio;
    private CampoValor campoRequer_domicilio;
    private CampoValor campoTipo_conta_contabil;
    private CampoValor cadastro_contrato;
    private CampoValor campoRequer_processo;
    private CampoValor campoAtivo;
    private CampoValor campoDados_dotacao;
    private CampoValor campoDecreto;
    private CampoValor campoOrgao_recebedor;

    private JLabel lblCodigo;
    private JLabel lblVariacao;

    private boolean mudando_valor = false;
    private boolean variacao;
    private javax.swing.JCheckBox chkAplicacao;
    private javax.swing.JCheckBox chkAplicacaoCred;
    private javax.swing.JCheckBox chkAplicacaoDeb;
    private javax.swing.JCheckBox chkCadContrato;
    private javax.swing.JCheckBox chkContaContabil;
    private javax.swing.JCheckBox chkContrato;
    private javax.swing.JCheckBox chkConvenio;
    private javax.swing.JCheckBox chkDadosDotacao;
    private javax.swing.JCheckBox chkDespesa;
    private javax.swing.JCheckBox chkDomicilio;
    private javax.swing.JCheckBox chkEmpenho;
    private javax.swing.JCheckBox chkEstorno;
    private javax.swing.JCheckBox chkFichaDespesa;
    private javax.swing.JCheckBox chkFichaExtra;
    private javax.swing.JCheckBox chkFornecedor;
    private javax.swing.JCheckBox chkOrgaoRecebedor;
    private javax.swing.JCheckBox chkProcesso;
    private javax.swing.JCheckBox chkReceita;
    private javax.swing.JCheckBox chkReferencia;
    private javax.swing.JCheckBox chkReferencia2;
    private javax.swing.JPanel pnlVariacao;
    private componente.EddyFormattedTextField txtCodigo;
    private javax.swing.JTextField txtConta;
    private javax.swing.JComboBox txtEvento;
    private componente.EddyNumericField txtFicha;
    private javax.swing.JTextField txtIdEvento;
    private javax.swing.JComboBox txtOcorrencia;
    private javax.swing.JComboBox txtTipo;

    // Pre-selects the required fields according to the account's CONTA_CORRENTE type
    private void selecionaChecks(String cod) {
        int contaCorrente = 0;
        String aux = "";
        String sql = "select CONTA_CORRENTE from contabil_plano_conta cpc\n"
                + "where cpc.id_exercicio = " + Global.exercicio + "\n"
                + "and cpc.id_plano = " + Util.quotarStr(cod)+"\n"
                + "and cpc.nivel = 6" ;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            aux = qry.getString("CONTA_CORRENTE");
            // CONTA_CORRENTE is read as a string and reduced to an integer before matching the
            // cases below.
            contaCorrente = Util.extrairInteiro(aux);
            
            if (contaCorrente == 1) {
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
            }
            if (contaCorrente == 2) {
                chkDomicilio.setSelected(true);
            }
            if (contaCorrente == 3) {
                chkFornecedor.setSelected(true);
            }
            if (contaCorrente == 4) {
                chkReceita.setSelected(true);
            }
            if (contaCorrente == 5) {
                chkReceita.setSelected(true);
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
            }
            if (contaCorrente == 6) {
                chkReceita.setSelected(true);
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
                chkReferencia.setSelected(true);
            }
            if (contaCorrente == 7) {
                chkFichaDespesa.setSelected(true);
            }
            if (contaCorrente == 8) {
                chkFichaDespesa.setSelected(true);
            }
            if (contaCorrente == 9) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 10) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 11) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 12) {
                chkReferencia.setSelected(true);
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
            }
            
            if (contaCorrente == 14) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 15) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 16) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 17) {
                chkEmpenho.setSelected(true);
            }
            
            if (contaCorrente == 18) {
                chkReceita.setSelected(true);
                chkReferencia.setSelected(true);
            }
            if (contaCorrente == 19) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 20) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 21) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 22) {
                chkConvenio.setSelected(true);
            }
            if (contaCorrente == 23) {
                chkConvenio.setSelected(true);
            }
            if (contaCorrente == 24) {
                chkConvenio.setSelected(true);
            }
            if (contaCorrente == 25) {
                chkContrato.setSelected(true);
            }
            if (contaCorrente == 26) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 27) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 28) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 29) {
                chkEmpenho.setSelected(true);
            }
            if (contaCorrente == 30) {
                chkOrgaoRecebedor.setSelected(true);
            }
            if (contaCorrente == 31) {
                chkFichaDespesa.setSelected(true);
            }
            if (contaCorrente == 33) {
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
                chkReferencia.setSelected(true);
                chkOrgaoRecebedor.setSelected(true);
            }
            if (contaCorrente == 34) {
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
                chkReferencia.setSelected(true);
            }
            if (contaCorrente == 35) {
                chkAplicacao.setSelected(true);
                chkAplicacaoDeb.setSelected(false);
                chkAplicacaoCred.setSelected(false);
                chkReferencia.setSelected(true);
                chkFornecedor.setSelected(true);
                chkContrato.setSelected(true);
            }

        } else {
            return;
        }

    }

    private void preencherCredito() {
        // This clears txtEvento, yet the credit kinds are added to txtTipo. txtTipo itself is
        // never cleared, so a second call would duplicate its entries. The stored codes follow no
        // display order: 1, 4, 2, 5, 3, 6.
        txtEvento.removeAllItems();
        Valor valor = new Valor();
        valor.setAlias("Q.D.D.");
        valor.setValor("1");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("SUPLEMENTAÇÃO Anulação");
        valor.setValor("4");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("ESPECIAL");
        valor.setValor("2");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("ESPECIAL Anulação");
        valor.setValor("5");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("EXTRAORDINÁRIO");
        valor.setValor("3");
        txtTipo.addItem(valor);
        valor = new Valor();
        valor.setAlias("EXTRAORDINÁRIO - ANULAÇÃO");
        valor.setValor("6");
        txtTipo.addItem(valor);
        // With an index of -1 the combo starts with nothing chosen, so it never defaults to the
        // first kind.
        txtTipo.setSelectedIndex(-1);
    }
    private void preencherTipoCredito() {
        String sql = "SELECT ID_TIPOCRED, NOME FROM CONTABIL_TIPO_CREDITO";
        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        for (int i = 0; i < v.size(); i++) {
            Object[] l = (Object[]) v.get(i);
            Valor valor = new Valor();
            // The label is the zero-padded id and the name, for example id 3 with name "X" gives
            // "03 - X". The stored value is the bare id.
            valor.setAlias(Util.formatar("00", l[0]) + " - " + l[1]);
            valor.setValor(Util.extrairStr(l[0]));

            this.txtOcorrencia.addItem(valor);
        }
        // The occurrence starts unselected, as the credit type does.
        txtOcorrencia.setSelectedIndex(-1);
    }  

}
