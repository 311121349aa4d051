/*
 * Runs the form that creates or edits one CONTABIL_CHEQUE row tied to an empenho. The user picks
 * an empenho type, and the combo handler turns it into the tipo_despesa code. When the empenho
 * field loses focus, buscarEmpenho asks isSubempenho whether sub-empenhos exist. It then either
 * reveals the sub-empenho field or goes straight to selecionarEmpenho, which queries the empenho,
 * fills the summary labels and sets id_regempenho, valorBruto and valorRetencao. The protected
 * hooks salvar and camposExtrasInserir are not called in this class; they supply validation and
 * extra insert columns to the inherited ModeloCadastro save. After a successful save,
 * dataLiberacao copies the cheque date to the linked adiantamento, and novoRegistro prepares the
 * next cheque.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChequeCad extends ModeloCadastro {
    /**
     * Cheque number captured by the last successful aplicar. It starts empty and is the only input
     * incrementarNumeroCheque uses to propose the next number.
     */
    private String
            num_anterior = "";
    /**
     * Set to false at the end of both constructor branches.
     */
    private boolean 
            iniciando    = true;
    private Acesso 
            acesso;    
    /**
     * Key values passed to the constructor. Element 0 is the ID_CHEQUE that inserirValoresCampos
     * concatenates into its query, so edit mode needs at least one element.
     */
    private String []
            chave_valor;    
    /**
     * Set to true by Salvar & Novo and F3, and to false by Salvar & Fechar and F6, just before
     * aplicar runs.
     */
    private boolean 
            _novoRegistro;
    /**
     * Optional hook that fechar runs once, before the inherited close.
     */
    private Callback 
            callback;
    private ChequeLayout
            principal;
    /**
     * Guard raised while txtCodContaKeyReleased changes the account combo. It stops
     * txtContaActionPerformed from writing the combo's id back into the code field the user is
     * typing in.
     */
    private boolean
            mudando_valor = false;
    /**
     * Internal id of the loaded empenho. -1 means none is loaded; limparValores restores that
     * value. It is inserted as ID_REGEMPENHO and is also used by isDataCorreta and by the
     * retention checks.
     */
    private int 
            id_regempenho   = -1,
            id_fornecedor   = -1;
    /**
     * Three-letter empenho code. It is null when no type is selected, and set to EMO, EME or EMR
     * by the type combo. isSubempenho promotes it to SEO, SEE or SER. Later code tests the third
     * character, so O, E and R must stay in that position.
     */
    private String
            tipo_despesa    = null;
    /**
     * Gross value and retention of the cheque. The value label shows their difference, and
     * camposExtrasInserir writes them as VALOR and VL_RETENCAO.
     */
    private double 
            valorBruto,
            valorRetencao;
    private JButton 
            btnCancelar,
            btnIncluir,
            btnSalvar;
    private JCheckBox 
            chkAgrupar,
            chkAutoIncrementar;
    private JLabel
            jLabel15,
            jLabel24,
            jLabel25,
            jLabel26,
            jLabel27,
            jLabel28,
            jLabel36,
            jLabel38,
            jLabel5;
    private JPanel 
            jPanel1,
            jPanel2,
            pnlBaixo,        
            pnlCorpo;    
    private javax.swing.JScrollPane 
            jScrollPane1;    
    public EddyLinkLabel 
            labAjuda1;    
    private JLabel 
            labAno;
    private JLabel 
            lblFicha,
            lblFornecedor,
            lblRecurso,
            lblSub,
            lblUnidade,
            lblValor;
    /**
     * txtAno holds the exercise year, used only for the resto a pagar type. txtEmpenho and
     * txtSubempenho hold the empenho number and its sub number; the sub number goes to the NUMERO
     * column of CONTABIL_EMPENHO.
     */
    private EddyNumericField 
            txtAno,
            txtEmpenho,
            txtSubempenho;
    private EddyFormattedTextField 
            txtCodConta,
            txtData,
            txtData1;
    /**
     * The index of txtTipoEmpenho drives tipo_despesa: 0 is Orçamentário (EMO), 1 is
     * Extra-orçamentário (EME) and 2 is Resto a pagar (EMR), in the order preencherTipoEmpenho
     * adds them.
     */
    private JComboBox 
            txtConta,
            txtRecurso,
            txtTipoEmpenho;
    private javax.swing.JTextArea 
            txtHistorico;    
    private JTextField 
            txtNumero;

    public ChequeCad(Acesso acesso, String[] chave_valor) {
        // Binds the form to table CONTABIL_CHEQUE with key column ID_CHEQUE before any component
        // exists. initComponents must run next, because every later step uses its fields.
        super(acesso, "CONTABIL_CHEQUE", new String[]{"ID_CHEQUE"}, chave_valor);
        initComponents();
        // The sub-empenho pair stays hidden until a lookup finds that the empenho has
        // sub-empenhos.
        lblSub.setVisible(false);
        txtSubempenho.setVisible(false);
        requestFocus();
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // pnlCorpo is the panel given to the base as root, and the same panel Util.limparCampos
        // clears here and in novoRegistro.
        setRoot(pnlCorpo);
        // The combos must be filled before inserirValoresCampos picks a type index. Selecting
        // index 2 on an empty combo would fail.
        preencherCombos();
        // Insert mode starts from cleared fields. Edit mode loads the stored cheque instead.
        if(isInsercao()){
           txtSubempenho.setVisible(false);
           Util.limparCampos(pnlCorpo);
           iniciando = false;
        } else {
            inserirValoresCampos();
            iniciando = false;
            // In edit mode the cheque's empenho is fixed, so the empenho fields and the type combo
            // are locked. novoRegistro unlocks them again.
            txtEmpenho.setEditable(false);
            txtSubempenho.setEditable(false);
            txtEmpenho.setFocusable(false);
            txtSubempenho.setFocusable(false);
            txtTipoEmpenho.setEnabled(false);
            // getSubempenho returns 0 when the sub field is hidden, and throws only when the field
            // is visible but not numeric. The exception is ignored, so the pair keeps whatever
            // visibility inserirValoresCampos gave it.
            try{
                if (getSubempenho() != 0){
                   lblSub.setVisible(true);
                   txtSubempenho.setVisible(true);
                }
            } catch(EmpenhoExcessao e){
            }

        }
        
    }

    public void inserirValoresCampos(){
        // After the inherited load, the empenho linked to this cheque is read back. v.get(0)
        // assumes the join returns a row for chave_valor[0].
        super.inserirValoresCampos();
        String tipo_despesa_;
        String sql = "SELECT E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO, E.ID_EXERCICIO, C.VALOR,C.VL_RETENCAO FROM CONTABIL_CHEQUE C\n" +
"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n"+
"WHERE C.ID_CHEQUE = "+ chave_valor[0] ;
        Vector v = new Vector();
        acesso.getMatrizPura(sql,v);
        Object[] l = (Object[])v.get(0);

        // Maps the stored code back to a combo index: EMR/SER gives 2, with the year taken from
        // ID_EXERCICIO; EMO/SEO gives 0; EME/SEE gives 1. setSelectedIndex fires the combo's
        // action listener, which sets tipo_despesa before isSubempenho reads it.
        tipo_despesa_ = Util.extrairStr (l[0]);
        if (tipo_despesa_.equals("EMR") || tipo_despesa_.equals("SER")){
            txtAno.setText(Util.extrairStr (l[3]));
            txtTipoEmpenho.setSelectedIndex(2);
        }else if (tipo_despesa_.equals("EMO") || tipo_despesa_.equals("SEO")){
            txtTipoEmpenho.setSelectedIndex(0);
        } else if (tipo_despesa_.equals("EME") || tipo_despesa_.equals("SEE")){
            txtTipoEmpenho.setSelectedIndex(1);
        }
        // The empenho number must be in place before isSubempenho runs, because that method builds
        // its query from getEmpenho.
        txtEmpenho.setText(Util.extrairStr (l[1]));
        // isSubempenho may promote tipo_despesa to its sub-empenho code as a side effect. The
        // stored NUMERO column then fills the sub field.
        txtSubempenho.setVisible(isSubempenho());
        txtSubempenho.setText(Util.extrairStr (l[2]));
        // The stored values are loaded so that edits keep them. selecionarEmpenho recalculates
        // valorRetencao on every successful lookup, but recalculates valorBruto only in insert
        // mode, so the stored gross value survives here.
        valorBruto = Util.extrairDouble(l[4]);
        valorRetencao = Util.extrairDouble(l[5]);

        selecionarEmpenho();
    }
    
    public void fechar(){
        // The callback runs before super.fechar, while the form is still open.
        if (callback != null){
            callback.acao();
        }
        super.fechar();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean aplicar() {
        // Only a successful save updates num_anterior, so a failed save leaves the next proposed
        // number unchanged.
        if (super.aplicar()){
            num_anterior = txtNumero.getText();
            return true;
        }
        return false;
    }

    /**
     * Example with num_anterior "1500": Agrupar gives "1500", the same cheque for several
     * empenhos; Auto-incrementar alone gives "1501"; with neither ticked, "1500" is still written.
     * parseInt also normalises "0015" to "15". If the previous number is not an integer, txtNumero
     * is left as it is.
     */
    private void incrementarNumeroCheque(){
        String ncheque = num_anterior;
        if (Util.isInteger(ncheque)){
            if (chkAgrupar.isSelected()){
                ncheque = Integer.parseInt(ncheque)+"";
            } else if (chkAutoIncrementar.isSelected()) {
                ncheque = (Integer.parseInt(ncheque)+1)+"";
            }
            txtNumero.setText(ncheque);
        }        
    }
    
    private void proximoFoco(char tecla){
        // The Enter key char and VK_ENTER both equal 10, so Enter moves focus to the next
        // component, as Tab would.
        if (tecla == KeyEvent.VK_ENTER){
            Component c = ((Window)getTopLevelAncestor()).getFocusOwner ();
            c.transferFocus();
        }
    }
    
    private void novoRegistro(){
        // Date, type and account are captured before the fields are cleared and restored
        // afterwards, so a run of cheques keeps those values.
        String ult_data  = txtData.getText();
        int ult_tipo     = txtTipoEmpenho.getSelectedIndex();
        int ult_conta    = txtConta.getSelectedIndex();

        // Drops the current key so the form stops pointing at the cheque just saved.
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        limparValores();
        txtTipoEmpenho.requestFocus();
        // Undoes the locks the constructor applies in edit mode, so an edited cheque can be
        // followed by a new one.
        txtEmpenho.setEditable(true);
        txtEmpenho.setFocusable(true);
        txtSubempenho.setEditable(true);
        txtSubempenho.setFocusable(true);
        txtTipoEmpenho.setEnabled(true);
        // Runs after the clear, so the proposed number from num_anterior is not wiped.
        incrementarNumeroCheque();

        txtData.setText(ult_data);
        // Setting the type index fires txtTipoEmpenhoActionPerformed, which restores tipo_despesa
        // and the Ano visibility. Setting the account fires txtContaActionPerformed, which refills
        // txtCodConta and proposes the number again; the result is the same, since num_anterior
        // has not changed.
        txtTipoEmpenho.setSelectedIndex(ult_tipo);
        txtConta.setSelectedIndex(ult_conta);
        txtEmpenho.requestFocus();
    }
    
    private int getSubempenho() throws EmpenhoExcessao{
        // A visible sub field must hold an integer, otherwise the user gets "Digite um
        // sub-empenho!".
        if (txtSubempenho.isVisible()){
            try{
                return Integer.parseInt(txtSubempenho.getText());
            } catch(Exception e){
                throw new EmpenhoExcessao("Digite um sub-empenho!");
            }
        } else {
            // With the sub field hidden, the type handler is replayed, turning a promoted code
            // such as SEO back into EMO. The method then returns 0, the NUMERO of the empenho
            // itself.
            txtTipoEmpenhoActionPerformed(null);
            return 0;
        }
    }
    
    private int getEmpenho() throws EmpenhoExcessao{
        // An empty or non-numeric field is turned into a user message instead of a
        // NumberFormatException.
        try{
            return Integer.parseInt(txtEmpenho.getText());
        } catch(Exception e){
            throw new EmpenhoExcessao("Digite um empenho!");
        }
    }
    
    private String getTipoDespesa() throws EmpenhoExcessao{
        if (tipo_despesa == null){
            throw new EmpenhoExcessao("Selecione um tipo de empenho!");
        }
        return tipo_despesa;
    }
    
    /**
     * Precondition: tipo_despesa is not null. txtEmpenhoFocusLost checks this before calling
     * buscarEmpenho. The EM codes map to their SE counterparts; a code that is already SE is used
     * unchanged.
     */
    private boolean isSubempenho(){
        String tipo_despesa__;
        if (tipo_despesa.equals("EMO")){
            tipo_despesa__ = "SEO";
        } else if (tipo_despesa.equals("EME")){
            tipo_despesa__ = "SEE";
        } else if (tipo_despesa.equals("EMR")){
            tipo_despesa__ = "SER";
        } else {
            tipo_despesa__ = tipo_despesa;
        }
        String exercicio;
        if (tipo_despesa.equals("EMR") || tipo_despesa.equals("SER")){
            // Only EMR and SER (resto a pagar) take their exercise from the Ano field; every other type
            // uses the current Global.exercicio. An empty Ano warns the user and reports that no
            // sub-empenho exists.
            if (txtAno.getText() == null || txtAno.getText().length() == 0){
                Util.mensagemAlerta("Digite um ano para o resto a pagar!");
                return false;
            }
            exercicio = Util.extrairInteiro(txtAno.getText()) + "";
        } else {
            exercicio = Global.exercicio + "";
        }       
        String sql;
        try {
            // Counts sub-empenho rows, those with NUMERO > 0, that share the empenho number, orgão
            // and exercise. An invalid empenho number makes the method report false without a
            // message.
            sql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO \n"+
                  "WHERE TIPO_DESPESA = "+Util.quotarStr(tipo_despesa__)+"\n" +
                  "AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                  "AND ID_EXERCICIO = "+exercicio+" AND NUMERO > 0 AND ID_EMPENHO = "+getEmpenho();
        } catch (EmpenhoExcessao ex) {
            return false;
        }
        // COUNT always returns one row, so get(0) is present. Example: tipo EMO and empenho 120
        // with two SEO rows gives a count of 2. tipo_despesa then becomes SEO, which every later
        // query and test uses.
        boolean saida = Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0;
        if (saida) {
            tipo_despesa = tipo_despesa__;
            return true;                
        } else {
            return false;            
        }
    }
    
    private void buscarEmpenho(){
        // When sub-empenhos exist, focus moves to the revealed sub field. Its focus-lost handler
        // then runs selecionarEmpenho with the sub number. Otherwise the lookup runs at once with
        // sub number 0.
        if (isSubempenho()){
            lblSub.setVisible(true);
            txtSubempenho.setVisible(true);
            txtSubempenho.requestFocus();
        } else {
            lblSub.setVisible(false);
            txtSubempenho.setVisible(false);
            selecionarEmpenho();
        }
    }
    
    private void selecionarEmpenho(){
        int empenho;
        int subempenho;
        String tipoDespesa;
        // getSubempenho is called before getTipoDespesa because it may reset tipo_despesa when the
        // sub field is hidden. Any missing input shows a warning and stops the lookup.
        try {
          empenho = getEmpenho();
          subempenho = getSubempenho();
          tipoDespesa = getTipoDespesa();
        } catch (EmpenhoExcessao e) {
          JOptionPane.showMessageDialog(null,e.getMessage(), "Atenção", JOptionPane.WARNING_MESSAGE);
          return;
        }
        String exercicio = Global.exercicio+"";
        String sql;
        // The extra-budget query returns the same eleven-column layout as the budget query, with
        // the first four columns blank. Column 8 is the empenho value plus the summed VALOR of its
        // EEA rows. Column 10 is the ficha's ID_RECURSO. It always uses the current exercise.
        if (tipoDespesa.equals("EME") || tipoDespesa.equals("SEE")){
            sql = "SELECT '', '', '', '', FE.NOME, F.NOME, E.ID_REGEMPENHO, E.ID_FORNECEDOR,  \n"+
             "\n E.VALOR + (SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A WHERE \n" +
             "             A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND \n" +
             "             A.TIPO_DESPESA = 'EEA'),E.HISTORICO, FE.ID_RECURSO FROM CONTABIL_EMPENHO E\n" +
             "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n" +
             "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
             "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.NUMERO = "+subempenho+" AND E.ID_EXERCICIO = "+Global.exercicio+" AND E.ID_EMPENHO = "+empenho+" AND E.TIPO_DESPESA = "+Util.quotarStr(tipoDespesa);
        } else {
            if (tipoDespesa.equals("EMR") || tipoDespesa.equals("SER")){
                // A missing Ano stops the lookup with an alert, before any query is built.
                if (txtAno.getText() == null || txtAno.getText().length() == 0){
                    Util.mensagemAlerta("Digite um ano para o resto a pagar!");
                    return;
                }
                exercicio = Util.extrairInteiro(txtAno.getText()) + "";
            }
            // Column order relied on below: 0 unidade, 1 function/program/project code, 2 recurso,
            // 3 despesa id, 4 despesa name, 5 fornecedor name, 6 ID_REGEMPENHO, 7 ID_FORNECEDOR, 8
            // ID_LIQUIDACAO, 9 liquidation history, 10 ID_APLICACAO. The LEFT JOIN keeps only
            // liquidations whose id is at least the newest annulled one, so column 9 is null when
            // none match. Only the first row is used.
            sql = "SELECT U.ID_UNIDADE|| ' - ' ||U.NOME AS UNIDADE, \n"+
            "FU.ID_FUNCAO || SF.ID_FUNCAO || PR.ID_PROGRAMA || ' . ' || FD.ID_PROJETO, \n"+
            "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n" +
            "D.ID_DESPESA, D.NOME, F.NOME, E.ID_REGEMPENHO, E.ID_FORNECEDOR, L.ID_LIQUIDACAO, L.HISTORICO, FD.ID_APLICACAO\n" +
            "FROM CONTABIL_EMPENHO E\n"+
            "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"+
            "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_ORGAO = FD.ID_ORGAO\n"+
            "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FD.ID_PROGRAMA AND PR.ID_EXERCICIO = FD.ID_EXERCICIO AND PR.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"+
            "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"+
            "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE \n"+
            "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_RECURSO\n"+
            "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"+
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"+
            "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = L.ID_REGEMPENHO and LL.ANULACAO = 'S'), L.ID_LIQUIDACAO)\n"+
            "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.NUMERO = "+subempenho+" AND E.ID_EXERCICIO = "+exercicio+" AND E.ID_EMPENHO = "+empenho+
            " AND E.TIPO_DESPESA = "+Util.quotarStr(tipoDespesa);
        }
        Vector v = acesso.getMatrizPura(sql);
        // No row means the empenho was not found. The sub field is always cleared; the empenho
        // field is cleared too only when there is no sub field, so the user retypes the failing
        // number.
        if (v.isEmpty()){
            limparValores();
            String emp;
            if (txtSubempenho.isVisible()){
                emp = "Sub-empenho";
                txtSubempenho.setText("");
            } else {
                emp = "Empenho";
                txtSubempenho.setText("");
                txtEmpenho.setText("");
            }
            JOptionPane.showMessageDialog(null, emp+" não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            Object[] l = (Object[])v.get(0);
            // The empenho id is taken first, because the retention lookup and everything after it
            // depend on it.
            id_regempenho = Util.extrairInteiro(l[6]);

            // An empenho with retention must already be in a retention OP. If it is not, the
            // lookup is rejected, the empenho field is cleared and the labels stay as they were.
            valorRetencao = Funcao.getRetencaoPorEmpenho(acesso,id_regempenho, tipo_despesa);
            if (valorRetencao > 0 && Funcao.verificaOpRetencao(acesso, id_regempenho) == false){
                Util.mensagemInformacao("O empenho digitado possui retenção mas não foi incluído em uma OP de retenção.\nFavor incluir o empenho em uma OP de retenção antes de incluí-lo no cheque!");
                txtEmpenho.setText("");
                txtEmpenho.requestFocus();
                return;
            }

            lblFornecedor.setText(Util.extrairStr(l[5]));
            // Column 0 is masked as the unidade code. The ficha label joins the despesa id, the
            // code in column 1 and the despesa name. In the extra-budget query these columns are
            // blank strings.
            lblUnidade.setText(Util.mascarar("##.##.##*", l[0].toString()));
            lblFicha.setText(l[3].toString()+'.'+l[1].toString() +' '+ l[4].toString());
            lblRecurso.setText(l[2].toString());
            id_fornecedor = Util.extrairInteiro(l[7]); 
            // The gross value is worked out only when inserting, so editing keeps the stored
            // VALOR.
            if (isInsercao()) {
                boolean liquidado = false;
                // Budget and resto a pagar types are tested by their third character, so promoted
                // codes like SEO still match. The open amount is liquidated minus paid. For
                // example, liquidated 1000.00 and paid 400.00 give a valorBruto of 600.00.
                if (tipo_despesa.charAt(2) == 'O' || tipo_despesa.charAt(2) == 'R'){
                    valorBruto = Funcao.getSaldoLiquidadoBruto(acesso, empenho, subempenho, tipo_despesa, Global.Orgao.id, Integer.parseInt(exercicio));
                    valorBruto -= Funcao.getSaldoLiquidoPago (acesso, empenho, subempenho, tipo_despesa, Global.Orgao.id, Integer.parseInt(exercicio));
                    liquidado = true;
                    // A null liquidation history means no liquidation matched the join. If the
                    // user agrees, a liquidation is created and the lookup runs again to pick it
                    // up.
                    if (l[9] == null && Util.confirmado("Empenho não liquidado! Deseja liquidá-lo agora?")){
                        Global.novaLiquidacao(acesso, id_regempenho,"EMO");
                        selecionarEmpenho();
                    } else {
                        liquidado = false;
                    }
                } else {
                    // Extra-budget types take column 8, the empenho value plus its EEA rows, with
                    // no liquidation step.
                    valorBruto = Util.extrairDouble(l[8]);
                    liquidado = true;
                }

                // Preselects the payment recurso from column 10, when that column is present.
                if (l[10] != null && !Util.extrairStr(l[10]).equals(""))
                    Util.selecionarItemCombo(Util.extrairStr(l[10]), txtRecurso);

                if (valorBruto == 0 && liquidado){
                    Util.mensagemInformacao("O empenho digitado já foi pago!");
                }

            }

            txtHistorico.setText(Util.extrairStr(l[9]));
            // The label shows the net amount. With a valorBruto of 600.00 and a valorRetencao of
            // 50.00 it shows 550.00, formatted by Util.parseSqlToBrFloat.
            lblValor.setText("Valor do cheque: "+Util.parseSqlToBrFloat(valorBruto - valorRetencao));

        }
    } 
    
    /**
     * Resets the labels to their placeholders and drops the loaded empenho. With valorBruto at 0,
     * salvar rejects the cheque until a new lookup succeeds. valorRetencao is left as it is, since
     * every successful lookup sets it again.
     */
    private void limparValores(){
        lblFornecedor.setText("Beneficiário");        
        lblFicha.setText("Despesa");
        lblUnidade.setText("Unidade");
        lblRecurso.setText("Recurso");
        lblValor.setText("Valor");
        txtHistorico.setText("");
        id_regempenho = -1;
        valorBruto = 0;
    }
    
    private void preencherConta(){
        // Lists only the active, non-cash accounts of the current orgão, in id order.
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO " +
                " WHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND C.ATIVO = 'S' "+
                " AND C.CAIXA = 'N'\nORDER BY C.ID_CONTA";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()){
            // The item shows id, bank name, account name and number. Its value is the account id,
            // which is also the text txtCodConta displays.
            txtConta.addItem(new CampoValor(qry.getCurrentRow().getInt(1)+" - "+qry.getCurrentRow().getString(3)+" "+qry.getCurrentRow().getString(2)+" "+qry.getCurrentRow().getString(4), qry.getCurrentRow().getString(1)));
        }
    }

    private void preencherRecurso(){
        CampoValor cv;
        // Loads every recurso, unfiltered, as "id - name" items whose value is the id.
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO ORDER BY ID_RECURSO";
        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++){
            Object[] lin = (Object[])matriz.get(i);
            cv = new CampoValor(lin[0]+" - "+lin[1],lin[0].toString());
            txtRecurso.addItem(cv);
        }
    }
    
    private void buscarSubempenho(){
        // The sub field's focus-lost handler reuses selecionarEmpenho, which now reads the sub
        // number the user typed.
        selecionarEmpenho();   
    }

    /**
     * Builds and lays out the Swing components and connects each listener to its handler. Fields
     * tied to cheque columns are named after them (ID_CONTA, NUMERO, HISTORICO, ID_RECURSO, DATA,
     * DATA_CANCELAMENTO). The empenho, type, year and code fields get empty names.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel5 = new JLabel();
        pnlCorpo = new JPanel();
        jLabel25 = new JLabel();
        txtTipoEmpenho = new JComboBox();
        jLabel15 = new JLabel();
        txtEmpenho = new EddyNumericField();
        lblSub = new JLabel();
        txtSubempenho = new EddyNumericField();
        jLabel36 = new JLabel();
        txtCodConta = new EddyFormattedTextField();
        txtConta = new JComboBox();
        jLabel38 = new JLabel();
        txtNumero = new JTextField();
        jLabel27 = new JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtHistorico = new javax.swing.JTextArea();
        jPanel1 = new JPanel();
        lblFornecedor = new JLabel();
        lblRecurso = new JLabel();
        lblUnidade = new JLabel();
        lblFicha = new JLabel();
        lblValor = new JLabel();
        txtRecurso = new JComboBox();
        jLabel24 = new JLabel();
        jLabel26 = new JLabel();
        txtData = new EddyFormattedTextField();
        chkAutoIncrementar = new JCheckBox();
        chkAgrupar = new JCheckBox();
        txtAno = new EddyNumericField();
        labAno = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel28 = new JLabel();
        pnlBaixo = new JPanel();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jPanel2 = new JPanel();

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Número:");
        // Focus arriving on the form is passed on to the type combo, the first field of the entry
        // sequence.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Tipo de empenho:");

        txtTipoEmpenho.setBackground(new Color(254, 254, 254));
        txtTipoEmpenho.setFont(new Font("Dialog", 0, 11));
        txtTipoEmpenho.setName("");
        // Each selection change here sets tipo_despesa and the Ano visibility through
        // txtTipoEmpenhoActionPerformed.
        txtTipoEmpenho.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTipoEmpenhoActionPerformed(evt);
            }
        });
        txtTipoEmpenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoEmpenhoKeyPressed(evt);
            }
        });

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Empenho N\u00b0:");

        txtEmpenho.setDecimalFormat("");
        txtEmpenho.setFont(new Font("Dialog", 0, 11));
        txtEmpenho.setIntegerOnly(true);
        txtEmpenho.setName("");
        // Leaving the empenho field triggers the whole lookup chain.
        txtEmpenho.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtEmpenhoFocusLost(evt);
            }
        });
        txtEmpenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtEmpenhoKeyPressed(evt);
            }
        });

        lblSub.setFont(new Font("Dialog", 1, 11));
        lblSub.setText("/");

        txtSubempenho.setDecimalFormat("");
        txtSubempenho.setFont(new Font("Dialog", 0, 11));
        txtSubempenho.setIntegerOnly(true);
        txtSubempenho.setName("");
        txtSubempenho.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtSubempenhoFocusLost(evt);
            }
        });
        txtSubempenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSubempenhoKeyPressed(evt);
            }
        });

        jLabel36.setFont(new Font("Dialog", 0, 11));
        jLabel36.setText("Conta Bancária:");

        txtCodConta.setFont(new Font("Dialog", 0, 11));
        txtCodConta.setName("");
        // The code field and the account combo keep each other in step through the key-release and
        // action handlers.
        txtCodConta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodContaFocusGained(evt);
            }
        });
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }
        });

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        jLabel38.setFont(new Font("Dialog", 0, 11));
        jLabel38.setText("Número cheque:");

        txtNumero.setFont(new Font("Dialog", 0, 11));
        txtNumero.setName("NUMERO");
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Histórico:");

        // The history can't be edited or focused; it only shows what selecionarEmpenho loads.
        txtHistorico.setEditable(false);
        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setFocusable(false);
        txtHistorico.setName("HISTORICO");
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });

        jScrollPane1.setViewportView(txtHistorico);

        jPanel1.setBackground(new Color(250, 250, 250));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        lblFornecedor.setFont(new Font("Dialog", 0, 11));
        lblFornecedor.setText("Beneficiário");

        lblRecurso.setFont(new Font("Dialog", 0, 11));
        lblRecurso.setText("Recurso");

        lblUnidade.setFont(new Font("Dialog", 0, 11));
        lblUnidade.setText("Unidade");

        lblFicha.setFont(new Font("Dialog", 1, 11));
        lblFicha.setForeground(new Color(204, 0, 51));
        lblFicha.setText("Despesa");

        lblValor.setFont(new Font("Dialog", 1, 11));
        lblValor.setText("Valor");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 397, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lblRecurso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lblUnidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lblFicha, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 614, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(lblFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblUnidade)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblRecurso)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(lblValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        txtRecurso.setBackground(new Color(254, 254, 254));
        txtRecurso.setFont(new Font("Dialog", 0, 11));
        txtRecurso.setName("ID_RECURSO");
        txtRecurso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtRecursoKeyPressed(evt);
            }
        });

        jLabel24.setFont(new Font("Dialog", 0, 11));
        jLabel24.setText("Fonte recurso:");

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setForeground(new Color(0, 51, 255));
        jLabel26.setText("Data:");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 11));
        // Both dates use a dd/mm/yyyy mask. salvar checks DATA with Util.isDate, and isDataCorreta
        // parses it with Util.parseBrStrToDate.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        chkAutoIncrementar.setFont(new Font("Dialog", 0, 11));
        // Auto-increment starts ticked, so after each Salvar & Novo the number is the previous one
        // plus one.
        chkAutoIncrementar.setSelected(true);
        chkAutoIncrementar.setText("Auto-incrementar");
        chkAutoIncrementar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAutoIncrementar.setOpaque(false);
        chkAutoIncrementar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkAutoIncrementarActionPerformed(evt);
            }
        });
        chkAutoIncrementar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                chkAutoIncrementarKeyPressed(evt);
            }
        });

        chkAgrupar.setFont(new Font("Dialog", 0, 11));
        chkAgrupar.setText("Agrupar");
        chkAgrupar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAgrupar.setOpaque(false);
        chkAgrupar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkAgruparActionPerformed(evt);
            }
        });

        txtAno.setDecimalFormat("");
        txtAno.setFont(new Font("Dialog", 0, 11));
        txtAno.setIntegerOnly(true);
        txtAno.setName("");
        txtAno.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        labAno.setFont(new Font("Dialog", 0, 11));
        labAno.setText("Ano:");

        txtData1.setForeground(new Color(0, 51, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("DATA_CANCELAMENTO");
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel28.setFont(new Font("Dialog", 1, 11));
        jLabel28.setText("Data Cancelamento:");

        pnlBaixo.setBackground(new Color(255, 255, 255));
        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 12));
        // The mnemonics are separate from the F3, F5 and F6 keys named in the tooltips. Those keys
        // reach eventoF3, eventoF5 and eventoF6.
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 51));
        btnIncluir.setFont(new Font("Dialog", 1, 12));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.setToolTipText("Salvar & Novo - F3");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(0, 0, 0)
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnIncluir)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBackground(new Color(250, 249, 249));
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 12, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        // The main layout stacks the rows type, dates, Ano, empenho/sub, account, cheque number,
        // recurso, history, summary panel and buttons. jPanel2 fills the right edge.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel36)
                        .add(90, 90, 90)
                        .add(txtConta, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jScrollPane1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel27)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel25)
                            .add(labAno)
                            .add(jLabel26)
                            .add(jLabel38)
                            .add(jLabel24)
                            .add(jLabel15))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtRecurso, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtTipoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 159, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtCodConta, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtNumero)
                                            .add(org.jdesktop.layout.GroupLayout.LEADING, txtEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(lblSub, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtSubempenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(chkAutoIncrementar)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(chkAgrupar))))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel28)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .add(0, 0, Short.MAX_VALUE))))
                    .add(pnlBaixo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(5, 5, 5)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtTipoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel25))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel26)
                    .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel28)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labAno)
                    .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblSub)
                    .add(txtSubempenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel36)
                    .add(txtCodConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel38)
                    .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkAutoIncrementar)
                    .add(chkAgrupar))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel24)
                    .add(txtRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel27)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(pnlCorpo, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * These key handlers all pass the typed key to proximoFoco, so Enter moves to the next field
     * from each of them.
     */
    private void txtCodContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodContaKeyPressed

    private void txtAnoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtAnoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtAnoKeyPressed

    private void txtHistoricoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void chkAgruparKeyPressed(KeyEvent evt) {//GEN-FIRST:event_chkAgruparKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_chkAgruparKeyPressed

    private void chkAutoIncrementarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_chkAutoIncrementarKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_chkAutoIncrementarKeyPressed

    private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void txtRecursoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtRecursoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtRecursoKeyPressed

    private void txtContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtContaKeyPressed

    private void txtSubempenhoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSubempenhoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtSubempenhoKeyPressed

    private void txtEmpenhoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtEmpenhoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtEmpenhoKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtTipoEmpenhoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTipoEmpenhoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtTipoEmpenhoKeyPressed

    private void chkAgruparActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAgruparActionPerformed
        // Agrupar only makes sense with auto-increment, so ticking it also ticks Auto-incrementar
        // before the number is proposed again.
        if (chkAgrupar.isSelected() && !chkAutoIncrementar.isSelected())
            chkAutoIncrementar.setSelected(true);
        incrementarNumeroCheque();
    }//GEN-LAST:event_chkAgruparActionPerformed

    private void chkAutoIncrementarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAutoIncrementarActionPerformed
        // The number is recomputed before Agrupar is cleared. With num_anterior "1500" and both
        // boxes ticked, unticking Auto-incrementar still writes "1500", because Agrupar is read as
        // ticked; then Agrupar is cleared.
        incrementarNumeroCheque();
        if (!chkAutoIncrementar.isSelected())
            chkAgrupar.setSelected(false);
    }//GEN-LAST:event_chkAutoIncrementarActionPerformed

    private void txtEmpenhoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtEmpenhoFocusLost
        // Without a type the lookup can't build its query, so the empenho number is discarded with
        // an alert.
        if (tipo_despesa == null){
           Util.mensagemAlerta("Selecione um tipo de empenho!");
           txtEmpenho.setText(null);
        } else {
            buscarEmpenho();
        }
    }//GEN-LAST:event_txtEmpenhoFocusLost

    private void txtTipoEmpenhoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtTipoEmpenhoActionPerformed
        // Only Resto a pagar shows the Ano field. No selection (-1) and any unexpected index both
        // clear tipo_despesa, which makes getTipoDespesa and txtEmpenhoFocusLost ask for a type.
        switch(txtTipoEmpenho.getSelectedIndex()){

            case -1:
                tipo_despesa = null;
                labAno.setVisible(false);
                txtAno.setVisible(false);
                break;
            case 0:
                tipo_despesa = "EMO";
                labAno.setVisible(false);
                txtAno.setVisible(false);
                break;
            case 1:
                tipo_despesa = "EME";
                labAno.setVisible(false);
                txtAno.setVisible(false);
                break;
            case 2:
                tipo_despesa = "EMR";
                labAno.setVisible(true);
                txtAno.setVisible(true);
                break;
            default:
                tipo_despesa = null;
                labAno.setVisible(false);
                txtAno.setVisible(false);
                break;
        }
    }//GEN-LAST:event_txtTipoEmpenhoActionPerformed

    private void txtContaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
        // The combo's id is copied to the code field unless the code field itself caused the
        // change. Every account change also proposes the cheque number again.
        if (!mudando_valor && txtConta.getSelectedItem() != null){
            String val = ((CampoValor)txtConta.getSelectedItem()).getId();
            txtCodConta.setText(val);
        }
        incrementarNumeroCheque();
    }//GEN-LAST:event_txtContaActionPerformed

    private void txtCodContaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyReleased
        // The flag is raised while the combo follows the typed code, so its listener does not
        // overwrite the text being typed. An empty code clears the selection.
        mudando_valor = true;
        String val = txtCodConta.getText();
            if (val.length() == 0){
               txtConta.setSelectedIndex(-1);
            }else{
                Util.selecionarItemCombo(val, txtConta);
            }
        mudando_valor = false;
        // Called once with the flag lowered, to sync the code field and the cheque number with the
        // final selection.
        txtContaActionPerformed(null);
    }//GEN-LAST:event_txtCodContaKeyReleased

    private void txtCodContaFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodContaFocusGained
        // Scrolls the body so the code field is visible when it gains focus.
        pnlCorpo.scrollRectToVisible(txtCodConta.getBounds());
    }//GEN-LAST:event_txtCodContaFocusGained

    private void txtSubempenhoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtSubempenhoFocusLost
        buscarSubempenho();        
    }//GEN-LAST:event_txtSubempenhoFocusLost

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtTipoEmpenho.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // Saves, then copies the cheque date to the adiantamento, then resets for the next cheque.
        // A failed save shows the error only when the base recorded a message.
        _novoRegistro = true;
        if (aplicar()) {
           dataLiberacao ();
           novoRegistro();
        } else if(getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }        
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        // Same save and adiantamento step as Salvar & Novo, but the form closes afterwards.
        _novoRegistro = false;
        if (aplicar()) {
           dataLiberacao ();
           fechar();
        } else if(getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {// GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Cheques");
    }// GEN-LAST:event_labAjuda1MouseClicked

    private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
    }//GEN-LAST:event_txtData1KeyPressed

    /**
     * Empty override: nothing runs before an insert.
     */
    protected void antesInserir() {
    }

    /**
     * Sets DT_LIBERACAO of the adiantamento linked to the typed empenho to the cheque date. Only
     * the codes EMR, EME and EMO build a subquery; any other tipo_despesa, including promoted SE
     * codes, returns without an update.
     */
    private void dataLiberacao (){
        String dataPgto = txtData.getText();
        String selectAdiantamento = "";
        String subEmpenho = "";
        String empenho = txtEmpenho.getText();

        // A typed sub number restricts the subquery to that NUMERO. Without one, every row with
        // the empenho number qualifies.
        if (txtSubempenho.getText()!= null && !txtSubempenho.getText().equals("")){
            subEmpenho = " and e.numero = "+ Util.extrairInteiro(txtSubempenho.getText()) ;
        }
        if (tipo_despesa.equals("EMR")){
            // Resto a pagar looks up the empenho in the year typed in Ano. The other two codes use
            // the current exercise.
            selectAdiantamento ="(select a.id_adiantamento from contabil_adiantamento a\n" +
                                    "inner join contabil_empenho e on e.id_regempenho = a.id_regempenho\n" +
                                    "where e.tipo_despesa = "+ Util.quotarStr(tipo_despesa)+"\n"+
                                    "and e.id_empenho = " +Util.extrairInteiro (empenho) + subEmpenho +"\n" +
                                    "and e.id_exercicio = "+ Util.extrairInteiro (txtAno.getText())+"\n"+
                                    "and e.id_orgao = "+ Util.quotarStr(Global.Orgao.id)+ ")";
        }else if (tipo_despesa.equals("EME") || tipo_despesa.equals("EMO")){
            selectAdiantamento = "(select a.id_adiantamento from contabil_adiantamento a\n" +
                                    "inner join contabil_empenho e on e.id_regempenho = a.id_regempenho\n" +
                                    "where e.tipo_despesa = "+ Util.quotarStr(tipo_despesa)+"\n"+
                                    "and e.id_empenho = " +Util.extrairInteiro (empenho) + subEmpenho +"\n" +
                                    "and e.id_exercicio = "+ Global.exercicio+"\n"+
                                    "and e.id_orgao = "+ Util.quotarStr(Global.Orgao.id)+")";
        }else {
            return;
        }
        // The subquery is compared with "=", so it must yield at most one adiantamento. More than
        // one makes the database raise an error, which the catch below prints.
        String sql = "update contabil_adiantamento a set a.dt_liberacao = "+Util.quotarStr(Util.brToJavaDate (dataPgto))+"\n"+
                        "where a.id_adiantamento = " + selectAdiantamento;
         System.out.println("SQL UPDATE"+sql);

        try {
        // The update runs and is committed in a transaction of its own, apart from the cheque
        // save. Any exception is printed and not passed on.
        Connection c = acesso.novaTransacao();

        Statement s = c.createStatement();

        s.executeUpdate(sql);

        c.commit();
        s.close();
        } catch(Exception e) {System.out.println("Erro"+ e);
        }

    }

    /**
     * Empty override: nothing runs after an insert.
     */
    protected void aposInserir() {
    }

    /**
     * Empty override: nothing runs before an update.
     */
    protected void antesAlterar() {
    }

    /**
     * Empty override: nothing runs after an update.
     */
    protected void aposAlterar() {
    }

    /**
     * Firebird needs seven slots, the seventh being a generated ID_CHEQUE. Other databases get
     * six, and ID_CHEQUE is left to the database. For example, on a non-Firebird connection the
     * array has length 6 and indices 0 to 5 are filled.
     */
    protected CampoValor[] camposExtrasInserir() {
        int numero_parametro = 7;
        if (!acesso.isFirebird()){
            numero_parametro = numero_parametro - 1;
        }
        CampoValor[] out = new CampoValor[numero_parametro];
        if (acesso.isFirebird()){
            int chave = acesso.gerarChave("CONTABIL_CHEQUE", "ID_CHEQUE", "");
            out[6] = new CampoValor(chave+"", "ID_CHEQUE");
        }
        out[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        out[1] = new CampoValor(id_regempenho+"", "ID_REGEMPENHO");
        // Both amounts are passed through Util.parseSqlToBrFloat before being handed over as VALOR
        // and VL_RETENCAO. IMPRESSO and registrado always start as "N".
        out[2] = new CampoValor(Util.parseSqlToBrFloat(valorBruto), "VALOR");
        out[3] = new CampoValor("N", "IMPRESSO");
        out[4] = new CampoValor(Util.parseSqlToBrFloat(valorRetencao), "VL_RETENCAO");
        out[5] = new CampoValor("N", "registrado");
        return out;
    }

    protected CampoValor[] camposExtrasSalvar() {
        // Adds no extra columns for updates; the result is null rather than an empty array.
        return null;
    }
    
    private boolean isDataCorreta(){
        String sql;
        boolean extra;
        // For Extra-orçamentário the cheque date is compared with the empenho date. Other types
        // use the latest liquidation that is not annulled. In both cases the comparison uses the
        // id_regempenho from the last lookup.
        if (txtTipoEmpenho.getSelectedIndex() == 1){
           sql = "select DATA from CONTABIL_EMPENHO where ID_REGEMPENHO = "+id_regempenho;
           extra = true;
        } else {
           sql = "SELECT MAX(DATA) FROM CONTABIL_LIQUIDACAO L \n" +
                      "WHERE L.ID_REGEMPENHO = "+id_regempenho+"\n"+
                      "AND ANULACAO = 'N'";
           extra = false;
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The query selects a single value and qry.next() is not checked, so with no matching data
        // the date is null and the "not found" alert runs.
        qry.next();
        Date dt = Util.extrairDate(qry.getDate(1), acesso.getSgbd());
        Date dt_cheque = Util.parseBrStrToDate (txtData.getText());
        if (dt != null){
            // A cheque dated day 5 against a liquidation on day 10 of the same month is rejected.
            // The same day, or any later date, passes.
            if (dt_cheque.getTime() < dt.getTime()){
                if (!extra){
                    Util.mensagemAlerta("A data do cheque é inferior à data de liquidação!");
                } else {
                    Util.mensagemAlerta("A data do cheque é inferior à data do empenho!");
                }
                return false;
            }
        } else {
            Util.mensagemAlerta("A data do cheque não foi encontrada!");
            return false;
        }
        return true;        
    }
    
    protected boolean salvar() {
        // Date format is checked first, because isDataCorreta parses txtData and would otherwise
        // get an invalid value. Each check warns and returns false at the first failure.
        if (!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())){
           JOptionPane.showMessageDialog(this, "Digite uma data válida!", "Atenção", JOptionPane.WARNING_MESSAGE);
           return false;
        }
        if (!isDataCorreta()){
            return false;
        }
        if (txtConta.getSelectedIndex() == -1){
            JOptionPane.showMessageDialog(this, "Selecione uma conta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtNumero.getText().length() == 0){
            JOptionPane.showMessageDialog(this, "Digite um número para o cheque!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtRecurso.getSelectedIndex() == -1){
            JOptionPane.showMessageDialog(this, "Selecione um recurso!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Zero also catches a form with no loaded empenho, since limparValores sets valorBruto to
        // 0.
        if (valorBruto <= 0){
            JOptionPane.showMessageDialog(this, "O valor do cheque deve ser maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The recurso check runs only for Orçamentário, index 0. The earlier recurso check ensures
        // that empenhoIsFundeb finds a selected item.
        if (txtTipoEmpenho.getSelectedIndex() == 0 && empenhoIsFundeb()){
            Util.mensagemAlerta("Selecione um recurso diferente de 9 para empenhos do FUNDEB");
            return false;
        }

        return true;
    }

    /**
     * Reads ID_APLICACAO for the typed empenho number in the exercise, taking the first row
     * without filtering by type or NUMERO. It returns true when the aplicação without its first
     * two characters starts with "26" and the paying recurso id starts with "9". Example:
     * "11260010" gives "260010", and with recurso "91" the result is true.
     */
    private boolean empenhoIsFundeb() {

        String id_emp = txtEmpenho.getText();
        String id_recurso_pagto = ((CampoValor)txtRecurso.getSelectedItem ()).getId();

        // A visible Ano field, meaning resto a pagar, selects that year; otherwise the current
        // exercise is used.
        String id_exercicio = txtAno.isVisible()?String.valueOf(Util.extrairInteiro(txtAno.getText())):String.valueOf(Global.exercicio);

        String sql = "SELECT FH.ID_APLICACAO " +
                     "FROM CONTABIL_EMPENHO E " +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +
                     "WHERE E.ID_EMPENHO = "+Util.extrairInteiro(id_emp)+" " +
                     "AND E.ID_EXERCICIO = "+id_exercicio+" " +
                     "AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if(qry.next()){
            String id_recurso_empenho = qry.getString(1);
            if(id_recurso_empenho.substring(2).startsWith("26") && id_recurso_pagto.startsWith("9")){
                return true;
            }
        }
        return false;
    }

    private void preencherCombos(){
        // Order does not matter among the three; all must be filled before inserirValoresCampos or
        // novoRegistro select indices.
        preencherTipoEmpenho();
        preencherConta();
        preencherRecurso();
    }

    private void preencherTipoEmpenho(){
        // The order of these items defines the indices 0, 1 and 2 that the type handler,
        // inserirValoresCampos, isDataCorreta and salvar test.
        txtTipoEmpenho.addItem("Orçamentário");
        txtTipoEmpenho.addItem("Extra-orçamentário");
        txtTipoEmpenho.addItem("Resto a pagar");        
    }

    protected void eventoF3() {
        // Same save-then-reset sequence as btnIncluir, but without the dataLiberacao step.
        _novoRegistro = true;
        if (aplicar()) {
            novoRegistro();
        } else if(getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    protected void eventoF5() {
        // F5 closes like Cancelar, which runs the callback first.
        fechar();
    }

    protected void eventoF6() {
        // Saves, resets the fields with novoRegistro and then closes, without the dataLiberacao
        // step.
        _novoRegistro = false;
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if(getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Checked exception that carries the user-facing message of a missing empenho, sub-empenho or
     * type. selecionarEmpenho shows it in a warning dialog, and the constructor ignores it.
     */
    private class EmpenhoExcessao extends Exception{
        public EmpenhoExcessao(String msg){
            super(msg);
        }
    }
}
