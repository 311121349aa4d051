/*
 * Modal filter dialog that turns the user's choices into a SQL WHERE fragment over cheques and
 * hands it to a Callback supplied by the caller. The constructor builds the form and then fills
 * the bank combo from CONTABIL_BANCO through the Acesso it receives. Confirming with F6 or the OK
 * button runs eventoF6. It reads the radio group, the range fields, the expense-type combo, the
 * bank combo and the registered checkbox, closes the dialog and passes the text to Callback.acao.
 * F5 or Cancel only closes the dialog. The fragment names the aliases C, E and CONTA and also
 * depends on Global.exercicio, so the query it is joined into must define those aliases.
 */
package contabil.cheque;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5 and eventoF6 hooks below. The two buttons call
 * the same hooks, so keys and clicks behave alike.
 */
public class DlgFiltroCheque extends HotkeyDialog {

    /**
     * Callers subclass this to receive the result. It is the only way the dialog reports back, and
     * it is not called on cancel.
     */
    public abstract static class Callback {

        /**
         * Receives the finished fragment without the WHERE keyword, ready to be appended to a
         * query that defines C, E and CONTA.
         */
        public abstract void acao(String sql);
    }

    /**
     * Set once in the constructor and used only by eventoF6.
     */
    private Callback callback;
    /**
     * Source of the bank list and of the isSqlServer switch for the cheque-number range.
     */
    private Acesso acesso;
    /**
     * Package-private and not assigned in this class. eventoF6 turns it into C.VARIOS_POR_EMPENHO
     * = 'S' when true, and into 'N' at its default false.
     */
    boolean variosPorEmpenho;

