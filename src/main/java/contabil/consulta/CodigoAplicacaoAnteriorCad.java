/*
 * Shows one prior-year resource record from CONTABIL_RECURSO_ANTERIOR, keyed by ID_RECURSO, as a
 * form built on ModeloCadastro. The constructor lays out the components and swaps in a six-column
 * balance table. It fills that table from CONTABIL_RECURSO_SALDO and runs one extra
 * cancelled-payables query per row. It then fills the combos and the single stored DALLELIX item
 * before the base class's inserirValoresCampos runs, and sets six flag check boxes with one query
 * each. The header inputs and link labels are created disabled, salvar does no work, and closing
 * runs an optional callback before the base close.
 */
package contabil.consulta;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CodigoAplicacaoAnteriorCad extends ModeloCadastro {

    private static final long serialVersionUID = 1L;
    /**
     * Kept so the loading methods can run queries after the base constructor returns; it is
     * assigned only after initComponents, and every method that reads it runs after that
     * assignment.
     */
    private final Acesso acesso;
    /**
     * Links each balance row added by preencherTabela to the ID_RECURSOSALDO of the
     * CONTABIL_RECURSO_SALDO row it came from, read as an integer through Util.extrairInteiro.
     */
    private final Map<EddyTableModel.Row, Integer> mapKeys = new HashMap<>();
    /**
     * Key values for this record; index 0 holds the ID_RECURSO and is pasted straight into every
     * SQL string of this form, so it must be non-null and hold at least one element.
     */
    private String[] chave_valor;
    /**
     * Optional hook run by fechar before the base close; it stays null unless setCallback is
     * called.
     */
    private Callback callback;
    /**
     * Model of the balance table, created by iniciarTabelaSaldo and filled by preencherTabela,
     * with columns exercise, balance, remainder balance, free balance, organ and cancelled
     * payables, in that order.
     */
    private EddyTableModel mdlSaldo;
    /**
     * Cell editors for balance columns 0 to 4, built in iniciarTabelaSaldo with the table's font
     * and a black line border; the exercise editor accepts integers only.
     */
    private EddyNumericField txtExercicio;
    private EddyNumericField txtSaldo;
    private EddyNumericField txtResto;
    private EddyNumericField txtLivre;
    private JTextField txtOrgao;
    private JButton btnCancelar;
    private JCheckBox chkAtivo;
    private JCheckBox chkDomicilioBancario;
    private JCheckBox chkMagisterio;
    private JCheckBox chkOutros;
    private JCheckBox chkVinculoConvenio;
    private JCheckBox chkVinculoSalarioEducacao;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator5;
    private JLabel lblCF;
    /**
     * The four link labels are public and start disabled; nothing in this form enables them or
     * attaches actions to them.
     */
    public EddyLinkLabel lblCancelar1;
    public EddyLinkLabel lblInserir1;
    private JLabel lblRecurso;
    public EddyLinkLabel lblRemover1;
    public EddyLinkLabel lblSalvar1;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JTable tblRecurso;
    private JComboBox txtCF;
    private EddyFormattedTextField txtCodigo;
    private JTextField txtNome;
    private JComboBox txtQuadro;
    private JComboBox txtSaude;
    private JComboBox txtDallelix;
    private JComboBox txtSiope;

    /**
     * chave_valor must not be null, because the constructor and most loaders index chave_valor[0]
     * directly; the call order below matters since each step needs the components or data built by
     * the previous ones.
     */
    public CodigoAplicacaoAnteriorCad(Acesso acesso, String[] chave_valor) {

        // Hands the base class the table name, its key column ID_RECURSO and the key values that
        // pick the record.
        super(acesso, "CONTABIL_RECURSO_ANTERIOR", new String[]{"ID_RECURSO"}, chave_valor);

        // Components must exist before setRoot, the table setup and the combo fills touch them.
        initComponents();

        requestFocus();

        // Stored after initComponents but before any loader, since iniciarTabelaSaldo does not use
        // acesso while preencherTabela and the combo fills do.
        this.acesso = acesso;

        this.chave_valor = chave_valor;

        // pnlCorpo holds every data component, so it is handed to the base class as the root; the
        // Cancelar panel lies outside it.
        setRoot(this.pnlCorpo);

        // Columns must exist before preencherTabela adds rows and sets cells by column index 0 to
        // 5.
        iniciarTabelaSaldo();

        preencherTabela();

        // The combos are filled before inserirValoresCampos so that the stored codes have matching
        // items to select.
        preencherCombos();

        // The DALLELIX combo holds only the single stored value, added before inserirValoresCampos
        // selects it.
        preencherFonteRecursoDallelix();

        // Runs after every combo is filled; the six flag boxes below are not named components and
        // are set by hand afterwards.
        inserirValoresCampos();

        // The convenio and education flags are read raw, so a null column leaves the box
        // unchecked, while the four flags after them wrap the column in COALESCE(...,'S') so a
        // null shows as checked.
        String sql = "select VINCULO_CONVENIO from CONTABIL_RECURSO_ANTERIOR where ID_RECURSO = " + chave_valor[0];
        // Checked only when the stored text is exactly "S"; any other value, such as "N", clears
        // the box.
        this.chkVinculoConvenio.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S"));

        sql = "select VINCULO_EDUCACAO from CONTABIL_RECURSO_ANTERIOR where ID_RECURSO = " + chave_valor[0];
        this.chkVinculoSalarioEducacao.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S"));

        sql = "select COALESCE(IS_ATIVO,'S') from CONTABIL_RECURSO_ANTERIOR where ID_RECURSO = " + chave_valor[0];
        this.chkAtivo.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S"));

        sql = "select COALESCE(DOMICILIO_BANCARIO,'S') from CONTABIL_RECURSO_ANTERIOR where ID_RECURSO = " + chave_valor[0];
        this.chkDomicilioBancario.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S"));

        sql = "select COALESCE(FUNDEB_MAGISTERIO,'S') from CONTABIL_RECURSO_ANTERIOR where ID_RECURSO = " + chave_valor[0];
        this.chkMagisterio.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S"));

        sql = "select COALESCE(FUNDEB_OUTROS,'S') from CONTABIL_RECURSO_ANTERIOR where ID_RECURSO = " + chave_valor[0];
        this.chkOutros.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S"));

        // Replaces the "Magistério(60%)" and "Outros(40%)" labels set in initComponents, so the
        // 70/30 split is what the user finally sees.
        chkMagisterio.setText("Magistério (70%)");

        chkOutros.setText("Outros (30%)");

    }

    /**
     * Runs the callback before the base close, so the caller is notified while the form is still
     * open; with no callback set, it only closes.
     */
    @Override
    public void fechar() {
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    /**
     * Replaces any earlier callback; passing null turns the notification off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Adds five fixed items, each pairing a display text with the code stored for it, such as
     * "QUADRO ENSINO 2B" with "22"; items are appended, so a second call would duplicate them.
     */
    private void preencherQuadro() {
        this.txtQuadro.addItem(new CampoValor("QUADRO ENSINO 1A", "11"));
        this.txtQuadro.addItem(new CampoValor("QUADRO ENSINO 2A", "21"));
        this.txtQuadro.addItem(new CampoValor("QUADRO ENSINO 2B", "22"));
        this.txtQuadro.addItem(new CampoValor("QUADRO ENSINO 2C", "23"));
        this.txtQuadro.addItem(new CampoValor("QUADRO ENSINO 2D", "24"));
    }

    /**
     * Adds six fixed items whose codes run from "1" to "6" in order, appended to whatever the
     * combo already holds.
     */
    private void preencherQuadroSaude() {
        this.txtSaude.addItem(new CampoValor("SIOPS 1", "1"));
        this.txtSaude.addItem(new CampoValor("SIOPS 2", "2"));
        this.txtSaude.addItem(new CampoValor("SIOPS 3", "3"));
        this.txtSaude.addItem(new CampoValor("SIOPS 4", "4"));
        this.txtSaude.addItem(new CampoValor("SIOPS 5", "5"));
        this.txtSaude.addItem(new CampoValor("SIOPS 6", "6"));
    }

    /**
     * Loads every row of CONTABIL_SUBFUNCAO_SIOPE, showing NOME and keeping ID_SUBFUNCAO_SIOPE as
     * the item value, in the order the database returns them since the query has no ORDER BY.
     */
    private void preencherSiope() {

        String sql = "SELECT *FROM CONTABIL_SUBFUNCAO_SIOPE";

        try {
            // The second argument is passed to EddyStatement.executeQuery as given.
            java.sql.ResultSet rs = this.acesso.createEddyStatement().executeQuery(sql, true);
            while (rs.next()) {
                this.txtSiope.addItem(new CampoValor(rs.getString("NOME"), rs.getString("ID_SUBFUNCAO_SIOPE")));
            }
        } catch (SQLException ex) {
            // A failing query is only logged as a warning; the combo keeps any items added before
            // the failure and the form still opens.
            Logger.getLogger(CodigoAplicacaoAnteriorCad.class.getName()).log(Level.WARNING, "Falha ao preencher combo siope!\n{0}", ex.getMessage());
        }
    }

    /**
     * Rebuilds the CF combo from CONTABIL_DALLELIX_CF ordered by ID_DALLELIX_CF. A blank item
     * comes first, followed by one item per row whose text is "id - name" and whose value is the
     * id. For example, a row with id 5 and name "X" becomes text "5 - X" and value "5".
     */
    public void preencherCFDallelix() {
        String sql = "SELECT cf.ID_DALLELIX_CF, cf.NOME_DALLELIX_CF FROM CONTABIL_DALLELIX_CF cf ORDER BY cf.ID_DALLELIX_CF";
        java.sql.ResultSet qry = acesso.getQuery(sql);
        Vector matriz = acesso.getMatrizPura(qry);
        // Clearing first makes repeated calls produce the same list instead of appending
        // duplicates.
        this.txtCF.removeAllItems();
        // An empty CampoValor gives the user a blank choice ahead of the loaded rows.
        this.txtCF.addItem(new CampoValor());
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            // A null NOME_DALLELIX_CF or ID_DALLELIX_CF throws NullPointerException here, since
            // toString is called on both.
            CampoValor cv = new CampoValor((lin[0]).toString() + " - " + lin[1].toString(),
                    lin[0].toString());
            this.txtCF.addItem(cv);
        }
        // Leaves nothing selected, so the blank first item is not shown as chosen until
        // inserirValoresCampos picks a stored value.
        this.txtCF.setSelectedIndex(-1);
    }

    /**
     * Builds and lays out all components: the data panel in the center and a bottom panel holding
     * only the Cancelar button. Most inputs are given component names such as ID_RECURSO, QUADRO
     * or CF_DALLELIX. The code field, description, combos, check boxes and link labels are all
     * created disabled.
     */
    private void initComponents() {
        this.pnlCorpo = new JPanel();
        this.jLabel6 = new JLabel();
        this.txtCodigo = new EddyFormattedTextField();
        this.jLabel7 = new JLabel();
        this.txtNome = new JTextField();
        this.lblRecurso = new JLabel();
        this.txtQuadro = new JComboBox<>();
        this.jLabel17 = new JLabel();
        this.jLabel18 = new JLabel();
        this.txtSaude = new JComboBox<>();
        this.jScrollPane3 = new JScrollPane();
        this.tblRecurso = new JTable();
        this.lblInserir1 = new EddyLinkLabel();
        this.lblSalvar1 = new EddyLinkLabel();
        this.lblCancelar1 = new EddyLinkLabel();
        this.lblRemover1 = new EddyLinkLabel();
        this.jLabel9 = new JLabel();
        this.chkVinculoConvenio = new JCheckBox();
        this.chkVinculoSalarioEducacao = new JCheckBox();
        this.chkAtivo = new JCheckBox();
        this.txtSiope = new JComboBox<>();
        this.jLabel19 = new JLabel();
        this.chkDomicilioBancario = new JCheckBox();
        this.chkMagisterio = new JCheckBox();
        this.chkOutros = new JCheckBox();
        this.txtDallelix = new JComboBox<>();
        this.jLabel20 = new JLabel();
        this.lblCF = new JLabel();
        this.txtCF = new JComboBox<>();
        this.pnlBaixo = new JPanel();
        this.jSeparator5 = new JSeparator();
        this.btnCancelar = new JButton();

        setLayout(new BorderLayout());

        this.pnlCorpo.setBackground(new Color(255, 255, 255));

        this.jLabel6.setFont(new Font("Dialog", 0, 11));
        this.jLabel6.setText("Código");

        this.txtCodigo.setEnabled(false);
        this.txtCodigo.setFont(new Font("Dialog", 0, 11));
        // Shows the resource code in the "##.###.####" pattern; the field is disabled, so it only
        // displays the loaded key.
        this.txtCodigo.setMask("##.###.####");
        this.txtCodigo.setName("ID_RECURSO");
        this.txtCodigo.setPreferredSize(new Dimension(0, 21));

        this.jLabel7.setFont(new Font("Dialog", 0, 11));
        this.jLabel7.setText("Descrição:");

        this.txtNome.setEnabled(false);
        this.txtNome.setName("NOME");

        this.lblRecurso.setFont(new Font("Tahoma", 1, 11));

        this.txtQuadro.setBackground(new Color(255, 255, 254));
        this.txtQuadro.setFont(new Font("Dialog", 0, 11));
        this.txtQuadro.setEnabled(false);
        this.txtQuadro.setName("QUADRO");

        this.jLabel17.setFont(new Font("Dialog", 0, 11));
        this.jLabel17.setText("Quadro Ensino:");

        this.jLabel18.setFont(new Font("Dialog", 0, 11));
        this.jLabel18.setText("Saúde::");

        this.txtSaude.setBackground(new Color(255, 255, 254));
        this.txtSaude.setFont(new Font("Dialog", 0, 11));
        this.txtSaude.setEnabled(false);
        this.txtSaude.setName("QUADRO_SAUDE");

        this.tblRecurso.setFont(new Font("Dialog", 0, 11));
        // Placeholder model with no rows or columns; iniciarTabelaSaldo replaces it with mdlSaldo.
        this.tblRecurso.setModel(new DefaultTableModel(
            new Object[0][],
            new String[0]
        ));
        this.jScrollPane3.setViewportView(this.tblRecurso);

        this.lblInserir1.setBackground(new Color(255, 255, 255));
        this.lblInserir1.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        this.lblInserir1.setText("Inserir");
        this.lblInserir1.setEnabled(false);
        this.lblInserir1.setFont(new Font("Dialog", 0, 11));
        this.lblInserir1.setName("");
        this.lblInserir1.setOpaque(false);

        this.lblSalvar1.setBackground(new Color(255, 255, 255));
        this.lblSalvar1.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        this.lblSalvar1.setText("Salvar");
        this.lblSalvar1.setEnabled(false);
        this.lblSalvar1.setFont(new Font("Dialog", 0, 11));
        this.lblSalvar1.setName("");
        this.lblSalvar1.setOpaque(false);

        this.lblCancelar1.setBackground(new Color(255, 255, 255));
        this.lblCancelar1.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        this.lblCancelar1.setText("Cancelar");
        this.lblCancelar1.setEnabled(false);
        this.lblCancelar1.setFont(new Font("Dialog", 0, 11));
        this.lblCancelar1.setName("");
        this.lblCancelar1.setOpaque(false);

        this.lblRemover1.setBackground(new Color(255, 255, 255));
        this.lblRemover1.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        this.lblRemover1.setText("Remover");
        this.lblRemover1.setEnabled(false);
        this.lblRemover1.setFont(new Font("Dialog", 0, 11));
        this.lblRemover1.setName("");
        this.lblRemover1.setOpaque(false);

        this.jLabel9.setFont(new Font("Dialog", 0, 11));
        this.jLabel9.setText("Saldos:");

        this.chkVinculoConvenio.setBackground(new Color(254, 254, 254));
        this.chkVinculoConvenio.setFont(new Font("Dialog", 0, 11));
        this.chkVinculoConvenio.setText("Vinculado a um convênio");
        this.chkVinculoConvenio.setEnabled(false);

        this.chkVinculoSalarioEducacao.setBackground(new Color(254, 254, 254));
        this.chkVinculoSalarioEducacao.setFont(new Font("Dialog", 0, 11));
        this.chkVinculoSalarioEducacao.setText("Vinculado ao salário educação");
        this.chkVinculoSalarioEducacao.setEnabled(false);

        this.chkAtivo.setBackground(new Color(255, 255, 255));
        this.chkAtivo.setFont(new Font("Dialog", 0, 11));
        // Starts checked, but the constructor overwrites it from IS_ATIVO, with a null column
        // counting as "S".
        this.chkAtivo.setSelected(true);
        this.chkAtivo.setText("Ativo");
        this.chkAtivo.setEnabled(false);

        this.txtSiope.setBackground(new Color(255, 255, 254));
        this.txtSiope.setFont(new Font("Dialog", 0, 11));
        this.txtSiope.setEnabled(false);
        this.txtSiope.setName("COD_SIOPE");

        this.jLabel19.setFont(new Font("Dialog", 0, 11));
        this.jLabel19.setText("SIOPE:");

        this.chkDomicilioBancario.setBackground(new Color(254, 254, 254));
        this.chkDomicilioBancario.setFont(new Font("Dialog", 0, 11));
        this.chkDomicilioBancario.setText("Domicílio bancário");
        this.chkDomicilioBancario.setEnabled(false);

        this.chkMagisterio.setBackground(new Color(254, 254, 254));
        this.chkMagisterio.setFont(new Font("Dialog", 0, 11));
        // Temporary label; the constructor sets the final "Magistério (70%)" text.
        this.chkMagisterio.setText("Magistério(60%)");
        this.chkMagisterio.setEnabled(false);
        this.chkMagisterio.setName("");

        this.chkOutros.setBackground(new Color(254, 254, 254));
        this.chkOutros.setFont(new Font("Dialog", 0, 11));
        this.chkOutros.setText("Outros(40%)");
        this.chkOutros.setEnabled(false);
        this.chkOutros.setName("");

        this.txtDallelix.setBackground(new Color(255, 255, 254));
        this.txtDallelix.setFont(new Font("Dialog", 0, 11));
        this.txtDallelix.setEnabled(false);
        // This combo is filled only by preencherFonteRecursoDallelix, which adds at most one item.
        this.txtDallelix.setName("FONTE_RECURSO_DALLELIX");

        this.jLabel20.setFont(new Font("Dialog", 1, 11));
        this.jLabel20.setText("DALLELIX:");

        this.lblCF.setFont(new Font("Dialog", 1, 11));
        this.lblCF.setText("CO:");

        this.txtCF.setBackground(new Color(255, 255, 254));
        this.txtCF.setFont(new Font("Dialog", 0, 11));
        this.txtCF.setEnabled(false);
        this.txtCF.setName("CF_DALLELIX");

        // Top block pairs code and description on the left with two columns of flag boxes on the
        // right. Below come the quadro, SIOPE and health combos on one row, then the DALLELIX and
        // CO rows. The balance table sits under those with a fixed 162-pixel height, and the four
        // link labels close the panel.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jScrollPane3, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
                    .add(this.txtNome)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.txtQuadro, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                            .add(this.jLabel17))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(this.jLabel19)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(this.txtSiope, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.jLabel18)
                            .add(this.txtSaude, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.jLabel6)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(this.txtCodigo, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.lblRecurso))
                            .add(this.jLabel7))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.chkDomicilioBancario)
                            .add(this.chkMagisterio)
                            .add(this.chkOutros))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.chkVinculoConvenio)
                            .add(this.chkAtivo)
                            .add(this.chkVinculoSalarioEducacao)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.jLabel9)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(this.lblInserir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.lblSalvar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(this.lblCancelar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(this.lblCF, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(this.jLabel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(18, 18, 18)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(this.txtDallelix, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(this.txtCF, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(this.jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(this.txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(this.lblRecurso))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jLabel7))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(this.chkAtivo)
                            .add(this.chkDomicilioBancario))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(this.chkVinculoConvenio)
                            .add(this.chkMagisterio))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(this.chkVinculoSalarioEducacao)
                            .add(this.chkOutros)))
                )
                .add(2, 2, 2)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(this.jLabel17)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtQuadro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(this.jLabel18)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(this.jLabel19)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.txtSiope, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel20)
                    .add(this.txtDallelix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.lblCF)
                    .add(this.txtCF, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .add(2, 2, 2)
                .add(this.jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jScrollPane3, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(this.lblCancelar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(this.lblSalvar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(this.lblInserir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(this.pnlCorpo, BorderLayout.CENTER);

        this.pnlBaixo.setBackground(new Color(255, 255, 255));

        this.jSeparator5.setBackground(new Color(238, 238, 238));

        this.btnCancelar.setBackground(new Color(204, 204, 204));
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("Cancelar");
        this.btnCancelar.setToolTipText("Cancelar - F5");
        // Routes the button to btnCancelarActionPerformed, which calls fechar, so the callback
        // also fires when the form is closed this way.
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(this.pnlBaixo);
        this.pnlBaixo.setLayout(pnlBaixoLayout);
        // The separator spans the full width and the button keeps a fixed 95-pixel width at the
        // left edge.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(this.jSeparator5, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnCancelar)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(this.pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * Delegates to fechar so this button and any other close path share the callback-then-close
     * sequence.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();

    }

    /**
     * Empty hook; this form adds no behaviour before an insert.
     */
    protected void antesInserir() {
    }

    @Override
    protected void aposInserir() {
    }

    protected void antesAlterar() {
    }

    @Override
    protected void aposAlterar() {
    }

    /**
     * Returns null, meaning no extra field and value pairs are offered for a save.
     */
    protected CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /**
     * Does no work and returns false for every call.
     */
    @Override
    protected boolean salvar() {
        return false;
    }

    /**
     * Fills the four combos in a fixed order; only the CF combo clears itself first, so the other
     * three would gain duplicate items if this ran twice.
     */
    private void preencherCombos() {
        preencherQuadro();
        preencherQuadroSaude();
        preencherSiope();
        // preencherCFDallelix rebuilds txtCF from scratch each call, since it starts with
        // removeAllItems.
        preencherCFDallelix();
    }

    /**
     * Returns null, meaning no extra field and value pairs are offered for an insert.
     */
    protected CampoValor[] camposExtrasInserir() {
        return null;
    }

    /**
     * Installs mdlSaldo on the table with six typed, aligned columns, sets a renderer and
     * preferred width on each, and attaches editors to the first five. The sixth column, cancelled
     * payables, keeps the table's default editor.
     */
    private void iniciarTabelaSaldo() {

        this.txtExercicio = new EddyNumericField();
        this.txtExercicio.setIntegerOnly(true);
        this.txtExercicio.setDecimalFormat("0");
        this.txtExercicio.setBorder(new LineBorder(Color.black));
        // Each editor copies the table's font so edited cells match the rendered ones.
        this.txtExercicio.setFont(this.tblRecurso.getFont());

        this.txtSaldo = new EddyNumericField();
        this.txtSaldo.setFont(this.tblRecurso.getFont());
        this.txtSaldo.setBorder(new LineBorder(Color.black));

        this.txtResto = new EddyNumericField();
        this.txtResto.setFont(this.tblRecurso.getFont());
        this.txtResto.setBorder(new LineBorder(Color.black));

        this.txtLivre = new EddyNumericField();
        this.txtLivre.setFont(this.tblRecurso.getFont());
        this.txtLivre.setBorder(new LineBorder(Color.black));

        this.txtOrgao = new JTextField();
        this.txtOrgao.setBorder(new LineBorder(Color.black));
        this.txtOrgao.setFont(this.tblRecurso.getFont());

        this.mdlSaldo = new EddyTableModel();

        // Swapping in mdlSaldo discards the empty placeholder model set in initComponents, and
        // columns are then added to the live model.
        this.tblRecurso.setModel(this.mdlSaldo);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Exercício");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        this.mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        this.mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Resto");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        this.mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Livre");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        this.mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Órgão");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        this.mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Restos a pagar cancelados");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        this.mdlSaldo.addColumn(c);

        // Widths are indexed by column position, so the array must have one entry per column added
        // above; adding a seventh column without a seventh width throws
        // ArrayIndexOutOfBoundsException in the loop below.
        int[] tamanhoColunas = new int[]{35, 90, 90, 90, 25, 130};

        for (int i = 0; i < this.tblRecurso.getColumnModel().getColumnCount(); i++) {

            this.tblRecurso.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());

            this.tblRecurso.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Editors are set by column index, so the order of addColumn calls above fixes which
        // editor goes with which column.
        this.tblRecurso.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(this.txtExercicio));

        this.tblRecurso.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(this.txtSaldo));

        this.tblRecurso.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(this.txtResto));

        this.tblRecurso.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(this.txtLivre));

        this.tblRecurso.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(this.txtOrgao));

    }

    /**
     * Adds one table row per balance of this resource in ascending exercise order, and does
     * nothing when chave_valor is null. Each row's sixth cell comes from a separate getCancelado
     * query using that row's exercise and organ. For example, three balance rows cost three extra
     * queries.
     */
    private void preencherTabela() {

        if (chave_valor != null) {

            String sql = "select ID_EXERCICIO, VALOR, RESTO, LIVRE, ID_ORGAO, ID_RECURSOSALDO\n"
                    + "from CONTABIL_RECURSO_SALDO\n"
                    + "where ID_RECURSO = "
                    + this.chave_valor[0]
                    + "\n"
                    + "order by ID_EXERCICIO";

            // Each Object[] holds the six selected columns in select order, so index 0 is
            // ID_EXERCICIO, index 4 is ID_ORGAO and index 5 is ID_RECURSOSALDO.
            for (Object[] obj : acesso.getVector(sql)) {

                EddyTableModel.Row r = this.mdlSaldo.addRow();

                r.setCellData(0, obj[0]);
                // Money columns go through Util.parseSqlToBrFloat, while the exercise and organ
                // cells are stored as returned.
                r.setCellData(1, Util.parseSqlToBrFloat(obj[1]));
                r.setCellData(2, Util.parseSqlToBrFloat(obj[2]));
                r.setCellData(3, Util.parseSqlToBrFloat(obj[3]));
                r.setCellData(4, obj[4]);
                // ID_EXERCICIO and ID_ORGAO are turned into strings here, so a null in either
                // throws NullPointerException, and an exercise that is not a valid integer throws
                // NumberFormatException.
                r.setCellData(5, Util.parseSqlToBrFloat(getCancelado(this.chave_valor[0].toString(), Integer.parseInt(obj[0].toString()), obj[4].toString())));

                // The row object is the map key, so the saldo id stays reachable from the row.
                this.mapKeys.put(r, Util.extrairInteiro(obj[5]));

            }

        }

    }

    // Soma (com sinal invertido) os restos a pagar cancelados do recurso no exercício e órgão informados
    private double getCancelado(String recurso, int exercicio, String id_orgao) {

        // Receives either a list returned by Funcao.getListaContaCorrente or the fixed pair below,
        // and is pasted inside IN (...) as already-quoted SQL.
        String conta = "";

        EddyConnection transacao = this.acesso.getEddyConexao();

        // From 2017 on, the account list comes from Funcao.getListaContaCorrente with "17" and the
        // exercise; earlier years use two fixed plan accounts. For example, 2016 takes the fixed
        // pair and 2017 takes the lookup.
        if (exercicio >= 2017) {
            conta = Funcao.getListaContaCorrente(transacao, "17", exercicio);

        } else {
            conta = "'631990000', '632910100'";
        }

        // Sums variation values joined through the empenho, expense record, resource, supplier and
        // event plan, and negates the total. A row counts only when its exercise, organ and date
        // year match, its ficha is in the fixed set or its plan account is in conta, and either
        // resource id matches.
        String sql = "select sum(e.valor)* -1\n"
                + "from CONTABIL_VARIACAO E\n"
                + "inner join CONTABIL_EMPENHO EMR on EMR.ID_EMPENHO = E.ID_EMPENHO and EMR.ID_EXERCICIO = E.ANO and EMR.ID_ORGAO = E.ID_ORGAO and EMR.TIPO_DESPESA = 'EMR' and EMR.NUMERO = 0\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = EMR.ID_FICHA and FD.ID_ORGAO = EMR.ID_ORGAO and FD.ID_EXERCICIO = EMR.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = EMR.ID_SUBELEMENTO\n"
                + "inner join CONTABIL_RECURSO_ANTERIOR R on R.ID_RECURSO = FD.ID_APLICACAO\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EMR.ID_FORNECEDOR and F.ID_ORGAO = EMR.ID_ORGAO\n"
                + "inner join CONTABIL_EVENTO ev on ev.ID_FICHA = e.ID_FICHA and ev.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                + "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = EMR.ID_REGEMPENHO\n"
                + "where E.ID_EXERCICIO = " + exercicio + " and E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "\nand (E.ID_FICHA IN (8,50,53,54) or p.ID_PLANO IN (" + conta + ")) \n"
                + "and extract(year from E.DATA)  = " + exercicio
                + "\nand (cast(substring(R.ID_RECURSO from 2 for 8) as integer) = " + recurso.subSequence(2, 10)
                + "\nor cast(substring(E.ID_RECURSO from 2 for 8) as integer) = " + recurso.subSequence(2, 10) + ")";

        // An aggregate without GROUP BY returns exactly one row, so reading element 0 is always
        // possible, even when no variation matches and the sum is null.
        Vector v = this.acesso.getVector(sql);

        // The negated sum is converted by Util.extrairDouble and becomes the sixth cell of the row
        // after Util.parseSqlToBrFloat.
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Adds at most one item, the stored FONTE_RECURSO_DALLELIX, to the DALLELIX combo. It uses its
     * own transaction opened through acesso.novaTransacao, and try-with-resources closes the
     * connection, statement and result set in reverse order.
     */
    private void preencherFonteRecursoDallelix() {

        String sql = "SELECT FONTE_RECURSO_DALLELIX FROM CONTABIL_RECURSO_ANTERIOR WHERE ID_RECURSO = " + chave_valor[0];

        try (EddyConnection conexao = this.acesso.novaTransacao(); EddyStatement stmt = conexao.createEddyStatement(); java.sql.ResultSet rs = stmt.executeQuery(sql);) {
            // Only the first row is read; a missing row or a null column leaves the combo empty,
            // so nothing is selected for this field.
            if (rs.next()) {
                if (rs.getString(1) != null) {
                    // The text is the raw value in the "#.###.####" pattern and the item value is
                    // the raw string, which keeps the stored code available for selection.
                    this.txtDallelix.addItem(new CampoValor(Util.mascarar("#.###.####", rs.getString(1)), rs.getString(1)));
                }
            }
        } catch (SQLException ex) {
            // Failures are only logged as warnings, so the form opens with an empty DALLELIX combo
            // instead of failing.
            Logger.getLogger(CodigoAplicacaoAnteriorCad.class.getName()).log(Level.WARNING, "Falha ao preencher dallelix anterior!\n{0}", ex.getMessage());
        }

    }
}
