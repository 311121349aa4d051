/*
 * Swing form for creating or editing one row of CONTABIL_PLANO_CONTA through the ModeloCadastro
 * base class. The constructor builds the widgets and fills the combos with fixed Valor options. It
 * then registers the ID_REGPLANO key, the table and the field panel with the base; a non-null key
 * array switches the form to alteration and loads the record. Saving, by button or F6, checks
 * Sistema and Natureza, asks the base for INSERT or UPDATE SQL, runs it in the base's transaction
 * and commits only when exactly one row changed. Closing, by cancel or after a save, calls the
 * base fechar and then an optional Callback; after a successful save of an existing record,
 * DlgContaContabilCorrenteCad opens with regplano.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends ModeloCadastro, which supplies the key, table, SQL generation, transaction and closing
 * used below; this class configures it and decides when to commit or roll back.
 */
public class PlanoContaCad extends ModeloCadastro {
    /**
     * Optional listener that fechar runs after the base class closes the form; null means nothing
     * is notified.
     */
    private Callback root;
    /**
     * Kept beside the copy given to super so that the save and the follow-up dialog use the same
     * Acesso object.
     */
    private Acesso acesso;
    /**
     * Set once by iniciarCadastro from whether a key array was passed; the switch in
     * salvarRegistro reads it to choose between insert and update SQL.
     */
    private TipoOperacao operacao;
    /**
     * First element of the constructor's key array, or null on insert; a non-null value is what
     * lets the follow-up dialog open after saving.
     */
    private String regplano;
    /**
     * Becomes true only when a save touched exactly one row and was committed;
     * btnSalvarFecharActionPerformed resets it before each save.
     */
    private boolean salvo;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JTextArea jTextArea1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private EddyFormattedTextField txtCodigo;
    private JTextField txtCompetencia;
    private JTextField txtContaCorrente;
    private JComboBox txtDividaConsolidada;
    private JComboBox txtEncerramento;
    private JComboBox txtEscrituracao;
    private JComboBox txtMovimentacao;
    private JComboBox txtNatureza;
    private JTextField txtNome;
    private JComboBox txtSistema;
    private JComboBox txtSuperavit;
    private JComboBox txtVarNaturezaSaldo;

    /**
     * The order of calls matters: widgets must exist before preencherCombos adds items, and the
     * combos already hold their options when iniciarCadastro may load an existing record. Example:
     * passing new String[]{"42"} edits with regplano "42", while passing null opens an empty
     * insert form.
     */
    public PlanoContaCad(Acesso acesso, String[] regcidade) {
        super(acesso);
        this.acesso = acesso;
        this.initComponents();
        this.preencherCombos();
        this.iniciarCadastro(regcidade);
        // sem chave primaria o cadastro e de insercao
        this.regplano = regcidade != null ? regcidade[0] : null;
    }

    /**
     * Key handler for F5, matching the Cancelar tooltip; it acts only while the button is visible
     * and enabled, so disabling the button also disables the shortcut. The null event is harmless
     * because the handler ignores its argument.
     */
    protected void eventoF5() {
        if (btnCancelar.isVisible() && btnCancelar.isEnabled()) {
            btnCancelarActionPerformed(null);
        }
    }

    /**
     * Key handler for F6, matching the Salvar & Fechar tooltip, gated by the same
     * visible-and-enabled check so the shortcut follows the button's state.
     */
    protected void eventoF6() {
        if (btnSalvarFechar.isVisible() && btnSalvarFechar.isEnabled()) {
            btnSalvarFecharActionPerformed(null);
        }
    }

