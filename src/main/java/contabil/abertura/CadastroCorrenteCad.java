/*
 * Edits the conta-corrente details of one credit-opening row in CONTABIL_ABERTURA, keyed by
 * ID_ABERTURA and TIPO_ABERTURA, on a ModeloCadastro form. The constructor builds the Swing
 * layout, then iniciarCadastro declares the key and table, registers pnlCentro, shows only the
 * panels whose Elemento flags are set, fills their combos from the database and loads the stored
 * row. Each code field and its combo are kept in step by paired key-release and action handlers;
 * the mudando_valor flag stops a combo change made from typed text from rewriting that text.
 * Saving runs permitirSalvar, copies the chosen ficha into the internal ID_FICHA field, executes
 * the SQL from gerarSqlInsercao or gerarSqlAlteracao and commits only when exactly one row
 * changed. Closing then runs the optional callback.
 */
package contabil.abertura;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Receita;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 *
 * @desc Cadastro de conta corrente (registro) para os itens da abertura de
 * credito
 */
public class CadastroCorrenteCad extends ModeloCadastro {

    /**
     * Exercise text for which the ficha combo was last loaded. It starts empty and iniciarCadastro
     * sets it after loading a stored row. txtExercicioFichaFocusLost compares the field against
     * it, so leaving the field unchanged does not refill the combo and drop the chosen ficha.
     */
    private String ultimaExercicioFicha = "";

    /**
     * Reloads only on a real change. If the last load used 5 and the field still reads 5, nothing
     * happens. If it now reads 6, the value 6 is remembered and preencherFicha refills the combo
     * for 6, which ends with no ficha selected and an empty code field.
     */
    private void txtExercicioFichaFocusLost(FocusEvent evt) {
        //verifica se o valor do campo foi editado manualmente
        if (!ultimaExercicioFicha.equals(txtExercicioFicha.getText())) {
            // The text is stored before the reload. A reload that throws, or that does nothing
            // because the text is not an integer, is therefore not retried on the next focus loss
            // with the same text.
            ultimaExercicioFicha = txtExercicioFicha.getText();
            preencherFicha();
        }
    }

    /**
     * Fires for a user pick and also for selection changes made by code. While
     * txtReceitaKeyReleased is choosing an item from the typed code it sets mudando_valor, and
     * this early return keeps the text being typed from being replaced by the masked code of the
     * match.
     */
    private void txtReceitaDescricaoActionPerformed(ActionEvent evt) {
        if (mudando_valor) {
            return;
        }
        preencherTextReceita();
    }

    /**
     * Looks up the typed revenue code in the combo on every released key. The text goes through
     * Util.desmascarar with the mask plus one trailing space, then through Util.mascarar with
     * Receita.mascara. preencherReceitas makes the same Util.mascarar call to build the start of
     * each item label, so the search string and the labels take the same form.
     */
    private void txtReceitaKeyReleased(KeyEvent evt) {
        // Between setting and clearing this flag, any action event the receita combo fires is
        // ignored by txtReceitaDescricaoActionPerformed.
        mudando_valor = true;
        String nome = Util.desmascarar(Receita.mascara + " ", txtReceita.getText());
        nome = Util.mascarar(Receita.mascara, nome);
        Util.buscarItemCombo(nome, txtReceitaDescricao);
        mudando_valor = false;
    }

    /**
     * Leaving the revenue field has no effect of its own. The field and the combo are kept in step
     * only on key release and on combo action.
     */
    private void txtReceitaFocusLost(FocusEvent evt) {
    }

    /**
     * Avanca o foco sempre que enter for digitado !
     *
     * @param evt
     */
    private void txtContaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Copies the selected account's key into the code field. When mudando_valor is set, the copy
     * is skipped so typed digits stay as they are. Clearing the selection empties the code field,
     * also only when the flag is off.
     */
    private void txtContaActionPerformed(ActionEvent evt) {
        if (txtConta.getSelectedItem() != null) {
            if (!mudando_valor) {
                // The item's value, not its label, is copied. For an item that preencherConta
                // built from ID_CONTA 3, the value is "3" and the field receives 3.
                String val = ((Valor) txtConta.getSelectedItem()).getValor().toString();
                txtCodConta.setText(val);
            }
        } else if (!mudando_valor) {
            txtCodConta.setText("");
        }
    }

    /**
     * Moves the combo to the typed account number. With the flag on, the action that the selection
     * change fires leaves the code field alone, so the typed digits are not replaced while the
     * user types.
     */
    private void txtCodContaKeyReleased(KeyEvent evt) {
        mudando_valor = true;
        String val = txtCodConta.getText();
        if (val.length() == 0) {
            // An empty field clears the combo selection. txtContaActionPerformed is not called
            // again afterwards, so the field stays empty.
            txtConta.setSelectedIndex(-1);
        } else {
            // The text is parsed as an int and matched against the item values. Typing 3 selects
            // the item that preencherConta built for ID_CONTA 3, if one was loaded.
            selecionarItemCombo(txtConta, Integer.parseInt(val));
        }
        // The flag is cleared before the action is run again on purpose. With the flag off, the
        // code field is rewritten from whatever ended up selected; a number that matched no
        // account stays as typed.
        mudando_valor = false;
        if (txtConta.getSelectedItem() != null) {
            // The call passes null as the event, which txtContaActionPerformed never reads.
            txtContaActionPerformed(null);
        }
    }

    /**
     * Avanca o foco sempre que enter for digitado !
     *
     * @param evt
     */
    private void txtCodContaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Copies the selected aplicação key into txtAplicacao. txtAplicacao has no key listener, so
     * this combo-to-field direction is the only link between the two. No handler in this class
     * changes this combo while mudando_valor is set. A null selection empties the field.
     */
    private void txtAplicacaoDescricaoActionPerformed(ActionEvent evt) {
        if (txtAplicacaoDescricao.getSelectedItem() != null) {
            if (!mudando_valor) {
                Valor v = (Valor) txtAplicacaoDescricao.getSelectedItem();
                txtAplicacao.setText(v.getValor().toString());
            }
        } else {
            txtAplicacao.setText("");
        }
    }

    /**
     * Copies the selected recurso key into txtRecurso unless txtRecursoKeyReleased is choosing the
     * item from typed text. The null branch does not check mudando_valor, so if the combo reports
     * no selection while the user types, txtRecurso is emptied too.
     */
    private void txtRecursoDescricaoActionPerformed(ActionEvent evt) {
        if (txtRecursoDescricao.getSelectedItem() != null) {
            if (!mudando_valor) {
                Valor v = (Valor) txtRecursoDescricao.getSelectedItem();
                txtRecurso.setText(v.getValor().toString());
            }
        } else {
            txtRecurso.setText("");
        }
    }

    /**
     * Searches the recurso combo with the raw typed text and applies no mask, unlike the receita
     * lookup. preencherRecurso starts each item label with the plain ID_RECURSO followed by " - "
     * and the name.
     */
    private void txtRecursoKeyReleased(KeyEvent evt) {
        mudando_valor = true;
        String val = txtRecurso.getText();
        Util.buscarItemCombo(val, txtRecursoDescricao);
        mudando_valor = false;
    }

