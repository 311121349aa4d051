package eddydata.modelo;

import componente.Acesso;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Base of the record forms. The fields of the form are named after the columns of the table
 * (setName("COLUNA")) inside the panels given by setRoot/addContainer; the form reads the row of
 * the key given (setChaveValor/setValor) into them, and inserts or changes the row from them,
 * with the extra columns of camposExtrasInserir/camposExtrasSalvar and the inner fields of
 * addCampoInterno. Key values are SQL literals, as the browse windows give them.
 */
public abstract class ModeloCadastro extends JPanel {

    public enum TipoOperacao {
        insercao, alteracao, consulta
    }

    /** The key columns of the table, with their JDBC types. */
    public class ChavePrimaria {

        /**
         * The column and its type are kept under the upper-case name, and tipoChave prefers this
         * type over the table's metadata.
         */
        public void addCampo(String campo, int tipo, Object valor) {
            camposChave.add(campo);
            tiposChave.put(campo.toUpperCase(), tipo);
        }
    }

    private final Acesso acesso;
    private String tabela;
    private final List<String> camposChave = new ArrayList<>();
    private final Map<String, Integer> tiposChave = new HashMap<>();
    private final ChavePrimaria chavePrimaria = new ChavePrimaria();
    private String[] chaveValor;
    private final List<Container> containers = new ArrayList<>();
    private final List<Component> campos = new ArrayList<>();
    private final List<eddydata.sql.CampoValor> camposInternos = new ArrayList<>();
    private Map<String, int[]> colunas;
    private EddyConnection transacao;
    private String ultimaMsgErro;
    private Comando comandoAtual;
    /** The row locks that the forms of this program hold (preencherCampos(true)), by table and key. */
    private static final Map<String, ModeloCadastro> travas = new HashMap<>();

    public ModeloCadastro(Acesso acesso, String tabela, String[] camposChave, String[] chaveValor) {
        this(acesso);
        this.tabela = tabela;
        if (camposChave != null) {
            this.camposChave.addAll(Arrays.asList(camposChave));
        }
        this.chaveValor = chaveValor;
    }

    public ModeloCadastro(Acesso acesso) {
        this.acesso = acesso;
        // These keys fire while the focus is anywhere inside the form.
        teclaEvento(KeyEvent.VK_F3, this::eventoF3);
        teclaEvento(KeyEvent.VK_F5, this::eventoF5);
        teclaEvento(KeyEvent.VK_F6, this::eventoF6);
        teclaEvento(KeyEvent.VK_F9, this::eventoF9);
    }