    /**
     * Builds the fragment in a fixed order. First comes at most one range clause chosen by the
     * radio group, then the conditions that always apply, then the optional bank and registration
     * filters, and last the cheque-kind and exercise rules. Each piece ends with a newline.
     */
    @Override
    protected void eventoF6() {
        // Starts empty so the length check below can tell whether a range clause was written.
        String sql = "";
        // Only one radio in grpFiltro can be selected. When the preselected "Sem filtro de
        // intervalo" is on, none of these branches runs and no range is added.
        if (rdoData.isSelected()){
            // Both bounds go through Util.parseSqlDate with the database kind from Global.gAcesso,
            // and the text they convert is shaped by the ##/##/#### mask. BETWEEN makes the range
            // inclusive at both ends.
            sql += "C.DATA BETWEEN "+Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd())+" \n AND "+Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd())+" \n";
        } else if (rdoNumero.isSelected()){
            // The two integer-only fields pass through Util.parseSqlInt into an inclusive BETWEEN
            // on E.ID_EMPENHO. Typing 10 and 20 keeps empenhos 10 and 20 as well as those in
            // between.
            sql += "E.ID_EMPENHO BETWEEN "+Util.parseSqlInt(txtNumero1.getText())+" \n AND "+Util.parseSqlInt(txtNumero2.getText())+" \n";
        } else if (rdoNumCheque.isSelected()){
            // The cheque number column is compared differently depending on the database reported
            // by the instance acesso.
            if (acesso.isSqlServer()){
                // On SQL Server, C.NUMERO is compared directly with the two parsed integers using
                // >= and <=, so both ends are included.
                sql += "C.NUMERO >= "+Util.parseSqlInt(txtNumCheque1.getText())+" \n "
                        + "AND C.NUMERO <= "+Util.parseSqlInt(txtNumCheque2.getText())+" \n";
            } else {
                // Otherwise each bound is compared with the RESULT that DIGITSONLY returns for
                // C.NUMERO. Both comparisons sit inside one pair of parentheses, so they stay a
                // single condition beside the ANDs that follow.
                sql += "((SELECT RESULT FROM DIGITSONLY(C.NUMERO)) >= "+Util.parseSqlInt(txtNumCheque1.getText())+" \n "
                        + "AND (SELECT RESULT FROM DIGITSONLY(C.NUMERO)) <= "+Util.parseSqlInt(txtNumCheque2.getText())+") \n";
            }
        }
        // Links the range clause to the fixed conditions only when a range was written, so no
        // leading AND appears. With no range the fragment starts "C.NUMERO <> ''", and with a date
        // range it reads "C.DATA BETWEEN ... AND ... AND C.NUMERO <> ''".
        if (sql.length() != 0){
            sql += " AND ";
        }
        // Always applied: cheques with an empty number are left out, and the expense type must be
        // in the set that getTipoDespesa picks from txtTipo.
        sql += "C.NUMERO <> '' \n"
            + "AND (E.TIPO_DESPESA IN "+getTipoDespesa()+") \n";
        // txtBanco is public and visible by default, so the bank condition applies unless the
        // caller hides the combo. The value is the ID_BANCO of the selected item.
        if (txtBanco.isVisible()){
            sql += "AND CONTA.ID_BANCO = "+getIdBanco() +" \n";
        }
        // Unchecked, which is the default, limits the result to unregistered cheques. Checked
        // drops the condition, so registered and unregistered cheques both pass.
        if (!chkRegistrado.isSelected()){
            sql += "AND C.REGISTRADO = 'N' \n";
        } 
        
        // The ternary also supplies the closing quote, giving 'S' or 'N'. The exercise rule keeps
        // current-year empenhos of the non-EMR/SER types and earlier-year empenhos of EMR and SER.
        // If Global.exercicio is N, an EMO from N passes, an EMR from N does not, and an EMR from
        // N-1 does.
        sql += "AND C.VARIOS_POR_EMPENHO = '"+(variosPorEmpenho? "S'" : "N'")+" \n"
                + "AND ((E.ID_EXERCICIO = "+Global.exercicio+" \n"
                    + "AND E.TIPO_DESPESA NOT IN ('EMR', 'SER')) OR (E.ID_EXERCICIO < "+Global.exercicio+" \n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER'))) \n";

        // The dialog is disposed before the callback runs, so whatever the callback does happens
        // after this modal dialog has left the screen.
        dispose();
        // Hands the finished text to the caller. This is the only way the result leaves the
        // dialog.
        callback.acao(sql);
    }

    private String getTipoDespesa(){
        switch (txtTipo.getSelectedIndex()){
            case 0: return "('EMO', 'EME', 'EMR', 'SEO', 'SEE', 'SER')";
            case 1: return "('EMO', 'SEO')";
            case 2: return "('EME', 'SEE')";
            case 3: return "('EMR', 'SER')";
        }
        // Reached only for an index outside 0 to 3, such as -1 when nothing is selected.
        return null;
    }

    public int getTipoEmpenho(){
        return txtTipo.getSelectedIndex();
    }
    
    /**
     * preencherBanco passes ID_BANCO as the second constructor argument of each CampoValor. Here
     * the selected item's getId text is parsed as an int, and non-numeric text throws
     * NumberFormatException. If no bank rows were loaded, the combo has no selection, and the cast
     * yields null, so the getId call fails.
     */
    private int getIdBanco(){
        return Integer.parseInt(((CampoValor) txtBanco.getSelectedItem()).getId());
    }

    /**
     * Cancel path: the dialog closes and the callback is never called, so the caller gets no
     * fragment.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * Appends one item per CONTABIL_BANCO row, in the order the query returns them. It must run
     * after initComponents, which creates txtBanco. Items are only added, never cleared.
     */
    private void preencherBanco(){
        // The first column is the display text built in the database: id 1 and name X give "1 -
        // X". The second column is the bank id that getIdBanco later parses.
        String sql = "SELECT CONCAT(ID_BANCO, ' - ', NOME), ID_BANCO FROM CONTABIL_BANCO";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        // Each row becomes one combo entry. With an empty table the loop adds nothing and the
        // combo stays without a selection.
        while(qry.next()){
            CampoValor cv = new CampoValor(qry.getString(1), qry.getString(2));
            txtBanco.addItem(cv);
        }
    }
    
    /**
     * Creates new form DlgFiltroCheque
     */
    public DlgFiltroCheque(Acesso acesso, Callback callback) {
        // A null owner and modal true: the dialog has no parent frame and blocks input to other
        // windows while shown.
        super((Frame)null, true);
        this.callback = callback;
        this.acesso = acesso;
        // Creates every component. preencherBanco needs txtBanco to exist, so this call must come
        // first.
        initComponents();
        // A null argument centres the dialog on the screen. It runs after initComponents, whose
        // pack sets the size used for centring.
        setLocationRelativeTo(null);
        // Fills the bank combo through the acesso stored just above, so that field must be
        // assigned before this call.
        preencherBanco();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Groups the four filter radios so selecting one clears the others. eventoF6 tests them in
        // the order date, empenho, cheque number.
        grpFiltro = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        jButton3 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jRadioButton1 = new JRadioButton();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdoData = new JRadioButton();
        jPanel5 = new JPanel();
        jLabel5 = new JLabel();
        jLabel7 = new JLabel();
        txtNumero1 = new EddyNumericField();
        txtNumero2 = new EddyNumericField();
        rdoNumero = new JRadioButton();
        txtTipo = new JComboBox();
        jLabel8 = new JLabel();
        labBanco = new JLabel();
        txtBanco = new JComboBox();
        chkRegistrado = new JCheckBox();
        jPanel6 = new JPanel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        txtNumCheque1 = new EddyNumericField();
        txtNumCheque2 = new EddyNumericField();
        rdoNumCheque = new JRadioButton();

        // Closing with the window button disposes the dialog the same way F5 does, without calling
        // the callback.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cheques");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setText("FILTRO DE CHEQUES");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Ajuste as configurações do filtro de Cheques");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/folha_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 165, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton2.setFont(new Font("Dialog", 0, 12));
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Ok");
        // The OK button and the F6 key both end in eventoF6.
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        jButton3.setFont(new Font("Dialog", 0, 12));
        jButton3.setMnemonic('O');
        jButton3.setText("F5 - Cancelar");
        // The Cancel button and the F5 key both end in eventoF5.
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(284, Short.MAX_VALUE)
                .add(jButton3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        grpFiltro.add(jRadioButton1);
        jRadioButton1.setFont(new Font("Dialog", 0, 11));
        // Preselected, so a dialog confirmed without changes adds no range clause.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Sem filtro de intervalo");
        jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jPanel3.setBorder(BorderFactory.createTitledBorder(""));
        jPanel3.setOpaque(false);

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("De");

        txtData1.setFont(new Font("Dialog", 0, 11));
        // The mask fixes the layout of the text that eventoF6 hands to Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        // Typing in either date field selects rdoData, so entering bounds is enough to switch the
        // filter mode.
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Até");

        txtData2.setFont(new Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtData1, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                    .add(jLabel3)
                    .add(jLabel4)
                    .add(txtData2, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE))
                .add(0, 0, 0))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        );

        grpFiltro.add(rdoData);
        rdoData.setFont(new Font("Dialog", 0, 11));
        rdoData.setText("Filtrar por data:");
        rdoData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jPanel5.setBorder(BorderFactory.createTitledBorder(""));
        jPanel5.setOpaque(false);

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("De");

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Até");

        // An empty decimal format plus integer-only input keeps the value a whole number for
        // Util.parseSqlInt.
        txtNumero1.setDecimalFormat("");
        txtNumero1.setFont(new Font("Dialog", 0, 11));
        txtNumero1.setIntegerOnly(true);
        // Typing an empenho bound selects rdoNumero.
        txtNumero1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumero1KeyPressed(evt);
            }
        });

        txtNumero2.setDecimalFormat("");
        txtNumero2.setFont(new Font("Dialog", 0, 11));
        txtNumero2.setIntegerOnly(true);
        txtNumero2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumero2KeyPressed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel5)
                .addContainerGap(119, Short.MAX_VALUE))
            .add(txtNumero1, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap())
            .add(txtNumero2, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNumero1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNumero2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        );

        grpFiltro.add(rdoNumero);
        rdoNumero.setFont(new Font("Dialog", 0, 11));
        rdoNumero.setText("Filtrar por empenho:");
        rdoNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtTipo.setFont(new Font("Dialog", 0, 11));
        // getTipoDespesa and getTipoEmpenho read this order by index, so the two must stay in
        // step.
        txtTipo.setModel(new DefaultComboBoxModel(new String[] { "Todos", "Orçamentário", "Extra-orçamentário", "Resto a pagar" }));

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Tipo de empenho:");

        labBanco.setFont(new Font("Dialog", 0, 11));
        labBanco.setText("Banco:");

        // Left empty here. The constructor fills it through preencherBanco after this method
        // returns.
        txtBanco.setFont(new Font("Dialog", 0, 11));

        chkRegistrado.setFont(new Font("Dialog", 0, 11));
        // Starts unchecked, which makes eventoF6 require C.REGISTRADO = 'N'.
        chkRegistrado.setText("Cheques registrados");
        chkRegistrado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkRegistrado.setOpaque(false);

        jPanel6.setBorder(BorderFactory.createTitledBorder(""));
        jPanel6.setOpaque(false);

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("De");

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("Até");

        txtNumCheque1.setDecimalFormat("");
        txtNumCheque1.setFont(new Font("Dialog", 0, 11));
        txtNumCheque1.setIntegerOnly(true);
        // Typing a cheque-number bound selects rdoNumCheque.
        txtNumCheque1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumCheque1KeyPressed(evt);
            }
        });

        txtNumCheque2.setDecimalFormat("");
        txtNumCheque2.setFont(new Font("Dialog", 0, 11));
        txtNumCheque2.setIntegerOnly(true);
        txtNumCheque2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumCheque2KeyPressed(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jLabel9)
                .addContainerGap(143, Short.MAX_VALUE))
            .add(txtNumCheque1, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jLabel10)
                .addContainerGap())
            .add(txtNumCheque2, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNumCheque1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtNumCheque2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        );

        grpFiltro.add(rdoNumCheque);
        rdoNumCheque.setFont(new Font("Dialog", 0, 11));
        rdoNumCheque.setText("Filtrar por num. de cheque:");
        rdoNumCheque.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel8)
                    .add(labBanco)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, txtBanco, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, txtTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, jPanel3, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, jRadioButton1))
                                .add(rdoData))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(rdoNumero)
                                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(rdoNumCheque, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    )
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkRegistrado)
                .addContainerGap(353, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jRadioButton1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdoData, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(rdoNumero, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(rdoNumCheque, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel8))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labBanco)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkRegistrado)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window to its preferred layout before the constructor centres it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        eventoF5();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        eventoF6();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Any key press, including arrows or Tab, selects the date mode. The handler does not consume
     * the event, so the field still receives the key.
     */
    private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        rdoData.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    private void txtData2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        // Delegates so both date fields share one rule.
        txtData1KeyPressed(evt);
    }//GEN-LAST:event_txtData2KeyPressed

    private void txtNumero1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumero1KeyPressed
        rdoNumero.setSelected(true);
    }//GEN-LAST:event_txtNumero1KeyPressed

    private void txtNumero2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumero2KeyPressed
        // Delegates so both empenho fields select rdoNumero the same way.
        txtNumero1KeyPressed(evt);
    }//GEN-LAST:event_txtNumero2KeyPressed

    private void txtNumCheque1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumCheque1KeyPressed
        // Any key in a cheque-number field selects the cheque-number mode used by eventoF6.
        rdoNumCheque.setSelected(true);
    }//GEN-LAST:event_txtNumCheque1KeyPressed

    private void txtNumCheque2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumCheque2KeyPressed
        // Delegates so both cheque-number fields share one rule.
        txtNumCheque1KeyPressed(evt);
    }//GEN-LAST:event_txtNumCheque2KeyPressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public JCheckBox chkRegistrado;
    /**
     * Holds the four mutually exclusive filter radios; eventoF6 reads their selection rather than
     * the group itself.
     */
    private ButtonGroup grpFiltro;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JRadioButton jRadioButton1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    /**
     * Public, like txtBanco and chkRegistrado. Hiding txtBanco removes the bank condition, and
     * this label can be hidden along with it.
     */
    public JLabel labBanco;
    private JPanel pnlCorpo;
    private JRadioButton rdoData;
    private JRadioButton rdoNumCheque;
    private JRadioButton rdoNumero;
    /**
     * Public. Its visibility, not its selection, decides whether eventoF6 adds the bank condition.
     */
    public JComboBox txtBanco;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtNumCheque1;
    private EddyNumericField txtNumCheque2;
    private EddyNumericField txtNumero1;
    private EddyNumericField txtNumero2;
    /**
     * Its selected index drives both getTipoDespesa and getTipoEmpenho.
     */
    private JComboBox txtTipo;
    // End of variables declaration//GEN-END:variables
}
