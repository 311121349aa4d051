/*
 * Edits one row of CONTABIL_CAIXA, keyed by exercise, órgão and date, in a panel that one of its
 * two constructors builds for insertion or for editing. Insertion starts the movement fields at
 * zero and copies the cash and bank balances of the latest-dated row. Editing reads the row by its
 * three key values into the named components of pnlCorpo. A save goes from a button through
 * isCaixaAberto, aplicar and salvar, adds hidden fields to pnlCorpo, and builds an INSERT or
 * UPDATE from the named components. The flags insercao and novoRegistro decide which statement
 * runs and whether the panel then closes through fechar or clears for another entry.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * The layout is a BorderLayout: pnlTopo is the header at the north, pnlCentro holds pnlCorpo with
 * the data fields in the centre, and pnlBaixo holds the buttons and help label at the south. The
 * Util field helpers are always handed pnlCorpo, never the outer panel.
 */
public class CaixaCad extends javax.swing.JPanel {

    /**
     * Table named in the SELECT, INSERT and UPDATE statements built from this field.
     * camposExtrasInserir and isCaixaAberto write the same table name literally, so renaming the
     * table means changing those two as well.
     */
    private String tabela = "CONTABIL_CAIXA";
    /**
     * Key columns in the order that chave_primaria_valor must follow. exibirDadosItem and alterar
     * pair them by index into "column = value" terms, and isCaixaAberto reads index 2 as the DATA
     * value. Values are appended exactly as they come, so each must already be valid SQL after the
     * equals sign.
     */
    private String[] chave_primaria = {"ID_EXERCICIO", "ID_ORGAO", "DATA"};
    /**
     * Database access shared by every query, key request and statement run here. It also supplies
     * the database type through getSgbd, which is used to validate and convert dates.
     */
    private Acesso acesso;
    /**
     * True when the insert constructor built the panel. aplicar uses it to choose between inserir
     * and alterar, and isCaixaAberto excludes the edited date only when it is false.
     * btnIncluirActionPerformed sets it to true after a successful save, so an edit panel acts as
     * an insert panel from then on.
     */
    private boolean insercao;
    /**
     * Notified by fechar before the panel is removed. It may be null, in which case nothing is
     * notified.
     */
    private Callback callback;
    /**
     * Chooses what follows a successful save: false closes the panel through fechar, and true
     * clears the fields and puts focus on the date. Each button sets it just before calling
     * aplicar. F6 uses whatever value the last button left, which is false if no button has been
     * pressed yet.
     */
    private boolean novoRegistro;
    /**
     * Exercise used to filter the latest-row query in antesInserir, to build the hidden
     * ID_EXERCICIO value and to scope the ID_CAIXA key request. isCaixaAberto filters on
     * Global.exercicio instead of this field.
     */
    private int id_exercicio;
    /**
     * Parent screen. When it is not null, fechar calls its exibirPanel after removing this panel.
     */
    private Caixa pai;

    /**
     * Indica se o registro deve ser considerado original.
     *
     * @return sempre true nesta tela.
     */
    public boolean unico() {
        return true;
    }

