/*
 * Provides a Swing form for inserting and editing rows of CONTABIL_DESPESA_SIOPS, identified by
 * SIOPS code, órgão and exercício. The constructor builds the layout and then either clears the
 * fields for a new record or loads the stored values. On edit, any login other than the two
 * checked names gets a read-only form. The combos are then filled from CONTABIL_ORGAO and
 * EXERCICIO, and when a key was given, separate queries select the stored órgão and exercício and
 * set the two checkboxes. salvar, aposAlterar and fechar override ModeloCadastro: salvar validates
 * input, camposExtrasSalvar supplies the combo and checkbox columns, and aposAlterar carries a
 * changed code over to CONTABIL_DESPESA.
 */
package contabil.siops;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.sql.ResultSet;

/**
 * Form bound to table CONTABIL_DESPESA_SIOPS with the three-part key given to the superclass; all
 * database access goes through the acesso connection.
 */
public class DespesaSiopsCad extends ModeloCadastro {

    /**
     * Connection wrapper used for every query and update in this form, kept apart from whatever
     * the superclass stores.
     */
    private Acesso acesso;
    /**
     * Key of the record being edited, indexed as 0 = SIOPS code, 1 = órgão, 2 = exercício; null
     * when the form was opened for insertion.
     */
    private String[] chave_valor;
    /**
     * Notified without arguments when the form closes; stays null unless setCallback is called.
     */
    private componente.Callback callback;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JComboBox cbExercicio;
    private javax.swing.JComboBox cbOrgao;
    private javax.swing.JCheckBox chkOrcada;
    private javax.swing.JCheckBox chkTotalizador;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JLabel lblCodDespesa;
    private javax.swing.JLabel lblExercicio;
    private javax.swing.JLabel lblNomeDespesa;
    private javax.swing.JLabel lblOrgao;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlTopo;
    private componente.EddyFormattedTextField txtDespesaSiops;
    private javax.swing.JTextField txtNomeDespesa;

    /**
     * Nested callback type whose acao takes a String; it is a different type from
     * componente.Callback, which the callback field and setCallback use.
     */
    public static abstract class Callback {

        public abstract void acao(String valor);
    }

    public DespesaSiopsCad(Acesso acesso, String[] chave_valor) {

        // The key column order here is the order expected in chave_valor. The lookups below always
        // read chave_valor[0] as the SIOPS code. The values are the SQL literals of the list's
        // selection (for example "'3390300000'"), so the lookups paste them as they are.
        super(acesso, "CONTABIL_DESPESA_SIOPS", new String[]{"ID_DESPESA_SIOPS", "ID_ORGAO", "ID_EXERCICIO"}, chave_valor);

        // The key is kept here as well because the selection queries and aposAlterar index it
        // directly.
        this.acesso = acesso;
        this.chave_valor = chave_valor;

        initComponents(); //Monta o Layout
        // Makes pnlCorpo the panel whose named fields the superclass reads and clears.
        setRoot(pnlCorpo);

        // Verifica se é uma inserção para limpar
        if (isInsercao()) {

            // Clearing pnlCorpo leaves the combos alone; they are filled afterwards by
            // preencherCombos.
            Util.limparCampos(pnlCorpo);

        } else {

            // Only these two logins, compared case-insensitively, keep the fields editable when an
            // existing record is opened; new records are never restricted.
            if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR") && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {

                // Usuário sem permissão de alteração: definir modo de leitura
                Util.mensagemAlerta("Usuário sem permissão para alteração de dados. Modo somente leitura. Verifique com administrador do sistema.");
                // Fields are disabled before inserirValoresCampos runs, so they still show the
                // stored values but cannot be changed.
                modoLeitura();
            }

            // Preencher o formulário
            inserirValoresCampos();
        }

        // The combos are refilled after the fields are loaded. Swing selects the first item added
        // to an empty combo, so a new record starts with the first órgão returned and the highest
        // exercício.
        preencherCombos();