    /**
     * Name search. Whatever is in the name field when it loses focus goes to the String overload
     * of buscarFornecedor, which fills or clears both supplier fields and sets
     * fornecedor_encontrado. Each focus loss runs a new lookup, even if the name has not changed.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Resolves the name as each key is released. Text that is not an integer, including an empty
     * field, clears the name. The fornecedor_encontrado flag is cleared in that case.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            // The int overload returns the supplier name, or an empty string when
            // Funcao.buscarNomeFornecedor gives null, and sets fornecedor_encontrado to match.
            // Typing 1, 2 and 3 runs three lookups, for 1, 12 and 123, one per released key. Only
            // the last lookup decides the flag and the name shown.
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            fornecedor_encontrado = false;
            txtFornecedor.setText("");
        }
    }

    /**
     * Leaving the code field without a match empties both fields, so a failed code is not left
     * beside an empty name. The flag stays false, and permitirSalvar rejects the save when the
     * element needs a supplier.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    private void txtFichaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodFichaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Copies the selected ficha's int value into the code field, through the inherited
     * extrairValorItemSelecionadoCombo. It also runs when preencherFicha fills or clears the
     * combo, so the code field follows whatever selection the refill leaves.
     */
    private void txtFichaActionPerformed(ActionEvent evt) {
        if (txtFicha.getSelectedItem() != null) {
            txtCodFicha.setText(extrairValorItemSelecionadoCombo(txtFicha).getValor().toString());
        } else {
            txtCodFicha.setText("");
        }
    }

    private void txtCodFichaKeyReleased(KeyEvent evt) {
        // Util.parseSqlInt turns the typed text into the value passed to selecionarItemCombo. No
        // mudando_valor guard is used here, so a match that fires txtFichaActionPerformed rewrites
        // the code field from the item's value.
        selecionarItemCombo(txtFicha, Util.parseSqlInt(txtCodFicha.getText()));
    }

    /**
     * Botao cancelar: Cancela a operacao corrente e fecha a janela de
     * cadastro
     *
     * @param evt
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        // Only closes the form. fechar also runs the callback.
        cancelar();
    }

    /**
     * Botao salvar e fechar: Salva o registro corrente e fecha a janela de
     * cadastro
     *
     * @param evt
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        // Passes false, so a successful save closes the form instead of clearing it for another
        // insert. On a failed validation or save, salvarRegistro returns early and the form stays
        // open.
        salvarRegistro(false);
    }

    private void txtEmpenhoFocusLost(FocusEvent evt) {
    }

    private void txtAnoFocusLost(FocusEvent evt) {
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        // Opens this form's help page by passing a fixed address to Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Conta Corrente de Abertura");
    }

    /**
     * Optional action that fechar runs after the form closes. It is set through setCallback and
     * may stay null.
     */
    private Callback callback;
    /**
     * Database access used for reads and for executarUpdate in salvarRegistro. The same object is
     * also passed to the superclass constructor.
     */
    private Acesso acesso;
    /**
     * Chooses between insert and update in salvarRegistro. iniciarCadastro sets it to alteracao
     * when a key is given, and novoRegistro sets it back to insercao after a save that keeps the
     * form open.
     */
    private TipoOperacao operacao;
    /**
     * Flags read by exibirElementos, to show panels and fill combos, and by permitirSalvar, to
     * decide which selections are required. The constructor sets it and nothing replaces it.
     */
    private Elemento elemento;
    /**
     * Set by the two buscarFornecedor overloads and cleared when the code field is not an integer.
     * permitirSalvar reads it to decide whether a
     * supplier was picked.
     */
    private boolean fornecedor_encontrado;
    /**
     * True only inside the key-release handlers that pick a combo item from typed text. The
     * receita, conta and recurso action handlers check it so they do not write back into the field
     * being typed.
     */
    private boolean mudando_valor;
    /**
     * Internal ID_FICHA field added by iniciarCadastro. salvarRegistro copies the ficha combo's
     * value into it before building the SQL, and iniciarCadastro reads it after loading to
     * reselect the stored ficha.
     */
    private CampoValor campoId_ficha;

    /**
     * Construtor.
     *
     * @param id_abertura id da abertura de credito
     * @param e elementos de conta corrente contidos na abertura selecionada
     */
    public CadastroCorrenteCad(Acesso acesso, int id_abertura, Elemento e) {
        // The order matters: initComponents must create the components before iniciarCadastro
        // registers pnlCentro, fills the combos and loads the row.
        super(acesso);
        this.acesso = acesso;
        this.elemento = e;
        initComponents();
        // The key is the opening id followed by the type literal 'ABE', which is passed with its
        // single quotes already in place. The array is never null here, so the form always starts
        // in alteration mode and loads the stored row.
        iniciarCadastro(new String[]{String.valueOf(id_abertura), "'ABE'"});
        // Fallback for the aplicação code. When the aplicação combo has nothing selected after
        // loading, for example because elemento.aplicacao left it unfilled, the field shows the
        // opening's own ID_APLICACAO from getAplicacao, or an empty string when no row matches.
        if (txtAplicacaoDescricao.getSelectedIndex() == -1) {
            txtAplicacao.setText(getAplicacao(id_abertura));
        }
    }

    /**
     * Search by name. A non-null result is read as the code at index 0 and the name at index 1;
     * null clears both fields. In both cases fornecedor_encontrado ends up matching what the
     * fields show.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Writes the masked code of the selected receita back into txtReceita, the reverse of
     * txtReceitaKeyReleased. The item value is the unmasked ID_RECEITA, so the mask is applied
     * here. With no selection the field is emptied.
     */
    private void preencherTextReceita() {
        if (txtReceitaDescricao.getSelectedItem() != null) {
            Valor item = (Valor) txtReceitaDescricao.getSelectedItem();
            txtReceita.setText(Util.mascarar(Receita.mascara, item.getValor().toString()));
        } else {
            txtReceita.setText("");
        }
    }

