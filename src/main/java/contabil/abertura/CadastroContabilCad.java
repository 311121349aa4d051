/*
 * Edits one CONTABIL_ABERTURA record, identified by ID_ABERTURA and TIPO_ABERTURA 'ABE', through a
 * Swing form built on ModeloCadastro. The constructor builds the widgets. iniciarCadastro then
 * registers the key and table, lets exibirElementos show only the field groups whose Elemento
 * flags are set and fill their combos, and loads the stored values. Each lookup pairs a code box
 * with a combo or a name box, and key and action handlers keep the two in step; the shared flag
 * mudando_valor stops a combo's listener from rewriting the box the user is typing in. Saving
 * checks the required selections and runs the insert or update SQL from ModeloCadastro in the
 * form's transaction, committing only when exactly one row changed; the form then closes and fires
 * the callback, or resets for a new record.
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
import java.awt.Dimension;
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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The form fills its own BorderLayout: a title bar at the north, the field groups at the center,
 * and the save, cancel and help controls at the south. ModeloCadastro supplies the key, table,
 * field filling, SQL generation and transaction used by the methods below.
 */
public class CadastroContabilCad extends ModeloCadastro
{

   /**
    * Exercise text for which the ficha list was last built. txtExercicioFichaFocusLost compares
    * against it, and iniciarCadastro sets it after building the loaded record's list, so merely
    * passing through the box does not rebuild the list and drop the chosen ficha.
    */
   private String ultimaExercicioFicha = "";

   /**
    * Rebuilds the ficha list only when the exercise text differs from the last value handled. The
    * new text is recorded before preencherFicha runs, so a value that preencherFicha ignores (not
    * an integer) is also recorded and is not retried until the text changes again.
    */
   private void txtExercicioFichaFocusLost(java.awt.event.FocusEvent evt)// GEN-FIRST:event_txtExercicioFichaFocusLost
   {
       if(! ultimaExercicioFicha.equals(txtExercicioFicha.getText())){
           ultimaExercicioFicha = txtExercicioFicha.getText();
           preencherFicha();
       }
   }// GEN-LAST:event_txtExercicioFichaFocusLost

   /**
    * Ignored while mudando_valor is raised, which txtReceitaKeyReleased does around its own
    * programmatic selection. Without this check, the selection made from typed text would
    * immediately rewrite txtReceita with the masked code while the user is still typing. User
    * selections, including clearing the selection, go through preencherTextReceita.
    */
   private void txtReceitaDescricaoActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_txtReceitaDescricaoActionPerformed
   {
       if(mudando_valor)
       {
           return;
       }
       preencherTextReceita();
   }// GEN-LAST:event_txtReceitaDescricaoActionPerformed

