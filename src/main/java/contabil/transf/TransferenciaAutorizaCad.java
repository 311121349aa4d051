/*
 * Swing form that creates and edits bank-transfer authorization records in
 * CONTABIL_TRANSF_AUTORIZA, using the record cycle inherited from ModeloCadastro. The constructor
 * fills the lookup combos, then either sets defaults for a new record or loads the saved record
 * and its linked application row. Choosing an organ refills that side's account list, and choosing
 * an account shows its balance and rewrites the history text. salvar runs a chain of checks and
 * stops at the first failure. After the inherited insert or update, the six origin and six
 * destination application/value pairs are written to CONTABIL_TRANSF_BANCARIA_APLICACAO, keyed by
 * id_lancto or chave_valor[0], while the mudando_valor flag keeps typed account codes and account
 * combos from re-triggering each other.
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

import comum.Funcao;

import contabil.Global;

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
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class TransferenciaAutorizaCad extends ModeloCadastro {

    /**
     * Database access shared with the superclass; every query and statement in this class goes
     * through it.
     */
    private Acesso acesso;
    /**
     * Key of the record being edited, with the ID_TRANSFAUT value at index 0. The code reads index
     * 0 in edit-mode queries, and salvarValoresAplicacoes treats a null array as having no saved
     * key.
     */
    private String[] chave_valor;
    private Callback callback;
    /**
     * Raised while a typed account code is being applied to its combo, so that the combo's action
     * handler skips its own update and does not copy the id back into the field being typed; the
     * key handler lowers it again at its end.
     */
    private boolean mudando_valor = false;
    /**
     * Key generated by camposExtrasInserir for a new record; it stays -1 until then. When
     * positive, it takes precedence over chave_valor[0] as the id_transf_autoriza of the
     * application row.
     */
    private int id_lancto = -1;
    /**
     * VALOR of the record as it stood before the edit, read by antesAlterar.
     */
    private double val_anterior;
    /**
     * COD_FINALIDADE of the loaded record, set by preencherDataAlteracao and used by
     * preencherCampoFinalidade to preselect the purpose. It stays null on insertion, which leaves
     * the blank first entry selected.
     */
    private String cod_finalidade;
    /**
     * Set by setSomenteLeitura(String) once the form has been locked.
     */
    private boolean somenteLeitura = false;
    /**
     * Profile flags computed once in the constructor from Global.Usuario. In edit mode they decide
     * who sees the export checkboxes and the purpose combo, and in read-only mode who may still
     * save.
     */
    boolean isTesoureiro = false;
    boolean isSupervisor = false;
    boolean isEddydata = false;

    /**
     * Opens the form either for a new record or for the record keyed by chave_valor[0]. The
     * inherited isInsercao decides which branch runs.
     */
    public TransferenciaAutorizaCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_TRANSF_AUTORIZA", new String[]{"ID_TRANSFAUT"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;

        // The components must exist before setRoot receives pnlCorpo and before any combo is
        // filled below.
        initComponents();
        setRoot(pnlCorpo);

        // The flags are computed before the branch because the edit branch uses them to decide
        // visibility and enabling.
        isTesoureiro = getPerfil(Global.Usuario.perfil);
        isSupervisor = Global.Usuario.login.equalsIgnoreCase("supervisor");
        isEddydata = Global.Usuario.login.equalsIgnoreCase("EDDYDATA");

        // Insertion defaults: fields are cleared first so that the defaults set after them
        // survive. The date comes from getData, and the document text is preset and selected so
        // that typing replaces it. The export checkboxes are hidden for new records.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            Util.selecionarItemCombo("1", txtTipo);
            txtData.setText(getData());
            preencherCombos();
            txtDocumento.setText("TRANSFERENCIA");
            txtDocumento.selectAll();
            // The organ id is masked with ##.##.##, the same mask preencherOrgao uses for the
            // organ combo labels, before it is looked up in both organ combos.
            Util.buscarItemCombo(Util.mascarar("##.##.##", Global.Orgao.id), txtOrgaoOrigem);
            Util.buscarItemCombo(Util.mascarar("##.##.##", Global.Orgao.id), txtOrgaoDestino);
            txtCodDestino.setText("");
            txtCodOrigem.setText("");
            chkExportadoFebraban.setVisible(false);
            chkExportadoObn.setVisible(false);
        } else {
            // Edit order matters. preencherDataAlteracao loads cod_finalidade before
            // preencherCombos uses it, and the combos must hold their items before
            // inserirValoresCampos selects values. selecionarCamposAdicionais picks the accounts
            // after the organ combos have been set, because the organ handlers refill the account
            // lists.
            preencherDataAlteracao();
            preencherCombos();
            inserirValoresCampos();
            selecionarCamposAdicionais(chave_valor[0]);
            // In edit mode, the export checkboxes and the purpose combo are open only to the
            // supervisor login, the login flagged by isEddydata, or a user whose profile is
            // TESOUREIRO.
            chkExportadoFebraban.setVisible(isSupervisor ||isEddydata || isTesoureiro);
            chkExportadoObn.setVisible(isSupervisor || isEddydata || isTesoureiro);
            txtFinalidade.setEnabled(isSupervisor || isEddydata || isTesoureiro);
            // Runs last, so the application combos filled by preencherCombos already hold the
            // resources to select.
            carregarValoresAplicacoes(chave_valor[0]);
        }
    }

    /**
     * Loads the application row linked to transfer id for the current exercise and organ, and
     * shows its six origin and six destination pairs. Columns alternate id and value: even indexes
     * 0 to 10 and 12 to 22 feed the combos, and the odd index after each feeds its value field.
     * When no row exists, the fields are left as they were.
     */
    private void carregarValoresAplicacoes(String id) {
        String sql = "SELECT id_aplic_origem1, vl_aplic_origem1, id_aplic_origem2, vl_aplic_origem2, \n"
                + "id_aplic_origem3, vl_aplic_origem3, id_aplic_origem4, vl_aplic_origem4, \n"
                + "id_aplic_origem5, vl_aplic_origem5, id_aplic_origem6, vl_aplic_origem6,\n"
                + "id_aplic_destino1, vl_aplic_destino1, id_aplic_destino2, vl_aplic_destino2, \n"
                + "id_aplic_destino3, vl_aplic_destino3, id_aplic_destino4, vl_aplic_destino4, \n"
                + "id_aplic_destino5, vl_aplic_destino5, id_aplic_destino6, vl_aplic_destino6\n"
                + "FROM CONTABIL_TRANSF_BANCARIA_APLICACAO\n"
                + "WHERE id_transf_autoriza = " + id + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Only the first row is read; the application data of a transfer is kept in one row.
        Vector qry = acesso.getMatrizPura(sql);
        if (qry.size() > 0) {
            Object[] lin = (Object[]) qry.get(0);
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
            
            // Only positive values are written, so a zero or null column leaves its field blank.
            // Each value is rounded half-up to two places before formatting, so 150.5 becomes
            // 150.50.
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
            
            //DESTINO
            if (Util.extrairDouble(lin[13]) > 0) {
                // The destination values at odd indexes 13 to 23 follow the same positive-only,
                // two-place rule.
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
     * Chooses txtTipo by list position from the origin and destination organ ids. Origin 020000 to
     * destination 010000 selects the duodécimo index; origin 020000 to any third organ selects the
     * repasse index; equal organs select index 0. Any other pair leaves the type unchanged.
     */
    private void autoSelecionarTipo(String id_origem, String id_destino) {
        int idx_duodecimo;
        int idx_repasse;
        // The positions depend on which type list preencherTipo built for the partnership. In the
        // non-inSystem list, index 1 is DUODÉCIMO and index 4 is REPASSE CONCEDIDO.
        if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            idx_duodecimo = 1;
            idx_repasse = 6;
        } else {
            idx_duodecimo = 1;
            idx_repasse = 4;
        }
        // setSelectedIndex throws IllegalArgumentException for a position outside the list. The
        // catch prints it instead of letting it reach the organ combo's action handler that called
        // this method.
        try {
            if (id_origem.equals("020000") && id_destino.equals("010000")) {
                txtTipo.setSelectedIndex(idx_duodecimo);
            } else if (id_origem.equals("020000") && !id_destino.equals("020000") && !id_destino.equals("010000")) {
                txtTipo.setSelectedIndex(idx_repasse);
            } else if (id_origem.equals(id_destino)) {
                txtTipo.setSelectedIndex(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the saved date and purpose code of the record in chave_valor[0]. It expects that row
     * to exist and reads the first one. The DATA value is converted to the form's text format
     * before it goes into txtData.
     */
    private void preencherDataAlteracao() {
        String sql = "SELECT DATA, COD_FINALIDADE FROM CONTABIL_TRANSF_AUTORIZA WHERE ID_TRANSFAUT = " + chave_valor[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        txtData.setText(Util.parseSqlToBrDate(qry.getObject("DATA")));
        cod_finalidade = qry.getString("COD_FINALIDADE");
    }

    /**
     * Callback run by fechar after the form closes; when it is null, nothing is notified.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form for another entry after a successful Salvar & Novo. It clears the inherited
     * key, empties pnlCorpo and restores the insertion defaults, with the first occurrence
     * selected. Unlike the constructor, it does not refill the combos, so their items from the
     * first load are reused.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtDocumento.setEditable(true);
        txtDocumento.setFocusable(true);
        // Focus goes to the document first, so the preset text selected further down can be typed
        // over at once.
        txtDocumento.requestFocus();
        txtData.setText(getData());
        txtOcorrencia.setSelectedIndex(0);
        Util.buscarItemCombo(Util.mascarar("##.##.##", Global.Orgao.id), txtOrgaoOrigem);
        Util.buscarItemCombo(Util.mascarar("##.##.##", Global.Orgao.id), txtOrgaoDestino);
        txtCodDestino.setText("");
        txtCodOrigem.setText("");
        txtDocumento.setText("TRANSFERENCIA");
        txtDocumento.selectAll();
        Util.selecionarItemCombo("1", txtTipo);
    }

    /**
     * Validation for the inherited save. Each failed rule shows its own warning and the chain
     * stops at the first one, returning false. Rules in order: date in the competence month and
     * year, numeric documents for inSystem, available balance, origin and destination accounts,
     * history, the organ rule for other partners, positive value, application pairs, then
     * application sums.
     */
    @Override
    public boolean salvar() {
        boolean out = true;
        boolean isNumero = false;
        // A document whose first character is a digit counts as a cheque number. For the inSystem
        // partnership the whole trimmed text must then be an integer: 12345 passes and 123A is
        // refused. TRANSFERENCIA is not checked, since it starts with a letter.
        if (txtDocumento.getText().length() > 0 && Util.isInteger(txtDocumento.getText().substring(0, 1))) {
            isNumero = true;
        }
        if (!isDataValida()) {
            out = false;
        } else if (isNumero && Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem
                && !Util.isInteger(txtDocumento.getText().trim())) {
            JOptionPane.showMessageDialog(this,
                    "Todo documento começado com números é considerado um número de cheque \n"
                    + "e não pode conter lebras ou simbolos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!Global.pagarSemSaldo && txtOrigem.getSelectedIndex() != -1 && getContaDisponivel(Integer.parseInt(((CampoValor) txtOrigem.getSelectedItem()).getId()), ((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId()) < Util.parseBrStrToDouble(txtValor.getText())) {
            // The balance check applies unless Global.pagarSemSaldo is set, and only when an
            // origin account is selected, so the selected items exist for the casts. For example,
            // an available balance of 500.00 against a value of 600,00 refuses the save. With no
            // account selected, control falls through to the next check.
            JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar transferência!", "Atenção", JOptionPane.WARNING_MESSAGE);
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
        } else if (((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId().equals(((CampoValor) txtOrgaoDestino.getSelectedItem()).getId()) && txtTipo.getSelectedIndex() > 0 && Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            // For partners other than inSystem, any type past index 0 requires different origin
            // and destination organs. With inSystem, the same organ is accepted for every type.
            JOptionPane.showMessageDialog(this, "Para fazer transferências patronais ou de duodécimo é necessário ser transferência entre órgãos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.parseBrStrToDouble(txtValor.getText()) <= 0) {
            // A zero or negative value is refused here even when the balance rule above passed,
            // because 0 never exceeds any non-negative balance.
            Util.mensagemAlerta("O valor da transferência deve ser maior que zero!");
            out = false;
        } else if (!verificarCamposAplicacao()) {
            // Each application slot must be either empty or complete; see
            // verificarCamposAplicacao.
            Util.mensagemAlerta("Preencher a dupla aplicação/valor corretamente!");
            out = false;
        } else if (!verificarValoresAplicacao()) {
            // The origin and destination application sums must each match the value; see
            // verificarValoresAplicacao.
            Util.mensagemAlerta("Soma dos valores informados nas aplicações origem e destino devem ser iguais ao valor da transferência!");
            out = false;
        }
        return out;
    }

    /**
     * Checks the application values against the transfer value, at two decimals. If any origin
     * value is positive, the six origin values must add up to txtValor, and the same applies to
     * the destination side. Finally both sums must match, so either both sides are empty or both
     * add up to the value. For example, 1000,00 split as 600,00 + 400,00 with no destinations
     * gives 1000.00 against 0 and fails.
     */
    private boolean verificarValoresAplicacao() {

        BigDecimal soma = new BigDecimal(0);

        // Each amount is rounded half-up to two places before it is added. Doubles such as 0.1 and
        // 0.2 therefore add up to exactly 0.30 instead of their binary sum.
        BigDecimal valorTransf = new BigDecimal(Util.parseBrStrToDouble(txtValor.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);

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

            // compareTo is used because equals would also compare scale.
            if (soma.compareTo(valorTransf) != 0) {
                return false;
            }
        }

        // The destination side repeats the same rule, with its own copy of the transfer value.
        BigDecimal soma2 = new BigDecimal(0);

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

        // When neither side was filled, both sums are still the initial zero and the check passes.
        // compareTo ignores scale, so 0 and 0.00 count as equal.
        if (soma.compareTo(soma2) != 0) {
            return false;
        }

        return true;
    }

    /**
     * Checks that each of the twelve application slots is either empty or complete. It fails on a
     * positive value with no resource chosen, or on a resource chosen with a value that parses to
     * zero. Index 0 holds the null placeholder from preencherAplicacao, so only indexes above 0
     * count as a real choice. For example, a resource in the second origin slot with a value of 0
     * returns false.
     */
    private boolean verificarCamposAplicacao() {

        if ((Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) > 0 && cmbAplicOrigem1.getSelectedItem() == null)
                || (cmbAplicOrigem1.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) > 0 && cmbAplicOrigem2.getSelectedItem() == null)
                || (cmbAplicOrigem2.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) > 0 && cmbAplicOrigem3.getSelectedItem() == null)
                || (cmbAplicOrigem3.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) > 0 && cmbAplicOrigem4.getSelectedItem() == null)
                || (cmbAplicOrigem4.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) > 0 && cmbAplicOrigem5.getSelectedItem() == null)
                || (cmbAplicOrigem5.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) > 0 && cmbAplicOrigem6.getSelectedItem() == null)
                || (cmbAplicOrigem6.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) > 0 && cmbAplicDestino1.getSelectedItem() == null)
                || (cmbAplicDestino1.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) > 0 && cmbAplicDestino2.getSelectedItem() == null)
                || (cmbAplicDestino2.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) > 0 && cmbAplicDestino3.getSelectedItem() == null)
                || (cmbAplicDestino3.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) > 0 && cmbAplicDestino4.getSelectedItem() == null)
                || (cmbAplicDestino4.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) > 0 && cmbAplicDestino5.getSelectedItem() == null)
                || (cmbAplicDestino5.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) == 0)) {
            return false;
        } else if ((Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) > 0 && cmbAplicDestino6.getSelectedItem() == null)
                || (cmbAplicDestino6.getSelectedIndex() > 0 && Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) == 0)) {
            return false;
        }

        return true;
    }

    /**
     * Fills every lookup combo. It is called only from the constructor, so the type, organ and
     * occurrence combos, which are not cleared before filling, get their items once.
     */
    private void preencherCombos() {
        preencherTipo();
        preencherOrgao();
        preencherTipoTransfere();
        preencherCampoFinalidade();
        preencherAplicacao();
    }

    /**
     * Fills the twelve application combos with the same resource list.
     */
    private void preencherAplicacao() {
        cmbAplicOrigem1.removeAllItems();
        // A null first entry stands for "no resource". The combo model selects its first element
        // automatically only when that element is non-null, so each combo starts with no
        // selection.
        cmbAplicOrigem1.addItem(null);
        cmbAplicOrigem2.removeAllItems();
        cmbAplicOrigem2.addItem(null);
        cmbAplicOrigem3.removeAllItems();
        cmbAplicOrigem3.addItem(null);
        cmbAplicOrigem4.removeAllItems();
        cmbAplicOrigem4.addItem(null);
        cmbAplicOrigem5.removeAllItems();
        cmbAplicOrigem5.addItem(null);
        cmbAplicOrigem6.removeAllItems();
        cmbAplicOrigem6.addItem(null);
        
        cmbAplicDestino1.removeAllItems();
        cmbAplicDestino1.addItem(null);
        cmbAplicDestino2.removeAllItems();
        cmbAplicDestino2.addItem(null);
        cmbAplicDestino3.removeAllItems();
        cmbAplicDestino3.addItem(null);
        cmbAplicDestino4.removeAllItems();
        cmbAplicDestino4.addItem(null);
        cmbAplicDestino5.removeAllItems();
        cmbAplicDestino5.addItem(null);
        cmbAplicDestino6.removeAllItems();
        cmbAplicDestino6.addItem(null);
        

        // Resources with NIVEL of at least 1, ordered by id. Each item shows the id masked as
        // ##.###.##### plus the name, and keeps the raw id as its value.
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO where NIVEL >= 1 ORDER BY ID_RECURSO";
        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] tb = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.mascarar("##.###.#####", tb[0].toString()) + " - " + tb[1], tb[0].toString());
            // One CampoValor instance is added to all twelve combos, so the same item object
            // appears in every list.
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
     * Purpose codes 50 to 57, with a blank first entry meaning none. The combo is cleared first,
     * so refilling it does not duplicate entries.
     */
    private void preencherCampoFinalidade() {
        txtFinalidade.removeAllItems();
        txtFinalidade.addItem(new CampoValor("", ""));
        txtFinalidade.addItem(new CampoValor("50 - Transferência Tributos Retidos", "50"));
        txtFinalidade.addItem(new CampoValor("51 - Transferências municípios sem Gestão Plena Saúde", "51"));
        txtFinalidade.addItem(new CampoValor("52 - FOPAG (Fundeb e FNS)", "52"));
        txtFinalidade.addItem(new CampoValor("53 - Pagamento a prestadores públicos de saúde", "53"));
        txtFinalidade.addItem(new CampoValor("54 - Pagamento a pesquisas de saúde", "54"));
        txtFinalidade.addItem(new CampoValor("55 - Ressarcimento por escola municipalizada", "55"));
        txtFinalidade.addItem(new CampoValor("56 - Retificação de arrecadação", "56"));
        txtFinalidade.addItem(new CampoValor("57 - Transferência para transporte escolar municipal", "57"));
        // The saved code is selected only when it is non-empty; on insertion cod_finalidade is
        // null and the blank entry stays.
        if (cod_finalidade != null && !cod_finalidade.equals("")) {
            Util.buscarItemCombo(cod_finalidade, txtFinalidade);
        }
    }

    /**
     * Occurrence list for txtOcorrencia. Label and value match except for CONTRA-PARTIDA, whose
     * value is CONTRA. NORMAL, the first entry, is what novoRegistro restores and what
     * txtOcorrenciaActionPerformed treats as needing no proposed value.
     */
    private void preencherTipoTransfere() {
        txtOcorrencia.addItem(new CampoValor("NORMAL", "NORMAL"));
        txtOcorrencia.addItem(new CampoValor("EDUCAÇÃO", "EDUCAÇÃO"));
        txtOcorrencia.addItem(new CampoValor("ASSISTÊNCIA", "ASSISTÊNCIA"));
        txtOcorrencia.addItem(new CampoValor("SAÚDE", "SAÚDE"));
        txtOcorrencia.addItem(new CampoValor("CONTRA-PARTIDA", "CONTRA"));
        txtOcorrencia.addItem(new CampoValor("OUTRAS", "OUTRAS"));
        txtOcorrencia.addItem(new CampoValor("INCORPORAÇÃO", "INCORPORAÇÃO"));
        txtOcorrencia.addItem(new CampoValor("ESTORNO EDUCAÇÃO", "ESTORNO EDUCAÇÃO"));
    }

    /**
     * Selects the saved origin and destination accounts and sets the three S/N checkboxes from the
     * record.
     */
    private void selecionarCamposAdicionais(String id) {

        String sql = "SELECT C.ID_CONTA_DESTINO, C.ID_CONTA_ORIGEM, C.EXPORTADO_FEBRABAN, C.TRANFERENCIA_AUTO, C.EXPORTADO_OBN601\n"
                + "FROM CONTABIL_TRANSF_AUTORIZA C\n"
                + "WHERE C.ID_TRANSFAUT = " + id;

        Vector qry = acesso.getMatrizPura(sql);

        // Reads the first row, so a row for the id is expected. Columns are read by position:
        // index 1 is the origin account and index 0 the destination.
        Object[] lin = (Object[]) qry.get(0);

        Util.selecionarItemCombo(Util.extrairStr(lin[1]), txtOrigem);
        Util.selecionarItemCombo(Util.extrairStr(lin[0]), txtDestino);

        // Any stored value other than S leaves the checkbox unchecked; camposExtrasSalvar writes
        // back S or N.
        chkExportadoFebraban.setSelected(Util.extrairStr(lin[2]).equals("S"));

        chkTranfAuto.setSelected(Util.extrairStr(lin[3]).equals("S"));

        chkExportadoObn.setSelected(Util.extrairStr(lin[4]).equals("S"));

    }

    /**
     * Lists the active accounts of the given organ, joined with bank and resource names. Each item
     * is shown as "id - bank account resource" and keeps the account id as its value.
     */
    private void preencherContaOrigem(String id) {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME, C.ID_ORGAO FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(id) + " AND ATIVO = 'S' ORDER BY C.ID_CONTA";
        Vector qry = acesso.getMatrizPura(sql);
        // Clearing and refilling changes the selection. The first account added to the emptied
        // list becomes selected, which makes txtOrigemActionPerformed refresh the code and balance
        // fields.
        txtOrigem.removeAllItems();
        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            txtOrigem.addItem(new CampoValor(Util.formatar("0", lin[0]) + " - " + lin[3] + " " + lin[1] + " " + lin[2], lin[0].toString()));
        }
    }

    /**
     * Same listing for the destination side, refilling txtDestino with the active accounts of the
     * given organ.
     */
    private void preencherContaDestino(String id) {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(id) + " AND ATIVO = 'S' ORDER BY C.ID_CONTA";
        Vector qry = acesso.getMatrizPura(sql);
        txtDestino.removeAllItems();
        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            txtDestino.addItem(new CampoValor(Util.formatar("0", lin[0]) + " - " + lin[3] + " " + lin[1] + " " + lin[2], lin[0].toString()));
        }
    }

    /**
     * Lists every organ into both organ combos, with shared item objects, each label masked
     * ##.##.## plus the name. Adding the first organ selects it in each combo, and its action
     * handler fills that side's accounts before the constructor moves the selection to the current
     * organ.
     */
    private void preencherOrgao() {
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO\n"
                + "ORDER BY ID_ORGAO";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            CampoValor cv = new CampoValor(Util.mascarar("##.##.##", lin[0].toString()) + " - " + lin[1], lin[0].toString());
            txtOrgaoDestino.addItem(cv);
            txtOrgaoOrigem.addItem(cv);
        }
    }

    /**
     * Builds the type list according to the partnership and, for inSystem, the exercise year. The
     * position of each entry matters to autoSelecionarTipo and to the organ rule in salvar, while
     * the value is what gets stored. The same label can carry different values: TRANSFERÊNCIA
     * FINANCEIRA is 0 in the first list and 1 in the other two.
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
            // Partners other than inSystem get six types, valued 1 to 6.
            txtTipo.addItem(new CampoValor("TRANSFERÊNCIA FINANCEIRA", "1"));
            txtTipo.addItem(new CampoValor("DUODÉCIMO", "2"));
            txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL ", "3"));
            txtTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - RETIDO NA FOLHA", "4"));
            txtTipo.addItem(new CampoValor("REPASSE CONCEDIDO", "5"));
            txtTipo.addItem(new CampoValor("REPASSE RECEBIDO", "6"));
        }
    }

    /**
     * Default date for new records: the latest transfer date already recorded in the competence
     * month for the current organ and exercise, or today when the month has none. For example,
     * with transfers on the 3rd and the 15th, the form opens with the 15th.
     */
    public String getData() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_TRANSF_AUTORIZA\n"
                + "WHERE EXTRACT(MONTH FROM DATA) = " + Global.Competencia.mes + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector qry = new Vector();
        acesso.getMatrizPura(sql, qry);
        // MAX without GROUP BY returns one row even when nothing matches, so the first row exists
        // and holds null in that case.
        if (((Object[]) qry.get(0))[0] == null) {
            return Util.hoje();
        } else {
            return Util.parseSqlToBrDate(((Object[]) qry.get(0))[0]);
        }
    }

    /**
     * Balance of an account up to the date typed in txtData: the sum of ESPECIE D movements minus
     * the ESPECIE R movements, for the organ and exercise. For example, deposits of 1000.00 and
     * withdrawals of 300.00 give 700.00.
     */
    private double getContaDisponivel(int id_conta, String id_orgao) {
        String extra = "";
        // When editing, the movement with TIPO TRB whose ID_LANCTO is this record is excluded, so
        // the transfer being changed is not counted in its own balance.
        if (!isInsercao()) {
            extra = " AND NOT (TIPO = 'TRB' AND ID_LANCTO = " + chave_valor[0] + ")";
        }
        // The typed date is converted into a literal for the current database dialect and used as
        // the upper bound of both queries.
        String data = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta + " AND DATA <= " + data + extra;
        double vl_deposito = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta + " AND DATA <= " + data + extra;
        double vl_retirada = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        // The difference is formatted and parsed back, which rounds it to the precision of that
        // format before it is compared or shown.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_deposito - vl_retirada));
    }

    /**
     * Requires txtData to parse as a date in the month and year of the current competence, showing
     * a separate warning for each failure. For example, with competence month 3, 02/04 fails on
     * the month, and 15/03 of another year fails on the year.
     */
    private boolean isDataValida() {
        Date data = null;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The month is checked before the year, so a date wrong in both reports only the month.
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
     * Before an update, hides the SIOPS label and combo and stores the record's current VALOR in
     * val_anterior.
     */
    protected void antesAlterar() {
        lblSiops.setVisible(false);
        comboSiops.setVisible(false);

        String sql = "SELECT VALOR FROM CONTABIL_TRANSF_AUTORIZA WHERE ID_TRANSFAUT = " + chave_valor[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // If the row is not found, val_anterior keeps its previous value.
        if (qry.next()) {
            val_anterior = qry.getDouble(1);
        }

    }

    /**
     * After the inherited insert, writes the application row; on insertion the key comes from
     * id_lancto.
     */
    @Override
    protected void aposInserir() {
        salvarValoresAplicacoes();
    }

    /**
     * After the inherited update, writes, replaces or deletes the application row of the edited
     * record.
     */
    @Override
    protected void aposAlterar() {
        salvarValoresAplicacoes();
    }

    /**
     * Keeps the single application row of this transfer in step with the form. The row is deleted
     * when all twelve values are zero; otherwise it is inserted when absent or updated when
     * present. It is keyed by id_transf_autoriza plus the current exercise and organ, using
     * id_lancto when positive and chave_valor[0] otherwise.
     */
    private void salvarValoresAplicacoes() {
        boolean existe = false;

        // Existence is checked only when some key is known. A failing query is rethrown unchecked
        // instead of being read as a missing row.
        if ((chave_valor != null) || (id_lancto > 0)) {
            String sql = "SELECT count(1) from CONTABIL_TRANSF_BANCARIA_APLICACAO\n"
                    + "where id_transf_autoriza = " + (id_lancto > 0 ? id_lancto : Integer.parseInt(chave_valor[0])) + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio;
            try {
                EddyDataSource.Query qry = acesso.newQuery(sql);
                // A count above zero means a row already exists, so the update path is taken
                // instead of an insert.
                if (qry.next() && qry.getInt(1) > 0) {
                    existe = true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // All twelve values at zero means no split at all: an existing row is removed and nothing
        // is inserted.
        if (Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) == 0
                && Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) == 0) {

            // The delete runs only when a row was found, so an empty split on a new record issues
            // no statement.
            if (existe) {
                String sql = "DELETE FROM CONTABIL_TRANSF_BANCARIA_APLICACAO\n"
                        + "\n"
                        + "where id_transf_autoriza = " + Integer.parseInt(chave_valor[0]) + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio;

                if (!acesso.executarSQL(sql)) {
                    System.out.println(sql);
                    Util.erro("Falha ao remover vínculo de valores das aplicações.", acesso.getUltimaMensagem());
                }
            }
            return;
        }

        // An id is written only for a slot whose combo holds an item and whose value is positive;
        // otherwise the id column gets SQL NULL.
        String id_aplic_origem1 = null;
        String id_aplic_origem2 = null;
        String id_aplic_origem3 = null;
        String id_aplic_origem4 = null;
        String id_aplic_origem5 = null;
        String id_aplic_origem6 = null;

        // A null selected item is the placeholder or no selection, and it leaves the id null.
        CampoValor cv_origem1 = (CampoValor) cmbAplicOrigem1.getSelectedItem();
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

        // Concatenating a null Java value produces the text null, which the database reads as
        // NULL. A non-empty value field is written as the parsed number, so a field holding 0
        // writes 0 while an empty one writes NULL.
        if (!existe) {
            String sql = "INSERT INTO CONTABIL_TRANSF_BANCARIA_APLICACAO (\n"
                    + "id_transf_autoriza, \n"
                    + "ID_EXERCICIO, ID_ORGAO, \n"
                    + "id_aplic_origem1, vl_aplic_origem1, \n"
                    + "id_aplic_origem2, vl_aplic_origem2, \n"
                    + "id_aplic_origem3, vl_aplic_origem3, \n"
                    + "id_aplic_origem4, vl_aplic_origem4, \n"
                    + "id_aplic_origem5, vl_aplic_origem5, \n"
                    + "id_aplic_origem6, vl_aplic_origem6, \n"
                    + "id_aplic_destino1, vl_aplic_destino1, \n"
                    + "id_aplic_destino2, vl_aplic_destino2, \n"
                    + "id_aplic_destino3, vl_aplic_destino3, \n"
                    + "id_aplic_destino4, vl_aplic_destino4, \n"
                    + "id_aplic_destino5, vl_aplic_destino5, \n"
                    + "id_aplic_destino6, vl_aplic_destino6) \n"
                    + "VALUES (" + (id_lancto > 0 ? id_lancto : Integer.parseInt(chave_valor[0].toString())) + ", "
                    + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", "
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
                    + (!txtVlAplicDestino6.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) : null) + ")";

            // A failure prints the statement and shows the database message, and the method then
            // returns normally.
            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                Util.erro("Falha ao inserir valores das aplicações.", acesso.getUltimaMensagem());
            }

        } else {

            // The update rewrites all 24 columns from the form, so slots cleared since the last
            // save become NULL.
            String sql = "UPDATE CONTABIL_TRANSF_BANCARIA_APLICACAO\n"
                    + "SET id_aplic_origem1 = " + (id_aplic_origem1 != null ? Util.quotarStr(id_aplic_origem1) : null) + ", \n"
                    + "vl_aplic_origem1 = " + (!txtVlAplicOrigem1.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem1.getText()) : null) + ", \n"
                    + "id_aplic_origem2 = " + (id_aplic_origem2 != null ? Util.quotarStr(id_aplic_origem2) : null) + ", \n"
                    + "vl_aplic_origem2 = " + (!txtVlAplicOrigem2.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem2.getText()) : null) + ", \n"
                    + "id_aplic_origem3 = " + (id_aplic_origem3 != null ? Util.quotarStr(id_aplic_origem3) : null) + ", \n"
                    + "vl_aplic_origem3 = " + (!txtVlAplicOrigem3.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem3.getText()) : null) + ", \n"
                    + "id_aplic_origem4 = " + (id_aplic_origem4 != null ? Util.quotarStr(id_aplic_origem4) : null) + ", \n"
                    + "vl_aplic_origem4 = " + (!txtVlAplicOrigem4.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem4.getText()) : null) + ", \n"
                    + "id_aplic_origem5 = " + (id_aplic_origem5 != null ? Util.quotarStr(id_aplic_origem5) : null) + ", \n"
                    + "vl_aplic_origem5 = " + (!txtVlAplicOrigem5.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem5.getText()) : null) + ", \n"
                    + "id_aplic_origem6 = " + (id_aplic_origem6 != null ? Util.quotarStr(id_aplic_origem6) : null) + ", \n"
                    + "vl_aplic_origem6 = " + (!txtVlAplicOrigem6.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicOrigem6.getText()) : null) + ", \n"
                    + "id_aplic_destino1 = " + (id_aplic_destino1 != null ? Util.quotarStr(id_aplic_destino1) : null) + ", \n"
                    + "vl_aplic_destino1 = " + (!txtVlAplicDestino1.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino1.getText()) : null) + ", \n"
                    + "id_aplic_destino2 = " + (id_aplic_destino2 != null ? Util.quotarStr(id_aplic_destino2) : null) + ", \n"
                    + "vl_aplic_destino2 = " + (!txtVlAplicDestino2.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino2.getText()) : null) + ", \n"
                    + "id_aplic_destino3 = " + (id_aplic_destino3 != null ? Util.quotarStr(id_aplic_destino3) : null) + ", \n"
                    + "vl_aplic_destino3 = " + (!txtVlAplicDestino3.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino3.getText()) : null) + ", \n"
                    + "id_aplic_destino4 = " + (id_aplic_destino4 != null ? Util.quotarStr(id_aplic_destino4) : null) + ", \n"
                    + "vl_aplic_destino4 = " + (!txtVlAplicDestino4.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino4.getText()) : null) + ", \n"
                    + "id_aplic_destino5 = " + (id_aplic_destino5 != null ? Util.quotarStr(id_aplic_destino5) : null) + ", \n"
                    + "vl_aplic_destino5 = " + (!txtVlAplicDestino5.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino5.getText()) : null) + ", \n"
                    + "id_aplic_destino6 = " + (id_aplic_destino6 != null ? Util.quotarStr(id_aplic_destino6) : null) + ", \n"
                    + "vl_aplic_destino6 = " + (!txtVlAplicDestino6.getText().equals("") ? Util.parseBrStrToDouble(txtVlAplicDestino6.getText()) : null) + "\n"
                    + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND id_transf_autoriza = " + (id_lancto > 0 ? id_lancto : Integer.parseInt(chave_valor[0]));

            // A failure is reported the same way as an insert failure.
            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                Util.erro("Falha ao atualizar valores das aplicações.", acesso.getUltimaMensagem());
            }
        }

    }

    /**
     * Extra column values for an insert: a new ID_TRANSFAUT from gerarChave, plus the current
     * exercise and organ. The key is kept in id_lancto so salvarValoresAplicacoes can link the
     * application row to it.
     */
    public CampoValor[] camposExtrasInserir() {
        
        id_lancto = acesso.gerarChave("CONTABIL_TRANSF_AUTORIZA", "ID_TRANSFAUT", "");

        CampoValor[] campos = new CampoValor[3];
        // On SQL Server, slot 0 stays null, so no key column is supplied there.
        if (!acesso.isSqlServer()) {
            campos[0] = new CampoValor(String.valueOf(id_lancto), "ID_TRANSFAUT");
        }
        campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[2] = new CampoValor(Global.Orgao.id, "ID_ORGAO");

        return campos;
    }

    /**
     * Extra column values sent on save: the three checkboxes as S or N, the same values
     * selecionarCamposAdicionais reads back.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[3];
        campos[0] = new CampoValor((chkExportadoFebraban.isSelected() ? "S" : "N"), "EXPORTADO_FEBRABAN");
        campos[1] = new CampoValor((chkTranfAuto.isSelected() ? "S" : "N"), "TRANFERENCIA_AUTO");
        campos[2] = new CampoValor((chkExportadoObn.isSelected() ? "S" : "N"), "EXPORTADO_OBN601");
        return campos;
    }

    /**
     * Closes through the superclass first, then runs the callback if one was set.
     */
    @Override
    public void fechar() {
        super.fechar();
        // The callback runs after every close path, including Cancelar and Salvar & Fechar.
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Moves focus to the next component when Enter is pressed and ignores other keys. It expects
     * the form's top-level ancestor to be a Window.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Rewrites the history from the two typed account codes and the selected occurrence. For
     * example, codes 12 and 34 with NORMAL give "Banco Origem 12 Banco Destino 34 - NORMAL". Any
     * text typed by hand into txtHistorico is replaced.
     */
    private void mudarHistorico() {
        String orig = "";
        String dest = "";
        dest = txtCodDestino.getText();
        orig = txtCodOrigem.getText();
        String tipo = "";
        if (txtOcorrencia.getSelectedItem() != null) {
            // The occurrence text is cut to 40 characters before it is added to the history.
            if (txtOcorrencia.getSelectedItem().toString().length() > 40) {
                tipo = txtOcorrencia.getSelectedItem().toString().substring(0, 40);
            } else {
                tipo = txtOcorrencia.getSelectedItem().toString();
            }
        }
        txtHistorico.setText("Banco Origem " + orig + " Banco Destino " + dest + " - " + tipo);
    }

    /**
     * Proposes a transfer value from the receipts of the ten-day period containing dia. For
     * EDUCAÇÃO and ESTORNO EDUCAÇÃO, the period's receipts are grouped by the ficha's ENSINO
     * percentage and each group adds sum × ENSINO / 100. For any other occurrence the total stays
     * 0.
     */
    private void calcularDescendio(int dia, int mes, String tipo) {
        String whereSql = "";
        // Days 1 to 10, 11 to 20, and 21 onward map to the three periods. Day 14, for example,
        // filters days 11 to 20 of the given month.
        if (dia >= 1 && dia <= 10) {
            whereSql = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 1 AND 10 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else if (dia >= 11 && dia <= 20) {
            whereSql = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 11 AND 20 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            whereSql = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 21 AND 31 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        }
        Double total = new Double(0);
        // Only the two education occurrences query receipts; the other branch only alters the
        // local filter text.
        if (tipo.equals("EDUCAÇÃO") || tipo.equals("ESTORNO EDUCAÇÃO")) {
            String sql = "SELECT FH.ENSINO, SUM(L.VALOR)\n"
                    + "FROM CONTABIL_FICHA_RECEITA FH\n"
                    + "INNER JOIN CONTABIL_LANCTO_RECEITA L ON L.ID_FICHA = FH.ID_FICHA"
                    + "           and L.ID_ORGAO = FH.ID_ORGAO "
                    + "and L.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + whereSql + "\n"
                    + "AND FH.ENSINO IN (8.34, 18.34, 25, 6.67, 11.67, 10, 5) \n"
                    + "GROUP BY FH.ENSINO\n"
                    + "ORDER BY FH.ENSINO";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                // Each group adds its share. For example, 2000.00 under ENSINO 25 adds 500.00, and
                // 1000.00 under ENSINO 10 adds 100.00, for 600.00.
                total = total + (qry.getDouble(2) * qry.getDouble("ENSINO")) / 100;
            }
        } else {
            whereSql = " AND FH.SAUDE IN (15, 100)" + whereSql;
        }
        // The total is written even when it is 0, so a non-education occurrence puts 0 in
        // txtValor.
        txtValor.setValue(total);
    }

    /**
     * Shows the SIOPS controls only when the origin account's resource id starts with 011, the
     * destination's starts with 013, and the occurrence is SAÚDE.
     */
    private void mostrarSiops(String contaOrigem, String contaDestino) {
        String sql = "select * from contabil_conta cco\n"
                + "inner join contabil_conta ccd on ccd.id_conta = " + contaDestino + " and ccd.id_recurso like '013%'\n"
                + "where cco.id_conta = " + contaOrigem + " and cco.id_recurso like '011%'";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // In every other case, including no matching pair of accounts, both controls are hidden.
        if (qry.next()) {
            if (Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("SAÚDE")) {
                lblSiops.setVisible(true);
                comboSiops.setVisible(true);
            } else {
                lblSiops.setVisible(false);
                comboSiops.setVisible(false);
            }
        } else {
            lblSiops.setVisible(false);
            comboSiops.setVisible(false);
        }
    }

    /**
     * Builds the layout: a header row, an origin panel and a destination panel, then value, SIOPS,
     * history and the button bar. Each side panel has organ, account code, account, balance, and
     * six application pairs. Names such as DATA, ID_CONTA_ORIGEM, VALOR and COD_FINALIDADE match
     * column names used in this class's queries.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel25 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel29 = new JLabel();
        txtDocumento = new EddyFormattedTextField();
        jPanel2 = new JPanel();
        txtCodOrigem = new EddyFormattedTextField();
        txtOrigem = new JComboBox<>();
        txtSaldoOrigem = new EddyNumericField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtOrgaoOrigem = new JComboBox<>();
        cmbAplicOrigem1 = new JComboBox<>();
        txtVlAplicOrigem1 = new EddyNumericField();
        cmbAplicOrigem2 = new JComboBox<>();
        txtVlAplicOrigem2 = new EddyNumericField();
        cmbAplicOrigem3 = new JComboBox<>();
        txtVlAplicOrigem3 = new EddyNumericField();
        cmbAplicOrigem4 = new JComboBox<>();
        txtVlAplicOrigem4 = new EddyNumericField();
        cmbAplicOrigem5 = new JComboBox<>();
        txtVlAplicOrigem5 = new EddyNumericField();
        cmbAplicOrigem6 = new JComboBox<>();
        txtVlAplicOrigem6 = new EddyNumericField();
        jLabel5 = new JLabel();
        jPanel3 = new JPanel();
        txtCodDestino = new EddyFormattedTextField();
        txtDestino = new JComboBox<>();
        txtSaldoDestino = new EddyNumericField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtOrgaoDestino = new JComboBox<>();
        txtVlAplicDestino3 = new EddyNumericField();
        cmbAplicDestino3 = new JComboBox<>();
        txtVlAplicDestino4 = new EddyNumericField();
        cmbAplicDestino4 = new JComboBox<>();
        cmbAplicDestino1 = new JComboBox<>();
        txtVlAplicDestino5 = new EddyNumericField();
        cmbAplicDestino2 = new JComboBox<>();
        cmbAplicDestino6 = new JComboBox<>();
        txtVlAplicDestino6 = new EddyNumericField();
        txtVlAplicDestino2 = new EddyNumericField();
        cmbAplicDestino5 = new JComboBox<>();
        txtVlAplicDestino1 = new EddyNumericField();
        jLabel6 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel19 = new JLabel();
        txtTipo = new JComboBox<>();
        scrlHistorico = new JScrollPane();
        txtHistorico = new JTextArea();
        jLabel22 = new JLabel();
        txtOcorrencia = new JComboBox<>();
        jLabel7 = new JLabel();
        chkExportadoFebraban = new JCheckBox();
        chkTranfAuto = new JCheckBox();
        chkExportadoObn = new JCheckBox();
        comboSiops = new JComboBox<>();
        lblSiops = new JLabel();
        jLabel30 = new JLabel();
        txtFinalidade = new JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Focus reaching the form itself is passed on to txtDocumento.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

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
        // Date entry is masked as ##/##/####. Leaving the field triggers txtDataFocusLost, which
        // recomputes both balances for the new date.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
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
        jLabel29.setText("Tipo de Transfêrencia:");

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
        // The origin code field selects its text on focus and rebuilds the history when focus
        // leaves.
        txtCodOrigem.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodOrigemFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtCodOrigemFocusLost(evt);
            }
        });
        // On key release, the typed code is looked up in txtOrigem; key press only handles Enter.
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
        // Choosing an account copies its id into txtCodOrigem, shows its balance and rewrites the
        // history.
        txtOrigem.setName("ID_CONTA_ORIGEM");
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

        // Display-only balance, not editable or focusable, filled by the account handlers.
        txtSaldoOrigem.setEditable(false);
        txtSaldoOrigem.setForeground(new Color(0, 70, 213));
        txtSaldoOrigem.setFocusable(false);
        txtSaldoOrigem.setName("");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Orgão:");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Conta:");

        txtOrgaoOrigem.setBackground(new Color(254, 254, 254));
        txtOrgaoOrigem.setFont(new Font("Dialog", 0, 11));
        txtOrgaoOrigem.setForeground(new Color(0, 70, 213));
        // Changing the origin organ refills the origin account list and may change the type
        // through autoSelecionarTipo.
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
        // The action and key handlers of the application pairs are empty; the pairs are read only
        // when validating and saving.
        cmbAplicOrigem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicOrigem1ActionPerformed(evt);
            }
        });
        cmbAplicOrigem1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicOrigem1KeyPressed(evt);
            }
        });

        txtVlAplicOrigem1.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem1.setName("");
        // Application value fields are read with parseBrStrToDouble in verificarCamposAplicacao,
        // verificarValoresAplicacao and salvarValoresAplicacoes.
        txtVlAplicOrigem1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicOrigem1KeyPressed(evt);
            }
        });

        cmbAplicOrigem2.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem2.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem2.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem2.setName("");
        cmbAplicOrigem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicOrigem2ActionPerformed(evt);
            }
        });
        cmbAplicOrigem2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicOrigem2KeyPressed(evt);
            }
        });

        txtVlAplicOrigem2.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem2.setName("");
        txtVlAplicOrigem2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicOrigem2KeyPressed(evt);
            }
        });

        cmbAplicOrigem3.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem3.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem3.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem3.setName("");
        cmbAplicOrigem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicOrigem3ActionPerformed(evt);
            }
        });
        cmbAplicOrigem3.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicOrigem3KeyPressed(evt);
            }
        });

        txtVlAplicOrigem3.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem3.setName("");
        txtVlAplicOrigem3.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicOrigem3KeyPressed(evt);
            }
        });

        cmbAplicOrigem4.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem4.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem4.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem4.setName("");
        cmbAplicOrigem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicOrigem4ActionPerformed(evt);
            }
        });
        cmbAplicOrigem4.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicOrigem4KeyPressed(evt);
            }
        });

        txtVlAplicOrigem4.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem4.setName("");
        txtVlAplicOrigem4.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicOrigem4KeyPressed(evt);
            }
        });

        cmbAplicOrigem5.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem5.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem5.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem5.setName("");
        cmbAplicOrigem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicOrigem5ActionPerformed(evt);
            }
        });
        cmbAplicOrigem5.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicOrigem5KeyPressed(evt);
            }
        });

        txtVlAplicOrigem5.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem5.setName("");
        txtVlAplicOrigem5.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicOrigem5KeyPressed(evt);
            }
        });

        cmbAplicOrigem6.setBackground(new Color(254, 254, 254));
        cmbAplicOrigem6.setFont(new Font("Dialog", 0, 11));
        cmbAplicOrigem6.setForeground(new Color(0, 153, 0));
        cmbAplicOrigem6.setName("");
        cmbAplicOrigem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicOrigem6ActionPerformed(evt);
            }
        });
        cmbAplicOrigem6.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicOrigem6KeyPressed(evt);
            }
        });

        txtVlAplicOrigem6.setFont(new Font("Dialog", 1, 11));
        txtVlAplicOrigem6.setName("");
        txtVlAplicOrigem6.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicOrigem6KeyPressed(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Aplicação:");

        // Origin panel, horizontally: organ row; account row with label, 43-pixel code, stretching
        // combo and 119-pixel balance; and one row of six application combo/value pairs sharing
        // the width.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtOrgaoOrigem, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCodOrigem, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtOrigem, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSaldoOrigem, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                        .add(jLabel5)
                        .add(12, 12, 12)
                        .add(cmbAplicOrigem1, 0, 100, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicOrigem1, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicOrigem2, 0, 100, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicOrigem2, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicOrigem3, 0, 100, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlAplicOrigem3, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicOrigem4, 0, 100, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlAplicOrigem4, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                        .add(14, 14, 14)
                        .add(cmbAplicOrigem5, 0, 100, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlAplicOrigem5, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(cmbAplicOrigem6, 0, 100, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlAplicOrigem6, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Origin panel, vertically: organ and account rows at 24 pixels, then the application row
        // at 26.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtOrgaoOrigem, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtCodOrigem, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtSaldoOrigem, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtOrigem, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(cmbAplicOrigem1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel5))
                            .add(GroupLayout.TRAILING, txtVlAplicOrigem1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, txtVlAplicOrigem2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .add(cmbAplicOrigem2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(cmbAplicOrigem3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(cmbAplicOrigem4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(cmbAplicOrigem5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlAplicOrigem3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlAplicOrigem4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlAplicOrigem5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(cmbAplicOrigem6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(txtVlAplicOrigem6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Conta de Destino", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 11), new Color(0, 153, 0)));
        // The destination panel mirrors the origin panel and is given a fixed preferred size.
        jPanel3.setPreferredSize(new Dimension(1194, 127));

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
        txtDestino.setName("ID_CONTA_DESTINO");
        // Choosing a destination account copies its id into txtCodDestino, shows its balance and
        // rewrites the history.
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
        jLabel3.setText("Conta:");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Orgão:");

        txtOrgaoDestino.setBackground(new Color(254, 254, 254));
        txtOrgaoDestino.setFont(new Font("Dialog", 0, 11));
        txtOrgaoDestino.setForeground(new Color(0, 153, 0));
        txtOrgaoDestino.setName("ID_DESTINO");
        // Changing the destination organ refills the destination account list and may change the
        // type.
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

        txtVlAplicDestino3.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino3.setName("");
        txtVlAplicDestino3.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicDestino3KeyPressed(evt);
            }
        });

        cmbAplicDestino3.setBackground(new Color(254, 254, 254));
        cmbAplicDestino3.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino3.setForeground(new Color(0, 153, 0));
        cmbAplicDestino3.setName("");
        cmbAplicDestino3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicDestino3ActionPerformed(evt);
            }
        });
        cmbAplicDestino3.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicDestino3KeyPressed(evt);
            }
        });

        txtVlAplicDestino4.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino4.setName("");
        txtVlAplicDestino4.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicDestino4KeyPressed(evt);
            }
        });

        cmbAplicDestino4.setBackground(new Color(254, 254, 254));
        cmbAplicDestino4.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino4.setForeground(new Color(0, 153, 0));
        cmbAplicDestino4.setName("");
        cmbAplicDestino4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicDestino4ActionPerformed(evt);
            }
        });
        cmbAplicDestino4.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicDestino4KeyPressed(evt);
            }
        });

        cmbAplicDestino1.setBackground(new Color(254, 254, 254));
        cmbAplicDestino1.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino1.setForeground(new Color(0, 153, 0));
        cmbAplicDestino1.setName("");
        cmbAplicDestino1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicDestino1ActionPerformed(evt);
            }
        });
        cmbAplicDestino1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicDestino1KeyPressed(evt);
            }
        });

        txtVlAplicDestino5.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino5.setName("");
        txtVlAplicDestino5.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicDestino5KeyPressed(evt);
            }
        });

        cmbAplicDestino2.setBackground(new Color(254, 254, 254));
        cmbAplicDestino2.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino2.setForeground(new Color(0, 153, 0));
        cmbAplicDestino2.setName("");
        cmbAplicDestino2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicDestino2ActionPerformed(evt);
            }
        });
        cmbAplicDestino2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicDestino2KeyPressed(evt);
            }
        });

        cmbAplicDestino6.setBackground(new Color(254, 254, 254));
        cmbAplicDestino6.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino6.setForeground(new Color(0, 153, 0));
        cmbAplicDestino6.setName("");
        cmbAplicDestino6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicDestino6ActionPerformed(evt);
            }
        });
        cmbAplicDestino6.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicDestino6KeyPressed(evt);
            }
        });

        txtVlAplicDestino6.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino6.setName("");
        txtVlAplicDestino6.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicDestino6KeyPressed(evt);
            }
        });

        txtVlAplicDestino2.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino2.setName("");
        txtVlAplicDestino2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicDestino2KeyPressed(evt);
            }
        });

        cmbAplicDestino5.setBackground(new Color(254, 254, 254));
        cmbAplicDestino5.setFont(new Font("Dialog", 0, 11));
        cmbAplicDestino5.setForeground(new Color(0, 153, 0));
        cmbAplicDestino5.setName("");
        cmbAplicDestino5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbAplicDestino5ActionPerformed(evt);
            }
        });
        cmbAplicDestino5.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cmbAplicDestino5KeyPressed(evt);
            }
        });

        txtVlAplicDestino1.setFont(new Font("Dialog", 1, 11));
        txtVlAplicDestino1.setName("");
        txtVlAplicDestino1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlAplicDestino1KeyPressed(evt);
            }
        });

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Aplicação:");

        // Destination panel layout, in the same arrangement as the origin panel with slightly
        // different widths.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCodDestino, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDestino, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSaldoDestino, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtOrgaoDestino, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(cmbAplicDestino1, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicDestino1, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicDestino2, 0, 98, Short.MAX_VALUE)
                        .add(6, 6, 6)
                        .add(txtVlAplicDestino2, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicDestino3, 0, 98, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlAplicDestino3, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(cmbAplicDestino4, 0, 98, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlAplicDestino4, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(14, 14, 14)
                        .add(cmbAplicDestino5, 0, 98, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlAplicDestino5, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(cmbAplicDestino6, 0, 98, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVlAplicDestino6, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtOrgaoDestino, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodDestino, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtSaldoDestino, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtDestino, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(cmbAplicDestino1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel6))
                            .add(GroupLayout.TRAILING, txtVlAplicDestino1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, txtVlAplicDestino2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .add(cmbAplicDestino2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(cmbAplicDestino3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(cmbAplicDestino4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(cmbAplicDestino5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlAplicDestino3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlAplicDestino4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlAplicDestino5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(cmbAplicDestino6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(txtVlAplicDestino6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtValor.setFont(new Font("Dialog", 1, 11));
        // Transfer value. txtOcorrenciaActionPerformed fills it only while it is empty, and salvar
        // requires it to be positive and, unless Global.pagarSemSaldo is set, no larger than the
        // origin balance.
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
        // Type combo. Its selected position, not only its value, is used by autoSelecionarTipo and
        // by the organ rule in salvar.
        txtTipo.setName("ID_TIPO");
        txtTipo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoKeyPressed(evt);
            }
        });

        scrlHistorico.setName("");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier New", 0, 11));
        // History text wraps lines and is rewritten by mudarHistorico whenever an account or code
        // changes.
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setName("HISTORICO");
        txtHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        scrlHistorico.setViewportView(txtHistorico);

        jLabel22.setFont(new Font("Dialog", 0, 11));
        jLabel22.setText("Histórico:");

        txtOcorrencia.setBackground(new Color(255, 255, 251));
        txtOcorrencia.setFont(new Font("Dialog", 1, 11));
        // The occurrence combo carries the name DUODECIMO. On a new record with an empty value,
        // choosing an entry other than NORMAL proposes a value through calcularDescendio.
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

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Tipo Transfer.:");

        // The three checkboxes map to EXPORTADO_FEBRABAN, TRANFERENCIA_AUTO and EXPORTADO_OBN601
        // through camposExtrasSalvar and selecionarCamposAdicionais.
        chkExportadoFebraban.setBackground(new Color(255, 255, 255));
        chkExportadoFebraban.setFont(new Font("Dialog", 0, 11));
        chkExportadoFebraban.setText("Exportado FEBRABAN");

        chkTranfAuto.setBackground(new Color(255, 255, 255));
        chkTranfAuto.setFont(new Font("Dialog", 0, 11));
        chkTranfAuto.setText("Clique aqui para identificar transferência automática de recurso");

        chkExportadoObn.setBackground(new Color(255, 255, 255));
        chkExportadoObn.setFont(new Font("Dialog", 0, 11));
        chkExportadoObn.setText("Exportado OBN 601(BB)");
        chkExportadoObn.setName("");

        comboSiops.setBackground(new Color(254, 254, 254));
        comboSiops.setFont(new Font("Dialog", 0, 12));
        // SIOPS combo; it is hidden by antesAlterar and shown or hidden by mostrarSiops.
        comboSiops.setName("ID_SIOPS");
        comboSiops.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboSiopsActionPerformed(evt);
            }
        });

        lblSiops.setFont(new Font("Dialog", 0, 11));
        lblSiops.setText("Bloco SIOPS");

        jLabel30.setFont(new Font("Dialog", 0, 11));
        jLabel30.setText("Finalidade:");

        txtFinalidade.setBackground(new Color(254, 254, 254));
        txtFinalidade.setFont(new Font("Dialog", 1, 11));
        // Purpose combo, filled by preencherCampoFinalidade; in edit mode it is enabled only for
        // the profiles checked in the constructor.
        txtFinalidade.setName("COD_FINALIDADE");
        txtFinalidade.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFinalidadeKeyPressed(evt);
            }
        });

        // Body layout: header rows with document, date, occurrence, type, checkboxes and purpose,
        // then the two account panels, the value/SIOPS row and the history, which takes the
        // remaining height.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlHistorico)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel25)
                                    .add(jLabel15))
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtDocumento, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                                    .add(txtData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .add(jLabel7)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(98, 98, 98)
                                .add(txtOcorrencia, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)))
                        .add(26, 26, 26)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel29)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(chkTranfAuto, GroupLayout.PREFERRED_SIZE, 341, GroupLayout.PREFERRED_SIZE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(chkExportadoFebraban, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(chkExportadoObn)
                                .add(20, 20, 20)
                                .add(jLabel30)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFinalidade, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, 1245, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel19)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(lblSiops)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(comboSiops, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel22)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Body layout, vertically: the header rows stacked first, then the origin and destination
        // panels at their preferred height, the value row, and the history last.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(chkExportadoFebraban)
                    .add(chkExportadoObn)
                    .add(jLabel30)
                    .add(txtFinalidade, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtTipo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel29))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtOcorrencia, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(chkTranfAuto))
                .add(9, 9, 9)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(lblSiops)
                    .add(comboSiops, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel22)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlHistorico, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setForeground(new Color(0, 51, 204));

        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Salvar & Fechar saves, resets and closes.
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
        // Salvar & Novo saves and keeps the form open with fresh defaults.
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });
        // A key press on this button also triggers a save.
        btnIncluir.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnIncluirKeyPressed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is read from the classpath resource /img/ajuda_16.png.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Button bar: three buttons on the left, a separator across the top, and the help link at
        // the right.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(920, Short.MAX_VALUE))
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 1269, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(1209, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
            )
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(19, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(19, Short.MAX_VALUE))
            )
        );

        // The button bar goes south of the body, and the whole form goes into this panel's center.
        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Leaving either code field rebuilds the history so that it matches the codes as typed.
     */
    private void txtCodDestinoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodDestinoFocusLost
        mudarHistorico();
    }//GEN-LAST:event_txtCodDestinoFocusLost

    private void txtCodOrigemFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodOrigemFocusLost
        mudarHistorico();
    }//GEN-LAST:event_txtCodOrigemFocusLost

    private void txtCodDestinoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodDestinoFocusGained
        txtCodDestino.selectAll();
    }//GEN-LAST:event_txtCodDestinoFocusGained

    private void txtCodOrigemFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodOrigemFocusGained
        txtCodOrigem.selectAll();
    }//GEN-LAST:event_txtCodOrigemFocusGained

    /**
     * Balances depend on the date typed, so leaving the date field re-runs both account handlers
     * with a null event to refresh them.
     */
    private void txtDataFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusLost
        txtOrigemActionPerformed(null);
        txtDestinoActionPerformed(null);
    }//GEN-LAST:event_txtDataFocusLost

    private void txtHistoricoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
        txtHistorico.selectAll();
    }//GEN-LAST:event_txtHistoricoFocusGained

    /**
     * Enter in the history also moves focus on, like the other fields.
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
     * Skipped while mudando_valor is set. Otherwise it refills the destination accounts for the
     * chosen organ and, when an origin organ is also set, lets autoSelecionarTipo adjust the type.
     */
    private void txtOrgaoDestinoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOrgaoDestinoActionPerformed
        if (!mudando_valor && txtOrgaoDestino.getSelectedItem() != null) {
            preencherContaDestino(((CampoValor) txtOrgaoDestino.getSelectedItem()).getId());
            if (txtOrgaoOrigem.getSelectedItem() != null) {
                autoSelecionarTipo(((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId(), ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId());
            }
        }
    }//GEN-LAST:event_txtOrgaoDestinoActionPerformed

    /**
     * Origin counterpart of txtOrgaoDestinoActionPerformed, refilling txtOrigem before the type is
     * adjusted.
     */
    private void txtOrgaoOrigemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOrgaoOrigemActionPerformed
        if (!mudando_valor && txtOrgaoOrigem.getSelectedItem() != null) {
            preencherContaOrigem(((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId());
            if (txtOrgaoDestino.getSelectedItem() != null) {
                autoSelecionarTipo(((CampoValor) txtOrgaoOrigem.getSelectedItem()).getId(), ((CampoValor) txtOrgaoDestino.getSelectedItem()).getId());
            }
        }
    }//GEN-LAST:event_txtOrgaoOrigemActionPerformed

    /**
     * Runs when an account is picked or the list is refilled: it copies the id into the code
     * field, shows the balance as of txtData and rebuilds the history. While mudando_valor is set,
     * or with nothing selected, it only clears the balance; txtCodDestinoKeyReleased then sets the
     * balance itself.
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
     * Applies the typed account code to txtDestino on each key release. An empty code clears the
     * selection and the balance; otherwise the matching account is selected and its balance shown.
     * It expects a destination organ to be selected and the code to be an integer.
     */
    private void txtCodDestinoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodDestinoKeyReleased
        mudando_valor = true;
        String val = txtCodDestino.getText();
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
     * Origin counterpart of txtDestinoActionPerformed, using the origin organ for the balance.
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
     * Origin counterpart of txtCodDestinoKeyReleased. mudando_valor is raised first so that
     * txtOrigemActionPerformed does not rewrite the code being typed.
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

    /**
     * Empty; the document text is selected by the constructor and by novoRegistro instead.
     */
    private void txtDocumentoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDocumentoFocusGained
    }//GEN-LAST:event_txtDocumentoFocusGained

    /**
     * Whenever the form itself gains focus, it is handed to the document field.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtDocumento.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Save and keep the form open for another record: on success, the inherited aplicar is
     * followed by novoRegistro. On failure, an error dialog appears only when the superclass
     * recorded a message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Closes without saving; fechar still runs the callback.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Resets the form before closing, so the callback runs with the form already cleared.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Any key pressed while the button has focus saves, not only Enter or Space.
     */
    private void btnIncluirKeyPressed(KeyEvent evt) {//GEN-FIRST:event_btnIncluirKeyPressed
        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirKeyPressed

    /**
     * Opens the help page for this form through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Autorizações de Transferências Bancárias");
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * A value is proposed only on a new record, outside a typed-code update, while the value field
     * is empty, for an occurrence other than NORMAL, and with a valid date. Day and month of the
     * typed date pick the ten-day period.
     */
    private void txtOcorrenciaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOcorrenciaActionPerformed
        if (!mudando_valor && isInsercao() && txtValor.getText().length() == 0 && !Util.extrairStr(txtOcorrencia.getSelectedItem()).equals("NORMAL") && Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())) {
            int dia = Util.getDia(Util.extrairDate(txtData.getText(), acesso.getSgbd()));
            int mes = Util.getMes(Util.extrairDate(txtData.getText(), acesso.getSgbd()));

            calcularDescendio(dia, mes, Util.extrairStr(txtOcorrencia.getSelectedItem()));
        }
    }//GEN-LAST:event_txtOcorrenciaActionPerformed

    private void txtOcorrenciaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtOcorrenciaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtOcorrenciaKeyPressed

    private void comboSiopsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboSiopsActionPerformed
    }//GEN-LAST:event_comboSiopsActionPerformed

    private void txtFinalidadeKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFinalidadeKeyPressed
    }//GEN-LAST:event_txtFinalidadeKeyPressed

    /**
     * The application combo and value handlers from here down are empty.
     */
    private void cmbAplicOrigem1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicOrigem1ActionPerformed
    }//GEN-LAST:event_cmbAplicOrigem1ActionPerformed

    private void cmbAplicOrigem1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicOrigem1KeyPressed
    }//GEN-LAST:event_cmbAplicOrigem1KeyPressed

    private void txtVlAplicOrigem1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicOrigem1KeyPressed
    }//GEN-LAST:event_txtVlAplicOrigem1KeyPressed

    private void cmbAplicOrigem2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicOrigem2ActionPerformed
    }//GEN-LAST:event_cmbAplicOrigem2ActionPerformed

    private void cmbAplicOrigem2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicOrigem2KeyPressed
    }//GEN-LAST:event_cmbAplicOrigem2KeyPressed

    private void txtVlAplicOrigem2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicOrigem2KeyPressed
    }//GEN-LAST:event_txtVlAplicOrigem2KeyPressed

    private void cmbAplicOrigem3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicOrigem3ActionPerformed
    }//GEN-LAST:event_cmbAplicOrigem3ActionPerformed

    private void cmbAplicOrigem3KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicOrigem3KeyPressed
    }//GEN-LAST:event_cmbAplicOrigem3KeyPressed

    private void txtVlAplicOrigem3KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicOrigem3KeyPressed
    }//GEN-LAST:event_txtVlAplicOrigem3KeyPressed

    private void cmbAplicOrigem4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicOrigem4ActionPerformed
    }//GEN-LAST:event_cmbAplicOrigem4ActionPerformed

    private void cmbAplicOrigem4KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicOrigem4KeyPressed
    }//GEN-LAST:event_cmbAplicOrigem4KeyPressed

    private void txtVlAplicOrigem4KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicOrigem4KeyPressed
    }//GEN-LAST:event_txtVlAplicOrigem4KeyPressed

    private void cmbAplicOrigem5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicOrigem5ActionPerformed
    }//GEN-LAST:event_cmbAplicOrigem5ActionPerformed

    private void cmbAplicOrigem5KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicOrigem5KeyPressed
    }//GEN-LAST:event_cmbAplicOrigem5KeyPressed

    private void txtVlAplicOrigem5KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicOrigem5KeyPressed
    }//GEN-LAST:event_txtVlAplicOrigem5KeyPressed

    private void cmbAplicOrigem6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicOrigem6ActionPerformed
    }//GEN-LAST:event_cmbAplicOrigem6ActionPerformed

    private void cmbAplicOrigem6KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicOrigem6KeyPressed
    }//GEN-LAST:event_cmbAplicOrigem6KeyPressed

    private void txtVlAplicOrigem6KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicOrigem6KeyPressed
    }//GEN-LAST:event_txtVlAplicOrigem6KeyPressed

    private void cmbAplicDestino1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicDestino1ActionPerformed
    }//GEN-LAST:event_cmbAplicDestino1ActionPerformed

    private void cmbAplicDestino1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicDestino1KeyPressed
    }//GEN-LAST:event_cmbAplicDestino1KeyPressed

    private void txtVlAplicDestino1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicDestino1KeyPressed
    }//GEN-LAST:event_txtVlAplicDestino1KeyPressed

    private void cmbAplicDestino2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicDestino2ActionPerformed
    }//GEN-LAST:event_cmbAplicDestino2ActionPerformed

    private void cmbAplicDestino2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicDestino2KeyPressed
    }//GEN-LAST:event_cmbAplicDestino2KeyPressed

    private void txtVlAplicDestino2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicDestino2KeyPressed
    }//GEN-LAST:event_txtVlAplicDestino2KeyPressed

    private void cmbAplicDestino3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicDestino3ActionPerformed
    }//GEN-LAST:event_cmbAplicDestino3ActionPerformed

    private void cmbAplicDestino3KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicDestino3KeyPressed
    }//GEN-LAST:event_cmbAplicDestino3KeyPressed

    private void txtVlAplicDestino3KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicDestino3KeyPressed
    }//GEN-LAST:event_txtVlAplicDestino3KeyPressed

    private void cmbAplicDestino4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicDestino4ActionPerformed
    }//GEN-LAST:event_cmbAplicDestino4ActionPerformed

    private void cmbAplicDestino4KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicDestino4KeyPressed
    }//GEN-LAST:event_cmbAplicDestino4KeyPressed

    private void txtVlAplicDestino4KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicDestino4KeyPressed
    }//GEN-LAST:event_txtVlAplicDestino4KeyPressed

    private void cmbAplicDestino5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicDestino5ActionPerformed
    }//GEN-LAST:event_cmbAplicDestino5ActionPerformed

    private void cmbAplicDestino5KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicDestino5KeyPressed
    }//GEN-LAST:event_cmbAplicDestino5KeyPressed

    private void txtVlAplicDestino5KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicDestino5KeyPressed
    }//GEN-LAST:event_txtVlAplicDestino5KeyPressed

    private void cmbAplicDestino6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbAplicDestino6ActionPerformed
    }//GEN-LAST:event_cmbAplicDestino6ActionPerformed

    private void cmbAplicDestino6KeyPressed(KeyEvent evt) {//GEN-FIRST:event_cmbAplicDestino6KeyPressed
    }//GEN-LAST:event_cmbAplicDestino6KeyPressed

    private void txtVlAplicDestino6KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlAplicDestino6KeyPressed
    }//GEN-LAST:event_txtVlAplicDestino6KeyPressed

    /**
     * Only disables the two save buttons; the fields stay editable and somenteLeitura is not set.
     */
    public void setSomenteLeitura() {
        btnSalvarFechar.setEnabled(false);
        btnIncluir.setEnabled(false);
    }

    /**
     * True only when a profile with this id exists and its NOME is exactly TESOUREIRO; the match
     * is case-sensitive.
     */
    private boolean getPerfil(int id) {
        String sql = "SELECT NOME FROM USUARIO_PERFIL \n"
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

    /**
     * Locks the form after showing msg with a read-only notice. Type, occurrence and Salvar &
     * Fechar stay enabled only for a treasurer whose competence month is open, the supervisor
     * login, or the isEddydata login; everything else is disabled. For example, a treasurer in a
     * closed month can change nothing.
     */
    public void setSomenteLeitura(String msg) {
        Boolean podeAlterar = (isTesoureiro && !mesEncerrado()) || isSupervisor||isEddydata;
        Util.mensagemAlerta(msg + " Modo somente-leitura.");
        txtDocumento.setEnabled(false);
        chkExportadoFebraban.setEnabled(false);
        chkExportadoObn.setEnabled(false);
        txtFinalidade.setEnabled(false);
        txtData.setEnabled(false);
        txtTipo.setEnabled(podeAlterar);
        txtOcorrencia.setEnabled(podeAlterar);
        chkTranfAuto.setEnabled(false);
        txtValor.setEnabled(false);
        comboSiops.setEnabled(false);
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
        
        // Marks the form as locked.
        somenteLeitura = true;

    }

    /**
     * Asks Funcao.mesEncerradoContabil whether the competence month is closed for the current
     * organ and exercise.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            return true;
        } else {
            return false;
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    /**
     * Salvar & Novo button; both setSomenteLeitura variants disable it.
     */
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JCheckBox chkExportadoFebraban;
    private JCheckBox chkExportadoObn;
    private JCheckBox chkTranfAuto;
    /**
     * Destination application combos. Index 0 is the null placeholder, and each selected
     * CampoValor id is saved as id_aplic_destino1 to 6.
     */
    private JComboBox cmbAplicDestino1;
    private JComboBox cmbAplicDestino2;
    private JComboBox cmbAplicDestino3;
    private JComboBox cmbAplicDestino4;
    private JComboBox cmbAplicDestino5;
    private JComboBox cmbAplicDestino6;
    /**
     * Origin application combos, saved as id_aplic_origem1 to 6 under the same placeholder rule.
     */
    private JComboBox cmbAplicOrigem1;
    private JComboBox cmbAplicOrigem2;
    private JComboBox cmbAplicOrigem3;
    private JComboBox cmbAplicOrigem4;
    private JComboBox cmbAplicOrigem5;
    private JComboBox cmbAplicOrigem6;
    /**
     * SIOPS combo, named ID_SIOPS.
     */
    private JComboBox comboSiops;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel22;
    private JLabel jLabel25;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JSeparator jSeparator5;
    /**
     * Help link, public like the balance fields.
     */
    public EddyLinkLabel labAjuda1;
    private JLabel lblSiops;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JScrollPane scrlHistorico;
    private EddyFormattedTextField txtCodDestino;
    private EddyFormattedTextField txtCodOrigem;
    private EddyFormattedTextField txtData;
    /**
     * Destination account combo, named ID_CONTA_DESTINO; its items come from
     * preencherContaDestino.
     */
    private JComboBox txtDestino;
    private EddyFormattedTextField txtDocumento;
    private JComboBox txtFinalidade;
    private JTextArea txtHistorico;
    /**
     * Occurrence combo; its items come from preencherTipoTransfere.
     */
    private JComboBox txtOcorrencia;
    private JComboBox txtOrgaoDestino;
    private JComboBox txtOrgaoOrigem;
    private JComboBox txtOrigem;
    /**
     * Read-only balance fields, public, filled by the account handlers from getContaDisponivel.
     */
    public EddyNumericField txtSaldoDestino;
    public EddyNumericField txtSaldoOrigem;
    private JComboBox txtTipo;
    /**
     * Transfer value field, named VALOR.
     */
    private EddyNumericField txtValor;
    /**
     * Destination application values, saved as vl_aplic_destino1 to 6.
     */
    private EddyNumericField txtVlAplicDestino1;
    private EddyNumericField txtVlAplicDestino2;
    private EddyNumericField txtVlAplicDestino3;
    private EddyNumericField txtVlAplicDestino4;
    private EddyNumericField txtVlAplicDestino5;
    private EddyNumericField txtVlAplicDestino6;
    /**
     * Origin application values, saved as vl_aplic_origem1 to 6.
     */
    private EddyNumericField txtVlAplicOrigem1;
    private EddyNumericField txtVlAplicOrigem2;
    private EddyNumericField txtVlAplicOrigem3;
    private EddyNumericField txtVlAplicOrigem4;
    private EddyNumericField txtVlAplicOrigem5;
    private EddyNumericField txtVlAplicOrigem6;
    // End of variables declaration//GEN-END:variables
}