    /**
     * Each Valor pairs the text shown (alias) with the code stored (valor); in most combos both
     * are the same string, and items appear in the order they are added.
     */
    private void preencherCombos() {
        Valor val = new Valor();
        val.setAlias("Orçamentário");
        val.setValor("O");
        this.txtSistema.addItem(val);
        val = new Valor();
        val.setAlias("Patrimonial");
        val.setValor("P");
        this.txtSistema.addItem(val);
        val = new Valor();
        val.setAlias("Compensado");
        val.setValor("C");
        this.txtSistema.addItem(val);
        val = new Valor();
        val.setAlias("Débito");
        val.setValor("D");
        this.txtNatureza.addItem(val);
        val = new Valor();
        val.setAlias("Crédito");
        val.setValor("C");
        this.txtNatureza.addItem(val);

        // Financeiro is appended to Sistema only for exercicio up to 2012, and always last; 2012
        // gives O, P, C, F while 2013 gives O, P, C.
        if (Global.exercicio <= 2012) {
            val = new Valor();
            val.setAlias("Financeiro");
            val.setValor("F");
            this.txtSistema.addItem(val);
        }

        // An empty Valor as the first entry gives Superavit a blank choice, so the indicator can
        // be left unset; no other combo gets one.
        this.txtSuperavit.addItem(new Valor());
        val = new Valor();
        val.setAlias("F");
        val.setValor("F");
        this.txtSuperavit.addItem(val);
        val = new Valor();
        val.setAlias("P");
        val.setValor("P");
        this.txtSuperavit.addItem(val);

        val = new Valor();
        val.setAlias("S");
        val.setValor("S");
        this.txtEscrituracao.addItem(val);
        val = new Valor();
        val.setAlias("N");
        val.setValor("N");
        this.txtEscrituracao.addItem(val);

        val = new Valor();
        val.setAlias("NIS");
        val.setValor("NIS");
        this.txtVarNaturezaSaldo.addItem(val);
        val = new Valor();
        val.setAlias("IS");
        val.setValor("IS");
        this.txtVarNaturezaSaldo.addItem(val);

        val = new Valor();
        val.setAlias("B");
        val.setValor("B");
        this.txtMovimentacao.addItem(val);
        val = new Valor();
        val.setAlias("UD");
        val.setValor("UD");
        this.txtMovimentacao.addItem(val);
        val = new Valor();
        val.setAlias("UC");
        val.setValor("UC");
        this.txtMovimentacao.addItem(val);

        val = new Valor();
        val.setAlias("M12");
        val.setValor("M12");
        this.txtEncerramento.addItem(val);
        val = new Valor();
        val.setAlias("M13");
        val.setValor("M13");
        this.txtEncerramento.addItem(val);
        val = new Valor();
        val.setAlias("M14");
        val.setValor("M14");
        this.txtEncerramento.addItem(val);
        val = new Valor();
        val.setAlias("NENC");
        val.setValor("NENC");
        this.txtEncerramento.addItem(val);

        // Here the shown text and the stored code differ: Sim is saved as "0" and Não as "1".
        val = new Valor();
        val.setAlias("Sim");
        val.setValor("0");
        this.txtDividaConsolidada.addItem(val);
        val = new Valor();
        val.setAlias("Não");
        val.setValor("1");
        this.txtDividaConsolidada.addItem(val);
    }

    /**
     * Puts focus on the code field, at the top of the form, even though that field is read-only.
     */
    public void obterFocoPadrao() {
        this.txtCodigo.requestFocus(true);
    }

