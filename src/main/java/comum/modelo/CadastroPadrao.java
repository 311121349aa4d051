/*
 * Builds record forms declaratively: a subclass's instance initializer calls the field methods
 * (texto, inteiro, data, combo and the others), which append label and field pairs to the current
 * page, and montar then lays the pages out and, for an existing row, loads its values. Each field
 * carries its column as its component name, which valor and componente look up. Fixed columns and
 * the generated key reach the save through camposExtrasSalvar and camposExtrasInserir. gravar
 * saves through the inherited aplicar, then calls aposSalvar, rolling back the form's transaction
 * on a RuntimeException. fechar runs the callback, which the browse window uses to bring its grid
 * back.
 */
package comum.modelo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.jdesktop.layout.GroupLayout;

/**
 * Record form of the shared registries: a label and a field named after its column for each
 * column shown (on pages when there are several), the fixed columns of the body and exercise
 * (fixo), the integer key generated on insertion (chaveGerada), and the buttons Salvar & Novo,
 * Salvar & Fechar and Cancelar.
 */
public abstract class CadastroPadrao extends ModeloCadastro {

    protected final Acesso acesso;
    private final String tabela;
    private final String[] camposChave;
    /**
     * Run by fechar before the inherited close; may be null.
     */
    private componente.Callback callback;
    protected final JPanel pnlCentro = new JPanel(new BorderLayout());
    /**
     * Each page is {title, list of {label, field} pairs, own component or null}. campo always adds
     * to the last page, so fields fill the pages in declaration order.
     */
    private final List<Object[]> paginas = new ArrayList<>();
    /**
     * Checked by salvar in declaration order, so the first empty field is the one reported and
     * focused.
     */
    private final List<JComponent> obrigatorios = new ArrayList<>();
    /**
     * LinkedHashMap keeps the order in which columns were fixed, and camposExtrasSalvar follows
     * that order.
     */
    private final Map<String, Object> fixos = new LinkedHashMap<>();
    /**
     * Null means the form has no generated key; gerarDentro then lists the fixed columns that
     * scope the numbering.
     */
    private String campoGerado;
    private String[] gerarDentro;
    /**
     * Set by camposExtrasInserir and cleared at the start of each gravar, so valor reports it only
     * for the row just inserted.
     */
    private Integer valorGerado;
    /**
     * Created only when more than one page is laid out; otherwise null.
     */
    private JTabbedPane tabs;
    private boolean somenteLeitura;
    public JButton btnIncluir = new JButton("Salvar & Novo");
    public JButton btnSalvar = new JButton("Salvar & Fechar");
    public JButton btnCancelar = new JButton("Cancelar");

