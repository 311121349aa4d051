/*
 * Lets the user pick a commitment record by exercise year and number, and hands the chosen record
 * id back to the caller through getIdRegempenho. When the dialog is built with an existing id, it
 * loads that record and fills the year, number, beneficiary and unit fields. Leaving the number or
 * year field runs a database lookup limited to Global.Orgao.id, type 'EMO' and NUMERO 0. A match
 * stores the record id and shows its beneficiary and unit; a miss warns and clears the number. Ok
 * closes and keeps the last lookup result, while Cancelar first restores the id passed to the
 * constructor, so the caller should read the id after the dialog is disposed.
 */
package contabil;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

/**
 * The constructor sets no owner or modality, so how the dialog is shown and awaited is up to the
 * caller.
 */
public class DlgOrigemExtra extends JDialog {

    /**
     * Result read by getIdRegempenho. It starts as the constructor argument, is set by a
     * successful lookup, and becomes null after a failed lookup or when a non-integer number is
     * left in the field.
     */
    private Integer idRegempenho;
    /**
     * The id the dialog opened with; it is never changed after construction and is copied back
     * into idRegempenho on cancel.
     */
    private Integer idRegempenhoAlteracao;
    private Acesso acesso;

    private JButton btnCancelar;
    private JButton btnOk;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JLabel labAno;
    private JLabel labFornecedor;
    private JLabel labTitulo;
    private JLabel labUnidade;
    private JPanel pnlCorpo;
    private JPanel pnlEmpenho;
    private EddyNumericField txtAno;
    private EddyNumericField txtNumero;

    /**
     * Widgets are built first so selecionarEmpenhoExtra has fields to write into. A null id opens
     * an empty form with a null result, and the Integer is unboxed for selecionarEmpenhoExtra only
     * after the null check, which avoids a NullPointerException.
     */
    public DlgOrigemExtra(Acesso acesso, Integer idRegempenhoAlteracao) {
        initComponents();
        this.acesso = acesso;
        this.idRegempenho = idRegempenhoAlteracao;
        this.idRegempenhoAlteracao = idRegempenhoAlteracao;

        if (idRegempenhoAlteracao != null) {
            selecionarEmpenhoExtra(idRegempenhoAlteracao);
        }

    }

    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        pnlEmpenho = new JPanel();
        labFornecedor = new JLabel();
        txtNumero = new EddyNumericField();
        jLabel16 = new JLabel();
        txtAno = new EddyNumericField();
        labAno = new JLabel();
        labUnidade = new JLabel();
        btnOk = new JButton();
        btnCancelar = new JButton();

