/*
 * Records the date, value and situation of a compensated cheque for bank reconciliation, stored in
 * CONTABIL_COMPENSADO. The constructor fills the account and situation combos, then either clears
 * the form with the current competence month and year (insert) or loads the stored record and its
 * date (edit). When the cheque number loses focus, selecionarEmpenho looks up payments, or failing
 * that bank transfers, with that document number on the selected account. It fills the description
 * labels and stores their total in vl_compensado, which txtValorFocusLost compares with the typed
 * value to choose a situation. Saving runs through aplicar, with salvar for the checks and
 * camposExtrasInserir/camposExtrasSalvar for the key, organ, exercise and date. The account code
 * field and the account combo are kept in step through the mudando_valor flag.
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

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConciliacaoManualCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Key values received from the caller; montaData reads element 0 as the ID_COMPENSADO of the
     * record being edited, so in edit mode it must hold at least one element.
     */
    private String[] chave_valor;
    private Callback callback;
    /**
     * True only while txtCodContaKeyReleased is moving the combo selection, so
     * txtContaActionPerformed does not overwrite the code the user is still typing.
     */
    private boolean mudando_valor = false;
    /**
     * Total found by the last successful selecionarEmpenho lookup; it stays 0 until a lookup
     * matches and keeps the previous total when a later lookup finds nothing, since that branch
     * does not assign it.
     */
    private double vl_compensado = 0;
    /**
     * Quoted cheque number as loaded in edit mode; unico compares the current quoted text against
     * it to skip the duplicate query when nothing changed. In insert mode it keeps "0" and is not
     * consulted.
     */
    String numero = "0";
    /**
     * Account code as loaded in edit mode, compared by unico together with numero.
     */
    String id_conta = "0";

    /**
     * The base form receives the table name, its key column and the key values; initComponents
     * must run first so setRoot and preencherCombos find the panels and combos already built.
     */
    public ConciliacaoManualCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_COMPENSADO", new String[]{"ID_COMPENSADO"}, chave_valor);
        initComponents();

        requestFocus();
        this.acesso = acesso;
        this.chave_valor = chave_valor;

        setRoot(pnlCorpo);

        // Combos are filled before the edit branch because selecionarEmpenho casts the selected
        // txtConta item and needs an account to be selected.
        preencherCombos();

        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            // Month and year come from the global competence and their fields are neither editable
            // nor focusable, so only the day is typed.
            txtMes.setText(Global.Competencia.mes + "");
            txtAno.setText(Global.Competencia.ano + "");
        } else {
            // In edit mode the record is loaded first, then the day is locked. selecionarEmpenho
            // refreshes the labels and vl_compensado but, as this is not an insertion, leaves the
            // stored value and situation untouched. montaData then replaces the date fields with
            // the stored DATA.
            inserirValoresCampos();
            txtDia.setEditable(false);
            selecionarEmpenho();
            montaData();
            // Snapshot of the loaded cheque number and account, taken after loading so unico can
            // tell whether either was changed.
            numero = Util.quotarStr(txtNumero.getText());
            id_conta = txtCodConta.getText();
        }
    }
    
    /**
     * Returns true when no other compensated row has this account and cheque number. In edit mode
     * an unchanged pair returns true without a query, so a record does not collide with itself.
     * Otherwise the account code must parse as an integer, or the method returns false and salvar
     * reports the cheque as already compensated. Example: editing cheque '123' on account 5 and
     * changing the number to 124 counts rows with ID_CONTA = 5 AND CHEQUE = '124'; a count of 0
     * gives true.
     */
    public boolean unico(){
        boolean out = false;
        String val1 = Util.quotarStr(txtNumero.getText());
        String val2 = txtCodConta.getText();
        int c;
        boolean verificar;
        
        if(isInsercao()){
            verificar = true;
        }else{
            if(Util.quotarStr(txtNumero.getText()).equals(numero) && txtCodConta.getText().equals(id_conta)){
                verificar = false;
            }else{
                verificar = true;
            }
        }
        if(verificar){
            int conta;
            try {
                conta = Integer.parseInt(val2.trim());
            } catch (NumberFormatException e) {
                return false;
            }
            // The count filters only by account and cheque number, the two values that define a
            // duplicate here.
            c = acesso.nItens("CONTABIL_COMPENSADO", "ID_CONTA = " + conta + " AND CHEQUE = " + val1);
            out = (c == 0);
        }else{
            out = true;
        }
        return out;
    }
    
    /**
     * Latest payment date for this document number on this account, limited to the current organ
     * through the join with CONTABIL_EMPENHO, converted to Brazilian date text. An empty document
     * returns "" without querying, and no row or an empty first column also gives "", which makes
     * salvar skip the date comparison.
     */
    private String dataPagamento(String id_conta, String documento){
        if(documento.length() == 0){
            return "";
        }
        String sql = "select max(P.DATA) from CONTABIL_PAGAMENTO P \n"+
                         "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"+
                         "where P.DOCUMENTO = " + Util.quotarStr(documento)+ " and P.ID_CONTA = " + id_conta + " and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            return qry.getString(1).length() > 0 ? Util.parseSqlToBrDate(qry.getString(1)) : "";
        }else{
            return "";
        }
    }

    /**
     * Monta a data compensado nos respectivos campos.
     */
    private void montaData() {
        // Filtering by organ and exercise as well as the key matches the ID_ORGAO and ID_EXERCICIO
        // that camposExtrasInserir writes on insertion.
        String sql = "SELECT DATA FROM CONTABIL_COMPENSADO "
                + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND ID_COMPENSADO = " + chave_valor[0];

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The result of next() is not checked, so a row for the key is assumed to exist.
        qry.next();

        // The Brazilian date text is cut by position: characters 0-1 give the day, 3-4 the month
        // and 6-9 the year, skipping the separators at positions 2 and 5.
        txtDia.setText(Util.parseSqlToBrDate(qry.getString(1)).substring(0, 2));
        txtMes.setText(Util.parseSqlToBrDate(qry.getString(1)).substring(3, 5));
        txtAno.setText(Util.parseSqlToBrDate(qry.getString(1)).substring(6, 10));
    }

    @Override
    public void fechar() {
        // The callback runs before the base form closes, and only when one was given through
        // setCallback.
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Delegates to the base form's save and returns its result; the buttons and function keys
     * branch on it to reset the form, close it or show the recorded error.
     */
    @Override
    public boolean aplicar() {
        if (super.aplicar()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only Enter acts. The current focus owner is taken from the top-level Window and focus moves
     * to the next component, so the form must sit inside a Window for the cast to succeed.
     * KeyEvent.VK_ENTER equals the '\n' key character, which is why the handlers can pass
     * getKeyChar().
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) this.getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Prepares the next entry after a successful save: the day and the account index are
     * remembered, the base form's key is cleared and every field and label is reset, then the
     * remembered values and the competence month and year are put back.
     */
    private void novoRegistro() {
        String ult_dia = txtDia.getText();
        int ult_conta = txtConta.getSelectedIndex();

        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        limparValores();
        txtDia.requestFocus();

        // Recarrega algumas informações
        txtDia.setText(ult_dia);
        txtMes.setText(Global.Competencia.mes + "");
        txtAno.setText(Global.Competencia.ano + "");
        // Changing the combo index fires txtContaActionPerformed, which writes the account code
        // back into the txtCodConta field cleared above.
        txtConta.setSelectedIndex(ult_conta);

        // Coloca foco em txtDia
        txtDia.requestFocus();
    }

    /**
     * Looks up what the cheque number paid from the selected account and shows it. The first query
     * groups payments of the current organ with this document and account by unit, resource,
     * expense and supplier, summing VL_LIQUIDO in column 6. It requires a selected account. When
     * nothing matches, bank transfers leaving this account with the same document in the current
     * exercise are summed instead. When neither exists, the situation is set to index 1 and a
     * warning is shown. Only in insert mode are txtValor and the situation filled from the total.
     */
    private void selecionarEmpenho() {
        String sql = null;
        String id_conta_banco = ((CampoValor) txtConta.getSelectedItem()).getId();
        String exercicio = Global.exercicio + "";

        sql = "SELECT U.ID_UNIDADE|| ' - ' ||U.NOME AS UNIDADE, \n"
                + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                + "D.ID_DESPESA, D.NOME, F.NOME, E.ID_FORNECEDOR, sum(P.VL_LIQUIDO)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_RECURSO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " /*AND E.ID_EXERCICIO = " + exercicio + "*/ AND P.DOCUMENTO = " + Util.quotarStr(txtNumero.getText().trim())
                + " AND P.ID_CONTA = " + id_conta_banco + "\n"
                + "GROUP BY U.ID_UNIDADE|| ' - ' ||U.NOME,\n"
                + "R.ID_RECURSO || ' - ' || R.NOME,\n"
                + "D.ID_DESPESA, D.NOME, F.NOME, E.ID_FORNECEDOR";
        System.out.println(sql);
        Vector v = acesso.getVector(sql);
        if (v.isEmpty()) {
            // The transfer query uses an aggregate without GROUP BY. The HAVING clause makes it
            // return no row when nothing matches, so the empty branch below is reached.
            sql = "SELECT sum(T.VALOR)\n"
                    + "FROM CONTABIL_TRANSF_BANCARIA T\n"
                    + "LEFT JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_CONTA C ON D.ID_CONTA = T.ID_CONTA_ORIGEM AND D.ID_ORGAO = T.ID_ORGAO\n"
                    + "WHERE T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND T.ID_EXERCICIO = " + exercicio + " AND T.DOCUMENTO = " + Util.quotarStr(txtNumero.getText().trim())
                    + " AND T.ID_CONTA_ORIGEM = " + id_conta_banco + "\n"
                    + "HAVING COUNT(*) > 0";
            v = acesso.getVector(sql);
            if (v.isEmpty()) {
                // Index 1 is the item with id "2" in preencherSituacao's order; it is set in both
                // insert and edit mode.
                txtSituacao.setSelectedIndex(1);
                JOptionPane.showMessageDialog(null, "Cheque " + txtNumero.getText() + " não existe ou de exercício anterior!", "Atenção", JOptionPane.WARNING_MESSAGE);
            } else {
                lblFornecedor.setText("TRANSF. BANCÁRIA");
                lblUnidade.setText("TRANSF. BANCÁRIA");
                lblFicha.setText("TRANSF. BANCÁRIA");
                lblRecurso.setText("TRANSF. BANCÁRIA");
                Object[] l = (Object[]) v.get(0);
                // The transfer total becomes the reference value that txtValorFocusLost checks the
                // typed amount against.
                vl_compensado = Util.extrairDouble(l[0]);
                if (isInsercao()) {
                    txtValor.setValue(vl_compensado);
                    txtSituacao.setSelectedIndex(0);
                }
            }
        } else {
            // Columns of each row: 0 unit, 1 resource, 2 and 3 expense code and name, 4 supplier
            // name, 6 summed net value.
            Object[] l = (Object[]) v.get(0);

            lblFornecedor.setText(Util.extrairStr(l[4]));
            lblUnidade.setText(Util.mascarar("##.##.##*", (Util.extrairStr(l[0]))));
            lblFicha.setText(l[2] + " " + l[3]);
            lblRecurso.setText(Util.extrairStr(l[1]));
            double vl = Util.extrairDouble(l[6]);
            // Several rows mean the cheque paid more than one distinct
            // unit/resource/expense/supplier combination. Their sums are added (rows of 100.00 and
            // 50.50 give 150.50) and three labels switch to the multiple-expenses text, while the
            // beneficiary label keeps the first row's supplier.
            if (v.size() > 1) {
                for (int i = 1; i < v.size(); i++) {
                    l = (Object[]) v.get(i);
                    vl += Util.extrairDouble(l[6]);
                }
                lblUnidade.setText("Múltiplas despesas distintas");
                lblFicha.setText("Múltiplas despesas distintas");
                lblRecurso.setText("Múltiplas despesas distintas");
            }
            vl_compensado = vl;
            // In edit mode the stored value and situation are kept; only vl_compensado is
            // refreshed for the later comparison.
            if (isInsercao()) {
                txtValor.setValue(vl);
                txtSituacao.setSelectedIndex(0);
            }
        }
    }

    /**
     * Restores the placeholder texts. txtValorFocusLost treats lblFicha still reading "Despesa" as
     * meaning no payment or transfer was found, so these exact texts matter.
     */
    private void limparValores() {
        lblFornecedor.setText("Beneficiário");
        lblFicha.setText("Despesa");
        lblUnidade.setText("Unidade");
        lblRecurso.setText("Recurso");
    }

    /**
     * Loads the active non-cash accounts of the current organ with their bank, ordered by account
     * code. Each item shows "code - bank account-name number" and carries the code as its id,
     * which txtContaActionPerformed copies and Util.selecionarItemCombo matches against.
     */
    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + " WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ATIVO = 'S' "
                + " AND C.CAIXA = 'N'\nORDER BY C.ID_CONTA";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            txtConta.addItem(new CampoValor(qry.getCurrentRow().getInt(1) + " - " + qry.getCurrentRow().getString(3) + " "
                    + qry.getCurrentRow().getString(2) + " " + qry.getCurrentRow().getString(4), qry.getCurrentRow().getString(1)));
        }
    }

    /**
     * Items are always added in this order with ids "1" to "5". The rest of the form selects by
     * position (0, 1 and 2), so index 0 stands for id "1", index 1 for "2" and index 2 for "3";
     * reordering these lines changes which situation is chosen.
     */
    private void preencherSituacao() {
        txtSituacao.addItem(new CampoValor("Saldo conforme extrato bancário", "1"));
        txtSituacao.addItem(new CampoValor("Entrada não considerada pelo banco", "2"));
        txtSituacao.addItem(new CampoValor("Saída não considerada pela contabilidade", "3"));
        txtSituacao.addItem(new CampoValor("Entrada não considerada pela contabilidade", "4"));
        txtSituacao.addItem(new CampoValor("Saída não considerada pelo banco", "5"));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {


        jLabel5 = new JLabel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtDia = new EddyNumericField();
        lblSub = new JLabel();
        txtMes = new EddyNumericField();
        jLabel36 = new JLabel();
        txtCodConta = new EddyFormattedTextField();
        txtConta = new JComboBox<>();
        jLabel38 = new JLabel();
        txtNumero = new JTextField();
        jPanel1 = new JPanel();
        lblFornecedor = new JLabel();
        lblRecurso = new JLabel();
        lblUnidade = new JLabel();
        lblFicha = new JLabel();
        txtAno = new EddyNumericField();
        labAno = new JLabel();
        jLabel29 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel1 = new JLabel();
        txtSituacao = new JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Número:");

        // The form's focus-gained handler has an empty body.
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
        jLabel8.setText("Conciliação Bancária");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 255));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(328, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Data:");

        // The day field has an empty name; the DATA value is built from the three date fields in
        // camposExtrasSalvar.
        txtDia.setDecimalFormat("");
        txtDia.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDia.setIntegerOnly(true);
        txtDia.setName("");
        txtDia.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDiaFocusLost(evt);
            }
        });
        txtDia.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDiaKeyPressed(evt);
            }
        });

        lblSub.setFont(new java.awt.Font("Dialog", 1, 11));
        lblSub.setText("/");

        // Month is shown only; it is filled from the competence or from the stored date.
        txtMes.setEditable(false);
        txtMes.setDecimalFormat("");
        txtMes.setFocusable(false);
        txtMes.setFont(new java.awt.Font("Dialog", 0, 11));
        txtMes.setIntegerOnly(true);
        txtMes.setName("");
        txtMes.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtMesFocusLost(evt);
            }
        });
        txtMes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMesKeyPressed(evt);
            }
        });

        jLabel36.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel36.setText("Conta Bancária:");

        txtCodConta.setForeground(new java.awt.Color(255, 0, 0));
        txtCodConta.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCodConta.setName("");
        txtCodConta.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtCodContaFocusGained(evt);
            }
        });
        txtCodConta.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setFont(new java.awt.Font("Dialog", 1, 11));
        txtConta.setForeground(new java.awt.Color(255, 0, 0));
        // The combo cannot take focus, so keyboard users pick the account by typing its code in
        // txtCodConta, whose key-released handler moves the selection.
        txtConta.setFocusable(false);
        // The name equals the ID_CONTA column used by unico's count.
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        jLabel38.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel38.setText("Número cheque:");

        txtNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        // The name equals the CHEQUE column used by unico's count.
        txtNumero.setName("CHEQUE");
        // Leaving the cheque number triggers the payment and transfer lookup.
        txtNumero.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(250, 250, 250));
        jPanel1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        lblFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        lblFornecedor.setText("Beneficiário");

        lblRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRecurso.setText("Recurso");

        lblUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        lblUnidade.setText("Unidade");

        lblFicha.setFont(new java.awt.Font("Dialog", 1, 11));
        lblFicha.setForeground(new java.awt.Color(0, 0, 204));
        lblFicha.setText("Despesa");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblFornecedor, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                    .add(lblFicha, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                    .add(lblUnidade, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                    .add(lblRecurso, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblUnidade)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblRecurso)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Year is shown only, like the month.
        txtAno.setEditable(false);
        txtAno.setDecimalFormat("");
        txtAno.setFocusable(false);
        txtAno.setFont(new java.awt.Font("Dialog", 0, 11));
        txtAno.setIntegerOnly(true);
        txtAno.setName("");
        txtAno.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        labAno.setFont(new java.awt.Font("Dialog", 0, 11));
        labAno.setText("/");

        jLabel29.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel29.setText("Valor:");

        txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtValor.setName("VALOR");
        // Leaving the value field compares it with the looked-up total and sets the situation.
        txtValor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel1.setText("Situação:");

        txtSituacao.setFont(new java.awt.Font("Dialog", 0, 11));
        // The situation is not focusable; it is chosen by code after the lookup and the value
        // comparison.
        txtSituacao.setFocusable(false);
        txtSituacao.setName("SITUACAO");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel36)
                            .add(jLabel15))
                        .add(10, 10, 10)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtDia, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblSub)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtMes, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labAno)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtAno, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtConta, 0, 274, Short.MAX_VALUE))))
                    .add(jLabel1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel38)
                            .add(jLabel29))
                        .add(10, 10, 10)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtSituacao, 0, 322, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, txtValor, 0, 0, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, txtNumero, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE))
                                .add(136, 136, 136)))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel36)
                    .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(lblSub)
                    .add(txtMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labAno)
                    .add(txtAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtDia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel38)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel29)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtSituacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(32, Short.MAX_VALUE))
        );

        add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 255));

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.setToolTipText("Salvar & Novo - F3");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        // The icon is loaded from the classpath; getResource returns null when the image is not
        // found.
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(101, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(381, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnIncluir)
                    .add(btnSalvar)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(14, Short.MAX_VALUE)))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Both values pass through Util.truncarValor with 2 places before comparing; the typed text is
     * read in Brazilian format. On a mismatch a warning is shown, and the situation becomes index
     * 2 when a lookup filled the labels, or index 1 otherwise. On a match it becomes index 0 after
     * a successful lookup and index 1 when none was found. Example: a looked-up total of 150.50
     * and a typed "150,00" differ, so after a matched payment index 2 is chosen.
     */
    private void txtValorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtValorFocusLost
        System.out.println(Util.truncarValor(vl_compensado, 2) + "  " +
                Util.truncarValor(Util.parseBrStrToDouble(txtValor.getText()), 2));
        if(Util.truncarValor(vl_compensado, 2) != Util.truncarValor(Util.parseBrStrToDouble(txtValor.getText()), 2)){
            JOptionPane.showMessageDialog(null, "Valor compensado diferente do valor pago!", "Atenção", JOptionPane.WARNING_MESSAGE);
            if(!lblFicha.getText().equals("Despesa")){
                txtSituacao.setSelectedIndex(2);
            }else{
                txtSituacao.setSelectedIndex(1);
            }
        }else{
            if(!lblFicha.getText().equals("Despesa")){
                txtSituacao.setSelectedIndex(0);
            }else{
                txtSituacao.setSelectedIndex(1);
            }
        }
    }//GEN-LAST:event_txtValorFocusLost

    private void txtNumeroFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost
        // An empty number skips the lookup, leaving the labels and vl_compensado as they were.
        if (txtNumero.getText().length() > 0) {
            selecionarEmpenho();
        }
    }//GEN-LAST:event_txtNumeroFocusLost

    private void txtValorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    private void txtCodContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodContaKeyPressed

    private void txtAnoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtAnoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtAnoKeyPressed

    private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void txtContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtContaKeyPressed

    private void txtMesKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtMesKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtMesKeyPressed

    private void txtDiaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDiaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDiaKeyPressed

    /**
     * Only rejects days above 31; empty or non-numeric text is ignored here. Whether the full date
     * exists is checked later in salvar through Util.isDate. After the warning, focus moves on to
     * the account code.
     */
    private void txtDiaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDiaFocusLost
        try {
            if (Integer.parseInt(txtDia.getText()) > 31) {
                JOptionPane.showMessageDialog(null,
                        "Digite um dia válido!",
                        "Atenção",
                        JOptionPane.WARNING_MESSAGE);
                txtCodConta.requestFocus();
            }
        } catch (NumberFormatException e) {
        }
    }//GEN-LAST:event_txtDiaFocusLost

    /**
     * Copies the selected account's id into the code field, except while mudando_valor is set. It
     * is also called directly with a null event, so it must not use evt.
     */
    private void txtContaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
        if (!mudando_valor && txtConta.getSelectedItem() != null) {
            String val = ((CampoValor) txtConta.getSelectedItem()).getId();
            txtCodConta.setText(val);
        }
    }//GEN-LAST:event_txtContaActionPerformed

    /**
     * Each key release selects the account whose id matches the typed text, or clears the
     * selection when the text is empty. The flag stops the combo's action handler from writing
     * back during the change. The handler is called once the flag is cleared, so the code field
     * then shows the selected item's id.
     */
    private void txtCodContaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyReleased
        mudando_valor = true;

        String val = txtCodConta.getText();
        if (val.length() == 0) {
            txtConta.setSelectedIndex(-1);
        } else {
            Util.selecionarItemCombo(val, txtConta);
        }
        mudando_valor = false;
        txtContaActionPerformed(null);
    }//GEN-LAST:event_txtCodContaKeyReleased

    private void txtCodContaFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodContaFocusGained
        // Scrolls the body panel so the account code field is visible when it gains focus.
        pnlCorpo.scrollRectToVisible(txtCodConta.getBounds());
    }//GEN-LAST:event_txtCodContaFocusGained

    private void txtMesFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtMesFocusLost
    }//GEN-LAST:event_txtMesFocusLost

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    /**
     * Save & New: after a successful save the form is reset for another cheque. On failure a
     * dialog appears only when the base form recorded an error message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Save & Close: the form closes, running the callback, only after a successful save.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://www2.ajuda-contabil.example/helpwiki/index.php/Contabilidade/Cadastro de "
				+ "Conciliações Bancárias"); 
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Extra columns written only on insertion: a fresh key from acesso.gerarChave plus the current
     * organ and exercise, the same values montaData filters by when the record is reopened.
     */
    protected CampoValor[] camposExtrasInserir() {
        int chave = acesso.gerarChave("CONTABIL_COMPENSADO", "ID_COMPENSADO", "");

        CampoValor[] out = new CampoValor[3];
        out[0] = new CampoValor(chave + "", "ID_COMPENSADO");
        out[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        out[2] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        return out;
    }

    ;

    /**
     * Extra column written on every save: the date assembled as day/month/year from the three
     * fields as typed, without padding; day "5" and month "3" give "5/3/" followed by the year.
     */
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor[] out = new CampoValor[1];

        String data = txtDia.getText() + "/" + txtMes.getText() + "/" + txtAno.getText();
        out[0] = new CampoValor(data, "DATA");

        return out;
    }

    ;

    /**
     * Validation before the base form writes the row. Returning false aborts the save. The payment
     * date is fetched after the check for a selected account, since it uses the selected combo
     * item.
     */
    @Override
    protected boolean salvar() {
        if (txtConta.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this,
                    "Selecione uma conta!",
                    "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Read only after the index check above, because with no selection the cast item would be
        // null.
        String id_conta_banco = ((CampoValor) txtConta.getSelectedItem()).getId();
        String data = txtDia.getText() + "/" + txtMes.getText() + "/" + txtAno.getText();
        // The latest payment date is fetched with the trimmed cheque number; an empty number or a
        // cheque with no payment returns "" and skips the comparison below.
        String data_pagto = dataPagamento(id_conta_banco, txtNumero.getText().trim());
        // The assembled date is checked against the database type reported by Global.gAcesso, so
        // impossible days such as the 31st of a 30-day month are rejected here.
        if (!Util.isDate(data, Global.gAcesso.getSgbd())) {
            JOptionPane.showMessageDialog(this, "Digite um dia do mês válido!", "Atenção", JOptionPane.WARNING_MESSAGE);
            txtCodConta.requestFocus();
            return false;
        }
        // A compensation date may equal the payment date but not precede it. Example: a cheque
        // paid on the 12th cannot be compensated on the 10th of the same month.
        if (data_pagto.length() > 0 && Util.parseBrStrToDate(data).getTime() < Util.parseBrStrToDate(data_pagto).getTime()) {
            JOptionPane.showMessageDialog(this, "Data da compensação do cheque esta menor que a data do pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            txtDia.requestFocus();
            return false;
        }
        if (txtDia.getText().equals("")) {
            JOptionPane.showMessageDialog(this,
                    "Digite o dia da compensação do cheque!",
                    "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtNumero.getText().length() == 0) {
            JOptionPane.showMessageDialog(this,
                    "Digite um número para o cheque!",
                    "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The value is read in Brazilian format and must be strictly positive, so zero and an
        // empty field are refused.
        if (Util.parseBrStrToDouble(txtValor.getText()) <= 0) {
            JOptionPane.showMessageDialog(this,
                    "O valor do cheque deve ser maior que zero!",
                    "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The duplicate check runs last, after all the field checks have passed.
        if(!unico()){
            JOptionPane.showMessageDialog(this,
                    "Cheque já compensado, digite novamente!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Account items are loaded before situation items; both must be in place before the
     * constructor's edit branch reads them.
     */
    private void preencherCombos(){
        preencherConta();
        preencherSituacao();
    }

    /**
     * F3 does the same as the Save & New button.
     */
    protected void eventoF3() {
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * F5 closes like the Cancel button, running the callback.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 saves, resets the form and then closes it; closing runs the callback only after the save
     * succeeded.
     */
    protected void eventoF6() {
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel29;
    private JLabel jLabel36;
    private JLabel jLabel38;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labAjuda1;
    private JLabel labAno;
    private JLabel lblFicha;
    private JLabel lblFornecedor;
    private JLabel lblRecurso;
    private JLabel lblSub;
    private JLabel lblUnidade;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private EddyNumericField txtAno;
    private EddyFormattedTextField txtCodConta;
    /**
     * Holds CampoValor items built by preencherConta; the code casts the selected item to
     * CampoValor.
     */
    private JComboBox txtConta;
    private EddyNumericField txtDia;
    private EddyNumericField txtMes;
    private JTextField txtNumero;
    /**
     * Holds the five CampoValor situations, selected by position elsewhere in the form.
     */
    private JComboBox txtSituacao;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables
}