    /**
     * Registers ID_REGPLANO as the integer key and sets the table before setValor hands over the
     * key values; addContainer receives pnlCentro, the panel holding every named input. A null
     * array leaves the form in insert mode with empty fields; otherwise preencherCampos(true)
     * loads the record.
     */
    private void iniciarCadastro(String[] valor) {
        super.getChavePrimaria().addCampo("ID_REGPLANO", Types.INTEGER, null);

        super.setTabela("CONTABIL_PLANO_CONTA");
        super.setValor(valor);
        super.addContainer(this.pnlCentro);

        if (valor == null) {
            this.operacao = TipoOperacao.insercao;
        } else {
            this.operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    /**
     * Closes without saving; going through fechar means the callback still runs.
     */
    private void cancelar() {
        fechar();
    }

    /**
     * Salvar & Fechar calls this with isNovo false. A failed check returns at once and leaves the
     * form open. Otherwise the row count decides: 1 commits and sets salvo; 0 throws into the
     * catch, which rolls back and shows "Falha ao salvar registro."; 2 rolls back, throws
     * "Múltiplos registros afetados." and the catch rolls back once more. A negative count matches
     * no branch, so nothing is committed or reported.
     */
    public void salvarRegistro(boolean isNovo) {
        boolean ok = this.permitirSalvar();
        if (!ok) {
            return;
        }

        int res = 0;

        try {
            switch (this.operacao) {
                case insercao:
                    String sqlInsercao = super.gerarSqlInsercao();
                    res = acesso.executarUpdate(getTransacao(), sqlInsercao);
                    break;
                case alteracao:
                    String sqlAlteracao = super.gerarSqlAlteracao();
                    res = acesso.executarUpdate(getTransacao(), sqlAlteracao);
                    break;
            }

            if (res == 0) {
                throw new Exception("O registro não foi salvo.");
            }
            if (res == 1) {
                getTransacao().commit();
                this.salvo = true;
            } else if (res > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception ex) {
            // The rollback has its own try, so a failure there is only printed and the save error
            // still reaches the user.
            try {
                getTransacao().rollback();
            } catch (Exception exx) {
                exx.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", ex);
        }

        // isNovo true keeps the form open; false closes it whether or not the save worked, because
        // this check runs after the catch.
        if (!isNovo) {
            fechar();
        } 
    }

    /**
     * Every close path ends here: cancel, F5 and the save path. The base class closes first and
     * the optional callback runs only after that call returns.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (root != null) {
            root.acao();
        }
    } 

    /**
     * Only Sistema and Natureza are required. Because of the else-if, at most one alert is shown,
     * checking Sistema first. getSelectedIndex returns -1 when the combo has no selection.
     */
    private boolean permitirSalvar() {
        boolean ok = true;

        if (this.txtSistema.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário informa o sistema !");
            ok = false;
        } else if (this.txtNatureza.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário informa a natureza !");
            ok = false;
        }

        return ok;
    }

    /**
     * Builds the widgets, gives each input an upper-case name (NOME, SISTEMA, ID_PLANO and so on),
     * wires the two buttons and lays out three containers: pnlCentro for the fields, pnlBaixo for
     * the buttons and this panel stacking both.
     */
    private void initComponents() {
        this.pnlCentro = new JPanel();
        this.jLabel18 = new JLabel();
        this.txtNome = new JTextField();
        this.jLabel19 = new JLabel();
        this.txtSistema = new JComboBox();
        this.jLabel20 = new JLabel();
        this.txtNatureza = new JComboBox();
        this.jLabel21 = new JLabel();
        this.jScrollPane1 = new JScrollPane();
        this.jTextArea1 = new JTextArea();
        this.txtCodigo = new EddyFormattedTextField();
        this.jLabel22 = new JLabel();
        this.txtCompetencia = new JTextField();
        this.txtSuperavit = new JComboBox();
        this.jLabel23 = new JLabel();
        this.txtEscrituracao = new JComboBox();
        this.jLabel24 = new JLabel();
        this.jLabel25 = new JLabel();
        this.txtVarNaturezaSaldo = new JComboBox();
        this.jLabel26 = new JLabel();
        this.txtMovimentacao = new JComboBox();
        this.jLabel27 = new JLabel();
        this.txtEncerramento = new JComboBox();
        this.jLabel28 = new JLabel();
        this.txtContaCorrente = new JTextField();
        this.jLabel29 = new JLabel();
        this.txtDividaConsolidada = new JComboBox();
        this.pnlBaixo = new JPanel();
        this.jSeparator5 = new JSeparator();
        this.btnSalvarFechar = new JButton();
        this.btnCancelar = new JButton();

        setBackground(new Color(255, 255, 255));

        this.pnlCentro.setBackground(new Color(255, 255, 255));

        // Font style 0 is Font.PLAIN and 1 is Font.BOLD; only the read-only code and name fields
        // are bold.
        this.jLabel18.setFont(new Font("Dialog", 0, 11));
        this.jLabel18.setText("Conta:");

        // Read-only, like the code field, so the user cannot retype which account is being edited.
        this.txtNome.setEditable(false);
        this.txtNome.setFont(new Font("Dialog", 1, 11));
        this.txtNome.setName("NOME"); 

        this.jLabel19.setFont(new Font("Dialog", 0, 11));
        this.jLabel19.setText("Sistema:");

        this.txtSistema.setFont(new Font("Dialog", 0, 11));
        this.txtSistema.setName("SISTEMA"); 

        this.jLabel20.setFont(new Font("Dialog", 0, 11));
        this.jLabel20.setText("Natureza:");

        this.txtNatureza.setFont(new Font("Dialog", 0, 11));
        this.txtNatureza.setName("NATUREZA"); 

        this.jLabel21.setFont(new Font("Dialog", 0, 11));
        this.jLabel21.setText("Descrição:");

        // Wraps at word boundaries inside a scroll pane, so a long description grows downward
        // instead of widening the form.
        this.jTextArea1.setColumns(20);
        this.jTextArea1.setFont(new Font("Dialog", 0, 13));
        this.jTextArea1.setLineWrap(true);
        this.jTextArea1.setRows(5);
        this.jTextArea1.setWrapStyleWord(true);
        this.jTextArea1.setName("DISCRIMINACAO"); 
        this.jScrollPane1.setViewportView(this.jTextArea1);

        this.txtCodigo.setEditable(false);
        this.txtCodigo.setFont(new Font("Dialog", 1, 11));
        // The mask has fifteen # positions, three followed by six pairs, for example
        // 123.45.67.89.01.23.45.
        this.txtCodigo.setMask("###.##.##.##.##.##.##"); 
        this.txtCodigo.setName("ID_PLANO"); 

        this.jLabel22.setFont(new Font("Dialog", 0, 11));
        this.jLabel22.setText("Competência:");

        this.txtCompetencia.setFont(new Font("Dialog", 0, 11));
        this.txtCompetencia.setName("COMPETENCIA"); 

        this.txtSuperavit.setFont(new Font("Dialog", 0, 11));
        this.txtSuperavit.setName("SUPERAVIT"); 

        this.jLabel23.setFont(new Font("Dialog", 0, 11));
        this.jLabel23.setText("Indicador de Superavit:");

        this.txtEscrituracao.setFont(new Font("Dialog", 0, 11));
        this.txtEscrituracao.setName("ESCRITURACAO"); 

        this.jLabel24.setFont(new Font("Dialog", 0, 11));
        this.jLabel24.setText("Escrituração:");

        this.jLabel25.setFont(new Font("Dialog", 0, 11));
        this.jLabel25.setText("Variação na Natureza do Saldo:");

        this.txtVarNaturezaSaldo.setFont(new Font("Dialog", 0, 11));
        this.txtVarNaturezaSaldo.setName("VAR_NAT_SALDO"); 

        this.jLabel26.setFont(new Font("Dialog", 0, 11));
        this.jLabel26.setText("Tipo de Movimentação:");

        this.txtMovimentacao.setFont(new Font("Dialog", 0, 11));
        this.txtMovimentacao.setName("TIPO_MOVIMENTACAO"); 

        this.jLabel27.setFont(new Font("Dialog", 0, 11));
        this.jLabel27.setText("Encerramento:");

        this.txtEncerramento.setFont(new Font("Dialog", 0, 11));
        this.txtEncerramento.setName("ENCERRAMENTO"); 

        this.jLabel28.setFont(new Font("Dialog", 0, 11));
        this.jLabel28.setText("Conta corrente:");

        this.txtContaCorrente.setFont(new Font("Dialog", 0, 11));
        this.txtContaCorrente.setName("CONTA_CORRENTE"); 

        this.jLabel29.setFont(new Font("Dialog", 0, 11));
        this.jLabel29.setText("Dívida Consolidada:");

        this.txtDividaConsolidada.setFont(new Font("Dialog", 0, 11));
        this.txtDividaConsolidada.setName("DIVIDA_CONSOLIDADA"); 

        GroupLayout pnlCentroLayout = new GroupLayout(this.pnlCentro);
        this.pnlCentro.setLayout(pnlCentroLayout);
        // Rows share one left edge. The Conta and Sistema labels form a column 33 px from their
        // fields. Superavit and Escrituração take spare width, while Competência stays 67 px with
        // a filler gap after it.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jScrollPane1)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel19)
                            .add(jLabel18))
                        .add(33, 33, 33)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(this.txtSistema, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel20)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtNatureza, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel23, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtSuperavit, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(this.txtCodigo, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtNome))))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel22)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.txtCompetencia, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, this.jLabel21)
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                        .add(this.jLabel24)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(this.txtEscrituracao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                        .add(this.jLabel27)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(this.txtEncerramento, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(this.jLabel28)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(this.txtContaCorrente))
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(this.jLabel25)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(this.txtVarNaturezaSaldo, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)))))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(this.jLabel26)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtMovimentacao, 0, 104, Short.MAX_VALUE))
                            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                                .add(0, 0, Short.MAX_VALUE)
                                .add(jLabel29)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtDividaConsolidada, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        // Top to bottom: code and name, Sistema row, Escrituração row, Encerramento row, the
        // Descrição label, the text area, then Competência. Only the scroll pane can grow, from a
        // 168 px preference.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.txtCodigo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel18)
                    .add(this.txtNome, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel23)
                        .add(this.txtSuperavit, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel19)
                        .add(this.txtSistema, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel20)
                        .add(this.txtNatureza, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel24)
                    .add(this.txtEscrituracao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(this.jLabel25)
                    .add(this.txtVarNaturezaSaldo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(this.jLabel26)
                    .add(this.txtMovimentacao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(this.jLabel29)
                        .add(this.txtDividaConsolidada, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(this.jLabel27)
                        .add(this.txtEncerramento, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(this.jLabel28)
                        .add(this.txtContaCorrente, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel21)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.txtCompetencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel22))
                .addContainerGap())
        );

        this.pnlBaixo.setBackground(new Color(255, 255, 255));

        this.jSeparator5.setBackground(new Color(238, 238, 238));
        this.jSeparator5.setForeground(new Color(0, 102, 0));

        // Mnemonics give Alt+F and Alt+C; the tooltips name F6 and F5, which eventoF6 and eventoF5
        // handle.
        this.btnSalvarFechar.setBackground(new Color(204, 204, 204));
        this.btnSalvarFechar.setFont(new Font("Dialog", 0, 12)); 
        this.btnSalvarFechar.setMnemonic('F');
        this.btnSalvarFechar.setText("Salvar & Fechar");
        this.btnSalvarFechar.setToolTipText("Salvar & Fechar - F6");
        // The anonymous listeners only forward to the private handlers, which the F-key events
        // also call directly.
        this.btnSalvarFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                PlanoContaCad.this.btnSalvarFecharActionPerformed(evt);
            }

        });

        this.btnCancelar.setBackground(new Color(204, 204, 204));
        this.btnCancelar.setFont(new Font("Dialog", 0, 12)); 
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("Cancelar");
        this.btnCancelar.setToolTipText("Cancelar - F5");
        this.btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                PlanoContaCad.this.btnCancelarActionPerformed(evt);
            }

        });

        // The stretchable leading gap pushes both buttons to the right edge; Cancelar is held at
        // 95 px wide while Salvar & Fechar keeps its preferred width.
        GroupLayout pnlBaixoLayout = new GroupLayout(this.pnlBaixo);
        this.pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(this.jSeparator5)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(this.btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.btnSalvarFechar)
                    .add(this.btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pnlCentro keeps its preferred height and the gap below it stretches, so extra window
        // height goes into that gap and pnlBaixo stays at the bottom.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(this.pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(this.pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(this.pnlCentro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(this.pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    /**
     * Also reached from eventoF5 with a null event.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        this.cancelar();
    }

    /**
     * salvo is reset first so that a true left by an earlier save cannot open the dialog after a
     * failed one.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        // salvarRegistro(false) closes this form first. The current-account dialog opens
        // afterwards only when the save succeeded and regplano is known, so not for a new record.
        this.salvo = false;
        this.salvarRegistro(false);
        if (this.salvo && regplano != null) {
            // Reached only for an existing record that was just committed; the dialog gets the
            // same Acesso, this form and the key.
            DlgContaContabilCorrenteCad dlg = new DlgContaContabilCorrenteCad(acesso, this, regplano);
            dlg.setVisible(true);
        }
    }

    /**
     * Returns the listener that fechar runs.
     */
    public Callback getCallback() {
        return root;
    }

    /**
     * Replaces the listener run on close; passing null turns the notification off.
     */
    public void setCallback(Callback root) {
        this.root = root;
    }
}
