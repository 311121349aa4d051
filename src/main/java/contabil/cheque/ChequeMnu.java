/*
 * Side panel of links that open the cheque dialogs: listing, emission, copy, registration and
 * transfer. The emission and registration dialogs receive the state of the "Múltiplos cheques por
 * empenho" checkbox at the moment of the click. Toggling that checkbox also pushes the flag into
 * the owning Cheque screen and refills its grid. When no Cheque screen is given, the checkbox is
 * hidden, leaving only the links. Each click builds a new dialog and shows it with
 * setVisible(true).
 */
package contabil.cheque;

import componente.Acesso;
import componente.EddyLinkLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ChequeMnu extends JPanel
{
    private Acesso acesso;
    private Cheque cheque;
    
    /**
     * cheque may be null, and acesso is forwarded unchanged to each dialog opened from here.
     */
    public ChequeMnu(final Acesso acesso, Cheque cheque)
    {
        initComponents();

        // The checkbox handler dereferences cheque, so hiding the checkbox is what keeps that
        // handler out of reach when no Cheque screen is attached.
        if(cheque == null) jCheckBox1.setVisible(false);
        
        this.acesso = acesso;
        this.cheque = cheque;
    }

    /**
     * Builds a shaded header titled "Opções" and stacks the links vertically in this order:
     * listing, emission, copy, registration, transfers, then the checkbox and the "Impresso"
     * legend. Each link forwards its mouse clicks to a handler method below.
     */
    private void initComponents()
    {
        jPanel9 = new JPanel();
        jLabel6 = new JLabel();
        labEmitir = new EddyLinkLabel();
        labRegistrar = new EddyLinkLabel();
        labLiquidado = new JLabel();
        labEmitir1 = new EddyLinkLabel();
        jCheckBox1 = new JCheckBox();
        labTransf = new EddyLinkLabel();
        labEmitir2 = new EddyLinkLabel();

        jPanel9.setBackground(new Color(230, 225, 216));

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setText("Opções");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel9Layout.createSequentialGroup().add(jLabel6).addContainerGap(124, Short.MAX_VALUE)));
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel6, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

        labEmitir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labEmitir.setText("Emitir cheques");
        labEmitir.setFont(new Font("Dialog", 0, 11));
        labEmitir.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                labEmitirMouseClicked(evt);
            }
        });

        labRegistrar.setIcon(new ImageIcon(getClass().getResource("/img/cifrao_16.png")));
        labRegistrar.setText("Registrar cheques");
        labRegistrar.setFont(new Font("Dialog", 0, 11));
        labRegistrar.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                labRegistrarMouseClicked(evt);
            }
        });

        // labLiquidado has no listener: it is a blue-text legend with an icon, and the only public
        // component field.
        labLiquidado.setFont(new Font("Dialog", 0, 11));
        labLiquidado.setForeground(new Color(0, 0, 255));
        labLiquidado.setIcon(new ImageIcon(getClass().getResource("/img/leg_4.png")));
        labLiquidado.setText("Impresso");

        labEmitir1.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labEmitir1.setText("Listagem de cheques");
        labEmitir1.setFont(new Font("Dialog", 0, 11));
        labEmitir1.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                labEmitir1MouseClicked(evt);
            }
        });

        jCheckBox1.setFont(new Font("Dialog", 0, 11));
        // The HTML text breaks the caption over two lines, and the vertical layout reserves a
        // height of 45 for the checkbox so both lines fit.
        jCheckBox1.setText("<html>Múltiplos cheques por <br>empenho<html>");
        jCheckBox1.setToolTipText("Múltiplos cheques por empenho");
        jCheckBox1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBox1ActionPerformed(evt);
            }
        });

        labTransf.setIcon(new ImageIcon(getClass().getResource("/img/lei.png")));
        labTransf.setText("Transferências");
        labTransf.setFont(new Font("Dialog", 0, 11));
        labTransf.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                labTransfMouseClicked(evt);
            }
        });

        labEmitir2.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labEmitir2.setText("Cópia de cheque");
        labEmitir2.setFont(new Font("Dialog", 0, 11));
        labEmitir2.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                labEmitir2MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(labTransf, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(labEmitir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(labEmitir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(labLiquidado).add(0, 0, Short.MAX_VALUE)).add(jCheckBox1).add(layout.createSequentialGroup().add(labRegistrar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE))).addContainerGap()).add(layout.createSequentialGroup().add(labEmitir2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE)))));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labEmitir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labEmitir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(9, 9, 9).add(labEmitir2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labRegistrar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labTransf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jCheckBox1, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(labLiquidado).addContainerGap()));
    }

    private void labEmitir1MouseClicked(MouseEvent evt)
    {
        // The listing and copy links open the same DlgListaCheque, owned by the window that
        // contains this panel. They differ only in the third argument: 1 here, 2 in
        // labEmitir2MouseClicked.
        DlgListaCheque dlg = new DlgListaCheque((Window) getTopLevelAncestor(), acesso, 1);
        dlg.setVisible(true);
    }

    private void labRegistrarMouseClicked(MouseEvent evt)
    {
        // The checkbox value is passed at click time, so a dialog that is already open does not
        // follow later toggles.
        DlgRegistrarCheque dlg = new DlgRegistrarCheque(acesso, jCheckBox1.isSelected());
        dlg.setVisible(true);
    }

    private void labEmitirMouseClicked(MouseEvent evt)
    {
        DlgEmissaoCheque dlg = new DlgEmissaoCheque(acesso, jCheckBox1.isSelected());
        dlg.setVisible(true);
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt)
    {
        // The flag is set before the refill, so preencherGrid runs after the Cheque screen already
        // holds the new value.
        cheque.setExibirVariosPorEmpenho(jCheckBox1.isSelected());
        cheque.preencherGrid();
    }

    private void labTransfMouseClicked(java.awt.event.MouseEvent evt)
    {
        exibirTransferencia();
    }

    private void labEmitir2MouseClicked(MouseEvent evt)
    {
       DlgListaCheque dlg = new DlgListaCheque((Window) getTopLevelAncestor(), acesso, 2);
       dlg.setVisible(true);
    }

    private JCheckBox jCheckBox1;
    private JLabel jLabel6;
    private JPanel jPanel9;
    private EddyLinkLabel labEmitir;
    private EddyLinkLabel labEmitir1;
    private EddyLinkLabel labEmitir2;
    public  JLabel labLiquidado;
    private EddyLinkLabel labRegistrar;
    private EddyLinkLabel labTransf;

    private void exibirTransferencia()
    {
        // A new transfer dialog is built on each click and receives only acesso and the prompt
        // asking for cheque numbers.
        DlgChequeTransfere dlg = new DlgChequeTransfere(acesso, "Entre com os números dos cheques.");
        dlg.setVisible(true);
    }
}
