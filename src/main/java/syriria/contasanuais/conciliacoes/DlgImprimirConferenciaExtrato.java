/*
 * Lets the user pick a month and optionally limit the output to accounts with a difference, then
 * hands a bank statement adjustment query for the current Global.exercicio and Global.Orgao.id to
 * RptConferenciaExtrato to print or preview. The Cancelar button and F5 both go to fechar.
 * Imprimir and F6 call ok(false), and Visualizar and F7 call ok(true), so a print and a preview
 * differ only in that flag. The Acesso constructor builds the form. ok then reads the combo and
 * checkbox, disposes the dialog, and runs the report.
 */
package syriria.contasanuais.conciliacoes;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptConferenciaExtrato;

public class DlgImprimirConferenciaExtrato extends HotkeyDialog {

    
    /**
     * Access handle stored by the Acesso constructor and passed unchanged to the report in ok; the
     * Frame constructor leaves it null.
     */
    private Acesso acesso;
    
    
    
    /**
     * F5 takes the same path as the Cancelar button: the dialog is disposed and no report is
     * built.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 takes the same path as the Imprimir button, running ok with visualizar set to false.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 takes the same path as the Visualizar button, running ok with visualizar set to true.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds three regions of the content pane. A grey header with title, hint and icon goes at
     * NORTH, the white body with the month combo and difference checkbox goes at CENTER, and the
     * button bar goes at SOUTH.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        Group = new ButtonGroup();
        Group_liquida = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtMes = new JComboBox<>();
        ckDiferenca = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); 
        labTitulo.setText("Conferência da Conciliação Bancária");

        jLabel2.setFont(new Font("Dialog", 0, 12)); 
        jLabel2.setText("Selecione o mês para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); 

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The gap after the labels has a preferred size of 57 and can grow to Short.MAX_VALUE, so
        // extra width goes there and keeps the icon against the right edge.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo)
                                .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED, 57, Short.MAX_VALUE)
                        .add(jLabel6)
                        .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(labTitulo)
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

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12)); 
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12)); 
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 12)); 
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap starts at 39 and can grow, which pushes the three buttons to
        // the right. The separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(39, Short.MAX_VALUE)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnImprimir))
                        .addContainerGap())
        );

        // Gives the three buttons one shared height, so btnImprimir, added without an explicit
        // height, lines up with the two buttons fixed at 25.
        jPanel4Layout.linkSize(new Component[]{btnCancelar, btnImprimir, btnVisualizar}, GroupLayout.VERTICAL);

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        txtMes.setBackground(new Color(255, 255, 255));
        txtMes.setFont(new Font("Dialog", 0, 11)); 
        // The months are in calendar order, and ok depends on that order because it turns the
        // selected index into a month number by adding one. DefaultComboBoxModel selects the first
        // entry, JANEIRO, from the start.
        txtMes.setModel(new DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        ckDiferenca.setBackground(new Color(255, 255, 255));
        ckDiferenca.setFont(new Font("Dialog", 0, 11)); 
        ckDiferenca.setText("Imprimir somente contas com diferença ");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(txtMes, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(ckDiferenca)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(ckDiferenca)))
        );

        // Links the combo and checkbox heights so the baseline row stays even.
        pnlCorpoLayout.linkSize(new Component[]{ckDiferenca, txtMes}, GroupLayout.VERTICAL);

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the layouts above. It runs inside initComponents, before the
        // constructor calls centralizar, so the dialog already has its final size at that point.
        pack();
    }

    /**
     * Preview path, identical to the F7 hotkey.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
       
        ok(true);
        
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private ButtonGroup Group;
    private ButtonGroup Group_liquida;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckDiferenca;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JComboBox txtMes;

    /**
     * Only passes parent and modality to HotkeyDialog. initComponents is not called here, so the
     * component fields and acesso stay unset.
     */
    public DlgImprimirConferenciaExtrato(Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    /** Creates new form DlgImprimirConferenciaExtrato */
    public DlgImprimirConferenciaExtrato(Acesso acesso) {
        this.acesso = acesso;
        initComponents();
        centralizar();
        setResizable(false);
    }

    /**
     * Close path shared by F5 and Cancelar. It only disposes the dialog.
     */
    private void fechar() {
        dispose();

    }

    
    /**
     * Shared by print and preview. visualizar is forwarded unchanged to the report, together with
     * the query, the chosen month, the checkbox state and Global.exercicio.
     */
    private void ok(boolean visualizar) {
        
        
        
        // Returns one row per adjustment record of the current exercise and Orgao. NOME joins bank
        // name, account name and account number, and the row also carries the twelve monthly
        // columns and C.CONTROLA_SALDO. The account join matches on both ID_CONTA and ID_ORGAO,
        // and "order by 1" sorts on E.ID_CONTA. Global.exercicio is concatenated as is, while the
        // Orgao id goes through Util.quotarStr. The month and the difference filter are not part
        // of the query; they reach the report as separate arguments.
        String sql = 
        "SELECT E.ID_CONTA, B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO AS NOME,\n" +
        "E.JANEIRO,E.FEVEREIRO,E.MARCO,E.ABRIL,E.MAIO,E.JUNHO,E.JULHO,E.AGOSTO,E.SETEMBRO,\n" +
        "E.OUTUBRO,E.NOVEMBRO,E.DEZEMBRO, C.CONTROLA_SALDO\n" +
        "FROM CONTABIL_CONCIL_AJUSTE_EXTRATO E\n" +
        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = E.ID_CONTA AND C.ID_ORGAO = E.ID_ORGAO\n" +
        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
        "WHERE E.ID_EXERCICIO = "+Global.exercicio+"\n" +
        "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
        "order by 1";
        
        int mes = 0;
        // Index 0 to 11 becomes month 1 to 12. For example, MARÇO at index 2 gives mes 3.
        mes = txtMes.getSelectedIndex()+1;
        

        // Disposing first removes the dialog from the screen before the report runs, whatever the
        // outcome. The combo and checkbox can still be read afterwards, because dispose releases
        // only native window resources and not the Swing component state.
        dispose();
        // The dialog itself is passed as the report's owner even though it has just been disposed.
        // ckDiferenca.isSelected() is read at this point, after dispose.
        RptConferenciaExtrato rpt = new RptConferenciaExtrato(this, acesso, sql, visualizar,  mes, ckDiferenca.isSelected(), Global.exercicio);

         
        // Only exibirRelatorio is guarded. An exception from it is shown in an error message with
        // the exception text appended and is not rethrown. An exception from the
        // RptConferenciaExtrato constructor above is not caught here.
        try {
            rpt.exibirRelatorio();
        } catch (Exception ex) {
            Util.mensagemErro("Falha ao geral relatório.\n" + ex);
        }
    }
}
