/*
 * Provides a Swing form that creates or edits one row of CONTABIL_DESPESA_SIOPE, keyed by despesa
 * code, órgão and exercício, on top of ModeloCadastro. The constructor builds the components,
 * hands pnlCorpo to the base class and fills the órgão and exercício combos from the database.
 * With a key it then reselects both combos and the two check boxes from the stored row. salvar
 * validates the form and refuses duplicates, camposExtrasSalvar supplies the combo and check box
 * values as column pairs, and aposAlterar repoints CONTABIL_DESPESA rows after an edit. The
 * buttons save and clear, save and close, or just close, and closing fires the optional callback.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DespesaSiopeCad extends ModeloCadastro {
    
    /**
     * Database access used by every query in this class and also handed to the base class.
     */
    private Acesso acesso;
    /**
     * Kept for the lookups after construction. novoRegistro resets the base-class key through
     * setChaveValor but does not touch this array, so aposAlterar reads whatever key the form was
     * opened with.
     */
    private String[] chave_valor;
    /**
     * Optional hook that fechar runs, with no argument, after the base class has closed the form.
     */
    private componente.Callback callback;
    private Callback callbackNovoRegistro;
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    /**
     * Items are CampoValor objects whose value and text are both the exercício, listed newest
     * first.
     */
    private JComboBox cbExercicio;
    /**
     * Items are CampoValor objects whose value is ID_ORGAO and whose text is that id, " - " and
     * the órgão name.
     */
    private JComboBox cbOrgao;
    /**
     * Saved as "S" or "N" in CALCULAR_ORCADA by camposExtrasSalvar.
     */
    private JCheckBox chkOrcada;
    /**
     * Saved as "S" or "N" in TOTALIZADOR by camposExtrasSalvar.
     */
    private JCheckBox chkTotalizador;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel lblCodDespesa;
    private JLabel lblExercicio;
    private JLabel lblNomeDespesa;
    private JLabel lblOrgao;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    /**
     * Masked code field. unico and aposAlterar read its mask through getMask, so they follow any
     * change made to the mask in initComponents.
     */
    private EddyFormattedTextField txtDespesaSiope;
    private JTextField txtNomeDespesa;
    
    /**
     * One-method hook that receives a string value. It is separate from componente.Callback, whose
     * acao takes no argument and which fechar uses.
     */
    public abstract static class Callback {

        public abstract void acao(String valor_campo);
    }

    public void setCallbackNovoRegistro(Callback c) {
        this.callbackNovoRegistro = c;
    }
    
    /**
     * chave_valor holds the key values in the order given to super: despesa code, órgão,
     * exercício, as the SQL literals of the list's selection (for example "'3390300000'"), so
     * the lookups below paste them as they are. A null chave_valor means insertion mode.
     */
    public DespesaSiopeCad(Acesso acesso, String[] chave_valor) {
        // The key columns are given in the same order as the chave_valor entries: code, órgão,
        // exercício.
        super(acesso, "CONTABIL_DESPESA_SIOPE", new String[]{"ID_DESPESA_SIOPE", "ID_ORGAO", "ID_EXERCICIO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        
        // initComponents must run before setRoot, because pnlCorpo is created there and would
        // still be null otherwise.
        initComponents();
        setRoot(pnlCorpo);
        
        // In insertion mode the fields are cleared. In edit mode only the logins "SUPERVISOR" and
        // "EDDYDATA", compared case-insensitively, may change data. Any other login gets an alert
        // and disabled inputs, but the values are still loaded.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
        } else {
            if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR")
                && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
                Util.mensagemAlerta("Usuário sem permissão para alteração de dados. Modo somente leitura. Verifique com administrador do sistema.");
                this.modoLeitura();
            }
            inserirValoresCampos();
        }
        // Runs after the field load and before the selections below. Filling clears each combo
        // first, and the select methods search the items that filling adds.
        preencherCombos();
        
        // The combo items exist only after preencherCombos, so the selections and check boxes are
        // restored from the stored row here.
        if (this.chave_valor != null) {
            selecionarOrgao();
            selecionarExercicio();
            preencherOrcada();
        }
        
    }
    
    /**
     * Selects the combo item whose value equals the ID_ORGAO stored for this despesa. The lookup
     * is filtered by the órgão and exercício in the key.
     */
    public void selecionarOrgao() {
        // The query filters on the same órgão it returns, so it mostly confirms that the keyed row
        // exists. The value that comes back equals chave_valor[1] as stored.
        String sql = "SELECT ID_ORGAO\n"
                + "FROM CONTABIL_DESPESA_SIOPE \n"
                + "WHERE ID_EXERCICIO = " + Util.extrairInteiro(this.chave_valor[2]) + "\n"
                + "AND ID_ORGAO = " + this.chave_valor[1] + "\n"
                + "AND ID_DESPESA_SIOPE = " + this.chave_valor[0];

        String orgao = "";
        String valor = "";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            // When the row is found, the combo is scanned for the first item whose value equals
            // the stored id as a string. For example "02" matches an item with value "02" but not
            // one with value "2". If no item matches, the current selection stays. If no row is
            // found, the selection is cleared.
            if (rs.next()) {
                orgao = rs.getString("ID_ORGAO");

                for (int i = 0; i < cbOrgao.getItemCount(); i++) {
                    CampoValor cv = (CampoValor) cbOrgao.getItemAt(i);
                    valor = cv.getValor();

                    if (valor != null && valor.equals(orgao)) {
                        cbOrgao.setSelectedIndex(i);

                        return;
                    }
                }
            } else {
                cbOrgao.setSelectedIndex(-1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same lookup as selecionarOrgao, for the exercício combo.
     */
    public void selecionarExercicio() {
        // Uses the same key filter as selecionarOrgao but reads ID_EXERCICIO as an int.
        String sql = "SELECT ID_EXERCICIO\n"
                + "FROM CONTABIL_DESPESA_SIOPE \n"
                + "WHERE ID_EXERCICIO = " + Util.extrairInteiro(this.chave_valor[2]) + "\n"
                + "AND ID_ORGAO = " + this.chave_valor[1] + "\n"
                + "AND ID_DESPESA_SIOPE = " + this.chave_valor[0];

        int valor = 0;

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                int exercicio = rs.getInt("ID_EXERCICIO");

                // Unlike the órgão match, this one compares as integers, with each item value
                // converted by Util.extrairInteiro. The valor != 0 guard skips items that convert
                // to 0, so an exercício of 0 is never selected.
                for (int i = 0; i < cbExercicio.getItemCount(); i++) {
                    CampoValor cv = (CampoValor) cbExercicio.getItemAt(i);
                    valor = Util.extrairInteiro(cv.getValor());

                    if (valor != 0 && valor == exercicio) {
                        cbExercicio.setSelectedIndex(i);
                        return;
                    }
                }
            } else {
                cbExercicio.setSelectedIndex(-1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * setChaveValor(null) returns the base class to insertion mode, so the next save inserts.
     * Fields are cleared and the code field is made editable again.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtDespesaSiope.setEditable(true);
    }

    /**
     * Returns false when an insert would duplicate an existing code for the órgão and exercício
     * chosen in the combos.
     * Edits always pass.
     */
    public boolean unico() {
        /*Consulta se ja existe uma despesa siope cadastrada igual a que está sendo inserida*/
        if (isInsercao()) {
            // The text is unmasked with the field's mask. The result is then unmasked again with
            // the same pattern that initComponents gives the field, and quoted as a string
            // literal.
            String despesa_siope = Util.desmascarar(txtDespesaSiope.getMask(), txtDespesaSiope.getText());
            // The órgão is compared as a quoted string, while the exercício is inserted without
            // quotes. Both come from the current combo selections, not from chave_valor.
            String sql = "SELECT COUNT(*) FROM CONTABIL_DESPESA_SIOPE WHERE"
                    + " ID_DESPESA_SIOPE = " + Util.quotarStr(Util.desmascarar("##.##.##.##.##", despesa_siope))
                    + " AND ID_ORGAO = " + Util.quotarStr(Util.extrairStr(cbOrgao.getSelectedItem()))
                    + " AND ID_EXERCICIO = " + Util.extrairStr(cbExercicio.getSelectedItem());
            
            // Any count above zero means that code already exists for that órgão and exercício, so
            // the insert is refused.
            int qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);
            if (qtd > 0) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public boolean salvar() {

        new CampoValor();

        // The code is trimmed after unmasking, so a field left blank gives an empty string and
        // fails the first check.
        String despesa_siope = Util.desmascarar(txtDespesaSiope.getMask(), txtDespesaSiope.getText()).trim();

        //Valida a despesa siope
        if (despesa_siope.isEmpty()) {
            Util.mensagemAlerta("Digite uma despesa!");
            return false;
        }

        // Informe o nome da despesa
        if (txtNomeDespesa.getText().trim().isEmpty()) {
            Util.mensagemAlerta("informe o nome da despesa");
            return false;
        }

        //Validando o orgão
        if (cbOrgao.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar um Órgão!");
            return false;
        }
        
        //Validando o exercicio
        if (cbExercicio.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar um Exercício!");
            return false;
        }

        if (unico() == false) {
            Util.mensagemAlerta("Despesa já cadastrada!");
            return false;
        }
        
        // Only validates. No data is written here.
        return true;

    }

    /**
     * Always returns four pairs in this order: ID_ORGAO, ID_EXERCICIO, CALCULAR_ORCADA,
     * TOTALIZADOR.
     */
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor[] out = null;


        // These globals are used only when a combo has no selection. salvar already rejects that
        // case.
        String orgao = Global.Orgao.id;
        String exercicio = Util.extrairStr(Global.exercicio);
        String orcada = "N";
        String totalizador = "N";
        
        out = new CampoValor[4];
        
        // Util.extrairStr on the selected CampoValor supplies the id that is stored. For example,
        // with item "01 - name" selected, "01" is the value kept in the pair.
        if (cbOrgao.getSelectedIndex() != -1) {
            orgao = Util.extrairStr(cbOrgao.getSelectedItem());

        }
        out[0] = new CampoValor();
        out[0].setCampoValor("ID_ORGAO", orgao);

        /* Variável responsável por preencher o campo de ID_EXERCICIO da tabela CONTABIL_DESPESA_SIOPE */
        if (cbExercicio.getSelectedIndex() != -1) {
            exercicio = Util.extrairStr(cbExercicio.getSelectedItem());

        }
        out[1] = new CampoValor();
        out[1].setCampoValor("ID_EXERCICIO", exercicio);
        
        /* Variável responsável por preencher o campo de CALCULAR_ORCADA da tabela CONTABIL_DESPESA_SIOPE */
        orcada = Util.extrairStr(chkOrcada.isSelected() ? "S" : "N");

        out[2] = new CampoValor();
        out[2].setCampoValor("CALCULAR_ORCADA", orcada);
        
        /* Variável responsável por preencher o campo de TOTALIZADOR da tabela CONTABIL_DESPESA_SIOPE */
        totalizador = Util.extrairStr(chkTotalizador.isSelected() ? "S" : "N");

        out[3] = new CampoValor();
        out[3].setCampoValor("TOTALIZADOR", totalizador);

        return out;
    }

    @Override
    public void fechar() {
        // The base close runs first, then the callback, if one was set.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void preencherCombos() {
        preencherOrgaos();
        preencherExercicios();
    }

    /**
     * Clears the combo and adds every CONTABIL_ORGAO row in the order the database returns them.
     * If a read fails partway, the rows added before the error stay in the list.
     */
    private void preencherOrgaos() {
        this.cbOrgao.removeAllItems();
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO";

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                String orgao = rs.getString("ID_ORGAO");
                String nome_orgao = rs.getString("NOME");
                this.cbOrgao.addItem(new CampoValor(orgao, orgao + " - " + nome_orgao));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void preencherExercicios() {
        this.cbExercicio.removeAllItems();

        // ORDER BY 1 DESC puts the most recent exercício first.
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO \n"
                + "ORDER BY 1 DESC";
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                String exercicio = rs.getString("ID_EXERCICIO");
                this.cbExercicio.addItem(new CampoValor(exercicio, exercicio));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A box is ticked only when its column holds exactly "S". Null or any other value leaves it
     * unticked. If several rows matched the key, the last row read would decide.
     */
    private void preencherOrcada() {
        String sql = "SELECT CALCULAR_ORCADA, TOTALIZADOR FROM CONTABIL_DESPESA_SIOPE WHERE ID_DESPESA_SIOPE = " + this.chave_valor[0] + "\n"
                + "AND ID_EXERCICIO = " + Util.extrairInteiro(this.chave_valor[2]) + "\n"
                + "AND ID_ORGAO = " + this.chave_valor[1];

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                if (rs.getString("CALCULAR_ORCADA") != null) {
                    if (rs.getString("CALCULAR_ORCADA").equals("S")) {
                        chkOrcada.setSelected(true);
                    } else {
                        chkOrcada.setSelected(false);
                    }
                } else {
                    chkOrcada.setSelected(false);
                }
                
                if(rs.getString("TOTALIZADOR") != null){
                    if(rs.getString("TOTALIZADOR").equals("S")){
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
     * Disables only the six input components, not the buttons.
     */
    private void modoLeitura() {
        txtDespesaSiope.setEnabled(false);
        chkOrcada.setEnabled(false);
        txtNomeDespesa.setEnabled(false);
        cbExercicio.setEnabled(false);
        cbOrgao.setEnabled(false);
        chkTotalizador.setEnabled(false);
    }

    /*metodo para alterar o codigo do sub-elemento para despesa siope*/

    @Override
    protected void aposAlterar() {
        // chave_valor[0] is the code before the edit, as an SQL literal. The UPDATE points linked
        // CONTABIL_DESPESA rows of the current exercício at the new code.
        String codDespesa = this.chave_valor[0];
        
        // The new code is unmasked with the field's mask and quoted. The old code from
        // chave_valor[0] is already a literal. The filter uses Global.exercicio, not the exercício
        // in the edited row's key. If the code is unchanged, the statement writes the same value
        // back.
        String sql = "UPDATE CONTABIL_DESPESA"
                + " SET"
                + " ID_DESPESA_SIOPE = " + Util.quotarStr(Util.desmascarar(txtDespesaSiope.getMask(), txtDespesaSiope.getText())) + " "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_DESPESA_SIOPE = " + codDespesa;

        // A failed UPDATE is turned into a RuntimeException that carries the access layer's last
        // message, so the failure is not silently lost.
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao alterar sub-elemento!\n" + acesso.getUltimaMensagem());
        }
    }
    
    
    /**
     * Builds three stacked areas: a header with a title and separator, pnlCorpo with the inputs in
     * the center, and the button bar at the bottom. The component names ID_DESPESA_SIOPE and NOME
     * match the table's columns. The combos get empty names, and their values reach the save
     * through camposExtrasSalvar.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        txtDespesaSiope = new EddyFormattedTextField();
        lblCodDespesa = new JLabel();
        txtNomeDespesa = new JTextField();
        lblNomeDespesa = new JLabel();
        lblExercicio = new JLabel();
        lblOrgao = new JLabel();
        chkOrcada = new JCheckBox();
        cbExercicio = new JComboBox<>();
        cbOrgao = new JComboBox<>();
        chkTotalizador = new JCheckBox();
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
        jLabel8.setText("Dados da Despesa SIOPE");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(357, Short.MAX_VALUE))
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

        txtDespesaSiope.setFont(new Font("Dialog", 1, 11));
        // Ten digits in five pairs of two.
        txtDespesaSiope.setMask("##.##.##.##.##");
        txtDespesaSiope.setName("ID_DESPESA_SIOPE");

        lblCodDespesa.setFont(new Font("Dialog", 1, 11));
        lblCodDespesa.setText("Cód. Despesa Siope:");

        txtNomeDespesa.setFont(new Font("Dialog", 1, 11));
        txtNomeDespesa.setName("NOME");

        lblNomeDespesa.setFont(new Font("Dialog", 1, 11));
        lblNomeDespesa.setText("Nome Despesa:");

        lblExercicio.setFont(new Font("Dialog", 1, 11));
        lblExercicio.setText("Exercício:");

        lblOrgao.setFont(new Font("Dialog", 1, 11));
        lblOrgao.setText("Órgão:");

        chkOrcada.setBackground(new Color(255, 255, 255));
        chkOrcada.setFont(new Font("Dialog", 1, 11));
        chkOrcada.setText("Orçada");

        // The empty names keep the combos apart from the named, column-matching fields. Their
        // values are added through camposExtrasSalvar instead.
        cbExercicio.setName(""); // NOI18N

        cbOrgao.setName(""); // NOI18N

        chkTotalizador.setBackground(new Color(255, 255, 255));
        chkTotalizador.setFont(new Font("Dialog", 1, 11));
        chkTotalizador.setText("Totalizador");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblCodDespesa)
                            .add(GroupLayout.TRAILING, lblNomeDespesa))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtNomeDespesa)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtDespesaSiope, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 99, Short.MAX_VALUE)
                                .add(chkOrcada)
                                .add(18, 18, 18)
                                .add(chkTotalizador))))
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
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCodDespesa)
                    .add(txtDespesaSiope, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(chkOrcada)
                    .add(chkTotalizador))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNomeDespesa, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .add(lblNomeDespesa))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cbExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblExercicio))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cbOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblOrgao))
                .addContainerGap(50, Short.MAX_VALUE))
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
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        // Alt+O triggers "Salvar & Novo". Alt+F and Alt+C trigger the other two buttons.
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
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

    /**
     * "Salvar & Novo": on success the form is reset for another insert. On failure an error dialog
     * appears only if the base class recorded a message. A false result without a message, such as
     * a validation alert from salvar, gets no second dialog.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * "Salvar & Fechar": resets the form before closing, and closing runs the callback. On failure
     * the insert SQL from the base class is printed to standard output before the error dialog.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            System.out.println(getSqlInsercao());
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }
}
