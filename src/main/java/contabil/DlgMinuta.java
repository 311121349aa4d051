/*
 * Presents a modal dialog where the user picks a decree number and then prints or previews the
 * minuta report for it. The constructor builds the Swing layout, sizes and centres the window, and
 * fills the combo box with the current organ's decrees for the current fiscal year, read through
 * the Acesso connection. The Imprimir and Visualizar buttons and the F6 hook all reach ok, which
 * collects every organ id, builds a filter for the chosen decree and year, hands it to RptMinuta
 * and then disposes the dialog. Cancelar and F5 only dispose it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptMinuta;

public class DlgMinuta extends HotkeyDialog 
{
    
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Holds CampoValor items whose display text is the masked decree number and whose id is the
     * raw value read from CONTABIL_DECRETO; ok takes its selection from here.
     */
    private JComboBox txtDecreto;

    

    /**
     * Builds three regions of the content pane: a grey header at North with title, subtitle and
     * print icon, a button bar at South, and a white body at Center with the decree label and
     * combo. The size chosen by pack at the end is later replaced by the fixed size set in
     * centralizar_form.
     */
    private void initComponents() 
    {
        this.buttonGroup = new ButtonGroup();
        this.GroupOrdem = new ButtonGroup();
        this.GroupOpcao = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.labSubTitulo = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnVisualizar = new JButton();
        this.pnlCorpo = new JPanel();
        this.jSeparator1 = new JSeparator();
        this.txtDecreto = new JComboBox();
        this.jLabel1 = new JLabel();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("MINUTA");
        this.labSubTitulo.setFont(new Font("Dialog", 0, 12));
        this.labSubTitulo.setText("Selecione as opções para a impressão");
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);

        // The preferred gap between the text column and the icon may grow up to Short.MAX_VALUE,
        // so any extra width pushes the icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(this.labTitulo)
                        .add(this.labSubTitulo)
                        )
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 38, Short.MAX_VALUE)
                    .add(this.jLabel6)
                    .addContainerGap())
                );

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                            .add(this.labTitulo)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(this.labSubTitulo))
                        .add(GroupLayout.TRAILING, this.jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        ).addContainerGap()));

        getContentPane().add(this.jPanel1, "North");
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));
        this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        this.btnVisualizar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);

        // The leading container gap stretches without limit, which right-aligns the three buttons,
        // while the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(this.btnImprimir)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(this.btnVisualizar)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(this.btnCancelar).addContainerGap())
                .add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                );

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        this.jPanel2.add(this.jPanel4, "Center");
        getContentPane().add(this.jPanel2, "South");
        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));
        this.jLabel1.setText("Nº do decreto");
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);

        // The trailing gaps of 246 and 186 can grow, so the label and the 127-pixel combo stay
        // left-aligned while the separator fills the row.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(this.jSeparator1, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.jLabel1)
                .addContainerGap(246, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(this.txtDecreto, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(186, Short.MAX_VALUE))
            );

        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(this.jLabel1)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(this.txtDecreto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(21, Short.MAX_VALUE)));

        getContentPane().add(this.pnlCorpo, "Center");
        pack();
    }

    /**
     * Passes true as the visualizar flag; the Imprimir button and F6 pass false, so the flag is
     * the only difference between the two paths.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) 
    {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) 
    {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) 
    {
        ok(false);
    }


    /**
     * Gives F5 the same effect as the Cancelar button, whose label advertises that key.
     */
    protected void eventoF5() 
    {
        fechar();
    }

    
    /**
     * Gives F6 the same effect as the Imprimir button, passing false as the visualizar flag.
     */
    protected void eventoF6() 
    {
        ok(false);
    }

    
    /**
     * Bound to F3 but performs no action when triggered, as are the F4 and F12 actions below.
     */
    private class EventoF3 extends AbstractAction
    {
        public void actionPerformed(ActionEvent e) 
        {
        }
    }
        
    private class EventoF4 extends AbstractAction
    {
        public void actionPerformed(ActionEvent e) 
        {
        }
    }

    private class EventoF5 extends AbstractAction
    {
        public void actionPerformed(ActionEvent e) 
        {
            fechar();
        }
    }


    private class EventoF6 extends AbstractAction
    {
        public void actionPerformed(ActionEvent e) 
        {
           ok(false);
        }
    }

    
    private class EventoF12 extends AbstractAction
    {
        public void actionPerformed(ActionEvent e) 
        {
            
        }
    }


    private class EventoENTER extends AbstractAction
    {
        public void actionPerformed(ActionEvent e) 
        {
            Component c = getFocusOwner();
            // Compares the exact class, so Enter moves focus onward from the combo box or any
            // other non-button component; a component whose class is exactly JButton keeps focus,
            // but a JButton subclass would not match and would lose it.
            if (c.getClass() != JButton.class)
            { 
                c.transferFocus();
            }
        }
    }

    
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    private Acesso acesso;
    
    
    private void configurarAtalhos() 
    {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    
    private int n_tent = 0;

    public DlgMinuta(java.awt.Frame parent, boolean modal) 
    {
        super(parent, modal);
    }
    

    /**
     * Order matters: initComponents creates txtDecreto before preencherDecreto fills it, and
     * acesso is stored before preencherDecreto runs its query through it. The dialog is modal with
     * no parent frame, so a caller's setVisible(true) blocks until the dialog is disposed.
     */
    public DlgMinuta(Acesso acesso) 
    {
        this(null, true);
       
        initComponents();
        centralizar_form();
         
        this.acesso = acesso;
        
        preencherDecreto();
    }

    
    private void fechar()
    {
        dispose();
    }

    
    public void centralizar_form()
    {
    
        // Fixes the window at 385 by 230 before centring, so the centring arithmetic below uses
        // this size rather than the packed one.
        setSize(385, 230);
        
        Dimension d = this.getToolkit().getScreenSize();
        // Worked example on a 1920 by 1080 screen: x = (int)(1920 - 385) / 2 = 1535 / 2 = 767 by
        // integer division, and y = (1080 - 230) / 2 = 425.
        int x = (int)(d.getWidth()-this.getSize().getWidth())/2;
        int y = (int)(d.getHeight()-this.getSize().getHeight())/2;
        setLocation(x, y);
    }
    
    
    /**
     * Reads the chosen decree, builds the report filter, shows the report and closes the dialog;
     * visualizar is forwarded unchanged to RptMinuta.
     */
    private void ok(Boolean visualizar)
    {
        String sql="";
        
        // With no decree selected there is no report to produce; items are always CampoValor, and
        // getId() carries the raw decree number, not the masked text.
        if (this.txtDecreto.getSelectedItem() == null)
        {
            return;
        }
        String id_decreto               = ((CampoValor) this.txtDecreto.getSelectedItem()).getId();
        
        String orgaos="";
        String sql1 =
        "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n" +
        "ORDER BY ID_ORGAO";

        // Every row of CONTABIL_ORGAO is included, in id order, whatever organ Global.Orgao holds,
        // whereas the decree list is limited to that organ.
        EddyDataSource.Query qry_ = acesso.newQuery(sql1);

        while ( qry_.next() )
        {
            // Adds the separator only between entries: ids A and B yield quotarStr(A) + ", " +
            // quotarStr(B).
            if ( !orgaos.equals("") )
            {
                orgaos += ", ";
            }
            orgaos += Util.quotarStr(qry_.getString("ID_ORGAO"));
        }
        
        
        // The fragment starts with AND and refers to alias C, combining the current fiscal year,
        // the full organ list and the chosen decree's raw id, each string value passed through
        // Util.quotarStr.
        String where =
            "AND C.ID_EXERCICIO = " + Global.exercicio + " AND C.ID_ORGAO IN (" + orgaos + ")\n" +
            "AND C.ID_DECRETO = " + Util.quotarStr(id_decreto);
        

        
        RptMinuta rpt = new RptMinuta(this, acesso, visualizar, where);
            
        rpt.exibirRelatorio();
            
        // Disposing right after exibirRelatorio means each opening of the dialog produces one
        // report.
        fechar();
    }


    /**
     * Lists the distinct decrees of the current organ and fiscal year whose ID_TIPOCRED is not 99,
     * newest first by ID_DECRETO, and adds one combo item per row; earlier items are not cleared,
     * so it relies on being called once from the constructor.
     */
    private void preencherDecreto()
    {
        String sql =              
                
        "SELECT distinct D.ID_DECRETO FROM CONTABIL_DECRETO D \n" +
         " WHERE D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
         " AND D.ID_EXERCICIO = "  + Global.exercicio + "\n" +
         " AND ID_TIPOCRED <> 99\n" +
         " ORDER BY D.ID_DECRETO DESC";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        while ( qry.next() )
        {
            // mask: one '#' per digit of the number, then "/####" for the last four digits
            String k="";
            String s = qry.getString(1);
            // For a seven-character value such as 1232023 the loop runs three times, giving the
            // mask ###/####; a value of four characters or fewer skips the loop and gets just
            // /####.
            for (int x=0; x<s.length()-4; x++)
                k+="#";
            
            // The masked text is what the combo shows, while the unmasked string from the same
            // column becomes the id that ok puts into the report filter.
            CampoValor cv =  new CampoValor
                (
                    Util.mascarar(k+"/####", s),
                    qry.getString(1)
                    
                );
                    
            this.txtDecreto.addItem( cv );
        }
    }
    
}
