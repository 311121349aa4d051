/*
 * Edits one row of CONTABIL_ORIGEM inside a panel that the list screen embeds. The three-argument
 * constructor opens an empty form for insertion, and the four-argument one loads the row named by
 * the given key values for alteration. Form fields carry the table's column names as component
 * names, so Util fills them from a ResultSet and reads them back as column/value pairs without
 * per-field code. The buttons and the F6 key go through aplicar, which picks inserir or alterar by
 * the insercao flag; both validate with salvar, append hidden extra columns, drop ID_ORIGEM from
 * the pairs and run the SQL through acesso. Closing runs the callback, detaches the panel and asks
 * the parent list to show itself again.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form panel for a single origin-source record; all database work goes through the Acesso passed
 * to its constructor.
 */
public class FonteOrigemCad extends JPanel {
    /**
     * Table name used for the row lookup, the count check, the column query and the generated
     * INSERT or UPDATE.
     */
    private String tabela = "CONTABIL_ORIGEM";
    /**
     * Key column names, paired by position with chave_primaria_valor to build the WHERE clause in
     * exibirDadosItem and alterar, so both arrays must have the same length (one entry here).
     */
    private String[] chave_primaria = { "ID_ORIGEM" };
    private Acesso acesso;
    /**
     * True for a new record and false when editing. The constructor chooses it, and a successful
     * Salvar & Novo switches it to true so the next save inserts instead of updating the same row
     * again.
     */
    private boolean insercao;
    private Callback callback;
    /**
     * Set by the button pressed: true for Salvar & Novo keeps the panel open and clears the fields
     * after saving, false for Salvar & Fechar closes it. The F6 shortcut leaves it as it was,
     * false until a button sets it.
     */
    private boolean novoRegistro;
    /**
     * List screen that embedded this panel; fechar calls its exibirPanel when it is not null.
     */
    private FonteOrigem pai;

    /**
     * Returns true unconditionally.
     */
    public        boolean     unico(){
        return true;
    }

    // Método que faz as validações para salvar, e retorna se pode salvar ou não
    public boolean salvar() {
        // The only validation is a non-empty name; the length is not trimmed, so a name made only
        // of spaces passes.
        boolean out = true;
        if (txtNome.getText().length() == 0 ) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma discriminação para a fonte de origem!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }

        // False stops inserir and alterar before any extra field is added or any SQL is built.
        return out;
    }

    // Método que passa campos extras para serem incluídos no INSERT
     private CampoValor[] camposExtrasInserir() {
        // No insert-only extras; processarCamposExtras skips a null array.
        CampoValor[] out = null;
        // Vetor, com CampoValor no formato (campo,valor),
        // deve ser satisfeito logo após o método salvar()
        return out;
    }

    // Método que passa campos extras para serem incluídos no INSERT e no UPDATE
    private CampoValor[] camposExtrasSalvar() {
        CampoValor[] out = null;
        // Vetor, com CampoValor no formato (campo,valor),
        // deve ser satisfeito logo após o método salvar()

        out = new CampoValor[1];
        // Adds ID_EXERCICIO with the current Global.exercicio as an extra column, so both the
        // INSERT and the UPDATE write it.
        out[0] = new CampoValor( Global.exercicio + "", "ID_EXERCICIO");

        return out;
    }

    // Preenchimento de combos
    private void preencherCombo() {
    }

    // Antes de alterar
    private void antesAlterar() {
    }

    // Antes de inserir
    private void antesInserir() {
    }

    // Eventos depois de ALTERAR EM SI
    private void depoisAlterar() {
    }

    // Eventos depois de INSERIR EM SI
    private void depoisInserir() {
    }

    // Eventos a serem executados SOMENTE ao ALTERAR
    private void aoExibirAlterar() {
        // Copies the first key value into the code field, which stays disabled so the user cannot
        // change which row the UPDATE targets.
        txtCodigo.setText(chave_primaria_valor[0]);
    }

    // Eventos a serem executados SOMENTE ao INSERIR
    private void aoExibirInserir() {
    }

    // Evento F3
    private class EventoF3 extends AbstractAction{
        /**
         * F3 is bound in configurarAtalhos but does nothing.
         */
        public void actionPerformed(ActionEvent e){
        }
    }

    // Evento F4
    private class EventoF4 extends AbstractAction{
        /**
         * F4 is bound in configurarAtalhos but does nothing.
         */
        public void actionPerformed(ActionEvent e){
        }
    }

    // Evento F5
    // CANCELAR
    private class EventoF5 extends AbstractAction{
        public void actionPerformed(ActionEvent e){
            // F5 behaves like the Cancelar button: nothing is saved, the callback runs and the
            // panel closes.
            fechar();
        }
    }

    // Evento F6
    // Salvar
    private class EventoF6 extends AbstractAction{
        public void actionPerformed(ActionEvent e){
            // F6 saves with the current novoRegistro value, unlike the buttons, which set it
            // first.
            aplicar();
        }
    }

    // Evento F12
    private class EventoF12 extends AbstractAction{
        /**
         * F12 is bound but does nothing.
         */
        public void actionPerformed(ActionEvent e){
        }
    }

    // Evento ENTER
    private class EventoENTER extends AbstractAction{
        /**
         * ENTER is bound on pnlCorpo but does nothing.
         */
        public void actionPerformed(ActionEvent e){
        }
    }

    /**
     * One action instance per shortcut, created by the field initializers so they exist before
     * configurarAtalhos runs in the constructor body.
     */
    private EventoF3                evF3        = new EventoF3();
    private EventoF4                evF4        = new EventoF4();
    private EventoF5                evF5        = new EventoF5();
    private EventoF6                evF6        = new EventoF6();
    private EventoF12               evF12       = new EventoF12();
    private EventoENTER             evENTER     = new EventoENTER();
    /**
     * Key values of the row being edited, in the order of chave_primaria; null in insert mode,
     * where alterar is not reached because insercao starts true and never becomes false.
     */
    private String[]                chave_primaria_valor;

    /**
     * Each key is registered in all three input maps of pnlCorpo so the shortcut fires whether
     * pnlCorpo, one of its children or another component in the window has focus; each key's three
     * entries share one action name, mapped to one action.
     */
    private void configurarAtalhos(){
        pnlCorpo.getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put( "F3", evF3);

        pnlCorpo.getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put( "F4", evF4);
        
        pnlCorpo.getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put( "F5", evF5);

        pnlCorpo.getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put( "F6", evF6);
        
        pnlCorpo.getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put( "F12", evF12);
        
        pnlCorpo.getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put( "ENTER", evENTER);             
    }

    /**
     * Insert mode: no row is loaded, and the code field is disabled because inserir drops
     * ID_ORIGEM from the columns it writes.
     */
    public FonteOrigemCad(FonteOrigem pai, Callback c, Acesso a) {
        // initComponents must run first, since configurarAtalhos and every later step use pnlCorpo
        // and the text fields it creates.
        initComponents();
        configurarAtalhos();
        this.pai = pai;
        acesso = a;
        insercao = true;
        callback = c;
        preencherCombo();
        aoExibirInserir();  // Chama procedimentos ao inserir
        txtCodigo.setEnabled(false);
    }

    /**
     * Edit mode: chaves must hold one value per entry of chave_primaria. exibirDadosItem loads the
     * row before aoExibirAlterar writes the key into the code field.
     */
    public FonteOrigemCad(FonteOrigem pai, Callback c, Acesso a, String[] chaves) {
        initComponents();
        configurarAtalhos();
        this.pai = pai;
        acesso = a;
        insercao = false;
        callback = c;
        chave_primaria_valor = chaves;
        preencherCombo();
        exibirDadosItem();
        aoExibirAlterar();  // Chama procedimentos ao alterar
        txtCodigo.setEnabled(false);
    }

    /**
     * Hides the panel and detaches it from its container; the null check covers a panel that has
     * no parent.
     */
    private void dispose(){
        setVisible(false);
        if (getParent() != null) getParent().remove(this);
    }

    /**
     * Builds SELECT over the column names of the pnlCorpo fields FROM CONTABIL_ORIGEM WHERE
     * ID_ORIGEM = key, checks that exactly one row matches and copies its values into the fields
     * by name.
     */
    private void exibirDadosItem() {
        // A mismatch between key names and key values closes the form before any query is run.
        if (chave_primaria_valor.length != chave_primaria.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();
        } else {
            // The select list comes from the component names, so a field added to pnlCorpo under a
            // column name is loaded too.
            String select = Util.colocarVirgula(Util.obterCampos_nomes(pnlCorpo));
            select = "SELECT " + select;
            Vector itens = new Vector();
            for (int i = 0; i < chave_primaria.length; i++) {
                // Each value is appended as written, for example key "7" gives ID_ORIGEM = 7.
                itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
            }
            String where = Util.colocarAnd(itens);
            String sql = select + " FROM " + tabela + " WHERE " + where;
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
            // Confere se apenas um item é retornado
            int n = acesso.nItens(tabela, where);
            if (n != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + n + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                dispose();
            } else {
                // Extrai os valores da tabela, se for apenas um item
                ResultSet qry = acesso.getQuery(sql);
                try {
                    // Moves to the single row; a failure here or while filling the fields closes
                    // the form and shows the exception text.
                    qry.next();
                    Util.inserirCampos_valores(pnlCorpo, qry);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    dispose();
                }
            }
        }
    }

    /**
     * Shared entry for the buttons and F6; the returned success flag is what
     * btnIncluirActionPerformed uses to switch to insert mode.
     */
    private boolean aplicar() {
        if (insercao)   return inserir();
        else            return alterar();
    }

    private boolean inserir() {
        boolean out = false;
        // Queried before validation; the ResultSet goes to Util.obterCampos_valores together with
        // acesso.getSgbd() when the column/value pairs are built.
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);
        if (salvar() ) {
            // Procedimentos de variáveis antes de inserir
            processarCamposExtras( camposExtrasInserir() );
            processarCamposExtras( camposExtrasSalvar() );
            antesInserir();
            Vector campos_valores = Util.obterCampos_valores(pnlCorpo, qry, acesso.getSgbd());
            Vector aux = new Vector();
            aux = campos_valores;
            campos_valores = new Vector();
            // Each pair is a String array whose first element is the column name; the ID_ORIGEM
            // pair is dropped, matching case-insensitively, so the code field's content is never
            // inserted.
            for (int i = 0; i < aux.size(); i++) {
                String[] vect = (String[]) aux.get(i);
                if (!vect[0].toUpperCase().equals("ID_ORIGEM") )
                    campos_valores.add(aux.get(i));
            }
            String sql = Util.montarInsert(campos_valores, tabela);
            System.out.println("SQL da insercao: " + Util.quotarStr(sql));
            // On failure the form stays open with the database message and out stays false.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar!", acesso.getUltimaMensagem());
            } else {
                // Salvar & Fechar closes the panel; Salvar & Novo clears every field and moves
                // focus to the code field for the next entry.
                if (!novoRegistro) {
                    fechar();
                } else {
                    Util.limparCampos(pnlCorpo);
                    txtCodigo.requestFocus();
                }
                out = true;
                depoisInserir();
            }
        }
        return out;
    }

    /**
     * Same flow as inserir, but the WHERE comes from the stored key, the statement is an UPDATE,
     * and only the camposExtrasSalvar extras apply.
     */
    private boolean alterar() {
        boolean out = false;
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);
        Vector itens = new Vector();
        // Built before validation from chave_primaria_valor, which only the edit constructor sets.
        for (int i = 0; i < chave_primaria.length; i++) {
            itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
        }
        String where = Util.colocarAnd(itens);
        if (salvar() ) {
            // Procedimentos de variáveis antes de alterar
            processarCamposExtras(camposExtrasSalvar());
            antesAlterar();
            Vector campos_valores = Util.obterCampos_valores(pnlCorpo, qry, acesso.getSgbd());
            Vector aux = new Vector();
            aux = campos_valores;
            campos_valores = new Vector();
            for (int i = 0; i < aux.size(); i++) {
                String[] vect = (String[]) aux.get(i);
                // ID_ORIGEM is dropped, so the UPDATE leaves unchanged the key column its WHERE
                // clause matches on.
                if (!vect[0].toUpperCase().equals("ID_ORIGEM") )
                    campos_valores.add(aux.get(i));
            }
            String sql = Util.montarUpdate(campos_valores, tabela, where);
            System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar!", acesso.getUltimaMensagem());
            } else {
                // After a successful Salvar & Novo the fields are cleared here, and
                // btnIncluirActionPerformed then switches insercao to true.
                if (!novoRegistro) {
                    fechar();
                } else {
                    Util.limparCampos(pnlCorpo);
                    txtCodigo.requestFocus();
                }
                out = true;
                depoisAlterar();
            }
        }
        return out;
    }

    /**
     * Runs the callback first so the caller can react, then detaches the panel, then lets the
     * parent list show its own panel.
     */
    private void fechar() {
        if (callback != null) {
            callback.acao();
        }
        dispose();
        if ( pai != null ) pai.exibirPanel();
    }

    /**
     * Turns each CampoValor into an invisible component named after the column and holding its
     * value, so Util's name-based collection picks it up like a visible field; a null array adds
     * nothing.
     */
    private void processarCamposExtras(CampoValor[] c) {
        if (c != null) {
            CampoInvisivel[] ci = new CampoInvisivel[c.length];
            for (int i = 0; i < ci.length; i++) {
                ci[i] = new CampoInvisivel();
                ci[i].setInfo(c[i].getValor());
                ci[i].setName(c[i].getCampo());
                pnlCorpo.add(ci[i]);
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        txtNome = new JTextField();
        txtCodigo = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setForeground(new Color(0, 102, 153));
        jLabel8.setText("Dados da  fonte de origem");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 153));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(293, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setOpaque(false);

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Número:"); // NOI18N

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setText("Nome:"); // NOI18N

        txtNome.setFont(new Font("Dialog", 1, 11));
        txtNome.setForeground(new Color(0, 0, 153));
        // The component name is the column name Util uses to read and write this field; renaming
        // it breaks both loading and saving of the name.
        txtNome.setName("NOME"); // NOI18N
        txtNome.setPreferredSize(new Dimension(69, 21));

        txtCodigo.setDecimalFormat("");
        txtCodigo.setFont(new Font("Dialog", 1, 11));
        // Restricts the code field to whole numbers, matching the key value shown in edit mode.
        txtCodigo.setIntegerOnly(true);
        // Ties this field to the key column; inserir and alterar filter their pairs by this exact
        // name.
        txtCodigo.setName("ID_ORIGEM"); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel15)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel16)
                        .addPreferredGap(LayoutStyle.RELATED, 391, GroupLayout.PREFERRED_SIZE))
                    .add(txtNome, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel15)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel16)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 153));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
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

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(104, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(378, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(15, Short.MAX_VALUE)))
        );

        add(pnlBaixo, BorderLayout.SOUTH);

    }// </editor-fold>//GEN-END:initComponents

/**
 * Whenever the panel gains focus, it hands focus to the code field.
 */
private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    txtCodigo.requestFocus();
}//GEN-LAST:event_formFocusGained

/**
 * Salvar & Novo: after a successful save the form switches to insert mode, so editing a row and
 * pressing it saves the changes and leaves a blank form for a new record.
 */
private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
    novoRegistro = true;
    if ( aplicar() )
        insercao = true;
}//GEN-LAST:event_btnIncluirActionPerformed

private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

/**
 * Salvar & Fechar: the panel closes only when the save succeeds; on a validation or SQL failure it
 * stays open.
 */
private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
    novoRegistro = false;
    aplicar();
}//GEN-LAST:event_btnSalvarActionPerformed

private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
    // Opens the help page for this registration screen through Util.abrirURL.
    Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Fontes de Origem");
}//GEN-LAST:event_labAjuda1MouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel8;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    /**
     * Container whose named children define the columns read and written; the hidden extra fields
     * are added here too.
     */
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    /**
     * Code field bound to ID_ORIGEM; both constructors disable it.
     */
    private EddyNumericField txtCodigo;
    private JTextField txtNome;
    // End of variables declaration//GEN-END:variables

}