        // The three selection queries index chave_valor, so they run only when a key was passed.
        // They must come after preencherCombos because removeAllItems would discard their
        // selection.
        if (this.chave_valor != null) {
            selecionarOrgao();
            selecionarExercicio();
            preencherOrcada();
        }
    }

    /**
     * Selects the órgão stored for this record, matched by its full key in chave_valor.
     */
    public void selecionarOrgao() {

        // The query repeats the full key, so it works as an existence check. chave_valor[2] goes
        // through Util.extrairInteiro and is embedded as a bare number, while [1] and [0] are
        // pasted in as given.
        String sql
                = "SELECT ID_ORGAO\n"
                + "FROM CONTABIL_DESPESA_SIOPS \n"
                + "WHERE ID_EXERCICIO = " + Util.extrairInteiro(chave_valor[2]) + "\n"
                + "AND ID_ORGAO = " + chave_valor[1] + "\n"
                + "AND ID_DESPESA_SIOPS = " + chave_valor[0];

        String orgao = "";
        String valor = "";

        try {

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            // A single row is enough; the key makes the match unique.
            if (rs.next()) {

                orgao = rs.getString("ID_ORGAO");

                // Linear search comparing each item's stored value with ID_ORGAO by string
                // equality. If nothing matches, the selection Swing made while filling the combo
                // stays in place.
                for (int i = 0; i < cbOrgao.getItemCount(); i++) {

                    CampoValor cv = (CampoValor) cbOrgao.getItemAt(i);
                    valor = cv.getValor();

                    if ((valor != null) && (valor.equals(orgao))) {
                        cbOrgao.setSelectedIndex(i);
                        break;
                    }

                }
            } else {
                // When no row matches the key, the combo is left with no selection, which salvar
                // then rejects.
                cbOrgao.setSelectedIndex(-1);

            }
        } catch (Exception ex) {
            // A query failure is only printed, and the combo keeps whatever selection it had.
            ex.printStackTrace();
        }

    }

    /**
     * Selects the stored exercício, matched by the full key in chave_valor.
     */
    public void selecionarExercicio() {

        // Same key filter as selecionarOrgao; only ID_EXERCICIO is read back.
        String sql
                = "SELECT ID_EXERCICIO\n"
                + "FROM CONTABIL_DESPESA_SIOPS \n"
                + "WHERE ID_EXERCICIO = " + Util.extrairInteiro(chave_valor[2]) + "\n"
                + "AND ID_ORGAO = " + chave_valor[1] + "\n"
                + "AND ID_DESPESA_SIOPS = " + chave_valor[0];

        int valor = 0;

        try {

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            if (rs.next()) {

                int exercicio = rs.getInt("ID_EXERCICIO");

                for (int i = 0; i < cbExercicio.getItemCount(); i++) {

                    CampoValor cv = (CampoValor) cbExercicio.getItemAt(i);
                    // Each item's value is converted to an int, so the comparison is numeric
                    // rather than textual.
                    valor = Util.extrairInteiro(cv.getValor());

                    // Requiring valor != 0 means an item that converts to 0 never matches. A
                    // stored exercício of 0 therefore selects nothing and leaves the default
                    // selection.
                    if ((valor != 0) && (valor == exercicio)) {
                        cbExercicio.setSelectedIndex(i);
                        break;
                    }

                }
            } else {
                // No stored row clears the selection, which salvar then rejects.
                cbExercicio.setSelectedIndex(-1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores the listener that fechar notifies after closing.
     */
    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form for another insertion after a successful save: drops the key, clears the
     * named fields and makes the code field editable again.
     */
    private void novoRegistro() {

        setChaveValor(null);

        Util.limparCampos(pnlCorpo);
        txtDespesaSiops.setEditable(true);

    }

    /**
     * Returns false only on insertion and only when a row with the same code, órgão and exercício
     * already exists; edits always pass.
     */
    public boolean unico() {

        if (this.isInsercao()) {

            // Strips the display mask so that only the code characters are compared.
            String despesa_siops
                    = Util.desmascarar(txtDespesaSiops.getMask(), txtDespesaSiops.getText());

            // The count uses the órgão and exercício chosen in the combos.
            String orgao = (cbOrgao.getSelectedIndex() != -1) ? Util.extrairStr(cbOrgao.getSelectedItem()) : Global.Orgao.id;
            // Falls back to the session exercício when nothing is selected. Called from salvar,
            // neither fallback applies because both combos have already been checked there.
            String exercicio = (cbExercicio.getSelectedIndex() != -1) ? Util.extrairStr(cbExercicio.getSelectedItem()) : Util.extrairStr(Global.exercicio);
            // The code is unmasked a second time with the same pattern set on the field in
            // initComponents, then quoted. The órgão is quoted, and the exercício is embedded as
            // an integer.
            String sql
                    = "SELECT COUNT(*) FROM CONTABIL_DESPESA_SIOPS WHERE ID_DESPESA_SIOPS = "
                    + Util.quotarStr(Util.desmascarar("#.#.##.##.##.##", despesa_siops)) + " AND ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + Util.extrairInteiro(exercicio);

            int qtd
                    = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);

            // Any positive count means the key is already taken.
            if (qtd > 0) {
                return false;
            }

        }

        return true;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with an alert, returning
     * false. The uniqueness query runs last so that it only sees a filled code and selected
     * combos.
     */
    @Override
    public boolean salvar() {

        CampoValor campo_valor
                = new CampoValor();

        // Unmasking first means a field holding only mask punctuation counts as empty.
        if (Util.desmascarar(txtDespesaSiops.getMask(), txtDespesaSiops.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite uma despesa!");
            return false;
        }

        //Verificar Nome Despesa
        if (txtNomeDespesa.getText().trim().isEmpty()) {
            Util.mensagemAlerta("informe o nome da despesa");
            return false;
        }

        // A combo with index -1, which is possible after a failed lookup, blocks the save.
        if (cbOrgao.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar um Órgão!");
            return false;
        }

        if (cbExercicio.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar um Exercício!");
            return false;
        }

        if (!unico()) {
            Util.mensagemAlerta("Despesa já cadastrada!");
            return false;
        }

        return true;
    }

    /**
     * Returns exactly four column/value pairs: ID_ORGAO, ID_EXERCICIO, CALCULAR_ORCADA and
     * TOTALIZADOR. The combos and checkboxes have no column name set on them, so their values are
     * supplied here.
     */
    protected CampoValor[] camposExtrasSalvar() {

        CampoValor[] out = null;

        // These session-wide defaults apply only when the corresponding combo has no selection.
        String orgao = Global.Orgao.id;
        String exercicio = Util.extrairStr(Global.exercicio);
        String orcada = "N";
        String totalizador = "N";

        out = new CampoValor[4];

        if (cbOrgao.getSelectedIndex() != -1) {
            // The selected CampoValor is converted through Util.extrairStr rather than read with
            // getValor.
            orgao = Util.extrairStr(cbOrgao.getSelectedItem());
        }

        out[0] = new CampoValor();
        out[0].setCampoValor("ID_ORGAO", orgao);

        if (cbExercicio.getSelectedIndex() != -1) {

            exercicio = Util.extrairStr(cbExercicio.getSelectedItem());
        }

        out[1] = new CampoValor();
        out[1].setCampoValor("ID_EXERCICIO", exercicio);

        // Each checkbox maps to a one-letter flag; for example, a checked Orçada stores
        // CALCULAR_ORCADA = "S" and an unchecked one stores "N".
        orcada = Util.extrairStr(chkOrcada.isSelected() ? "S" : "N");

        out[2] = new CampoValor();
        out[2].setCampoValor("CALCULAR_ORCADA", orcada);
        
        totalizador = Util.extrairStr((chkTotalizador.isSelected()) ? "S" : "N");
        
        out[3] = new CampoValor();
        out[3].setCampoValor("TOTALIZADOR", totalizador);

        return out;

    }

    /**
     * Closes through the superclass first and then notifies the callback, so the listener runs
     * after the form is closed.
     */
    @Override
    public void fechar() {

        super.fechar();

        if (callback != null) {
            callback.acao(); //notifica ação anterior
        }

    }

    /* METODOS DE PREENCHIMENTO DE COMBOS     */
    private void preencherCombos() {
        // Órgãos are filled before exercícios; neither depends on the other.
        preencherOrgaos();
        preencherExercicios();
    }

    /**
     * Rebuilds the órgão combo from CONTABIL_ORGAO, one item per row, in the order the database
     * returns them.
     */
    private void preencherOrgaos() {

        // Clearing first keeps repeated calls from duplicating items.
        cbOrgao.removeAllItems();

        String sql
                = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO";

        try {

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            while (rs.next()) {

                String orgao = rs.getString("ID_ORGAO");
                String nome_orgao = rs.getString("NOME");

                // The item value is the bare ID_ORGAO, which selecionarOrgao and the save path
                // read back; the display text is the id, a hyphen and the name.
                cbOrgao.addItem(new CampoValor(orgao, orgao + " - " + nome_orgao));

            }
        } catch (Exception ex) {
            // On failure the combo stays empty or partly filled, and the error is only printed.
            ex.printStackTrace();
        }

    }

    /**
     * Lists every exercício, newest first (ORDER BY 1 DESC), with the same text as value and
     * label.
     */
    private void preencherExercicios() {

        cbExercicio.removeAllItems();

        String sql
                = "SELECT ID_EXERCICIO FROM EXERCICIO \n"
                + "ORDER BY 1 DESC";

        try {

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                String exercicio = rs.getString("ID_EXERCICIO");
                cbExercicio.addItem(new CampoValor(exercicio, exercicio));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets both checkboxes from the stored flags of the keyed record; without a matching row they
     * keep their current state.
     */
    private void preencherOrcada() {

        // Filters by the órgão and exercício of the record's key in chave_valor.
        String sql
                = "SELECT CALCULAR_ORCADA, TOTALIZADOR FROM CONTABIL_DESPESA_SIOPS WHERE ID_DESPESA_SIOPS = " + chave_valor[0] + "\n"
                + "AND ID_EXERCICIO = " + Util.extrairInteiro(chave_valor[2]) + "\n"
                + "AND ID_ORGAO = " + chave_valor[1];

        try {

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);

            // The key normally matches one row; if several were returned, the last one read would
            // decide the checkboxes.
            while (rs.next()) {
                // Only an exact "S" checks the box; null or any other value, such as "N", unchecks
                // it.
                if (rs.getString("CALCULAR_ORCADA") != null) {
                    if (rs.getString("CALCULAR_ORCADA").equals("S")) {
                        chkOrcada.setSelected(true);
                    } else {
                        chkOrcada.setSelected(false);
                    }
                } else {
                    chkOrcada.setSelected(false);
                }
                
                // TOTALIZADOR follows the same rule: exactly "S" checks the box, and anything else
                // unchecks it.
                if (rs.getString("TOTALIZADOR") != null) {
                    if (rs.getString("TOTALIZADOR").equals("S")) {
                        chkTotalizador.setSelected(true);
                    } else {
                        chkTotalizador.setSelected(false);
                    }
                } else {
                    chkTotalizador.setSelected(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Disables the six inputs but leaves the three buttons enabled.
     */
    private void modoLeitura() {
        txtDespesaSiops.setEnabled(false);
        chkOrcada.setEnabled(false);
        txtNomeDespesa.setEnabled(false);
        cbExercicio.setEnabled(false);
        cbOrgao.setEnabled(false);
        chkTotalizador.setEnabled(false);
        
    }

    /**
     * After an edit, carries a changed SIOPS code over to the CONTABIL_DESPESA rows of the current
     * exercício that still point to the old code. chave_valor[0] holds the code as it was before
     * the edit, as an SQL literal.
     */
    @Override
    protected void aposAlterar() {

        // função acionada após alterar o registro
        String codDespesa = this.chave_valor[0]; // Obtém o código do registro alterado

        // Monta a query de atualização
        String sql = "UPDATE CONTABIL_DESPESA "
                + "SET ID_DESPESA_SIOPS = " + Util.quotarStr(Util.desmascarar(txtDespesaSiops.getMask(), txtDespesaSiops.getText()))
                + " WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_DESPESA_SIOPS = " + codDespesa;

        // Executa a query e lança uma exceção se a execução falhar
        if (!this.acesso.executarSQL(sql)) {
            // Turns a failed UPDATE into an unchecked exception carrying acesso's last message. If
            // the code did not change, the UPDATE writes the same value back to the matching rows.
            throw new RuntimeException("Falha ao alterar sub-elemento!\n" + acesso.getUltimaMensagem());
        }
    }

    /**
     * Lays out a title bar at the top, the input panel in the centre and the button bar at the
     * bottom, using BorderLayout inside jPanel1.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        txtDespesaSiops = new componente.EddyFormattedTextField();
        lblCodDespesa = new javax.swing.JLabel();
        txtNomeDespesa = new javax.swing.JTextField();
        lblNomeDespesa = new javax.swing.JLabel();
        lblExercicio = new javax.swing.JLabel();
        lblOrgao = new javax.swing.JLabel();
        chkOrcada = new javax.swing.JCheckBox();
        cbExercicio = new javax.swing.JComboBox<>();
        cbOrgao = new javax.swing.JComboBox<>();
        chkTotalizador = new javax.swing.JCheckBox();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();

        // Routes focus events to formFocusGained, whose body is empty.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(250, 250, 250));

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setText("Dados da Despesa SIOPS");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(357, Short.MAX_VALUE))
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        txtDespesaSiops.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask controls what the user can type; the same pattern is used again in unico when
        // building the duplicate query.
        txtDespesaSiops.setMask("#.#.##.##.##.##");
        // The component name equals the key column ID_DESPESA_SIOPS.
        txtDespesaSiops.setName("ID_DESPESA_SIOPS"); // NOI18N

        lblCodDespesa.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblCodDespesa.setText("Cód. Despesa Siops:");

        txtNomeDespesa.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Named after the NOME column, like the code field above.
        txtNomeDespesa.setName("NOME");

        lblNomeDespesa.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblNomeDespesa.setText("Nome Despesa:");

        lblExercicio.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblExercicio.setText("Exercício:");

        lblOrgao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblOrgao.setText("Órgão:");

        chkOrcada.setBackground(new java.awt.Color(255, 255, 255));
        chkOrcada.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkOrcada.setText("Orçada");

        // The combos keep empty names; their columns come from camposExtrasSalvar instead.
        cbExercicio.setName(""); // NOI18N

        cbOrgao.setName(""); // NOI18N

        chkTotalizador.setBackground(new java.awt.Color(255, 255, 255));
        chkTotalizador.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkTotalizador.setText("Totalizador");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblCodDespesa)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, lblNomeDespesa))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtNomeDespesa)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtDespesaSiops, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 126, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 72, Short.MAX_VALUE)
                                .add(chkOrcada)
                                .add(18, 18, 18)
                                .add(chkTotalizador))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(82, 82, 82)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(lblExercicio)
                            .add(lblOrgao))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(cbOrgao, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(cbExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 123, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblCodDespesa)
                    .add(txtDespesaSiops, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkOrcada)
                    .add(chkTotalizador))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNomeDespesa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblNomeDespesa))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblExercicio))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblOrgao))
                .addContainerGap(50, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * On a successful aplicar the form is reset for the next insertion and stays open. On failure
     * an error dialog appears only when the superclass recorded a message.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Closes without saving; fechar still notifies the callback.
        fechar();
    }

    /**
     * On success the form is reset before closing, so fechar runs with no key and cleared fields.
     */
    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            // Prints the insertion SQL to standard output before the error dialog is shown.
            System.out.println(getSqlInsercao());
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }                                  

}
