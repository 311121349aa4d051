/*
 * A side panel for the budget commitment screens. It shows five read-only budget figures
 * (allocation, reserve, previous, available and monthly quota) in public numeric fields, and a
 * "shortcuts" column of link labels that open registration screens for supplier, contract,
 * agreement, work/investment and additional credit. A commitment screen is linked with
 * setEmpenhoCad or setEmpenhoRestoCad before the links are used. Each click builds a callback that
 * writes the new record's key back into the linked screen. It then hands that callback to a Funcao
 * or Global helper, together with the global organ, exercise, competence and user values. The
 * contract link first reads a read-only flag from the purchase parameters table.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.ContratoCad;
import comum.cadastro.ConvenioCad;
import comum.cadastro.ObraCad;
import comum.cadastro.fornecedor.FornecedorCad;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class EmpenhoOrcamentarioCadMnu extends JPanel {

    /**
     * Database access handed to every registration helper and used for the contract parameter
     * query. It is final, so the constructor must assign it.
     */
    private final Acesso acesso;
    private Callback callback;
    /**
     * The ordinary commitment screen that receives keys from the supplier, contract, agreement,
     * work and credit shortcuts. When it is null, those callbacks are either not built or do
     * nothing.
     */
    private EmpenhoOrcamentarioCad empenhoCad;
    /**
     * The remainder commitment screen. Among the shortcuts, only the agreement shortcut writes
     * back into it.
     */
    private EmpenhoRestoCad empenhoRestoCad;

    /**
     * Builds the Swing components first, then stores the access object. The click handlers only
     * read acesso on a click, so setting it after initComponents is enough.
     */
    public EmpenhoOrcamentarioCadMnu(Acesso acesso) {
        initComponents();
        this.acesso = acesso;

    }

    public void setEmpenhoCad(EmpenhoOrcamentarioCad empenhoCad) {
        this.empenhoCad = empenhoCad;
    }

    public void setEmpenhoRestoCad(EmpenhoRestoCad empenhoRestoCad) {
        this.empenhoRestoCad = empenhoRestoCad;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Detaches the panel from whatever container holds it. When the panel was never added, or was
     * already removed, nothing happens.
     */
    public void fechar() {
        if (this.getParent() != null) {
            this.getParent().remove(this);
        }
    }

    /**
     * With no screen linked, a null callback is passed on. If both screens are linked, the
     * remainder screen's callback replaces the ordinary one, because it is assigned second.
     */
    private void novoConvenio() {
        ConvenioCad.Callback callback_voltar = null;
        if (empenhoCad != null) {
            callback_voltar = new ConvenioCad.Callback() {
                @Override
                public void acao(String[] chaveNovoRegistro) {
                    // A null key leaves the agreement field unchanged. Otherwise the first key
                    // element goes through Util.desmascarar with "'/" before it is written into
                    // the field.
                    if(chaveNovoRegistro!=null) empenhoCad.txtConvenio.setText(Util.desmascarar("'/", chaveNovoRegistro[0]));
                    
                }
            };
        }
        if (empenhoRestoCad != null) {
            callback_voltar = new ConvenioCad.Callback() {
                @Override
                public void acao(String[] chaveNovoRegistro) {
                    if(chaveNovoRegistro!=null) empenhoRestoCad.txtConvenio.setText(Util.desmascarar("'/", chaveNovoRegistro[0]));
                }
            };
        }
        // The agreement screen also gets the current competence value and exercise, so the new
        // record is tied to the active period.
        Funcao.cadastrarConvenio(acesso, Global.Orgao.id, callback_voltar, Global.Competencia.getValue(), Global.exercicio);
    }

    /**
     * Only the ordinary commitment screen gets a callback. With only the remainder screen linked,
     * cadastrarFornecedor receives null.
     */
    private void novoFornecedor() {
        FornecedorCad.Callback callback_voltar = null;
        if (empenhoCad != null) {
            callback_voltar = new FornecedorCad.Callback() {
                @Override
                public void acao(int id_fornecedor, String id_orgao) {
                    // The new supplier is applied by its numeric id. The organ id that the
                    // callback also receives is ignored here.
                    empenhoCad.setFornecedor(id_fornecedor);
                }
            };
        }
        Funcao.cadastrarFornecedor(acesso, Global.Orgao.id, callback_voltar, Global.Competencia.getValue(), Global.camposComplementaresFornecedor, Global.Usuario.login);
    }

    /**
     * Like the supplier shortcut, only the ordinary screen receives the new contract id. The
     * contract screen also needs the read-only flag, which is computed before it opens.
     */
    private void novoContrato() {
        ContratoCad.Callback callback_voltar = null;
        if (empenhoCad != null) {
            callback_voltar = new ContratoCad.Callback() {
                @Override
                public void acao(String id_contrato) {
                    empenhoCad.setContrato(id_contrato);
                }
            };
        }
        // Defaults to editable. Only a parameter row that explicitly says "S" switches it to
        // read-only.
        boolean somenteLeitura = false;
        //verificar se o parametro contrato somente leitura está ativo
        String sql = "select CONTRATO_SOMENTE_LEITURA \n" +
                     " from COMPRA_PARAMETRO \n" +
                     " where ID_EXERCICIO = " + Global.exercicio + "\n" +
                     " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try{
            // Only the first returned row is read. No row, a null column or any value other than
            // exactly "S" keeps somenteLeitura false.
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
            if(qry.next() &&
               qry.getString(1) != null &&
               qry.getString(1).equals("S")) somenteLeitura = true;
            // The statement is reached through the result set and closed, which also releases the
            // result set.
            qry.getStatement().close();
        }catch(Exception ex){
            // Any query failure is rethrown unchecked, so the contract screen is not opened when
            // the flag cannot be read.
            throw new RuntimeException(ex);
        }
        
        // Passes the user login, the exercise, the global homologation-date validation setting and
        // the read-only flag computed above.
        Funcao.cadastrarContrato(acesso, Global.Orgao.id, callback_voltar, Global.Usuario.login, Global.exercicio, Global.validarDtHomologa, somenteLeitura);
    }

    /**
     * Opens work/investment registration. The callback writes the new work id into the ordinary
     * commitment screen when one is linked.
     */
    private void novaObra() {
        Global.cadastrarObraInvestimento(acesso,
                new ObraCad.Callback() {
                    public void acao(String id_obra) {
                        // Unlike the supplier and contract shortcuts, the callback is built even
                        // with no screen linked. The null test runs only when the callback fires.
                        if (empenhoCad != null) empenhoCad.setObra(id_obra);
                    }
                });
    }

    /**
     * Opens additional-credit registration. When it finishes, the ordinary commitment screen
     * re-runs its allocation selection with false, if that screen is linked by then.
     */
    private void novoCredito() {
        Callback c = new Callback() {

            @Override
            public void acao() {
                if (empenhoCad != null) empenhoCad.selecionarFicha(false);


            }
        };

        // Only the access object and the callback go to the credit helper. No organ, exercise or
        // user is passed from here.
        Global.cadastrarCredito(acesso, c);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
   @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtCota = new EddyNumericField();
        txtDotacao = new EddyNumericField();
        jLabel21 = new JLabel();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        txtDisponivel = new EddyNumericField();
        txtAnterior = new EddyNumericField();
        jLabel19 = new JLabel();
        jPanel8 = new JPanel();
        jLabel5 = new JLabel();
        labFornecedor3 = new EddyLinkLabel();
        labContrato = new EddyLinkLabel();
        labConvenio = new EddyLinkLabel();
        labFornecedor2 = new EddyLinkLabel();
        labFornecedor4 = new EddyLinkLabel();
        jLabel20 = new JLabel();
        txtReserva = new EddyNumericField();

        // The whole panel uses a white background so that the read-only fields and the links blend
        // into one surface.
        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setForeground(new Color(153, 153, 153));

        // The five figure fields share this setup: not editable, not focusable, borderless and
        // bold. They read as display values, not inputs, and keyboard focus skips them.
        txtCota.setEditable(false);
        txtCota.setBackground(new Color(255, 255, 255));
        txtCota.setBorder(null);
        txtCota.setFocusable(false);
        txtCota.setFont(new Font("Dialog", 1, 11));
        txtCota.setName(""); // NOI18N

        txtDotacao.setEditable(false);
        txtDotacao.setBackground(new Color(255, 255, 255));
        txtDotacao.setBorder(null);
        txtDotacao.setFocusable(false);
        txtDotacao.setFont(new Font("Dialog", 1, 11));
        txtDotacao.setName(""); // NOI18N

        jLabel21.setFont(new Font("Dialog", 0, 11));
        jLabel21.setText("Cota Mensal:");

        jLabel17.setFont(new Font("Dialog", 0, 11));
        jLabel17.setText("Dotação:");

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Anterior:");

        txtDisponivel.setEditable(false);
        txtDisponivel.setBackground(new Color(255, 255, 255));
        txtDisponivel.setBorder(null);
        // The available amount alone uses a red foreground, which sets it apart from the other
        // four figures.
        txtDisponivel.setForeground(new Color(204, 0, 0));
        txtDisponivel.setFocusable(false);
        txtDisponivel.setFont(new Font("Dialog", 1, 11));
        txtDisponivel.setName(""); // NOI18N

        txtAnterior.setEditable(false);
        txtAnterior.setBackground(new Color(255, 255, 255));
        txtAnterior.setBorder(null);
        txtAnterior.setFocusable(false);
        txtAnterior.setFont(new Font("Dialog", 1, 11));
        txtAnterior.setName(""); // NOI18N

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Disponível:");

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText(" Atalhos");

        // jPanel8 only carries the bold "Atalhos" header. Its vertical group gives the label a
        // preferred height of 25.
        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(jLabel5)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel5, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labFornecedor3.setBackground(new Color(255, 255, 255));
        // Each link icon is loaded from the classpath under /img, so those images must be packaged
        // with the application.
        labFornecedor3.setIcon(new ImageIcon(getClass().getResource("/img/adicionar_16.png"))); // NOI18N
        labFornecedor3.setText("Novo Fornecedor");
        labFornecedor3.setFont(new Font("Dialog", 0, 11));
        // All five links carry the component name "FORNECEDOR", not only the supplier link.
        labFornecedor3.setName("FORNECEDOR"); // NOI18N
        labFornecedor3.setOpaque(false);
        // A mouse click on the label, rather than an action event, triggers the shortcut. The
        // click event itself is not used by the handlers.
        labFornecedor3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labFornecedor3MouseClicked(evt);
            }
        });

        labContrato.setBackground(new Color(255, 255, 255));
        labContrato.setIcon(new ImageIcon(getClass().getResource("/img/mao_16.png"))); // NOI18N
        labContrato.setText("Novo Contrato");
        labContrato.setFont(new Font("Dialog", 0, 11));
        labContrato.setName("FORNECEDOR"); // NOI18N
        labContrato.setOpaque(false);
        labContrato.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labContratoMouseClicked(evt);
            }
        });

        labConvenio.setBackground(new Color(255, 255, 255));
        labConvenio.setIcon(new ImageIcon(getClass().getResource("/img/convenio_16.png"))); // NOI18N
        labConvenio.setText("Novo Convênio");
        labConvenio.setFont(new Font("Dialog", 0, 11));
        labConvenio.setName("FORNECEDOR"); // NOI18N
        labConvenio.setOpaque(false);
        labConvenio.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labConvenioMouseClicked(evt);
            }
        });

        labFornecedor2.setBackground(new Color(255, 255, 255));
        labFornecedor2.setIcon(new ImageIcon(getClass().getResource("/img/obra_16.png"))); // NOI18N
        labFornecedor2.setText("Nova Obra/Investimento");
        labFornecedor2.setFont(new Font("Dialog", 0, 11));
        labFornecedor2.setName("FORNECEDOR"); // NOI18N
        labFornecedor2.setOpaque(false);
        labFornecedor2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labFornecedor2MouseClicked(evt);
            }
        });

        labFornecedor4.setBackground(new Color(255, 255, 255));
        labFornecedor4.setIcon(new ImageIcon(getClass().getResource("/img/dinheiro_16.png"))); // NOI18N
        labFornecedor4.setText("Créditos adicionais");
        labFornecedor4.setFont(new Font("Dialog", 0, 11));
        labFornecedor4.setName("FORNECEDOR"); // NOI18N
        labFornecedor4.setOpaque(false);
        labFornecedor4.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labFornecedor4MouseClicked(evt);
            }
        });

        jLabel20.setFont(new Font("Dialog", 0, 11));
        jLabel20.setText("Reserva");

        txtReserva.setEditable(false);
        txtReserva.setBackground(new Color(255, 255, 255));
        txtReserva.setBorder(null);
        txtReserva.setFocusable(false);
        txtReserva.setFont(new Font("Dialog", 1, 11));
        txtReserva.setName(""); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontally, the separator and the header span the full width. Below them, a 10-pixel
        // indent holds the caption column, then the 120-pixel figure column, and under those the
        // 186-pixel links.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel17)
                            .add(jLabel20)
                            .add(jLabel18)
                            .add(jLabel19)
                            .add(jLabel21))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtCota, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(txtDisponivel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(txtAnterior, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(txtReserva, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(txtDotacao, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                    .add(labFornecedor4, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                    .add(labFornecedor2, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                    .add(labConvenio, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                    .add(labContrato, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                    .add(labFornecedor3, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, the order is Dotação, Reserva and Anterior, then a 2-pixel separator, then
        // Disponível and Cota. The header and the five links follow, 6 pixels apart. Captions are
        // pushed down 3 pixels to line up with the 21-pixel fields, except on the quota row, which
        // uses baseline alignment.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(5, 5, 5)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(3, 3, 3)
                        .add(jLabel17))
                    .add(txtDotacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(3, 3, 3)
                        .add(jLabel20))
                    .add(txtReserva, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(3, 3, 3)
                        .add(jLabel18))
                    .add(txtAnterior, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(3, 3, 3)
                        .add(jLabel19))
                    .add(txtDisponivel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel21)
                    .add(txtCota, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(labFornecedor3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(labContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(labConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(labFornecedor2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(labFornecedor4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The body panel fills the center of this panel's BorderLayout, so it takes all the space
        // the container gives.
        add(pnlCorpo, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The "Créditos adicionais" link, whose label is named like a supplier link, opens
     * additional-credit registration.
     */
    private void labFornecedor4MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labFornecedor4MouseClicked
        novoCredito();
    }//GEN-LAST:event_labFornecedor4MouseClicked

    /**
     * The "Novo Fornecedor" link opens supplier registration.
     */
    private void labFornecedor3MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labFornecedor3MouseClicked
        novoFornecedor();
    }//GEN-LAST:event_labFornecedor3MouseClicked

    /**
     * The "Nova Obra/Investimento" link opens work/investment registration.
     */
    private void labFornecedor2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labFornecedor2MouseClicked
        novaObra();
    }//GEN-LAST:event_labFornecedor2MouseClicked

    /**
     * The "Novo Contrato" link runs the parameter query and then opens contract registration.
     */
    private void labContratoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labContratoMouseClicked
        novoContrato();
    }//GEN-LAST:event_labContratoMouseClicked

    /**
     * The "Novo Convênio" link opens agreement registration, whose callback may target either
     * linked screen.
     */
    private void labConvenioMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labConvenioMouseClicked
        novoConvenio();
    }//GEN-LAST:event_labConvenioMouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel5;
    private JPanel jPanel8;
    private JSeparator jSeparator1;
    /**
     * The link labels are public, so code outside this class can reach them directly.
     */
    public EddyLinkLabel labContrato;
    public EddyLinkLabel labConvenio;
    public EddyLinkLabel labFornecedor2;
    public EddyLinkLabel labFornecedor3;
    public EddyLinkLabel labFornecedor4;
    private JPanel pnlCorpo;
    /**
     * The figure fields are public. No method in this class sets their values, so they show
     * whatever other code writes into them.
     */
    public EddyNumericField txtAnterior;
    public EddyNumericField txtCota;
    public EddyNumericField txtDisponivel;
    public EddyNumericField txtDotacao;
    public EddyNumericField txtReserva;
    // End of variables declaration//GEN-END:variables
}
