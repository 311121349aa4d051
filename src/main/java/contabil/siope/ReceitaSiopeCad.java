/*
 * Implements a Swing entry form, built on ModeloCadastro, for rows of CONTABIL_RECEITA_SIOPE keyed
 * by receita code, órgão and exercício. The constructor builds the widgets and fills or clears the
 * fields in pnlCorpo. It then loads both combos from CONTABIL_ORGAO and EXERCICIO and, when a key
 * was passed in, queries the row again to preselect its órgão and exercício. On save, salvar
 * checks the inputs and that the key is free, and camposExtrasSalvar adds the órgão and exercício
 * taken from the combos. The buttons save and clear, save and close, or just close, and closing
 * runs an optional callback.
 */
package contabil.siope;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ReceitaSiopeCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Key passed to the constructor, in the same order as the key columns given to super: [0]
     * receita, [1] órgão, [2] exercício. It is null in insertion mode. novoRegistro clears only
     * the base form's key through setChaveValor, so this field keeps the first key for the form's
     * lifetime.
     */
    private String[] chave_valor;
    private Callback callbackNovoRegistro;

    /**
     * Listener type that receives one String when its acao method is called. Instances are stored
     * through setCallbackNovoRegistro.
     */
    public static abstract class Callback {

        public abstract void acao(String chave_valor);
    }

    public void setCallbackNovoRegistro(Callback c) {
        callbackNovoRegistro = c;
    }

    /**
     * A null chave_valor opens the form in insertion mode. Otherwise chave_valor[0] is taken as
     * ID_RECEITA_SIOPE when the combos are preselected. The values are the SQL literals of the
     * list's selection (for example "'1112000000'"), so the lookups paste them as they are.
     */
    public ReceitaSiopeCad(Acesso acesso, String[] chave_valor) {
        super(acesso,
                "CONTABIL_RECEITA_SIOPE",
                new String[]{"ID_RECEITA_SIOPE", "ID_ORGAO", "ID_EXERCICIO"},
                chave_valor
        );
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // initComponents must run before setRoot, because pnlCorpo is only created inside it;
        // calling setRoot earlier would pass null.
        initComponents();
        setRoot(pnlCorpo);
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
        } else {
            inserirValoresCampos();
        }
        // The combos are filled after the fields, and they must be filled before the two
        // selecionar calls, because those calls only search items that are already in the combos.
        preencherCombos();
        // This tests the local key array, not isInsercao, so the lookups run whenever a key was
        // passed in.
        if (this.chave_valor != null) {
            selecionarOrgao();
            selecionarExercicio();

        }
    }

    /**
     * Selects the combo item whose value equals the stored ID_ORGAO. The lookup is filtered by the
     * órgão and exercício in the key. When no row matches, the combo is
     * left with no selection.
     */
    public void selecionarOrgao() {

        // The key is pasted into the SQL. chave_valor[2] is first reduced to an integer, while [1]
        // and [0] go in as the literals they already are. Because the filter also uses ID_ORGAO,
        // the query only confirms that the row exists and returns the same órgão value.
        String sql = "SELECT ID_ORGAO\n"
                + "FROM CONTABIL_RECEITA_SIOPE \n"
                + "WHERE ID_EXERCICIO = " + Util.extrairInteiro(chave_valor[2]) + "\n"
                + "AND ID_ORGAO = " + chave_valor[1] + "\n"
                + "AND ID_RECEITA_SIOPE = " + chave_valor[0];
        String orgao = "";
        String valor = "";
        try {

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                orgao = (rs.getString("ID_ORGAO"));
                // Linear scan that compares strings exactly. For example, an ID_ORGAO of "02"
                // matches an item whose value is "02", but not one whose value is "2".
                for (int i = 0; i < cbOrgao.getItemCount(); i++) {
                    CampoValor cv = (CampoValor) cbOrgao.getItemAt(i);
                    valor = cv.getValor();
                    if (valor != null
                            && valor.equals(orgao)) {
                        cbOrgao.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                // With no matching row, index -1 clears the selection. If a row exists but no item
                // matches, the loop ends without changing anything, so the combo keeps the first
                // item that Swing selected when items were added to the empty combo.
                cbOrgao.setSelectedIndex(-1);
            }

        } catch (Exception ex) {
            // Failures are only printed, and the combo keeps its current selection.
            ex.printStackTrace();
        }
    }

    public void selecionarExercicio() {

        String sql = "SELECT ID_EXERCICIO\n"
                + "FROM CONTABIL_RECEITA_SIOPE \n"
                + "WHERE ID_EXERCICIO = " + Util.extrairInteiro(chave_valor[2]) + "\n"
                + "AND ID_ORGAO = " + chave_valor[1] + "\n"
                + "AND ID_RECEITA_SIOPE = " + chave_valor[0];
        // Holds the last item value read. An item whose value converts to 0 can never match,
        // because of the valor != 0 test below.
        int valor = 0;
        try {

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                int exercicio = rs.getInt("ID_EXERCICIO");
                for (int i = 0; i < cbExercicio.getItemCount(); i++) {
                    CampoValor cv = (CampoValor) cbExercicio.getItemAt(i);
                    // Each item value is turned into an int before the comparison. For example, an
                    // item value of "15" becomes 15 and matches a row whose ID_EXERCICIO is 15.
                    valor = Util.extrairInteiro(cv.getValor());
                    if (valor != 0
                            && valor == exercicio) {
                        cbExercicio.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                // With no matching row, the selection is cleared. As with the órgão, finding a row
                // but no matching item leaves the default first item selected.
                cbExercicio.setSelectedIndex(-1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Callback with no arguments, run by fechar after the base form closes. It stays null unless
     * setCallback is called.
     */
    private componente.Callback callback;

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the base form's key through setChaveValor(null) and empties the fields under
     * pnlCorpo. It then makes the code field editable again so that a new code can be typed. The
     * combo items are left in place.
     */
    private void novoRegistro() {
        setChaveValor(null);
        componente.Util.limparCampos(pnlCorpo);
        txtReceitaSiope.setEditable(true);
    }

    /**
     * Returns false only in insertion mode when the code already exists. In edit mode it always
     * returns true. The check uses the órgão and exercício chosen in the
     * combos.
     */
    public boolean unico() {
        // verifica se o chave_valor ja existe
        if (isInsercao()) {
            // The typed code is unmasked with the field's own mask. The result is then passed
            // through desmascarar again, using the same pattern that initComponents sets on the
            // field.
            String receita_siope = Util.desmascarar(txtReceitaSiope.getMask(), txtReceitaSiope.getText());
            // The count checks the three key columns together. ID_ORGAO is quoted and ID_EXERCICIO
            // is pasted unquoted, so the same code may exist under another órgão or exercício.
            String sql = "SELECT COUNT(*) FROM CONTABIL_RECEITA_SIOPE "
                    + "WHERE ID_RECEITA_SIOPE = "
                    + Util.quotarStr(Util.desmascarar("##.##.##.##.##", receita_siope)
                    )
                    + " AND ID_ORGAO = " + Util.quotarStr(Util.extrairStr(cbOrgao.getSelectedItem()))
                    + " AND ID_EXERCICIO = " + Util.extrairStr(cbExercicio.getSelectedItem());
            int qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);
            // Any count above zero means the key is taken. For example, a count of 1 makes unico
            // return false.
            if (qtd > 0) {
                return false;
            }
        }
        return true;

    }

    @Override
    public boolean salvar() {
        CampoValor cv = new CampoValor();

        // The checks run in a fixed order: code, name, órgão, exercício, then uniqueness. The
        // first one that fails shows its own alert and stops. Putting unico last means the
        // database is only queried once every field is filled in.
        if (Util.desmascarar(txtReceitaSiope.getMask(),
                txtReceitaSiope.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite uma receita!");
            return false;
        }
        if (txtNomeReceita.getText().trim().isEmpty()) {
            Util.mensagemAlerta("informe o nome da receita");
            return false;
        }

        // Index -1 means no selection. This happens, for example, when selecionarOrgao found no
        // row or when the combo has no items.
        if (cbOrgao.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar um Órgão!");
            return false;
        }
        if (cbExercicio.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar um Exercício!");
            return false;
        }

        if (!unico()) {

            Util.mensagemAlerta("Receita já cadastrada!");
            return false;
        }

        return true;
    }

    @Override
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor[] out = null;
        // These session values are fallbacks, used only when the matching combo has no selection.
        String orgao = Global.Orgao.id;
        String exercicio = Util.extrairStr(Global.exercicio);

        // The result always holds exactly two entries, ID_ORGAO first and then ID_EXERCICIO. Each
        // entry uses the combo's selected value when there is one.
        out = new CampoValor[2];
        if (cbOrgao.getSelectedIndex() != -1) {
            // extrairStr turns the selected CampoValor into the string that is saved, matching the
            // value that preencherOrgaos put into the item.
            orgao = Util.extrairStr(cbOrgao.getSelectedItem());
        }
        out[0] = new CampoValor();
        out[0].setCampoValor("ID_ORGAO", orgao);

        if (cbExercicio.getSelectedIndex() != -1) {
            exercicio = Util.extrairStr(cbExercicio.getSelectedItem());
        }
        out[1] = new CampoValor();
        out[1].setCampoValor("ID_EXERCICIO", exercicio);

        return out;
    }

    @Override
    public void fechar() {
        // The base form closes first and the callback runs afterwards. A null callback is skipped.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void preencherCombos() {
        preencherOrgaos();
        preencherExercicios();
    }

    private void preencherOrgaos() {
        // Removing all items first means a repeated call does not duplicate entries.
        cbOrgao.removeAllItems();
        // There is no ORDER BY, so items appear in the order the database returns them.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                String orgao = rs.getString("ID_ORGAO");
                String nome_orgao = rs.getString("NOME");
                // Each item carries the ID as its value and the text "ID - NOME" as its label.
                // selecionarOrgao and camposExtrasSalvar read the ID back from the item.
                cbOrgao.addItem(new CampoValor(orgao, orgao + " - " + nome_orgao));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void preencherExercicios() {
        cbExercicio.removeAllItems();
        // Sorting in descending order puts the highest exercício first. Because the first item
        // added to an empty combo becomes selected, that exercício is the default when no key
        // preselects another.
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO \n"
                + "ORDER BY 1 DESC";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                String exercicio = rs.getString("ID_EXERCICIO");
                // Here the value and the label are both the bare ID_EXERCICIO string.
                cbExercicio.addItem(new CampoValor(exercicio, exercicio));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        txtReceitaSiope = new EddyFormattedTextField();
        lblCodReceita = new JLabel();
        txtNomeReceita = new JTextField();
        lblNomeReceita = new JLabel();
        lblExercicio = new JLabel();
        lblOrgao = new JLabel();
        cbExercicio = new JComboBox<>();
        cbOrgao = new JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(250, 250, 250));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setText("Dados da Receita SIOPE");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlTopoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel8)
                                .addContainerGap(364, Short.MAX_VALUE))
                        .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jLabel8)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        txtReceitaSiope.setFont(new Font("Dialog", 1, 11));
        // This mask is the same pattern that unico passes to desmascarar.
        txtReceitaSiope.setMask("##.##.##.##.##");
        // The component names match column names of CONTABIL_RECEITA_SIOPE: ID_RECEITA_SIOPE here
        // and NOME for the name field below.
        txtReceitaSiope.setName("ID_RECEITA_SIOPE");

        lblCodReceita.setFont(new Font("Dialog", 1, 11));
        lblCodReceita.setText("Cód. Receita Siope:");

        txtNomeReceita.setFont(new Font("Dialog", 1, 11));
        txtNomeReceita.setName("NOME");

        lblNomeReceita.setFont(new Font("Dialog", 1, 11));
        lblNomeReceita.setText("Nome Receita:");

        lblExercicio.setFont(new Font("Dialog", 1, 11));
        lblExercicio.setText("Exercício:");

        lblOrgao.setFont(new Font("Dialog", 1, 11));
        lblOrgao.setText("Órgão:");

        // Both combos get empty names. Their values reach the save only through
        // camposExtrasSalvar.
        cbExercicio.setName("");

        cbOrgao.setName("");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(lblCodReceita)
                                                        .add(GroupLayout.TRAILING, lblNomeReceita))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(txtNomeReceita)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(txtReceitaSiope, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                                                                .add(0, 0, Short.MAX_VALUE))))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(82, 82, 82)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(lblExercicio)
                                                        .add(lblOrgao))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(cbOrgao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(cbExercicio, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                                                                .add(0, 239, Short.MAX_VALUE)))))
                                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(lblCodReceita)
                                        .add(txtReceitaSiope, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtNomeReceita, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                        .add(lblNomeReceita))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(cbExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(lblExercicio))
                                .add(18, 18, 18)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(cbOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(lblOrgao))
                                .addContainerGap(37, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Save and close: runs aplicar, then clears and closes on success.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        // Cancel closes without saving, which still runs the optional callback in fechar.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        // Save and new: runs aplicar, then clears the form for another record on success.
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(btnIncluir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnSalvarFechar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixoLayout.createSequentialGroup()
                                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnSalvarFechar)
                                        .add(btnCancelar)
                                        .add(btnIncluir))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }

    private void formFocusGained(FocusEvent evt) {
    }

    private void btnIncluirActionPerformed(ActionEvent evt) {
        // On success the form is cleared for another record. On failure, an error dialog appears
        // only if the base form recorded a message; otherwise nothing more is shown here.
        if (this.aplicar()) {
            this.novoRegistro();
        } else {
            if (this.getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
            }
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        this.fechar();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        if (this.aplicar()) {
            // novoRegistro runs before fechar, so the fields and the base key are already cleared
            // when the callback fires.
            this.novoRegistro();
            this.fechar();
        } else {
            if (this.getUltimaMsgErro() != null) {
                // On failure, the insertion SQL is printed to standard output before the error
                // dialog is shown.
                System.out.println(this.getSqlInsercao());
                Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
            }
        }
    }

    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    /**
     * Raw combo type. Its items are CampoValor objects, and the selecionar methods cast them back.
     */
    private JComboBox cbExercicio;
    private JComboBox cbOrgao;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel lblCodReceita;
    private JLabel lblExercicio;
    private JLabel lblNomeReceita;
    private JLabel lblOrgao;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private JTextField txtNomeReceita;
    /**
     * The formatted field that holds the masked receita code. Both unico and salvar read it
     * through its mask.
     */
    private EddyFormattedTextField txtReceitaSiope;
}
