/*
 * Builds the shortcut side panel of the transfer screen: a header and four clickable links. The
 * links print the selected transfer, open the transfer listing dialog, and open the FEBRABAN and
 * OBN 601 export dialogs. Only the print link needs a selection: it asks the Callback supplied by
 * the owning screen for the transfer number. It then builds the report query from that number plus
 * the global organ and year. The other links open their dialogs using only the shared Acesso and,
 * where needed, the enclosing window.
 */
package contabil.transf;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.pagamento.obn601.bb.DlgObn601OpBb;

import java.awt.Window;

import relatorio.RptTransfereRecurso;

public class TransferenciaRecursoMnu extends javax.swing.JPanel {

    private Acesso acesso;    
    private int tipo;
    /**
     * Source of the selected transfer number for the print link.
     */
    private Callback callback;
    
    /**
     * Implemented by the owning screen: acao returns the selected transfer number, or -1 when
     * there is none.
     */
    public static abstract class Callback
    {
       public abstract int acao(); 
    }
    
    public TransferenciaRecursoMnu(Acesso acesso,int tipo, Callback callback)
    {
        // Components are built before the fields are assigned; the link handlers only read acesso
        // and callback when clicked, which happens after construction.
        initComponents();        
        this.acesso = acesso;
        this.tipo = tipo;
        this.callback = callback;        
    }
    
    
    /**
     * Lays out a header panel titled Atalhos above the four links, which are stacked vertically. A
     * stretchable gap of at least 75 pushes an empty filler panel to the bottom, and the filler
     * starts 141 from the left. Both panels share the same background colour.
     */
    private void initComponents() {

        jPanel8 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labCotacao1 = new componente.EddyLinkLabel();
        labCotacao2 = new componente.EddyLinkLabel();
        labCotacao3 = new componente.EddyLinkLabel();
        labCotacao5 = new componente.EddyLinkLabel();

        jPanel8.setBackground(new java.awt.Color(230, 225, 216));

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 34, Short.MAX_VALUE)
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Atalhos");

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(133, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Icons load from the classpath under /img, and each link forwards its clicks to the
        // matching handler below.
        labCotacao1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labCotacao1.setText("Imp. Transf. Selecionada");
        labCotacao1.setFont(new java.awt.Font("Dialog", 0, 9));
        labCotacao1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacao1MouseClicked(evt);
            }
        });

        labCotacao2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labCotacao2.setText("Imprimir Transferências");
        labCotacao2.setFont(new java.awt.Font("Dialog", 0, 9));
        labCotacao2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacao2MouseClicked(evt);
            }
        });

        labCotacao3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        labCotacao3.setText("Arquivo FEBRABAN");
        labCotacao3.setFont(new java.awt.Font("Dialog", 0, 9));
        labCotacao3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacao3MouseClicked(evt);
            }
        });
        
        labCotacao5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        labCotacao5.setText("Arquivo - OBN 601(BB)");
        labCotacao5.setFont(new java.awt.Font("Dialog", 0, 9));
        labCotacao5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labCotacao5MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(141, 141, 141)
                .add(jPanel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labCotacao1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labCotacao2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labCotacao3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labCotacao5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labCotacao1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labCotacao2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labCotacao3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labCotacao5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 75, Short.MAX_VALUE)
                .add(jPanel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
    }
    
    /**
     * Opens the transfer listing dialog; it needs no grid selection.
     */
    private void labCotacao2MouseClicked(java.awt.event.MouseEvent evt) {  
        DlgTransferenciaRecurso dlg = new DlgTransferenciaRecurso(acesso);
        dlg.setVisible(true);
    }    
    
    private void labCotacao1MouseClicked(java.awt.event.MouseEvent evt) {  
       
       // -1 means no row is selected, so nothing is printed and no message is shown.
       int id_transf = callback.acao();
        if (id_transf == -1) {
            return;
        }
        // Totals the transfer's items, matched on transfer, organ and year. It ends with a comma
        // because it sits in the middle of the select list.
        String sql_total = "(select sum(IO.VALOR) from CONTABIL_TRANSF_RECURSO_ITEM IO\n"
                          + "where IO.ID_TRANSFERE = T.ID_TRANSFERE AND IO.ID_ORGAO = T.ID_ORGAO AND IO.ID_EXERCICIO = T.ID_EXERCICIO) as VALOR, ";

        
       // The origin side uses aliases O, CCO and B1; the destination side uses D, CCD and B2, with
       // a 1 suffix on its output names. All joins are inner, so the report gets no row if either
       // account lacks a matching CNPJ record, organ or bank. The transfer is picked by its number
       // within the global organ and year.
       String sql = "select T.DATA, B1.NOME AS BANCO, CCO.NOME AS CREDOR, O.NUMERO AS CONTA, CCO.CNPJ, O.DIGITO_CONTA AS DIGITO_CONTA, O.AGENCIA, "+sql_total+" T.ID_TRANSFERE,\n"
               + "B2.NOME AS BANCO1, D.NUMERO AS CONTA1, CCD.NOME AS CREDOR1, CCD.CNPJ AS CNPJ1, D.DIGITO_CONTA AS DIGITO_CONTA1, D.AGENCIA AS AGENCIA1,\n"
               + "O.ID_CONTA AS ID_CONTA_ORIGEM, D.ID_CONTA AS ID_CONTA_DESTINO\n"
               + "FROM CONTABIL_TRANSF_RECURSO T\n"
               + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
               + "INNER JOIN CONTABIL_CONTA_CNPJ CCO ON CCO.ID_CONTA_CNPJ = O.ID_CONTA_CNPJ AND CCO.ID_ORGAO = O.ID_ORGAO\n"
               + "INNER JOIN CONTABIL_ORGAO OG ON OG.ID_ORGAO = T.ID_ORIGEM\n"
               + "INNER JOIN CONTABIL_BANCO B1 ON B1.ID_BANCO = O.ID_BANCO\n"
               + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n"
               + "INNER JOIN CONTABIL_CONTA_CNPJ CCD ON CCD.ID_CONTA_CNPJ = D.ID_CONTA_CNPJ AND CCD.ID_ORGAO = D.ID_ORGAO\n"
               + "INNER JOIN CONTABIL_ORGAO OD ON OD.ID_ORGAO = T.ID_DESTINO\n"
               + "INNER JOIN CONTABIL_BANCO B2 ON B2.ID_BANCO = D.ID_BANCO\n"
               + "WHERE ID_TRANSFERE = "+ id_transf
               + " AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND T.ID_EXERCICIO = " + Global.exercicio;
               
       // The report receives the finished query and then displays itself.
       RptTransfereRecurso rpt = new RptTransfereRecurso(acesso,true, sql,"");
       rpt.exibirRelatorio();
    }
    
    private void labCotacao3MouseClicked(java.awt.event.MouseEvent evt) {
        // The dialog is owned by the window that holds this panel, and the cast needs the panel to
        // be inside a Window when clicked.
        DlgFebrabanTransferenciaRec dlg = new DlgFebrabanTransferenciaRec((Window) getTopLevelAncestor(), acesso);        
        dlg.setVisible(true);
    }
    
    private void labCotacao5MouseClicked(java.awt.event.MouseEvent evt) {
        // The OBN 601 dialog is created with the argument 2, and its title and number label are
        // set before it is shown.
        DlgObn601OpBb dlg = new DlgObn601OpBb((Window) getTopLevelAncestor(), acesso, 2);
        dlg.setLabTitulo("Transferência de recursos - OBN601(BB)");
        dlg.setLbNumero("Tranf. n°:");
        dlg.setVisible(true);
    }

    /**
     * Components created in initComponents; labCotacao1, 2, 3 and 5 are the print, listing,
     * FEBRABAN and OBN 601 links.
     */
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labCotacao1;
    private componente.EddyLinkLabel labCotacao2;
    private componente.EddyLinkLabel labCotacao3;
    private componente.EddyLinkLabel labCotacao5;
}
