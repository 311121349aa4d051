/*
 * Provides a Swing form for creating and editing retention records of type 'O' in
 * CONTABIL_FICHA_EXTRA, keyed by exercise, organ, number and type. The constructor builds the
 * widgets and fills the two relationship combos from fixed code lists. In edit mode it then loads
 * the record, remembers its number, and looks up the linked plan account and resource through the
 * revenue tables for display. salvar validates the required fields and checks for a duplicate
 * number with a count query, while the two camposExtras methods supply extra column values,
 * including the id_regplano found at load time. The buttons save and reset the form for another
 * record, save and close, or just close; closing notifies an optional callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FichaRetencaoCad extends ModeloCadastro {

    /**
     * Database access used by every query in this form; the same object is handed to the
     * superclass.
     */
    private Acesso acesso;
    /**
     * Key values of the record being edited, in the order of the key columns given to the
     * superclass; the edit branch of isUnico reads index 0 as the exercise and index 1 as the
     * organ.
     */
    private String[] chave_valor;
    /**
     * Set to true by the Salvar & Novo button and to false by Salvar & Fechar, just before aplicar
     * runs.
     */
    private boolean _novoRegistro;
    private Callback callback;
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    /**
     * Stays true while the constructor loads values and turns false before the plan account and
     * application lookups run.
     */
    private boolean iniciando = true;
    /**
     * Number the record had when it was opened for editing. isUnico compares the current number
     * against it, so saving without renumbering skips the duplicate query. It stays null in
     * insertion mode, where only the other branch of isUnico runs.
     */
    private Integer id_ficha_anterior;
    /**
     * Register id of the plan account found by preencherPlanoConta. It is written to ID_REGPLANO
     * on both insert and update, and it stays null when the form opens in insertion mode.
     */
    private Integer id_regplano;

    /**
     * initComponents must run before setRoot because it creates pnlCorpo. The combos are filled
     * before inserirValoresCampos runs, so both already hold their items when the record's values
     * are loaded.
     */
    public FichaRetencaoCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_FICHA_EXTRA", new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_EXTRA", "TIPO_FICHA"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();
        // Insertion mode clears every field of the panel. Edit mode loads the record and then
        // reads the number back from txtNumero; Integer.parseInt throws NumberFormatException if
        // that text is not a plain integer.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            iniciando = false;
        } else {
            inserirValoresCampos();
            id_ficha_anterior = Integer.parseInt(txtNumero.getText());
            iniciando = false;
            // Both lookups filter on the text of txtNumero, so they must run after the record's
            // values are in place.
            preencherPlanoConta();
            preencherAplicacao();
        }
    }

    /**
     * Registers the action that fechar runs after closing; if it is never set, closing notifies no
     * one.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Clears the stored key and every field of the panel so the form is ready for another record,
     * then asks for focus on the number field.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtNumero.requestFocus();
    }

    /**
     * Returns false and shows an alert when another type 'O' record with the same number exists in
     * the same exercise and organ. A count of zero from the query means the number is free.
     */
    private boolean isUnico() {
        if (isInsercao()) {
            String sql = "select count(*) from CONTABIL_FICHA_EXTRA where ID_EXERCICIO = " + Global.exercicio
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXTRA = " + txtNumero.getText() + " and TIPO_FICHA = 'O'";
            boolean out = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) == 0;
            if (!out) {
                Util.mensagemAlerta("Já existe uma ficha de retenção com o número digitado!");
            }
            return out;
        } else {
            // The comparison unboxes id_ficha_anterior, so it compares values. For example, a
            // record opened as 12 and still numbered 12 returns true without a query, while one
            // changed to 15 runs the count for 15.
            if (id_ficha_anterior == Integer.parseInt(txtNumero.getText())) {
                return true;
            } else {
                // In edit mode the exercise and organ come from the record's own key rather than
                // from Global, so the search stays within the record's exercise and organ.
                String sql = "select count(*) from CONTABIL_FICHA_EXTRA where ID_EXERCICIO = " + chave_valor[0]
                        + " and ID_ORGAO = " + chave_valor[1] + " and ID_EXTRA = " + txtNumero.getText() + " and TIPO_FICHA = 'O'";
                boolean out = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) == 0;
                if (!out) {
                    Util.mensagemAlerta("Já existe uma ficha de retenção com o número digitado!");
                }
                return out;
            }
        }
    }

    /**
     * Returns false when a check fails, after a warning has already been shown. The blank-number
     * check runs first, which also keeps isUnico from parsing empty text in edit mode.
     */
    @Override
    public boolean salvar() {
        if (txtNumero.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe o código da ficha de retenção!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtNome.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe a descção da ficha  de retenção!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (!isUnico()) {
            return false;
        }
        return true;
    }

    /**
     * Both lists are fixed in code, so filling them needs no database access.
     */
    private void preencherCombos() {
        preencherRTCE();
        preencherDTCE();
    }

    public void antesInserir() {
    }

    protected void antesAlterar() {
    }

    @Override
    protected void aposInserir() {
    }

    @Override
    protected void aposAlterar() {
    }

    /**
     * Each item pairs a descriptive text with an eight-digit code and is appended in the order
     * written, which is the order the combo shows.
     */
    private void preencherRTCE() {
        CampoValor cv = new CampoValor("10000011 Consignações - INSS", "10000010");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000011 Consignações - Previdência Própria", "10000011");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000012 Consignações - ISS", "10000012");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000013 Consignações - IR", "10000013");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000014 Consignações - Outras", "10000014");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000015 Débitos de Tesouraria", "10000015");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000016 Depósitos", "10000016");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000017 Outras Operações", "10000017");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000018 Consignações Previdências - Fundef Magistério", "10000018");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000019 Consignações Previdências - Fundef Outras Despesas", "10000019");
        txtRTCE.addItem(cv);
        cv = new CampoValor("10000020 Consignações Previdências - Saúde", "10000020");
        txtRTCE.addItem(cv);
    }

    /**
     * Each item pairs a descriptive text with an eight-digit code, as in the revenue list, and is
     * shown in the order written.
     */
    private void preencherDTCE() {
        CampoValor cv = new CampoValor("20000011 Restos a Pagar", "20000010");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000011 Serviços da Dívida", "20000011");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000012 Débitos de Tesouraria", "20000012");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000013 Consignações - INSS", "20000013");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000014 Consignações - Previdência Própria", "20000014");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000015 Consignações - ISS", "20000015");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000016 Consignações - IR", "20000016");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000017 Consignações - Outras", "20000017");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000018 Depósitos", "20000018");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000019 Outras Operações", "20000019");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000020 Consignações Previdênciarias - Fundef Magistério", "20000020");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000021 Consignações Previdênciarias - Fundef Outras Despesas", "20000021");
        txtDTCE.addItem(cv);
        cv = new CampoValor("20000022 Consignações Previdênciarias - Saúde", "20000022");
        txtDTCE.addItem(cv);
    }

    /**
     * Finds the revenue linked to this record through contabil_ficha_receita, matching exercise,
     * organ, number and type 'O'. It keeps that revenue's id_regplano, then shows the level-6 plan
     * account with that register id as masked code, " - ", name.
     */
    private void preencherPlanoConta() {
        // The number field's text becomes the int used in the ficha filter.
        int idficha = Util.extrairInteiro(txtNumero.getText());
        try {
            String sql = "SELECT cr.id_regplano FROM contabil_receita cr\n"
                    + "INNER JOIN contabil_ficha_receita cf ON cf.id_regreceita = cr.id_regreceita AND cf.id_exercicio = cr.id_exercicio\n"
                    + "WHERE cr.id_exercicio = " + Global.exercicio + "\n"
                    + "AND cf.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND cf.id_ficha = " + idficha + "\n"
                    + "AND cf.tipo_ficha = 'O'";
            EddyDataSource.Query rs = acesso.newQuery(sql);
            // Only the first matching row is used. With no match, id_regplano and the text field
            // stay as they were.
            if (rs.next()) {
                this.id_regplano = rs.getInt("id_regplano");
                // The plan account is limited to the current exercise and to level 6. If no such
                // account exists, id_regplano is still kept from the first query.
                String sqlPlano = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA \n"
                        + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND NIVEL = 6 \n"
                        + "AND ID_REGPLANO = " + rs.getString("id_regplano");
                EddyDataSource.Query qry = acesso.newQuery(sqlPlano);
                if (qry.next()) {
                    // The raw ID_PLANO is formatted with PlanoConta.mascara before the name is
                    // appended.
                    String cv = Util.mascarar(PlanoConta.mascara, qry.getString("ID_PLANO")) + " - " + qry.getString("NOME");
                    txtPlanoContas.setText(cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same revenue join as preencherPlanoConta, takes the id_aplicacao of the first
     * matching row, and shows the CONTABIL_RECURSO with that id as "id - name".
     */
    private void preencherAplicacao() {
        int idficha = Util.extrairInteiro(txtNumero.getText());
        try {
            String sql = "SELECT cf.id_aplicacao FROM contabil_receita cr\n"
                    + "INNER JOIN contabil_ficha_receita cf ON cf.id_regreceita = cr.id_regreceita AND cf.id_exercicio = cr.id_exercicio\n"
                    + "WHERE cr.id_exercicio = " + Global.exercicio + "\n"
                    + "AND cf.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND cf.id_ficha = " + idficha + "\n"
                    + "AND cf.tipo_ficha = 'O'";
            EddyDataSource.Query rs = acesso.newQuery(sql);
            if (rs.next()) {
                // The inner try reports a failure of the resource lookup on its own, while the
                // outer one covers the first query.
                try {
                    String sqlRecurso = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO \n"
                            + "WHERE id_recurso = " + Util.quotarStr(rs.getString("id_aplicacao"));
                    EddyDataSource.Query qry = acesso.newQuery(sqlRecurso);
                    if (qry.next()) {
                        String cv = qry.getString("ID_RECURSO") + " - " + qry.getString("NOME");
                        txtAplicacaoDescricao.setText(cv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds columns on insert that no widget provides: the current exercise and organ, type 'O',
     * ID_TITULO as the fixed text 4, and the plan register found at load time.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[5];
        campos[0] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[2] = new CampoValor("O", "TIPO_FICHA");
        campos[3] = new CampoValor("4", "ID_TITULO");
        campos[4] = new CampoValor(Util.extrairStr(id_regplano), "ID_REGPLANO");
        return campos;
    }

    /**
     * The update counterpart sends only ID_REGPLANO. Exercise, organ and type are key columns and
     * are not rewritten here.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[1];
        campos[0] = new CampoValor(Util.extrairStr(id_regplano), "ID_REGPLANO");
        return campos;
    }

    /**
     * The superclass closes first, so the callback runs only after the form has closed. A null
     * callback is skipped.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Limpa os campos do formulario para, um outro cadastro.
     */
    private void limparFichaExtra() {
        // Clears only the number and description, whereas novoRegistro clears the whole panel and
        // the stored key.
        txtNumero.setText("");
        txtNome.setText("");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Widgets are created first, then configured, then placed with GroupLayout. pnlCorpo ends
        // up inside pnlCentro, inside jPanel1, at the center of this form.
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        jLabel25 = new JLabel();
        txtNome = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel26 = new JLabel();
        jLabel28 = new JLabel();
        txtRTCE = new JComboBox<>();
        jLabel29 = new JLabel();
        txtDTCE = new JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jLabel27 = new JLabel();
        txtAplicacaoDescricao = new JTextField();
        txtPlanoContas = new JTextField();

        // Focus that reaches the form itself is handed on by formFocusGained.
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
        jLabel15.setText("Ficha N°:");

        // The number is read-only, non-focusable and integer-only. Its component name matches the
        // ID_EXTRA key column given to the superclass.
        txtNumero.setEditable(false);
        txtNumero.setDecimalFormat("");
        txtNumero.setFocusable(false);
        txtNumero.setFont(new Font("Dialog", 1, 11));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("ID_EXTRA"); // NOI18N

        jLabel25.setFont(new Font("Dialog", 1, 11));
        jLabel25.setText("Descrição:");

        // The description is read-only and non-focusable as well, and is named after the NOME
        // column.
        txtNome.setEditable(false);
        txtNome.setFont(new Font("Dialog", 1, 11));
        txtNome.setFocusable(false);
        txtNome.setName("NOME"); // NOI18N

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/dialogo_16.png"))); // NOI18N
        jLabel1.setText("Observação");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Cadastre aqui as fichas de receitas orçamentarias que recebem retenções");

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setForeground(new Color(0, 0, 255));
        jLabel26.setText("Conta Contábil:");

        jLabel28.setFont(new Font("Dialog", 0, 11));
        jLabel28.setText("Código de relacionamento da receita:");

        // The combos are named ID_RTCE and ID_DTCE, like the record's relationship columns.
        txtRTCE.setFont(new Font("Dialog", 0, 11));
        txtRTCE.setName("ID_RTCE"); // NOI18N

        jLabel29.setFont(new Font("Dialog", 0, 11));
        jLabel29.setText("Código de relacionamento da despesa:");

        txtDTCE.setFont(new Font("Dialog", 0, 11));
        txtDTCE.setName("ID_DTCE"); // NOI18N

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        // The three buttons get mnemonics F, C and O and forward their clicks to the handlers near
        // the end of the class.
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 12));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Buttons sit on the left of the bottom bar, and a flexible gap pushes the help link to
        // the right edge, with the separator spanning the full width above them.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
                    .add(btnIncluir)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel27.setFont(new Font("Dialog", 1, 11));
        jLabel27.setForeground(new Color(0, 0, 255));
        jLabel27.setText("Aplicação:");

        // The application and plan account fields are display-only and are filled only by the
        // constructor's lookups in edit mode.
        txtAplicacaoDescricao.setEditable(false);
        txtAplicacaoDescricao.setFont(new Font("Dialog", 1, 11));
        txtAplicacaoDescricao.setFocusable(false);
        txtAplicacaoDescricao.setName(""); // NOI18N

        txtPlanoContas.setEditable(false);
        txtPlanoContas.setFont(new Font("Dialog", 1, 11));
        txtPlanoContas.setFocusable(false);
        txtPlanoContas.setName(""); // NOI18N

        // txtDTCE has a fixed width of 431 and txtNumero a fixed width of 49. txtRTCE stretches
        // together with the observation labels, while the description, application and plan
        // account fields take the full width.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel29)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtAplicacaoDescricao)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel25)
                                .add(9, 9, 9)
                                .add(txtNome))
                            .add(GroupLayout.TRAILING, pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel28)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(GroupLayout.LEADING, txtRTCE, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, jLabel1))
                                    .add(txtDTCE, GroupLayout.PREFERRED_SIZE, 431, GroupLayout.PREFERRED_SIZE)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel15)
                                        .add(18, 18, 18)
                                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                                    .add(jLabel26)
                                    .add(jLabel27))
                                .add(0, 132, Short.MAX_VALUE))
                            .add(GroupLayout.TRAILING, txtPlanoContas))
                        .addContainerGap())))
        );
        // Top to bottom the rows are: number, description, application, plan account, expense
        // code, revenue code, observation, then the button bar, with 28-pixel rows for the inputs.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel27)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtAplicacaoDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel26)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtPlanoContas, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel29)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDTCE, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel28)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRTCE, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .add(18, 18, 18)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Whenever the form itself gains focus, focus is passed on to the number field.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtNumero.requestFocus();
    }//GEN-LAST:event_formFocusGained

/**
 * Saves, and on success clears the form for the next record; the form stays open. On failure, a
 * stored error message is shown only when there is one.
 */
private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
    _novoRegistro = true;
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
 * On success the form is cleared before fechar, so the callback runs after the fields have been
 * reset. On failure the form stays open and any stored error message is shown.
 */
private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
    _novoRegistro = false;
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
 * Opens this screen's help page through Util.abrirURL.
 */
private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
    Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Fichas Orçamentárias de Retenção");
}//GEN-LAST:event_labAjuda1MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel2;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JTextField txtAplicacaoDescricao;
    /**
     * Raw combo that holds the CampoValor items added by preencherDTCE.
     */
    private JComboBox txtDTCE;
    private JTextField txtNome;
    private EddyNumericField txtNumero;
    private JTextField txtPlanoContas;
    /**
     * Raw combo that holds the CampoValor items added by preencherRTCE.
     */
    private JComboBox txtRTCE;
    // End of variables declaration//GEN-END:variables

}