        // The window's close control does nothing, so the dialog ends only through Ok or Cancelar,
        // each of which calls fechar.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("ORIGEM DESPESA EXTRA");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Informe o exercício e número do empenho");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/calendario_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(labTitulo)
                                        .addComponent(jLabel2))
                                .addPreferredGap(ComponentPlacement.RELATED, 312, Short.MAX_VALUE)
                                .addComponent(jLabel6)
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(labTitulo)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(jLabel2))
                                        .addComponent(jLabel6, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        pnlEmpenho.setBackground(new Color(255, 255, 255));

        labFornecedor.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labFornecedor.setText("Beneficiário");

        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("ID_EMPENHO");
        // Leaving the number field triggers the lookup in txtNumeroFocusLost.
        txtNumero.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtNumeroKeyReleased(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel16.setText("Empenho N°:");

        txtAno.setDecimalFormat("");
        txtAno.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtAno.setIntegerOnly(true);
        txtAno.setName("ANO");
        // Leaving the year field reruns the same lookup, so changing the year after the number
        // checks the pair again.
        txtAno.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtAnoFocusLost(evt);
            }
        });
        txtAno.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        labAno.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labAno.setText("Exercício:");

        labUnidade.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labUnidade.setForeground(new Color(0, 0, 153));
        labUnidade.setText("Unidade");

        GroupLayout pnlEmpenhoLayout = new GroupLayout(pnlEmpenho);
        pnlEmpenho.setLayout(pnlEmpenhoLayout);
        pnlEmpenhoLayout.setHorizontalGroup(
                pnlEmpenhoLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(pnlEmpenhoLayout.createSequentialGroup()
                                .addGroup(pnlEmpenhoLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(pnlEmpenhoLayout.createSequentialGroup()
                                                .addGroup(pnlEmpenhoLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel16)
                                                        .addComponent(labAno))
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addGroup(pnlEmpenhoLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(txtAno, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(labFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(labUnidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        pnlEmpenhoLayout.setVerticalGroup(
                pnlEmpenhoLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(pnlEmpenhoLayout.createSequentialGroup()
                                .addGroup(pnlEmpenhoLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(labAno)
                                        .addComponent(txtAno, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(pnlEmpenhoLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel16))
                                .addGap(18, 18, 18)
                                .addComponent(labFornecedor)
                                .addGap(18, 18, 18)
                                .addComponent(labUnidade, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(21, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jSeparator1, Alignment.TRAILING)
                        .addGroup(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(pnlEmpenho, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(pnlCorpoLayout.createSequentialGroup()
                                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(pnlEmpenho, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );

        btnOk.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F6 - Ok");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 612, Short.MAX_VALUE)
                        .addComponent(pnlCorpo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(btnCancelar)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnOk)
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(pnlCorpo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        // Centres a fixed 628×317 window on the screen. On a 1920×1080 screen it lands at
        // x=(1920−628)/2=646 and y=(1080−317)/2=381, with integer division truncating.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 628) / 2, (screenSize.height - 317) / 2, 628, 317);
    }

    /**
     * Closes without touching idRegempenho, so the caller gets whatever the last lookup left,
     * possibly null.
     */
    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * Discards any lookup made in the dialog by restoring the opening id before closing.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        idRegempenho = idRegempenhoAlteracao;
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * A lookup runs only when the number passes Util.isInteger. A blank or non-integer number
     * clears the result without a message. A failed lookup warns, empties the number and takes
     * focus back, so the user has to type it again.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost
        boolean limpar = false;
        if (Util.isInteger(txtNumero.getText())) {
            // selecionarEmpenho also fails when the year is not an integer, so with number 15 and
            // a blank year the user sees the "Empenho não existe!" warning and the number is
            // wiped.
            if (!selecionarEmpenho()) {
                JOptionPane.showMessageDialog(this, "Empenho não existe!", "Atenção",JOptionPane.WARNING_MESSAGE);
                limpar = true;
            }
        } else {
            // Only the id is cleared here; the labels keep the previous beneficiary and unit.
            idRegempenho = null;
        }

        if (limpar) {
            txtNumero.setText("");
            txtNumero.requestFocus();
        }
    }//GEN-LAST:event_txtNumeroFocusLost

    private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void txtNumeroKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyReleased
    }//GEN-LAST:event_txtNumeroKeyReleased

    private void txtAnoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtAnoKeyPressed
    }//GEN-LAST:event_txtAnoKeyPressed

    /**
     * Passes null because txtNumeroFocusLost never reads its event argument.
     */
    private void txtAnoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtAnoFocusLost
        txtNumeroFocusLost(null);
    }//GEN-LAST:event_txtAnoFocusLost
    /**
     * Shared exit for Ok and Cancelar; idRegempenho must already hold the final result when this
     * runs.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Looks up the commitment from the typed number and year. It returns false when either
     * field is blank or not an integer, or when no record matches. On a match it records the record id and shows the
     * beneficiary and the unit.
     */
    private boolean selecionarEmpenho() {
        String tipo_despesa = " ";
        if (txtNumero.getText() == null || txtNumero.getText().trim().equals("")) {
            return false;
        }
        // Both texts are checked as integers before they are concatenated, unquoted, into the SQL
        // below.
        if (!Util.isInteger(txtNumero.getText()) || txtAno.getText() == null || !Util.isInteger(txtAno.getText())) {
            return false;
        }


        // Matches on number, year, Global.Orgao.id (quoted via Util.quotarStr), NUMERO = 0 and
        // TIPO_DESPESA 'EMO'. The inner joins leave out a commitment without matching supplier,
        // expense sheet, expense or unit rows. The left join to CONTABIL_LIQUIDACAO can return one
        // row per liquidation, and only the first row is read. Column positions matter: index 0 is
        // the supplier name, 3 the record id, and 6 and 7 the unit id and name.
        String sql = "SELECT F.NOME, E.ID_FICHA, NULL, E.ID_REGEMPENHO, D.ID_DESPESA, D.NOME, U.ID_UNIDADE, U.NOME, \n"
                + "E.VALOR FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE E.ID_EMPENHO = " + txtNumero.getText() + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.NUMERO = 0 AND (E.TIPO_DESPESA = 'EMO')\n"
                + "AND E.ID_EXERCICIO = " + txtAno.getText();

        // Each row comes back as an Object array in select-list order, which is why the code reads
        // by fixed index.
        Vector matriz = acesso.getVector(sql);
        try {
            if (!matriz.isEmpty()) {
                Object lin[] = (Object[]) matriz.get(0);
                // Stores the match's record id, which is what getIdRegempenho returns from now on.
                idRegempenho = Util.extrairInteiro(lin[3]);
                labFornecedor.setText(lin[0].toString());
                // The unit id is formatted with the mask ##.##.## and followed by the unit name.
                labUnidade.setText(Util.mascarar("##.##.##", Util.extrairStr(lin[6])) + " " + Util.extrairStr(lin[7]));

            } else {
                if (tipo_despesa.equals("EMR")) {
                    return false;
                }
                // On no match, the result and both labels go back to their initial state.
                idRegempenho = null;
                labFornecedor.setText("Beneficiário");
                labUnidade.setText("Unidade");
                return false;
            }
        } catch (Exception e) {
            // Any failure while reading the row is rethrown unchecked, with the cause's text
            // appended to the message.
            throw new RuntimeException("Falha ao buscar empenho. " + e);
        }

        return true;
    }

    /**
     * Fills the form from a known record id when the dialog opens on an existing choice. Ids of
     * zero or below are ignored. The query filters only by ID_REGEMPENHO, not by Global.Orgao.id,
     * year or type, and a miss leaves the placeholders in place. It does not set idRegempenho,
     * which the constructor already holds.
     */
    private void selecionarEmpenhoExtra(int id) {
        if (id <= 0) {
            return;
        }


        // Column indexes read below are 0 for the supplier name, 6 and 7 for the unit id and name,
        // 9 for the number and 10 for the year; the NULL columns keep indexes 0 to 7 in the same
        // places as in selecionarEmpenho's query.
        String sql = "SELECT F.NOME, NULL, NULL, NULL, D.ID_DESPESA, \n"
                + "D.NOME, U.ID_UNIDADE, U.NOME, \n"
                + "NULL, EO.ID_EMPENHO, EO.ID_EXERCICIO, EO.ID_REGEMPENHO \n"
                + "FROM CONTABIL_EMPENHO EO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE EO.ID_REGEMPENHO = " + id;

        Vector matriz = acesso.getVector(sql);
        try {
            if (!matriz.isEmpty()) {
                Object lin[] = (Object[]) matriz.get(0);
                // Writing the year and number into the fields means a later focus-lost on either
                // field reruns the lookup against these values.
                txtAno.setText(Util.extrairStr(lin[10]));
                txtNumero.setText(Util.extrairStr(lin[9]));
                labFornecedor.setText(Util.extrairStr(lin[0]));
                labUnidade.setText(Util.mascarar("##.##.##", Util.extrairStr(lin[6])) + " " + Util.extrairStr(lin[7]));
            }

        } catch (Exception e) {
            throw new RuntimeException("Falha ao buscar empenho. " + e);
        }
    }

    /**
     * Null when the dialog opened with null and no lookup succeeded, after a failed lookup, or
     * after a non-integer number was left in the field.
     */
    public Integer getIdRegempenho() {
        return idRegempenho;
    }

    /**
     * Replaces the result only; the fields and the id that Cancelar restores stay unchanged.
     */
    public void setIdRegempenho(Integer idRegempenho) {
        this.idRegempenho = idRegempenho;
    }
}