    protected CadastroPadrao(Acesso acesso, String tabela, String[] camposChave, String[] chaveValor, String titulo) {
        super(acesso, tabela, camposChave, chaveValor);
        this.acesso = acesso;
        this.tabela = tabela;
        this.camposChave = camposChave;
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 11));
        lblTitulo.setForeground(new Color(23, 135, 202));
        add(lblTitulo, BorderLayout.NORTH);
        add(pnlCentro, BorderLayout.CENTER);
        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBaixo.add(btnIncluir);
        pnlBaixo.add(btnSalvar);
        pnlBaixo.add(btnCancelar);
        add(pnlBaixo, BorderLayout.SOUTH);
        btnIncluir.addActionListener(e -> gravar(false));
        btnSalvar.addActionListener(e -> gravar(true));
        btnCancelar.addActionListener(e -> fechar());
        // Opens the default page, so fields declared without a call to pagina land on "Dados".
        pagina("Dados");
    }

    // ------------------------------------------------------------ building the form

    /** Starts a new page of fields. */
    protected void pagina(String titulo) {
        paginas.add(new Object[]{titulo, new ArrayList<JComponent[]>(), null});
    }

    /** A page with a component of its own (a grid...). */
    protected void pagina(String titulo, JComponent conteudo) {
        paginas.add(new Object[]{titulo, new ArrayList<JComponent[]>(), conteudo});
    }

    @SuppressWarnings("unchecked")
    protected <T extends JComponent> T campo(String rotulo, T campo, boolean obrigatorio) {
        ((List<JComponent[]>) paginas.get(paginas.size() - 1)[1]).add(new JComponent[]{new JLabel(rotulo + (obrigatorio ? " *" : "")), campo});
        if (obrigatorio) {
            obrigatorios.add(campo);
        }
        return campo;
    }

    private static <T extends JComponent> T nome(T c, String coluna) {
        // The component name carries the column; valor and componente match it case-insensitively.
        c.setName(coluna);
        c.setFont(new Font("Dialog", Font.PLAIN, 11));
        return c;
    }

    protected JTextField texto(String coluna, String rotulo, boolean obrigatorio) {
        return campo(rotulo, nome(new JTextField(30), coluna), obrigatorio);
    }

    protected EddyNumericField inteiro(String coluna, String rotulo, boolean obrigatorio) {
        EddyNumericField f = nome(new EddyNumericField(), coluna);
        f.setDecimalFormat("");
        f.setIntegerOnly(true);
        f.setColumns(8);
        return campo(rotulo, f, obrigatorio);
    }

    protected EddyNumericField valor(String coluna, String rotulo, boolean obrigatorio) {
        EddyNumericField f = nome(new EddyNumericField(), coluna);
        f.setColumns(12);
        return campo(rotulo, f, obrigatorio);
    }

    protected EddyFormattedTextField mascara(String coluna, String rotulo, String mascara, boolean obrigatorio) {
        EddyFormattedTextField f = nome(new EddyFormattedTextField(), coluna);
        f.setMask(mascara);
        // The width is at least 8 columns and grows with longer masks; for example, ##/##/####
        // gives 10.
        f.setColumns(Math.max(8, mascara.length()));
        return campo(rotulo, f, obrigatorio);
    }

    protected EddyFormattedTextField data(String coluna, String rotulo, boolean obrigatorio) {
        return mascara(coluna, rotulo, "##/##/####", obrigatorio);
    }

    protected JCheckBox marca(String coluna, String rotulo) {
        JCheckBox c = nome(new JCheckBox(rotulo), coluna);
        c.setOpaque(false);
        // The checkbox shows its own text, so its label cell is left empty.
        return campo("", c, false);
    }

    /** A combo of {text, id} pairs. */
    protected JComboBox combo(String coluna, String rotulo, boolean obrigatorio, String[]... itens) {
        JComboBox c = nome(new JComboBox(), coluna);
        for (String[] i : itens) {
            // The first element is shown and the second is the id that valor reads back; for
            // example, {"Sim", "S"} shows Sim and saves S.
            c.addItem(new CampoValor(i[0], i[1]));
        }
        // No item starts selected, so a required combo counts as empty until the user picks one.
        c.setSelectedIndex(-1);
        return campo(rotulo, c, obrigatorio);
    }

    /** A combo of the rows of a query of {id, name}, shown as "id - name" (the id alone when the name is empty). */
    protected JComboBox combo(String coluna, String rotulo, boolean obrigatorio, String sql, Object... parametros) {
        JComboBox c = nome(new JComboBox(), coluna);
        // The parameters bind in order to the ? marks of the query; for example, Processo passes
        // the body code for ID_ORGAO = ?.
        preencherCombo(c, sql, parametros);
        return campo(rotulo, c, obrigatorio);
    }

    protected void preencherCombo(JComboBox c, String sql, Object... parametros) {
        // Cleared first, so an existing combo can be refilled with a new query.
        c.removeAllItems();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String id = Util.extrairStr(rs.getObject(1)).trim();
                String nome = Util.extrairStr(rs.getObject(2)).trim();
                // Id and name are trimmed; for example, id 3 with name Convite gives "3 -
                // Convite", and an empty name leaves just "3".
                c.addItem(new CampoValor(nome.isEmpty() ? id : id + " - " + nome, id));
            }
        } catch (SQLException ex) {
            // A query error is reported rather than thrown, and the combo keeps any rows read
            // before the failure.
            Util.erro("Falha ao preencher a lista.", ex);
        }
        // Leaves the combo with no selection even after a refill.
        c.setSelectedIndex(-1);
    }

    /** A column of the body or exercise the form writes on each row. */
    protected void fixo(String coluna, Object valor) {
        // A later call with the same column replaces the earlier value.
        fixos.put(coluna, valor);
    }

    /** The integer key column, numbered on insertion after the greatest one of the rows with the same value in the fixed columns dentroDe. */
    protected void chaveGerada(String coluna, String... dentroDe) {
        campoGerado = coluna;
        // Values for the dentroDe columns are taken from fixos when numbering; a column not fixed
        // binds null.
        gerarDentro = dentroDe;
    }

    /** Lays the pages out and reads the row of the key into the fields. */
    @SuppressWarnings("unchecked")
    protected void montar() {
        List<JPanel> paineis = new ArrayList<>();
        for (Object[] p : paginas) {
            List<JComponent[]> linhas = (List<JComponent[]>) p[1];
            // A page with neither fields nor its own component is skipped, so the default "Dados"
            // page disappears when a form puts everything on later pages.
            if (linhas.isEmpty() && p[2] == null) {
                continue;
            }
            JPanel pnl = new JPanel();
            pnl.setName((String) p[0]);
            pnl.setBackground(Color.WHITE);
            GroupLayout l = new GroupLayout(pnl);
            pnl.setLayout(l);
            l.setAutocreateGaps(true);
            l.setAutocreateContainerGaps(true);
            // Labels are right-aligned in one column and fields left-aligned in another; each row
            // is aligned on its baseline.
            GroupLayout.ParallelGroup rotulos = l.createParallelGroup(GroupLayout.TRAILING);
            GroupLayout.ParallelGroup campos = l.createParallelGroup(GroupLayout.LEADING);
            GroupLayout.SequentialGroup vertical = l.createSequentialGroup();
            for (JComponent[] c : linhas) {
                rotulos.add(c[0]);
                // Plain text fields stretch to the panel width. Numeric and masked fields, combos
                // and checkboxes keep their preferred size.
                campos.add(c[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, c[1] instanceof JTextField && !(c[1] instanceof EddyNumericField) && !(c[1] instanceof EddyFormattedTextField) ? Short.MAX_VALUE : GroupLayout.PREFERRED_SIZE);
                vertical.add(l.createParallelGroup(GroupLayout.BASELINE).add(c[0]).add(c[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
            }
            GroupLayout.SequentialGroup horizontal = l.createSequentialGroup().add(rotulos).add(campos);
            if (p[2] != null) {
                JComponent extra = (JComponent) p[2];
                // A JTable is wrapped in a scroll pane. The page's own component sits below the
                // fields and takes the remaining space in both directions.
                Component c = extra instanceof javax.swing.JTable ? new JScrollPane(extra) : extra;
                l.setHorizontalGroup(l.createParallelGroup(GroupLayout.LEADING).add(horizontal).add(c, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
                l.setVerticalGroup(l.createSequentialGroup().add(vertical).add(c, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
            } else {
                l.setHorizontalGroup(horizontal);
                l.setVerticalGroup(vertical);
            }
            paineis.add(pnl);
        }
        // A single page goes straight into the center. Two or more pages become tabs named after
        // their titles, and no page at all gives an empty tab pane.
        if (paineis.size() == 1) {
            pnlCentro.add(paineis.get(0), BorderLayout.CENTER);
        } else {
            tabs = new JTabbedPane();
            for (JPanel p : paineis) {
                tabs.addTab(p.getName(), p);
            }
            pnlCentro.add(tabs, BorderLayout.CENTER);
        }
        setRoot(pnlCentro);
        // Values are loaded only for an existing row, after the fields are placed in pnlCentro; on
        // insertion the fields stay empty.
        if (!isInsercao()) {
            inserirValoresCampos();
        }
    }

    /**
     * Null for a form with a single page.
     */
    public JTabbedPane getJTabbedPane() {
        return tabs;
    }

    // ------------------------------------------------------------ saving

    @Override
    protected boolean salvar() {
        for (JComponent c : obrigatorios) {
            // A combo is empty when nothing is selected. A text field is empty when only spaces
            // and the mask characters / . _ - remain, so a date field showing only its slashes
            // counts as empty. Components of any other kind never count as empty.
            boolean vazio = c instanceof JComboBox ? ((JComboBox) c).getSelectedIndex() == -1
                    : c instanceof JTextComponent && ((JTextComponent) c).getText().replaceAll("[\\s/._-]", "").isEmpty();
            if (vazio) {
                Util.mensagemAlerta("Preencha o campo " + rotulo(c) + ".");
                c.requestFocus();
                return false;
            }
        }
        return true;
    }

    private String rotulo(JComponent c) {
        JLabel l = getRotulo(c);
        // Falls back to the column name when the field has no label on any page.
        return l == null ? c.getName() : l.getText().replace(" *", "");
    }

    /** The label of a field of the form. */
    protected JLabel getRotulo(JComponent c) {
        // Compares fields by identity across the pairs of every page.
        for (Object[] p : paginas) {
            for (Object o : (List<?>) p[1]) {
                JComponent[] l = (JComponent[]) o;
                if (l[1] == c) {
                    return (JLabel) l[0];
                }
            }
        }
        return null;
    }

    @Override
    protected CampoValor[] camposExtrasSalvar() {
        List<CampoValor> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : fixos.entrySet()) {
            // Each fixed value is sent as text, or as null; for example, fixo("ID_EXERCICIO", 2)
            // sends "2" for ID_EXERCICIO.
            out.add(new CampoValor(e.getValue() == null ? null : e.getValue().toString(), e.getKey()));
        }
        return out.toArray(new CampoValor[0]);
    }

    @Override
    protected CampoValor[] camposExtrasInserir() {
        if (campoGerado == null) {
            // Without a generated key, insertion adds nothing extra.
            return null;
        }
        List<String> cond = new ArrayList<>();
        for (String c : gerarDentro) {
            cond.add(c + " = ?");
        }
        // For example, Comissao gives SELECT COALESCE(MAX(ID_COMISSAO), 0) + 1 FROM
        // LICITACAO_COMISSAO WHERE ID_ORGAO = ?. With no rows yet the result is 1; when the
        // greatest key is 7 it is 8.
        String sql = "SELECT COALESCE(MAX(" + campoGerado + "), 0) + 1 FROM " + tabela + (cond.isEmpty() ? "" : " WHERE " + String.join(" AND ", cond));
        // Runs in the form's own transaction, the same one used to write the row.
        try (PreparedStatement ps = getTransacao().prepareStatement(sql)) {
            int i = 1;
            for (String c : gerarDentro) {
                ps.setObject(i++, fixos.get(c));
            }
            ResultSet rs = ps.executeQuery();
            // An aggregate without GROUP BY always returns one row, so the result of next() is not
            // checked.
            rs.next();
            valorGerado = rs.getInt(1);
        } catch (SQLException ex) {
            // Rethrown unchecked, so it can reach gravar's RuntimeException handler, which rolls
            // back and reports the error.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        // The number is kept in valorGerado so that valor, and therefore aposSalvar, can read the
        // new key.
        return new CampoValor[]{new CampoValor(valorGerado.toString(), campoGerado)};
    }

    /** The value the row has (or had, once saved) in a column: generated, fixed or typed. */
    protected String valor(String coluna) {
        // Lookup order: generated key first, then fixed columns, then the key values, then the
        // field named after the column.
        if (coluna.equalsIgnoreCase(campoGerado) && valorGerado != null) {
            return valorGerado.toString();
        }
        if (fixos.containsKey(coluna)) {
            return Util.extrairStr(fixos.get(coluna));
        }
        for (int i = 0; i < camposChave.length && getChaveValor() != null; i++) {
            if (camposChave[i].equalsIgnoreCase(coluna) && i < getChaveValor().length && getChaveValor()[i] != null) {
                // One leading and one trailing single quote are stripped from a key value; for
                // example, '01' gives 01.
                return getChaveValor()[i].replaceAll("^'|'$", "");
            }
        }
        // Searches every nested container, tabs included.
        Component c = componente(pnlCentro, coluna);
        if (c instanceof JComboBox) {
            Object o = ((JComboBox) c).getSelectedItem();
            return o instanceof CampoValor ? ((CampoValor) o).getId() : null;
        }
        if (c instanceof EddyFormattedTextField) {
            // Masked text has its mask removed before it is returned.
            return Util.desmascarar(((EddyFormattedTextField) c).getMask(), ((JTextComponent) c).getText()).trim();
        }
        // Checkboxes and columns with no field give null.
        return c instanceof JTextComponent ? ((JTextComponent) c).getText().trim() : null;
    }

    private static Component componente(java.awt.Container p, String nome) {
        for (Component c : p.getComponents()) {
            // A JPanel with a matching name is not returned but is still searched, since pages are
            // named after their titles.
            if (nome.equalsIgnoreCase(c.getName()) && !(c instanceof JPanel)) {
                return c;
            }
            if (c instanceof java.awt.Container) {
                Component f = componente((java.awt.Container) c, nome);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The first column of the first row of a query (null when none), in the form's transaction. */
    protected Object consultar(String sql, Object... parametros) {
        // Uses the form's transaction, so the query sees rows written earlier in the same save;
        // SQL errors become IllegalStateException, which gravar rolls back.
        try (PreparedStatement ps = getTransacao().prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** Runs after a row is saved, before the form closes or is cleared. */
    protected void aposSalvar() {
    }

    /** Saves the row; then closes the form, or clears it for a new row. */
    public boolean gravar(boolean fechar) {
        // Cleared first, so a failed save or a save of an existing row does not leave an earlier
        // key behind in valor.
        valorGerado = null;
        try {
            if (!aplicar()) {
                // An error is shown only when aplicar recorded a message; otherwise gravar just
                // returns false.
                if (getUltimaMsgErro() != null) {
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
                }
                return false;
            }
            // Runs only after a successful aplicar; a RuntimeException thrown here is handled like
            // a failed save.
            aposSalvar();
        } catch (RuntimeException ex) {
            // A failure of the rollback itself is only printed, so the original error is still the
            // one shown.
            try {
                getTransacao().rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            Util.erro("Falha ao salvar.", ex);
            return false;
        }
        if (fechar) {
            fechar();
        } else {
            // For Salvar & Novo, the fields are cleared and the key is dropped, so the form is
            // ready to insert a new row.
            Util.limparCampos(pnlCentro);
            setChaveValor(null);
        }
        return true;
    }

    // ------------------------------------------------------------ callback and modes

    public componente.Callback getCallback() {
        return callback;
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void fechar() {
        // The callback runs before the inherited close.
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    /** Shows the row without letting it be changed. */
    public void setSomenteLeitura(boolean somenteLeitura) {
        this.somenteLeitura = somenteLeitura;
        // Text fields become non-editable rather than disabled. Cancelar is in pnlBaixo, outside
        // pnlCentro, so it stays usable to leave the form.
        habilitar(pnlCentro, !somenteLeitura);
        btnIncluir.setVisible(!somenteLeitura);
        btnSalvar.setVisible(!somenteLeitura);
    }

    public boolean isSomenteLeitura() {
        return somenteLeitura;
    }

    /** Lets the fields of a part of the form be changed, or not. */
    protected static void habilitar(java.awt.Container p, boolean habilitar) {
        // Recurses into nested containers, but does not descend into a text, combo, checkbox or
        // button component.
        for (Component c : p.getComponents()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setEditable(habilitar);
            } else if (c instanceof JComboBox || c instanceof JCheckBox || c instanceof JButton) {
                c.setEnabled(habilitar);
            } else if (c instanceof java.awt.Container) {
                habilitar((java.awt.Container) c, habilitar);
            }
        }
    }
}