    private void teclaEvento(int tecla, Runnable evento) {
        String nome = "evento" + tecla;
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(tecla, 0), nome);
        getActionMap().put(nome, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                evento.run();
            }
        });
    }

    // ------------------------------------------------------------ hooks

    /** Checks the fields before saving; false stops the save (the form tells the user why). */
    protected boolean salvar() {
        return true;
    }

    protected CampoValor[] camposExtrasInserir() {
        return null;
    }

    protected CampoValor[] camposExtrasSalvar() {
        return null;
    }

    protected void antesInserir() {
    }

    protected void antesAlterar() {
    }

    protected void aposInserir() {
    }

    protected void aposAlterar() {
    }

    protected void eventoF3() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF9() {
    }

    // ------------------------------------------------------------ table, key and fields

    protected void setTabela(String tabela) {
        this.tabela = tabela;
        // The cached columns belong to the old table, so they are dropped.
        colunas = null;
    }

    protected ChavePrimaria getChavePrimaria() {
        return chavePrimaria;
    }

    public void setChaveValor(String[] chaveValor) {
        this.chaveValor = chaveValor;
    }

    public String[] getChaveValor() {
        return chaveValor;
    }

    protected void setValor(String[] valor) {
        setChaveValor(valor);
    }

    protected String[] getValor() {
        return chaveValor;
    }

    /** A new record has no key yet. */
    public boolean isInsercao() {
        // Only chaveValor decides this, so setChaveValor(null) makes aplicar insert.
        return chaveValor == null;
    }

    public void setRoot(Container root) {
        // setRoot replaces all the panels, while addContainer keeps the earlier ones; both read
        // the fields again.
        containers.clear();
        addContainer(root);
    }

    protected void addContainer(Container container) {
        containers.add(container);
        atualizarContainers();
    }

    /** Reads again which fields of the panels are named after columns. */
    protected void atualizarContainers() {
        campos.clear();
        for (Container p : containers) {
            lerCampos(p, campos);
        }
    }

    private static void lerCampos(Container c, List<Component> campos) {
        for (Component f : c.getComponents()) {
            // A named field is taken without looking inside it, and unnamed fields are ignored.
            // Any other container is searched recursively.
            if (f instanceof CampoInvisivel || f instanceof JTextComponent || f instanceof JComboBox || f instanceof JCheckBox) {
                if (f.getName() != null && !f.getName().trim().isEmpty()) {
                    campos.add(f);
                }
            } else if (f instanceof Container) {
                lerCampos((Container) f, campos);
            }
        }
    }

    /**
     * The columns a field is named after: one, or several ("ID_EXTRA, TIPO_FICHA") for a combo
     * whose items hold the values of those columns in an Object[].
     */
    private static String[] colunasCampo(Component f) {
        // For example, "id_extra , tipo_ficha" gives ID_EXTRA and TIPO_FICHA.
        return f.getName().trim().toUpperCase().split("\\s*,\\s*");
    }

    /** Whether every field of the panel named after a column holds a value. */
    protected boolean todosCamposNotNull(JPanel painel, String sgbd) {
        List<Component> lista = new ArrayList<>();
        lerCampos(painel, lista);
        for (Component f : lista) {
            // A field whose name is not a column is checked as text. A value that is present but
            // fails conversion counts as filled; only an empty field gives false.
            int[] tc = colunas().get(f.getName().toUpperCase());
            int tipo = tc == null ? Types.VARCHAR : tc[0];
            try {
                if (converter(valorCampo(f, tipo), tipo) == null) {
                    return false;
                }
            } catch (RuntimeException ex) {
                // a value is there, though not a valid one
            }
        }
        return true;
    }

    /** A column kept by the form itself, saved and read with the fields. */
    protected eddydata.sql.CampoValor addCampoInterno(String campo, int tipo, Object valor) {
        // Inner fields go into every read, insert and update of the form.
        eddydata.sql.CampoValor c = new eddydata.sql.CampoValor(new eddydata.sql.Campo(campo, tipo), valor);
        camposInternos.add(c);
        return c;
    }

    protected void removerCampoInterno(eddydata.sql.CampoValor campo) {
        camposInternos.remove(campo);
    }

    protected void limparCamposInvisiveis() {
        for (eddydata.sql.CampoValor c : camposInternos) {
            c.setValor(null);
        }
    }

    public String getUltimaMsgErro() {
        return ultimaMsgErro;
    }

    // ------------------------------------------------------------ transaction

    /** The transaction of the form, opened on first use. */
    public EddyConnection getTransacao() {
        if (transacao == null) {
            transacao = acesso.novaTransacao();
        }
        return transacao;
    }

    protected void novaTransacao() {
        finalizarTransacao();
        getTransacao();
    }

    /** Undoes what was not committed and closes the transaction of the form. */
    public void finalizarTransacao() {
        // Rollback undoes whatever was not committed and ends the transaction, and with it a lock
        // taken by ler.
        travas.values().removeIf(f -> f == this);
        if (transacao != null) {
            try {
                transacao.rollback();
                transacao.close();
            } catch (SQLException ex) {
                // A failure is only printed. transacao is cleared anyway, so getTransacao opens a
                // new one.
                ex.printStackTrace();
            }
            transacao = null;
        }
    }

    /**
     * Closes the form: ends its transaction, and that of a form never shown that locks the same row
     * (the LanctoReceitaCad that LanctoReceitaAnulaCad builds), and takes it out of the window that holds it.
     */
    public void fechar() {
        finalizarTransacoes();
        setVisible(false);
        Container pai = getParent();
        if (pai != null) {
            pai.remove(this);
            pai.revalidate();
            pai.repaint();
        }
    }

    private void finalizarTransacoes() {
        // The key is the table plus the key values, for example table T with {"1", "'A'"} gives
        // "T[1, 'A']". Only a form without a parent is ended, so a shown form keeps its
        // transaction.
        ModeloCadastro oculto = travas.get(tabela + Arrays.toString(chaveValor));
        if (oculto != null && oculto.getParent() == null) {
            oculto.finalizarTransacao();
        }
        finalizarTransacao();
    }

    /** Ends, as fechar does, the transactions of the forms inside a screen that the main window drops without closing them. */
    public static void finalizarTransacoes(Container tela) {
        for (Component c : tela.getComponents()) {
            // A form is itself a Container, so the forms nested inside it are ended too.
            if (c instanceof ModeloCadastro) {
                ((ModeloCadastro) c).finalizarTransacoes();
            }
            if (c instanceof Container) {
                finalizarTransacoes((Container) c);
            }
        }
    }

    // ------------------------------------------------------------ reading the record

    /** Fills the fields with the row of the key. */
    public void inserirValoresCampos() {
        // This reads on acesso's own connection, not the form's transaction, and never locks.
        ler(acesso.getEddyConexao(), false);
    }

    /** Fills the fields and the inner fields with the row of the key, in the form's transaction; travarRegistro locks the row. */
    protected void preencherCampos(boolean travarRegistro) {
        ler(getTransacao(), travarRegistro);
    }

    private void ler(EddyConnection c, boolean travar) {
        atualizarContainers();
        Map<String, int[]> cols = colunas();
        List<String> nomes = new ArrayList<>();
        for (Component f : campos) {
            for (String n : colunasCampo(f)) {
                // Each column is taken once, and only if the table has it. Inner fields are added
                // whether or not the table reports them.
                if (cols.containsKey(n) && !nomes.contains(n)) {
                    nomes.add(n);
                }
            }
        }
        for (eddydata.sql.CampoValor ci : camposInternos) {
            if (!nomes.contains(ci.getCampo().getNomeCampo().toUpperCase())) {
                nomes.add(ci.getCampo().getNomeCampo().toUpperCase());
            }
        }
        if (nomes.isEmpty()) {
            return;
        }
        String sql = "SELECT " + String.join(", ", nomes) + " FROM " + tabela + " WHERE " + condicaoChave()
                + (travar && acesso.isFirebird() ? " WITH LOCK" : "");
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            parametrosChave(ps, 1);
            ResultSet rs = ps.executeQuery();
            // Without a row, the fields keep their values and no lock is registered.
            if (!rs.next()) {
                return;
            }
            if (travar) {
                // The form registers only once the row was found. Reading the same key again from
                // another form replaces the earlier entry.
                travas.put(tabela + Arrays.toString(chaveValor), this);
            }
            for (Component f : campos) {
                String[] ns = colunasCampo(f);
                // A multi-column combo gets the values in the order of its names, with null for a
                // column the table lacks.
                if (ns.length > 1) {
                    Object[] v = new Object[ns.length];
                    for (int k = 0; k < ns.length; k++) {
                        v[k] = cols.containsKey(ns[k]) ? rs.getObject(ns[k]) : null;
                    }
                    selecionarItemCombo((JComboBox) f, v);
                    continue;
                }
                int[] tc = cols.get(ns[0]);
                if (tc != null) {
                    exibir(f, rs.getObject(ns[0]), tc[0], tc[1]);
                }
            }
            for (eddydata.sql.CampoValor ci : camposInternos) {
                ci.setValor(rs.getObject(ci.getCampo().getNomeCampo()));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler o registro.", ex);
        }
    }

    private static void exibir(Component f, Object v, int tipo, int escala) {
        if (f instanceof CampoInvisivel) {
            ((CampoInvisivel) f).setInfo(Util.extrairStr(v));
        } else if (f instanceof JComboBox) {
            selecionarItemCombo((JComboBox) f, v);
        } else if (f instanceof JCheckBox) {
            ((JCheckBox) f).setSelected("S".equals(Util.extrairStr(v).trim()));
        } else {
            String t;
            if (v == null) {
                t = "";
            } else if (tipo == Types.DATE || tipo == Types.TIMESTAMP) {
                t = Util.parseSqlToBrDate(v);
            } else if (tipo == Types.FLOAT || tipo == Types.REAL || tipo == Types.DOUBLE
                    || ((tipo == Types.NUMERIC || tipo == Types.DECIMAL) && escala > 0)) {
                t = Util.parseSqlToBrFloat(v);
            } else {
                t = Util.extrairStr(v);
                String mascara = mascara(f);
                if (mascara != null) {
                    t = Util.mascarar(mascara, t.trim());
                }
            }
            ((JTextComponent) f).setText(t);
        }
    }

    private static String mascara(Component f) {
        if (f instanceof EddyFormattedTextField) {
            String m = ((EddyFormattedTextField) f).getMask();
            return m == null || m.isEmpty() ? null : m;
        }
        return null;
    }

    // ------------------------------------------------------------ saving the record

    /** The SQL text of the insert of the record, values written as literals. */
    protected String getSqlInsercao() {
        // While a command runs, this answers that command's literal, so an override that calls
        // super returns the same text and the parameter form is used. Otherwise a new command is
        // built from the fields.
        return (comandoAtual != null && comandoAtual.insercao ? comandoAtual : new Comando(true)).literal;
    }

    /** The SQL text of the update of the record, values written as literals. */
    protected String getSqlAlteracao() {
        return (comandoAtual != null && !comandoAtual.insercao ? comandoAtual : new Comando(false)).literal;
    }

    protected String gerarSqlInsercao() {
        return getSqlInsercao();
    }

    protected String gerarSqlAlteracao() {
        return getSqlAlteracao();
    }

    /**
     * Saves the record: checks it (salvar), inserts it when it has no key or changes it, in the
     * form's transaction, commits, and runs the hooks around. False when it was not saved;
     * getUltimaMsgErro tells the database's reason.
     */
    public boolean aplicar() {
        ultimaMsgErro = null;
        // When salvar refuses, no transaction is opened and ultimaMsgErro stays null.
        if (!salvar()) {
            return false;
        }
        // A transaction the form did not hold before the call is ended in finally. One already
        // open (for example by preencherCampos) stays open, and so does its row lock.
        boolean propria = transacao == null;
        try {
            boolean insercao = isInsercao();
            // executar has already committed. The commit below covers what aposInserir/aposAlterar
            // write in the form's transaction.
            if (executar(insercao) == null) {
                return false;
            }
            if (insercao) {
                aposInserir();
            } else {
                aposAlterar();
            }
            getTransacao().commit();
            return true;
        } catch (SQLException ex) {
            // Only SQLException from the after hooks or the commit gets here. executar reports its
            // own failures as null with ultimaMsgErro, and a RuntimeException from a hook
            // propagates with finally still running.
            ultimaMsgErro = ex.getMessage();
            return false;
        } finally {
            if (propria) {
                finalizarTransacao();
            }
        }
    }

    /** Saves as aplicar does, without the after hooks; answers the first numeric key of the row, 0 when not saved. */
    public int aplicarComRetornoChave() {
        ultimaMsgErro = null;
        if (!salvar()) {
            return 0;
        }
        boolean propria = transacao == null;
        try {
            return chaveInteira(executar(isInsercao()));
        } finally {
            if (propria) {
                finalizarTransacao();
            }
        }
    }

    /** Checks (salvar) and inserts the record, without hooks; answers its first numeric key, 0 when not inserted. */
    public Integer inserirComRetornoChave() {
        ultimaMsgErro = null;
        if (!salvar()) {
            return 0;
        }
        boolean propria = transacao == null;
        try {
            // There is no antesInserir here, and the row is inserted whatever chaveValor holds. A
            // field that fails conversion gives 0 with its message.
            comandoAtual = new Comando(true);
            return chaveInteira(executarAtual());
        } catch (RuntimeException ex) {
            ultimaMsgErro = ex.getMessage();
            return 0;
        } finally {
            if (propria) {
                finalizarTransacao();
            }
        }
    }

    private int chaveInteira(Object chave) {
        // A key literal is unquoted first: "'12'" gives 12, "NULL" gives 0 and "12.9" is cut to
        // 12. Text that is not a number, such as "'A'" or "", gives 0.
        Object v = chave instanceof String ? valorLiteral((String) chave) : chave;
        try {
            return v == null ? 0 : new BigDecimal(v.toString().trim()).intValue();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Runs the insert or update with its before hook and commits; answers the first key (null when it failed). */
    private Object executar(boolean insercao) {
        try {
            if (insercao) {
                antesInserir();
            } else {
                antesAlterar();
            }
            // The command is built after the before hook, so the hook can still change fields or
            // inner fields. A field that fails conversion (a bad date or number) is answered as
            // null with its message.
            comandoAtual = new Comando(insercao);
        } catch (RuntimeException ex) {
            ultimaMsgErro = ex.getMessage();
            return null;
        }
        return executarAtual();
    }

    private Object executarAtual() {
        Comando cmd = comandoAtual;
        // A lock on this row held by another form of the program (one that is never shown) ends with its transaction.
        ModeloCadastro dono = cmd.insercao ? null : travas.remove(tabela + Arrays.toString(chaveValor));
        if (dono != null && dono != this) {
            dono.finalizarTransacao();
        }
        try {
            String sql = cmd.insercao ? getSqlInsercao() : getSqlAlteracao();
            // When no subclass overrides getSqlInsercao/getSqlAlteracao, their text equals
            // cmd.literal and the parameter form runs with typed values. An override's text runs
            // as it is instead. An empty text runs no statement but still commits and answers the
            // key.
            if (sql.equals(cmd.literal)) {
                try (PreparedStatement ps = getTransacao().prepareStatement(cmd.sql)) {
                    for (int i = 0; i < cmd.valores.size(); i++) {
                        // Nulls are bound with the column's type. In an update the key values come
                        // after the SET values, in the order of condicaoChave's parameters.
                        if (cmd.valores.get(i) == null) {
                            ps.setNull(i + 1, cmd.tipos.get(i));
                        } else {
                            ps.setObject(i + 1, cmd.valores.get(i));
                        }
                    }
                    ps.executeUpdate();
                }
            } else if (!sql.trim().isEmpty()) {
                acesso.executarUpdate(getTransacao(), sql);
            }
            getTransacao().commit();
            // The first key that is a number (TIPO, ID_LANCTO answers ID_LANCTO), as the callers take it.
            Object chave = null;
            // This takes the keys in order until one reads as a nonzero number: the inserted
            // values on insert, chaveValor on update. When none does, the last key's value is
            // kept.
            for (int i = 0; i < camposChave.size() && (chave == null || chaveInteira(chave) == 0); i++) {
                chave = cmd.insercao ? cmd.valor(camposChave.get(i)) : chaveValor != null && i < chaveValor.length ? chaveValor[i] : null;
            }
            if (chave == null && chaveValor != null && chaveValor.length > 0) {
                chave = chaveValor[0];
            }
            // An empty string means it was saved without a key, so callers can tell it from null,
            // which means it failed.
            return chave == null ? "" : chave;
        } catch (Exception ex) {
            // Any failure, the statement's included, is rolled back and answers null. comandoAtual
            // is cleared, so the next getSql* builds a new command.
            ultimaMsgErro = ex.getMessage();
            try {
                getTransacao().rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            return null;
        } finally {
            comandoAtual = null;
        }
    }

    /** An insert or update of the record: the parameter SQL with its values, and the literal SQL. */
    private class Comando {

        final boolean insercao;
        final List<String> nomes = new ArrayList<>();
        final List<Object> valores = new ArrayList<>();
        final List<Integer> tipos = new ArrayList<>();
        final String sql;
        final String literal;

        Comando(boolean insercao) {
            this.insercao = insercao;
            atualizarContainers();
            Map<String, int[]> cols = colunas();
            // A LinkedHashMap keeps the field order, and a later source replaces an earlier one
            // for the same column. The order is fields, then camposExtrasSalvar, then
            // camposExtrasInserir (insert only), with inner fields last.
            Map<String, Object[]> m = new LinkedHashMap<>();
            for (Component f : campos) {
                String[] ns = colunasCampo(f);
                Object valor = ns.length > 1 ? valorCampo(f, Types.OTHER) : null;
                Object[] partes = valor instanceof Object[] ? (Object[]) valor : null;
                for (int k = 0; k < ns.length; k++) {
                    int[] tc = cols.get(ns[k]);
                    // A multi-column combo whose item value is not an Object[] writes none of its
                    // columns. A field named after a column the table lacks is skipped.
                    if (tc != null && (ns.length == 1 || partes != null)) {
                        Object v = ns.length == 1 ? valorCampo(f, tc[0]) : partes[k];
                        m.put(ns[k], new Object[]{tc[0], converter(v, tc[0])});
                    }
                }
            }
            extras(m, camposExtrasSalvar(), cols);
            if (insercao) {
                extras(m, camposExtrasInserir(), cols);
            }
            for (eddydata.sql.CampoValor ci : camposInternos) {
                m.put(ci.getCampo().getNomeCampo().toUpperCase(), new Object[]{ci.getCampo().getTipo(), converter(ci.getValor(), ci.getCampo().getTipo())});
            }
            List<String> lits = new ArrayList<>();
            for (Map.Entry<String, Object[]> e : m.entrySet()) {
                nomes.add(e.getKey());
                tipos.add((Integer) e.getValue()[0]);
                valores.add(e.getValue()[1]);
                lits.add(Util.formatarValor((Integer) e.getValue()[0], e.getValue()[1], acesso.getSgbd()));
            }
            if (insercao) {
                sql = "INSERT INTO " + tabela + " (" + String.join(", ", nomes) + ") VALUES ("
                        + String.join(", ", java.util.Collections.nCopies(nomes.size(), "?")) + ")";
                literal = "INSERT INTO " + tabela + " (" + String.join(", ", nomes) + ") VALUES (" + String.join(", ", lits) + ")";
            } else {
                List<String> sets = new ArrayList<>(), setsLit = new ArrayList<>();
                for (int i = 0; i < nomes.size(); i++) {
                    sets.add(nomes.get(i) + " = ?");
                    setsLit.add(nomes.get(i) + " = " + lits.get(i));
                }
                List<String> cond = new ArrayList<>();
                for (int i = 0; i < camposChave.size(); i++) {
                    String v = chaveValor != null && i < chaveValor.length ? chaveValor[i] : null;
                    Object valor = valorLiteral(v);
                    int tipo = tipoChave(i);
                    cond.add(camposChave.get(i) + " = " + (valor == null ? "NULL" : Util.formatarValor(tipo, converter(valor, tipo), acesso.getSgbd())));
                    valores.add(converter(valor, tipo));
                    tipos.add(tipo);
                }
                sql = "UPDATE " + tabela + " SET " + String.join(", ", sets) + " WHERE " + condicaoChave();
                literal = "UPDATE " + tabela + " SET " + String.join(", ", setsLit) + " WHERE " + String.join(" AND ", cond);
            }
        }

        Object valor(String campo) {
            int i = nomes.indexOf(campo.toUpperCase());
            return i == -1 ? null : valores.get(i);
        }
    }

    private static void extras(Map<String, Object[]> m, CampoValor[] extras, Map<String, int[]> cols) {
        if (extras == null) {
            return;
        }
        for (CampoValor cv : extras) {
            if (cv != null && cv.getCampo() != null) {
                int[] tc = cols.get(cv.getCampo().toUpperCase());
                // Extras for columns the table does not report are sent as VARCHAR. Null entries
                // and entries without a column are skipped.
                int tipo = tc == null ? Types.VARCHAR : tc[0];
                m.put(cv.getCampo().toUpperCase(), new Object[]{tipo, converter(cv.getValor(), tipo)});
            }
        }
    }

    private static Object valorCampo(Component f, int tipo) {
        if (f instanceof CampoInvisivel) {
            return ((CampoInvisivel) f).getInfo();
        }
        if (f instanceof JComboBox) {
            Object o = ((JComboBox) f).getSelectedItem();
            return o instanceof CampoValor ? ((CampoValor) o).getId() : o instanceof Valor ? ((Valor) o).getValor() : o == null ? null : o.toString();
        }
        if (f instanceof JCheckBox) {
            return ((JCheckBox) f).isSelected() ? "S" : "N";
        }
        String t = ((JTextComponent) f).getText();
        String mascara = mascara(f);
        // Date columns keep their mask characters, so converter can read an all-mask text as
        // empty.
        return mascara != null && tipo != Types.DATE && tipo != Types.TIMESTAMP ? Util.desmascarar(mascara, t).trim() : t;
    }

    /** A value typed in a field (text) as the Java value of a column of the given type; null when empty. */
    private static Object converter(Object v, int tipo) {
        // Values that are not strings (ids, Object[] combo values, typed values) pass unchanged.
        if (!(v instanceof String)) {
            return v;
        }
        String t = ((String) v).trim();
        if (t.isEmpty()) {
            return null;
        }
        switch (tipo) {
            case Types.DATE:
            case Types.TIMESTAMP:
                if (Util.isBrDate(t)) {
                    java.sql.Date d = Util.parseBrStrToSqlDate(t);
                    return tipo == Types.DATE ? d : new Timestamp(d.getTime());
                }
                if (t.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    // ISO text gives a java.sql.Date, even for a TIMESTAMP column.
                    return java.sql.Date.valueOf(t);
                }
                // A date made only of mask characters (spaces, / _ :) counts as empty. Any other
                // text that cannot be read throws IllegalArgumentException, which executar reports
                // in ultimaMsgErro.
                if (t.replaceAll("[\\s/_:]", "").isEmpty()) {
                    return null;
                }
                throw new IllegalArgumentException("Data inválida: " + t);
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                // A comma means the Brazilian format. Without one, dots in groups of three are
                // thousands separators: "1.234.567" becomes 1234567 and "1.234" becomes 1234,
                // while "1.5" stays 1.5. Text that cannot be read throws NumberFormatException.
                String n = t.contains(",") ? Util.brToJavaFloat(t) : t.matches("-?\\d{1,3}(\\.\\d{3})+") ? t.replace(".", "") : t;
                return new BigDecimal(n);
            default:
                // Text columns get the original untrimmed text; only blank text became null above.
                return v;
        }
    }

    // ------------------------------------------------------------ key and columns

    private String condicaoChave() {
        List<String> cond = new ArrayList<>();
        for (String c : camposChave) {
            cond.add(c + " = ?");
        }
        return String.join(" AND ", cond);
    }

    private void parametrosChave(PreparedStatement ps, int inicio) throws SQLException {
        for (int i = 0; i < camposChave.size(); i++) {
            String v = chaveValor != null && i < chaveValor.length ? chaveValor[i] : null;
            ps.setObject(inicio + i, converter(valorLiteral(v), tipoChave(i)));
        }
    }

    private int tipoChave(int i) {
        // The type comes from ChavePrimaria first, then from the table's columns, and is VARCHAR
        // otherwise.
        Integer t = tiposChave.get(camposChave.get(i).toUpperCase());
        if (t == null) {
            int[] tc = colunas().get(camposChave.get(i).toUpperCase());
            t = tc == null ? Types.VARCHAR : tc[0];
        }
        return t;
    }

    /** The value of an SQL literal of a key: quotes removed, NULL as null. */
    private static Object valorLiteral(String literal) {
        if (literal == null || literal.equalsIgnoreCase("NULL")) {
            return null;
        }
        // Quotes are removed and doubled quotes undone: "'a''b'" gives a'b. A lone "'" stays as it
        // is.
        if (literal.length() > 1 && literal.startsWith("'") && literal.endsWith("'")) {
            return literal.substring(1, literal.length() - 1).replace("''", "'");
        }
        return literal;
    }

    /** The columns of the table: name -> {JDBC type, scale}. */
    private Map<String, int[]> colunas() {
        // Without a table, an empty map is answered each time and nothing is cached.
        if (tabela == null) {
            return new HashMap<>();
        }
        if (colunas == null) {
            colunas = new HashMap<>();
            // WHERE 1 = 0 returns no rows, only the metadata. This is read once per table on
            // acesso's own connection. After a failure the empty map stays cached until setTabela.
            try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT * FROM " + tabela + " WHERE 1 = 0")) {
                ResultSetMetaData md = ps.executeQuery().getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    colunas.put(md.getColumnName(i).toUpperCase(), new int[]{md.getColumnType(i), md.getScale(i)});
                }
            } catch (SQLException ex) {
                Util.erro("Falha ao ler as colunas de " + tabela + ".", ex);
            }
        }
        return colunas;
    }

    // ------------------------------------------------------------ combos

    /** Selects the item whose value (CampoValor id, Valor value or text) is the given one; none when no item has it. */
    public static void selecionarItemCombo(JComboBox combo, Object valor) {
        String v = textoItem(valor);
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object o = combo.getItemAt(i);
            Object id = o instanceof CampoValor ? ((CampoValor) o).getId() : o instanceof Valor ? ((Valor) o).getValor() : o;
            if (textoItem(id).equals(v)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // When no item matches, the combo is left with nothing selected.
        combo.setSelectedIndex(-1);
    }

    /** The text of an item's value to compare by; an Object[] (several columns) as its parts. */
    private static String textoItem(Object valor) {
        if (valor instanceof Object[]) {
            List<String> partes = new ArrayList<>();
            for (Object o : (Object[]) valor) {
                partes.add(textoItem(o));
            }
            // Each part is compared by its trimmed text, inside a list's brackets.
            return partes.toString();
        }
        return Util.extrairStr(valor).trim();
    }

    /** The selected item of a combo of Valor items. */
    public static Valor extrairValorItemSelecionadoCombo(JComboBox combo) {
        // When no item is selected this answers null; an item that is not a Valor throws
        // ClassCastException.
        return (Valor) combo.getSelectedItem();
    }
}
