/*
 * Provides the submenu panel beside the credit search screen, holding a single "Nova Lei" link. A
 * click calls Global.cadastrarLei. When Credito has registered an open CreditoCad through
 * setCreditoCad, a LeiCad callback is passed that reloads that form's law combo and selects the
 * new law id. When no form is registered, the callback is null.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.Util;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Submenu da tela de Decreto de crédito orçamentário.
 */
public class CreditoMnu extends JPanel {

    private Callback callback;
    private Acesso acesso;
    /**
     * The credit form currently open beside this menu, or null when none is open.
     */
    private CreditoCad creditoCad;

    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel8;
    public EddyLinkLabel labFornecedor1;
   
    /**
     * initComponents runs before acesso is set; acesso is only needed later, when the link is
     * clicked.
     */
    public CreditoMnu(Acesso acesso) {
        initComponents();
        this.acesso = acesso;
    }

    /**
     * Associa um <i>CreditoCad</i> a este <i>CreditoMnu</i>.
     */
    public void setCreditoCad(CreditoCad creditoCad) {
        this.creditoCad = creditoCad;
    }

    /**
     * Detaches this panel from its container when it has one; otherwise nothing happens.
     */
    public void fechar() {
        if (getParent() != null)
            getParent().remove(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Inserir nova lei. */
    private void novaLei() {
        // Stays null when no form is open, so law registration then has no follow-up action.
        LeiCad.Callback cnrLei = null;
        if (creditoCad != null) {
            cnrLei = new LeiCad.Callback() {
                public void acao(String id_lei) {
                    // The law list is reloaded first so the new law exists among the combo items
                    // before it is selected.
                    creditoCad.preencherLei();
                    Util.selecionarItemCombo(id_lei, creditoCad.txtLei);
                }
            };
        }
        Global.cadastrarLei(acesso, cnrLei);
    }
    
  
    @SuppressWarnings("serial")
    private void initComponents() {
       
        jPanel1 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        labFornecedor1 = new EddyLinkLabel();

        // BorderLayout with the single content panel placed in the center.
        setLayout(new java.awt.BorderLayout());

        setBackground(new java.awt.Color(250, 250, 250));

        jPanel8.setBackground(new java.awt.Color(230, 225, 216));

        jLabel5.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel5.setText("- Atalhos");

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(jLabel5)
                .addContainerGap(133, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labFornecedor1.setBackground(new java.awt.Color(255, 255, 255));
        // The icon is read from the classpath, so /img/lei.png must be present; ImageIcon cannot
        // be built from a missing resource.
        labFornecedor1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lei.png"))); // NOI18N
        labFornecedor1.setText("Nova Lei");
        labFornecedor1.setFont(new java.awt.Font("Dialog", 0, 11));
        labFornecedor1.setName("FORNECEDOR"); // NOI18N
        labFornecedor1.setOpaque(false);
        labFornecedor1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(labFornecedor1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labFornecedor1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(32, Short.MAX_VALUE))
        );

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }                        

    /**
     * Any mouse click on the link, whatever the click count, opens law registration.
     */
    private void labFornecedor1MouseClicked(java.awt.event.MouseEvent evt) {                                            
        novaLei();
    }                                           

}