   /**
    * Selects the receita matching what was typed in txtReceita. The flag is raised first, so the
    * combo's action handler does not push the selected item's code back into the box being edited.
    */
   private void txtReceitaKeyReleased(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtReceitaKeyReleased
   {
       mudando_valor = true;

       // Strips the mask from the typed text, with Receita.mascara plus a trailing space given as
       // the mask argument.
       String nome = Util.desmascarar(Receita.mascara + " ", txtReceita.getText());
       // Masks the digits again so the search text has the same layout as the masked code that
       // begins each combo alias built in preencherReceitas.
       nome = Util.mascarar(Receita.mascara, nome);

       // Util.buscarItemCombo looks for the normalized text among the combo items; the selection
       // it makes fires txtReceitaDescricaoActionPerformed, which returns early because the flag
       // is raised.
       Util.buscarItemCombo(nome, txtReceitaDescricao);

       // Lowered inside the same handler call, so later user choices in the combo update
       // txtReceita again.
       mudando_valor = false;
   }// GEN-LAST:event_txtReceitaKeyReleased

   private void txtReceitaFocusLost(java.awt.event.FocusEvent evt)// GEN-FIRST:event_txtReceitaFocusLost
   {
   }// GEN-LAST:event_txtReceitaFocusLost

   /**
    * Pressing Enter in the account combo moves focus on, as the code boxes and the ficha combo
    * also do through proximoFoco.
    */
   private void txtContaKeyPressed(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtContaKeyPressed
   {// GEN-HEADEREND:event_txtContaKeyPressed
       proximoFoco(evt.getKeyChar());
   }// GEN-LAST:event_txtContaKeyPressed

   private void txtContaActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_txtContaActionPerformed
   {// GEN-HEADEREND:event_txtContaActionPerformed
       // The code box is cleared (no selection) or refreshed (a selection) only when the change
       // did not come from typing in txtCodConta.
       if(txtConta.getSelectedItem() != null)
       {
           if(!mudando_valor)
           {
               // Items come from preencherConta, where the Valor value is ID_CONTA as text, so the
               // code box receives the bare id, for example 12 for an item shown as "12 - ...".
               String val = ((Valor)txtConta.getSelectedItem()).getValor().toString();
               txtCodConta.setText(val);
           }
       }
       else if(!mudando_valor)
       {
           txtCodConta.setText("");
       }
   }// GEN-LAST:event_txtContaActionPerformed

   /**
    * Keeps the account combo in step with the code being typed. The flag stays raised while the
    * combo selection changes, so txtContaActionPerformed leaves the box as typed.
    */
   private void txtCodContaKeyReleased(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtCodContaKeyReleased
   {// GEN-HEADEREND:event_txtCodContaKeyReleased
       mudando_valor = true;

       String val = txtCodConta.getText();
       // An empty box means no account. Any other text is parsed with Integer.parseInt, so the box
       // is expected to hold only digits.
       if(val.length() == 0)
       {
           // Index -1 leaves the combo without a selection. Because the flag is raised, the
           // handler that would otherwise empty the code box does nothing.
           txtConta.setSelectedIndex(-1);
       }
       else
       {
           // ModeloCadastro.selecionarItemCombo is given the typed code as an int, to be matched
           // against the combo items' ID_CONTA values.
           ModeloCadastro.selecionarItemCombo(txtConta, Integer.parseInt(val));
       }

       // Lowered before the synchronizing call below, which is skipped entirely while the flag is
       // raised.
       mudando_valor = false;

       // This runs after the flag is lowered so the code box is synchronized with the result. A
       // match rewrites it with the item's value. A code that matches nothing leaves no selection,
       // and the box keeps the typed text.
       if(txtConta.getSelectedItem() != null) txtContaActionPerformed(null);
   }// GEN-LAST:event_txtCodContaKeyReleased

   /**
    * Enter in the account code box moves focus on to the next component.
    */
   private void txtCodContaKeyPressed(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtCodContaKeyPressed
   {// GEN-HEADEREND:event_txtCodContaKeyPressed
       proximoFoco(evt.getKeyChar());
   }// GEN-LAST:event_txtCodContaKeyPressed

   /**
    * Copies the id of the selected aplicação into the txtAplicacao box unless mudando_valor is
    * raised. When the selection is cleared, the box is emptied whether or not the flag is raised,
    * unlike in the account handler.
    */
   private void txtAplicacaoDescricaoActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_txtAplicacaoDescricaoActionPerformed
   {// GEN-HEADEREND:event_txtAplicacaoDescricaoActionPerformed
       if(txtAplicacaoDescricao.getSelectedItem() != null)
       {
           if(!mudando_valor)
           {
               // Items come from preencherAplicacao, so the value is the ID_RECURSO column as text
               // and the box shows that id unmasked.
               Valor v = (Valor)txtAplicacaoDescricao.getSelectedItem();
               txtAplicacao.setText(v.getValor().toString());
           }
       }
       else
       {
           txtAplicacao.setText("");
       }
   }// GEN-LAST:event_txtAplicacaoDescricaoActionPerformed

   /**
    * Mirrors the selected recurso's id into txtRecurso. txtRecursoKeyReleased handles the opposite
    * direction, and raises the flag so this handler skips the copy while the user types. Clearing
    * the selection always empties the box.
    */
   private void txtRecursoDescricaoActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_txtRecursoDescricaoActionPerformed
   {// GEN-HEADEREND:event_txtRecursoDescricaoActionPerformed
       if(txtRecursoDescricao.getSelectedItem() != null)
       {
           if(!mudando_valor)
           {
               // The value is ID_RECURSO from preencherRecurso, the same text that begins the
               // item's alias.
               Valor v = (Valor)txtRecursoDescricao.getSelectedItem();
               txtRecurso.setText(v.getValor().toString());
           }
       }
       else
       {
           txtRecurso.setText("");
       }
   }// GEN-LAST:event_txtRecursoDescricaoActionPerformed

   /**
    * Selects the recurso matching the typed text. Unlike receita, the text is searched unmasked,
    * because preencherRecurso builds the aliases as the plain id, " - " and the name. The flag
    * stops txtRecursoDescricaoActionPerformed from rewriting the box while the user types.
    */
   private void txtRecursoKeyReleased(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtRecursoKeyReleased
   {// GEN-HEADEREND:event_txtRecursoKeyReleased
       mudando_valor = true;

       String val = txtRecurso.getText();
       Util.buscarItemCombo(val, txtRecursoDescricao);

       mudando_valor = false;
   }// GEN-LAST:event_txtRecursoKeyReleased

   /**
    * Leaving the name box starts a search by name. Through buscarFornecedor(String), a match fills
    * both the code and name boxes, and no match empties both and clears fornecedor_encontrado.
    */
   private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt)// GEN-FIRST:event_txtFornecedorFocusLost
   {
       buscarFornecedor(txtFornecedor.getText());
   }// GEN-LAST:event_txtFornecedorFocusLost

   /**
    * Resolves the supplier code on each key release. An integer code is looked up, and the name
    * box receives the name, or "" when no supplier has that code; buscarFornecedor(int) sets
    * fornecedor_encontrado in both cases. Other text marks no supplier found and empties the name.
    * iniciarCadastro calls this with a null event to resolve a loaded code, which is why evt is
    * never read.
    */
   private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtCodFornecedorKeyReleased
   {
       if(Util.isInteger(txtCodFornecedor.getText()))
       {
           // The lookup both returns the text for the name box and updates fornecedor_encontrado,
           // so permitirSalvar sees the result of the last keystroke.
           txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
       }

       else
       {
           // The flag is cleared before the name box is emptied, so a code that was edited into
           // non-numeric text cannot be saved with a stale supplier.
           fornecedor_encontrado = false;
           txtFornecedor.setText("");
       }
   }// GEN-LAST:event_txtCodFornecedorKeyReleased

   /**
    * When focus leaves with no supplier resolved, both boxes are emptied, so a code that matched
    * nothing is not left on screen. If the Elemento requires a supplier, permitirSalvar then asks
    * for one.
    */
   private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt)// GEN-FIRST:event_txtCodFornecedorFocusLost
   {
       if(!fornecedor_encontrado)
       {
           txtCodFornecedor.setText("");
           txtFornecedor.setText("");
       }
   }// GEN-LAST:event_txtCodFornecedorFocusLost

   /**
    * Enter in the ficha combo moves focus on to the next component.
    */
   private void txtFichaKeyPressed(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtFichaKeyPressed
   {
       proximoFoco(evt.getKeyChar());

   }// GEN-LAST:event_txtFichaKeyPressed

   /**
    * Enter in the ficha code box moves focus on to the next component.
    */
   private void txtCodFichaKeyPressed(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtCodFichaKeyPressed
   {
       proximoFoco(evt.getKeyChar());
   }// GEN-LAST:event_txtCodFichaKeyPressed

   /**
    * Mirrors the selected ficha's id into txtCodFicha. preencherFicha stores the id as an int with
    * setValor, so toString gives the unpadded number, for example 37 for an item shown as "0037 -
    * ...". With no selection the code box is emptied.
    */
   private void txtFichaActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_txtFichaActionPerformed
   {
       if(txtFicha.getSelectedItem() != null)
       {
           // ModeloCadastro.extrairValorItemSelecionadoCombo returns the selected item as a Valor.
           txtCodFicha.setText(ModeloCadastro.extrairValorItemSelecionadoCombo(txtFicha).getValor().toString());
       }
       else
       {
           txtCodFicha.setText("");
       }
   }// GEN-LAST:event_txtFichaActionPerformed

   /**
    * Selects the ficha whose id equals the typed code after Util.parseSqlInt. Unlike the account
    * and recurso boxes, no mudando_valor guard is raised around this selection.
    */
   private void txtCodFichaKeyReleased(java.awt.event.KeyEvent evt)// GEN-FIRST:event_txtCodFichaKeyReleased
   {
       ModeloCadastro.selecionarItemCombo(txtFicha, Util.parseSqlInt(txtCodFicha.getText()));
   }// GEN-LAST:event_txtCodFichaKeyReleased

   /**
    * Closes the form through cancelar without saving; nothing in this handler commits the
    * transaction.
    */
   private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_btnCancelarActionPerformed
   {
       cancelar();
   }// GEN-LAST:event_btnCancelarActionPerformed

   /**
    * false makes salvarRegistro close the form after a successful commit instead of clearing it
    * for another record.
    */
   private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_btnSalvarFecharActionPerformed
   {
       salvarRegistro(false);
   }// GEN-LAST:event_btnSalvarFecharActionPerformed

   private void txtEmpenhoFocusLost(java.awt.event.FocusEvent evt)// GEN-FIRST:event_txtEmpenhoFocusLost
   {// GEN-HEADEREND:event_txtEmpenhoFocusLost
   }// GEN-LAST:event_txtEmpenhoFocusLost

   private void txtAnoFocusLost(java.awt.event.FocusEvent evt)// GEN-FIRST:event_txtAnoFocusLost
   {// GEN-HEADEREND:event_txtAnoFocusLost
   }// GEN-LAST:event_txtAnoFocusLost

   /**
    * Passes the address of this screen's help page to Util.abrirURL.
    */
   private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt)// GEN-FIRST:event_labAjuda1MouseClicked
   {
       Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Conta Corrente de Abertura");
   }// GEN-LAST:event_labAjuda1MouseClicked

   /**
    * Builds three regions: pnlTopo with the title, pnlCentro with one small transparent panel per
    * field group, and pnlBaixo with the buttons and the help link. Every group is created visible
    * here; exibirElementos later hides groups, loads combos and names the fields whose meaning
    * depends on the Elemento. In each code-and-combo pair, only the combo is given an ID_ name,
    * and the code box next to it is left unnamed.
    */
   private void initComponents()
   {// GEN-BEGIN:initComponents
       pnlTopo = new JPanel();
       jLabel8 = new JLabel();
       jSeparator6 = new JSeparator();
       pnlCentro = new JPanel();
       pnlFicha = new JPanel();
       lblFicha = new JLabel();
       txtCodFicha = new JTextField();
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
       // BorderLayout places pnlTopo at the north, pnlCentro at the center and pnlBaixo at the
       // south.
       setLayout(new BorderLayout());
       pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
       pnlTopo.setPreferredSize(new Dimension(100, 23));
       jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
       jLabel8.setText("DADOS PARA O DETALHAMENTO DA CONTA CONTABIL CORRENTE");
       jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
       jSeparator6.setForeground(new java.awt.Color(0, 102, 0));
       GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
       pnlTopo.setLayout(pnlTopoLayout);
       // The separator spans the full width, preferring 539 pixels. The title keeps a trailing gap
       // that prefers 129 pixels and can grow.
       pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(
                     GroupLayout.LEADING).add(
                     jSeparator6,
                     GroupLayout.DEFAULT_SIZE,
                     539,
                     Short.MAX_VALUE).add(
                     pnlTopoLayout.createSequentialGroup().add(
                            jLabel8).addContainerGap(
                            129,
                            Short.MAX_VALUE)));
       // The title is 35 pixels high, with a growable gap pushing the separator to the bottom of
       // the 23-pixel-high bar.
       pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(
                     GroupLayout.LEADING).add(
                     GroupLayout.TRAILING,
                     pnlTopoLayout.createSequentialGroup().add(
                            jLabel8,
                            GroupLayout.PREFERRED_SIZE,
                            35,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED,
                            GroupLayout.DEFAULT_SIZE,
                            Short.MAX_VALUE).add(
                            jSeparator6,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE)));
       add(pnlTopo, java.awt.BorderLayout.NORTH);
       pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
       pnlFicha.setOpaque(false);
       // The label text "Ficha:" is replaced with "Ficha de despesa" by preencherFicha once a list
       // is loaded.
       lblFicha.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha.setText("Ficha:");
       txtCodFicha.setFont(new java.awt.Font("Dialog", 0, 11));
       txtCodFicha.setForeground(new java.awt.Color(51, 51, 255));
       // Pressing a key handles Enter navigation, and releasing a key selects the matching ficha,
       // after the character has reached the box.
       txtCodFicha.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyPressed(java.awt.event.KeyEvent evt)
           {
               txtCodFichaKeyPressed(evt);
           }

           public void keyReleased(java.awt.event.KeyEvent evt)
           {
               txtCodFichaKeyReleased(evt);
           }
       });
       txtFicha.setBackground(new java.awt.Color(254, 254, 254));
       txtFicha.setFont(new java.awt.Font("Dialog", 0, 11));
       txtFicha.setForeground(new java.awt.Color(51, 51, 255));
       // The ficha combo has an empty name. The chosen ficha reaches the record through the
       // internal ID_FICHA field that salvarRegistro sets from this combo.
       txtFicha.setName("");
       txtFicha.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt)
           {
               txtFichaActionPerformed(evt);
           }
       });
       txtFicha.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyPressed(java.awt.event.KeyEvent evt)
           {
               txtFichaKeyPressed(evt);
           }
       });
       lblFicha6.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha6.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha6.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha6.setText("Ex. da ficha:");
       lblFicha6.setToolTipText("Exercício da ficha");
       txtExercicioFicha.setFont(new java.awt.Font("Dialog", 0, 11));
       txtExercicioFicha.setForeground(new java.awt.Color(51, 51, 255));
       // This box is read by preencherFicha to choose the year of the fichas. In iniciarCadastro,
       // preencherFicha runs again after super.preencherCampos, so the list matches the year shown
       // once the record is loaded.
       txtExercicioFicha.setName("ID_EXERCICIO_FICHA");
       txtExercicioFicha.addFocusListener(new java.awt.event.FocusAdapter() {
           public void focusLost(java.awt.event.FocusEvent evt)
           {
               txtExercicioFichaFocusLost(evt);
           }
       });
       GroupLayout pnlFichaLayout = new GroupLayout(pnlFicha);
       pnlFicha.setLayout(pnlFichaLayout);
       // Two rows share the 75-pixel label column. The first row holds the code box (45 pixels)
       // and the combo, which prefers 377 pixels and stretches. The second row holds the exercise
       // box (77 pixels).
       pnlFichaLayout.setHorizontalGroup(pnlFichaLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlFichaLayout.createSequentialGroup().addContainerGap().add(
                            pnlFichaLayout.createParallelGroup(GroupLayout.LEADING).add(
                                   pnlFichaLayout.createSequentialGroup().add(
                                          lblFicha,
                                          GroupLayout.PREFERRED_SIZE,
                                          75,
                                          GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                          LayoutStyle.RELATED).add(
                                          txtCodFicha,
                                          GroupLayout.PREFERRED_SIZE,
                                          45,
                                          GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                          LayoutStyle.RELATED).add(
                                          txtFicha,
                                          0,
                                          377,
                                          Short.MAX_VALUE)).add(
                                   pnlFichaLayout.createSequentialGroup().add(
                                          lblFicha6,
                                          GroupLayout.PREFERRED_SIZE,
                                          75,
                                          GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                          LayoutStyle.RELATED).add(
                                          txtExercicioFicha,
                                          GroupLayout.PREFERRED_SIZE,
                                          77,
                                          GroupLayout.PREFERRED_SIZE))).addContainerGap()));
       // Vertically, the exercise row comes first and the ficha row below it, with each box 26
       // pixels high and aligned on its label's baseline.
       pnlFichaLayout.setVerticalGroup(pnlFichaLayout.createParallelGroup(GroupLayout.LEADING).add(
                     GroupLayout.TRAILING,
                     pnlFichaLayout.createSequentialGroup().add(
                            pnlFichaLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   lblFicha6).add(
                                   txtExercicioFicha,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlFichaLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   lblFicha).add(
                                   txtCodFicha,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   txtFicha,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE))));
       pnlFornecedor.setOpaque(false);
       lblFicha1.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha1.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha1.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha1.setText("Fornecedor:");
       // The supplier code box accepts integers only and shows no decimal format. Of the two
       // supplier boxes, only this one carries a name, ID_FORNECEDOR.
       txtCodFornecedor.setDecimalFormat("");
       txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
       txtCodFornecedor.setIntegerOnly(true);
       txtCodFornecedor.setName("ID_FORNECEDOR");
       txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
           public void focusLost(java.awt.event.FocusEvent evt)
           {
               txtCodFornecedorFocusLost(evt);
           }
       });
       // Releasing a key resolves the code after the character is in the box, and focus loss
       // clears the boxes if nothing was found.
       txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyReleased(java.awt.event.KeyEvent evt)
           {
               txtCodFornecedorKeyReleased(evt);
           }
       });
       // The name box is unnamed and bold. Leaving it runs a search by name, so the user can type
       // either a code or part of a name.
       txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
       txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
           public void focusLost(java.awt.event.FocusEvent evt)
           {
               txtFornecedorFocusLost(evt);
           }
       });
       GroupLayout pnlFornecedorLayout = new GroupLayout(pnlFornecedor);
       pnlFornecedor.setLayout(pnlFornecedorLayout);
       // Row layout: a 75-pixel label, a 44-pixel code box, and a name box that prefers 378 pixels
       // and takes the remaining width.
       pnlFornecedorLayout.setHorizontalGroup(pnlFornecedorLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlFornecedorLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha1,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtCodFornecedor,
                            GroupLayout.PREFERRED_SIZE,
                            44,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtFornecedor,
                            GroupLayout.DEFAULT_SIZE,
                            378,
                            Short.MAX_VALUE).addContainerGap()));
       pnlFornecedorLayout.setVerticalGroup(pnlFornecedorLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlFornecedorLayout.createParallelGroup(GroupLayout.BASELINE).add(
                            lblFicha1).add(
                            txtCodFornecedor,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE).add(
                            txtFornecedor,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE)));
       pnlRecurso.setOpaque(false);
       lblFicha2.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha2.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha2.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha2.setText("Recurso:");
       txtRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
       txtRecurso.setName("");
       // The preferred width of 0 does not matter, because the row layout fixes this box at 85
       // pixels. The height of 21 is also replaced by the 26 that the vertical group requests.
       txtRecurso.setPreferredSize(new Dimension(0, 21));
       txtRecurso.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyReleased(java.awt.event.KeyEvent evt)
           {
               txtRecursoKeyReleased(evt);
           }
       });
       txtRecursoDescricao.setBackground(new java.awt.Color(254, 254, 251));
       txtRecursoDescricao.setFont(new java.awt.Font("Dialog", 0, 11));
       // The recurso combo carries the name ID_RECURSO; txtRecurso beside it is unnamed and only
       // shows the code.
       txtRecursoDescricao.setName("ID_RECURSO");
       txtRecursoDescricao.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt)
           {
               txtRecursoDescricaoActionPerformed(evt);
           }
       });
       GroupLayout pnlRecursoLayout = new GroupLayout(pnlRecurso);
       pnlRecurso.setLayout(pnlRecursoLayout);
       // A 75-pixel label and an 85-pixel code box, with the combo preferring 337 pixels and
       // stretching. The aplicação, conta and receita rows follow the same pattern.
       pnlRecursoLayout.setHorizontalGroup(pnlRecursoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlRecursoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha2,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtRecurso,
                            GroupLayout.PREFERRED_SIZE,
                            85,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtRecursoDescricao,
                            0,
                            337,
                            Short.MAX_VALUE).addContainerGap()));
       pnlRecursoLayout.setVerticalGroup(pnlRecursoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlRecursoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                            lblFicha2).add(
                            txtRecurso,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE).add(
                            txtRecursoDescricao,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE)));
       pnlAplicacao.setOpaque(false);
       lblFicha3.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha3.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha3.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha3.setText("Aplicação:");
       txtAplicacao.setFont(new java.awt.Font("Dialog", 0, 11));
       txtAplicacao.setName("");
       txtAplicacao.setPreferredSize(new Dimension(0, 21));
       txtAplicacaoDescricao.setBackground(new java.awt.Color(254, 254, 251));
       txtAplicacaoDescricao.setFont(new java.awt.Font("Dialog", 0, 11));
       // The aplicação combo carries the name ID_APLICACAO. Its code box has no key listener, so
       // it is only written by the combo handler and the constructor.
       txtAplicacaoDescricao.setName("ID_APLICACAO");
       txtAplicacaoDescricao.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt)
           {
               txtAplicacaoDescricaoActionPerformed(evt);
           }
       });
       GroupLayout pnlAplicacaoLayout = new GroupLayout(pnlAplicacao);
       pnlAplicacao.setLayout(pnlAplicacaoLayout);
       pnlAplicacaoLayout.setHorizontalGroup(pnlAplicacaoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlAplicacaoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha3,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtAplicacao,
                            GroupLayout.PREFERRED_SIZE,
                            85,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtAplicacaoDescricao,
                            0,
                            337,
                            Short.MAX_VALUE).addContainerGap()));
       pnlAplicacaoLayout.setVerticalGroup(pnlAplicacaoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlAplicacaoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                            lblFicha3).add(
                            txtAplicacao,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE).add(
                            txtAplicacaoDescricao,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE)));
       pnlConta.setOpaque(false);
       lblFicha4.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha4.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha4.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha4.setText("Conta:");
       txtCodConta.setFont(new java.awt.Font("Dialog", 0, 11));
       txtCodConta.setName("");
       // Key press handles Enter navigation; key release maps the typed code to an account in the
       // combo.
       txtCodConta.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyPressed(java.awt.event.KeyEvent evt)
           {
               txtCodContaKeyPressed(evt);
           }

           public void keyReleased(java.awt.event.KeyEvent evt)
           {
               txtCodContaKeyReleased(evt);
           }
       });
       txtConta.setBackground(new java.awt.Color(254, 254, 254));
       txtConta.setFont(new java.awt.Font("Dialog", 0, 11));
       // The account combo carries the name ID_CONTA; txtCodConta beside it is unnamed.
       txtConta.setName("ID_CONTA");
       txtConta.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt)
           {
               txtContaActionPerformed(evt);
           }
       });
       txtConta.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyPressed(java.awt.event.KeyEvent evt)
           {
               txtContaKeyPressed(evt);
           }
       });
       GroupLayout pnlContaLayout = new GroupLayout(pnlConta);
       pnlConta.setLayout(pnlContaLayout);
       pnlContaLayout.setHorizontalGroup(pnlContaLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlContaLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha4,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtCodConta,
                            GroupLayout.PREFERRED_SIZE,
                            43,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtConta,
                            0,
                            379,
                            Short.MAX_VALUE).addContainerGap()));
       pnlContaLayout.setVerticalGroup(pnlContaLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlContaLayout.createParallelGroup(GroupLayout.BASELINE).add(
                            lblFicha4).add(
                            txtCodConta,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE).add(
                            txtConta,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE)));
       // jPanel1 is an empty transparent strip whose preferred height of 8 pixels spaces the first
       // field group from the top of pnlCentro.
       jPanel1.setOpaque(false);
       GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
       jPanel1.setLayout(jPanel1Layout);
       jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                     0,
                     539,
                     Short.MAX_VALUE));
       jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                     0,
                     8,
                     Short.MAX_VALUE));
       pnlReceita.setOpaque(false);
       lblFicha5.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha5.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha5.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha5.setText("Receita:");
       txtReceita.setFont(new java.awt.Font("Dialog", 0, 11));
       // The receita box uses the mask "####.##.##.###". preencherTextReceita and
       // txtReceitaKeyReleased format its text with Receita.mascara.
       txtReceita.setMask("####.##.##.###");
       txtReceita.setName("");
       // The preferred width of 153 is replaced by the fixed 90 pixels that the row layout gives
       // this box.
       txtReceita.setPreferredSize(new Dimension(153, 21));
       txtReceita.addFocusListener(new java.awt.event.FocusAdapter() {
           public void focusLost(java.awt.event.FocusEvent evt)
           {
               txtReceitaFocusLost(evt);
           }
       });
       txtReceita.addKeyListener(new java.awt.event.KeyAdapter() {
           public void keyReleased(java.awt.event.KeyEvent evt)
           {
               txtReceitaKeyReleased(evt);
           }
       });
       txtReceitaDescricao.setBackground(new java.awt.Color(255, 255, 251));
       txtReceitaDescricao.setFont(new java.awt.Font("Dialog", 1, 11));
       // The receita combo carries the name ID_RECEITA; the masked code box beside it is unnamed.
       txtReceitaDescricao.setName("ID_RECEITA");
       txtReceitaDescricao.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt)
           {
               txtReceitaDescricaoActionPerformed(evt);
           }
       });
       GroupLayout pnlReceitaLayout = new GroupLayout(pnlReceita);
       pnlReceita.setLayout(pnlReceitaLayout);
       pnlReceitaLayout.setHorizontalGroup(pnlReceitaLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlReceitaLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha5,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtReceita,
                            GroupLayout.PREFERRED_SIZE,
                            90,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtReceitaDescricao,
                            0,
                            332,
                            Short.MAX_VALUE).addContainerGap()));
       pnlReceitaLayout.setVerticalGroup(pnlReceitaLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlReceitaLayout.createParallelGroup(GroupLayout.BASELINE).add(
                            lblFicha5).add(
                            txtReceita,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE).add(
                            txtReceitaDescricao,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE)));
       pnlContrato.setOpaque(false);
       lblFicha7.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha7.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha7.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha7.setText("Contrato:");
       txtContrato.setFont(new java.awt.Font("Dialog", 0, 11));
       // The contrato box uses the mask "####/####-########", carries the name ID_CONTRATO, and is
       // fixed at 69 pixels wide.
       txtContrato.setMask("####/####-########");
       txtContrato.setName("ID_CONTRATO");
       GroupLayout pnlContratoLayout = new GroupLayout(pnlContrato);
       pnlContrato.setLayout(pnlContratoLayout);
       pnlContratoLayout.setHorizontalGroup(pnlContratoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlContratoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha7,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtContrato,
                            GroupLayout.PREFERRED_SIZE,
                            69,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            371,
                            Short.MAX_VALUE)));
       pnlContratoLayout.setVerticalGroup(pnlContratoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlContratoLayout.createSequentialGroup().add(
                            pnlContratoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtContrato,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha7)).addContainerGap()));
       pnlEmpenho.setOpaque(false);
       lblFicha8.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha8.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha8.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha8.setText("Empenho:");
       txtEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
       txtEmpenho.setForeground(new java.awt.Color(51, 51, 255));
       // The empenho number box carries the name ID_EMPENHO. permitirSalvar only checks that it is
       // not empty when the Elemento has the empenho flag.
       txtEmpenho.setName("ID_EMPENHO");
       txtEmpenho.addFocusListener(new java.awt.event.FocusAdapter() {
           public void focusLost(java.awt.event.FocusEvent evt)
           {
               txtEmpenhoFocusLost(evt);
           }
       });
       lblFicha9.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha9.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha9.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha9.setText("Exercício:");
       txtAno.setFont(new java.awt.Font("Dialog", 0, 11));
       txtAno.setForeground(new java.awt.Color(51, 51, 255));
       // Left unnamed here; exibirElementos names this exercise box ANO only when the Elemento has
       // the empenho flag.
       txtAno.setName("");
       txtAno.addFocusListener(new java.awt.event.FocusAdapter() {
           public void focusLost(java.awt.event.FocusEvent evt)
           {
               txtAnoFocusLost(evt);
           }
       });
       GroupLayout pnlEmpenhoLayout = new GroupLayout(pnlEmpenho);
       pnlEmpenho.setLayout(pnlEmpenhoLayout);
       // Row: 75-pixel label, 77-pixel empenho box, a fixed 18-pixel gap, the "Exercício:" label,
       // and a 58-pixel year box. A trailing gap that can grow fills the rest.
       pnlEmpenhoLayout.setHorizontalGroup(pnlEmpenhoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlEmpenhoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha8,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtEmpenho,
                            GroupLayout.PREFERRED_SIZE,
                            77,
                            GroupLayout.PREFERRED_SIZE).add(
                            18,
                            18,
                            18).add(
                            lblFicha9).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtAno,
                            GroupLayout.PREFERRED_SIZE,
                            58,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            221,
                            Short.MAX_VALUE)));
       pnlEmpenhoLayout.setVerticalGroup(pnlEmpenhoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlEmpenhoLayout.createSequentialGroup().add(
                            pnlEmpenhoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtEmpenho,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha8).add(
                                   lblFicha9).add(
                                   txtAno,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE)).addContainerGap()));
       pnlConvenio.setOpaque(false);
       lblFicha10.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha10.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha10.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha10.setText("Convênio:");
       // txtContrato1 is the box under the "Convênio:" label, with the mask "####/####" and the
       // name ID_CONVENIO.
       txtContrato1.setFont(new java.awt.Font("Dialog", 0, 11));
       txtContrato1.setMask("####/####");
       txtContrato1.setName("ID_CONVENIO");
       GroupLayout pnlConvenioLayout = new GroupLayout(pnlConvenio);
       pnlConvenio.setLayout(pnlConvenioLayout);
       pnlConvenioLayout.setHorizontalGroup(pnlConvenioLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlConvenioLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha10,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtContrato1,
                            GroupLayout.PREFERRED_SIZE,
                            69,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            377,
                            Short.MAX_VALUE)));
       pnlConvenioLayout.setVerticalGroup(pnlConvenioLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlConvenioLayout.createSequentialGroup().add(
                            pnlConvenioLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtContrato1,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha10)).addContainerGap()));
       pnlDataPagto.setOpaque(false);
       lblFicha11.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha11.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha11.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha11.setText("Data:");
       // The date box starts with the mask "##/##/####" and no name. exibirElementos gives it the
       // name and label of the first date flag set, and switches the mask to "##/##" for mesDia.
       txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
       txtData1.setMask("##/##/####");
       txtData1.setName("");
       GroupLayout pnlDataPagtoLayout = new GroupLayout(pnlDataPagto);
       pnlDataPagto.setLayout(pnlDataPagtoLayout);
       pnlDataPagtoLayout.setHorizontalGroup(pnlDataPagtoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlDataPagtoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha11,
                            GroupLayout.PREFERRED_SIZE,
                            75,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtData1,
                            GroupLayout.PREFERRED_SIZE,
                            80,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            372,
                            Short.MAX_VALUE)));
       pnlDataPagtoLayout.setVerticalGroup(pnlDataPagtoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     GroupLayout.TRAILING,
                     pnlDataPagtoLayout.createSequentialGroup().add(
                            0,
                            6,
                            Short.MAX_VALUE).add(
                            pnlDataPagtoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtData1,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha11))));
       pnlOrgao.setOpaque(false);
       lblFicha12.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha12.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha12.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha12.setText("Orgão:");
       txtOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
       // Unnamed here; exibirElementos names it ORGAO, ORGAO_CONCESSOR or ORGAO_RECEBEDOR
       // depending on the Elemento.
       txtOrgao.setName("");
       GroupLayout pnlOrgaoLayout = new GroupLayout(pnlOrgao);
       pnlOrgao.setLayout(pnlOrgaoLayout);
       // The lower groups use a 69-pixel label instead of 75. A container gap of -1 equals
       // GroupLayout.DEFAULT_SIZE, so the trailing gap takes its default preferred size and can
       // grow.
       pnlOrgaoLayout.setHorizontalGroup(pnlOrgaoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlOrgaoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha12,
                            GroupLayout.PREFERRED_SIZE,
                            69,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtOrgao,
                            GroupLayout.PREFERRED_SIZE,
                            97,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            -1,
                            Short.MAX_VALUE)));
       pnlOrgaoLayout.setVerticalGroup(pnlOrgaoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlOrgaoLayout.createSequentialGroup().add(
                            pnlOrgaoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtOrgao,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha12)).addContainerGap()));
       pnlMes.setOpaque(false);
       lblFicha13.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha13.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha13.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha13.setText("Mês:");
       txtMes.setFont(new java.awt.Font("Dialog", 0, 11));
       // The month box carries the name MES and is shown only when elemento.mes is set.
       txtMes.setName("MES");
       GroupLayout pnlMesLayout = new GroupLayout(pnlMes);
       pnlMes.setLayout(pnlMesLayout);
       pnlMesLayout.setHorizontalGroup(pnlMesLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlMesLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha13,
                            GroupLayout.PREFERRED_SIZE,
                            69,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtMes,
                            GroupLayout.PREFERRED_SIZE,
                            97,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            349,
                            Short.MAX_VALUE)));
       pnlMesLayout.setVerticalGroup(pnlMesLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlMesLayout.createSequentialGroup().add(
                            pnlMesLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtMes,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha13)).addContainerGap()));
       pnlAno.setOpaque(false);
       lblFicha14.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha14.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha14.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha14.setText("Ano:");
       txtExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
       // Unnamed here; exibirElementos names this year box ANO when elemento.ano is set.
       txtExercicio.setName("");
       GroupLayout pnlAnoLayout = new GroupLayout(pnlAno);
       pnlAno.setLayout(pnlAnoLayout);
       pnlAnoLayout.setHorizontalGroup(pnlAnoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlAnoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha14,
                            GroupLayout.PREFERRED_SIZE,
                            69,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtExercicio,
                            GroupLayout.PREFERRED_SIZE,
                            97,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            349,
                            Short.MAX_VALUE)));
       pnlAnoLayout.setVerticalGroup(pnlAnoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlAnoLayout.createSequentialGroup().add(
                            pnlAnoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtExercicio,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha14)).addContainerGap()));
       pnlPeriodo.setOpaque(false);
       lblFicha15.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha15.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha15.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha15.setText("Período:");
       txtPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
       // The período box carries the name PERIODO_APLICACAO.
       txtPeriodo.setName("PERIODO_APLICACAO");
       GroupLayout pnlPeriodoLayout = new GroupLayout(pnlPeriodo);
       pnlPeriodo.setLayout(pnlPeriodoLayout);
       pnlPeriodoLayout.setHorizontalGroup(pnlPeriodoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlPeriodoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha15,
                            GroupLayout.PREFERRED_SIZE,
                            69,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtPeriodo,
                            GroupLayout.PREFERRED_SIZE,
                            97,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            349,
                            Short.MAX_VALUE)));
       pnlPeriodoLayout.setVerticalGroup(pnlPeriodoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlPeriodoLayout.createSequentialGroup().add(
                            pnlPeriodoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtPeriodo,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha15)).addContainerGap()));
       pnlProcesso.setOpaque(false);
       lblFicha16.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha16.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha16.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha16.setText("Processo:");
       txtProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
       // The processo box carries the name NUM_PROCESSO and is 125 pixels wide, wider than the
       // other lower boxes.
       txtProcesso.setName("NUM_PROCESSO");
       GroupLayout pnlProcessoLayout = new GroupLayout(pnlProcesso);
       pnlProcesso.setLayout(pnlProcessoLayout);
       pnlProcessoLayout.setHorizontalGroup(pnlProcessoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlProcessoLayout.createSequentialGroup().addContainerGap().add(
                            lblFicha16,
                            GroupLayout.PREFERRED_SIZE,
                            69,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            txtProcesso,
                            GroupLayout.PREFERRED_SIZE,
                            125,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            -1,
                            Short.MAX_VALUE)));
       pnlProcessoLayout.setVerticalGroup(pnlProcessoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlProcessoLayout.createSequentialGroup().add(
                            pnlProcessoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtProcesso,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha16)).addContainerGap()));
       pnlContrapartida.setOpaque(false);
       lblFicha17.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha17.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha17.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha17.setText("Contrapartida:");
       txtContrapartida.setFont(new java.awt.Font("Dialog", 0, 11));
       // The contrapartida box uses the mask "###.##.##.##". The tipo lançamento box below it
       // accepts a single digit through the mask "#".
       txtContrapartida.setMask("###.##.##.##");
       txtContrapartida.setName("CONTRAPARTIDA");
       lblFicha18.setFont(new java.awt.Font("Dialog", 0, 11));
       lblFicha18.setForeground(new java.awt.Color(51, 51, 255));
       lblFicha18.setHorizontalAlignment(JLabel.TRAILING);
       lblFicha18.setText("Tipo lançamento:");
       txtTipoLancamento.setFont(new java.awt.Font("Dialog", 0, 11));
       txtTipoLancamento.setMask("#");
       txtTipoLancamento.setName("TIPO_LANCAMENTO");
       GroupLayout pnlContrapartidaLayout = new GroupLayout(pnlContrapartida);
       pnlContrapartida.setLayout(pnlContrapartidaLayout);
       // Both rows sit in one parallel group that does not resize, so its width is set by the
       // wider row, and the tipo lançamento box, which may grow, fills to that width.
       pnlContrapartidaLayout.setHorizontalGroup(pnlContrapartidaLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlContrapartidaLayout.createSequentialGroup().addContainerGap().add(
                            pnlContrapartidaLayout.createParallelGroup(GroupLayout.LEADING,
                                                                       false).add(
                                   pnlContrapartidaLayout.createSequentialGroup().add(
                                          lblFicha17).addPreferredGap(
                                          LayoutStyle.RELATED).add(
                                          txtContrapartida,
                                          GroupLayout.PREFERRED_SIZE,
                                          136,
                                          GroupLayout.PREFERRED_SIZE)).add(
                                   pnlContrapartidaLayout.createSequentialGroup().add(
                                          lblFicha18).addPreferredGap(
                                          LayoutStyle.RELATED).add(
                                          txtTipoLancamento,
                                          GroupLayout.DEFAULT_SIZE,
                                          GroupLayout.DEFAULT_SIZE,
                                          Short.MAX_VALUE))).addContainerGap(
                            -1,
                            Short.MAX_VALUE)));
       pnlContrapartidaLayout.setVerticalGroup(pnlContrapartidaLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlContrapartidaLayout.createSequentialGroup().add(
                            pnlContrapartidaLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtContrapartida,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha17)).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlContrapartidaLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   txtTipoLancamento,
                                   GroupLayout.PREFERRED_SIZE,
                                   26,
                                   GroupLayout.PREFERRED_SIZE).add(
                                   lblFicha18)).addContainerGap(
                            -1,
                            Short.MAX_VALUE)));
       GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
       pnlCentro.setLayout(pnlCentroLayout);
       // The upper groups span the full width. Convênio sits in a lower group, and Órgão through
       // Contrapartida are nested behind an extra container gap, so they start indented from the
       // Convênio row.
       pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(
                     jPanel1,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlFicha,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlFornecedor,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlRecurso,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlAplicacao,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlConta,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlReceita,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlContrato,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     2,
                     pnlEmpenho,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlDataPagto,
                     GroupLayout.DEFAULT_SIZE,
                     GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE).add(
                     pnlCentroLayout.createSequentialGroup().add(
                            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(
                                   pnlConvenio,
                                   GroupLayout.DEFAULT_SIZE,
                                   GroupLayout.DEFAULT_SIZE,
                                   Short.MAX_VALUE).add(
                                   pnlCentroLayout.createSequentialGroup().addContainerGap().add(
                                          pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(
                                                 pnlOrgao,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 Short.MAX_VALUE).add(
                                                 pnlMes,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 Short.MAX_VALUE).add(
                                                 pnlAno,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 Short.MAX_VALUE).add(
                                                 pnlPeriodo,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 Short.MAX_VALUE).add(
                                                 pnlProcesso,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 Short.MAX_VALUE).add(
                                                 pnlContrapartida,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 Short.MAX_VALUE)))).addContainerGap()));
       // Groups are stacked in a fixed top-to-bottom order. The contrato, empenho and lower rows
       // have fixed heights of 26, 28 and 30 pixels, a fixed 18-pixel gap precedes Convênio, and a
       // growable gap of at least 46 pixels closes the column.
       pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlCentroLayout.createSequentialGroup().add(
                            jPanel1,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlFicha,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.UNRELATED).add(
                            pnlFornecedor,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.UNRELATED).add(
                            pnlRecurso,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.UNRELATED).add(
                            pnlAplicacao,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.UNRELATED).add(
                            pnlConta,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.UNRELATED).add(
                            pnlReceita,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.UNRELATED).add(
                            pnlContrato,
                            GroupLayout.PREFERRED_SIZE,
                            26,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.UNRELATED).add(
                            pnlEmpenho,
                            GroupLayout.PREFERRED_SIZE,
                            28,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.UNRELATED).add(
                            pnlDataPagto,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).add(
                            18,
                            18,
                            18).add(
                            pnlConvenio,
                            GroupLayout.PREFERRED_SIZE,
                            30,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlOrgao,
                            GroupLayout.PREFERRED_SIZE,
                            30,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlMes,
                            GroupLayout.PREFERRED_SIZE,
                            30,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlAno,
                            GroupLayout.PREFERRED_SIZE,
                            30,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlPeriodo,
                            GroupLayout.PREFERRED_SIZE,
                            30,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlProcesso,
                            GroupLayout.PREFERRED_SIZE,
                            30,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlContrapartida,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addContainerGap(
                            46,
                            Short.MAX_VALUE)));
       add(pnlCentro, java.awt.BorderLayout.CENTER);
       pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));
       jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
       jSeparator5.setForeground(new java.awt.Color(0, 102, 0));
       // The Alt+F mnemonic and the F6 named in the tooltip both lead to salvarRegistro(false);
       // eventoF6 handles F6.
       btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
       btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
       btnSalvarFechar.setMnemonic('F');
       btnSalvarFechar.setText("Salvar & Fechar");
       btnSalvarFechar.setToolTipText("Salvar & Fechar - F6");
       btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt)
           {
               btnSalvarFecharActionPerformed(evt);
           }
       });
       btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
       btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
       // The Alt+C mnemonic and F5, handled by eventoF5, both cancel.
       btnCancelar.setMnemonic('C');
       btnCancelar.setText("Cancelar");
       btnCancelar.setToolTipText("Cancelar - F5");
       btnCancelar.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt)
           {
               btnCancelarActionPerformed(evt);
           }
       });
       labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
       // The help icon is loaded from the class path at /img/ajuda_16.png.
       labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
       labAjuda1.setText("Ajuda");
       labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
       labAjuda1.setName("");
       labAjuda1.setOpaque(false);
       labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
           public void mouseClicked(java.awt.event.MouseEvent evt)
           {
               labAjuda1MouseClicked(evt);
           }
       });
       GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
       pnlBaixo.setLayout(pnlBaixoLayout);
       // The buttons sit on the left, and a gap that prefers 237 pixels and can grow pushes the
       // help link to the right edge.
       pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     2,
                     jSeparator5,
                     GroupLayout.DEFAULT_SIZE,
                     539,
                     Short.MAX_VALUE).add(
                     pnlBaixoLayout.createSequentialGroup().addContainerGap().add(
                            btnSalvarFechar).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            btnCancelar,
                            GroupLayout.PREFERRED_SIZE,
                            95,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED,
                            237,
                            Short.MAX_VALUE).add(
                            labAjuda1,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addContainerGap()));
       pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(
                     pnlBaixoLayout.createSequentialGroup().add(
                            jSeparator5,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE).addPreferredGap(
                            LayoutStyle.RELATED).add(
                            pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(
                                   btnSalvarFechar).add(
                                   btnCancelar).add(
                                   labAjuda1,
                                   GroupLayout.PREFERRED_SIZE,
                                   GroupLayout.DEFAULT_SIZE,
                                   GroupLayout.PREFERRED_SIZE)).addContainerGap(
                            GroupLayout.DEFAULT_SIZE,
                            Short.MAX_VALUE)));
       add(pnlBaixo, java.awt.BorderLayout.SOUTH);
   }// </editor-fold>

   private javax.swing.JButton btnCancelar;
   private javax.swing.JButton btnSalvarFechar;
   private javax.swing.JLabel jLabel8;
   private javax.swing.JPanel jPanel1;
   private javax.swing.JSeparator jSeparator5;
   private javax.swing.JSeparator jSeparator6;
   public EddyLinkLabel labAjuda1;
   private javax.swing.JLabel lblFicha;
   private javax.swing.JLabel lblFicha1;
   private javax.swing.JLabel lblFicha10;
   private javax.swing.JLabel lblFicha11;
   private javax.swing.JLabel lblFicha12;
   private javax.swing.JLabel lblFicha13;
   private javax.swing.JLabel lblFicha14;
   private javax.swing.JLabel lblFicha15;
   private javax.swing.JLabel lblFicha16;
   private javax.swing.JLabel lblFicha17;
   private javax.swing.JLabel lblFicha18;
   private javax.swing.JLabel lblFicha2;
   private javax.swing.JLabel lblFicha3;
   private javax.swing.JLabel lblFicha4;
   private javax.swing.JLabel lblFicha5;
   private javax.swing.JLabel lblFicha6;
   private javax.swing.JLabel lblFicha7;
   private javax.swing.JLabel lblFicha8;
   private javax.swing.JLabel lblFicha9;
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
   private javax.swing.JTextField txtAno;
   private EddyFormattedTextField txtAplicacao;
   private javax.swing.JComboBox txtAplicacaoDescricao;
   private EddyFormattedTextField txtCodConta;
   private javax.swing.JTextField txtCodFicha;
   private EddyNumericField txtCodFornecedor;
   private javax.swing.JComboBox txtConta;
   private EddyFormattedTextField txtContrapartida;
   private EddyFormattedTextField txtContrato;
   private EddyFormattedTextField txtContrato1;
   private EddyFormattedTextField txtData1;
   private javax.swing.JTextField txtEmpenho;
   private EddyFormattedTextField txtExercicio;
   private javax.swing.JTextField txtExercicioFicha;
   private javax.swing.JComboBox txtFicha;
   private javax.swing.JTextField txtFornecedor;
   private EddyFormattedTextField txtMes;
   private EddyFormattedTextField txtOrgao;
   private EddyFormattedTextField txtPeriodo;
   private EddyFormattedTextField txtProcesso;
   private EddyFormattedTextField txtReceita;
   private javax.swing.JComboBox txtReceitaDescricao;
   private EddyFormattedTextField txtRecurso;
   private javax.swing.JComboBox txtRecursoDescricao;
   private EddyFormattedTextField txtTipoLancamento;

   /**
    * Run by fechar after ModeloCadastro closes the form, whether the form was closed by saving or
    * by cancelling. null means nothing extra runs.
    */
   private Callback callback;
   /**
    * The same Acesso passed to super. It runs the combo queries, the aplicação lookup, the
    * supplier authorization and the save SQL; the ficha and supplier name lookups use
    * getTransacao() instead.
    */
   private Acesso acesso;
   /**
    * Chooses between insert and update SQL in salvarRegistro. iniciarCadastro sets it from the key
    * it receives, and novoRegistro switches it to insercao.
    */
   private TipoOperacao operacao;

   /**
    * Flags that select which field groups exibirElementos shows, how some fields are named and
    * labelled, and which selections permitirSalvar requires.
    */
   private Elemento elemento;
   /**
    * True only while the supplier boxes hold a supplier found by one of the buscarFornecedor
    * overloads. A failed lookup or a non-integer code clears it. permitirSalvar requires it, and
    * isFornecedorAutorizado depends on it to parse the code box safely.
    */
   private boolean fornecedor_encontrado;
   /**
    * Raised by the key-released handlers for receita, conta and recurso while they select a combo
    * item from typed text, and lowered before the handler returns. The combos' action handlers
    * check it so they do not rewrite the box being typed in.
    */
   private boolean mudando_valor;

   /**
    * Internal ID_FICHA column with no widget of its own. salvarRegistro copies the selected
    * ficha's id into it, and iniciarCadastro reads it back to select the stored ficha in the
    * combo.
    */
   private CampoValor campoId_ficha;

   /** Construtor inicial.
    *  @param acesso Acesso ao banco de dados que sera utilizado durante a execução.
    * */
   public CadastroContabilCad(Acesso acesso, int id_abertura, Elemento e)
   {
       // The same Acesso is kept locally for the direct queries and updates made by this class.
       super(acesso);
       this.acesso = acesso;

       // elemento must be set before initComponents and iniciarCadastro, because exibirElementos
       // reads its flags.
       elemento = e;

       // The widgets must exist before iniciarCadastro registers pnlCentro, renames fields and
       // loads values. The next call passes the key pair, id_abertura as text and ABE with its
       // single quotes included.
       initComponents();

       //Iniciar cadastro
       iniciarCadastro(new String[] { id_abertura + "", "'ABE'" });

       // When no aplicação is selected after loading, for example when the stored id is not among
       // the level 1 and 2 recursos loaded into the combo, the code box is filled straight from
       // CONTABIL_ABERTURA.ID_APLICACAO so the stored value stays visible.
       if(txtAplicacaoDescricao.getSelectedIndex() == -1)
       {
           txtAplicacao.setText(getAplicacao(id_abertura));
       }
   }

   /**
    * Searches the current órgão's suppliers by name. Funcao.buscarFornecedor returns a pair (code
    * at index 0, name at index 1) or null. A match fills both boxes and sets
    * fornecedor_encontrado; null empties both and clears the flag.
    */
   private void buscarFornecedor(String nome)
   {
       String[] fornecedor = Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id, nome, "Fornecedores similares");

       if(fornecedor != null)
       {
           fornecedor_encontrado = true;

           txtCodFornecedor.setText(fornecedor[0]);
           txtFornecedor.setText(fornecedor[1]);
       }
       else
       {
           fornecedor_encontrado = false;

           txtCodFornecedor.setText("");
           txtFornecedor.setText("");
       }

   }

   /**
    * Writes the selected receita's id into txtReceita, masked with Receita.mascara, or empties the
    * box when nothing is selected. The combo value is the unmasked ID_RECEITA taken from
    * preencherReceitas.
    */
   private void preencherTextReceita()
   {
       if(txtReceitaDescricao.getSelectedItem() != null)
       {
           Valor item = (Valor)txtReceitaDescricao.getSelectedItem();
           txtReceita.setText(Util.mascarar(Receita.mascara, item.getValor().toString()));
       }
       else
       {
           txtReceita.setText("");
       }
   }

   /**
    * Appends every level-6 receita of Global.exercicio in id order. It appends without clearing,
    * which is correct only because exibirElementos is its only caller and runs once, from
    * iniciarCadastro.
    */
   private void preencherReceitas()
   {
       String nome;
       String sql;
       Vector matriz;

       // ID_RECEITA is selected twice. Column 0 becomes the item value, and column 1 is masked to
       // start the alias, so the alias reads as the masked code, " - ", and the name.
       sql = "SELECT ID_RECEITA as ID, ID_RECEITA, NOME \n" + "FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = "
             + Global.exercicio + " and NIVEL = 6 ORDER BY ID_RECEITA";

       matriz = acesso.getMatrizPura(sql);

       for(int i = 0; i < matriz.size(); i++)
       {
           Object[] item = (Object[])matriz.get(i);

           nome = item[1].toString();
           nome = Util.mascarar(Receita.mascara, nome);
           nome += " - ";
           nome += item[2].toString();

           // The alias begins with the same masked form that txtReceitaKeyReleased produces from
           // typed text, which is how typed codes find their item.
           txtReceitaDescricao.addItem(new Valor(item[0].toString(), nome));
       }

   }

   /**
    * Returns the stored ID_APLICACAO of this abertura as text from the first row, or "" when no
    * row has that id. The constructor uses it when the combo could not show the stored value.
    */
   private String getAplicacao(int id)
   {
       String sql = "SELECT ID_APLICACAO from CONTABIL_ABERTURA where ID_ABERTURA = " + id;

       Vector v = acesso.getVector(sql);

       if(v.size() > 0)
       {
           Object[] item = (Object[])v.get(0);

           return Util.extrairStr(item[0]);
       }

       return "";
   }

   /**
    * Returns the name of the supplier with this code in Global.Orgao, or "" when
    * Funcao.buscarNomeFornecedor returns null. fornecedor_encontrado is set to match, so callers
    * only use the returned text.
    */
   private String buscarFornecedor(int id_fornecedor)
   {
       String saida;

       saida = Funcao.buscarNomeFornecedor(getTransacao(), Global.Orgao.id, id_fornecedor);

       if(saida != null)
       {
           fornecedor_encontrado = true;
           return saida;
       }

       fornecedor_encontrado = false;
       return "";
   }

   /**
    * Moves focus when Enter is pressed. The key character is compared with VK_ENTER, whose value
    * 10 is also the '\n' character that Enter produces; other keys are ignored. The form must sit
    * inside a Window, because the top-level ancestor is cast to one to find the current focus
    * owner.
    */
   private void proximoFoco(char tecla)
   {
       //Enter = proximo campo
       if(tecla == java.awt.event.KeyEvent.VK_ENTER)
       {
           java.awt.Component c = ((java.awt.Window)getTopLevelAncestor()).getFocusOwner();
           // Focus moves from whichever component owns it, so the same helper serves every box and
           // combo that calls it.
           c.transferFocus();
       }
   }

   /**
    * F5 shortcut for Cancelar. It acts only while the button is visible and enabled, so the key
    * never does what the button itself could not.
    */
   protected void eventoF5()
   {
       if(btnCancelar.isVisible() && btnCancelar.isEnabled())
       {
           btnCancelarActionPerformed(null);
       }
   }

   /**
    * F6 shortcut for "Salvar & Fechar", with the same visible-and-enabled check, so it runs
    * salvarRegistro(false) only when the button could be pressed.
    */
   protected void eventoF6()
   {
       if(btnSalvarFechar.isVisible() && btnSalvarFechar.isEnabled())
       {
           btnSalvarFecharActionPerformed(null);
       }
   }

   /**
    * Rebuilds the expense-ficha list for the current órgão and the year typed in
    * txtExercicioFicha. It does nothing unless the Elemento uses fichas and the year box holds an
    * integer, so an incomplete year keeps the old list. Each item shows the id padded to four
    * digits plus the expense name (ficha 37 becomes "0037 - name") and holds the id as an int.
    */
   private void preencherFicha()
   {
       if(elemento.fichaDespesa && Util.isInteger(txtExercicioFicha.getText()))
       {
           // The list is emptied first, so loading another year replaces the fichas instead of
           // adding to them.
           txtFicha.removeAllItems();

           String sql;

           // The year text is concatenated into the SQL only after Util.isInteger accepted it; the
           // órgão id is quoted with Util.quotarStr.
           sql = "SELECT F.ID_FICHA, R.NOME FROM CONTABIL_FICHA_DESPESA F\n" + "INNER JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                 "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND F.ID_EXERCICIO = " +
                 txtExercicioFicha.getText() + "\n" + "ORDER BY F.ID_FICHA";

           try
           {
               ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);

               while(qry.next())
               {
                   Valor valor = new Valor();

                   // Util.formatarDecimal with "0000" pads the id, so 5 becomes "0005" and 1234
                   // stays "1234".
                   valor.setAlias(Util.formatarDecimal("0000", qry.getInt(1)) + " - " + qry.getString(2));
                   valor.setValor(qry.getInt(1));

                   txtFicha.addItem(valor);
               }

               // Closes the statement created for this query after all rows have been read.
               qry.getStatement().close();
           } catch(Exception e)
           {
               // Failures are rethrown unchecked, so the caller's event or constructor fails
               // instead of continuing with a partial list.
               throw new RuntimeException(e);
           } finally
           {
               // Runs even after a failure, so the list always ends without a selection.
               // iniciarCadastro then selects the stored ficha, while a year change made by the
               // user leaves the choice to the user.
               txtFicha.setSelectedIndex(-1);
           }
           // The label changes only after the list has been rebuilt, since an exception skips this
           // line.
           lblFicha.setText("Ficha de despesa");
       }
   }

   /**
    * Loads the level-0 entries of CONTABIL_RECURSO into the recurso combo in id order, with the id
    * as the value and "id - name" as the alias. Errors are rethrown unchecked.
    */
   private void preencherRecurso()
   {
       String sql;
       ResultSet qry;

       sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO";
       qry = acesso.getQuery(sql);

       try
       {
           while(qry.next())
           {
               txtRecursoDescricao.addItem(new Valor(qry.getString(1), qry.getString(1) + " - " + qry.getString(2)));
           }
       } catch(Exception e)
       {
           throw new RuntimeException(e);
       }
   }

   /**
    * Loads the aplicação combo from the same CONTABIL_RECURSO table as preencherRecurso, but with
    * the level 1 and 2 entries, using the same "id - name" alias and the id as the value.
    */
   private void preencherAplicacao()
   {
       String sql;
       ResultSet qry;

       sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO";
       qry = acesso.getQuery(sql);

       try
       {
           while(qry.next())
           {
               txtAplicacaoDescricao.addItem(new Valor(qry.getString(1), qry.getString(1) + " - " + qry.getString(2)));
           }
       } catch(Exception e)
       {
           throw new RuntimeException(e);
       }
   }

   /**
    * Applies the Elemento flags to the form. Each combo-backed group is shown and loaded together,
    * so hidden groups run no query. Statements later in the method override earlier ones: empenho
    * turns on the supplier and date groups, but pnlFornecedor is then set from
    * elemento.fornecedor, and pnlDataPagto from the date flags.
    */
   private void exibirElementos()
   {
       if(elemento.fichaDespesa)
       {
           pnlFicha.setVisible(true);
           // At this point the year box has not been loaded yet; iniciarCadastro rebuilds the list
           // after preencherCampos.
           preencherFicha();
       }
       else
       {
           pnlFicha.setVisible(false);
       }
       if(elemento.recurso)
       {
           pnlRecurso.setVisible(true);
           preencherRecurso();
       }
       else
       {
           pnlRecurso.setVisible(false);
       }
       if(elemento.aplicacao)
       {
           pnlAplicacao.setVisible(true);
           preencherAplicacao();
       }
       else
       {
           pnlAplicacao.setVisible(false);
       }
       if(elemento.conta)
       {
           pnlConta.setVisible(true);
           preencherConta();
       }
       else
       {
           pnlConta.setVisible(false);
       }
       if(elemento.receita)
       {
           pnlReceita.setVisible(true);
           preencherReceitas();
       }
       else
       {
           pnlReceita.setVisible(false);
       }
       pnlContrato.setVisible(elemento.contrato);
       if(elemento.empenho)
       {
           pnlEmpenho.setVisible(true);
           pnlFornecedor.setVisible(true);
           pnlDataPagto.setVisible(true);
           // Naming the year box is the only effect of the empenho flag on field names.
           txtAno.setName("ANO");
       }
       else
       {
           pnlEmpenho.setVisible(false);
           pnlFornecedor.setVisible(false);
           pnlDataPagto.setVisible(false);
       }
       pnlConvenio.setVisible(elemento.convenio);
       // Only the first date flag set, in this order, decides the date field's name and label. For
       // example, if both dtAnulacao and dtEmissao are set, the field becomes DATA_ANULACAO. When
       // no date flag is set, the panel is hidden even if empenho showed it.
       if(elemento.dtPagamento)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_PAGTO");
           lblFicha11.setText("Data de Pagamento:");
       }
       else if(elemento.dtAnulacao)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_ANULACAO");
           lblFicha11.setText("Data de Anulação:");
       }
       else if(elemento.dtCancelamento)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_CANCELAMENTO");
           lblFicha11.setText("Data de Cancelamento:");
       }
       else if(elemento.dtConcessao)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_CONCESSAO");
           lblFicha11.setText("Data de Concessão:");
       }
       else if(elemento.dtDevolucao)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_DEVOLUCAO");
           lblFicha11.setText("Data de Devolução:");
       }
       else if(elemento.dtEmissao)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_EMISSAO");
           lblFicha11.setText("Data de Emissão:");
       }
       else if(elemento.dtInscricao)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_INSCRICAO");
           lblFicha11.setText("Data da Inscrição:");
       }
       else if(elemento.dtLancamento)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_LANCAMENTO");
           lblFicha11.setText("Data do Lançamento:");
       }
       else if(elemento.dtLiquidacao)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_LIQUIDACAO");
           lblFicha11.setText("Data da Liquidação:");
       }
       else if(elemento.dtPrestContas)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_PREST_CONTAS");
           lblFicha11.setText("Data da Prestação de Contas:");
       }
       else if(elemento.dtPublicacao)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_PUBLICACAO");
           lblFicha11.setText("Data de Publicação:");
       }
       else if(elemento.dtQuitacao)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_QUITACAO");
           lblFicha11.setText("Data de Quitação:");
       }
       else if(elemento.dtRecebimento)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_RECEBIMENTO");
           lblFicha11.setText("Data de Recebimento:");
       }
       else if(elemento.dtReforco)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_REFORCO");
           lblFicha11.setText("Data do Reforço:");
       }
       else if(elemento.dtVencimento)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("DATA_VENCIMENTO");
           lblFicha11.setText("Data de Vencimento:");
       }
       else if(elemento.mesDia)
       {
           pnlDataPagto.setVisible(true);
           txtData1.setName("MES_DIA");
           // Day and month use a shorter mask than the full date mask set in initComponents.
           txtData1.setMask("##/##");
           lblFicha11.setText("Dia e mês:");
       }
       else
       {
           pnlDataPagto.setVisible(false);
       }
       // Same first-match rule for the órgão field: orgao, then concessor, then recebedor. With
       // none of them set, the panel is hidden.
       if(elemento.orgao)
       {
           pnlOrgao.setVisible(true);
           txtOrgao.setName("ORGAO");
           lblFicha12.setText("Orgão:");
       }
       else if(elemento.concessor)
       {
           pnlOrgao.setVisible(true);
           txtOrgao.setName("ORGAO_CONCESSOR");
           lblFicha12.setText("Orgão concessor:");
       }
       else if(elemento.recebedor)
       {
           pnlOrgao.setVisible(true);
           txtOrgao.setName("ORGAO_RECEBEDOR");
           lblFicha12.setText("Orgão recebedor:");
       }

       else
       {
           pnlOrgao.setVisible(false);
       }
       // This overrides the visibility set by the empenho branch, so the supplier group ends up
       // depending only on elemento.fornecedor.
       pnlFornecedor.setVisible(elemento.fornecedor);
       pnlMes.setVisible(elemento.mes);
       // The visibility of pnlAno is changed only in this branch, so when ano is not set the panel
       // keeps the visibility it had from initComponents.
       if(elemento.ano)
       {
           pnlAno.setVisible(elemento.ano);
           txtExercicio.setName("ANO");
       }
       pnlPeriodo.setVisible(elemento.periodoAplicacao);
       pnlProcesso.setVisible(elemento.numProcesso);
       // The contrapartida panel also holds the tipo lançamento field, so it is shown only when
       // both flags are set.
       if(elemento.contrapartida && elemento.tipoLancamento)
       {
           pnlContrapartida.setVisible(true);
       }
       else
       {
           pnlContrapartida.setVisible(false);
       }
   }

   /**
    * Loads the current órgão's active accounts, joined with their bank, in id order. For a row
    * (12, "MOVIMENTO", "BANK", "1234-5"), the value is "12" and the alias is "12 - BANK MOVIMENTO
    * 1234-5": id, bank name, account name and number.
    */
   private void preencherConta()
   {
       String sql;
       Vector matriz;

       //Search all accounts
       sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO  WHERE C.ID_ORGAO = "
             + Util.quotarStr(Global.Orgao.id) + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA";
       matriz = acesso.getVector(sql);

       for(int i = 0; i < matriz.size(); i++)
       {
           Object[] lin = (Object[])matriz.get(i);

           txtConta.addItem(new Valor(lin[0].toString(), lin[0] + " - " + lin[2] + " " + lin[1] + " " + lin[3]));
       }
   }

   // Métodos ////////////////////////////////////////////////////////////////////////////////////////////////////////

   public void salvarRegistro(boolean inserirNovo)
   {
       // Validar

       if(!permitirSalvar()) return;

       // Salvar
       int registrosAfetados = 0;
       // permitirSalvar has already run. registrosAfetados starts at 0, so if the switch runs
       // neither case the save is reported as failed.
       String sql;
       // Copies the selected ficha id into the internal ID_FICHA field. With no selection, the
       // field keeps the value it already had.
       Valor vl = (Valor)txtFicha.getSelectedItem();

       if(vl != null) campoId_ficha.setValor(vl.getValor());

       try
       {
           // Insert after novoRegistro, update otherwise. Both SQL strings come from
           // ModeloCadastro and run in the form's transaction through acesso.
           switch(operacao)
           {
               case insercao:
                   sql = super.gerarSqlInsercao();
                   registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                   break;

               case alteracao:
                   sql = super.gerarSqlAlteracao();
                   registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                   break;

           }

           // Exactly one row must change. With 0 rows the save fails with "O registro não foi
           // salvo."; with 1 row the transaction is committed; with 2 or more it is rolled back
           // and reported as "Múltiplos registros afetados.".
           if(registrosAfetados == 0)
           {
               throw new Exception("O registro não foi salvo.");
           }
           else if(registrosAfetados == 1)
           {
               getTransacao().commit();
           }
           else if(registrosAfetados > 1)
           {
               // Rolls back before throwing, and the catch block below rolls back again.
               getTransacao().rollback();
               throw new Exception("Múltiplos registros afetados.");
           }
       } catch(Exception e)
       {
           // Any failure, including one during commit, ends here. The transaction is rolled back;
           // a failure of the rollback itself is only printed, so it does not hide the original
           // error. Util.erro then reports the error, and the method returns with the form still
           // open and its values intact so the user can retry.
           try
           {
               getTransacao().rollback();
           } catch(Exception ex)
           {
               ex.printStackTrace();
           }

           Util.erro("Falha ao salvar registro.", e);
           return;
       }

       // Fechar

       if(inserirNovo)
       {
           // After a commit, starts a blank insert in a fresh transaction instead of closing.
           novoRegistro();
       }
       else
       {
           // After a commit, closes the form and runs the callback.
           fechar();
       }

   }

   /**
    * Registers the key, table and fields with ModeloCadastro, shows the groups for the Elemento,
    * and loads the record when a key is given. exibirElementos must run before preencherCampos, so
    * the combos already hold their items when stored ids are selected, and the date, órgão and
    * year boxes already have their names.
    */
   private void iniciarCadastro(String[] valorChavePrimaria)
   {
       //Chave primaria bd
       super.getChavePrimaria().addCampo("ID_ABERTURA", Types.INTEGER, null);
       // TIPO_ABERTURA is the second key column, registered as VARCHAR; the constructor supplies
       // it as the quoted ABE.
       super.getChavePrimaria().addCampo("TIPO_ABERTURA", Types.VARCHAR, null);

       super.setTabela("CONTABIL_ABERTURA");
       super.setValor(valorChavePrimaria);

       // Registers pnlCentro, the panel that holds every field group, with ModeloCadastro.
       super.addContainer(pnlCentro);

       // ID_FICHA is registered as an internal field because the ficha combo has no name; the
       // returned handle is kept for saving and loading the ficha.
       campoId_ficha = super.addCampoInterno("ID_FICHA", Types.INTEGER, null);

       exibirElementos();

       // The constructor, the only caller, always passes a key, so this method always takes the
       // alteracao branch. insercao is reached only through novoRegistro.
       if(valorChavePrimaria == null)
       {
           operacao = TipoOperacao.insercao;
       }
       else
       {
           operacao = TipoOperacao.alteracao;

           super.preencherCampos(true);

           // Rebuilds the ficha list now that the year box holds the loaded value.
           preencherFicha();

           // Selects the ficha whose id preencherCampos placed in the internal ID_FICHA field.
           selecionarItemCombo(txtFicha, campoId_ficha.getValor());

           // Shows the selected ficha's id in the code box, or empties the box if the stored id is
           // not in the list.
           txtFichaActionPerformed(null);

           // Records the loaded year, so the first focus loss on an unchanged year box does not
           // rebuild the list and lose this selection.
           ultimaExercicioFicha = txtExercicioFicha.getText();
       }

       // Resolves the loaded supplier code into its name and sets fornecedor_encontrado, which
       // permitirSalvar checks. The handler ignores its event, so null is accepted.
       txtCodFornecedorKeyReleased(null);
   }

   private void cancelar()
   {
       fechar();
   }

   /**
    * Prepares the form for another insert. The key values are cleared, and Util.limparCampos
    * empties the fields of pnlCentro. A new transaction is opened because the previous one has
    * just been committed.
    */
   private void novoRegistro()
   {
       operacao = TipoOperacao.insercao;
       super.setValor(null);
       Util.limparCampos(pnlCentro);
       novaTransacao();
   }

   /**
    * Lets ModeloCadastro close the form first, then runs the callback if one is set. This path is
    * used both after a save and by cancelar.
    */
   public void fechar()
   {
       super.fechar();

       if(callback != null)
       {
           callback.acao();
       }
   }

   /**
    * Returns true once the supplier in the code box is authorized for the current órgão. While it
    * is not, the user is asked whether to authorize it. Yes calls Funcao.alterarCadastroFornecedor
    * and the loop checks again; no shows an alert and returns false.
    */
   private boolean isFornecedorAutorizado()
   {
       // permitirSalvar calls this only after fornecedor_encontrado has passed, so the code box
       // holds the id of a supplier that was found.
       int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
       // The check repeats after each authorization, so if the supplier is still not authorized
       // the question is asked again until it is, or until the user declines.
       while(!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id))
       {
           if(Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?"))
           {
               // Authorization is recorded with the current competência and the logged-in user's
               // login.
               Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(),
                                                Global.Usuario.login);
           }
           else {
               Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar a abertura!");
               return false;
           }
       }
       return true;
   }

   /**
    * Checks the required fields in a fixed order and stops at the first one missing, with its own
    * alert. Each check applies only when the Elemento enables that group, so hidden groups never
    * block a save.
    */
   private boolean permitirSalvar()
   {
       if(elemento.receita && txtReceitaDescricao.getSelectedItem() == null)
       {
           Util.mensagemAlerta("É necessário selecionar uma receita para a abertura!");
           return false;
       }

       if(elemento.fichaDespesa && txtFicha.getSelectedItem() == null)
       {
           Util.mensagemAlerta("É necessário selecionar uma ficha de despesa para a abertura!");
           return false;
       }

       if(elemento.aplicacao && txtAplicacaoDescricao.getSelectedItem() == null)
       {
           Util.mensagemAlerta("É necessário selecionar uma aplicação para a abertura!");
           return false;
       }

       if(elemento.recurso && txtRecursoDescricao.getSelectedItem() == null)
       {
           Util.mensagemAlerta("É necessário selecionar um recurso para a abertura!");
           return false;
       }

       // A supplier counts only if a lookup succeeded; text typed in the boxes without a
       // successful lookup does not count.
       if(elemento.fornecedor && !fornecedor_encontrado)
       {
           Util.mensagemAlerta("É necessário selecionar um fornecedor para a abertura!");
           return false;
       }

       if(elemento.conta && txtConta.getSelectedItem() == null)
       {
           Util.mensagemAlerta("É necessário selecionar uma conta para a abertura!");
           return false;
       }

       // This must stay after the found-supplier check above, because isFornecedorAutorizado
       // parses the code box as an int.
       if(elemento.fornecedor && !isFornecedorAutorizado())
       {
           return false;
       }
       
       // Only the empenho number is checked, and only for being empty; the year box beside it is
       // not checked.
       if(elemento.empenho && txtEmpenho.getText().length()==0)
       {
           Util.mensagemAlerta("É necessário informar o numero do empenho e exercicio ");
           return false;
       }
       

       return true;
   }

   // Encapsulamento ///////////////////////////////////////////////////////////

   public Callback getCallback()
   {
       return callback;
   }

   /** Configura o objeto callback para execução após salvar o item. */
   public void setCallback(Callback callback)
   {
       // The callback runs in fechar after a save or a cancel; setting it to null disables it.
       this.callback = callback;
   }

}
