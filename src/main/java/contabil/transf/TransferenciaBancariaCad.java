/*
 * Implements the Swing form that inserts and edits one bank transfer between accounts, possibly
 * across organs, on top of a generic record form base class. The constructor fills the combos and
 * either prepares a blank record or loads a stored one. The base class then drives the save cycle,
 * calling salvar to validate, camposExtrasInserir and camposExtrasSalvar for the columns no field
 * is bound to, and the antesAlterar, aposInserir and aposAlterar hooks around the write. Those
 * hooks post the accounting entry through Contabilizacao, keep the bank movement dates in step and
 * persist the up-to-six origin and destination aplicação/value pairs in their own table. Shared
 * state such as id_lancto, id_autoriza and the mudando_valor guard ties these steps and the combo
 * listeners together.
 */
package contabil.transf;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;
import contabil.pagamento.DlgBarraTransf;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for one CONTABIL_TRANSF_BANCARIA row keyed by ID_TRANSFERE. It overrides the base class
 * hooks for extra columns, validation and the after-insert and after-update steps. It also listens
 * to its own combos so that picking an organ reloads that side's accounts and picking an account
 * shows its balance.
 */
public class TransferenciaBancariaCad extends ModeloCadastro {

    /**
     * Database access object used by every query, update and dialog in this form.
     */
    private Acesso acesso;
    /**
     * Key passed in at construction. Element 0 is the transfer id that the edit-mode queries
     * concatenate into their SQL.
     */
    private String[] chave_valor;
    /**
     * Invoked by fechar after the form closes. It is also handed to the barcode dialog in barra.
     */
    private Callback callback;
    /**
     * Re-entrancy guard. The code-field key handlers set it while they move a combo's selection,
     * so the combo action listeners skip reloading accounts, rewriting the code field and
     * rebuilding the history.
     */
    private boolean mudando_valor = false;
    /**
     * Stays -1 until camposExtrasInserir generates the new key. After that, aposInserir and
     * salvarValoresAplicacoes use it in preference to chave_valor[0].
     */
    private int id_lancto = -1;
    /**
     * Stored value of the transfer, read by antesAlterar before an update so aposAlterar can pass
     * both the old and new amounts to the accounting routine.
     */
    private double val_anterior;
    /**
     * Tells novoRegistro whether to reopen the barcode dialog. Save & Close clears it so no dialog
     * pops up right before the form closes.
     */
    private boolean incluirBarras = true;
    /**
     * Becomes true once setSomenteLeitura has disabled the form.
     */
    private boolean somenteLeitura = false;
    /**
     * True when the user's profile name is TESOUREIRO (see getPerfil). Together with isSupervisor
     * and isEddydata it gates the privileged controls.
     */
    boolean isTesoureiro = false;
    boolean isSupervisor = false;
    boolean isEddydata = false;
    /**
     * Transfer authorization number being settled. 0 means none, and any positive value makes the
     * aplicação load and save statements match ID_TRANSF_AUTORIZA instead of ID_TRANSFERE.
     */
    int id_autoriza;

    /** Creates new form TransferenciaBancariaCad */
    public TransferenciaBancariaCad(Acesso acesso, String[] chave_valor) {
        // The base class receives the table, its key column and the key values. The isInsercao
        // checks used throughout this form come from that state.
        super(acesso, "CONTABIL_TRANSF_BANCARIA", new String[]{"ID_TRANSFERE"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        // pnlCorpo holds every data field. It is the same panel that Util.limparCampos clears for
        // a new record.
        setRoot(pnlCorpo);

        // Computes the three role flags once. They decide whether chkTransfere, txtTransfRecurso
        // and the export checkbox can be used, and what setSomenteLeitura leaves editable.
        isTesoureiro = getPerfil(Global.Usuario.perfil);
        isSupervisor = Global.Usuario.login.equalsIgnoreCase("supervisor");
        isEddydata = Global.Usuario.login.equalsIgnoreCase("EDDYDATA");
        chkTransfere.setEnabled(isSupervisor || isEddydata || isTesoureiro);
        txtTransfRecurso.setEnabled(false);
        // This second call decides the final state of txtTransfRecurso: enabled only for a
        // supervisor, the isEddydata login or a treasurer.
        txtTransfRecurso.setEnabled(isSupervisor || isEddydata || isTesoureiro);
        // The competence-date label and field start hidden. autoSelecionarTipo shows them only
        // when the origin and destination organs differ, which is also when salvar requires a
        // competence date.
        lblCompetencia.setVisible(false);
        txtDataCompetencia.setVisible(false);

        // New record: clear the panel, default the date and document text, fill the combos and
        // preselect the current organ on both sides.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            Util.selecionarItemCombo("1", txtTipo);

            // getData proposes the latest transfer date already used in the competence month, or
            // today when the month has none.
            txtData.setText(getData());

            // The combos must be filled before the organ preselection below, because
            // buscarItemCombo can only find items that already exist.
            preencherCombos();
            txtDocumento.setText("TRANSFERENCIA");
            txtDocumento.selectAll();

            // Searches both organ combos for the current organ id masked as ##.##.##. When the
            // selection changes, the organ action listeners load that organ's accounts and run
            // autoSelecionarTipo.
            Util.buscarItemCombo(Util.mascarar("##.##.##", Global.Orgao.id), txtOrgaoOrigem);
            Util.buscarItemCombo(Util.mascarar("##.##.##", Global.Orgao.id), txtOrgaoDestino);
            txtCodDestino.setText("");
            txtCodOrigem.setText("");
            // A new record hides the export flag and the descendial checkbox. The occurrence
            // handler shows the descendial box again for the education types.
            chkExportadoFebraban.setVisible(false);
            ckDescendial.setVisible(false);
            // The authorization number can only be typed while inserting. The edit branch disables
            // the field so an existing transfer cannot be re-linked.
            txtAutorizTransf.setEnabled(true);
        } else {
            // Existing record: only privileged users see the export checkbox, and stored values
            // are loaded after the combos exist so they can be selected.
            chkExportadoFebraban.setVisible(isSupervisor || isEddydata || isTesoureiro);
            preencherDataAlteracao();
            preencherCombos();
            // Runs after preencherCombos so the stored organ, type and occurrence ids have items
            // to match.
            inserirValoresCampos();
            // Account combos are filled only by the organ listeners, so the stored origin and
            // destination accounts are selected after the organs have been set.
            selecionarConta(chave_valor[0]);

            // Passing 0 as the authorization makes carregarValoresAplicacoes look the aplicação
            // row up by transfer id.
            carregarValoresAplicacoes(Util.extrairInteiro(chave_valor[0]), 0);
            txtAutorizTransf.setEnabled(false);
        }
    }

    /**
     * Returns true only when the profile with this id exists and its name is exactly TESOUREIRO. A
     * missing row or any other name, including a different case, gives false.
     */
    private boolean getPerfil(int id) {

        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
                + "WHERE ID_PERFIL = " + id;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getString(1).equals("TESOUREIRO")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void inserirValoresCampos() {
        super.inserirValoresCampos();
        String sql = "select EXPORTADO_FEBRABAN from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + chave_valor[0];
        String exportado = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);

        // Only the stored value S checks the box. Anything else leaves it unchecked.
        chkExportadoFebraban.setSelected(Util.extrairStr(exportado).equals("S") ? true : false);

        sql = "select DEPOSITO_DESCENDIAL from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + chave_valor[0];
        String descendial = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);

        ckDescendial.setSelected(Util.extrairStr(descendial).equals("S") ? true : false);
        // The descendial checkbox is shown only for records that already have it set. For new
        // records the occurrence handler controls its visibility.
        if (ckDescendial.isSelected()) {
            ckDescendial.setVisible(true);
        } else {
            ckDescendial.setVisible(false);
        }
        
        sql = "select TRANSF_RECURSO from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + chave_valor[0];
        String transfere = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);

        chkTransfere.setSelected(Util.extrairStr(transfere).equals("S") ? true : false);
        
        sql = "select DUODECIMO from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + chave_valor[0];
        String type_transf = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
        
        // This list of occurrence values is the same one txtOcorrenciaActionPerformed uses to show
        // chkTransfere, so loading a record and changing the occurrence give the same visibility.
        if (type_transf.equals("OUTRAS")
                || type_transf.equals("NORMAL")
                || type_transf.equals("SAÚDE")
                || type_transf.equals("EDUCAÇÃO")
                || type_transf.equals("ESTORNO EDUCAÇÃO")) {
                chkTransfere.setVisible(true);
        } else {
            chkTransfere.setVisible(false);
        }
        
        sql = "select ID_TRANSF_RECURSO from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + chave_valor[0];
        String transfRecurso = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
        
        // The linked resource-transfer number fills the unbound field that camposExtrasSalvar
        // writes back as ID_TRANSF_RECURSO.
        txtTransfRecurso.setText(Util.extrairStr(transfRecurso));
        
        sql = "select ID_TRANSFAUT from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + chave_valor[0];
        String transfAut = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
        