    /**
     * Valida os dados antes de salvar o registro (tanto inserindo, quanto alterando).<br>
     * Exige uma data válida para o caixa.
     *
     * @return true se o registro puder ser salvo.
     */
    public boolean salvar() {
        boolean out = true;
        // Only the date is validated here, against the database type from acesso. A false result
        // makes inserir and alterar skip every later step, so no hidden fields are added and no
        // SQL runs.
        if (!Util.isDate(txtData.getText(), acesso.getSgbd())) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma data válida para o caixa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * Campos ocultos gravados junto com um novo caixa: órgão, exercício,
     * situação (aberto) e o próximo ID_CAIXA do exercício.
     */
    private CampoValor[] camposExtrasInserir() {
        CampoValor[] out = null;
        // Four entries, one per hidden column. processarCamposExtras turns each one into a hidden
        // component named after its column.
        out = new CampoValor[4];

        out[0] = new CampoValor();
        // The órgão id is read from global state at save time; this panel keeps no copy of it.
        out[0].setCampoValor("ID_ORGAO", Global.Orgao.id);

        out[1] = new CampoValor();
        out[1].setCampoValor("ID_EXERCICIO", Integer.toString(id_exercicio));

        out[2] = new CampoValor();
        // A new caixa is stored with FECHADO set to N.
        out[2].setCampoValor("FECHADO", "N");

        // The key is requested only after salvar has succeeded, because inserir calls this method
        // after validation. The filter limits the request to rows of the same exercise and órgão.
        int id_caixa = acesso.gerarChave("CONTABIL_CAIXA", "ID_CAIXA", "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id));
        out[3] = new CampoValor();
        out[3].setCampoValor("ID_CAIXA", String.valueOf(id_caixa));

        return out;
    }

    /**
     * Campos ocultos gravados tanto na inserção quanto na alteração; nenhum nesta tela.
     */
    private CampoValor[] camposExtrasSalvar() {
        // Returns null rather than an empty array. processarCamposExtras checks for null, so the
        // result is that no hidden fields are added.
        return null;
    }

    private void preencherCombo() {
    }

    /**
     * Empty hook that alterar calls after validation and before the field values are collected.
     */
    private void antesAlterar() {
    }

    /**
     * Carrega os saldos do último caixa do exercício como saldos anteriores
     * e atuais; sem caixa anterior, os saldos ficam zerados.
     */
    private void antesInserir() {
        // MAX without GROUP BY returns one row even when no caixa matches, so the single next()
        // below always has a row to read.
        String sql = "SELECT MAX(DATA) FROM " + this.tabela + "  WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        // The branch below treats an empty string as meaning that no earlier caixa exists for this
        // órgão and exercise.
        String data = qry.getString(1);

        if (data.length() > 0) {
            // Reads the balances of the row with that latest date. The date text is passed back
            // through Util.quotarStr exactly as the first query returned it.
            sql = "SELECT SALDO_ATUAL, SALDO_BANCO FROM " + this.tabela + "  WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + Util.quotarStr(data);
            qry = acesso.newQuery(sql);
            qry.next();

            // The latest row's cash balance becomes both the previous and the current cash
            // balance, and its bank balance fills both bank fields. For example, a latest
            // SALDO_ATUAL of 1500.0 and SALDO_BANCO of 320.0 put 1500.0 in txtSaldoAnterior and
            // txtSaldo and 320.0 in txtSaldoBanco and txtBancoAnterior, each formatted by
            // Util.parseSqlToBrFloat. inserir calls this method again just before collecting the
            // fields, so these reloaded values are the ones saved.
            txtSaldoAnterior.setText(Util.parseSqlToBrFloat(qry.getDouble(1)));
            txtSaldo.setText(Util.parseSqlToBrFloat(qry.getDouble(1)));
            txtSaldoBanco.setText(Util.parseSqlToBrFloat(qry.getDouble(2)));
            txtBancoAnterior.setText(Util.parseSqlToBrFloat(qry.getDouble(2)));
        } else {
            // With no earlier caixa, all four balances start as the text 0,00, with a comma as the
            // decimal separator.
            txtSaldoAnterior.setText("0,00");
            txtSaldo.setText("0,00");
            txtSaldoBanco.setText("0,00");
            txtBancoAnterior.setText("0,00");
        }
    }

    /**
     * Empty hook that alterar calls after a successful UPDATE, once out is already true.
     */
    private void depoisAlterar() {
    }

    /**
     * Empty hook that inserir calls after a successful INSERT, after the panel has been closed or
     * cleared.
     */
    private void depoisInserir() {
    }

    /**
     * Empty hook that the edit constructor calls after the row has been loaded and before the
     * totals are computed.
     */
    private void aoExibirAlterar() {
    }

    private void aoExibirInserir() {
        // Sets the movement fields and totals to 0. The insert constructor runs antesInserir
        // afterwards, which overwrites the two cash balances again and fills the bank fields that
        // setZero leaves alone.
        setZero();
    }

    /**
     * Puts the given text into the masked date field unchanged. Nothing checks it until salvar
     * runs, and in edit mode alterar still takes the row's key from chave_primaria_valor, not from
     * this field.
     */
    public void setData(String data) {
        this.txtData.setText(data);
    }

    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * F5 closes without saving, the same path as Cancelar, so the callback and the parent are
     * still notified.
     */
    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * F6 saves through aplicar directly. It skips the isCaixaAberto check that the two buttons
     * make and keeps the current novoRegistro value.
     */
    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            aplicar();
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }
    /**
     * Field initialisers run before the constructor body, so these actions already exist when
     * configurarAtalhos binds them.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    /**
     * Key values in the order of chave_primaria. Only the edit constructor sets it, so it is null
     * in insert mode, where nothing reads it as long as insercao stays true.
     */
    private String[] chave_primaria_valor;
    /**
     * Binds F3, F4, F5, F6, F12 and Enter on pnlCorpo in all three input maps. A key therefore
     * fires when pnlCorpo has focus, when a component inside it has focus, or when anything in the
     * window has focus. The string put in each input map must match the action map entry of the
     * same key.
     */
    private void configurarAtalhos() {
        // <editor-fold defaultstate="collapsed" desc="Configurando atalhos...">
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
        // </editor-fold>

    }

    /**
     * Insert-mode constructor. initComponents runs first because every component used afterwards
     * is created there. aoExibirInserir zeroes the fields before antesInserir, so the balances
     * from the latest row are not wiped. calcularTotal runs last, and with every movement field at
     * 0 it shows 0 in both totals.
     */
    public CaixaCad(Caixa pai, Callback callback, Acesso acesso, int id_exercicio) {
        initComponents();
        configurarAtalhos();
        this.pai = pai;
        this.acesso = acesso;
        this.insercao = true;
        this.callback = callback;
        this.id_exercicio = id_exercicio;
        aoExibirInserir();
        antesInserir();
        preencherCombo();        
        calcularTotal();
    }

    /**
     * Edit-mode constructor. chaves holds the values for ID_EXERCICIO, ID_ORGAO and DATA in that
     * order, each ready to append to SQL. The row is loaded before the totals are computed, so the
     * totals reflect the stored amounts. If loading fails, the panel is hidden but the remaining
     * calls still run.
     */
    public CaixaCad(Caixa pai, Callback callback, Acesso acesso, String[] chaves, int id_exercicio) {
        initComponents();
        configurarAtalhos();
        this.pai = pai;
        this.acesso = acesso;
        this.insercao = false;
        this.callback = callback;
        this.chave_primaria_valor = chaves;
        this.id_exercicio = id_exercicio;
        
        // txtNumero starts with an empty name. Naming it ID_CAIXA only here ties it to that column
        // for the name-based field helpers. In insert mode the column comes from the hidden field
        // built by camposExtrasInserir instead.
        txtNumero.setName("ID_CAIXA");
        preencherCombo();
        exibirDadosItem();
        aoExibirAlterar();
        calcularTotal();
    }

    /**
     * Covers the ten movement fields, both totals and the two cash balances, but not txtSaldoBanco
     * or txtBancoAnterior. Values are written as 0 without decimals, unlike the 0,00 written by
     * antesInserir.
     */
    private void setZero() {
        txtReceita.setText("0");
        txtRecExtra.setText("0");
        txtAtiva.setText("0");
        txtRetirada.setText("0");
        txtAnulaPagto.setText("0");

        txtPagto.setText("0");
        txtPagtoExtra.setText("0");
        txtDeposito.setText("0");
        txtPassiva.setText("0");
        txtAnulaRec.setText("0");

        txtSaldoAnterior.setText("0");
        txtSaldo.setText("0");
        txtEntrada.setText("0");
        txtSaida.setText("0");
    }

    /**
     * Hides the panel and detaches it from its container. When the edit constructor calls it, the
     * panel has no parent yet, so only the hiding happens. This is a private helper of the panel,
     * not a window disposal.
     */
    private void dispose() {
        setVisible(false);

        if (this.getParent() != null) {
            this.getParent().remove(this);
        }
    }

    private void exibirDadosItem() {
        // A number of key values different from the three key columns stops the load before any
        // SQL is built.
        if (chave_primaria_valor.length != chave_primaria.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();
        } else {
            // The column list is built from the component names of pnlCorpo joined by
            // Util.colocarVirgula, so renaming a field in initComponents changes this query.
            String select = Util.colocarVirgula(Util.obterCampos_nomes(pnlCorpo));
            select = "SELECT " + select;

            Vector itens = new Vector();
            for (int i = 0; i < chave_primaria.length; i++) {
                // Each key becomes a "column = value" term with the value appended raw. For
                // example, an ID_EXERCICIO value of 7 gives ID_EXERCICIO = 7. Util.colocarAnd then
                // joins the terms.
                itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
            }
            String where = Util.colocarAnd(itens);

            String sql = select + " FROM " + this.tabela + " WHERE " + where;
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
            // The same WHERE is counted first. Anything but exactly one row shows the count and
            // hides the panel instead of loading: for example 0 when the key matches nothing, or 2
            // when it matches two rows.
            int n = acesso.nItens(tabela, where);
            if (n != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + n + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                dispose();
            } else {
                ResultSet qry = acesso.getQuery(sql);
                try {
                    // The single row is positioned and its values are copied into the pnlCorpo
                    // components. Any exception thrown while reading ends in an error message and
                    // the panel being hidden.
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
     * Returns true only when validation passed and the statement executed.
     * btnIncluirActionPerformed relies on this result to decide whether insercao becomes true.
     */
    private boolean aplicar() {
        if (insercao) {
            return inserir();
        } else {
            return alterar();
        }
    }

    private boolean inserir() {
        boolean out = false;
        // A query over the whole table is opened before validation, even when salvar then fails.
        // It is handed to Util.obterCampos_valores together with pnlCorpo.
        ResultSet qry = acesso.getQuery("SELECT * FROM " + this.tabela);

        if (salvar()) {
            // Hidden fields for órgão, exercise, FECHADO and a new ID_CAIXA are added to pnlCorpo
            // before the values are collected, so they go into the INSERT with the visible fields.
            // Each save that reaches this point adds new hidden components.
            processarCamposExtras(camposExtrasInserir());
            processarCamposExtras(camposExtrasSalvar());
            // Reloads the four balance fields from the latest row of the exercise right before the
            // values are collected, replacing what the form showed.
            antesInserir();
            // Values are taken from pnlCorpo, formatted for the database type, and then turned
            // into an INSERT on tabela.
            Vector campos_valores = Util.obterCampos_valores(pnlCorpo, qry, acesso.getSgbd()); // Formatando os campos...
            String sql = Util.montarInsert(campos_valores, tabela);
            System.out.println("SQL da insercao: " + Util.quotarStr(sql));

            // When execution fails, the panel stays open with all its values so the user can save
            // again, and no hook runs.
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // After a successful save, a false novoRegistro closes the panel. A true one
                // clears the fields for another caixa and moves focus back to the date.
                if (!novoRegistro) {
                    fechar();
                } else {
                    Util.limparCampos(pnlCorpo);
                    txtData.requestFocus();
                }
                out = true;
                depoisInserir();
            }
        }
        return out;
    }

    private boolean alterar() {
        boolean out = false;
        // The same whole-table query as in inserir, handed to the value formatting.
        ResultSet qry = acesso.getQuery("SELECT * FROM " + this.tabela);
        Vector itens = new Vector();
        // The WHERE comes from the key values given to the edit constructor, not from the current
        // fields. A changed date therefore updates the row found by its old date.
        for (int i = 0; i < chave_primaria.length; i++) {
            itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
        }
        String where = Util.colocarAnd(itens);

        // Only the extras shared by both modes apply here. camposExtrasSalvar returns null, so no
        // hidden fields are added on update.
        if (salvar()) {
            processarCamposExtras(camposExtrasSalvar());
            antesAlterar();
            Vector campos_valores = Util.obterCampos_valores(pnlCorpo, qry, acesso.getSgbd()); // Formatando os campos...
            // The UPDATE is built from the collected values and the WHERE of the original key.
            String sql = Util.montarUpdate(campos_valores, tabela, where);
            System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // Same follow-up as inserir: close the panel, or clear the fields and return focus
                // to the date.
                if (!novoRegistro) {
                    fechar();
                } else {
                    Util.limparCampos(pnlCorpo);
                    txtData.requestFocus();
                }
                out = true;
                depoisAlterar();
            }
        }
        return out;
    }

    /**
     * The callback runs while the panel is still attached, then the panel is detached, and then
     * the parent shows its own panel. Either the callback or the parent may be null, and a null
     * one is skipped.
     */
    private void fechar() {
        if (callback != null) {
            callback.acao();
        }
        dispose();
        if (pai != null) {
            pai.exibirPanel();
        }
    }

    /**
     * Turns each column/value pair into an invisible component named after the column and holding
     * the value as its info, then adds it to pnlCorpo. The four pairs from camposExtrasInserir add
     * four components. A null array adds nothing.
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

    /**
     * Sums the five entry fields into txtEntrada and the five exit fields into txtSaida. For
     * example, Receita 100, Receitas extras 20, Ativa 0, Retirada 50 and Anulação de pagtos 5 give
     * an entry total of 175. Only the two constructors call it, and no listener in this class
     * calls it when a value changes, so the totals reflect the values at construction.
     */
    private void calcularTotal() {
        double total_entrada = 0.0d;
        double total_saida = 0.0d;

        try {
            total_entrada = txtReceita.getDoubleValue() + txtRecExtra.getDoubleValue() +
                    txtAtiva.getDoubleValue() + txtRetirada.getDoubleValue() +
                    txtAnulaPagto.getDoubleValue();

            total_saida = txtPagto.getDoubleValue() + txtPagtoExtra.getDoubleValue() +
                    txtPassiva.getDoubleValue() + txtDeposito.getDoubleValue() +
                    txtAnulaRec.getDoubleValue();
        } catch (ParseException ex) {
            // If a field cannot be parsed, the trace is printed and the totals keep what was
            // assigned so far. A failure in the entry sum leaves both totals at 0; a failure only
            // in the exit sum keeps the entry total and leaves the exit total at 0.
            ex.printStackTrace();
        }

        txtEntrada.setValue(total_entrada);
        txtSaida.setValue(total_saida);
    }
    
    /**
     * Counts the caixas of Global.exercicio and the current órgão that have the date typed,
     * ignoring the row being edited. Any
     * match shows the alert and returns true. Both save buttons stop on that result, whether the
     * screen is inserting or editing.
     */
    private boolean isCaixaAberto() {
        // The typed date is converted by Util.parseSqlDate for the database type and compared
        // against rows of the same exercise and órgão.
        String sql = "SELECT COUNT(1) AS QTDE FROM CONTABIL_CAIXA  WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND DATA = " + Util.parseSqlDate(txtData.getText(), acesso.getSgbd());
        if (!insercao) {
            // Take a row whose key date is D. Keeping D counts 0 rows and passes; changing it to
            // the date of another caixa counts 1 and triggers the alert. The key value is appended
            // raw, like the other key values.
            sql += " AND DATA <> " + chave_primaria_valor[2];
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        // Every count above 0 is handled the same way, whether one row matches or several.
        int qtde = qry.getInt(1);
        if (qtde == 0) {
            return false;
        } else {
            Util.mensagemAlerta("O Caixa já está Aberto!");
            return true;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Components are created first and configured afterwards. A data field is matched to its
        // table column through the name given by setName; DATA, SALDO_ATUAL and SALDO_BANCO are
        // the names the hand-written queries in this class also use.
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        txtReceita = new componente.EddyNumericField();
        txtRecExtra = new componente.EddyNumericField();
        txtAtiva = new componente.EddyNumericField();
        txtRetirada = new componente.EddyNumericField();
        txtAnulaPagto = new componente.EddyNumericField();
        jLabel23 = new javax.swing.JLabel();
        txtEntrada = new componente.EddyNumericField();
        jPanel2 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        txtPagto = new componente.EddyNumericField();
        txtPagtoExtra = new componente.EddyNumericField();
        txtPassiva = new componente.EddyNumericField();
        txtDeposito = new componente.EddyNumericField();
        txtAnulaRec = new componente.EddyNumericField();
        jLabel24 = new javax.swing.JLabel();
        txtSaida = new componente.EddyNumericField();
        jLabel20 = new javax.swing.JLabel();
        txtNumero = new componente.EddyNumericField();
        txtData = new componente.EddyFormattedTextField();
        jSeparator3 = new javax.swing.JSeparator();
        jLabel21 = new javax.swing.JLabel();
        txtSaldoAnterior = new componente.EddyNumericField();
        txtSaldo = new componente.EddyNumericField();
        jLabel22 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        txtSaldoBanco = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        jLabel26 = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jSeparator4 = new javax.swing.JSeparator();
        txtBancoAnterior = new componente.EddyNumericField();
        jLabel28 = new javax.swing.JLabel();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();

        // Whenever the panel itself gains focus, focus is passed on to the date field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setForeground(new java.awt.Color(0, 153, 255));
        jLabel8.setText("Dados do Caixa");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 255));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(539, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Data:");

        // The Entradas group holds the five fields that calcularTotal sums into txtEntrada.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Entradas", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11), new java.awt.Color(0, 0, 153))); // NOI18N
        jPanel1.setOpaque(false);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Interveniências ativas:");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Receitas.....................:");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Receitas extras..........:");

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Retiradas do banco....:");

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Anulação de pagtos...:");

        // This placeholder text is replaced by setZero in insert mode or by the loaded values in
        // edit mode, before the user sees the field.
        txtReceita.setText("eddyNumericField1");
        txtReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        txtReceita.setName("VL_RECEITA");

        txtRecExtra.setText("eddyNumericField1");
        txtRecExtra.setFont(new java.awt.Font("Dialog", 0, 11));
        txtRecExtra.setName("VL_RECEITA_EXTRA");

        txtAtiva.setText("eddyNumericField1");
        txtAtiva.setFont(new java.awt.Font("Dialog", 0, 11));
        txtAtiva.setName("VL_INTER_ATIVA");

        txtRetirada.setText("eddyNumericField1");
        txtRetirada.setFont(new java.awt.Font("Dialog", 0, 11));
        txtRetirada.setName("VL_RETIRADA");

        txtAnulaPagto.setText("eddyNumericField1");
        txtAnulaPagto.setFont(new java.awt.Font("Dialog", 0, 11));
        txtAnulaPagto.setName("VL_ANULA_PAGTO");

        jLabel23.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel23.setForeground(new java.awt.Color(0, 0, 153));
        jLabel23.setText("Total Entradas:");

        txtEntrada.setForeground(new java.awt.Color(0, 0, 153));
        txtEntrada.setFont(new java.awt.Font("Dialog", 1, 11));
        // The entry total has an empty name, unlike the amount fields, and only calcularTotal sets
        // its value.
        txtEntrada.setName("");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel3)
                            .add(jLabel4)
                            .add(jLabel5)
                            .add(jLabel6)
                            .add(jLabel7)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel23)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(txtRetirada, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtAtiva, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtRecExtra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtReceita, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                    .add(txtEntrada, 0, 0, Short.MAX_VALUE)
                    .add(txtAnulaPagto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(44, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtReceita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtRecExtra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtAtiva, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtRetirada, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtAnulaPagto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel23)
                    .add(txtEntrada, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The Saídas group holds the five fields that calcularTotal sums into txtSaida.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Saídas", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11), new java.awt.Color(255, 0, 0))); // NOI18N
        jPanel2.setOpaque(false);

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Pagamentos......................:");

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("Pagtos extras...................:");

        jLabel17.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel17.setText("Interveniências passivas..:");

        jLabel18.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel18.setText("Depósitos no banco.........:");

        jLabel19.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel19.setText("Anulação de receitas.......:");

        txtPagto.setText("eddyNumericField1");
        txtPagto.setFont(new java.awt.Font("Dialog", 0, 11));
        txtPagto.setName("VL_PAGTO");

        txtPagtoExtra.setText("eddyNumericField1");
        txtPagtoExtra.setFont(new java.awt.Font("Dialog", 0, 11));
        txtPagtoExtra.setName("VL_PAGTO_EXTRA");

        txtPassiva.setText("eddyNumericField1");
        txtPassiva.setFont(new java.awt.Font("Dialog", 0, 11));
        txtPassiva.setName("VL_INTER_PASSIVA");

        txtDeposito.setText("eddyNumericField1");
        txtDeposito.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDeposito.setName("VL_DEPOSITO");

        txtAnulaRec.setText("eddyNumericField1");
        txtAnulaRec.setFont(new java.awt.Font("Dialog", 0, 11));
        txtAnulaRec.setName("VL_ANULA_RECEITA");

        jLabel24.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel24.setForeground(new java.awt.Color(255, 0, 0));
        jLabel24.setText("Total Saídas:");

        txtSaida.setForeground(new java.awt.Color(255, 0, 0));
        txtSaida.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSaida.setName("");

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel17)
                    .add(jLabel14)
                    .add(jLabel16)
                    .add(jLabel18)
                    .add(jLabel24)
                    .add(jLabel19))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtSaida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtDeposito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtPagto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtPagtoExtra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtPassiva, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtAnulaRec, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPagto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPagtoExtra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPassiva, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel17))
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(32, 32, 32)
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtAnulaRec, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel19)))
                    .add(jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtDeposito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel18))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtSaida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel24))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        jLabel20.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel20.setText("Número:");

        // The number field accepts integers only, with no decimal format. Its name stays empty
        // until the edit constructor names it ID_CAIXA.
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new java.awt.Font("Dialog", 1, 11));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("");

        txtData.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask fixes the typed text to two digits, two digits and four digits separated by
        // slashes. salvar and isCaixaAberto read this text, and the DATA name is also the third
        // key column.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");

        jLabel21.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel21.setText("Anterior");

        txtSaldoAnterior.setFont(new java.awt.Font("Dialog", 1, 11));
        // antesInserir copies the latest SALDO_ATUAL into this field and into txtSaldo, and the
        // latest SALDO_BANCO into txtSaldoBanco and txtBancoAnterior.
        txtSaldoAnterior.setName("SALDO_ANTERIOR");

        txtSaldo.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSaldo.setName("SALDO_ATUAL");

        jLabel22.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel22.setText("Atual");

        jLabel25.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel25.setText("Atual");

        txtSaldoBanco.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSaldoBanco.setName("SALDO_BANCO");

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/investimento_24.png"))); // NOI18N

        jLabel26.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel26.setText("Saldo em caixa");

        jLabel27.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel27.setText("Saldo em banco");

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/investimento_24.png"))); // NOI18N

        txtBancoAnterior.setFont(new java.awt.Font("Dialog", 1, 11));
        txtBancoAnterior.setName("SALDO_BANCO_ANTERIOR");

        jLabel28.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel28.setText("Anterior");

        // pnlCorpo stacks the date and number row, then the Entradas and Saídas groups side by
        // side, then the cash and bank balance columns below them.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel15)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 355, Short.MAX_VALUE)
                        .add(jLabel20)
                        .add(31, 31, 31)
                        .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 52, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel26))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jLabel21)
                                    .add(jLabel22))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtSaldo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtSaldoAnterior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel2)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel27))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jLabel28)
                                    .add(jLabel25))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtBancoAnterior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(txtSaldoBanco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel20)
                    .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(jLabel26))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel21)
                            .add(txtSaldoAnterior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel2)
                            .add(jLabel27))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jSeparator4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtBancoAnterior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel28))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel22)
                    .add(txtSaldo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtSaldoBanco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel25))
                .add(81, 81, 81))
        );

        jPanel1.getAccessibleContext().setAccessibleName(null);

        // pnlCorpo fills the centre of pnlCentro, which fills the centre of this panel.
        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 255));

        // Salvar & Fechar (mnemonic F) saves and closes; Cancelar (mnemonic C) closes without
        // saving; Salvar & Novo (mnemonic O) saves and keeps the panel open.
        btnSalvar.setBackground(new java.awt.Color(250, 250, 250));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(250, 250, 250));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        // The help label acts as a link: its mouse listener opens the help page on click.
        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 235, Short.MAX_VALUE)
                .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(2, 2, 2)
                        .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(btnSalvar)
                            .add(btnCancelar)
                            .add(btnIncluir)))
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtData.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * The duplicate-date check runs before anything else, so an alert leaves the fields and both
     * flags unchanged. novoRegistro is then set to true, so a successful save clears the form
     * instead of closing it.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (isCaixaAberto()) {
            return;
        }
        novoRegistro = true;
        if (aplicar()) {
            // After a successful save the panel stays in insert mode. Starting from edit mode,
            // this switch makes the next save an INSERT of the cleared form rather than another
            // UPDATE of the original key.
            insercao = true;
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Cancelar saves nothing but still notifies the callback and asks the parent to show its
     * panel.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same check as Salvar & Novo, then novoRegistro is set to false so that a successful save
     * closes the panel. The result of aplicar is not used here.
     */
    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        if (isCaixaAberto()) {
            return;
        }
        novoRegistro = false;
        aplicar();
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens a fixed help page through Util.abrirURL; no value from the form is passed to it.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Caixas");
    }//GEN-LAST:event_labAjuda1MouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    /**
     * The only component field declared public, which lets other classes reach the help label.
     */
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    /**
     * The container handed to the Util field helpers, and the one to which processarCamposExtras
     * adds hidden fields.
     */
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlTopo;
    private componente.EddyNumericField txtAnulaPagto;
    private componente.EddyNumericField txtAnulaRec;
    private componente.EddyNumericField txtAtiva;
    private componente.EddyNumericField txtBancoAnterior;
    /**
     * Date field: salvar validates its text, isCaixaAberto converts it, and it receives focus when
     * the panel gains focus and after Salvar & Novo.
     */
    private componente.EddyFormattedTextField txtData;
    private componente.EddyNumericField txtDeposito;
    /**
     * Holds the entry total computed by calcularTotal; txtSaida holds the exit total.
     */
    private componente.EddyNumericField txtEntrada;
    private componente.EddyNumericField txtNumero;
    private componente.EddyNumericField txtPagto;
    private componente.EddyNumericField txtPagtoExtra;
    private componente.EddyNumericField txtPassiva;
    private componente.EddyNumericField txtRecExtra;
    private componente.EddyNumericField txtReceita;
    private componente.EddyNumericField txtRetirada;
    private componente.EddyNumericField txtSaida;
    /**
     * Current cash balance. In insert mode it is loaded from the latest row, both in the
     * constructor and again just before an insert.
     */
    private componente.EddyNumericField txtSaldo;
    private componente.EddyNumericField txtSaldoAnterior;
    private componente.EddyNumericField txtSaldoBanco;
    // End of variables declaration//GEN-END:variables
}