    /**
     * Executa o sql e preenche o combo das receitas ordenado por ID_RECEITA
     */
    private void preencherReceitas() {
        // Lists only level-6 revenues of the global exercise, ordered by code. ID_RECEITA is
        // selected twice: once as ID for the item value and once for the masked code at the start
        // of the label.
        String sql = "SELECT ID_RECEITA as ID, ID_RECEITA, NOME \n"+
                     "FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 ORDER BY ID_RECEITA";
        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] item = (Object[]) matriz.get(i);
            //re-aplica a mascara de pontos no ID_RECEITA, permitindo pesquisar
            //pelo codigo digitado manualmente pelo usuario
            txtReceitaDescricao.addItem(new Valor(item[0].toString(), Util.mascarar(Receita.mascara, item[1].toString()) + " - " + item[2].toString()));
        }
    }

    /**
     * Reads ID_APLICACAO of the given opening. Only the first row is used, and an empty string is
     * returned when there is no row. Called only by the constructor, when the aplicação combo has
     * no selection.
     */
    private String getAplicacao(int id) {
        String sql = "SELECT ID_APLICACAO from CONTABIL_ABERTURA where ID_ABERTURA = " + id;
        Vector v = acesso.getVector(sql);
        if (v.size() > 0) {
            Object[] item = (Object[]) v.get(0);
            return Util.extrairStr(item[0]);
        } else {
            return "";
        }
    }

    /**
     * Lookup by code for the key-release handler. Unlike the String overload it does not touch the
     * fields; it only returns the name and sets the flag.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(getTransacao(), Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Ao ser digitado enter o foco eh transferido para o proximo componente.
     *
     * @param tecla
     */
    private void proximoFoco(char tecla) {
        // KeyEvent.VK_ENTER equals the newline character that getKeyChar reports for Enter in
        // keyPressed, so the int constant can be compared with a char. Focus moves from the
        // window's current focus owner to the next component in traversal order. The key event
        // itself is not consumed.
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Runs the cancel path only when the button could itself be clicked, so a hidden or disabled
     * button also blocks this shortcut. btnCancelar's tooltip names F5.
     */
    protected void eventoF5() {
        if (btnCancelar.isVisible() && btnCancelar.isEnabled()) {
            btnCancelarActionPerformed(null);
        }
    }

    /**
     * Same rule for saving: it runs only when btnSalvarFechar is visible and enabled. Like the
     * button, it saves and then closes.
     */
    protected void eventoF6() {
        if (btnSalvarFechar.isVisible() && btnSalvarFechar.isEnabled()) {
            btnSalvarFecharActionPerformed(null);
        }
    }

    /**
     * Refills the ficha combo for the exercise typed in txtExercicioFicha. It does nothing unless
     * the element uses a ficha and the text is an integer. An empty or non-numeric exercise
     * therefore leaves the previous list and selection in place.
     */
    private void preencherFicha() {
        if (elemento.fichaDespesa && Util.isInteger(txtExercicioFicha.getText())) {
            // Cleared first, so a second call, such as the one iniciarCadastro makes after
            // loading, does not add the same fichas again.
            txtFicha.removeAllItems();
            // Lists every expense ficha of the current órgão for the typed exercise, with the
            // linked expense name, in ficha order. The órgão id goes through Util.quotarStr; the
            // exercise text, already checked to be an integer, goes in as typed.
            String sql = "SELECT F.ID_FICHA, R.NOME FROM CONTABIL_FICHA_DESPESA F\n"
                    + "INNER JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND F.ID_EXERCICIO = " + txtExercicioFicha.getText() +"\n"
                    + "ORDER BY F.ID_FICHA";
            try {
                final ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
                while (qry.next()) {
                    Valor valor = new Valor();
                    // Label: the ficha id formatted with the pattern "0000", then " - " and the
                    // expense name. Value: the plain int, which txtFichaActionPerformed copies
                    // into the code field and salvarRegistro stores in ID_FICHA.
                    valor.setAlias(Util.formatarDecimal("0000", qry.getInt(1)) + " - " + qry.getString(2));
                    valor.setValor(qry.getInt(1));
                    txtFicha.addItem(valor);
                }
                // Closes the statement created for this query once all rows have been read.
                qry.getStatement().close();
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            } finally {
                // The combo always ends with no selection. Adding the first item to an empty
                // default combo model selects it and fires txtFichaActionPerformed. Without this
                // step the first ficha would look chosen. Deselecting fires the handler again,
                // which empties txtCodFicha.
                txtFicha.setSelectedIndex(-1);
            }
            // The label text changes only after the rows were loaded without an exception.
            lblFicha.setText("Ficha de despesa");
        }
    }

    /**
     * Preenche o campo de recursos
     */
    private void preencherRecurso() {
        // Lists top-level recursos only (NIVEL = 0). Each item uses the plain ID_RECURSO as its
        // value and at the start of its label, which is what txtRecursoKeyReleased searches for.
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO";
        ResultSet qry = acesso.getQuery(sql);
        try {
            while (qry.next()) {
                txtRecursoDescricao.addItem(new Valor(qry.getString(1), qry.getString(1) + " - " + qry.getString(2)));
            }
        } catch (Exception e) {
            // Any exception while reading is wrapped in a RuntimeException. It reaches
            // exibirElementos and the constructor unchecked.
            throw new RuntimeException(e);
        }


    }

    /**
     * Preenche o campo de aplicacao
     */
    private void preencherAplicacao() {
        // Same table as preencherRecurso but levels 1 and 2, so the recurso and aplicação lists
        // never contain the same row.
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO";
        ResultSet qry = acesso.getQuery(sql);
        try {
            while (qry.next()) {
                txtAplicacaoDescricao.addItem(new Valor(qry.getString(1), qry.getString(1) + " - " + qry.getString(2)));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
       
    }

    /**
     * Verifica quais campos devem estar visiveis de acordo com o elemento da
     * abertura e os exibe
     */
    private void exibirElementos() {
        // Each set flag both shows its panel and fills that panel's combo, so the combo of a
        // hidden panel stays empty. permitirSalvar requires a selection only for flags that are
        // set. This method runs once per form, from iniciarCadastro.
        if (elemento.fichaDespesa) {
            pnlFicha.setVisible(true);
            // If the exercise field is still empty at this point, preencherFicha returns without
            // loading. iniciarCadastro calls it again after preencherCampos has filled the field.
            preencherFicha();
        } else {
            pnlFicha.setVisible(false);
        }
        if (elemento.recurso) {
            pnlRecurso.setVisible(true);
            preencherRecurso();
        } else {
            pnlRecurso.setVisible(false);
        }
        if (elemento.aplicacao) {
            pnlAplicacao.setVisible(true);
            preencherAplicacao();
        } else {
            pnlAplicacao.setVisible(false);
        }
        if (elemento.conta) {
            pnlConta.setVisible(true);
            preencherConta();
        } else {
            pnlConta.setVisible(false);
        }
        if (elemento.receita) {
            pnlReceita.setVisible(true);
            preencherReceitas();
        } else {
            pnlReceita.setVisible(false);
        }
        // Empenho shows its own panel plus the supplier and date panels, but both are decided
        // again further down. The date chain sets pnlDataPagto, and the pnlFornecedor call below
        // uses elemento.fornecedor. With empenho set but fornecedor not set, the supplier panel
        // ends hidden.
        if (elemento.empenho) {
            pnlEmpenho.setVisible(true);
            pnlFornecedor.setVisible(true);
            pnlDataPagto.setVisible(true);
            // txtAno gets the name ANO only when the element has an empenho; otherwise it keeps
            // the empty name from initComponents.
            txtAno.setName("ANO");
        } else {
            pnlEmpenho.setVisible(false);
            pnlFornecedor.setVisible(false);
            pnlDataPagto.setVisible(false);
        }
        // Only the first set date flag, in this order, counts: it chooses txtData1's name and
        // label. With both dtPagamento and dtVencimento set, the field is named DATA_PAGTO. When
        // no date flag is set, the panel is hidden, even if empenho showed it above.
        if (elemento.dtPagamento) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_PAGTO");
            lblFicha11.setText("Data de Pagamento:");
        } else if (elemento.dtAnulacao) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_ANULACAO");
            lblFicha11.setText("Data de Anulação:");
        } else if (elemento.dtCancelamento) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_CANCELAMENTO");
            lblFicha11.setText("Data de Cancelamento:");
        } else if (elemento.dtConcessao) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_CONCESSAO");
            lblFicha11.setText("Data de Concessão:");
        } else if (elemento.dtDevolucao) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_DEVOLUCAO");
            lblFicha11.setText("Data de Devolução:");
        } else if (elemento.dtEmissao) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_EMISSAO");
            lblFicha11.setText("Data de Emissão:");
        } else if (elemento.dtInscricao) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_INSCRICAO");
            lblFicha11.setText("Data da Inscrição:");
        } else if (elemento.dtLancamento) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_LANCAMENTO");
            lblFicha11.setText("Data do Lançamento:");
        } else if (elemento.dtLiquidacao) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_LIQUIDACAO");
            lblFicha11.setText("Data da Liquidação:");
        } else if (elemento.dtPrestContas) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_PREST_CONTAS");
            lblFicha11.setText("Data da Prestação de Contas:");
        } else if (elemento.dtPublicacao) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_PUBLICACAO");
            lblFicha11.setText("Data de Publicação:");
        } else if (elemento.dtQuitacao) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_QUITACAO");
            lblFicha11.setText("Data de Quitação:");
        } else if (elemento.dtRecebimento) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_RECEBIMENTO");
            lblFicha11.setText("Data de Recebimento:");
        } else if (elemento.dtReforco) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_REFORCO");
            lblFicha11.setText("Data do Reforço:");
        } else if (elemento.dtVencimento) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("DATA_VENCIMENTO");
            lblFicha11.setText("Data de Vencimento:");
        } else if (elemento.mesDia) {
            pnlDataPagto.setVisible(true);
            txtData1.setName("MES_DIA");
            txtData1.setMask("##/##");
            lblFicha11.setText("Dia e mês:");
        } else {
            pnlDataPagto.setVisible(false);
        }
        // The same first-match rule applies: orgao, then concessor, then recebedor chooses
        // txtOrgao's name and label. When none is set, the panel is hidden.
        if (elemento.orgao) {
            pnlOrgao.setVisible(true);
            txtOrgao.setName("ORGAO");
            lblFicha12.setText("Orgão:");
        } else if (elemento.concessor) {
            pnlOrgao.setVisible(true);
            txtOrgao.setName("ORGAO_CONCESSOR");
            lblFicha12.setText("Orgão concessor:");
        } else if (elemento.recebedor) {
            pnlOrgao.setVisible(true);
            txtOrgao.setName("ORGAO_RECEBEDOR");
            lblFicha12.setText("Orgão recebedor:");
        } else {
            pnlOrgao.setVisible(false);
        }
        // These panels follow their flags directly, and their fields keep the names given in
        // initComponents.
        pnlContrato.setVisible(elemento.contrato);
        pnlConvenio.setVisible(elemento.convenio);
        // Replaces the supplier visibility set by the empenho block, so the fornecedor flag alone
        // decides it.
        pnlFornecedor.setVisible(elemento.fornecedor);
        pnlMes.setVisible(elemento.mes);
        // txtExercicio is named ANO only when the ano flag is set. When empenho is also set,
        // txtAno carries the same name.
        if (elemento.ano) {
            pnlAno.setVisible(elemento.ano);
            txtExercicio.setName("ANO");
        }
        pnlPeriodo.setVisible(elemento.periodoAplicacao);
        pnlProcesso.setVisible(elemento.numProcesso);
        if (elemento.contrapartida) {
            pnlContrapartida.setVisible(true);
        } else {
            pnlContrapartida.setVisible(false);
        }
    }

    /**
     * Monta as contas no componente de combo
     */
    private void preencherConta() {
        // Active accounts (ATIVO = 'S') of the current órgão joined to their bank, in ID_CONTA
        // order.
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO "
                + "FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + " WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ATIVO = 'S' "
                + "ORDER BY C.ID_CONTA";
        Vector matriz = acesso.getVector(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            // Value: the account id. Label: id, " - ", bank name, account name and number. For id
            // 3, bank B, name C and number 12 the label reads "3 - B C 12".
            txtConta.addItem(new Valor(lin[0].toString(), lin[0] + " - " + lin[2] + " " + lin[1] + " " + lin[3]));
        }
    }

    /**
     * Tenta salvar o registro corrente
     *
     * @param inserirNovo Se verdade entao uma nova insercao sera efetuada
     */
    public void salvarRegistro(boolean inserirNovo) {
        // A failed validation returns before any SQL runs. The form stays open and the transaction
        // is untouched.
        if (!permitirSalvar()) {
            return;
        }
        int registrosAfetados = 0;
        // The ficha combo's int value goes into the internal ID_FICHA field before the SQL is
        // built. With no ficha selected, the field keeps whatever it already held, such as the
        // value loaded with the row.
        Valor vl = (Valor) txtFicha.getSelectedItem();
        if (vl != null) {
            campoId_ficha.setValor(vl.getValor());
        }
        try {
            // Any operation other than these two leaves registrosAfetados at 0, which is reported
            // below as not saved.
            switch (operacao) {
                case insercao: {
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                }
                case alteracao: {
                    String sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                }
            }
            // Outcome by row count. With 0 rows it throws and the catch rolls back. With 1 row it
            // commits. With 2 or more it rolls back and throws, and the catch rolls back a second
            // time before showing the error.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.");
            }
            if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // Every failure ends here. An error during rollback is only printed, the user sees
            // Util.erro, and the method returns without closing, so the form stays open for
            // another try.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // Reached only after a commit.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Define a chave primaria e a tabela, adiciona os campos do painel central
     * e, havendo chave, carrega o registro para alteracao.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        // The values array passed to setValor follows the order of these two key columns: the
        // opening id first, then the type.
        this.getChavePrimaria().addCampo("ID_ABERTURA", Types.INTEGER, null);
        this.getChavePrimaria().addCampo("TIPO_ABERTURA", Types.VARCHAR, null);
        this.setTabela("CONTABIL_ABERTURA");
        this.setValor(valorChavePrimaria);
        // pnlCentro is registered before exibirElementos runs, so component names that
        // exibirElementos assigns are set after this registration.
        super.addContainer(pnlCentro);
        // Keeps the returned field so salvarRegistro and the loading steps below can read and
        // write ID_FICHA directly.
        campoId_ficha = super.addCampoInterno("ID_FICHA", Types.INTEGER, null);
        exibirElementos();

        // Only a null key starts an insertion. The constructor always passes a key, so on that
        // path the stored row is loaded.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // The ficha steps below read txtExercicioFicha and campoId_ficha after this call, so
            // they must stay after it.
            super.preencherCampos(true);
            // With the exercise now known, load its fichas, select the stored one by id and copy
            // that id into the code field.
            preencherFicha();
            selecionarItemCombo(txtFicha, campoId_ficha.getValor());
            txtFichaActionPerformed(null);
            // Recording the loaded exercise stops the first focus loss on that field from
            // reloading the combo and dropping the stored ficha.
            ultimaExercicioFicha = txtExercicioFicha.getText();
        }
        // Resolves the supplier code that loading put in txtCodFornecedor into a name and sets
        // fornecedor_encontrado. With no integer code, it empties both fields and leaves the flag
        // false.
        txtCodFornecedorKeyReleased(null);
    }

    /**
     * Cancela a operacao corrente fechando o cadastro
     */
    private void cancelar() {
        fechar();
    }

    /**
     * Limpa os dados e deixa a tela pronta para nova inserção
     */
    private void novoRegistro() {
        // Resets the form for a new insertion: sets the operation back to insertion, clears the
        // key, passes pnlCentro to Util.limparCampos and opens a new transaction. It is reached
        // only through salvarRegistro(true), after a commit.
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
    }

    /**
     * Fecha este cadastro
     */
    @Override
    public void fechar() {
        // The superclass close runs first. The callback, if one is set, runs after it on both the
        // save and the cancel path.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean isFornecedorAutorizado() {
         // Loops until Funcao.isFornecedorAutorizado accepts the supplier or the user declines.
         // Each confirmed prompt calls Funcao.alterarCadastroFornecedor with the órgão, the
         // current competência and the user's login, then checks again. Declining shows an alert
         // and returns false.
         int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
            if (!Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")){
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar a abertura!");
                return false;
            }else{
                Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
            }
        }
        return true;
    }
    
    private boolean permitirSalvar() {
        // Checks run in a fixed order and stop at the first failure, showing one alert: receita,
        // ficha, aplicação, recurso, supplier found, conta, supplier authorised, empenho. Each
        // check applies only when its elemento flag is set. The authorisation step, with its
        // database calls and prompts, runs only after the earlier checks pass.
        if (this.elemento.receita && txtReceitaDescricao.getSelectedItem() == null) {
            Util.mensagemAlerta("É necessário selecionar uma receita para a abertura!");
            return false;
        }
        if (this.elemento.fichaDespesa && txtFicha.getSelectedItem() == null) {
            Util.mensagemAlerta("É necessário selecionar uma ficha de despesa para a abertura!");
            return false;
        }
        if (this.elemento.aplicacao && txtAplicacaoDescricao.getSelectedItem() == null) {
            Util.mensagemAlerta("É necessário selecionar uma aplicação para a abertura!");
            return false;
        }
        if (this.elemento.recurso && txtRecursoDescricao.getSelectedItem() == null) {
            Util.mensagemAlerta("É necessário selecionar um recurso para a abertura!");
            return false;
        }
        // This check uses the lookup flag, not the text in the fields, so a name typed without a
        // successful lookup does not count.
        if (this.elemento.fornecedor && !fornecedor_encontrado) {
            Util.mensagemAlerta("É necessário selecionar um fornecedor para a abertura!");
            return false;
        }
        if (this.elemento.conta && txtConta.getSelectedItem() == null) {
            Util.mensagemAlerta("É necessário selecionar uma conta para a abertura!");
            return false;
        }
        if (this.elemento.fornecedor && !isFornecedorAutorizado()) {
            return false;
        }
        // Only the empenho number must be non-empty; txtAno is not checked here.
        if (this.elemento.empenho && txtEmpenho.getText().length() == 0){
            Util.mensagemAlerta("É necessário informar o numero do empenho e exercicio ");
            return false;
        }
      
        return true;
    }
    
    /**
     * CallBack para quando este cadastro fechar (depois de salvar ou
     * cancelar...)
     *
     * @return
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Define a acao de callback
     *
     * @param callback
     */
    public void setCallback(Callback callback) {
        // May be set at any time before closing, because fechar reads the field when it runs.
        this.callback = callback;
    }

    // <editor-fold defaultstate="collapsed" desc=" codigo de inicializacao ">
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every component first, then configures each panel and its GroupLayout, and
        // finally places pnlTopo, pnlCentro and pnlBaixo in the BorderLayout regions.
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlFicha = new JPanel();
        lblFicha = new JLabel();
        txtCodFicha = new JTextField();
        // The combos use the default model, which selects the first item added to an empty list
        // and fires an action event. preencherFicha deselects after filling; the other fill
        // methods leave that first item selected.
        txtFicha = new JComboBox<>();
        lblFicha6 = new JLabel();
        txtExercicioFicha = new JTextField();
        pnlFornecedor = new JPanel();
        lblFicha1 = new JLabel();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        pnlRecurso = new JPanel();
        lblFicha2 = new JLabel();
        txtRecurso = new EddyFormattedTextField();
        txtRecursoDescricao = new JComboBox<>();
        pnlAplicacao = new JPanel();
        lblFicha3 = new JLabel();
        txtAplicacao = new EddyFormattedTextField();
        txtAplicacaoDescricao = new JComboBox<>();
        pnlConta = new JPanel();
        lblFicha4 = new JLabel();
        txtCodConta = new EddyFormattedTextField();
        txtConta = new JComboBox<>();
        jPanel1 = new JPanel();
        pnlReceita = new JPanel();
        lblFicha5 = new JLabel();
        txtReceita = new EddyFormattedTextField();
        txtReceitaDescricao = new JComboBox<>();
        pnlContrato = new JPanel();
        lblFicha7 = new JLabel();
        txtContrato = new EddyFormattedTextField();
        pnlEmpenho = new JPanel();
        lblFicha8 = new JLabel();
        txtEmpenho = new JTextField();
        lblFicha9 = new JLabel();
        txtAno = new JTextField();
        pnlConvenio = new JPanel();
        lblFicha10 = new JLabel();
        txtContrato1 = new EddyFormattedTextField();
        pnlDataPagto = new JPanel();
        lblFicha11 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        pnlOrgao = new JPanel();
        lblFicha12 = new JLabel();
        txtOrgao = new EddyFormattedTextField();
        pnlMes = new JPanel();
        lblFicha13 = new JLabel();
        txtMes = new EddyFormattedTextField();
        pnlAno = new JPanel();
        lblFicha14 = new JLabel();
        txtExercicio = new EddyFormattedTextField();
        pnlPeriodo = new JPanel();
        lblFicha15 = new JLabel();
        txtPeriodo = new EddyFormattedTextField();
        pnlProcesso = new JPanel();
        lblFicha16 = new JLabel();
        txtProcesso = new EddyFormattedTextField();
        pnlContrapartida = new JPanel();
        lblFicha17 = new JLabel();
        txtContrapartida = new EddyFormattedTextField();
        lblFicha18 = new JLabel();
        txtTipoLancamento = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // BorderLayout: title at the north, the field panels in the centre, the buttons at the
        // south.
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setText("DADOS PARA O CONTA CORRENTE");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        // The title label keeps its preferred width, and the separator stretches across the full
        // width under it.
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(325, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        pnlFicha.setOpaque(false);

        // All field labels share the 11-point plain Dialog font, right alignment and the same
        // blue. Bold is used only for the title, the two supplier fields and the receita combo.
        lblFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha.setForeground(new Color(51, 51, 255));
        lblFicha.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha.setText("Ficha:");

        txtCodFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCodFicha.setForeground(new Color(51, 51, 255));
        // keyPressed handles Enter for focus moves, and keyReleased runs the ficha lookup with the
        // text after the key was applied.
        txtCodFicha.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFichaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodFichaKeyReleased(evt);
            }
        });

        txtFicha.setBackground(new Color(254, 254, 254));
        txtFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtFicha.setForeground(new Color(51, 51, 255));
        // txtFicha gets an empty name; salvarRegistro copies its value into campoId_ficha.
        txtFicha.setName(""); // NOI18N
        txtFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });
        txtFicha.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFichaKeyPressed(evt);
            }
        });

        lblFicha6.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha6.setForeground(new Color(51, 51, 255));
        lblFicha6.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha6.setText("Ex. da ficha:");
        lblFicha6.setToolTipText("Exercício da ficha");

        txtExercicioFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtExercicioFicha.setForeground(new Color(51, 51, 255));
        // The exercise field is named ID_EXERCICIO_FICHA, and its focus-loss handler triggers the
        // ficha reload.
        txtExercicioFicha.setName("ID_EXERCICIO_FICHA"); // NOI18N
        txtExercicioFicha.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtExercicioFichaFocusLost(evt);
            }
        });

        // Two rows: the exercise on top, then the code and the combo. Labels are fixed at 75 px,
        // as in the supplier, recurso, aplicação, conta, receita and other upper panels, so the
        // fields line up.
        GroupLayout pnlFichaLayout = new GroupLayout(pnlFicha);
        pnlFicha.setLayout(pnlFichaLayout);
        pnlFichaLayout.setHorizontalGroup(
            pnlFichaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlFichaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlFichaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlFichaLayout.createSequentialGroup()
                        .add(lblFicha, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFicha, 0, 377, Short.MAX_VALUE))
                    .add(pnlFichaLayout.createSequentialGroup()
                        .add(lblFicha6, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicioFicha, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlFichaLayout.setVerticalGroup(
            pnlFichaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlFichaLayout.createSequentialGroup()
                .add(pnlFichaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFicha6)
                    .add(txtExercicioFicha, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFichaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFicha)
                    .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtFicha, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
        );

        pnlFornecedor.setOpaque(false);

        lblFicha1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha1.setForeground(new Color(51, 51, 255));
        lblFicha1.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha1.setText("Fornecedor:");

        // The key-release handler still checks Util.isInteger before parsing, whatever this field
        // lets the user type.
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        // The supplier code field carries the name ID_FORNECEDOR. iniciarCadastro resolves the
        // loaded value through txtCodFornecedorKeyReleased.
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Focus loss on the name field runs the name search, so each time the user leaves it a
        // lookup runs.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        GroupLayout pnlFornecedorLayout = new GroupLayout(pnlFornecedor);
        pnlFornecedor.setLayout(pnlFornecedorLayout);
        pnlFornecedorLayout.setHorizontalGroup(
            pnlFornecedorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlFornecedorLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha1, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlFornecedorLayout.setVerticalGroup(
            pnlFornecedorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlFornecedorLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblFicha1)
                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
        );

        pnlRecurso.setOpaque(false);

        lblFicha2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha2.setForeground(new Color(51, 51, 255));
        lblFicha2.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha2.setText("Recurso:");

        txtRecurso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtRecurso.setName(""); // NOI18N
        // The preferred width of 0 does not apply, because the layout fixes the field at 85 px.
        txtRecurso.setPreferredSize(new Dimension(0, 21));
        txtRecurso.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtRecursoKeyReleased(evt);
            }
        });

        txtRecursoDescricao.setBackground(new Color(254, 254, 251));
        txtRecursoDescricao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The combo, not the code field beside it, carries the name ID_RECURSO; txtRecurso is
        // given an empty name.
        txtRecursoDescricao.setName("ID_RECURSO"); // NOI18N
        txtRecursoDescricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtRecursoDescricaoActionPerformed(evt);
            }
        });

        GroupLayout pnlRecursoLayout = new GroupLayout(pnlRecurso);
        pnlRecurso.setLayout(pnlRecursoLayout);
        pnlRecursoLayout.setHorizontalGroup(
            pnlRecursoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlRecursoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha2, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRecursoDescricao, 0, 337, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlRecursoLayout.setVerticalGroup(
            pnlRecursoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlRecursoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblFicha2)
                .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(txtRecursoDescricao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
        );

        pnlAplicacao.setOpaque(false);

        lblFicha3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha3.setForeground(new Color(51, 51, 255));
        lblFicha3.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha3.setText("Aplicação:");

        txtAplicacao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtAplicacao.setName(""); // NOI18N
        // txtAplicacao has no listeners, so typing into it does not select a combo item.
        txtAplicacao.setPreferredSize(new Dimension(0, 21));

        txtAplicacaoDescricao.setBackground(new Color(254, 254, 251));
        txtAplicacaoDescricao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // As with recurso, the combo holds the name ID_APLICACAO and the code field beside it only
        // mirrors its value.
        txtAplicacaoDescricao.setName("ID_APLICACAO"); // NOI18N
        txtAplicacaoDescricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtAplicacaoDescricaoActionPerformed(evt);
            }
        });

        GroupLayout pnlAplicacaoLayout = new GroupLayout(pnlAplicacao);
        pnlAplicacao.setLayout(pnlAplicacaoLayout);
        pnlAplicacaoLayout.setHorizontalGroup(
            pnlAplicacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlAplicacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha3, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtAplicacao, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtAplicacaoDescricao, 0, 337, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlAplicacaoLayout.setVerticalGroup(
            pnlAplicacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlAplicacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblFicha3)
                .add(txtAplicacao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(txtAplicacaoDescricao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
        );

        pnlConta.setOpaque(false);

        lblFicha4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha4.setForeground(new Color(51, 51, 255));
        lblFicha4.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha4.setText("Conta:");

        txtCodConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCodConta.setName(""); // NOI18N
        // Enter on key press moves focus, and key release looks the typed number up in the account
        // combo.
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The account combo carries the name ID_CONTA; txtCodConta only mirrors its value.
        txtConta.setName("ID_CONTA"); // NOI18N
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        // Pressing Enter in the account combo also moves focus to the next component.
        txtConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        GroupLayout pnlContaLayout = new GroupLayout(pnlConta);
        pnlConta.setLayout(pnlContaLayout);
        pnlContaLayout.setHorizontalGroup(
            pnlContaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlContaLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha4, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtConta, 0, 379, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlContaLayout.setVerticalGroup(
            pnlContaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlContaLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblFicha4)
                .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(txtConta, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
        );

        // jPanel1 has no children. It is an 8 px tall spacer above the ficha panel.
        jPanel1.setOpaque(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 539, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 8, Short.MAX_VALUE)
        );

        pnlReceita.setOpaque(false);

        lblFicha5.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha5.setForeground(new Color(51, 51, 255));
        lblFicha5.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha5.setText("Receita:");

        txtReceita.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The display mask is set directly here, while the lookup in txtReceitaKeyReleased strips
        // and reapplies Receita.mascara.
        txtReceita.setMask("####.##.##.###");
        txtReceita.setName(""); // NOI18N
        txtReceita.setPreferredSize(new Dimension(153, 21));
        txtReceita.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtReceitaFocusLost(evt);
            }
        });
        txtReceita.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtReceitaKeyReleased(evt);
            }
        });

        txtReceitaDescricao.setBackground(new Color(255, 255, 251));
        txtReceitaDescricao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The receita combo carries the name ID_RECEITA and is filled only when elemento.receita
        // is set.
        txtReceitaDescricao.setName("ID_RECEITA"); // NOI18N
        txtReceitaDescricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtReceitaDescricaoActionPerformed(evt);
            }
        });

        GroupLayout pnlReceitaLayout = new GroupLayout(pnlReceita);
        pnlReceita.setLayout(pnlReceitaLayout);
        pnlReceitaLayout.setHorizontalGroup(
            pnlReceitaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlReceitaLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha5, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtReceita, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtReceitaDescricao, 0, 332, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlReceitaLayout.setVerticalGroup(
            pnlReceitaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlReceitaLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblFicha5)
                .add(txtReceita, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(txtReceitaDescricao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
        );

        pnlContrato.setOpaque(false);

        lblFicha7.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha7.setForeground(new Color(51, 51, 255));
        lblFicha7.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha7.setText("Contrato:");

        txtContrato.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The contract field is named ID_CONTRATO and uses the mask ####/####-########, but the
        // layout fixes its width at 69 px.
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO"); // NOI18N

        GroupLayout pnlContratoLayout = new GroupLayout(pnlContrato);
        pnlContrato.setLayout(pnlContratoLayout);
        pnlContratoLayout.setHorizontalGroup(
            pnlContratoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlContratoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha7, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtContrato, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(371, Short.MAX_VALUE))
        );
        pnlContratoLayout.setVerticalGroup(
            pnlContratoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlContratoLayout.createSequentialGroup()
                .add(pnlContratoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtContrato, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha7))
                .addContainerGap())
        );

        pnlEmpenho.setOpaque(false);

        lblFicha8.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha8.setForeground(new Color(51, 51, 255));
        lblFicha8.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha8.setText("Empenho:");

        txtEmpenho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtEmpenho.setForeground(new Color(51, 51, 255));
        // The empenho number is named ID_EMPENHO here. permitirSalvar requires it to be non-empty
        // when the element has an empenho.
        txtEmpenho.setName("ID_EMPENHO"); // NOI18N
        txtEmpenho.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtEmpenhoFocusLost(evt);
            }
        });

        lblFicha9.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha9.setForeground(new Color(51, 51, 255));
        lblFicha9.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha9.setText("Exercício:");

        txtAno.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtAno.setForeground(new Color(51, 51, 255));
        // Left with an empty name here; exibirElementos names it ANO when the element has an
        // empenho.
        txtAno.setName(""); // NOI18N
        txtAno.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtAnoFocusLost(evt);
            }
        });

        GroupLayout pnlEmpenhoLayout = new GroupLayout(pnlEmpenho);
        pnlEmpenho.setLayout(pnlEmpenhoLayout);
        // An 18 px gap separates the empenho number from the exercise field on the same row.
        pnlEmpenhoLayout.setHorizontalGroup(
            pnlEmpenhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlEmpenhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha8, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(lblFicha9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtAno, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(221, Short.MAX_VALUE))
        );
        pnlEmpenhoLayout.setVerticalGroup(
            pnlEmpenhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlEmpenhoLayout.createSequentialGroup()
                .add(pnlEmpenhoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha8)
                    .add(lblFicha9)
                    .add(txtAno, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pnlConvenio.setOpaque(false);

        lblFicha10.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha10.setForeground(new Color(51, 51, 255));
        lblFicha10.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha10.setText("Convênio:");

        txtContrato1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtContrato1.setMask("####/####");
        // txtContrato1 is the convênio field, named ID_CONVENIO, with the mask ####/####.
        txtContrato1.setName("ID_CONVENIO"); // NOI18N

        GroupLayout pnlConvenioLayout = new GroupLayout(pnlConvenio);
        pnlConvenio.setLayout(pnlConvenioLayout);
        pnlConvenioLayout.setHorizontalGroup(
            pnlConvenioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlConvenioLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha10, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtContrato1, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(377, Short.MAX_VALUE))
        );
        pnlConvenioLayout.setVerticalGroup(
            pnlConvenioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlConvenioLayout.createSequentialGroup()
                .add(pnlConvenioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtContrato1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha10))
                .addContainerGap())
        );

        pnlDataPagto.setOpaque(false);

        lblFicha11.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha11.setForeground(new Color(51, 51, 255));
        lblFicha11.setHorizontalAlignment(SwingConstants.RIGHT);
        // Generic label and date mask. exibirElementos replaces the label text and the field name,
        // and for mesDia also the mask.
        lblFicha11.setText("Data:");

        txtData1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        GroupLayout pnlDataPagtoLayout = new GroupLayout(pnlDataPagto);
        pnlDataPagto.setLayout(pnlDataPagtoLayout);
        pnlDataPagtoLayout.setHorizontalGroup(
            pnlDataPagtoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlDataPagtoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha11, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(372, Short.MAX_VALUE))
        );
        pnlDataPagtoLayout.setVerticalGroup(
            pnlDataPagtoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlDataPagtoLayout.createSequentialGroup()
                .add(0, 6, Short.MAX_VALUE)
                .add(pnlDataPagtoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha11)))
        );

        pnlOrgao.setOpaque(false);

        lblFicha12.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha12.setForeground(new Color(51, 51, 255));
        lblFicha12.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha12.setText("Orgão:");

        txtOrgao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // txtOrgao stays unnamed unless one of the orgao, concessor or recebedor flags is set.
        txtOrgao.setName(""); // NOI18N

        GroupLayout pnlOrgaoLayout = new GroupLayout(pnlOrgao);
        pnlOrgao.setLayout(pnlOrgaoLayout);
        pnlOrgaoLayout.setHorizontalGroup(
            pnlOrgaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrgaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha12, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtOrgao, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrgaoLayout.setVerticalGroup(
            pnlOrgaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrgaoLayout.createSequentialGroup()
                .add(pnlOrgaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtOrgao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha12))
                .addContainerGap())
        );

        pnlMes.setOpaque(false);

        lblFicha13.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha13.setForeground(new Color(51, 51, 255));
        lblFicha13.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha13.setText("Mês:");

        txtMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtMes.setName("MES"); // NOI18N

        GroupLayout pnlMesLayout = new GroupLayout(pnlMes);
        pnlMes.setLayout(pnlMesLayout);
        pnlMesLayout.setHorizontalGroup(
            pnlMesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMesLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha13, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtMes, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(349, Short.MAX_VALUE))
        );
        pnlMesLayout.setVerticalGroup(
            pnlMesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMesLayout.createSequentialGroup()
                .add(pnlMesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtMes, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha13))
                .addContainerGap())
        );

        pnlAno.setOpaque(false);

        lblFicha14.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha14.setForeground(new Color(51, 51, 255));
        lblFicha14.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha14.setText("Ano:");

        txtExercicio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // txtExercicio stays unnamed unless the ano flag is set.
        txtExercicio.setName(""); // NOI18N

        GroupLayout pnlAnoLayout = new GroupLayout(pnlAno);
        pnlAno.setLayout(pnlAnoLayout);
        pnlAnoLayout.setHorizontalGroup(
            pnlAnoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlAnoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha14, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(349, Short.MAX_VALUE))
        );
        pnlAnoLayout.setVerticalGroup(
            pnlAnoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlAnoLayout.createSequentialGroup()
                .add(pnlAnoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha14))
                .addContainerGap())
        );

        pnlPeriodo.setOpaque(false);

        lblFicha15.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha15.setForeground(new Color(51, 51, 255));
        lblFicha15.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha15.setText("Período:");

        txtPeriodo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtPeriodo.setName("PERIODO_APLICACAO"); // NOI18N

        GroupLayout pnlPeriodoLayout = new GroupLayout(pnlPeriodo);
        pnlPeriodo.setLayout(pnlPeriodoLayout);
        pnlPeriodoLayout.setHorizontalGroup(
            pnlPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPeriodoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha15, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtPeriodo, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(349, Short.MAX_VALUE))
        );
        pnlPeriodoLayout.setVerticalGroup(
            pnlPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPeriodoLayout.createSequentialGroup()
                .add(pnlPeriodoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtPeriodo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha15))
                .addContainerGap())
        );

        pnlProcesso.setOpaque(false);

        lblFicha16.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha16.setForeground(new Color(51, 51, 255));
        lblFicha16.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha16.setText("Processo:");

        txtProcesso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtProcesso.setName("NUM_PROCESSO"); // NOI18N

        GroupLayout pnlProcessoLayout = new GroupLayout(pnlProcesso);
        pnlProcesso.setLayout(pnlProcessoLayout);
        pnlProcessoLayout.setHorizontalGroup(
            pnlProcessoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlProcessoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblFicha16, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlProcessoLayout.setVerticalGroup(
            pnlProcessoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlProcessoLayout.createSequentialGroup()
                .add(pnlProcessoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha16))
                .addContainerGap())
        );

        pnlContrapartida.setOpaque(false);

        lblFicha17.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha17.setForeground(new Color(51, 51, 255));
        lblFicha17.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha17.setText("Contrapartida:");

        txtContrapartida.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The contrapartida uses the mask ###.##.##.## and is named CONTRAPARTIDA. The tipo
        // lançamento below uses a one-character mask and is named TIPO_LANCAMENTO.
        txtContrapartida.setMask("###.##.##.##");
        txtContrapartida.setName("CONTRAPARTIDA"); // NOI18N

        lblFicha18.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblFicha18.setForeground(new Color(51, 51, 255));
        lblFicha18.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFicha18.setText("Tipo lançamento:");

        txtTipoLancamento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtTipoLancamento.setMask("#");
        txtTipoLancamento.setName("TIPO_LANCAMENTO"); // NOI18N

        GroupLayout pnlContrapartidaLayout = new GroupLayout(pnlContrapartida);
        pnlContrapartida.setLayout(pnlContrapartidaLayout);
        pnlContrapartidaLayout.setHorizontalGroup(
            pnlContrapartidaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlContrapartidaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlContrapartidaLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(pnlContrapartidaLayout.createSequentialGroup()
                        .add(lblFicha17)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtContrapartida, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE))
                    .add(pnlContrapartidaLayout.createSequentialGroup()
                        .add(lblFicha18)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTipoLancamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlContrapartidaLayout.setVerticalGroup(
            pnlContrapartidaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlContrapartidaLayout.createSequentialGroup()
                .add(pnlContrapartidaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtContrapartida, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha17))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlContrapartidaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTipoLancamento, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha18))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Horizontally, every panel stretches to full width. The lower group, from órgão to
        // contrapartida, is indented by one container gap.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlRecurso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlAplicacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlConta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlReceita, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlContrato, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlEmpenho, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlDataPagto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlConvenio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlOrgao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlMes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlAno, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlPeriodo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlProcesso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlContrapartida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically, the panels stack in a fixed order, from the spacer and ficha down to
        // contrapartida. Contrato, empenho, convênio and the lower small panels have fixed
        // heights; the others keep their preferred height.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFicha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlFornecedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlRecurso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlAplicacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlReceita, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlContrato, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlEmpenho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlDataPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlConvenio, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOrgao, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMes, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAno, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPeriodo, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlProcesso, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlContrapartida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Mnemonics give Alt-F for save-and-close and Alt-C for cancel; the F6 and F5 shortcuts go
        // through eventoF6 and eventoF5.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.setToolTipText("Salvar & Fechar - F6");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath resource /img/ajuda_16.png.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The buttons sit on the left and the help link on the right, separated by a gap that
        // stretches with the width.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator5, GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 237, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    /**
     * The only public component of the form.
     */
    public EddyLinkLabel labAjuda1;
    private JLabel lblFicha;
    private JLabel lblFicha1;
    private JLabel lblFicha10;
    private JLabel lblFicha11;
    private JLabel lblFicha12;
    private JLabel lblFicha13;
    private JLabel lblFicha14;
    private JLabel lblFicha15;
    private JLabel lblFicha16;
    private JLabel lblFicha17;
    private JLabel lblFicha18;
    private JLabel lblFicha2;
    private JLabel lblFicha3;
    private JLabel lblFicha4;
    private JLabel lblFicha5;
    private JLabel lblFicha6;
    private JLabel lblFicha7;
    private JLabel lblFicha8;
    private JLabel lblFicha9;
    private JPanel pnlAno;
    private JPanel pnlAplicacao;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlConta;
    private JPanel pnlContrapartida;
    private JPanel pnlContrato;
    private JPanel pnlConvenio;
    private JPanel pnlDataPagto;
    private JPanel pnlEmpenho;
    private JPanel pnlFicha;
    private JPanel pnlFornecedor;
    private JPanel pnlMes;
    private JPanel pnlOrgao;
    private JPanel pnlPeriodo;
    private JPanel pnlProcesso;
    private JPanel pnlReceita;
    private JPanel pnlRecurso;
    private JPanel pnlTopo;
    private JTextField txtAno;
    private EddyFormattedTextField txtAplicacao;
    /**
     * A raw JComboBox whose items are Valor objects; the handlers cast the selected item back to
     * Valor.
     */
    private JComboBox txtAplicacaoDescricao;
    private EddyFormattedTextField txtCodConta;
    private JTextField txtCodFicha;
    private EddyNumericField txtCodFornecedor;
    private JComboBox txtConta;
    private EddyFormattedTextField txtContrapartida;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtContrato1;
    private EddyFormattedTextField txtData1;
    private JTextField txtEmpenho;
    private EddyFormattedTextField txtExercicio;
    private JTextField txtExercicioFicha;
    /**
     * Holds the fichas that preencherFicha loads for the exercise in txtExercicioFicha. Its
     * selection is read by salvarRegistro and permitirSalvar.
     */
    private JComboBox txtFicha;
    private JTextField txtFornecedor;
    private EddyFormattedTextField txtMes;
    private EddyFormattedTextField txtOrgao;
    private EddyFormattedTextField txtPeriodo;
    private EddyFormattedTextField txtProcesso;
    private EddyFormattedTextField txtReceita;
    private JComboBox txtReceitaDescricao;
    private EddyFormattedTextField txtRecurso;
    private JComboBox txtRecursoDescricao;
    private EddyFormattedTextField txtTipoLancamento;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>
}
