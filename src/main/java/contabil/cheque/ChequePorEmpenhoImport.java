/*
 * Small dialog that asks for a starting cheque number before an import and keeps it for the
 * caller. OK asks for confirmation, reads the integer-only field into nCheque and closes. A zero
 * value is refused with an alert, and the dialog stays open. Cancel disposes the dialog without
 * touching nCheque. The caller builds the dialog with its parent frame, shows it, and reads the
 * result through getnCheque.
 */
package contabil.cheque;

import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ChequePorEmpenhoImport extends HotkeyDialog
{
    /**
     * Result of the dialog: null until OK succeeds or setnCheque is called, and reset to null when
     * zero is entered.
     */
    private Long nCheque;
    private ButtonGroup buttonGroup1;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private EddyNumericField txtCheque;

    /**
     * Lays out a white header with title and icon at the North position, the label and number
     * field at Center, and OK and Cancelar at South.
     */
    private void initComponents()
    {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jLabel1 = new JLabel();
        txtCheque = new EddyNumericField();

        // DISPOSE_ON_CLOSE: closing the window gives the same result as Cancelar and nCheque
        // keeps its value.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Importação");
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel6).addContainerGap()).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo)).add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        getContentPane().add(jPanel1, "North");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("OK");
        btnVisualizar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnVisualizarActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(198, Short.MAX_VALUE).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        jPanel2.add(jPanel4, "Center");
        getContentPane().add(jPanel2, "South");
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Cheque Inicial:");
        txtCheque.setBackground(new Color(250, 250, 250));
        // The field is set to integers only, which matches the Long.parseLong read in the OK
        // handler.
        txtCheque.setDecimalFormat("");
        txtCheque.setFont(new Font("Dialog", 0, 11));
        txtCheque.setIntegerOnly(true);
        txtCheque.setName("");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(txtCheque, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).addContainerGap(196, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(txtCheque, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, "Center");
        // Centers the 367x180 dialog: on a 1920x1080 screen it lands at x=(1920-367)/2=776 and
        // y=(1080-180)/2=450.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 367) / 2, (screenSize.height - 180) / 2, 367, 180);
    }

    private void btnVisualizarActionPerformed(ActionEvent evt)
    {
        // Confirmation comes before any reading, so answering no leaves both nCheque and the
        // dialog as they were.
        if(!Util.confirmado("Confirma a importação?")) return;
        
        nCheque = Long.parseLong(txtCheque.getText());

        // Comparing a Long with the long from parseLong unboxes nCheque, so this is a numeric
        // test. Typing 0 shows an alert, puts nCheque back to null and returns before fechar, so
        // the dialog stays open. Typing 1500 stores 1500 and closes.
        if(nCheque == Long.parseLong("0"))
        {
            Util.mensagemAlerta("Digite o número do cheque!");
            nCheque = null;
            return;
        }

        fechar();
    }

    private void btnCancelarActionPerformed(ActionEvent evt)
    {
        // Cancel only disposes, so a value stored earlier through setnCheque is still what
        // getnCheque returns.
        fechar();
    }

    public ChequePorEmpenhoImport(JFrame parent)
    {
        super(parent, true);
        
        // Components are built in the constructor, so the dialog is ready to show as soon as it
        // exists.
        initComponents();
    }

    /**
     * Single exit shared by OK and Cancel. It disposes the dialog, and nCheque stays readable
     * afterward because it is a plain field.
     */
    private void fechar()
    {
        dispose();
    }

    public Long getnCheque()
    {
        return nCheque;
    }

    /**
     * Lets a caller preset the value, which Cancel and closing the window leave as set.
     */
    public void setnCheque(Long nCheque)
    {
        this.nCheque = nCheque;
    }
}