        // Shows the authorization the transfer was created from. camposExtrasSalvar writes this
        // field back as ID_TRANSFAUT.
        txtAutorizTransf.setText(Util.extrairStr(transfAut));
    }

    /**
     * Chooses a default transfer type from the pair of organ ids and toggles the competence date.
     * The organ action listeners call it after either organ changes.
     */
    private void autoSelecionarTipo(String id_origem, String id_destino) {
        int idx_duodecimo;
        int idx_repasse;

        // The repasse index depends on the partner mode because preencherTipo builds a different
        // item list for each mode. In the non-inSystem list, index 4 is the item with id 5.
        if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            idx_duodecimo = 1;
            idx_repasse = 6;
        } else {
            idx_duodecimo = 1;
            idx_repasse = 4;
        }

        try {
            // Organ 020000 to 010000 selects index 1. From 020000 to any organ other than those
            // two selects the repasse index. Equal organs select index 0, and every other pair
            // keeps the current type.
            if (id_origem.equals("020000") && id_destino.equals("010000")) {
                txtTipo.setSelectedIndex(idx_duodecimo);
            } else if (id_origem.equals("020000") && !id_destino.equals("020000") && !id_destino.equals("010000")) {
                txtTipo.setSelectedIndex(idx_repasse);
            } else if (id_origem.equals(id_destino)) {
                txtTipo.setSelectedIndex(0);
            }

            // Example: origin 020000 and destination 010000 differ, so the competence date appears
            // and salvar will demand it. Equal organs hide it again.
            if (!id_origem.equals(id_destino)) {
                lblCompetencia.setVisible(true);
                txtDataCompetencia.setVisible(true);
            } else {
                lblCompetencia.setVisible(false);
                txtDataCompetencia.setVisible(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the stored transfer date and shows it in Brazilian format. The base class's field
     * load cannot be relied on for this formatting.
     */
    private void preencherDataAlteracao() {
        String sql = "SELECT DATA FROM CONTABIL_TRANSF_BANCARIA WHERE ID_TRANSFERE = " + chave_valor[0];

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Assumes the row exists. The constructor only reaches this method in edit mode, with a
        // key taken from an existing record.
        qry.next();

        txtData.setText(Util.parseSqlToBrDate(qry.getObject("DATA")));
    }

    /**
     * Registers the action that fechar runs after the form closes.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form to a blank insertion after Save & New, mirroring the constructor's insertion
     * branch without refilling the combos.
     */
    private void novoRegistro() {
        // Clears the base class key, as for a new record.
        setChaveValor(null);
        // Drops the authorization of the record just saved, so the next save neither matches nor
        // inserts aplicação rows under the old ID_TRANSF_AUTORIZA.
        id_autoriza = 0;
        Util.limparCampos(pnlCorpo);
        txtDocumento.setEditable(true);
        txtDocumento.setFocusable(true);
        txtDocumento.requestFocus();
        txtData.setText(getData());
        // Index 0 of the occurrence combo is NORMAL (see preencherTipoTransfere).
        txtOcorrencia.setSelectedIndex(0);
        Util.buscarItemCombo(Util.mascarar("##.##.##", Global.Orgao.id), txtOrgaoOrigem);
        Util.buscarItemCombo(Util.mascarar("##.##.##", Global.Orgao.id), txtOrgaoDestino);
        txtCodDestino.setText("");
        txtCodOrigem.setText("");
        txtDocumento.setText("TRANSFERENCIA");
        txtDocumento.selectAll();
        Util.selecionarItemCombo("1", txtTipo);


        // When chkBarra is ticked, the barcode dialog opens straight away for the next transfer.
        if (incluirBarras) {
            barra();
        }

    }

    /**
     * Validation called by the base class before writing. The checks run in a fixed order and the
     * first failing one shows its own message and decides the result, so a later check never runs
     * on a form that already failed.
     */
    public boolean salvar() {
        boolean out = true;
        boolean isNumero = false;
        // A document whose first character is a digit counts as numeric. With inSystem, "123"
        // passes and "12A" is rejected by the check below, while text such as TRANSFERENCIA is
        // never checked.
        if (txtDocumento.getText().length() > 0 && Util.isInteger(txtDocumento.getText().substring(0, 1))) {
            isNumero = true;
        }

        // The date is validated first so that isCaixaAberto, which may create a cash day, always
        // receives a date inside the competence month.
        if (!isDataValida()) {
            out = false;
        } else if (!isCaixaAberto()) {
            out = false;
        } else if (isNumero && Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem
                && !Util.isInteger(txtDocumento.getText().trim())) {
            JOptionPane.showMessageDialog(this, "Todo documento começado com números é considerado um número de cheque \ne não pode conter lebras ou simbolos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtOrigem.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta de origem!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtDestino.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta de destino!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtHistorico.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId().equals(((CampoValor) txtOrgaoDestino.getSelectedItem()).getId())
                && txtTipo.getSelectedIndex() > 0 && Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            JOptionPane.showMessageDialog(this, "Para fazer transferências patronais "
                    + "ou de duodécimo é necessário ser transferência entre órgãos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId().equals(((CampoValor) txtOrgaoDestino.getSelectedItem()).getId())
                && txtDataCompetencia.getText().replace("/", "").trim().equals("")) {
            Util.mensagemAlerta("Informe a data de competência!");
            out = false;
        } else if (Util.parseBrStrToDouble(txtValor.getText()) <= 0) {
            Util.mensagemAlerta("O valor da transferência deve ser maior que zero!");
            out = false;
        } else if (getContaDisponivel(Integer.parseInt(((CampoValor) txtOrigem.getSelectedItem()).getId()), ((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId()) < Util.parseBrStrToDouble(txtValor.getText())
                && txtOrgaoDestino.getSelectedItem().toString().
                        equals(txtOrgaoOrigem.getSelectedItem().toString())) {
            JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar transferência!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = Global.pagarSemSaldo;
        } else if (!isInsercao() && !verificarTrocaOrgao()) {
            Util.mensagemAlerta("Não é possível alterar o órgão da conta de origem ou destino. Favor excluir o registro e incluir novamente!");
            out = false;
        } else if (!verificarCamposAplicacao()) {
            Util.mensagemAlerta("Preencher a dupla aplicação/valor corretamente!");
            out = false;
        } else if (!verificarValoresAplicacao()) {
            Util.mensagemAlerta("Soma dos valores informados nas aplicações origem e destino devem ser iguais ao valor da transferência!");
            out = false;
        } else if (!txtTransfRecurso.getText().trim().equals("") && Util.isNumeric(txtTransfRecurso.getText().trim()) && Util.extrairInteiro(txtTransfRecurso.getText().trim()) > 0 && !verificarTransfRecurso()) {
            Util.mensagemAlerta("Transferência de recurso informada não corresponde com a transferência bancária!");
            out = false;
        }

        return out;
    }


    /**
     * Returns true when a resource transfer with this number exists for the current organ (as
     * owner, origin and destination), exercise, both account codes and the transfer date, and its
     * items add up exactly to the transfer value.
     */
    private boolean verificarTransfRecurso() {
        int idTransfRecurso = Util.extrairInteiro(txtTransfRecurso.getText().trim());

        String sql = "SELECT TR.ID_TRANSFERE"
                + " FROM CONTABIL_TRANSF_RECURSO TR"
                + "\nINNER JOIN CONTABIL_TRANSF_RECURSO_ITEM TRI ON TR.ID_TRANSFERE = TRI.ID_TRANSFERE"
                + "\nWHERE TR.ID_TRANSFERE = " + idTransfRecurso
                + "\nAND TR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND TR.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND TR.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND TR.ID_EXERCICIO = " + Global.exercicio
                + "\nAND TR.ID_CONTA_ORIGEM = " + Util.extrairInteiro(txtCodOrigem.getText().trim())
                + "\nAND TR.ID_CONTA_DESTINO = " + Util.extrairInteiro(txtCodDestino.getText().trim())
                + "\nAND TR.DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd())
                + "\nGROUP BY TR.ID_TRANSFERE"
                + "\nHAVING SUM(TRI.VALOR) = " + Util.parseBrStrToDouble(txtValor.getText());

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Checks the aplicação split against the transfer value. A side counts only if at least one of
     * its six values is positive, and then its six values must add up to the transfer value.
     * Finally both sides' totals must be equal.
     */
    private boolean verificarValoresAplicacao() {
        BigDecimal soma = new BigDecimal(0.00);

        // Every amount goes from double to BigDecimal at scale 2 with half-up rounding, so 0.1
        // becomes 0.10 and 100.005 becomes 100.01 before comparing.
        BigDecimal valorTransf = new BigDecimal(Util.parseBrStrToDouble(txtValor.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);

        // With no positive origin value, soma stays 0 and the origin side is not compared with the
        // transfer value.
        if (Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) > 0) {

            BigDecimal bd1 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicOrigem1.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd2 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicOrigem2.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd3 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicOrigem3.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd4 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicOrigem4.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd5 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicOrigem5.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd6 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicOrigem6.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);

            soma = soma.add(bd1);
            soma = soma.add(bd2);
            soma = soma.add(bd3);
            soma = soma.add(bd4);
            soma = soma.add(bd5);
            soma = soma.add(bd6);

            // compareTo ignores scale differences, so 100.0 and 100.00 are equal here.
            if (soma.compareTo(valorTransf) != 0) {
                return false;
            }
        }

        BigDecimal soma2 = new BigDecimal(0.00);

        BigDecimal valorTransf2 = new BigDecimal(Util.parseBrStrToDouble(txtValor.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);

        if (Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) > 0
                || Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) > 0) {

            BigDecimal bd1 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicDestino1.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd2 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicDestino2.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd3 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicDestino3.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd4 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicDestino4.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd5 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicDestino5.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd6 = new BigDecimal(Util.parseBrStrToDouble(txtVlAplicDestino6.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);

            soma2 = soma2.add(bd1);
            soma2 = soma2.add(bd2);
            soma2 = soma2.add(bd3);
            soma2 = soma2.add(bd4);
            soma2 = soma2.add(bd5);
            soma2 = soma2.add(bd6);

            if (soma2.compareTo(valorTransf2) != 0) {
                return false;
            }
        }


        // Example: value 100,00 with origin 60,00 + 40,00 and no destination values gives soma
        // 100.00 and soma2 0, so the result is false. Both sides must be filled, or neither.
        if (soma.compareTo(soma2) != 0) {
            return false;
        }

        return true;

    }


    /**
     * Each of the twelve pairs is rejected when it has a positive value but no aplicação, or an
     * aplicação chosen (index above the null placeholder at 0) with a zero value. Empty pairs
     * pass.
     */
    private boolean verificarCamposAplicacao() {

        if ((Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) > 0 && cmbAplicOrigem1.getSelectedItem() == null)
                || (cmbAplicOrigem1.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) == 0)) {
            return false;
        }

        if ((Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) > 0 && cmbAplicOrigem2.getSelectedItem() == null)
                || (cmbAplicOrigem2.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) == 0)) {
            return false;
        }


        if ((Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) > 0 && cmbAplicOrigem3.getSelectedItem() == null)
                || (cmbAplicOrigem3.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) == 0)) {
            return false;
        }


        if ((Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) > 0 && cmbAplicOrigem4.getSelectedItem() == null)
                || (cmbAplicOrigem4.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) == 0)) {
            return false;
        }


        if ((Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) > 0 && cmbAplicOrigem5.getSelectedItem() == null)
                || (cmbAplicOrigem5.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) == 0)) {
            return false;
        }


        if ((Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) > 0 && cmbAplicOrigem6.getSelectedItem() == null)
                || (cmbAplicOrigem6.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) == 0)) {
            return false;
        }



        if ((Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) > 0 && cmbAplicDestino1.getSelectedItem() == null)
                || (cmbAplicDestino1.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) == 0)) {
            return false;
        }

        if ((Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) > 0 && cmbAplicDestino2.getSelectedItem() == null)
                || (cmbAplicDestino2.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) == 0)) {
            return false;
        }

        if ((Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) > 0 && cmbAplicDestino3.getSelectedItem() == null)
                || (cmbAplicDestino3.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) == 0)) {
            return false;
        }

        if ((Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) > 0 && cmbAplicDestino4.getSelectedItem() == null)
                || (cmbAplicDestino4.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) == 0)) {
            return false;
        }

        if ((Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) > 0 && cmbAplicDestino5.getSelectedItem() == null)
                || (cmbAplicDestino5.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) == 0)) {
            return false;
        }

        if ((Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) > 0 && cmbAplicDestino6.getSelectedItem() == null)
                || (cmbAplicDestino6.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) == 0)) {
            return false;
        }

        return true;
    }

    /**
     * Compares the organs stored on this transfer's TRB bank movements with the selected ones. The
     * withdrawal row (ESPECIE R) carries the origin organ and the deposit row (ESPECIE D) the
     * destination organ.
     */
    private boolean verificarTrocaOrgao() {

        String idOrigemSalvo = "";
        String idDestinoSalvo = "";

        // This local shadows the id_lancto field and always comes from the edited record's key.
        int id_lancto = Integer.parseInt(chave_valor[0].toString());
        String idOrigemAlterado = ((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId();
        String idDestinoAlterado = ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId();

        // TOP 1 takes a single row from this transfer's movements for the current exercise.
        String sql = "SELECT TOP 1 ID_ORGAO FROM CONTABIL_MOVIMENTO_BANCO "
                + " WHERE ID_LANCTO = " + id_lancto
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND TIPO = 'TRB'"
                + " AND ESPECIE = 'R'";
        Vector v = acesso.getMatrizPura(sql);
        if (v.size() > 0) {
            idOrigemSalvo = Util.extrairStr(((Object[]) v.get(0))[0]);
        }
        sql = "SELECT TOP 1 ID_ORGAO FROM CONTABIL_MOVIMENTO_BANCO "
                + " WHERE ID_LANCTO = " + id_lancto
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND TIPO = 'TRB'"
                + " AND ESPECIE = 'D'";
        v = acesso.getMatrizPura(sql);
        if (v.size() > 0) {
            idDestinoSalvo = Util.extrairStr(((Object[]) v.get(0))[0]);
        }

        // No stored origin row means nothing to compare, so the change is allowed. Otherwise a
        // different origin or destination organ makes the method return false.
        if ((!idOrigemSalvo.equals("") && !idOrigemSalvo.equals(idOrigemAlterado))
                || (!idOrigemSalvo.equals("") && !idDestinoSalvo.equals(idDestinoAlterado))) {
            return false;
        }

        return true;
    }

    /**
     * Counts cash rows for the current organ, exercise and transfer date. If none exist, asks
     * whether to open one.
     */
    private boolean isCaixaAberto() {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
        int qtde = 0;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            qtde = qry.getInt(1);
        }

        // Zero means no cash day. Answering Sim (option 0) creates it and repeats the check, so
        // the dialog comes back if it still does not exist, while Não blocks the save.
        if (qtde == 0) {
            String[] opcoes = {"Sim", "Não"};
            int opc = JOptionPane.showOptionDialog(this,
                    "Data referente a um caixa não existente. Deseja abrir um novo caixa?",
                    "Confirmação",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    opcoes[0]);

            if (opc == 0) {
                Global.cadastrarCaixa(acesso, txtData.getText());
                return isCaixaAberto();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Fills the type, organ, occurrence and aplicação combos. Account combos are filled later by
     * the organ listeners.
     */
    private void preencherCombos() {
        preencherTipo();
        preencherOrgao();
        preencherTipoTransfere();
        preencherAplicacao();
    }

    /**
     * Rebuilds all twelve aplicação combos with the same list of resources.
     */
    private void preencherAplicacao() {

        cmbAplicOrigem1.removeAllItems();
        // A null first entry lets a pair stay empty. Index 0 is that null item, which is why
        // verificarCamposAplicacao treats an index above 0 as a real choice.
        cmbAplicOrigem1.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicOrigem2.removeAllItems();
        cmbAplicOrigem2.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicOrigem3.removeAllItems();
        cmbAplicOrigem3.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicOrigem4.removeAllItems();
        cmbAplicOrigem4.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicOrigem5.removeAllItems();
        cmbAplicOrigem5.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicOrigem6.removeAllItems();
        cmbAplicOrigem6.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA



        cmbAplicDestino1.removeAllItems();
        cmbAplicDestino1.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicDestino2.removeAllItems();
        cmbAplicDestino2.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA


        cmbAplicDestino3.removeAllItems();
        cmbAplicDestino3.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicDestino4.removeAllItems();
        cmbAplicDestino4.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicDestino5.removeAllItems();
        cmbAplicDestino5.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA

        cmbAplicDestino6.removeAllItems();
        cmbAplicDestino6.addItem(null);     // PERMITE QUE SE FAÇA VALOR NULO NESSA CELULA


        // Only resources at level 1 or above are offered, ordered by id.
        String sql = "SELECT ID_RECURSO, NOME"
                + " FROM CONTABIL_RECURSO"
                + " where NIVEL >= 1"
                + " ORDER BY ID_RECURSO";

        Vector v = acesso.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {

            Object tb[] = (Object[]) v.get(i);

            // The label is the id masked as ##.###.##### followed by the name, with the raw id as
            // value. One CampoValor instance is shared by all twelve combos.
            CampoValor cv = new CampoValor(Util.mascarar("##.###.#####", tb[0].toString()) + " - " + tb[1], tb[0].toString());

            cmbAplicOrigem1.addItem(cv);
            cmbAplicOrigem2.addItem(cv);
            cmbAplicOrigem3.addItem(cv);
            cmbAplicOrigem4.addItem(cv);
            cmbAplicOrigem5.addItem(cv);
            cmbAplicOrigem6.addItem(cv);


            cmbAplicDestino1.addItem(cv);
            cmbAplicDestino2.addItem(cv);
            cmbAplicDestino3.addItem(cv);
            cmbAplicDestino4.addItem(cv);
            cmbAplicDestino5.addItem(cv);
            cmbAplicDestino6.addItem(cv);
        }
    }

    /**
     * Fills the occurrence combo, whose value is stored in the DUODECIMO column. Some items have a
     * value different from their text, such as CONTRA-PARTIDA stored as CONTRA. This runs only
     * from preencherCombos, once per form, and the list is never cleared.
     */
    private void preencherTipoTransfere() {
        txtOcorrencia.addItem(new CampoValor("NORMAL", "NORMAL"));
        txtOcorrencia.addItem(new CampoValor("EDUCAÇÃO", "EDUCAÇÃO"));
        txtOcorrencia.addItem(new CampoValor("ESTORNO EDUCAÇÃO", "ESTORNO EDUCAÇÃO"));
        txtOcorrencia.addItem(new CampoValor("SAÚDE", "SAÚDE"));
        txtOcorrencia.addItem(new CampoValor("ASSISTÊNCIA", "ASSISTÊNCIA"));
        txtOcorrencia.addItem(new CampoValor("CONTRA-PARTIDA", "CONTRA"));
        txtOcorrencia.addItem(new CampoValor("OUTRAS", "OUTRAS"));
        txtOcorrencia.addItem(new CampoValor("DEVOLUÇÃO DUODÉCIMO", "DEVOLUÇÃO"));
        txtOcorrencia.addItem(new CampoValor("DEVOLUÇÃO DUODÉCIMO - EXERCÍCIOS ANTERIORES", "DEVOLUÇÃOANT"));
        txtOcorrencia.addItem(new CampoValor("ESTORNO DUODÉCIMO", "ESTORNODUO"));
        txtOcorrencia.addItem(new CampoValor("INCORPORAÇÃO", "INCORPORAÇÃO"));
    }

    /**
     * Selects the stored origin and destination accounts in their combos. It needs exactly the
     * transfer row (get(0)) and account combos already filled by the organ listeners.
     */
    private void selecionarConta(String id) {
        String sql = "SELECT C.ID_CONTA_DESTINO, C.ID_CONTA_ORIGEM FROM CONTABIL_TRANSF_BANCARIA C\n"
                + "WHERE C.ID_TRANSFERE = " + id;

        Vector qry = acesso.getMatrizPura(sql);

        Object lin[] = (Object[]) qry.get(0);

        Util.selecionarItemCombo(Util.extrairStr(lin[1]), txtOrigem);
        Util.selecionarItemCombo(Util.extrairStr(lin[0]), txtDestino);

    }


    /**
     * Loads the single aplicação row for the current exercise and organ, looked up by
     * authorization number when one is given and by transfer id otherwise. The first match fills
     * the twelve combos and values.
     */
    private void carregarValoresAplicacoes(int id_transfere, int id_autoriza) {

        String where;

        if (id_autoriza > 0) {
            where = "\nWHERE ID_TRANSF_AUTORIZA = " + id_autoriza;
        } else {
            where = "\nWHERE ID_TRANSFERE = " + id_transfere;
        }

        // Columns alternate id and value: even indices 0..22 are aplicação ids and odd indices
        // 1..23 their values, origin pairs first and destination pairs from index 12.
        String sql = "SELECT id_aplic_origem1, vl_aplic_origem1, " +
                "id_aplic_origem2, vl_aplic_origem2, \n" +
                "id_aplic_origem3, vl_aplic_origem3, " +
                "id_aplic_origem4, vl_aplic_origem4, \n" +
                "id_aplic_origem5, vl_aplic_origem5, " +
                "id_aplic_origem6, vl_aplic_origem6,\n" +
                "id_aplic_destino1, vl_aplic_destino1, " +
                "id_aplic_destino2, vl_aplic_destino2, \n" +
                "id_aplic_destino3, vl_aplic_destino3, " +
                "id_aplic_destino4, vl_aplic_destino4, \n" +
                "id_aplic_destino5, vl_aplic_destino5, " +
                "id_aplic_destino6, vl_aplic_destino6\n" +
                "FROM CONTABIL_TRANSF_BANCARIA_APLICACAO" + where + "\n" +
                "AND ID_EXERCICIO = " + Global.exercicio + "\n" +
                "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector qry = acesso.getMatrizPura(sql);

        if (qry.size() > 0) {

            Object lin[] = (Object[]) qry.get(0);

            Util.selecionarItemCombo(Util.extrairStr(lin[0]), cmbAplicOrigem1);
            Util.selecionarItemCombo(Util.extrairStr(lin[2]), cmbAplicOrigem2);
            Util.selecionarItemCombo(Util.extrairStr(lin[4]), cmbAplicOrigem3);
            Util.selecionarItemCombo(Util.extrairStr(lin[6]), cmbAplicOrigem4);
            Util.selecionarItemCombo(Util.extrairStr(lin[8]), cmbAplicOrigem5);
            Util.selecionarItemCombo(Util.extrairStr(lin[10]), cmbAplicOrigem6);


            Util.selecionarItemCombo(Util.extrairStr(lin[12]), cmbAplicDestino1);
            Util.selecionarItemCombo(Util.extrairStr(lin[14]), cmbAplicDestino2);
            Util.selecionarItemCombo(Util.extrairStr(lin[16]), cmbAplicDestino3);
            Util.selecionarItemCombo(Util.extrairStr(lin[18]), cmbAplicDestino4);
            Util.selecionarItemCombo(Util.extrairStr(lin[20]), cmbAplicDestino5);
            Util.selecionarItemCombo(Util.extrairStr(lin[22]), cmbAplicDestino6);


            // Only positive amounts are written, at scale 2 in Brazilian format. A zero or NULL
            // value leaves its field as it was.
            if (Util.extrairDouble(lin[1]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[1]));
                txtVlAplicOrigem1.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[3]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[3]));
                txtVlAplicOrigem2.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[5]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[5]));
                txtVlAplicOrigem3.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[7]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[7]));
                txtVlAplicOrigem4.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[9]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[9]));
                txtVlAplicOrigem5.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[11]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[11]));
                txtVlAplicOrigem6.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }


            if (Util.extrairDouble(lin[13]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[13]));
                txtVlAplicDestino1.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[15]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[15]));
                txtVlAplicDestino2.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[17]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[17]));
                txtVlAplicDestino3.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[19]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[19]));
                txtVlAplicDestino4.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[21]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[21]));
                txtVlAplicDestino5.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (Util.extrairDouble(lin[23]) > 0) {
                BigDecimal bd = new BigDecimal(Util.extrairDouble(lin[23]));
                txtVlAplicDestino6.setText(Util.parseSqlToBrFloat(bd.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
        }

    }

    /**
     * Reloads the origin account combo with the active accounts of the given organ, ordered by id.
     * Each label is code - bank name, account name and resource name, and its value is the account
     * id.
     */
    private void preencherContaOrigem(String id) {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME, C.ID_ORGAO FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(id)
                + " AND ATIVO = 'S'"
                + " ORDER BY C.ID_CONTA";

        Vector qry = acesso.getMatrizPura(sql);

        // Clearing first means switching organs never leaves accounts of the previous organ
        // selectable.
        txtOrigem.removeAllItems();

        for (int i = 0; i < qry.size(); i++) {

            Object lin[] = (Object[]) qry.get(i);

            txtOrigem.addItem(new CampoValor(Util.formatar("0", lin[0]) + " - " + lin[3] + " " + lin[1] + " " + lin[2], lin[0].toString()));
        }

    }

    /**
     * Same as preencherContaOrigem but for the destination combo. The organ listeners run it
     * whenever the destination organ changes.
     */
    private void preencherContaDestino(String id) {

        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(id)
                + " AND ATIVO = 'S' ORDER BY C.ID_CONTA";

        Vector qry = acesso.getMatrizPura(sql);

        txtDestino.removeAllItems();

        for (int i = 0; i < qry.size(); i++) {

            Object lin[] = (Object[]) qry.get(i);

            txtDestino.addItem(new CampoValor(Util.formatar("0", lin[0]) + " - " + lin[3] + " " + lin[1] + " " + lin[2], lin[0].toString()));
        }

    }

    /**
     * Both organ combos receive the same CampoValor for each organ, labelled with the id masked as
     * ##.##.## and valued with the raw id.
     */
    private void preencherOrgao() {

        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO\n"
                + "ORDER BY ID_ORGAO";

        Vector qry = acesso.getMatrizPura(sql);

        for (int i = 0; i < qry.size(); i++) {

            Object lin[] = (Object[]) qry.get(i);

            CampoValor cv = new CampoValor(Util.mascarar("##.##.##", lin[0].toString()) + " - " + lin[1], lin[0].toString());

            txtOrgaoDestino.addItem(cv);
            txtOrgaoOrigem.addItem(cv);
        }
    }

    /**
     * Builds the transfer type list, whose value is stored in ID_TIPO. With inSystem and exercise
     * after 2008 the ids run 0 to 9. An earlier inSystem exercise uses ids 1 to 8, and the other
     * mode uses ids 1 to 6, so index and id differ between lists.
     */
    private void preencherTipo() {
        if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            if (Global.exercicio > 2008) {
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA FINANCEIRA", "0"));
                txtTipo.addItem(new CampoValor("DUODÉCIMO", "1"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL (FUNDEB Magistério)", "2"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL (FUNDEB Outros)", "3"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (MDE)", "4"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Saúde Recursos Próprios)", "5"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Saúde SUS)", "6"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Outros)", "7"));
                txtTipo.addItem(new CampoValor("DEVOLUÇÃO DE RECURSOS", "8"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA INDIRETA", "9"));
            } else {
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA FINANCEIRA", "1"));
                txtTipo.addItem(new CampoValor("DUODÉCIMO", "2"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL (FUNDEB Outros)", "3"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (MDE)", "4"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Saúde Recursos Próprios)", "5"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Saúde SUS)", "6"));
                txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Outros)", "7"));
                txtTipo.addItem(new CampoValor("DEVOLUÇÃO DE RECURSOS", "8"));
            }
        } else {
            txtTipo.addItem(new CampoValor("TRANSFERÊNCIA FINANCEIRA", "1"));
            txtTipo.addItem(new CampoValor("DUODÉCIMO", "2"));
            txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL ", "3"));
            txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - RETIDO NA FOLHA", "4"));
            txtTipo.addItem(new CampoValor("REPASSE CONCEDIDO", "5"));
            txtTipo.addItem(new CampoValor("REPASSE RECEBIDO", "6"));
        }


    }

    /**
     * Proposes a default date: the latest transfer date in the competence month for the current
     * organ and exercise, or today when that month has no transfers.
     */
    public String getData() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_TRANSF_BANCARIA\n"
                + "WHERE EXTRACT(MONTH FROM DATA) = " + Global.Competencia.mes + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector qry = new Vector();

        acesso.getMatrizPura(sql, qry);

        // MAX over no rows returns one row holding NULL, which is what selects today's date.
        if (((Object[]) qry.get(0))[0] == null) {
            return Util.hoje();
        } else {
            return Util.parseSqlToBrDate((((Object[]) qry.get(0))[0]));
        }
    }

    /**
     * Available balance of an account in the given organ and exercise up to the typed date:
     * deposits (ESPECIE D) minus withdrawals (ESPECIE R). Example: 1.000,00 deposited and 250,00
     * withdrawn gives 750,00.
     */
    private double getContaDisponivel(int id_conta, String id_orgao) {

        String extra = "";

        // While editing, this transfer's own TRB movement is left out. A 300,00 transfer from an
        // account otherwise left at 0 therefore sees 300,00 available instead of failing its own
        // balance check.
        if (!isInsercao()) {
            extra = " AND NOT (TIPO = 'TRB' AND ID_LANCTO = " + chave_valor[0] + ")";
        }

        String data = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta + " AND DATA <= " + data + extra;

        double vl_deposito = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta + " AND DATA <= " + data + extra;

        double vl_retirada = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);

        // The difference goes through the Brazilian number format and back, so the returned value
        // is the same one the balance fields display.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito - vl_retirada));
    }

    /**
     * Accepts only a parsable date whose month and year equal the current competence. An
     * unparsable text shows an invalid-date warning.
     */
    private boolean isDataValida() {

        Date data;

        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Runs before an update and stores the amount still in the database, which aposAlterar passes
     * along as the previous value.
     */
    protected void antesAlterar() {
        String sql = "SELECT VALOR FROM CONTABIL_TRANSF_BANCARIA WHERE ID_TRANSFERE = " + chave_valor[0];

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            val_anterior = qry.getDouble(1);
        }
    }

    @Override
    protected void aposAlterar() {
        
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

        lancto.id_conta_origem = Integer.parseInt(((CampoValor) txtOrigem.getSelectedItem()).getId());
        lancto.id_conta_destino = Integer.parseInt(((CampoValor) txtDestino.getSelectedItem()).getId());
        lancto.data = txtData.getText();
        lancto.historico = txtHistorico.getText();
        lancto.id_lancto = Integer.parseInt(chave_valor[0].toString());
        lancto.tipo_evento = "TRB";
        lancto.evento = ((CampoValor) txtTipo.getSelectedItem()).getId();
        lancto.valor = Util.parseBrStrToDouble(txtValor.getText());
        lancto.id_origem = ((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId();
        lancto.id_destino = ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId();
        // The plan ids come from the account-to-plan table for the current organ and exercise. An
        // account with no plan row gives -1.
        lancto.id_plano_destino = getId_regplano(lancto.id_conta_destino);
        lancto.id_plano_origem = getId_regplano(lancto.id_conta_origem);
        lancto.id_orgao = Global.Orgao.id;
        lancto.id_exercicio = Global.exercicio;
        lancto.documento = txtDocumento.getText();

        // A ContabilizacaoException from the inner call is rethrown so the outer catch can show
        // the recontabilização notice. Any other exception is only printed, and the steps that
        // follow still run.
        try {
            try {
                Contabilizacao.escriturarTransferencia_alterar(acesso, lancto, val_anterior, Global.gAcesso.getSgbd());
            } catch (Contabilizacao.ContabilizacaoException ex) {
                throw ex;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Contabilizacao.ContabilizacaoException e) {
            e.printStackTrace();
            Util.mensagemInformacao("Nao foi possível contabilizar lançamento. Será necessário fazer a recontabilização (localizado no me"
                    + "+nu configurar) futuramente para a correção da contabilização.\n\nMotivo: " + e.getMessage());
        }

        // The transfer date may have changed, so the TRB movement rows of this transfer get the
        // new date.
        atualizarDataMovimento();

        // EDUCAÇÃO and ESTORNO EDUCAÇÃO transfers open the descendial dialog for the same transfer
        // id.
        if (Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("EDUCAÇÃO")
                || Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("ESTORNO EDUCAÇÃO")) {
            fazerDescendial(lancto.id_lancto);
        }

        salvarValoresAplicacoes();

    }

    /**
     * Sets the date of every TRB bank movement with this transfer's id to the typed date. A
     * failure shows the database message.
     */
    private void atualizarDataMovimento() {
        String sql = "update CONTABIL_MOVIMENTO_BANCO"
                + " set DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd())
                + " where ID_LANCTO = " + chave_valor[0]
                + " and TIPO = 'TRB'";
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao atualizar data no movimento bancário.",
                    acesso.getUltimaMensagem());
        }
    }

    /**
     * Looks up the plan record id linked to an account in the current organ and exercise. It
     * returns -1 when there is no link and wraps any query failure in a RuntimeException.
     */
    private int getId_regplano(int id_conta) {

        String sql = "SELECT C.ID_REGPLANO FROM CONTABIL_CONTA_PLANO C \n"
                + "WHERE C.ID_CONTA = " + id_conta + "\n"
                + "AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND C.ID_EXERCICIO = " + Global.exercicio;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);

            int id_regplano;

            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }

            return id_regplano;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    protected void aposInserir() {

        // Pairs with the SET IDENTITY_INSERT ON in camposExtrasInserir, switching explicit key
        // inserts off again once the row is written.
        acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_TRANSF_BANCARIA OFF", false);

        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

        // Unlike aposAlterar, the insert path also passes the occurrence id as the entry's
        // rubrica.
        lancto.id_rubrica = ((CampoValor) txtOcorrencia.getSelectedItem()).getId();
        lancto.id_conta_origem = Integer.parseInt(((CampoValor) txtOrigem.getSelectedItem()).getId());
        lancto.id_conta_destino = Integer.parseInt(((CampoValor) txtDestino.getSelectedItem()).getId());
        lancto.data = txtData.getText();
        lancto.historico = txtHistorico.getText();
        lancto.tipo_evento = "TRB";
        lancto.evento = ((CampoValor) txtTipo.getSelectedItem()).getId();
        lancto.valor = Util.parseBrStrToDouble(txtValor.getText());

        // An origin organ other than the current one is passed as an empty id.
        String id_origem = ((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId();
        if (!id_origem.equals(Global.Orgao.id)) {
            lancto.id_origem = "";
        } else {
            lancto.id_origem = id_origem;
        }
        String id_destino = ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId();
        if (!id_destino.equals(Global.Orgao.id)) {
            lancto.id_destino = "";
        } else {
            lancto.id_destino = id_destino;
        }
        lancto.id_destino = ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId();
        lancto.id_plano_destino = getId_regplano(lancto.id_conta_destino);
        lancto.id_plano_origem = getId_regplano(lancto.id_conta_origem);
        lancto.id_orgao = Global.Orgao.id;
        lancto.id_exercicio = Global.exercicio;
        // The key generated in camposExtrasInserir.
        lancto.id_lancto = id_lancto;
        lancto.documento = txtDocumento.getText();
        
        try {
            try {
                Contabilizacao.escriturarTransferencia_inserir(acesso, lancto, Global.gAcesso.getSgbd());
            } catch (Contabilizacao.ContabilizacaoException ex) {
                throw ex;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Contabilizacao.ContabilizacaoException e) {
            e.printStackTrace();
            Util.mensagemInformacao("Nao foi possível contabilizar lançamento. Será necessário fazer a recontabilização (localizado no menu configurar) futuramente para a correção da contabilização.\n\nMotivo: " + e.getMessage());
        }
        if (Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("EDUCAÇÃO")
                || Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("ESTORNO EDUCAÇÃO")) {
            fazerDescendial(id_lancto);
        }
        
        salvarValoresAplicacoes();
    }


    /**
     * Saves the twelve aplicação pairs into CONTABIL_TRANSF_BANCARIA_APLICACAO. It deletes the row
     * when every value is zero, and otherwise inserts it when none exists or updates it when one
     * does.
     */
    private void salvarValoresAplicacoes() {
        boolean existe = false;

        // A key is known either from the record being edited or from the id just generated for an
        // insert. Without one, existe stays false.
        if (chave_valor != null || id_lancto > 0) {

            String where;

            // Rows created while settling an authorization are matched by ID_TRANSF_AUTORIZA.
            // Otherwise they are matched by transfer id, preferring the newly generated one.
            if (id_autoriza > 0) {
                where = "\nwhere ID_TRANSF_AUTORIZA = " + id_autoriza;

            } else {
                where = "\nwhere ID_TRANSFERE = " + (id_lancto > 0 ? id_lancto : Integer.parseInt(chave_valor[0]));
            }

            String sql = "SELECT count(1) from CONTABIL_TRANSF_BANCARIA_APLICACAO"
                    + where
                    + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND ID_EXERCICIO = " + Global.exercicio;


            try {
                EddyDataSource.Query qry = acesso.newQuery(sql);

                int qtde;

                if (qry.next()) {
                    qtde = qry.getInt(1);

                    if (qtde > 0) {
                        existe = true;
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }

        // Twelve zero values mean no split, so any stored row for this transfer is deleted.
        if ((Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) == 0)
                && (Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) == 0)) {

            if (existe) {
                String sql = "DELETE FROM CONTABIL_TRANSF_BANCARIA_APLICACAO"
                        + "\n"
                        + "\nwhere ID_TRANSFERE = "
                        + Integer.parseInt(chave_valor[0])
                        + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nAND ID_EXERCICIO = " + Global.exercicio;

                if (!acesso.executarSQL(sql)) {
                    System.out.println(sql);

                    Util.erro("Falha ao remover vínculo de valores das aplicações.",
                            acesso.getUltimaMensagem());
                }
            }
        } else {

            String id_aplic_origem1 = null;
            String id_aplic_origem2 = null;
            String id_aplic_origem3 = null;
            String id_aplic_origem4 = null;
            String id_aplic_origem5 = null;
            String id_aplic_origem6 = null;

            CampoValor cv_origem1 = (CampoValor) cmbAplicOrigem1.getSelectedItem();

            // An id is stored only for a pair with both a selected aplicação and a positive value.
            // Otherwise the id column gets NULL.
            if (cv_origem1 != null && Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) > 0) {
                id_aplic_origem1 = cv_origem1.getId();
            }

            CampoValor cv_origem2 = (CampoValor) cmbAplicOrigem2.getSelectedItem();

            if (cv_origem2 != null && Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) > 0) {
                id_aplic_origem2 = cv_origem2.getId();
            }

            CampoValor cv_origem3 = (CampoValor) cmbAplicOrigem3.getSelectedItem();

            if (cv_origem3 != null && Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) > 0) {
                id_aplic_origem3 = cv_origem3.getId();
            }

            CampoValor cv_origem4 = (CampoValor) cmbAplicOrigem4.getSelectedItem();

            if (cv_origem4 != null && Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) > 0) {
                id_aplic_origem4 = cv_origem4.getId();
            }

            CampoValor cv_origem5 = (CampoValor) cmbAplicOrigem5.getSelectedItem();

            if (cv_origem5 != null && Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) > 0) {
                id_aplic_origem5 = cv_origem5.getId();
            }

            CampoValor cv_origem6 = (CampoValor) cmbAplicOrigem6.getSelectedItem();

            if (cv_origem6 != null && Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) > 0) {
                id_aplic_origem6 = cv_origem6.getId();
            }


            String id_aplic_destino1 = null;
            String id_aplic_destino2 = null;
            String id_aplic_destino3 = null;
            String id_aplic_destino4 = null;
            String id_aplic_destino5 = null;
            String id_aplic_destino6 = null;

            CampoValor cv_destino1 = (CampoValor) cmbAplicDestino1.getSelectedItem();

            if (cv_destino1 != null && Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) > 0) {
                id_aplic_destino1 = cv_destino1.getId();
            }

            CampoValor cv_destino2 = (CampoValor) cmbAplicDestino2.getSelectedItem();

            if (cv_destino2 != null && Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) > 0) {
                id_aplic_destino2 = cv_destino2.getId();
            }

            CampoValor cv_destino3 = (CampoValor) cmbAplicDestino3.getSelectedItem();

            if (cv_destino3 != null && Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) > 0) {
                id_aplic_destino3 = cv_destino3.getId();
            }

            CampoValor cv_destino4 = (CampoValor) cmbAplicDestino4.getSelectedItem();

            if (cv_destino4 != null && Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) > 0) {
                id_aplic_destino4 = cv_destino4.getId();
            }

            CampoValor cv_destino5 = (CampoValor) cmbAplicDestino5.getSelectedItem();

            if (cv_destino5 != null && Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) > 0) {
                id_aplic_destino5 = cv_destino5.getId();
            }

            CampoValor cv_destino6 = (CampoValor) cmbAplicDestino6.getSelectedItem();

            if (cv_destino6 != null && Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) > 0) {
                id_aplic_destino6 = cv_destino6.getId();
            }

            // Java renders a null operand as the text null in string concatenation, so every empty
            // id, empty value or missing authorization becomes an SQL NULL literal. Example:
            // id_autoriza 0 writes null into ID_TRANSF_AUTORIZA.
            if (!existe) {

                String sql = "INSERT INTO CONTABIL_TRANSF_BANCARIA_APLICACAO ("
                        + "\nID_TRANSFERE, "
                        + "\nID_TRANSF_AUTORIZA,"
                        + "\nID_EXERCICIO, ID_ORGAO, "
                        + "\nid_aplic_origem1, vl_aplic_origem1, "
                        + "\nid_aplic_origem2, vl_aplic_origem2, "
                        + "\nid_aplic_origem3, vl_aplic_origem3, "
                        + "\nid_aplic_origem4, vl_aplic_origem4, "
                        + "\nid_aplic_origem5, vl_aplic_origem5, "
                        + "\nid_aplic_origem6, vl_aplic_origem6, "
                        + "\nid_aplic_destino1, vl_aplic_destino1, "
                        + "\nid_aplic_destino2, vl_aplic_destino2, "
                        + "\nid_aplic_destino3, vl_aplic_destino3, "
                        + "\nid_aplic_destino4, vl_aplic_destino4, "
                        + "\nid_aplic_destino5, vl_aplic_destino5, "
                        + "\nid_aplic_destino6, vl_aplic_destino6) "
                        + "\nVALUES ("
                        + (id_lancto > 0 ? id_lancto : Integer.parseInt(chave_valor[0])) + ", "
                        + (id_autoriza > 0 ? id_autoriza : null) + ", "
                        + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + (id_aplic_origem1 != null ? Util.quotarStr(id_aplic_origem1) : null) + ", "
                        + (!txtVlAplicOrigem1.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) : null) + ", "
                        + (id_aplic_origem2 != null ? Util.quotarStr(id_aplic_origem2) : null) + ", "
                        + (!txtVlAplicOrigem2.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) : null) + ", "
                        + (id_aplic_origem3 != null ? Util.quotarStr(id_aplic_origem3) : null) + ", "
                        + (!txtVlAplicOrigem3.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) : null) + ", "
                        + (id_aplic_origem4 != null ? Util.quotarStr(id_aplic_origem4) : null) + ", "
                        + (!txtVlAplicOrigem4.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) : null) + ", "
                        + (id_aplic_origem5 != null ? Util.quotarStr(id_aplic_origem5) : null) + ", "
                        + (!txtVlAplicOrigem5.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) : null) + ", "
                        + (id_aplic_origem6 != null ? Util.quotarStr(id_aplic_origem6) : null) + ", "
                        + (!txtVlAplicOrigem6.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) : null) + ", "
                        + (id_aplic_destino1 != null ? Util.quotarStr(id_aplic_destino1) : null) + ", "
                        + (!txtVlAplicDestino1.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) : null) + ", "
                        + (id_aplic_destino2 != null ? Util.quotarStr(id_aplic_destino2) : null) + ", "
                        + (!txtVlAplicDestino2.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) : null) + ", "
                        + (id_aplic_destino3 != null ? Util.quotarStr(id_aplic_destino3) : null) + ", "
                        + (!txtVlAplicDestino3.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) : null) + ", "
                        + (id_aplic_destino4 != null ? Util.quotarStr(id_aplic_destino4) : null) + ", "
                        + (!txtVlAplicDestino4.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) : null) + ", "
                        + (id_aplic_destino5 != null ? Util.quotarStr(id_aplic_destino5) : null) + ", "
                        + (!txtVlAplicDestino5.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) : null) + ", "
                        + (id_aplic_destino6 != null ? Util.quotarStr(id_aplic_destino6) : null) + ", "
                        + (!txtVlAplicDestino6.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) : null) + ")"
                        + "";

                if (!acesso.executarSQL(sql)) {
                    System.out.println(sql);

                    Util.erro("Falha ao inserir valores das aplicações.",
                            acesso.getUltimaMensagem());
                }

            } else {

                // The update finds the row by authorization or transfer id and also rewrites
                // ID_TRANSFERE, so a row first found through an authorization ends up pointing at
                // this transfer.
                String where;

                if (id_autoriza > 0) {
                    where = "\nAND ID_TRANSF_AUTORIZA = " + id_autoriza;

                } else {
                    where = "\nAND ID_TRANSFERE = " + (id_lancto > 0 ? id_lancto : Integer.parseInt(chave_valor[0]));
                }

                String sql = "UPDATE CONTABIL_TRANSF_BANCARIA_APLICACAO"
                        + "\nSET ID_TRANSFERE = "
                        + (id_lancto > 0 ? id_lancto : Integer.parseInt(chave_valor[0])) + ", "
                        + "\nid_aplic_origem1 = " + (id_aplic_origem1 != null ? Util.quotarStr(id_aplic_origem1) : null) + ", "
                        + "\nvl_aplic_origem1 = " + (!txtVlAplicOrigem1.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) : null) + ", "
                        + "\nid_aplic_origem2 = " + (id_aplic_origem2 != null ? Util.quotarStr(id_aplic_origem2) : null) + ", "
                        + "\nvl_aplic_origem2 = " + (!txtVlAplicOrigem2.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) : null) + ", "
                        + "\nid_aplic_origem3 = " + (id_aplic_origem3 != null ? Util.quotarStr(id_aplic_origem3) : null) + ", "
                        + "\nvl_aplic_origem3 = " + (!txtVlAplicOrigem3.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) : null) + ", "
                        + "\nid_aplic_origem4 = " + (id_aplic_origem4 != null ? Util.quotarStr(id_aplic_origem4) : null) + ", "
                        + "\nvl_aplic_origem4 = " + (!txtVlAplicOrigem4.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) : null) + ", "
                        + "\nid_aplic_origem5 = " + (id_aplic_origem5 != null ? Util.quotarStr(id_aplic_origem5) : null) + ", "
                        + "\nvl_aplic_origem5 = " + (!txtVlAplicOrigem5.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) : null) + ", "
                        + "\nid_aplic_origem6 = " + (id_aplic_origem6 != null ? Util.quotarStr(id_aplic_origem6) : null) + ", "
                        + "\nvl_aplic_origem6 = " + (!txtVlAplicOrigem6.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) : null) + ", "
                        + "\nid_aplic_destino1 = " + (id_aplic_destino1 != null ? Util.quotarStr(id_aplic_destino1) : null) + ", "
                        + "\nvl_aplic_destino1 = " + (!txtVlAplicDestino1.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) : null) + ", "
                        + "\nid_aplic_destino2 = " + (id_aplic_destino2 != null ? Util.quotarStr(id_aplic_destino2) : null) + ", "
                        + "\nvl_aplic_destino2 = " + (!txtVlAplicDestino2.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) : null) + ", "
                        + "\nid_aplic_destino3 = " + (id_aplic_destino3 != null ? Util.quotarStr(id_aplic_destino3) : null) + ", "
                        + "\nvl_aplic_destino3 = " + (!txtVlAplicDestino3.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) : null) + ", "
                        + "\nid_aplic_destino4 = " + (id_aplic_destino4 != null ? Util.quotarStr(id_aplic_destino4) : null) + ", "
                        + "\nvl_aplic_destino4 = " + (!txtVlAplicDestino4.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) : null) + ", "
                        + "\nid_aplic_destino5 = " + (id_aplic_destino5 != null ? Util.quotarStr(id_aplic_destino5) : null) + ", "
                        + "\nvl_aplic_destino5 = " + (!txtVlAplicDestino5.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) : null) + ", "
                        + "\nid_aplic_destino6 = " + (id_aplic_destino6 != null ? Util.quotarStr(id_aplic_destino6) : null) + ", "
                        + "\nvl_aplic_destino6 = " + (!txtVlAplicDestino6.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) : null)
                        + "\nWHERE ID_EXERCICIO = " + Global.exercicio
                        + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + where;

                if (!acesso.executarSQL(sql)) {
                    System.out.println(sql);

                    Util.erro("Falha ao atualizar valores das aplicações.", acesso.getUltimaMensagem());
                }
            }
        }
    }

    /**
     * Opens the descendial dialog for the given transfer with the current value. An unparsable
     * value is printed and the dialog is not shown.
     */
    private void fazerDescendial(int id_transfere) {
        try {
            double valor = txtValor.getDoubleValue();

            // Characters 3 to 5 of dd/mm/yyyy are the month. For a date such as 15/01/yyyy the
            // month is 01, which sets the previous-year flag.
            boolean anoAnterior = "01".equals(txtData.getText().substring(3, 5));

            DlgTransfDescendio dlg = new DlgTransfDescendio(acesso, id_transfere, valor, anoAnterior);

            dlg.setVisible(true);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Supplies the key, exercise and organ columns for an insert. The key generated here is kept
     * in id_lancto for aposInserir and salvarValoresAplicacoes.
     */
    public CampoValor[] camposExtrasInserir() {
        id_lancto = acesso.gerarChave("CONTABIL_TRANSF_BANCARIA", "ID_TRANSFERE", "");

        CampoValor campos[] = new CampoValor[3];

        // With SQL Server, the table must accept an explicit value in its identity key, so
        // IDENTITY_INSERT is switched on here and off again in aposInserir.
        if (!acesso.isSqlServer()) {
            campos[0] = new CampoValor(String.valueOf(id_lancto), "ID_TRANSFERE");
        } else {
            acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_TRANSF_BANCARIA ON", false);

            campos[0] = new CampoValor(String.valueOf(id_lancto), "ID_TRANSFERE");
        }
        campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[2] = new CampoValor(Global.Orgao.id, "ID_ORGAO");

        return campos;
    }

    /**
     * Supplies the five columns not bound to a named field: three S/N flags from the checkboxes
     * and two optional ids.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[5];

        if (chkExportadoFebraban.isSelected()) {
            campos[0] = new CampoValor("S", "EXPORTADO_FEBRABAN");
        } else {
            campos[0] = new CampoValor("N", "EXPORTADO_FEBRABAN");
        }

        if (ckDescendial.isSelected()) {
            campos[1] = new CampoValor("S", "DEPOSITO_DESCENDIAL");
        } else {
            campos[1] = new CampoValor("N", "DEPOSITO_DESCENDIAL");
        }
        
        if (chkTransfere.isSelected()) {
            campos[2] = new CampoValor("S", "TRANSF_RECURSO");
        } else {
            campos[2] = new CampoValor("N", "TRANSF_RECURSO");
        }
        
        String idTransfRecurso = null;
        
        // A blank, non-numeric or non-positive number is saved as NULL. Example: " 42 " is saved
        // as 42 and "0" as NULL.
        if (!txtTransfRecurso.getText().trim().equals("")
                && Util.isNumeric(txtTransfRecurso.getText().trim())
                && Util.extrairInteiro(txtTransfRecurso.getText().trim()) > 0) {
            idTransfRecurso = txtTransfRecurso.getText().trim();
        }
        
        campos[3] = new CampoValor(idTransfRecurso, "ID_TRANSF_RECURSO");
        
        String idTransfAutoriza = null;
        
        if (!txtAutorizTransf.getText().trim().equals("")
                && Util.isNumeric(txtAutorizTransf.getText().trim())
                && Util.extrairInteiro(txtAutorizTransf.getText().trim()) > 0) {
            idTransfAutoriza = txtAutorizTransf.getText().trim();
        }
        
        campos[4] = new CampoValor(idTransfAutoriza, "ID_TRANSFAUT");

        return campos;
    }

    /**
     * Calls the callback after the base class closes the form, so the caller can refresh.
     */
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /*
     * Muda para o próximo foco somente se um "Enter" for teclado
     */
    private void proximoFoco(char tecla) {
        if (tecla == '\n') {
            // Enter arrives as the key char newline. Focus moves on from whatever component of the
            // window currently owns it.
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Builds the default history text from the two account codes and the occurrence text, cut to
     * 40 characters.
     */
    private void mudarHistorico() {

        String orig = "";
        String dest = "";

        if (txtDestino.getSelectedItem() != null) {
            if (txtDestino.getSelectedItem().toString().length() > 40) {
                dest = txtDestino.getSelectedItem().toString().substring(0, 40);
            } else {
                dest = txtDestino.getSelectedItem().toString();
            }
        }

        if (txtOrigem.getSelectedItem() != null) {
            if (txtOrigem.getSelectedItem().toString().length() > 40) {
                orig = txtOrigem.getSelectedItem().toString().substring(0, 40);
            } else {
                orig = txtOrigem.getSelectedItem().toString();
            }
        }

        String tipo = "";

        if (txtOcorrencia.getSelectedItem() != null) {
            if (txtOcorrencia.getSelectedItem().toString().length() > 40) {
                tipo = txtOcorrencia.getSelectedItem().toString().substring(0, 40);
            } else {
                tipo = txtOcorrencia.getSelectedItem().toString();
            }
        }

        // The history is overwritten only when it is empty or the record is new. Example: codes 12
        // and 34 with NORMAL give "Banco Origem: 12 Banco Destino 34 - NORMAL".
        if (txtHistorico.getText().length() == 0 || isInsercao()) {
            txtHistorico.setText("Banco Origem: " + txtCodOrigem.getText() + " Banco Destino " + txtCodDestino.getText() + " - " + tipo);
        }
    }

    /**
     * Proposes the transfer value for a ten-day period of the month: days 1-10, 11-20, or 21 up to
     * 31 of the given month.
     */
    private void calcularDescendio(int dia, int mes, String tipo) {
        String whereSql;

        // Example: day 15 of month 3 filters receipts dated days 11 to 20 of month 3.
        if (dia >= 1 && dia <= 10) {
            whereSql = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 1 AND 10 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else if (dia >= 11 && dia <= 20) {
            whereSql = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 11 AND 20 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            whereSql = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 21 AND 31 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        }

        Double total = new Double(0);

        // Only education occurrences run the receipt query. For the others, total stays 0 and the
        // value field is set to zero.
        if (!tipo.equals("EDUCAÇÃO") && !tipo.equals("ESTORNO EDUCAÇÃO")) {
            whereSql = " AND FH.SAUDE IN (15, 100)" + whereSql;
        } else {
            String sql = "SELECT FH.ENSINO, SUM(L.VALOR)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_LANCTO_RECEITA L ON L.ID_FICHA = FH.ID_FICHA and L.ID_ORGAO = FH.ID_ORGAO and L.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "WHERE FH.ENSINO IN (8.34, 18.34, 25, 6.67, 11.67, 10, 5) AND FH.ID_EXERCICIO = " + Global.exercicio
                    + "\nAND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + whereSql + "\ngroup by 1\nORDER BY FH.ENSINO";

            EddyDataSource.Query qry = acesso.newQuery(sql);

            while (qry.next()) {
                // Each ENSINO group adds its receipt sum times ENSINO divided by 100. Example:
                // 1.000,00 at 25 and 500,00 at 10 give 250,00 + 50,00 = 300,00.
                total = total + ((qry.getDouble(2) * qry.getDouble("ENSINO")) / 100);
            }
        }

        txtValor.setValue(total);
    }

    /**
     * Lets other code set the authorization number. barra's callback copies it into the
     * authorization field and fills the form from it.
     */
    public void setIdAutoriza(int id_autoriza) {
        this.id_autoriza = id_autoriza;
    }

    /**
     * Opens the barcode dialog only when chkBarra is ticked. When its callback fires, the
     * authorization number is shown, the form is filled from that authorization and the dialog is
     * closed.
     */
    private void barra() {
        if (chkBarra.isSelected()) {
            final DlgBarraTransf dlg = new DlgBarraTransf(acesso, this, callback);

            dlg.setCallback(new Callback() {
                public void acao() {
                    txtAutorizTransf.setText(Util.extrairStr(id_autoriza));
                    preencheTransferencia();
                    dlg.dispose();
                }
            });

            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
        }
    }

    /**
     * Fills the form from the authorization in id_autoriza, unless a bank transfer in this
     * exercise already refers to it. In that case the number is cleared.
     */
    private void preencheTransferencia() {
        if (id_autoriza > 0) {
            
            // An authorization already used by a transfer in this exercise is rejected and both
            // id_autoriza and its field are reset.
            String sql2 = "SELECT COUNT(*) AS QTDE FROM CONTABIL_TRANSF_BANCARIA\n"
                    + "WHERE ID_TRANSFAUT = " + id_autoriza + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio;
            
            EddyDataSource.Query qry2 = acesso.newQuery(sql2);

            if (qry2.next()) {
                if (qry2.getDouble("QTDE") > 0) {
                    Util.mensagemAlerta("Esta autorização de transferência já foi baixada!");
                    id_autoriza = 0;
                    txtAutorizTransf.setText("");
                    return;
                }
            }
            
            String sql = "SELECT *\n"
                    + "FROM CONTABIL_TRANSF_AUTORIZA T\n"
                    + "WHERE T.ID_TRANSFAUT = " + id_autoriza;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {

                // The organs are selected before the accounts, because each organ selection
                // reloads its account combo and would otherwise drop the account just chosen.
                txtDocumento.setText(qry.getString("DOCUMENTO"));
                Util.selecionarItemCombo(qry.getString("ID_DESTINO"), txtOrgaoDestino);
                Util.selecionarItemCombo(qry.getString("ID_ORIGEM"), txtOrgaoOrigem);
                txtData.setText(Util.parseSqlToBrDate(qry.getString("DATA")));
                Util.selecionarItemCombo(qry.getString("ID_TIPO"), txtTipo);
                Util.selecionarItemCombo(qry.getString("DUODECIMO"), txtOcorrencia);
                Util.selecionarItemCombo(qry.getString("ID_CONTA_DESTINO"), txtDestino);
                Util.selecionarItemCombo(qry.getString("ID_CONTA_ORIGEM"), txtOrigem);
                // The value is set after the occurrence, so the authorization's amount replaces
                // any value calculateDescendio may have proposed when the occurrence changed.
                txtValor.setValue(qry.getDouble("VALOR"));
                txtHistorico.setText(qry.getString("HISTORICO"));
                chkTransfere.setSelected(qry.getString("TRANFERENCIA_AUTO").equals("S"));
                // The aplicação pairs are loaded by authorization number, because the transfer
                // itself has no id yet.
                carregarValoresAplicacoes(0, id_autoriza);
            }
        }
    }

    /**
     * Shows the message plus a read-only notice and disables editing. A supervisor, treasurer or
     * the isEddydata login in a month not yet closed keeps the type, the occurrence and Save &
     * Close.
     */
    public void setSomenteLeitura(String msg) {
        
        Boolean podeAlterar = ((isTesoureiro || isSupervisor || isEddydata) && !mesEncerrado());
        
        Util.mensagemAlerta(msg +" Modo somente-leitura.");
        txtDocumento.setEnabled(false);
        chkExportadoFebraban.setEnabled(false);
        txtData.setEnabled(false);
        txtTipo.setEnabled(podeAlterar);
        txtOcorrencia.setEnabled(podeAlterar);
        txtValor.setEnabled(false);
        txtHistorico.setEnabled(false);
        btnIncluir.setEnabled(false);
        btnSalvarFechar.setEnabled(podeAlterar);
        txtOrgaoOrigem.setEnabled(false);
        txtCodOrigem.setEnabled(false);
        txtOrigem.setEnabled(false);
        cmbAplicOrigem1.setEnabled(false);
        txtVlAplicOrigem1.setEnabled(false);
        cmbAplicOrigem2.setEnabled(false);
        txtVlAplicOrigem2.setEnabled(false);
        cmbAplicOrigem3.setEnabled(false);
        txtVlAplicOrigem3.setEnabled(false);
        cmbAplicOrigem4.setEnabled(false);
        txtVlAplicOrigem4.setEnabled(false);
        cmbAplicOrigem5.setEnabled(false);
        txtVlAplicOrigem5.setEnabled(false);
        cmbAplicOrigem6.setEnabled(false);
        txtVlAplicOrigem6.setEnabled(false);
        txtOrgaoDestino.setEnabled(false);
        txtCodDestino.setEnabled(false);
        txtDestino.setEnabled(false);
        cmbAplicDestino1.setEnabled(false);
        txtVlAplicDestino1.setEnabled(false);
        cmbAplicDestino2.setEnabled(false);
        txtVlAplicDestino2.setEnabled(false);
        cmbAplicDestino3.setEnabled(false);
        txtVlAplicDestino3.setEnabled(false);
        cmbAplicDestino4.setEnabled(false);
        txtVlAplicDestino4.setEnabled(false);
        cmbAplicDestino5.setEnabled(false);
        txtVlAplicDestino5.setEnabled(false);
        cmbAplicDestino6.setEnabled(false);
        txtVlAplicDestino6.setEnabled(false);
        chkBarra.setEnabled(false);
        txtTransfRecurso.setEnabled(false);
        chkTransfere.setEnabled(false);
        ckDescendial.setEnabled(false);
        somenteLeitura = true;
    }

    /**
     * True when the current organ's competence month of this exercise is closed in accounting.
     */
    private boolean mesEncerrado () {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            return true;
        }
        return false;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the panel tree: jPanel1 holds pnlTopo (barcode checkbox) at the top, pnlCentro
        // with the data panel pnlCorpo in the centre and pnlBaixo (buttons) at the bottom.
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        chkBarra = new JCheckBox();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel25 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel29 = new JLabel();
        txtDocumento = new EddyFormattedTextField();
        jPanel2 = new JPanel();
        txtCodOrigem = new EddyFormattedTextField();
        txtOrigem = new JComboBox();
        txtSaldoOrigem = new EddyNumericField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtOrgaoOrigem = new JComboBox();
        cmbAplicOrigem1 = new JComboBox();
        txtVlAplicOrigem1 = new EddyNumericField();
        cmbAplicOrigem2 = new JComboBox();
        txtVlAplicOrigem2 = new EddyNumericField();
        cmbAplicOrigem3 = new JComboBox();
        txtVlAplicOrigem3 = new EddyNumericField();
        cmbAplicOrigem4 = new JComboBox();
        txtVlAplicOrigem4 = new EddyNumericField();
        cmbAplicOrigem5 = new JComboBox();
        txtVlAplicOrigem5 = new EddyNumericField();
        cmbAplicOrigem6 = new JComboBox();
        txtVlAplicOrigem6 = new EddyNumericField();
        jLabel5 = new JLabel();
        jPanel3 = new JPanel();
        txtCodDestino = new EddyFormattedTextField();
        txtDestino = new JComboBox();
        txtSaldoDestino = new EddyNumericField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtOrgaoDestino = new JComboBox();
        jLabel6 = new JLabel();
        cmbAplicDestino1 = new JComboBox();
        txtVlAplicDestino1 = new EddyNumericField();
        cmbAplicDestino2 = new JComboBox();
        txtVlAplicDestino2 = new EddyNumericField();
        cmbAplicDestino3 = new JComboBox();
        txtVlAplicDestino3 = new EddyNumericField();
        cmbAplicDestino4 = new JComboBox();
        txtVlAplicDestino4 = new EddyNumericField();
        cmbAplicDestino5 = new JComboBox();
        txtVlAplicDestino5 = new EddyNumericField();
        cmbAplicDestino6 = new JComboBox();
        txtVlAplicDestino6 = new EddyNumericField();
        txtValor = new EddyNumericField();
        jLabel19 = new JLabel();
        txtTipo = new JComboBox();
        scrlHistorico = new JScrollPane();
        txtHistorico = new JTextArea();
        jLabel22 = new JLabel();
        jLabel7 = new JLabel();
        txtOcorrencia = new JComboBox();
        jPanel4 = new JPanel();
        ckDescendial = new JCheckBox();
        chkTransfere = new JCheckBox();
        txtDataCompetencia = new EddyFormattedTextField();
        lblCompetencia = new JLabel();
        jLabel16 = new JLabel();
        txtTransfRecurso = new EddyFormattedTextField();
        jLabel17 = new JLabel();
        txtAutorizTransf = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        chkExportadoFebraban = new JCheckBox();

        // When the form gets focus, it passes it on to the document field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 28));

        chkBarra.setBackground(new Color(255, 255, 255));
        chkBarra.setFont(new Font("Dialog", 0, 11));
        chkBarra.setText("Usar código de barras");
        chkBarra.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Only a mouse click opens the barcode dialog. Toggling the box with the keyboard does not
        // call barra.
        chkBarra.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                chkBarraMouseClicked(evt);
            }
        });

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkBarra, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkBarra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Documento N°:");

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Data Transfer.:");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 11));
        // The date mask forces dd/mm/yyyy, the layout that fazerDescendial's substring and the SQL
        // date conversion expect.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        // Leaving the date recalculates both account balances, because getContaDisponivel counts
        // movements up to the typed date.
        txtData.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        jLabel29.setFont(new Font("Dialog", 0, 11));
        jLabel29.setText("Transfêrencia:");

        txtDocumento.setFont(new Font("Dialog", 0, 11));
        txtDocumento.setName("DOCUMENTO");
        txtDocumento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDocumentoFocusGained(evt);
            }
        });
        txtDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoKeyPressed(evt);
            }
        });

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Conta de Origem", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 11), new Color(0, 0, 153)));

        txtCodOrigem.setForeground(new Color(0, 70, 213));
        txtCodOrigem.setFont(new Font("Dialog", 0, 11));
        txtCodOrigem.setName("");
        txtCodOrigem.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodOrigemFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtCodOrigemFocusLost(evt);
            }
        });
        txtCodOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodOrigemKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodOrigemKeyReleased(evt);
            }
        });

        txtOrigem.setBackground(new Color(254, 254, 254));
        txtOrigem.setFont(new Font("Dialog", 0, 11));
        txtOrigem.setForeground(new Color(0, 70, 213));
        // The component name matches a column of the table given to the base class. Fields left
        // with an empty name are handled by camposExtrasSalvar or are display only.
        txtOrigem.setName("ID_CONTA_ORIGEM");
        // Choosing an origin account copies its id to the code field and shows its balance.
        txtOrigem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOrigemActionPerformed(evt);
            }
        });
        txtOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtOrigemKeyPressed(evt);
            }
        });

        // The balance fields are display only and cannot take focus, so Enter navigation skips
        // them.
        txtSaldoOrigem.setEditable(false);
        txtSaldoOrigem.setForeground(new Color(0, 70, 213));
        txtSaldoOrigem.setFocusable(false);
        txtSaldoOrigem.setName("");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Orgão:");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Conta:");

        txtOrgaoOrigem.setBackground(new Color(254, 254, 254));
        txtOrgaoOrigem.setFont(new Font("Dialog", 0, 11));
        txtOrgaoOrigem.setForeground(new Color(0, 70, 213));
        // The selected origin organ is stored in ID_ORIGEM. Changing it reloads the origin
        // accounts.
        txtOrgaoOrigem.setName("ID_ORIGEM");
        txtOrgaoOrigem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOrgaoOrigemActionPerformed(evt);
            }
        });
        txtOrgaoOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtOrgaoOrigemKeyPressed(evt);
            }
        });

        cmbAplicOrigem1.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem1.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem1.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem1.setName("");

        txtVlAplicOrigem1.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem1.setName("");

        cmbAplicOrigem2.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem2.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem2.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem2.setName("");

        txtVlAplicOrigem2.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem2.setName("");

        cmbAplicOrigem3.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem3.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem3.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem3.setName("");

        txtVlAplicOrigem3.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem3.setName("");

        cmbAplicOrigem4.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem4.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem4.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem4.setName("");

        txtVlAplicOrigem4.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem4.setName("");

        cmbAplicOrigem5.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem5.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem5.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem5.setName("");

        txtVlAplicOrigem5.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem5.setName("");

        cmbAplicOrigem6.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem6.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem6.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem6.setName("");

        txtVlAplicOrigem6.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem6.setName("");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Aplicação:");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel2)
                    .add(jLabel5)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtOrgaoOrigem, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(cmbAplicOrigem1, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicOrigem1, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicOrigem2, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicOrigem2, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicOrigem3, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicOrigem3, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(14, 14, 14)
                        .add(cmbAplicOrigem4, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicOrigem4, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(14, 14, 14)
                        .add(cmbAplicOrigem5, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicOrigem5, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(cmbAplicOrigem6, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicOrigem6, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(20, 20, 20))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(txtCodOrigem, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtOrigem, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSaldoOrigem, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel2Layout.linkSize(new Component[] {jLabel1, jLabel2, jLabel5}, GroupLayout.HORIZONTAL);

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtOrgaoOrigem, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtCodOrigem, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtSaldoOrigem, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtOrigem, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(cmbAplicOrigem1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel5))                            
                            .add(GroupLayout.TRAILING, txtVlAplicOrigem1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, txtVlAplicOrigem2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, cmbAplicOrigem2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cmbAplicOrigem3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cmbAplicOrigem4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cmbAplicOrigem5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, txtVlAplicOrigem3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, txtVlAplicOrigem4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, txtVlAplicOrigem5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cmbAplicOrigem6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, txtVlAplicOrigem6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
        );
        jPanel2Layout.linkSize(new Component[] {cmbAplicOrigem1, txtVlAplicOrigem1}, GroupLayout.VERTICAL);

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Conta de Destino", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 11), new Color(0, 153, 0)));

        txtCodDestino.setForeground(new Color(0, 153, 0));
        txtCodDestino.setFont(new Font("Dialog", 0, 11));
        txtCodDestino.setName("");
        txtCodDestino.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodDestinoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtCodDestinoFocusLost(evt);
            }
        });
        txtCodDestino.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodDestinoKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodDestinoKeyReleased(evt);
            }
        });

        txtDestino.setBackground(new Color(254, 254, 254));
        txtDestino.setFont(new Font("Dialog", 0, 11));
        txtDestino.setForeground(new Color(0, 153, 0));
        // Stored in ID_CONTA_DESTINO. Choosing an account copies its id to the code field and
        // shows its balance.
        txtDestino.setName("ID_CONTA_DESTINO");
        txtDestino.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtDestinoActionPerformed(evt);
            }
        });
        txtDestino.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDestinoKeyPressed(evt);
            }
        });

        txtSaldoDestino.setEditable(false);
        txtSaldoDestino.setForeground(new Color(0, 153, 0));
        txtSaldoDestino.setFocusable(false);
        txtSaldoDestino.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Conta:");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Orgão:");

        txtOrgaoDestino.setBackground(new Color(254, 254, 254));
        txtOrgaoDestino.setFont(new Font("Dialog", 0, 11));
        txtOrgaoDestino.setForeground(new Color(0, 153, 0));
        // Stored in ID_DESTINO. Changing it reloads the destination accounts and reruns
        // autoSelecionarTipo.
        txtOrgaoDestino.setName("ID_DESTINO");
        txtOrgaoDestino.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOrgaoDestinoActionPerformed(evt);
            }
        });
        txtOrgaoDestino.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtOrgaoDestinoKeyPressed(evt);
            }
        });

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Aplicação:");

        cmbAplicDestino1.setBackground(new Color(254, 254, 254));
        cmbAplicDestino1.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino1.setForeground(new Color(0, 153, 0));
        cmbAplicDestino1.setName("");

        txtVlAplicDestino1.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino1.setName("");

        cmbAplicDestino2.setBackground(new Color(254, 254, 254));
        cmbAplicDestino2.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino2.setForeground(new Color(0, 153, 0));
        cmbAplicDestino2.setName("");

        txtVlAplicDestino2.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino2.setName("");

        cmbAplicDestino3.setBackground(new Color(254, 254, 254));
        cmbAplicDestino3.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino3.setForeground(new Color(0, 153, 0));
        cmbAplicDestino3.setName("");

        txtVlAplicDestino3.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino3.setName("");

        cmbAplicDestino4.setBackground(new Color(254, 254, 254));
        cmbAplicDestino4.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino4.setForeground(new Color(0, 153, 0));
        cmbAplicDestino4.setName("");

        txtVlAplicDestino4.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino4.setName("");

        cmbAplicDestino5.setBackground(new Color(254, 254, 254));
        cmbAplicDestino5.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino5.setForeground(new Color(0, 153, 0));
        cmbAplicDestino5.setName("");

        txtVlAplicDestino5.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino5.setName("");

        cmbAplicDestino6.setBackground(new Color(254, 254, 254));
        cmbAplicDestino6.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino6.setForeground(new Color(0, 153, 0));
        cmbAplicDestino6.setName("");

        txtVlAplicDestino6.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino6.setName("");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtOrgaoDestino, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel3, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCodDestino, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDestino, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSaldoDestino, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbAplicDestino1, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicDestino1, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicDestino2, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicDestino2, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicDestino3, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicDestino3, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(14, 14, 14)
                        .add(cmbAplicDestino4, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicDestino4, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(14, 14, 14)
                        .add(cmbAplicDestino5, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicDestino5, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(cmbAplicDestino6, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicDestino6, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(20, 20, 20)))
                .addContainerGap())
        );
        jPanel3Layout.linkSize(new Component[] {jLabel3, jLabel4, jLabel6}, GroupLayout.HORIZONTAL);

        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtOrgaoDestino, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodDestino, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtSaldoDestino, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtDestino, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)                    
                    .add(GroupLayout.TRAILING, jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(cmbAplicDestino1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel6))
                            .add(GroupLayout.TRAILING, txtVlAplicDestino1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, txtVlAplicDestino2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, cmbAplicDestino2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cmbAplicDestino3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cmbAplicDestino4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cmbAplicDestino5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, txtVlAplicDestino3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, txtVlAplicDestino4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, txtVlAplicDestino5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cmbAplicDestino6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, txtVlAplicDestino6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
        );

        txtValor.setFont(new Font("Dialog", 1, 11));
        // The transfer amount, stored in VALOR. salvar requires it to be above zero and equal to
        // each filled aplicação side.
        txtValor.setName("VALOR");
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel19.setFont(new Font("Dialog", 1, 11));
        jLabel19.setText("Valor Transferência:");

        txtTipo.setBackground(new Color(254, 254, 254));
        txtTipo.setFont(new Font("Dialog", 1, 11));
        // Stored in ID_TIPO. Its meaning depends on which list preencherTipo built.
        txtTipo.setName("ID_TIPO");
        txtTipo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoKeyPressed(evt);
            }
        });

        scrlHistorico.setName("");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier New", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setName("HISTORICO");
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        scrlHistorico.setViewportView(txtHistorico);

        jLabel22.setFont(new Font("Dialog", 0, 11));
        jLabel22.setText("Histórico:");

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Tipo Transf.:");

        txtOcorrencia.setBackground(new Color(255, 255, 251));
        txtOcorrencia.setFont(new Font("Dialog", 1, 11));
        // The occurrence is stored in the DUODECIMO column. Changing it may propose a value and
        // toggles the two checkboxes.
        txtOcorrencia.setName("DUODECIMO");
        txtOcorrencia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOcorrenciaActionPerformed(evt);
            }
        });
        txtOcorrencia.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtOcorrenciaKeyPressed(evt);
            }
        });

        jPanel4.setBackground(new Color(254, 254, 254));

        ckDescendial.setBackground(new Color(255, 255, 255));
        ckDescendial.setFont(new Font("Dialog", 0, 11));
        ckDescendial.setText("O valor dessa transferência é uma reposição ao depósito descendial?");
        ckDescendial.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        ckDescendial.setMaximumSize(new Dimension(390, 20));
        ckDescendial.setMinimumSize(new Dimension(390, 20));
        ckDescendial.setPreferredSize(new Dimension(390, 20));

        chkTransfere.setBackground(new Color(255, 255, 255));
        chkTransfere.setFont(new Font("Dialog", 0, 11));
        chkTransfere.setText("Clique aqui para identificar transferência automática de recurso");
        chkTransfere.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkTransfere.setName("");        

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)                    
                    .add(ckDescendial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(chkTransfere, GroupLayout.PREFERRED_SIZE, 323, GroupLayout.PREFERRED_SIZE))
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(chkTransfere, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(ckDescendial, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
        );

        txtDataCompetencia.setForeground(new Color(0, 51, 255));
        txtDataCompetencia.setFont(new Font("Dialog", 1, 11));
        txtDataCompetencia.setMask("##/##/####");
        // Stored in DATA_COMPETENCIA. Visible only when the organs differ.
        txtDataCompetencia.setName("DATA_COMPETENCIA");

        lblCompetencia.setFont(new Font("Dialog", 0, 11));
        lblCompetencia.setText("Data de Competência:");

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setText("Transferência de recursos N°:");

        txtTransfRecurso.setFont(new Font("Dialog", 0, 11));
        // Unnamed so the base class does not bind it. camposExtrasSalvar writes it as
        // ID_TRANSF_RECURSO.
        txtTransfRecurso.setName("");

        jLabel17.setFont(new Font("Dialog", 1, 11));
        jLabel17.setText("Autorização de transferência N°:");

        txtAutorizTransf.setFont(new Font("Dialog", 0, 11));
        txtAutorizTransf.setName("");
        // Leaving the field with a number validates it and fills the form from that authorization.
        txtAutorizTransf.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtAutorizTransfFocusLost(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(scrlHistorico)
                    .add(GroupLayout.TRAILING, jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel25)
                            .add(jLabel7))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtData, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                                .add(74, 74, 74)
                                .add(jLabel15))
                            .add(txtOcorrencia, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel16)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtTransfRecurso, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel17)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtAutorizTransf, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                .add(0, 78, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel29)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .add(jLabel22)
                    .add(txtDataCompetencia, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
                    .add(lblCompetencia)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel19))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel17)
                        .add(txtAutorizTransf, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel16)
                        .add(txtTransfRecurso, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))                    
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel15)
                        .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel25)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
          .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                  .add(jLabel7)
                  .add(txtOcorrencia, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                  .add(txtTipo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                  .add(jLabel29, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel19)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblCompetencia)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataCompetencia, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel22)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlHistorico, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                .add(15, 15, 15))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setForeground(new Color(0, 51, 204));

        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Save & Close, Save & New and Cancel all end in the base class's aplicar or fechar.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(250, 250, 250));
        btnIncluir.setFont(new Font("Dialog", 0, 12));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });
        btnIncluir.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnIncluirKeyPressed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        // Opens the help page through Util.abrirURL.
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        chkExportadoFebraban.setBackground(new Color(255, 255, 255));
        chkExportadoFebraban.setFont(new Font("Dialog", 0, 11));
        chkExportadoFebraban.setText("Exportado FEBRABAN");

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(chkExportadoFebraban)
                .addPreferredGap(LayoutStyle.RELATED, 710, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(chkExportadoFebraban)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Leaving either code field rebuilds the default history with the typed code.
     */
    private void txtCodDestinoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodDestinoFocusLost
        mudarHistorico();
    }//GEN-LAST:event_txtCodDestinoFocusLost

    private void txtCodOrigemFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodOrigemFocusLost
        mudarHistorico();
    }//GEN-LAST:event_txtCodOrigemFocusLost

    /**
     * Selecting the whole code on focus lets a new code replace the old one by typing.
     */
    private void txtCodDestinoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodDestinoFocusGained
        txtCodDestino.selectAll();
    }//GEN-LAST:event_txtCodDestinoFocusGained

    private void txtCodOrigemFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodOrigemFocusGained
        txtCodOrigem.selectAll();
    }//GEN-LAST:event_txtCodOrigemFocusGained

    /**
     * Calling the account handlers with a null event refreshes both balances for the new date. The
     * handlers do not use the event.
     */
    private void txtDataFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusLost
        txtOrigemActionPerformed(null);
        txtDestinoActionPerformed(null);
    }//GEN-LAST:event_txtDataFocusLost

    /**
     * Every field's keyPressed handler goes through proximoFoco, so Enter moves focus forward.
     */
    private void txtHistoricoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void txtValorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    private void txtDestinoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDestinoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDestinoKeyPressed

    private void txtCodDestinoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodDestinoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodDestinoKeyPressed

    private void txtOrgaoDestinoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtOrgaoDestinoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtOrgaoDestinoKeyPressed

    private void txtOrigemKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtOrigemKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtOrigemKeyPressed

    private void txtCodOrigemKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodOrigemKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodOrigemKeyPressed

    private void txtOrgaoOrigemKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtOrgaoOrigemKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtOrgaoOrigemKeyPressed

    private void txtTipoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTipoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtTipoKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtDocumentoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDocumentoKeyPressed

    /**
     * Reloads the destination accounts for the chosen organ, then picks a default type once both
     * organs are set. The mudando_valor guard skips it while a code field is moving selections.
     */
    private void txtOrgaoDestinoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOrgaoDestinoActionPerformed
        if (!mudando_valor && txtOrgaoDestino.getSelectedItem() != null) {
            preencherContaDestino(((CampoValor) txtOrgaoDestino.getSelectedItem()).getId());
            if (txtOrgaoOrigem.getSelectedItem() != null) {
                autoSelecionarTipo(((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId(),
                        ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId());
            }
        }
    }//GEN-LAST:event_txtOrgaoDestinoActionPerformed

    /**
     * Same as the destination handler, for the origin side.
     */
    private void txtOrgaoOrigemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOrgaoOrigemActionPerformed
        if (!mudando_valor && txtOrgaoOrigem.getSelectedItem() != null) {
            preencherContaOrigem(((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId());
            if (txtOrgaoDestino.getSelectedItem() != null) {
                autoSelecionarTipo(((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId(),
                        ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId());
            }
        }
    }//GEN-LAST:event_txtOrgaoOrigemActionPerformed

    /**
     * Shows the chosen destination account's code and balance and rebuilds the history. A cleared
     * selection or a guarded change empties the balance instead.
     */
    private void txtDestinoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtDestinoActionPerformed
        if (!mudando_valor && txtDestino.getSelectedItem() != null) {
            String val = ((CampoValor) txtDestino.getSelectedItem()).getId();
            txtCodDestino.setText(val);
            txtSaldoDestino.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(val), ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId())));
            mudarHistorico();
        } else {
            txtSaldoDestino.setText("");
        }
    }//GEN-LAST:event_txtDestinoActionPerformed

    /**
     * Typing a code selects the matching destination account. The guard stops the combo's action
     * listener from rewriting the code field while the user is typing.
     */
    private void txtCodDestinoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodDestinoKeyReleased
        mudando_valor = true;
        String val = txtCodDestino.getText();
        // An empty code clears the account selection and its balance.
        if (val.length() == 0) {
            txtDestino.setSelectedIndex(-1);
            txtSaldoDestino.setText("");
        } else {
            Util.buscarItemCombo(val, txtDestino);
            txtSaldoDestino.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(val), ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId())));
        }
        mudando_valor = false;
    }//GEN-LAST:event_txtCodDestinoKeyReleased

    /**
     * Shows the chosen origin account's code and balance and rebuilds the history. A cleared
     * selection or a guarded change empties the balance.
     */
    private void txtOrigemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOrigemActionPerformed
        if (!mudando_valor && txtOrigem.getSelectedItem() != null) {
            String val = ((CampoValor) txtOrigem.getSelectedItem()).getId();
            txtCodOrigem.setText(val);
            txtSaldoOrigem.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(val), ((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId())));
            mudarHistorico();
        } else {
            txtSaldoOrigem.setText("");
        }
    }//GEN-LAST:event_txtOrigemActionPerformed

    /**
     * Typing a code selects the matching origin account and shows its balance. The guard stops the
     * combo listener from overwriting the code being typed.
     */
    private void txtCodOrigemKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodOrigemKeyReleased
        mudando_valor = true;
        String val = txtCodOrigem.getText();
        if (val.length() == 0) {
            txtOrigem.setSelectedIndex(-1);
            txtSaldoOrigem.setText("");
        } else {
            Util.buscarItemCombo(val, txtOrigem);
            txtSaldoOrigem.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(val), ((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId())));
        }
        mudando_valor = false;
    }//GEN-LAST:event_txtCodOrigemKeyReleased

    private void txtDocumentoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDocumentoFocusGained
    }//GEN-LAST:event_txtDocumentoFocusGained

    /**
     * Gaining focus on the form moves it to the document field.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
  txtDocumento.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Save & New: aplicar runs salvar and the write. Validation failures have already shown their
     * own dialog, so the error dialog appears only when the base class recorded a message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
}//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Save & Close: after a successful save, the form is reset without reopening the barcode
     * dialog and then closed, which also runs the callback.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (aplicar()) {
            incluirBarras = false;
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Reacts to an occurrence change by possibly proposing a value, then setting which extra
     * checkboxes are visible.
     */
    private void txtOcorrenciaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOcorrenciaActionPerformed
        // A value is proposed only for a new record with an empty value field, an occurrence other
        // than NORMAL and a valid date. It is computed from that date's day and month.
        if (!mudando_valor && this.isInsercao() && txtValor.getText().length() == 0 && !Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("NORMAL")
                && Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())) {
            int dia = Util.getDia(Util.extrairDate(txtData.getText(), acesso.getSgbd()));
            int mes = Util.getMes(Util.extrairDate(txtData.getText(), acesso.getSgbd()));
            calcularDescendio(dia, mes, Util.extrairStr(txtOcorrencia.getSelectedItem()));
        }

        // chkTransfere is shown only for these five occurrences, the same list
        // inserirValoresCampos uses when loading.
        if (Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("OUTRAS")
                || Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("NORMAL")
                || Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("SAÚDE")
                || Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("EDUCAÇÃO")
                || Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("ESTORNO EDUCAÇÃO")) {
                chkTransfere.setVisible(true);
        } else {
            chkTransfere.setVisible(false);
        }

        // The descendial checkbox belongs only to the education occurrences, the same two that
        // make the save hooks open the descendial dialog.
        if (Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("EDUCAÇÃO")
                || Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("ESTORNO EDUCAÇÃO")) {
            ckDescendial.setVisible(true);
        } else {
            ckDescendial.setVisible(false);
        }
    }//GEN-LAST:event_txtOcorrenciaActionPerformed

    private void txtOcorrenciaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtOcorrenciaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtOcorrenciaKeyPressed

    /**
     * Enter or any key on Save & New saves and starts a new record, like a click.
     */
    private void btnIncluirKeyPressed(KeyEvent evt) {//GEN-FIRST:event_btnIncluirKeyPressed
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
}//GEN-LAST:event_btnIncluirKeyPressed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Transferências Bancárias");
}//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Clicking the checkbox opens the barcode dialog right away if it is now ticked.
     */
    private void chkBarraMouseClicked(MouseEvent evt) {//GEN-FIRST:event_chkBarraMouseClicked
        barra();
}//GEN-LAST:event_chkBarraMouseClicked

    /**
     * A non-blank authorization number is checked against CONTABIL_TRANSF_AUTORIZA for this
     * exercise. An unknown number is cleared with a warning, and a known one fills the form.
     */
    private void txtAutorizTransfFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtAutorizTransfFocusLost
        if (!txtAutorizTransf.getText().trim().equals("")) {
            // The number is stored in id_autoriza before the check, so a later save uses it unless
            // the check resets it to 0.
            id_autoriza = Util.extrairInteiro(txtAutorizTransf.getText().trim());
            
            String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_TRANSF_AUTORIZA\n"
                    + "WHERE ID_TRANSFAUT = " + id_autoriza + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio;
            
            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                if (qry.getDouble("QTDE") == 0) {
                    Util.mensagemAlerta("Número de autorização de transferência inexistente!");
                    id_autoriza = 0;
                    txtAutorizTransf.setText("");
                    return;
                }
            }
            
            // preencheTransferencia repeats the already-used check before copying the
            // authorization's data.
            preencheTransferencia();
        }

    }//GEN-LAST:event_txtAutorizTransfFocusLost

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    /**
     * When ticked, barra opens the barcode dialog on click and again after each Save & New.
     */
    private JCheckBox chkBarra;
    private JCheckBox chkExportadoFebraban;
    /**
     * Saved as TRANSF_RECURSO S/N. Usable only by privileged users and visible only for the
     * occurrences listed in the occurrence handler.
     */
    private JCheckBox chkTransfere;
    /**
     * Saved as DEPOSITO_DESCENDIAL S/N. Shown for education occurrences or when a loaded record
     * already has it set.
     */
    private JCheckBox ckDescendial;
    /**
     * Destination aplicação combos. Index 0 always holds the null placeholder added by
     * preencherAplicacao.
     */
    private JComboBox cmbAplicDestino1;
    private JComboBox cmbAplicDestino2;
    private JComboBox cmbAplicDestino3;
    private JComboBox cmbAplicDestino4;
    private JComboBox cmbAplicDestino5;
    private JComboBox cmbAplicDestino6;
    /**
     * Origin aplicação combos, each paired with the value field of the same number.
     */
    private JComboBox cmbAplicOrigem1;
    private JComboBox cmbAplicOrigem2;
    private JComboBox cmbAplicOrigem3;
    private JComboBox cmbAplicOrigem4;
    private JComboBox cmbAplicOrigem5;
    private JComboBox cmbAplicOrigem6;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel22;
    private JLabel jLabel25;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private JLabel lblCompetencia;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private JScrollPane scrlHistorico;
    /**
     * Authorization number. Editable only while inserting and saved as ID_TRANSFAUT.
     */
    private EddyFormattedTextField txtAutorizTransf;
    private EddyFormattedTextField txtCodDestino;
    private EddyFormattedTextField txtCodOrigem;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDataCompetencia;
    private JComboBox txtDestino;
    private EddyFormattedTextField txtDocumento;
    private JTextArea txtHistorico;
    /**
     * Occurrence combo, despite its name, filled by preencherTipoTransfere.
     */
    private JComboBox txtOcorrencia;
    private JComboBox txtOrgaoDestino;
    private JComboBox txtOrgaoOrigem;
    private JComboBox txtOrigem;
    /**
     * Public display of the destination account's balance up to the typed date, filled by the
     * destination account handlers.
     */
    public EddyNumericField txtSaldoDestino;
    public EddyNumericField txtSaldoOrigem;
    /**
     * Transfer type combo filled by preencherTipo, whose index is set by autoSelecionarTipo.
     */
    private JComboBox txtTipo;
    private EddyFormattedTextField txtTransfRecurso;
    private EddyNumericField txtValor;
    /**
     * Destination aplicação values. A positive value needs an aplicação chosen in the combo of the
     * same number.
     */
    private EddyNumericField txtVlAplicDestino1;
    private EddyNumericField txtVlAplicDestino2;
    private EddyNumericField txtVlAplicDestino3;
    private EddyNumericField txtVlAplicDestino4;
    private EddyNumericField txtVlAplicDestino5;
    private EddyNumericField txtVlAplicDestino6;
    private EddyNumericField txtVlAplicOrigem1;
    private EddyNumericField txtVlAplicOrigem2;
    private EddyNumericField txtVlAplicOrigem3;
    private EddyNumericField txtVlAplicOrigem4;
    private EddyNumericField txtVlAplicOrigem5;
    private EddyNumericField txtVlAplicOrigem6;
    // End of variables declaration//GEN-END:variables
}
